package org.pelrenex.goal.core.aut.sdbw;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.alt.AltAutomaton;
import org.pelrenex.goal.core.aut.alt.AltState;
import org.pelrenex.goal.core.aut.alt.AltStyle;
import org.pelrenex.goal.core.aut.alt.DNFNABW2NBW;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.opt.StateReducer;
import org.pelrenex.goal.core.comp.AbstractComplementConstruction;
import org.pelrenex.goal.core.util.PowerSet;
import org.pelrenex.goal.core.util.Sets;

/**
 * This is the implementation of the complementation construction for 
 * semi-deterministic Buchi automata (SDBW).
 * 
 * @see SDBW
 *
 */
public class SDBWConstruction extends AbstractComplementConstruction<FSA, FSA> {

	/**
	 * Options for this construction.
	 */
	public static final String
		O_STAGED,
		O_MAXMIAL_D,
		O_LOCAL_VIEW,
		O_DEAD_EARLY,
		O_REDUCE_STATES
    ;
	
	static {
		O_STAGED          = "SDBWConstructionStaged";
		O_MAXMIAL_D       = "SDBWConstructionMaximalD";
		O_LOCAL_VIEW      = "SDBWConstructionLocalView";
		O_DEAD_EARLY      = "SDBWConstructionDeadEarly";
		O_REDUCE_STATES   = "SDBWConstructionReduceStates";
		Preference.setDefault(O_STAGED, false);
		Preference.setDefault(O_MAXMIAL_D, false);
		Preference.setDefault(O_LOCAL_VIEW, true);
		Preference.setDefault(O_DEAD_EARLY, true);
		Preference.setDefault(O_REDUCE_STATES, true);
	}
	
	private SDBW sdbw = null;
	private FSA aut = null;
	private BuchiAcc acc = null;
	private StateSet aut_deads = null;
	private String[] symbols = null;
	private StateSet N = null;
	private StateSet D = null;
	private Automaton caut = null;
	private BuchiAcc cacc = null;
	
	// The following three fields are only used if O_STAGED is true.
	private AltAutomaton alt = null;
	private BuchiAcc alt_acc = null;
	private AltState sink = null;
	
	// A mapping from SDBWState's to corresponding States.
	private Map<SDBWState, State> smap = new HashMap<SDBWState, State>();
	
	/**
	 * Construct an empty SDBWConstruction with the default options as follows:
	 * <ul> 
	 * <li>The {@value #O_STAGED} is false. 
	 * <li>The {@value #O_MAXMIAL_D} is false.
	 * <li>The {@value #O_LOCAL_VIEW} is true. 
	 * <li>The {@value #O_DEAD_EARLY} is true. 
	 * </ul> 
	 * 
	 * @param input the input of this complementation construction.
	 * @throws IllegalArgumentException if the input is not an FSA of type {@link BuchiAcc}
	 *         or the automaton is not an SDBW (semi-deterministic Buchi automaton), 
	 *         with respect to the option {@link #O_MAXMIAL_D}.
	 */
	public SDBWConstruction(FSA input) throws IllegalArgumentException {
		this(input, new Properties());
	}
	
	/**
	 * Construct an empty SDBWConstruction with the given parameters.
	 * 
	 * @param input the input of this complementation construction.
	 * @param options the options of this complementation construction.
	 * @throws IllegalArgumentException if the input is not an FSA of type {@link BuchiAcc}
	 *         or the automaton is not an SDBW (semi-deterministic Buchi automaton), 
	 *         with respect to the option {@link #O_MAXMIAL_D}.
	 */
	public SDBWConstruction(FSA input, Properties options) throws IllegalArgumentException {
		// Works on input.clone() rather than input, because completeTransitions below changes the
		// automaton's transitions.
		super(input.clone(), options);
		
		aut = getInput();
		
		if (!OmegaUtil.isNBW(aut)) {
			throw new IllegalArgumentException(Message.onlyForFSA(BuchiAcc.class));
		}
		
		sdbw = new SDBW(aut);
		sdbw.setMaximal(options.getPropertyAsBoolean(O_MAXMIAL_D));
		
		if (!sdbw.isSDBW()) {
			throw new IllegalArgumentException("The automaton to be complemented is not a semi-deterministic Büchi automaton.");
		}
	
		aut.completeTransitions();
		
		acc = (BuchiAcc)aut.getAcc();
		symbols = aut.getAlphabet();
		// Dead states are computed only after completion, so they refer to the completed
		// transition relation.
		aut_deads = StateReducer.getDeadStates(aut);
		
		N = sdbw.getN();
		D = sdbw.getD();
	}

