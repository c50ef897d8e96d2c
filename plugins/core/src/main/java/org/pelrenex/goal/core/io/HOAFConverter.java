/*
 * Translates automata to and from jhoafparser's stored HOA form. Writing numbers states by their
 * position in an array and gathers, for each state or transition, the acceptance sets it lies in.
 * It then feeds a HOAConsumerStore its header, its body state by state, and the end. Reading first
 * scans all starts and edges to choose between an alternating automaton and an FSA, and between
 * state and transition acceptance. It then creates states in HOA index order, splits every edge
 * label into DNF cubes with one transition per cube, and last tries to specialize the acceptance.
 * Acceptance formulas are converted recursively in both directions.
 */
package org.pelrenex.goal.core.io;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import jhoafparser.ast.AtomAcceptance;
import jhoafparser.ast.AtomLabel;
import jhoafparser.ast.BooleanExpression;
import jhoafparser.consumer.HOAConsumerStore;
import jhoafparser.storage.StoredAutomaton;
import jhoafparser.storage.StoredEdgeWithLabel;
import jhoafparser.storage.StoredHeader;
import jhoafparser.storage.StoredState;

import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.AcceptanceAtom;
import org.pelrenex.goal.core.aut.AcceptanceCondition;
import org.pelrenex.goal.core.aut.AcceptanceType;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.GraphComponent;
import org.pelrenex.goal.core.aut.GraphComponentSet;
import org.pelrenex.goal.core.aut.HanoiAcc;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.alt.AltAutomaton;
import org.pelrenex.goal.core.aut.alt.AltState;
import org.pelrenex.goal.core.aut.alt.AltStyle;
import org.pelrenex.goal.core.aut.alt.AltTransition;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.logic.bool.BoolExp;
import org.pelrenex.goal.core.logic.bool.BoolNeg;

/**
 * Converts between automata and HOA automata as jhoafparser stores them, and
 * between acceptance conditions of HanoiAcc and of HOA. Labels must be over a
 * propositional alphabet; a HOA label is split into one transition for each
 * conjunction of its disjunctive normal form. Alternating automata in DNF style
 * map to HOA edges with several successors.
 */
public class HOAFConverter {

	/**
	 * The acceptance conditions a read automaton is specialized to, tried in turn.
	 */
	private static final AcceptanceCondition[] TRIES_ON_STATES = { AcceptanceCondition.Buchi,
			AcceptanceCondition.CoBuchi, AcceptanceCondition.GeneralizedBuchi, AcceptanceCondition.Rabin,
			AcceptanceCondition.Streett, AcceptanceCondition.Parity };
	/**
	 * These are used instead when any edge carries an acceptance signature; the order mirrors
	 * TRIES_ON_STATES.
	 */
	private static final AcceptanceCondition[] TRIES_ON_TRANSITIONS = { AcceptanceCondition.TBuchi,
			AcceptanceCondition.TCoBuchi, AcceptanceCondition.TGeneralizedBuchi, AcceptanceCondition.TRabin,
			AcceptanceCondition.TStreett, AcceptanceCondition.TParity };

