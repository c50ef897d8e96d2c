/*
 * Holds an acceptance condition written as a Boolean formula over Inf and Fin atoms. Each atom
 * names an integer ID, and the ass map holds that ID's set of states or transitions. A run is
 * judged by checking which of those sets its suffix meets. The object listens to the sets it
 * stores and turns set changes, as well as formula or slot changes, into automaton events.
 * specialize rewrites the formula into positive form and tries to read it as one of the state- or
 * transition-based Buchi, co-Buchi, generalized Buchi, Muller, Rabin, Streett or parity shapes,
 * returning null when it cannot. generalize goes the other way, encoding a given structure as set
 * IDs plus a formula over them.
 */
package org.pelrenex.goal.core.aut;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.logic.bool.BoolAnd;
import org.pelrenex.goal.core.logic.bool.BoolAtomic;
import org.pelrenex.goal.core.logic.bool.BoolExp;
import org.pelrenex.goal.core.logic.bool.BoolNeg;
import org.pelrenex.goal.core.logic.bool.BoolOr;
import org.pelrenex.goal.core.logic.bool.BoolTrue;
import org.pelrenex.goal.core.util.Pair;
import org.pelrenex.goal.core.util.Sets;
import org.pelrenex.goal.core.util.Strings;

/**
 * Acceptance is placed on transitions. Wherever sets are widened through toTransitions, a state in
 * a set stands for all transitions leaving it. The instance registers itself as SetListener on
 * each set put through setAt, so edits made directly on a stored set still reach setChanged.
 */
public class HanoiAcc extends AbstractAcc<GraphComponent, GraphComponentSet, GraphComponentList, GraphComponentRun, HanoiAcc> implements SetListener<GraphComponent> {

	private static final long serialVersionUID = 1567109794940564972L;

	/**
	 * Formula over acceptance atoms; each atom's ID is meant to be a key of ass. setCondition
	 * replaces it and raises an event.
	 */
	protected BoolExp<AcceptanceAtom> exp = null;
	/**
	 * Acceptance sets by ID. The two shorter constructors supply a TreeMap, so IDs iterate in
	 * ascending order, which getFreeIndex and toString depend on.
	 */
	protected Map<Integer, GraphComponentSet> ass = null;

	/**
	 * Keeps track of each GraphComponent that has been set visible false, and the acceptance sets it 
	 * used to be.
	 */
	private Map<GraphComponent, List<GraphComponentSet>> invisible = new HashMap<GraphComponent, List<GraphComponentSet>>();

	/**
	 * Empty set map with the constant true condition.
	 */
	public HanoiAcc() {
		this(new BoolTrue(), new TreeMap<Integer, GraphComponentSet>());
	}

	public HanoiAcc(BoolExp<AcceptanceAtom> exp) {
		this(exp, new TreeMap<Integer, GraphComponentSet>());
	}

	/**
	 * Stores both arguments by reference. No listener is attached to sets already in ass, so
	 * changes to them raise no event until they are put again through setAt.
	 */
	public HanoiAcc(BoolExp<AcceptanceAtom> exp, Map<Integer, GraphComponentSet> ass) {
		super(GraphComponent.class);
		this.exp = exp;
		this.ass = ass;
	}

	@Override
	public String getASCIIName() {
		return "Hanoi";
	}

	public void setCondition(BoolExp<AcceptanceAtom> e) {
		this.exp = e;
		dispatchAutomatonEvent();
	}

	public BoolExp<AcceptanceAtom> getCondition() {
		return exp;
	}

	public Map<Integer, GraphComponentSet> getAcceptanceSets() {
		return ass;
	}

	/**
	 * Replacing a slot first detaches this listener from the old set, so edits to a set no longer
	 * in the map stop raising events. The new set is hooked before it is stored, and one event is
	 * sent for the swap.
	 */
	public void setAt(GraphComponentSet as, int id) {
		if (ass.containsKey(id)) {
			ass.get(id).removeSetListener(this);
		}
		as.addSetListener(this);
		ass.put(id, as);
		dispatchAutomatonEvent();
	}

	/**
	 * For an unknown ID an empty set is created and registered through setAt before the add, so
	 * the component lands in a set this object already listens to.
	 */
	public void addAt(GraphComponent s, int id) {
		GraphComponentSet as = ass.get(id);
		if (as == null) {
			as = newAcceptanceSet();
			setAt(as, id);
		}
		as.add(s);
	}

	/**
	 * Same as the single-component form but adds every member of cs; cs itself is not stored, only
	 * its members are copied in.
	 */
	public void addAt(GraphComponentSet cs, int id) {
		GraphComponentSet as = ass.get(id);
		if (as == null) {
			as = newAcceptanceSet();
			setAt(as, id);
		}
		as.addAll(cs);
	}

	public GraphComponentSet getAt(int id) {
		return ass.get(id);
	}

	/**
	 * Returns false both for an unknown ID and when the set's contains throws ClassCastException
	 * for a component of an unsuitable type.
	 */
	public boolean containsAt(GraphComponent c, int id) {
		GraphComponentSet as = ass.get(id);
		if (as == null) {
			return false;
		}
		try {
			return as.contains(c);
		} catch (ClassCastException ex) {
			return false;
		}
	}

	/**
	 * Detaches the listener from the removed set and raises an event even when no set had that ID,
	 * in which case null is returned.
	 */
	public GraphComponentSet removeAt(int id) {
		GraphComponentSet as = ass.remove(id);
		if (as != null) {
			as.removeSetListener(this);
		}
		dispatchAutomatonEvent();
		return as;
	}

	public void removeAt(GraphComponent c, int id) {
		GraphComponentSet as = ass.get(id);
		if (as != null) {
			as.remove(c);
		}
	}

	/**
	 * Gathers every ID whose set holds c; the result is a TreeSet, so it comes out ascending
	 * whatever the map order.
	 */
	public Set<Integer> idsOf(GraphComponent c) {
		Set<Integer> res = new TreeSet<Integer>();
		for (Integer id : ass.keySet()) {
			if (ass.get(id).contains(c)) {
				res.add(id);
			}
		}
		return res;
	}

	/**
	 * Deep copies the formula tree so the clone's atoms can change without touching this one. True
	 * and false leaves are shared. Any other node kind trips the assertion, and yields null when
	 * assertions are off.
	 */
	private BoolExp<AcceptanceAtom> clone(BoolExp<AcceptanceAtom> e) {
		BoolExp<AcceptanceAtom> res = null;
		if (e.isTrue() || e.isFalse()) {
			res = e;
		} else if (e.isAtomic()) {
			res = new BoolAtomic<AcceptanceAtom>(e.getAtom().clone());
		} else if (e.isNeg()) {
			res = new BoolNeg<AcceptanceAtom>(clone(e.getExpression()));
		} else if (e.isAnd()) {
			res = new BoolAnd<AcceptanceAtom>(clone(e.getLeft()), clone(e.getRight()));
		} else if (e.isOr()) {
			res = new BoolOr<AcceptanceAtom>(clone(e.getLeft()), clone(e.getRight()));
		} else {
			assert (false);
		}
		return res;
	}

	@Override
	public HanoiAcc clone(Map<State, State> smap, Map<Transition, Transition> tmap) {
		HanoiAcc ga = newInstance();
		ga.setCondition(clone(exp));
		for (Integer id : ass.keySet()) {
			GraphComponentSet new_as = newAcceptanceSet();
			for (GraphComponent c : ass.get(id)) {
				if (c instanceof State) {
					new_as.add(smap == null ? c : smap.get(c));
				} else if (c instanceof Transition) {
					new_as.add(tmap == null ? c : tmap.get(c));
				}
			}
			ga.setAt(new_as, id);
		}
		return ga;
	}