	/**
	 * Return true if the automaton has a state associated to the given
	 * SDBWState.
	 * 
	 * @param s an SDBWState.
	 * @return true if the automaton has a state associated to the given SDBWState.
	 */
	private boolean hasState(SDBWState s) {
		return smap.containsKey(s);
	}
	
	/**
	 * Return the automaton state associated with the given SDBWState,
	 * and a new state is created if none is associated with the given SDBWState.
	 * 
	 * @param s an SDBWState state.
	 * @return the automaton state associated with the given SDBWState state.
	 */
	private State getState(SDBWState s) {
		// smap lookups rely on SDBWState equality, which compares all four sets.
		State res = smap.get(s);
		if (res == null) {
			res = caut.createState();
			smap.put(s, res);
			res.setDescription(s.toString());
			// TODO make the end component states accepting ...
			if (s.getO().isEmpty()) {
				cacc.add(res);
			}
		}
		return res;
	}
	
	/**
	 * Return the set of successors with respect to the given predecessor and symbol.
	 * The implementation depends on the options.
	 * 
	 * @param pred a predecessor.
	 * @param symbol a symbol.
	 * @return the set of successors with respect to the given predecessor and symbol.
	 */
	private Set<SDBWState> getSuccessors(SDBWState pred, String symbol) {
		if (getOptions().getPropertyAsBoolean(O_LOCAL_VIEW)) {
			return getSuccessorsWithLocalView(pred, symbol);
		}
		
		Set<SDBWState> succs = new HashSet<SDBWState>();
		
		// First check if any state in the S0 component is a \hat{tr}.
		boolean wrong_guess = false;
		
		// If any non-accepting S0 state has no successor on this symbol, the empty set is
		// returned, and the tuple gets no transition on it.
		for (State s : Sets.subtract(pred.getS0(), acc.get())) {
			if (aut.getSuccessors(s, symbol).isEmpty()) {
				wrong_guess = true;
				break;
			}
		}
		
		if (wrong_guess) {
			return succs;
		}
		
		StateSet pred_U = pred.getU();
		StateSet Sf = aut.getSuccessors(pred_U, symbol);
		StateSet succ_U = new StateSet();
		
		for (State s : Sf.toArray(new State[0])) {
			if (N.contains(s)) {
				succ_U.add(s);
			}
		}

		// What remains in Sf are the successors of U that lie outside N.
		Sf.removeAll(succ_U);
		
		if (getOptions().getPropertyAsBoolean(O_DEAD_EARLY)) {
			Sf = Sets.subtract(Sf, aut_deads);
		}
		
		// Now Sf does not have N (or dead) states.
		
		// Enumerate all possible partition of Sf.
		PowerSet<State> ps = new PowerSet<State>(Sf);
		
		// Each subset Sf0 is paired with its complement Sf1, so an Sf of size 3 yields 8 calls.
		while (ps.hasNext()) {
			StateSet Sf0 = new StateSet(ps.next());
			StateSet Sf1 = Sets.subtract(Sf, Sf0);
			succs.addAll(getSuccessors(pred, symbol, succ_U, Sf0, Sf1));
		}
		
		return succs;
	}