	/**
	 * Converts an automaton to a stored HOA automaton.
	 * 
	 * @throws UnsupportedException
	 *             if the alphabet is not propositional, the alternating style is not
	 *             DNF, or the acceptance condition cannot be expressed
	 */
	public StoredAutomaton convert(Automaton aut) throws UnsupportedException {
		if (aut.getAlphabetType() != AlphabetType.PROPOSITIONAL) {
			throw new UnsupportedException("HOAF supports only propositional alphabets.");
		}
		if (aut instanceof AltAutomaton && ((AltAutomaton) aut).getAltStyle() != AltStyle.DNF) {
			throw new UnsupportedException("HOAF supports only alternating automata in DNF style.");
		}
		// A state's HOA number is its position in this array, looked up through index.
		boolean alt = aut instanceof AltAutomaton;
		State[] states = alt ? ((AltAutomaton) aut).getAltStates() : aut.getStates();
		Map<State, Integer> index = new HashMap<State, Integer>();
		for (int i = 0; i < states.length; i++) {
			index.put(states[i], i);
		}
		List<String> aps = new ArrayList<String>(Arrays.asList(aut.getAtomicPropositions()));

		// Any other acceptance is generalized to a HanoiAcc so its numbered sets and condition can
		// be read in one way.
		HanoiAcc acc = aut.getAcc() instanceof HanoiAcc ? (HanoiAcc) aut.getAcc() : HanoiAcc.generalize(aut.getAcc());
		// sigs maps each state or transition to the numbers of the sets containing it, and sets
		// becomes the highest set number plus one. Example: sets 0 = {q} and 2 = {q, t} give q ->
		// [0, 2] or [2, 0] and t -> [2], and sets = 3 although set 1 is absent. Components in no
		// set get null from sigs.
		Map<GraphComponent, List<Integer>> sigs = new HashMap<GraphComponent, List<Integer>>();
		int sets = 0;
		for (Map.Entry<Integer, GraphComponentSet> e : acc.getAcceptanceSets().entrySet()) {
			sets = Math.max(sets, e.getKey() + 1);
			for (GraphComponent c : e.getValue()) {
				List<Integer> sig = sigs.get(c);
				if (sig == null) {
					sig = new ArrayList<Integer>();
					sigs.put(c, sig);
				}
				sig.add(e.getKey());
			}
		}

		// The calls follow the order the HOA consumer expects: header start, header items, body
		// start, each state with its edges closed by notifyEndOfState, then notifyEnd.
		HOAConsumerStore store = new HOAConsumerStore();
		store.notifyHeaderStart("v1");
		store.setNumberOfStates(states.length);
		// A state found in index becomes a single start; any other initial state is replaced by
		// its successors, which become one conjunctive start.
		for (State s : aut.getInitialStates()) {
			store.addStartStates(successors(aut, s, index));
		}
		store.setAPs(aps);
		store.setAcceptanceCondition(sets, getHOAFBooleanExpression(acc.getCondition()));
		if (aut.getName() != null && !aut.getName().isEmpty()) {
			store.setName(aut.getName());
		}
		store.notifyBodyStart();
		// With labels on states, the HOA state gets the label and its edges get none; otherwise
		// each edge carries its transition's label.
		boolean on_state = aut.getLabelPosition() == Position.OnState;
		for (int i = 0; i < states.length; i++) {
			State s = states[i];
			BooleanExpression<AtomLabel> slabel = on_state ? toLabel(s.getLabel(), aps) : null;
			store.addState(i, null, slabel, sigs.get(s));
			for (Transition t : aut.getTransitionsFromState(s)) {
				BooleanExpression<AtomLabel> label = on_state ? null : toLabel(t.getLabel(), aps);
				// An alternating transition lists all its target states as conjunctive successors;
				// any other transition has exactly one.
				List<Integer> succ = alt ? indices(((AltTransition) t).getAltToStates(), index) 
						: Arrays.asList(index.get(t.getToState()));
				store.addEdgeWithLabel(i, label, succ, sigs.get(t));
			}
			store.notifyEndOfState(i);
		}
		store.notifyEnd();
		return store.getStoredAutomaton();
	}

	private static List<Integer> successors(Automaton aut, State s, Map<State, Integer> index) {
		if (index.containsKey(s)) {
			return Arrays.asList(index.get(s));
		}
		return indices(aut.getSuccessors(s), index);
	}

	private static List<Integer> indices(Set<State> set, Map<State, Integer> index) {
		List<Integer> list = new ArrayList<Integer>();
		for (State q : set) {
			list.add(index.get(q));
		}
		return list;
	}

	/**
	 * The HOA label of a conjunction of literals such as "a ~b".
	 */
	private static BooleanExpression<AtomLabel> toLabel(String label, List<String> aps) {
		// Builds the conjunction literal by literal, skipping TRUE and negating literals prefixed
		// with "~". With aps [a, b], "a ~b" gives ap 0 and not ap 1; a label with no other
		// literals gives true.
		BooleanExpression<AtomLabel> e = null;
		for (String lit : AlphabetType.PROPOSITIONAL.getLiterals(label)) {
			if (lit.equalsIgnoreCase(Proposition.TRUE.toString())) {
				continue;
			}
			boolean neg = lit.startsWith("~");
			BooleanExpression<AtomLabel> a = new BooleanExpression<AtomLabel>(
					AtomLabel.createAPIndex(aps.indexOf(neg ? lit.substring(1) : lit)));
			if (neg) {
				a = a.not();
			}
			e = e == null ? a : e.and(a);
		}
		return e == null ? new BooleanExpression<AtomLabel>(true) : e;
	}