	@Override
	public HanoiAcc clone() {
		return clone(null, null);
	}

	@Override
	public int size() {
		// Counts set slots, not components or atoms.
		return ass.size();
	}

	@Override
	public boolean contains(GraphComponent c) {
		for (GraphComponentSet as : ass.values()) {
			if (as.contains(c)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void remove(GraphComponent c) {
		for (GraphComponentSet as : ass.values()) {
			as.remove(c);
		}
	}

	@Override
	public <C extends GraphComponent> void replace(C comp, Set<C> set) {
		GraphComponentSet tba = newAcceptanceSet();
		for (GraphComponent c : set) {
			tba.add(c);
		}
		for (GraphComponentSet as : ass.values()) {
			if (as.contains(comp)) {
				as.remove(comp);
				as.addAll(tba);
			}
		}
	}

	@Override
	public <C extends GraphComponent> boolean isMergeable(C e1, C e2) {
		for (GraphComponentSet as : ass.values()) {
			if (as.contains(e1) != as.contains(e2)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public String getAcceptanceString(GraphComponent c) {
		List<String> res = new ArrayList<String>();
		for (Integer id : ass.keySet()) {
			if (ass.get(id).contains(c)) {
				res.add(String.valueOf(id));
			}
		}
		return Strings.concat(res, ", ");
	}

	@Override
	public void reorder() {
		for (GraphComponentSet as : ass.values()) {
			as.reorder();
		}
	}

	@Override
	public boolean isAccepting(GraphComponentRun run) {
		Map<AcceptanceAtom, Boolean> valuation = new HashMap<AcceptanceAtom, Boolean>();
		GraphComponentSet suffix = run.getSuffix().asSet();
		for (AcceptanceAtom atom : exp.getAtomics()) {
			GraphComponentSet as = ass.get(atom.getID());
			boolean inf = !Sets.disjoint(as, suffix);
			if (atom.getType() == AcceptanceType.Infinite) {
				valuation.put(atom, inf);
			} else {
				valuation.put(atom, !inf);
			}
		}
		return exp.eval(valuation);
	}

	/**
	 * State-run form. Each set is first widened to transitions, and a state counts for the atom
	 * only when every transition leaving it is in that widened set. Inf and Fin then test the
	 * suffix states against these whole states, as in the general form.
	 */
	public boolean isAccepting(StateRun run) {
		Map<AcceptanceAtom, Boolean> valuation = new HashMap<AcceptanceAtom, Boolean>();
		StateSet suffix = run.getSuffix().asSet();
		for (AcceptanceAtom atom : exp.getAtomics()) {
			GraphComponentSet as = ass.get(atom.getID());
			TransitionSet trans = toTransitions(as);
			StateSet whole = new StateSet();
			// Iterates over an array copy of the set. A source state may be tested once per
			// transition it owns, and adding it to whole again has no effect.
			for (Transition t : trans.toArray(new Transition[0])) {
				if (trans.containsAll(new TransitionSet(getAutomaton().getTransitionsFromState(t.getFromState())))) {
					whole.add(t.getFromState());
				}
			}
			boolean inf = !Sets.disjoint(whole, suffix);
			if (atom.getType() == AcceptanceType.Infinite) {
				valuation.put(atom, inf);
			} else {
				valuation.put(atom, !inf);
			}
		}
		return exp.eval(valuation);
	}

	/**
	 * Transition-run form: the set is widened to transitions, so a state in the set counts through
	 * its outgoing transitions, and the suffix transitions are tested against that.
	 */
	public boolean isAccepting(TransitionRun run) {
		Map<AcceptanceAtom, Boolean> valuation = new HashMap<AcceptanceAtom, Boolean>();
		TransitionSet suffix = run.getSuffix().asSet();
		for (AcceptanceAtom atom : exp.getAtomics()) {
			GraphComponentSet as = ass.get(atom.getID());
			boolean inf = !Sets.disjoint(toTransitions(as), suffix);
			if (atom.getType() == AcceptanceType.Infinite) {
				valuation.put(atom, inf);
			} else {
				valuation.put(atom, !inf);
			}
		}
		return exp.eval(valuation);
	}

	@Override
	protected void setVisible(GraphComponent c, boolean b) {	
		// Only components of the class given to the superclass constructor are handled; others
		// return at once.
		if (!ccls.isAssignableFrom(c.getClass())) {
			return;
		}
		// If c becomes visible and it was invisible, then restore the acceptance set.
		if (b && invisible.containsKey(c)) {
			// invisible.remove both reads and forgets the saved list, so showing c a second time
			// restores nothing more.
			for (GraphComponentSet as : invisible.remove(c)) {
				as.add(ccls.cast(c));
			}
		}
		// If c becomes invisible, then remember the acceptance sets it belonged to and remove it from them.
		else if (!b) {
			List<GraphComponentSet> sets = new ArrayList<GraphComponentSet>();
			// Each set holding c loses it here and is remembered in sets. Removing from a set
			// fires its change notice, which reaches setChanged.
			for (GraphComponentSet as : ass.values()) {
				if (as.contains(c)) {
					as.remove(c);
					sets.add(as); 
				}
			}
			// A component that was in no set leaves no entry. Hiding an already hidden component
			// therefore keeps its earlier saved list.
			if (!sets.isEmpty()) {
				invisible.put(ccls.cast(c), sets);
			}
		}
	}

	@Override
	public boolean isInfinite() {
		return true;
	}

	/**
	 * Returns the smallest non-negative ID with no set, assuming keySet lists IDs in ascending
	 * order as a TreeMap does. With IDs 0, 1, 3, the walk matches 0 and 1, stops at position 2
	 * where it finds 3, and returns 2. With 0, 1, 2 it returns 3, and with no sets it returns 0.
	 */
	public int getFreeIndex() {
		int next = 0;
		ArrayList<Integer> indices = new ArrayList<Integer>(ass.keySet());
		// indices.get(next) is unboxed, so the comparison is by value.
		while (next < indices.size() && indices.get(next) == next) {
			next++;
		}
		return next;
	}

	@Override
	public GraphComponentSet newAcceptanceSet() {
		return new GraphComponentSet();
	}

	@Override
	public HanoiAcc newInstance() {
		// Fresh instance with the true condition and an empty TreeMap; clone then replaces the
		// condition and fills the sets.
		return new HanoiAcc(new BoolTrue());
	}

	@Override
	public Position getAcceptanceOn() {
		return Position.OnTransition;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Type: " + getASCIIName() + "\n");
		sb.append("Condition: " + exp.toString() + "\n");
		for (Integer id : ass.keySet()) {
			sb.append("Acceptance Set " + id + ": " + ass.get(id) + "\n");
		}
		return sb.toString();
	}

	@Override
	public void setChanged(SetEvent<GraphComponent> e) {
		dispatchAutomatonEvent();
	}

	/**
	 * Copies all transitions of the owning automaton into a new set, so callers may change the
	 * result.
	 */
	protected TransitionSet getUniverse() {
		TransitionSet as = new TransitionSet();
		as.addAll(getAutomaton().getTransitions());
		return as;
	}

	/**
	 * Copies all states of the owning automaton into a new set, so callers may change the result.
	 */
	protected StateSet getStateUniverse() {
		StateSet as = new StateSet();
		as.addAll(getAutomaton().getStates());
		return as;
	}

	/**
	 * Expands a mixed set to transitions: a state contributes every transition leaving it, and a
	 * transition contributes itself. Other component kinds are dropped.
	 */
	protected TransitionSet toTransitions(GraphComponentSet s) {
		TransitionSet trans = new TransitionSet();
		for (GraphComponent c : s) {
			if (c instanceof State) {
				trans.addAll(getAutomaton().getTransitionsFromState((State)c));
			} else if (c instanceof Transition) {
				trans.add((Transition)c);
			}
		}
		return trans;
	}
	
	/**
	 * Turns a transition set back into states, and succeeds only if the set is closed per source:
	 * for each source state met, every transition leaving it must be in trans, else the result is
	 * null. If q has outgoing t1 and t2, then {t1, t2} gives {q} but {t1} gives null. States with
	 * no outgoing transitions never appear in the result.
	 */
	protected StateSet toStates(TransitionSet trans) {
		StateSet states = new StateSet();
		Automaton aut = getAutomaton();
		for (Transition t : trans.toArray(new Transition[0])) {
			State src = t.getFromState();
			// A source already added was checked in full, so the closure test is skipped for its
			// other transitions.
			if (states.contains(src)) {
				continue;
			}
			if (!trans.containsAll(new TransitionSet(aut.getTransitionsFromState(src)))) {
				return null;
			}
			states.add(src);
		}
		return states;
	}
	
	protected StateSet toStates(GraphComponentSet s) {
		return toStates(toTransitions(s));
	}
	
	/**
	 * Transform an acceptance atom to TransitionSet winthin this automaton.
	 * 
	 * @param atom an acceptance atom
	 * @return the transition set of this atom
	 */
	protected TransitionSet getAtomicSet(AcceptanceAtom atom) {
		TransitionSet as = new TransitionSet();
		// A negated atom stands for the complement of its set within all transitions of the
		// automaton, after states are widened to their outgoing transitions.
		if (atom.isNegated()) {
			as.addAll(getUniverse());
			as.removeAll(toTransitions(getAt(atom.getID())));
		} else {
			as.addAll(toTransitions(getAt(atom.getID())));
		}
		return as;
	}

	/**
	 * Succeeds only when the formula is one Inf atom or a tree of ORs whose leaves are all Inf
	 * atoms, and returns the union of their transition sets. Any Fin atom, AND, constant or
	 * negation gives null. Inf(0) | Inf(2) gives set 0 union set 2, while Inf(0) | Fin(1) gives
	 * null.
	 */
	protected TransitionSet getInfOrs(BoolExp<AcceptanceAtom> exp) {
		TransitionSet res = new TransitionSet();
		Queue<BoolExp<AcceptanceAtom>> queue = new LinkedList<BoolExp<AcceptanceAtom>>();
		queue.add(exp);
		while (!queue.isEmpty()) {
			BoolExp<AcceptanceAtom> e = queue.poll();
			if (e.isAtomic() && e.getAtom().getType() == AcceptanceType.Infinite) {
				res.addAll(getAtomicSet(e.getAtom()));
			} else if (e.isOr()) {
				queue.add(e.getLeft());
				queue.add(e.getRight());
			} else {
				return null;
			}
		}
		return res;
	}

	/**
	 * Dual of getInfOrs: accepts one Fin atom or an AND tree of Fin atoms and returns the union of
	 * their sets, since avoiding each set from some point on is the same as avoiding their union.
	 * Any other shape gives null.
	 */
	protected TransitionSet getFinAnds(BoolExp<AcceptanceAtom> exp) {
		TransitionSet res = new TransitionSet();
		Queue<BoolExp<AcceptanceAtom>> queue = new LinkedList<BoolExp<AcceptanceAtom>>();
		queue.add(exp);
		while (!queue.isEmpty()) {
			BoolExp<AcceptanceAtom> e = queue.poll();
			if (e.isAtomic() && e.getAtom().getType() == AcceptanceType.Finite) {
				res.addAll(getAtomicSet(e.getAtom()));
			} else if (e.isAnd()) {
				queue.add(e.getLeft());
				queue.add(e.getRight());
			} else {
				return null;
			}
		}
		return res;
	}

	/**
	 * Moves negations into atoms by flipping the atom type on a cloned atom, so not Inf(3) becomes
	 * Fin(3). Negation is expected only directly on an atom; a negation over anything else trips
	 * the assertion.
	 */
	private static BoolExp<AcceptanceAtom> getPositiveNNF(BoolExp<AcceptanceAtom> e) {
		BoolExp<AcceptanceAtom> res = null;
		if (e.isTrue() || e.isFalse() || e.isAtomic()) {
			res = e;
		} else if (e.isNeg() && e.getExpression().isAtomic()) {
			AcceptanceAtom atom = e.getExpression().getAtom();
			AcceptanceAtom new_atom = atom.clone();
			new_atom.setType(atom.getType().dual());
			res = BoolExp.atomic(new_atom);
		} else if (e.isAnd()) {
			res = getPositiveNNF(e.getLeft()).and(getPositiveNNF(e.getRight()));
		} else if (e.isOr()) {
			res = getPositiveNNF(e.getLeft()).or(getPositiveNNF(e.getRight()));
		} else {
			assert(false);
		}
		return res;
	}

	public static BoolExp<AcceptanceAtom> getPositive(BoolExp<AcceptanceAtom> e) {
		// The formula is put into negation normal form and simplified before the atom negations
		// are replaced by duals.
		return getPositiveNNF(e.getNNF().getSimplified());
	}

	/**
	 * True yields every state and false an empty set. Anything else must be an Inf disjunction
	 * whose transitions cover whole states, else null.
	 */
	private BuchiAcc toBuchi(BoolExp<AcceptanceAtom> exp) {
		BuchiAcc res = new BuchiAcc();
		if (exp.isTrue()) {
			res.addAll(getStateUniverse());
		} else if (exp.isFalse()) {
			// Do nothing.
		} else {
			TransitionSet trans = getInfOrs(exp);
			if (trans == null) {
				return null;
			}
			StateSet states = toStates(trans);
			if (states == null) {
				return null;
			}
			res.addAll(states);
		}
		return res;
	}

	/**
	 * Mirror of toBuchi. True leaves the set empty and false takes every state. Otherwise the
	 * formula must be a Fin conjunction whose union covers whole states.
	 */
	private CoBuchiAcc toCoBuchi(BoolExp<AcceptanceAtom> exp) {
		CoBuchiAcc res = new CoBuchiAcc();
		if (exp.isTrue()) {
			// Do nothing
		} else if (exp.isFalse()) {
			res.addAll(getStateUniverse());
		} else {
			TransitionSet trans = getFinAnds(exp);
			if (trans == null) {
				return null;
			}
			StateSet states = toStates(trans);
			if (states == null) {
				return null;
			}
			res.addAll(states);
		}
		return res;
	}

	/**
	 * A conjunction is split through the queue, and each conjunct, an Inf atom or an Inf
	 * disjunction, becomes one state set of the result. True gives no sets and false gives one
	 * empty set. Inf(0) & (Inf(1) | Inf(2)) gives [states of set 0, states of sets 1 and 2]. A Fin
	 * atom as a conjunct makes the result null.
	 */
	private GeneralizedBuchiAcc toGeneralizedBuchi(BoolExp<AcceptanceAtom> exp) {
		GeneralizedBuchiAcc res = new GeneralizedBuchiAcc();
		if (exp.isTrue()) {
			// Do nothing.
			return res;
		} else if (exp.isFalse()) {
			res.add(new StateSet());
			return res;
		}
		Queue<BoolExp<AcceptanceAtom>> queue = new LinkedList<BoolExp<AcceptanceAtom>>();
		queue.add(exp);
		while (!queue.isEmpty()) {
			BoolExp<AcceptanceAtom> e = queue.poll();
			if (e.isAtomic() && e.getAtom().getType() == AcceptanceType.Infinite) {
				StateSet states = toStates(getAtomicSet(e.getAtom()));
				if (states == null) {
					return null;
				}
				res.add(states);
			} else if (e.isOr()) {
				TransitionSet as = getInfOrs(e);
				if (as == null) {
					return null;
				}
				StateSet ss = toStates(as);
				if (ss == null) {
					return null;
				}
				res.add(ss);
			} else if (e.isAnd()) {
				queue.add(e.getLeft());
				queue.add(e.getRight());
			} else {
				return null;
			}
		}
		return res;
	}

	/**
	 * Each cycle from OmegaUtil.getCycles is checked as a run with an empty prefix through
	 * isAccepting(StateRun), which reads the stored condition. The state set of each accepting
	 * cycle is kept once, with accepting_cycles used to skip repeats.
	 */
	private MullerAcc toMuller(BoolExp<AcceptanceAtom> exp) {
		MullerAcc res = new MullerAcc();
		Set<StateSet> accepting_cycles = new HashSet<StateSet>();
		for (StateList suffix : OmegaUtil.getCycles(getAutomaton())) {
			StateRun run = new StateRun(new StateList(), suffix);
			if (isAccepting(run)) {
				StateSet set = new StateSet(suffix);
				if (!accepting_cycles.contains(set)) {
					res.add(set);
					accepting_cycles.add(set);
				}
			}
		}
		return res;
	}

	/**
	 * Rabin pairs (E, F) are read from a disjunction, top down. OR nodes are split. A lone Fin
	 * atom gives (its states, all states) and a lone Inf atom gives (no states, its states). Each
	 * AND gives one pair whose E gathers its Fin atoms and whose F takes at most one Inf part.
	 * True yields (empty, all states) and false no pairs. Inf(0) | (Fin(1) & Inf(2)) gives (empty,
	 * S0) and (S1, S2).
	 */
	private RabinAcc toRabin(BoolExp<AcceptanceAtom> exp) {
		RabinAcc res = new RabinAcc();
		if (exp.isTrue()) {
			StateSet E = new StateSet();
			StateSet F = new StateSet(getStateUniverse());
			res.add(Pair.create(E, F));
			return res;
		} else if (exp.isFalse()) {
			// Do nothing.
			return res;
		}
		Queue<BoolExp<AcceptanceAtom>> queue = new LinkedList<BoolExp<AcceptanceAtom>>();
		queue.add(exp);
		while (!queue.isEmpty()) {
			BoolExp<AcceptanceAtom> e = queue.poll();
			if (e.isAtomic()) {
				AcceptanceAtom atom = e.getAtom();
				StateSet as = toStates(getAtomicSet(atom));
				if (as == null) {
					return null;
				}
				StateSet E, F;
				if (atom.getType() == AcceptanceType.Finite) {
					E = as;
					F = getStateUniverse();
				} else {
					E = new StateSet();
					F = as;
				}
				res.add(Pair.create(E, F));
			} else if (e.isOr()) {
				queue.add(e.getLeft());
				queue.add(e.getRight());
			} else if (e.isAnd()) {
				StateSet E = new StateSet(), F = new StateSet();
				boolean has_inf = false;
				Queue<BoolExp<AcceptanceAtom>> q = new LinkedList<BoolExp<AcceptanceAtom>>();
				q.add(e.getLeft());
				q.add(e.getRight());
				// Nested ANDs are flattened and Fin atoms are unioned into E. A second Inf part,
				// atom or OR, gives null, since a pair has a single F.
				while (!q.isEmpty()) {
					BoolExp<AcceptanceAtom> ee = q.poll();
					if (ee.isAtomic()) {
						AcceptanceAtom atom = ee.getAtom();
						StateSet ss = toStates(getAtomicSet(atom));
						if (ss == null) {
							return null;
						}
						if (atom.getType() == AcceptanceType.Finite) {
							E.addAll(ss);
						} else {
							if (!has_inf) {
								has_inf = true;
								F.addAll(ss);
							} else {
								return null;
							}
						}
					} else if (ee.isAnd()) {
						q.add(ee.getLeft());
						q.add(ee.getRight());
					} else if (ee.isOr()) {
						// An OR inside the conjunction must be a pure Inf disjunction, and it
						// counts as the one Inf part.
						if (has_inf) {
							return null;
						}
						has_inf = true;
						TransitionSet as = getInfOrs(ee);
						if (as == null) {
							return null;
						}
						StateSet ss = toStates(as);
						if (ss == null) {
							return null;
						}
						F.addAll(ss);
					} else {
						assert(false);
					}
				}
				res.add(Pair.create(E, F));
			} else {
				return null;
			}
		}
		return res;
	}

	/**
	 * Streett pairs have the Inf part on the left and the Fin part on the right, matching
	 * generalize. A conjunction is split. A lone Fin atom gives (no states, its states) and a lone
	 * Inf atom gives (its states, all states). Each OR gives one pair with its Inf atoms unioned
	 * into E and at most one Fin part in F. True yields no pairs and false yields (empty, all
	 * states).
	 */
	private StreettAcc toStreett(BoolExp<AcceptanceAtom> exp) {
		StreettAcc res = new StreettAcc();
		if (exp.isTrue()) {
			// Do nothing.
			return res;
		} else if (exp.isFalse()) {
			StateSet E = new StateSet();
			StateSet F = getStateUniverse();
			res.add(Pair.create(E, F));
			return res;
		}
		Queue<BoolExp<AcceptanceAtom>> queue = new LinkedList<BoolExp<AcceptanceAtom>>();
		queue.add(exp);
		while (!queue.isEmpty()) {
			BoolExp<AcceptanceAtom> e = queue.poll();
			if (e.isAtomic()) {
				AcceptanceAtom atom = e.getAtom();
				StateSet as = toStates(getAtomicSet(atom));
				if (as == null) {
					return null;
				}
				StateSet E, F;
				if (atom.getType() == AcceptanceType.Finite) {
					E = new StateSet();
					F = as;
				} else {
					E = as;
					F = getStateUniverse();
				}
				res.add(Pair.create(E, F));
			} else if (e.isAnd()) {
				queue.add(e.getLeft());
				queue.add(e.getRight());
			} else if (e.isOr()) {
				StateSet E = new StateSet(), F = new StateSet();
				boolean has_fin = false;
				Queue<BoolExp<AcceptanceAtom>> q = new LinkedList<BoolExp<AcceptanceAtom>>();
				q.add(e.getLeft());
				q.add(e.getRight());
				while (!q.isEmpty()) {
					BoolExp<AcceptanceAtom> ee = q.poll();
					if (ee.isAtomic()) {
						AcceptanceAtom atom = ee.getAtom();
						StateSet ss = toStates(getAtomicSet(atom));
						if (ss == null) {
							return null;
						}
						if (atom.getType() == AcceptanceType.Infinite) {
							E.addAll(ss);
						} else {
							if (!has_fin) {
								has_fin = true;
								F.addAll(ss);
							} else {
								return null;
							}
						}
					} else if (ee.isOr()) {
						q.add(ee.getLeft());
						q.add(ee.getRight());
					} else if (ee.isAnd()) {
						if (has_fin) {
							return null;
						}
						has_fin = true;
						TransitionSet as = getFinAnds(ee);
						if (as == null) {
							return null;
						}
						StateSet ss = toStates(as);
						if (ss == null) {
							return null;
						}
						F.addAll(ss);
					} else {
						assert(false);
					}
				}
				res.add(Pair.create(E, F));
			} else {
				return null;
			}
		}
		return res;
	}

	/**
	 * Peels the formula into parity levels, level 0 first, alternating Inf-OR levels with Fin-AND
	 * levels, in the nesting generalize builds. The formula Inf(0) | (Fin(1) & Inf(2)) gives the
	 * levels S0, S1, S2.
	 */
	private ParityAcc toParity(BoolExp<AcceptanceAtom> exp) {
		ParityAcc res = new ParityAcc();
		// True is one even level of all states. False is an empty even level followed by an odd
		// level of all states, which generalize maps back to Inf(0) | Fin(1) over those sets.
		if (exp.isTrue()) {
			res.add(getStateUniverse());
			return res;
		} else if (exp.isFalse()) {
			res.add(new StateSet());
			res.add(getStateUniverse());
			return res;
		} else {
			// Do nothing.
		}

		boolean even = true;
		BoolExp<AcceptanceAtom> e = exp;
		while (true) {
			// Even rounds test for a pure Inf disjunction and odd rounds for a pure Fin
			// conjunction. Success makes this the last level and ends the loop.
			TransitionSet as = even ? getInfOrs(e) : getFinAnds(e);
			if (as != null) {
				StateSet last = toStates(as);
				if (last == null) {
					return null;
				}
				res.add(last);
				StateSet all = new StateSet();
				// Levels must be pairwise disjoint: each is checked against the union of those
				// before it.
				for (int i = 0; i < res.size(); i++) {
					StateSet as1 = res.getAt(i);
					if (!Sets.disjoint(all, as1)) {
						// Bad parity acceptance condition.
						return null;
					}
					all.addAll(as1);
				}
				// The levels together must also cover every state, else null.
				if (!all.containsAll(getStateUniverse())) {
					// Bad parity acceptance condition.
					return null;
				}
				return res;
			}
			// The top layer is split. An even round flattens ORs and collects Inf atoms; an odd
			// round flattens ANDs and collects Fin atoms. The first subterm of another kind
			// becomes the next remainder e. A second such subterm means the formula is not a
			// parity chain, and null is returned.
			AcceptanceType type = even ? AcceptanceType.Infinite : AcceptanceType.Finite;
			Queue<BoolExp<AcceptanceAtom>> queue = new LinkedList<BoolExp<AcceptanceAtom>>();
			queue.add(e);
			e = null;
			as = new TransitionSet();
			while (!queue.isEmpty()) {
				BoolExp<AcceptanceAtom> ee = queue.poll();
				if (ee.isAtomic()) {
					AcceptanceAtom atom = ee.getAtom();
					if (atom.getType() == type) {
						as.addAll(getAtomicSet(atom));
					} else if (e == null) {
						e = ee;
					} else {
						// Bad parity acceptance condition.
						return null;
					}
				} else if (ee.isAnd()) {
					if (!even) {
						queue.add(ee.getLeft());
						queue.add(ee.getRight());
					} else if (e == null) {
						e = ee;
					} else {
						// Bad parity acceptance condition.
						return null;
					}
				} else if (ee.isOr()) {
					if (even) {
						queue.add(ee.getLeft());
						queue.add(ee.getRight());
					} else if (e == null) {
						e = ee;
					} else {
						// Bad parity acceptance condition.
						return null;
					}
				} else {
					// Bad parity acceptance condition.
					return null;
				}
			}
			// Trace for Inf(0) | (Fin(1) & Inf(2)): the even round collects S0 with the AND as
			// remainder, the odd round collects S1 with Inf(2) as remainder, and the next
			// getInfOrs succeeds and adds S2.
			StateSet level = toStates(as);
			if (level == null) {
				return null;
			}
			res.add(level);
			even = !even;
		}
	}

	/**
	 * Transition form of toBuchi: the Inf disjunction's transitions are used directly, so no
	 * whole-state cover is needed.
	 */
	private TBuchiAcc toTBuchi(BoolExp<AcceptanceAtom> exp) {
		TBuchiAcc res = new TBuchiAcc();
		if (exp.isTrue()) {
			res.addAll(getUniverse());
		} else if (exp.isFalse()) {
			// Do nothing.
		} else {
			TransitionSet trans = getInfOrs(exp);
			if (trans == null) {
				return null;
			}
			res.addAll(trans);
		}
		return res;
	}

	/**
	 * Transition form of toCoBuchi, using the Fin conjunction's union of transitions directly.
	 */
	private TCoBuchiAcc toTCoBuchi(BoolExp<AcceptanceAtom> exp) {
		TCoBuchiAcc res = new TCoBuchiAcc();
		if (exp.isTrue()) {
			// Do nothing
		} else if (exp.isFalse()) {
			res.addAll(getUniverse());
		} else {
			TransitionSet trans = getFinAnds(exp);
			if (trans == null) {
				return null;
			}
			res.addAll(trans);
		}
		return res;
	}

	/**
	 * Transition form of toGeneralizedBuchi: each conjunct, an Inf atom or an Inf disjunction,
	 * gives one transition set with no state conversion.
	 */
	private TGeneralizedBuchiAcc toTGeneralizedBuchi(BoolExp<AcceptanceAtom> exp) {
		TGeneralizedBuchiAcc res = new TGeneralizedBuchiAcc();
		if (exp.isTrue()) {
			// Do nothing.
			return res;
		} else if (exp.isFalse()) {
			res.add(new TransitionSet());
			return res;
		}
		Queue<BoolExp<AcceptanceAtom>> queue = new LinkedList<BoolExp<AcceptanceAtom>>();
		queue.add(exp);
		while (!queue.isEmpty()) {
			BoolExp<AcceptanceAtom> e = queue.poll();
			if (e.isAtomic() && e.getAtom().getType() == AcceptanceType.Infinite) {
				res.add(getAtomicSet(e.getAtom()));
			} else if (e.isOr()) {
				TransitionSet as = getInfOrs(e);
				if (as == null) {
					return null;
				}
				res.add(as);
			} else if (e.isAnd()) {
				queue.add(e.getLeft());
				queue.add(e.getRight());
			} else {
				return null;
			}
		}
		return res;
	}
	
	/**
	 * Each cycle of the automaton is expanded into the transition runs that
	 * StateRun.toTransitionRuns derives from it. Each run is checked against the stored condition,
	 * and the transitions of an accepting suffix are added as one set.
	 */
	private TMullerAcc toTMuller(BoolExp<AcceptanceAtom> exp) {
		TMullerAcc res = new TMullerAcc();
		for (StateList suffix : OmegaUtil.getCycles(getAutomaton())) {
			for (TransitionRun run : new StateRun(new StateList(), suffix).toTransitionRuns()) {
				if (isAccepting(run)) {
					res.add(new TransitionSet(run.getSuffix()));
				}
			}
		}
		return res;
	}

	/**
	 * Transition form of toRabin: pairs are (Fin part, Inf part) over transitions, and with no
	 * state conversion there is no null from uncovered states.
	 */
	private TRabinAcc toTRabin(BoolExp<AcceptanceAtom> exp) {
		TRabinAcc res = new TRabinAcc();
		if (exp.isTrue()) {
			TransitionSet E = new TransitionSet();
			TransitionSet F = getUniverse();
			res.add(Pair.create(E, F));
			return res;
		} else if (exp.isFalse()) {
			// Do nothing.
			return res;
		}
		Queue<BoolExp<AcceptanceAtom>> queue = new LinkedList<BoolExp<AcceptanceAtom>>();
		queue.add(exp);
		while (!queue.isEmpty()) {
			BoolExp<AcceptanceAtom> e = queue.poll();
			if (e.isAtomic()) {
				AcceptanceAtom atom = e.getAtom();
				TransitionSet as = getAtomicSet(atom);
				TransitionSet E, F;
				if (atom.getType() == AcceptanceType.Finite) {
					E = as;
					F = getUniverse();
				} else {
					E = new TransitionSet();
					F = as;
				}
				res.add(Pair.create(E, F));
			} else if (e.isOr()) {
				queue.add(e.getLeft());
				queue.add(e.getRight());
			} else if (e.isAnd()) {
				TransitionSet E = new TransitionSet(), F = new TransitionSet();
				boolean has_inf = false;
				Queue<BoolExp<AcceptanceAtom>> q = new LinkedList<BoolExp<AcceptanceAtom>>();
				q.add(e.getLeft());
				q.add(e.getRight());
				while (!q.isEmpty()) {
					BoolExp<AcceptanceAtom> ee = q.poll();
					if (ee.isAtomic()) {
						AcceptanceAtom atom = ee.getAtom();
						if (atom.getType() == AcceptanceType.Finite) {
							E.addAll(getAtomicSet(atom));
						} else {
							if (!has_inf) {
								has_inf = true;
								F.addAll(getAtomicSet(atom));
							} else {
								return null;
							}
						}
					} else if (ee.isAnd()) {
						q.add(ee.getLeft());
						q.add(ee.getRight());
					} else if (ee.isOr()) {
						if (has_inf) {
							return null;
						}
						has_inf = true;
						TransitionSet as = getInfOrs(ee);
						if (as == null) {
							return null;
						}
						F.addAll(as);
					} else {
						assert(false);
					}
				}
				res.add(Pair.create(E, F));
			} else {
				return null;
			}
		}
		return res;
	}

	/**
	 * The condition must be a conjunction of atoms or of disjunctions. In a disjunction the Inf
	 * atoms fill F, and at most one Fin part, an atom or a Fin conjunction, fills E. Each pair is
	 * made (F, E), since TStreettAcc reads its left set as the Inf part.
	 */
	private TStreettAcc toTStreett(BoolExp<AcceptanceAtom> exp) {
		// True gives no pairs. False gives one pair with no Inf transitions and all transitions as
		// the Fin part.
		TStreettAcc res = new TStreettAcc();
		if (exp.isTrue()) {
			// Do nothing.
			return res;
		} else if (exp.isFalse()) {
			TransitionSet E = getUniverse();
			TransitionSet F = new TransitionSet();
			res.add(Pair.create(F, E));
			return res;
		}
		Queue<BoolExp<AcceptanceAtom>> queue = new LinkedList<BoolExp<AcceptanceAtom>>();
		queue.add(exp);
		while (!queue.isEmpty()) {
			BoolExp<AcceptanceAtom> e = queue.poll();
			if (e.isAtomic()) {
				AcceptanceAtom atom = e.getAtom();
				TransitionSet as = getAtomicSet(atom);
				TransitionSet E, F;
				if (atom.getType() == AcceptanceType.Finite) {
					E = as;
					F = new TransitionSet();
				} else {
					E = getUniverse();
					F = as;
				}
				res.add(Pair.create(F, E));
			} else if (e.isAnd()) {
				queue.add(e.getLeft());
				queue.add(e.getRight());
			} else if (e.isOr()) {
				TransitionSet E = new TransitionSet();
				TransitionSet F = new TransitionSet();
				boolean has_fin = false;
				Queue<BoolExp<AcceptanceAtom>> q = new LinkedList<BoolExp<AcceptanceAtom>>();
				q.add(e.getLeft());
				q.add(e.getRight());
				while (!q.isEmpty()) {
					BoolExp<AcceptanceAtom> ee = q.poll();
					if (ee.isAtomic()) {
						AcceptanceAtom atom = ee.getAtom();
						if (atom.getType() == AcceptanceType.Infinite) {
							F.addAll(getAtomicSet(atom));
						} else {
							if (!has_fin) {
								has_fin = true;
								E.addAll(getAtomicSet(atom));
							} else {
								return null;
							}
						}
					} else if (ee.isOr()) {
						q.add(ee.getLeft());
						q.add(ee.getRight());
					} else if (ee.isAnd()) {
						if (has_fin) {
							return null;
						}
						has_fin = true;
						TransitionSet as = getFinAnds(ee);
						if (as == null) {
							return null;
						}
						E.addAll(as);
					} else {
						assert(false);
					}
				}
				res.add(Pair.create(F, E));
			} else {
				return null;
			}
		}
		return res;
	}

	/**
	 * Transition form of toParity with the same peeling. Levels are used as found, and they must
	 * be pairwise disjoint and cover all transitions.
	 */
	private TParityAcc toTParity(BoolExp<AcceptanceAtom> exp) {
		TParityAcc res = new TParityAcc();
		if (exp.isTrue()) {
			res.add(getUniverse());
			return res;
		} else if (exp.isFalse()) {
			res.add(new TransitionSet());
			res.add(getUniverse());
			return res;
		} else {
			// Do nothing.
		}

		boolean even = true;
		BoolExp<AcceptanceAtom> e = exp;
		while (true) {
			TransitionSet as = even ? getInfOrs(e) : getFinAnds(e);
			if (as != null) {
				res.add(as);
				TransitionSet all = new TransitionSet();
				for (int i = 0; i < res.size(); i++) {
					TransitionSet as1 = res.getAt(i);
					if (!Sets.disjoint(all, as1)) {
						// Bad parity acceptance condition.
						return null;
					}
					all.addAll(as1);
				}
				if (!all.containsAll(getUniverse())) {
					// Bad parity acceptance condition.
					return null;
				}
				return res;
			}
			AcceptanceType type = even ? AcceptanceType.Infinite : AcceptanceType.Finite;
			Queue<BoolExp<AcceptanceAtom>> queue = new LinkedList<BoolExp<AcceptanceAtom>>();
			queue.add(e);
			e = null;
			as = new TransitionSet();
			while (!queue.isEmpty()) {
				BoolExp<AcceptanceAtom> ee = queue.poll();
				if (ee.isAtomic()) {
					AcceptanceAtom atom = ee.getAtom();
					if (atom.getType() == type) {
						as.addAll(getAtomicSet(atom));
					} else if (e == null) {
						e = ee;
					} else {
						// Bad parity acceptance condition.
						return null;
					}
				} else if (ee.isAnd()) {
					if (!even) {
						queue.add(ee.getLeft());
						queue.add(ee.getRight());
					} else if (e == null) {
						e = ee;
					} else {
						// Bad parity acceptance condition.
						return null;
					}
				} else if (ee.isOr()) {
					if (even) {
						queue.add(ee.getLeft());
						queue.add(ee.getRight());
					} else if (e == null) {
						e = ee;
					} else {
						// Bad parity acceptance condition.
						return null;
					}
				} else {
					// Bad parity acceptance condition.
					return null;
				}
			}
			res.add(as);
			even = !even;
		}
	}

	/**
	 * Returns null when the automaton is not an FSA, when ac falls to a default branch, or when
	 * the converter rejects the formula's shape. The position of ac, not of this condition,
	 * selects the state or transition group of converters.
	 */
	public Acc<?> specialize(AcceptanceCondition ac) {
		Acc<?> res = null;
		if (!(getAutomaton() instanceof FSA)) {
			return res;
		}
		BoolExp<AcceptanceAtom> e = getPositive(exp);
		if (ac.getPosition() == Position.OnState) {
			switch (ac) {
			case Buchi:             res = toBuchi(e);             break;
			case CoBuchi:           res = toCoBuchi(e);           break;
			case GeneralizedBuchi:  res = toGeneralizedBuchi(e);  break;
			case Muller:            res = toMuller(e);            break;
			case Rabin:             res = toRabin(e);             break;
			case Streett:           res = toStreett(e);           break;
			case Parity:            res = toParity(e);            break;
			default:                                              break;
			}
		} else {
			switch (ac) {
			case TBuchi:            res = toTBuchi(e);            break;
			case TCoBuchi:          res = toTCoBuchi(e);          break;
			case TGeneralizedBuchi: res = toTGeneralizedBuchi(e); break;
			case TMuller:           res = toTMuller(e);           break;
			case TRabin:            res = toTRabin(e);            break;
			case TStreett:          res = toTStreett(e);          break;
			case TParity:           res = toTParity(e);           break;
			default:                                              break;
			}
		}
		return res;
	}

	/**
	 * Convert an acceptance structure to Hanoi acceptance structure.
	 * 
	 * @param acc an acceptance structure
	 * @return the result Hanoi acceptance structure.
	 * @throws UnsupportedException if the acceptance structure cannot be converted
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static HanoiAcc generalize(Acc<?> acc) throws UnsupportedException {
		// Starts from an empty instance with the true condition. Each branch fills sets by index
		// and then sets a formula over those indices.
		HanoiAcc hacc = new HanoiAcc();
		if (acc instanceof BuchiAcc) {
			BuchiAcc buchi = (BuchiAcc)acc;
			// Buchi becomes set 0 with Inf(0).
			hacc.addAt(new GraphComponentSet(buchi.get()), 0);
			hacc.setCondition(BoolExp.atomic(new AcceptanceAtom(AcceptanceType.Infinite, 0, false)));
		} else if (acc instanceof GeneralizedBuchiAcc) {
			GeneralizedBuchiAcc gbuchi = (GeneralizedBuchiAcc)acc;
			for (int i = 0; i < gbuchi.size(); i++) {
				hacc.addAt(new GraphComponentSet(gbuchi.getAt(i)), i);
			}
			// No sets means no requirement, so the condition is true. Otherwise it is Inf(0) &
			// Inf(1) & ... with one ID per set.
			if (gbuchi.size() == 0) {
				hacc.setCondition(new BoolTrue());
			} else {
				BoolExp<AcceptanceAtom> e = BoolExp.atomic(new AcceptanceAtom(AcceptanceType.Infinite, 0, false));
				for (int i = 1; i < gbuchi.size(); i++) {
					e = BoolExp.and(e, BoolExp.atomic(new AcceptanceAtom(AcceptanceType.Infinite, i, false)));
				}
				hacc.setCondition(e);
			}
		} else if (acc instanceof CoBuchiAcc) {
			CoBuchiAcc cobuchi = (CoBuchiAcc)acc;
			hacc.addAt(new GraphComponentSet(cobuchi.get()), 0);
			// Co-Buchi becomes set 0 with Fin(0).
			hacc.setCondition(BoolExp.atomic(new AcceptanceAtom(AcceptanceType.Finite, 0, false)));
		} else if (acc instanceof MullerAcc) {
			MullerAcc muller = (MullerAcc)acc;
			Automaton aut = muller.getAutomaton();
			State[] states = aut.getStates();
			// Each state gets a singleton set whose ID is its index in getStates, so each atom
			// names one state.
			for (int i = 0; i < states.length; i++) {
				GraphComponentSet set = new GraphComponentSet();
				set.add(states[i]);
				hacc.addAt(set, i);
			}
			List<BoolExp<AcceptanceAtom>> or_conds = new ArrayList<BoolExp<AcceptanceAtom>>();
			// Each accepting set becomes a conjunction over all states, with Inf(i) for its
			// members and Fin(i) for the rest. With states s0, s1 and accepting set {s1} this
			// gives Fin(0) & Inf(1). The conjunctions are then joined by OR.
			for (StateSet cycle : muller.get()) {
				List<BoolExp<AcceptanceAtom>> and_conds = new ArrayList<BoolExp<AcceptanceAtom>>();
				for (int i = 0; i < states.length; i++) {
					if (cycle.contains(states[i])) {
						and_conds.add(BoolExp.atomic(new AcceptanceAtom(AcceptanceType.Infinite, i, false)));
					} else {
						and_conds.add(BoolExp.atomic(new AcceptanceAtom(AcceptanceType.Finite, i, false)));
					}
				}
				// An automaton with no states gives an empty conjunction, which is skipped.
				if (!and_conds.isEmpty()) {
					or_conds.add(BoolExp.and(and_conds));
				}
			}
			hacc.setCondition(BoolExp.or(or_conds));
		} else if (acc instanceof RabinAcc) {
			RabinAcc rabin = (RabinAcc)acc;
			List<Pair<StateSet, StateSet>> pairs = rabin.get();
			// Pair i uses ID 2i for its left set and 2i+1 for its right set, so two pairs use IDs
			// 0, 1, 2 and 3.
			for (int i = 0; i < pairs.size(); i++) {
				hacc.addAt(new GraphComponentSet(pairs.get(i).getLeft()), 2 * i);
				hacc.addAt(new GraphComponentSet(pairs.get(i).getRight()), 2 * i + 1);
			}
			List<BoolExp<AcceptanceAtom>> or_conds = new ArrayList<BoolExp<AcceptanceAtom>>();
			for (int i = 0; i < pairs.size(); i++) {
				// Each Rabin pair reads Fin(left) & Inf(right), and the pairs are joined by OR.
				or_conds.add(BoolExp.and(BoolExp.atomic(new AcceptanceAtom(AcceptanceType.Finite, 2 * i, false)), BoolExp.atomic(new AcceptanceAtom(AcceptanceType.Infinite, 2 * i + 1, false))));
			}
			hacc.setCondition(BoolExp.or(or_conds));
		} else if (acc instanceof StreettAcc) {
			StreettAcc streett = (StreettAcc)acc;
			List<Pair<StateSet, StateSet>> pairs = streett.get();
			for (int i = 0; i < pairs.size(); i++) {
				hacc.addAt(new GraphComponentSet(pairs.get(i).getLeft()), 2 * i);
				hacc.addAt(new GraphComponentSet(pairs.get(i).getRight()), 2 * i + 1);
			}
			List<BoolExp<AcceptanceAtom>> and_conds = new ArrayList<BoolExp<AcceptanceAtom>>();
			for (int i = 0; i < pairs.size(); i++) {
				// Each Streett pair reads Inf(left) | Fin(right), and the pairs are joined by AND.
				and_conds.add(BoolExp.or(BoolExp.atomic(new AcceptanceAtom(AcceptanceType.Infinite, 2 * i, false)), BoolExp.atomic(new AcceptanceAtom(AcceptanceType.Finite, 2 * i + 1, false))));
			}
			hacc.setCondition(BoolExp.and(and_conds));
		} else if (acc instanceof ParityAcc) {
			ParityAcc parity = (ParityAcc)acc;
			if (parity.size() == 0) {
				// An empty parity structure yields the false condition with no sets.
				hacc.setCondition(BoolExp.getFalse());
			} else {
				for (int i = 0; i < parity.size(); i++) {
					hacc.addAt(new GraphComponentSet(parity.getAt(i)), i);
				}
				BoolExp<AcceptanceAtom> e = null;
				// The chain is built from the highest level down: even levels are Inf atoms joined
				// by OR, odd levels Fin atoms joined by AND. With three levels it grows from
				// Inf(2) to Fin(1) & Inf(2) and then to Inf(0) | (Fin(1) & Inf(2)), the shape
				// toParity peels back.
				for (int i = parity.size() - 1; i >= 0; i--) {
					AcceptanceType t = (i % 2 == 0) ? AcceptanceType.Infinite : AcceptanceType.Finite;
					BoolExp<AcceptanceAtom> atom = BoolExp.atomic(new AcceptanceAtom(t, i, false));
					if (e == null) {
						e = atom;
					} else {
						if (i % 2 == 0) {
							e = BoolExp.or(atom, e);
						} else {
							e = BoolExp.and(atom, e);
						}	
					}
				}
				hacc.setCondition(e);
			}
		} else if (acc instanceof TBuchiAcc) {
			TBuchiAcc tbuchi = (TBuchiAcc)acc;
			// The transition branches from here repeat the state branches with transition sets.
			hacc.addAt(new GraphComponentSet(tbuchi.get()), 0);
			hacc.setCondition(BoolExp.atomic(new AcceptanceAtom(AcceptanceType.Infinite, 0, false)));
		} else if (acc instanceof TGeneralizedBuchiAcc) {
			TGeneralizedBuchiAcc tgbuchi = (TGeneralizedBuchiAcc)acc;
			for (int i = 0; i < tgbuchi.size(); i++) {
				hacc.addAt(new GraphComponentSet(tgbuchi.getAt(i)), i);
			}
			if (tgbuchi.size() == 0) {
				hacc.setCondition(new BoolTrue());
			} else {
				BoolExp<AcceptanceAtom> e = BoolExp.atomic(new AcceptanceAtom(AcceptanceType.Infinite, 0, false));
				for (int i = 1; i < tgbuchi.size(); i++) {
					e = BoolExp.and(e, BoolExp.atomic(new AcceptanceAtom(AcceptanceType.Infinite, i, false)));
				}
				hacc.setCondition(e);
			}
		} else if (acc instanceof TCoBuchiAcc) {
			TCoBuchiAcc tcobuchi = (TCoBuchiAcc)acc;
			hacc.addAt(new GraphComponentSet(tcobuchi.get()), 0);
			hacc.setCondition(BoolExp.atomic(new AcceptanceAtom(AcceptanceType.Finite, 0, false)));
		} else if (acc instanceof TMullerAcc) {
			TMullerAcc tmuller = (TMullerAcc)acc;
			Automaton aut = tmuller.getAutomaton();
			Transition[] trans = aut.getTransitions();
			// Each transition gets a singleton set whose ID is its index in getTransitions.
			for (int i = 0; i < trans.length; i++) {
				GraphComponentSet set = new GraphComponentSet();
				set.add(trans[i]);
				hacc.addAt(set, i);
			}
			List<BoolExp<AcceptanceAtom>> or_conds = new ArrayList<BoolExp<AcceptanceAtom>>();
			for (TransitionSet cycle : tmuller.get()) {
				List<BoolExp<AcceptanceAtom>> and_conds = new ArrayList<BoolExp<AcceptanceAtom>>();
				for (int i = 0; i < trans.length; i++) {
					if (cycle.contains(trans[i])) {
						and_conds.add(BoolExp.atomic(new AcceptanceAtom(AcceptanceType.Infinite, i, false)));
					} else {
						and_conds.add(BoolExp.atomic(new AcceptanceAtom(AcceptanceType.Finite, i, false)));
					}
				}
				if (!and_conds.isEmpty()) {
					or_conds.add(BoolExp.and(and_conds));
				}
			}
			hacc.setCondition(BoolExp.or(or_conds));
		} else if (acc instanceof TRabinAcc) {
			TRabinAcc trabin = (TRabinAcc)acc;
			List<Pair<TransitionSet, TransitionSet>> pairs = trabin.get();
			for (int i = 0; i < pairs.size(); i++) {
				hacc.addAt(new GraphComponentSet(pairs.get(i).getLeft()), 2 * i);
				hacc.addAt(new GraphComponentSet(pairs.get(i).getRight()), 2 * i + 1);
			}
			List<BoolExp<AcceptanceAtom>> or_conds = new ArrayList<BoolExp<AcceptanceAtom>>();
			for (int i = 0; i < pairs.size(); i++) {
				or_conds.add(BoolExp.and(BoolExp.atomic(new AcceptanceAtom(AcceptanceType.Finite, 2 * i, false)), BoolExp.atomic(new AcceptanceAtom(AcceptanceType.Infinite, 2 * i + 1, false))));
			}
			hacc.setCondition(BoolExp.or(or_conds));
		} else if (acc instanceof TStreettAcc) {
			TStreettAcc tstreett = (TStreettAcc)acc;
			List<Pair<TransitionSet, TransitionSet>> pairs = tstreett.get();
			for (int i = 0; i < pairs.size(); i++) {
				hacc.addAt(new GraphComponentSet(pairs.get(i).getLeft()), 2 * i);
				hacc.addAt(new GraphComponentSet(pairs.get(i).getRight()), 2 * i + 1);
			}
			List<BoolExp<AcceptanceAtom>> and_conds = new ArrayList<BoolExp<AcceptanceAtom>>();
			for (int i = 0; i < pairs.size(); i++) {
				and_conds.add(BoolExp.or(BoolExp.atomic(new AcceptanceAtom(AcceptanceType.Infinite, 2 * i, false)), BoolExp.atomic(new AcceptanceAtom(AcceptanceType.Finite, 2 * i + 1, false))));
			}
			hacc.setCondition(BoolExp.and(and_conds));
		} else if (acc instanceof TParityAcc) {
			TParityAcc tparity = (TParityAcc)acc;
			if (tparity.size() == 0) {
				hacc.setCondition(BoolExp.getFalse());
			} else {
				for (int i = 0; i < tparity.size(); i++) {
					hacc.addAt(new GraphComponentSet(tparity.getAt(i)), i);
				}
				BoolExp<AcceptanceAtom> e = null;
				for (int i = tparity.size() - 1; i >= 0; i--) {
					AcceptanceType t = (i % 2 == 0) ? AcceptanceType.Infinite : AcceptanceType.Finite;
					BoolExp<AcceptanceAtom> atom = BoolExp.atomic(new AcceptanceAtom(t, i, false));
					if (e == null) {
						e = atom;
					} else {
						if (i % 2 == 0) {
							e = BoolExp.or(atom, e);
						} else {
							e = BoolExp.and(atom, e);
						}	
					}
				}
				hacc.setCondition(e);
			}
		} else {
			// Any other structure, including another HanoiAcc, is reported as unsupported.
			throw new UnsupportedException("The conversion from " + acc.getASCIIName() + " to Hanoi acceptance condition is unsupported.");
		}
		return hacc;
	}
}