	/**
	 * Return the set of successors with respect to the given predecessor and symbol.
	 * 
	 * @param pred a predecessor.
	 * @param symbol a symbol.
	 * @param succ_U a partition of the U component of the successor.
	 * @param succ_Sf0 a partition of the S component of the predecessor.
	 * @param succ_Sf1 a partition of the S component of the predecessor.
	 * @return the set of successors with respect to the given predecessor and symbol.
	 */
	private Set<SDBWState> getSuccessors(SDBWState pred, String symbol, 
			StateSet succ_U, StateSet succ_Sf0, StateSet succ_Sf1) {
		Set<SDBWState> succs = new HashSet<SDBWState>();
		
		StateSet pred_S0 = pred.getS0();
		StateSet pred_S1 = pred.getS1();
		StateSet pred_O = pred.getO();
		
		StateSet pred_S0_nonacc = Sets.subtract(pred_S0, acc.get());
		StateSet pred_S0_nonacc_succs = aut.getSuccessors(pred_S0_nonacc, symbol);
		
		StateSet pred_S0_acc = Sets.intersect(pred_S0, acc.get());
		
		StateSet succ_S01s = aut.getSuccessors(pred_S0_acc, symbol);
		succ_S01s = Sets.subtract(succ_S01s, acc.get());
		
		// Enumerate all possible partitions of the successors of S0/\hatF.
		PowerSet<State> ps = new PowerSet<State>(succ_S01s);
		
		while (ps.hasNext()) {
			StateSet succ_S01 = new StateSet(ps.next());

			// A subset is dropped if any of its states is also reached from the non-accepting part
			// of S0.
			if (!Sets.intersect(succ_S01, pred_S0_nonacc_succs).isEmpty()) {
				// A \hat{tr} is included in the successors of the S0 part of the predecessor,
				// so this partition is obviously not right.
				continue;
			}
			
			StateSet succ_S1 = new StateSet();
			
			succ_S1.addAll(aut.getSuccessors(pred_S1, symbol));
			succ_S1.addAll(succ_Sf1);
			succ_S1.addAll(succ_S01);
			
			// S1 must never contain an accepting state.
			if (!Sets.intersect(succ_S1, acc.get()).isEmpty()) {
				continue;
			}
			
			StateSet succ_S0 = new StateSet();
			
			succ_S0.addAll(aut.getSuccessors(pred_S0, symbol));
			succ_S0.addAll(succ_Sf0);
			succ_S0.removeAll(succ_S01);
			
			if (!Sets.intersect(succ_S0, succ_S1).isEmpty()) {
				continue;
			}
			
			StateSet succ_O = new StateSet();
			
			// An empty O starts over from the new S0. Otherwise O follows its own successors,
			// minus the states moved to S1.
			if (pred_O.isEmpty()) {
				succ_O.addAll(succ_S0);
			} else {
				succ_O.addAll(aut.getSuccessors(pred_O, symbol));
				succ_O.removeAll(succ_S01);
			}
			
			// In this path dead states are removed after the disjointness and acceptance checks.
			// The local-view path removes them before its checks.
			if (getOptions().getPropertyAsBoolean(O_DEAD_EARLY)) {
				succ_U = Sets.subtract(succ_U, aut_deads);
				succ_S0 = Sets.subtract(succ_S0, aut_deads);
				succ_S1 = Sets.subtract(succ_S1, aut_deads);
				succ_O = Sets.subtract(succ_O, aut_deads);
			}
			
			succs.add(new SDBWState(succ_U, succ_S0, succ_S1, succ_O));
		}
		
		return succs;
	}
	