	/**
	 * Converts a stored HOA automaton to an automaton: an alternating automaton
	 * (DNF style) if some edge or start has several successors, else an FSA. The
	 * acceptance becomes a HanoiAcc on states if only states carry acceptance sets,
	 * else on transitions, and then the first condition of the tries on that
	 * position that the HanoiAcc specializes to, if any.
	 * 
	 * @throws UnsupportedException
	 *             if the automaton uses something that cannot be converted
	 */
	public Automaton convert(StoredAutomaton hoa) throws UnsupportedException {
		StoredHeader header = hoa.getStoredHeader();
		int n = hoa.getNumberOfStates();
		boolean alt = false;
		boolean edge_acc = false;
		// This scan runs before anything is built: a start or edge with more than one successor
		// forces an alternating automaton, and any nonempty edge signature switches acceptance to
		// transitions.
		for (List<Integer> start : header.getStartStates()) {
			alt |= start.size() > 1;
		}
		for (int i = 0; i < n; i++) {
			for (StoredEdgeWithLabel e : hoa.getEdgesWithLabel(i)) {
				alt |= e.getConjSuccessors().size() > 1;
				edge_acc |= e.getAccSignature() != null && !e.getAccSignature().isEmpty();
			}
		}
		if (header.getAcceptanceCondition() == null) {
			throw new UnsupportedException("The HOA automaton has no acceptance condition.");
		}

		List<String> aps = header.getAPs();
		for (String ap : aps) {
			if (!AlphabetType.PROPOSITIONAL.isValidPropositionName(ap)) {
				throw new UnsupportedException("The atomic proposition \"" + ap + "\" is not a valid proposition name.");
			}
		}
		// Labels always go on transitions; HOA state labels are folded into the labels of outgoing
		// edges below.
		Automaton aut = alt ? new AltAutomaton(AlphabetType.PROPOSITIONAL, Position.OnTransition, AltStyle.DNF)
				: new FSA(AlphabetType.PROPOSITIONAL, Position.OnTransition);
		aut.expandAlphabet(aps.toArray(new String[0]));
		if (header.getName() != null) {
			aut.setName(header.getName());
		}

		// States are created in HOA index order, so states[i] stands for HOA state i.
		State[] states = new State[n];
		for (int i = 0; i < n; i++) {
			states[i] = aut.createState();
		}
		for (List<Integer> start : header.getStartStates()) {
			if (start.size() == 1) {
				aut.addInitialState(states[start.get(0)]);
			} else {
				// A conjunctive start becomes a connector state with unlabeled transitions to each
				// of its states, and the connector is made initial. Such a start also set alt, so
				// aut is an AltAutomaton here.
				State c = ((AltAutomaton) aut).createConnector();
				for (int q : start) {
					aut.createTransition(c, states[q], "");
				}
				aut.addInitialState(c);
			}
		}

		HanoiAcc acc = new HanoiAcc(getBoolExp(header.getAcceptanceCondition()));
		// Every declared set starts empty so that sets no component uses still exist for the
		// condition.
		for (int k = 0; k < header.getNumberOfAcceptanceSets(); k++) {
			acc.setAt(new GraphComponentSet(), k);
		}
		aut.setAcc(acc);

		for (int i = 0; i < n; i++) {
			StoredState ss = hoa.getStoredState(i);
			BooleanExpression<AtomLabel> slabel = ss == null ? null : ss.getLabelExpr();
			List<Integer> ssig = ss == null ? null : ss.getAccSignature();
			// State signatures are kept on the state only for state acceptance; with transition
			// acceptance they are added to each outgoing edge instead.
			if (ssig != null && !edge_acc) {
				for (int k : ssig) {
					acc.addAt(states[i], k);
				}
			}
			for (StoredEdgeWithLabel e : hoa.getEdgesWithLabel(i)) {
				BooleanExpression<AtomLabel> label = e.getLabelExpr();
				// A missing edge label falls back to the state label or true; when both exist, the
				// edge label is conjoined with the state label.
				if (label == null) {
					label = slabel == null ? new BooleanExpression<AtomLabel>(true) : slabel;
				} else if (slabel != null) {
					label = slabel.and(label);
				}
				// The set drops numbers shared by the edge and state signatures, keeping
				// first-seen order.
				Set<Integer> sig = new LinkedHashSet<Integer>();
				if (e.getAccSignature() != null) {
					sig.addAll(e.getAccSignature());
				}
				if (edge_acc && ssig != null) {
					sig.addAll(ssig);
				}
				// Each DNF cube becomes its own transition carrying the whole signature. Example
				// with aps [a, b, c]: (a | !b) & c gives cubes {a, c} and {~b, c}, hence two
				// transitions. A label with no cube, such as false, adds none.
				for (Map<Integer, Boolean> cube : dnf(label, false, header.getAliases())) {
					String str = toLabelString(cube, aps);
					Transition t;
					if (alt) {
						Set<AltState> tos = new LinkedHashSet<AltState>();
						for (int q : e.getConjSuccessors()) {
							tos.add((AltState) states[q]);
						}
						// Every cube's transition goes to the same full set of conjunctive
						// successors.
						t = ((AltAutomaton) aut).createTransition((AltState) states[i], tos, str);
					} else {
						t = aut.createTransition(states[i], states[e.getConjSuccessors().get(0)], str);
					}
					if (t == null) {
						throw new UnsupportedException("Invalid label: " + str);
					}
					for (int k : sig) {
						acc.addAt(t, k);
					}
				}
			}
		}
		AcceptanceCondition[] acs = edge_acc ? TRIES_ON_TRANSITIONS : TRIES_ON_STATES;
		// The loop runs only while the installed acceptance is still the same HanoiAcc object, so
		// the first try whose result differs is kept. If none differs, the general HanoiAcc stays.
		for (int i = 0; i < acs.length && aut.getAcc() == acc; i++) {
			aut.setAcc(acc.specialize(acs[i]));
		}
		return aut;
	}