	/**
	 * Return the set of successors with respect to the given predecessor and symbol.
	 * The partitions are deterministically determined by looking at the local view
	 * of accepting runs.
	 * 
	 * @param pred a predecessor.
	 * @param symbol a symbol.
	 * @return the set of successors with respect to the given predecessor and symbol.
	 */
	private Set<SDBWState> getSuccessorsWithLocalView(SDBWState pred, String symbol) {
		
		Set<SDBWState> succs = new HashSet<SDBWState>();
		
		StateSet pred_U = pred.getU();
		StateSet pred_S0 = pred.getS0();
		StateSet pred_S1 = pred.getS1();
		StateSet pred_O = pred.getO();
		
		// First check if any state in the S0 component is a \hat{tr}.
		boolean wrong_guess = false;
		
		for (State s : Sets.subtract(pred.getS0(), acc.get())) {
			if (aut.getSuccessors(s, symbol).isEmpty()) {
				wrong_guess = true;
				break;
			}
		}
		
		if (wrong_guess) {
			return succs;
		}
		
		StateSet pred_U_succs = aut.getSuccessors(pred_U, symbol);
		StateSet pred_S0_succs = aut.getSuccessors(pred_S0, symbol);
		StateSet pred_S1_succs = aut.getSuccessors(pred_S1, symbol);
		StateSet pred_O_succs = aut.getSuccessors(pred_O, symbol);
		
		// succ_U = {q | q \in δ(pred_U, a) \ Acc and q \nin pred_Si(a) (i = 0, 1)}
		
		StateSet succ_U = new StateSet();
		
		// U keeps only non-accepting successors that neither S0 nor S1 reaches. Accepting
		// successors of U go into S0.
		succ_U.addAll(pred_U_succs);
		succ_U.removeAll(acc.get());
		succ_U.removeAll(pred_S0_succs);
		succ_U.removeAll(pred_S1_succs);
		
		// succ_S0 = pred_S0(a) ∪  (Acc ∩ pred_U(a))
		
		StateSet succ_S0 = new StateSet();
		succ_S0.addAll(pred_S0_succs);
		succ_S0.addAll(Sets.intersect(pred_U_succs, acc.get()));
		
		// succ_S1 = pred_S1(a)
		
		StateSet succ_S1 = new StateSet();
		succ_S1.addAll(pred_S1_succs);
		
		// succ_O = pred_O(a)
		
		StateSet succ_O = new StateSet();
		succ_O.addAll(pred_O_succs);
		
		// Enumerate all possible sets of states that
		// can be moved to succ_S1 from succ_S0.
		
		// succ_S01s = {q | q \in δ(pred_S0 ∩ Acc, a) but q \nin Acc}

		StateSet succ_S01s = new StateSet();
		StateSet pred_S0_acc = Sets.intersect(pred_S0, acc.get());
		succ_S01s.addAll(aut.getSuccessors(pred_S0_acc, symbol));
		succ_S01s.removeAll(acc.get());
		
		// pred_S0_nonacc = pred_S0 \ Acc

		StateSet pred_S0_nonacc = Sets.subtract(pred_S0, acc.get());
		StateSet pred_S0_nonacc_succs = aut.getSuccessors(pred_S0_nonacc, symbol);
		
		// Only the non-accepting successors of accepting S0 states are split here. Everything else
		// is placed deterministically, so this path yields at most 2^|succ_S01s| successors.
		PowerSet<State> ps = new PowerSet<State>(succ_S01s);
		
		while (ps.hasNext()) {
			StateSet succ_S01 = new StateSet(ps.next());

			if (!Sets.intersect(succ_S01, pred_S0_nonacc_succs).isEmpty()) {
				// The successors of the non-accepting pert of S0
				// includes at least one member of this possible set
				continue;
			}

			// For uncontroversial states ...
			
			StateSet U = new StateSet(succ_U);
			
			StateSet S0 = Sets.subtract(succ_S0, succ_S01);
			StateSet S1 = Sets.union(succ_S1, succ_S01);
			StateSet O = pred_O.isEmpty() ? new StateSet(S0) : Sets.subtract(succ_O, succ_S01);
			
			// Dead states are removed before the checks below, so a dead state lying in both S0
			// and S1 does not reject the candidate.
			if (getOptions().getPropertyAsBoolean(O_DEAD_EARLY)) {
				U = Sets.subtract(U, aut_deads);
				S0 = Sets.subtract(S0, aut_deads);
				S1 = Sets.subtract(S1, aut_deads);
				O = Sets.subtract(O, aut_deads);
			}
			
			if (Sets.intersect(S1, acc.get()).isEmpty() && 
					Sets.intersect(S0, S1).isEmpty()) {
				succs.add(new SDBWState(U, S0, S1, O));
			}
		}
		
		return succs;
	}
	
	/**
	 * Directly construct a Büchi automaton equivalent to the given SDBW.
	 */
	private void direct() {
		
		Stack<SDBWState> stack = new Stack<SDBWState>();
		
		// The initial tuple holds every initial state in U and leaves S0, S1 and O empty. Its O is
		// empty, so the initial state is accepting.
		SDBWState cinit = new SDBWState(aut.getInitialStates(), new StateSet(), new StateSet(), new StateSet());
		caut.addInitialState(getState(cinit));
		stack.push(cinit);
		stagePause("Created the initial state.\n");
		
		while (!stack.isEmpty()) {
			// Each tuple is pushed at most once, when it first gets a state, so the loop ends once
			// no new tuples appear.
			SDBWState cpred = stack.pop();
			State pred = getState(cpred);
			
			for (String symbol : symbols) {
				for (SDBWState csucc : getSuccessors(cpred, symbol)) {
					
					// Membership has to be tested before getState, which registers a new tuple as
					// a side effect. With the order reversed, no successor would ever be pushed.
					if (!hasState(csucc)) {
						stack.push(csucc);
					}
					
					State succ = getState(csucc);
					caut.createTransition(pred, succ, symbol);
					
					pause("Added a transition from " + pred.getDisplayName() + " (" + cpred + ") to " 
							+ succ.getDisplayName()  + " (" + csucc + ")" + " with symbol " + symbol + ".\n");
				}
			}
			
			stagePause("Created the successors of " + cpred + ".\n");
		}
	}
	
	/**
	 * Return the sink state of the alternating automaton.
	 * Create one if there is none.
	 * 
	 * @return the sink state of the alternating automaton.
	 */
	private AltState getSinkState() {
		// The sink is created lazily, loops on every symbol and is accepting.
		if (sink == null) {
			sink = alt.createState();
			
			for (String symbol : symbols) {
				alt.createTransition(sink, sink, symbol);
			}
			
			alt_acc.add(sink);
		}
		
		return sink;
	}
	
	/**
	 * A helper utility, used for setting the position of the first state.
	 * 
	 * @param s the first state.
	 * @param t the second state.
	 */
	private void setNextTo(State s, State t) {
		Point ps = s.getPosition();
		Point pt = t.getPosition();
		// The state is offset by the state radius plus 10 on both axes. For example, with radius
		// 20 it moves 30 right and 30 down.
		ps.setLocation(pt.getX() + Preference.getStateRadius() + 10, 
				pt.getY() + Preference.getStateRadius() + 10);
		s.setPosition(ps);
	}
	