	/**
	 * The cube is a TreeMap, so literals come out in AP index order joined by DELIMITER; {0: true,
	 * 1: false} over [a, b] gives a, then ~b. An empty cube means true.
	 */
	private static String toLabelString(Map<Integer, Boolean> cube, List<String> aps) {
		if (cube.isEmpty()) {
			return Proposition.TRUE.toString();
		}
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<Integer, Boolean> lit : cube.entrySet()) {
			if (sb.length() > 0) {
				sb.append(AlphabetType.DELIMITER);
			}
			sb.append(lit.getValue() ? "" : "~").append(aps.get(lit.getKey()));
		}
		return sb.toString();
	}

	/**
	 * The disjunctive normal form of a label (negated if neg is true) as a list
	 * of consistent conjunctions mapping AP indices to their values.
	 */
	private static List<Map<Integer, Boolean>> dnf(BooleanExpression<AtomLabel> e, boolean neg,
			Map<String, BooleanExpression<AtomLabel>> aliases) throws UnsupportedException {
		// The neg flag pushes negation inward, so NOT only flips it, and De Morgan decides below
		// whether a node multiplies or unites. True yields one empty cube and false none, swapped
		// under neg.
		List<Map<Integer, Boolean>> res = new ArrayList<Map<Integer, Boolean>>();
		switch (e.getType()) {
		case EXP_TRUE:
		case EXP_FALSE:
			if ((e.getType() == BooleanExpression.Type.EXP_TRUE) != neg) {
				res.add(new TreeMap<Integer, Boolean>());
			}
			return res;
		case EXP_ATOM:
			AtomLabel a = e.getAtom();
			// An alias is expanded from the header's aliases at the same polarity; an unknown name
			// throws.
			if (a.isAlias()) {
				BooleanExpression<AtomLabel> def = aliases.get(a.getAliasName());
				if (def == null) {
					throw new UnsupportedException("Unknown alias @" + a.getAliasName() + ".");
				}
				return dnf(def, neg, aliases);
			}
			Map<Integer, Boolean> cube = new TreeMap<Integer, Boolean>();
			cube.put(a.getAPIndex(), !neg);
			res.add(cube);
			return res;
		case EXP_NOT:
			return dnf(e.getLeft(), !neg, aliases);
		default:
			List<Map<Integer, Boolean>> l = dnf(e.getLeft(), neg, aliases);
			List<Map<Integer, Boolean>> r = dnf(e.getRight(), neg, aliases);
			// a conjunction (or a negated disjunction) multiplies out
			if ((e.getType() == BooleanExpression.Type.EXP_AND) != neg) {
				for (Map<Integer, Boolean> c1 : l) {
					for (Map<Integer, Boolean> c2 : r) {
						Map<Integer, Boolean> c = new TreeMap<Integer, Boolean>(c1);
						boolean ok = true;
						for (Map.Entry<Integer, Boolean> lit : c2.entrySet()) {
							// put returns the AP's earlier value; a cube giving one AP both values
							// is dropped, so a & !a yields no cube.
							Boolean old = c.put(lit.getKey(), lit.getValue());
							ok &= old == null || old.equals(lit.getValue());
						}
						if (ok) {
							res.add(c);
						}
					}
				}
			} else {
				// A disjunction, or a negated conjunction, just joins both cube lists.
				res.addAll(l);
				res.addAll(r);
			}
			return res;
		}
	}

	/**
	 * Converts a HanoiAcc condition to a HOA acceptance condition.
	 */
	public BooleanExpression<AtomAcceptance> getHOAFBooleanExpression(BoolExp<AcceptanceAtom> e) {
		// False and true are checked before the structure. An atom keeps its set number and
		// negation flag, with Finite becoming Fin and anything else Inf. Whatever is not an atom,
		// negation or conjunction is converted as a disjunction.
		if (e.isFalse()) {
			return new BooleanExpression<AtomAcceptance>(false);
		}
		if (e.isTrue()) {
			return new BooleanExpression<AtomAcceptance>(true);
		}
		if (e.isAtomic()) {
			AcceptanceAtom a = e.getAtom();
			AtomAcceptance.Type type = a.getType() == AcceptanceType.Finite ? AtomAcceptance.Type.TEMPORAL_FIN
					: AtomAcceptance.Type.TEMPORAL_INF;
			return new BooleanExpression<AtomAcceptance>(new AtomAcceptance(type, a.getID(), a.isNegated()));
		}
		if (e.isNeg()) {
			return getHOAFBooleanExpression(e.getExpression()).not();
		}
		if (e.isAnd()) {
			return getHOAFBooleanExpression(e.getLeft()).and(getHOAFBooleanExpression(e.getRight()));
		}
		return getHOAFBooleanExpression(e.getLeft()).or(getHOAFBooleanExpression(e.getRight()));
	}

	/**
	 * Converts a HOA acceptance condition to a HanoiAcc condition.
	 */
	public BoolExp<AcceptanceAtom> getBoolExp(BooleanExpression<AtomAcceptance> e) {
		// This is the inverse mapping: Fin becomes Finite and any other atom type becomes
		// Infinite, and the default case converts a disjunction.
		switch (e.getType()) {
		case EXP_TRUE:
			return BoolExp.getTrue();
		case EXP_FALSE:
			return BoolExp.getFalse();
		case EXP_ATOM:
			AtomAcceptance a = e.getAtom();
			AcceptanceType type = a.getType() == AtomAcceptance.Type.TEMPORAL_FIN ? AcceptanceType.Finite
					: AcceptanceType.Infinite;
			return BoolExp.atomic(new AcceptanceAtom(type, a.getAcceptanceSet(), a.isNegated()));
		case EXP_NOT:
			return new BoolNeg<AcceptanceAtom>(getBoolExp(e.getLeft()));
		case EXP_AND:
			return BoolExp.and(getBoolExp(e.getLeft()), getBoolExp(e.getRight()));
		default:
			return BoolExp.or(getBoolExp(e.getLeft()), getBoolExp(e.getRight()));
		}
	}

}