	/**
	 * This method constructs an equivalent Büchi automaton in a two-stage manner.
	 */
	private void staged() {
		
		alt = new AltAutomaton(aut.getAlphabetType(), aut.getLabelPosition(), AltStyle.DNF);
		alt_acc = new BuchiAcc();
		alt.expandAlphabet(aut.getAtomicPropositions());
		alt.setAcc(alt_acc);
		
		// caut points at the alternating automaton while it is being built, so
		// getIntermediateResult shows it. It is replaced once the conversion is done.
		caut = alt;
		fireReferenceChangedEvent();
		appendStageMessage("Constructed an empty alternating automaton.\n");
		stagePause("Next: complementing the D part.\n");
		
		{
			Map<State, AltState> dmap0 = new HashMap<State, AltState>();
			Map<State, AltState> dmap1 = new HashMap<State, AltState>();
			
			// Each D state gets two copies. Only copy 1 is accepting.
			for (State s : D) {
				AltState as0 = alt.createState();
				as0.setDescription(s.getDisplayName() + ", 0");
				as0.setPosition(s.getPosition());
				dmap0.put(s, as0);
				
				AltState as1 = alt.createState();
				as1.setDescription(s.getDisplayName() + ", 1");
				setNextTo(as1, as0);
				dmap1.put(s, as1);
				
				alt_acc.add(as1);
			}
			
			for (State pred : D) {
				// Symbols with no transition from pred remain in this list and are sent to the
				// sink.
				List<String> unused = new ArrayList<String>(Arrays.asList(symbols));
				
				for (Transition t : aut.getTransitionsFromState(pred)) {
					State succ = t.getToState();
					String symbol = t.getLabel();
					
					unused.remove(symbol);
					
					alt.createTransition(dmap0.get(pred), dmap0.get(succ), symbol);
					
					// From copy 0, an accepting predecessor may also move into copy 1.
					if (acc.contains(pred)) {
						alt.createTransition(dmap0.get(pred), dmap1.get(succ), symbol);
					}

					// Copy 1 follows only transitions into non-accepting states, so a run in copy
					// 1 never sees an accepting state.
					if (!acc.contains(succ)) {
						alt.createTransition(dmap1.get(pred), dmap1.get(succ), symbol);
					}
				}
				
				// Use an extra sink state to 
				// avoid the complexity of complete transitions
				
				for (String symbol : unused) {
					alt.createTransition(dmap0.get(pred), getSinkState(), symbol);
					alt.createTransition(dmap1.get(pred), getSinkState(), symbol);
				}
			}
			
			appendStageMessage("Finished complementing the D part.\n");
			stagePause("Next: copying the N part.\n");
			
			Map<State, AltState> nmap = new HashMap<State, AltState>();
			
			// Every N copy is accepting.
			for (State s : N) {
				AltState as = alt.createState();
				as.setDescription(s.getDisplayName());
				as.setPosition(s.getPosition());
				nmap.put(s, as);
				alt_acc.add(as);
			}
			
			for (State pred : N) {
				for ( String symbol : symbols ) {
					StateSet succs = aut.getSuccessors(pred, symbol);
					
					if (!succs.isEmpty()) {

						StateSet alt_n_succs = new StateSet();

						for (State n_succ : Sets.intersect(succs, N)) {
							alt_n_succs.add(nmap.get(n_succ));
						}

						StateSet d_succs = Sets.intersect(succs, D);

						// Each split of the D successors into copy 0 and copy 1 gives one
						// conjunctive transition. For example, 2 D successors give 4 transitions.
						PowerSet<State> ps = new PowerSet<State>(d_succs);

						while (ps.hasNext()) {
							StateSet d_succs0 = new StateSet(ps.next());
							StateSet d_succs1 = Sets.subtract(d_succs, d_succs0);
							StateSet alt_succs = new StateSet();
							alt_succs.addAll(alt_n_succs);

							for (State d_succ0 : d_succs0) {
								alt_succs.add(dmap0.get(d_succ0));
							}

							for (State d_succ1 : d_succs1) {
								alt_succs.add(dmap1.get(d_succ1));
							}

							alt.createTransition(nmap.get(pred), (Set) alt_succs, symbol);
						}
					} else {
						// A missing successor sends the state to the sink.
						alt.createTransition(nmap.get(pred), getSinkState(), symbol);
					}
				}
			}
			
			appendStageMessage("Finished copying the N part.\n");
			stagePause("Next: set the initial state.\n");
			
			StateSet inits = aut.getInitialStates();
			StateSet conj_inits = Sets.intersect(inits, N);
			StateSet disj_inits = Sets.intersect(inits, D);
			
			// Heuristics -> most of the time, there is only
			// one initial state, and that state
			// belongs to only one part (N or D).

			if (conj_inits.size() == 1 && disj_inits.size() == 0) {
				alt.addInitialState(nmap.get(conj_inits.first()));
			} else if (conj_inits.size() == 0 && disj_inits.size() == 1) {
				alt.addInitialState(dmap0.get(disj_inits.first()));
				alt.addInitialState(dmap1.get(disj_inits.first()));
			} else if (conj_inits.size() + disj_inits.size() > 1) {
				
				// We need a new state ...
				
				AltState init = alt.createState();
				alt.addInitialState(init);
				
				for (String symbol : symbols) {
					List<Set<StateSet>> succs_list = new ArrayList<Set<StateSet>>();
					
					for (State s : conj_inits) {
						succs_list.add(alt.getAltSuccessors(nmap.get(s), symbol));
					}
					
					for (State d_init : disj_inits) {
						Set<StateSet> ds = new HashSet<StateSet>();
						
						// Every successor of either D copy becomes a singleton option, which makes
						// it a disjunctive choice.
						for (State d_succ : alt.getSuccessors(dmap0.get(d_init), symbol)) {
							ds.add(new StateSet(d_succ));
						}
						
						for (State d_succ : alt.getSuccessors(dmap1.get(d_init), symbol)) {
							ds.add(new StateSet(d_succ));
						}
						
						succs_list.add(ds);
					}
					
					// The result is empty if any initial state has no option on this symbol.
					Set<StateSet> succs_set = combinations(succs_list);
					
					if (!succs_set.isEmpty()) {
						for (StateSet succs : succs_set) {
							alt.createTransition(init, (Set) succs, symbol);
						}
					} else {
						alt.createTransition(init, sink, symbol);
					}
				}
			}
			
			stagePause("Next: convert the alternating automaton to an equivalent Büchi automaton.\n");
			
			// Convert the alternating automaton to an equivalent Büchi automaton.
			
			Properties options = new Properties();
			// The converter receives this construction's own state-reduction option.
			options.setProperty(DNFNABW2NBW.O_REDUCE_STATES, getOptions().getPropertyAsBoolean(O_REDUCE_STATES));
			caut = new DNFNABW2NBW(options).convert(alt);
			fireReferenceChangedEvent();
		}
		stagePause("Finished the complementation construction.\n");
	}
	
	/**
	 * Return a set of sets, such that this set includes
	 * all possibilities of the union of each set taking from
	 * each component of given parameter.
	 * 
	 * @param xss the list of sets.
	 * @return a set of sets, such that this set includes
	 * all possibilities of the union of each set taking from
	 * each component of given parameter.
	 */
	private Set<StateSet> combinations(List<Set<StateSet>> xss) {
		// An empty list gives an empty set. For example, [{A,B},{C}] gives {A∪C, B∪C}.
		Set<StateSet> res = new HashSet<StateSet>();
		
		if (xss.size() == 1) {
			// With a single component, each of its sets is a combination.
			res.addAll(xss.get(0));
		} else if (xss.size() > 1) {
			Set<StateSet> xs = xss.get(0);
			Set<StateSet> ys = combinations(xss.subList(1, xss.size()));
			
			for (StateSet x : xs) {
				for (StateSet y : ys) {
					res.add(Sets.union(x, y));
				}
			}
			
			return res;
		}
		
		return res;
	}

	@Override
	public FSA complement() {
		// The result is cached, so repeated calls return the same automaton.
		if (caut != null) return (FSA)caut;
		
		// The acceptance set cacc is used by getState only, which means only by the direct
		// construction.
		caut = new FSA(aut.getAlphabetType(), aut.getLabelPosition());
		caut.expandAlphabet(aut.getAtomicPropositions());
		cacc = new BuchiAcc();
		caut.setAcc(cacc);
		fireReferenceChangedEvent();
		stagePause("Initialized the complement.\n");
		
		if (getOptions().getPropertyAsBoolean(O_STAGED)) {
			staged();
		} else {
			direct();
		}
		
		// Dead states are removed first, then unreachable ones.
		if (getOptions().getPropertyAsBoolean(O_REDUCE_STATES)) {
			StateReducer.removeDead(caut);
			StateReducer.removeUnreachable(caut);
			stagePause("Removed dead states.\n");
		}
		
		stagePause("Finished construction\n");
		
		return (FSA)caut;
	}

	@Override
	public Editable getIntermediateResult() {
		return caut;
	}
	
}
