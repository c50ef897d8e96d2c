/*
 * Checks whether one finite-state automaton simulates another, with the second automaton
 * simulating the first. The constructor requires both automata to share alphabet type, label
 * position and acceptance-condition class. It then completes their transitions and caches
 * per-symbol successor and predecessor maps, which the protected lookup helpers read. The direct
 * and reverse relations start empty; isSimulated asks whether each initial state of aut1 is
 * directly simulated by some initial state of aut2. Static helpers build boolean matrices indexed
 * [i][j] over states1 × states2 for label and acceptance compatibility.
 */
package org.pelrenex.goal.core.aut.opt;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.pelrenex.goal.core.aut.AbstractNBWLikeAcc;
import org.pelrenex.goal.core.aut.AbstractNGBWLikeAcc;
import org.pelrenex.goal.core.aut.AbstractNRWLikeAcc;
import org.pelrenex.goal.core.aut.Acc;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.util.BinaryMap;
import org.pelrenex.goal.core.util.HashSet;
import org.pelrenex.goal.core.util.Relation;

public abstract class AbstractSimulation2 implements Simulation2 {

	/**
	 * Stored and exposed through isFair; the two-argument constructor sets it to true, and no
	 * other code here reads it.
	 */
	protected final boolean fair;

	protected final FSA aut1;
	protected final FSA aut2;

	/**
	 * Never null after construction, and both share one runtime class, as the constructor checks.
	 */
	protected final Acc<?> acc1;
	protected final Acc<?> acc2;

	/**
	 * Taken from aut1 only.
	 */
	protected final String[] alphabet;

	/**
	 * Pairs (s1, s2) read by isDirectSimulated, with rsr playing the same role for
	 * isReverseSimulated; both start empty and no method here adds pairs.
	 */
	protected Relation<State> dsr = new Relation<State>();
	protected Relation<State> rsr = new Relation<State>();

	/**
	 * Built once in the constructor after completeTransitions and keyed by (state, symbol); the
	 * getSuccessors and getPredecessors helpers read only these maps.
	 */
	protected BinaryMap<State, String, StateSet> successor_map1;
	protected BinaryMap<State, String, StateSet> predecessor_map1;
	protected BinaryMap<State, String, StateSet> successor_map2;
	protected BinaryMap<State, String, StateSet> predecessor_map2;

	/**
	 * Delegates with fair set to true.
	 */
	public AbstractSimulation2(FSA aut1, FSA aut2) {
		this(aut1, aut2, true);
	}

	public AbstractSimulation2(FSA aut1, FSA aut2, boolean fair) {
		this.fair = fair;

		this.aut1 = aut1;
		this.aut2 = aut2;

		acc1 = aut1.getAcc();
		acc2 = aut2.getAcc();

		// All compatibility checks run before completeTransitions, so a mismatched pair throws
		// IllegalArgumentException before either automaton is modified.
		if ( aut1.getAlphabetType() != aut2.getAlphabetType() ) {
			throw new IllegalArgumentException(
				"The alphabet type is required to be the same.");
		}

		if ( aut1.getLabelPosition() != aut2.getLabelPosition() ) {
			throw new IllegalArgumentException(
				"The label position is required to be the same.");
		}

		if ( acc1 == null || acc2 == null ) {
			throw new IllegalArgumentException(
				"The acceptance condition is unknown.");
		}

		// isFairStateSimulated casts the second condition to the type found on the first, so both
		// conditions must have the same concrete class.
		if ( !acc1.getClass().equals(acc2.getClass()) ) {
			throw new IllegalArgumentException(
				"The acceptance condition is required to be the same.");
		}

		alphabet = aut1.getAlphabet();

		// The symbol checks compare labels, so each label must be one full symbol.
		aut1.completeTransitions();
		aut2.completeTransitions();

		// Dumped after completion, so the maps reflect the completed transitions rather than the
		// input ones.
		successor_map1 = aut1.dumpSuccessorMap();
		predecessor_map1 = aut1.dumpPredecessorMap();
		successor_map2 = aut2.dumpSuccessorMap();
		predecessor_map2 = aut2.dumpPredecessorMap();

	}

	public FSA getAutomaton1() {
		return aut1;
	}

	public FSA getAutomaton2() {
		return aut2;
	}

	protected String[] getAlphabet() {
		return alphabet;
	}

	public boolean isFair() {
		return fair;
	}

	@Override
	public boolean isDirectSimulated(State s1, State s2) {
		return dsr.hasRelation(s1, s2);
	}

	@Override
	public boolean isReverseSimulated(State s1, State s2) {
		return rsr.hasRelation(s1, s2);
	}

	/**
	 * For example, with aut1 initial states {p} and aut2 initial states {q1, q2}, the result is
	 * true only if dsr holds (p, q1) or (p, q2); it is true when aut1 has no initial states, and
	 * false when aut1 has some but aut2 has none.
	 */
	@Override
	public boolean isSimulated() {
		for ( State init1 : aut1.getInitialStates() ) {
			boolean simulated = false;
			for ( State init2 : aut2.getInitialStates() ) {
				if ( isDirectSimulated(init1, init2) ) {
					simulated = true;
					break;
				}
			}
			if ( !simulated ) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Sets bs[i][j] when every label leaving states1[i] also leaves states2[j]; for example, {a,
	 * b} against {a, b, c} gives true, and the reverse pairing gives false. A state with no
	 * outgoing transitions has an empty set, so its whole row is true.
	 */
	public static boolean[][] getDirectTransitionSymbolSimulation(
		FSA aut1, State[] states1, FSA aut2, State[] states2) {
		boolean[][] bs = new boolean[states1.length][states2.length];

		// Label sets are collected once per state so that the n × m comparison loop does not
		// rescan transitions.
		List<Set<String>> symbols1 = new ArrayList<Set<String>>();
		for ( int i = 0; i < states1.length; i++ ) {
			Set<String> set = new HashSet<String>();
			for ( Transition tran : aut1
				.getTransitionsFromState(states1[i]) ) {
				set.add(tran.getLabel());
			}
			symbols1.add(set);
		}

		List<Set<String>> symbols2 = new ArrayList<Set<String>>();
		for ( int i = 0; i < states2.length; i++ ) {
			Set<String> set = new HashSet<String>();
			for ( Transition tran : aut2
				.getTransitionsFromState(states2[i]) ) {
				set.add(tran.getLabel());
			}
			symbols2.add(set);
		}

		for ( int i = 0; i < states1.length; i++ ) {
			for ( int j = 0; j < states2.length; j++ ) {
				bs[i][j] = symbols2.get(j).containsAll(symbols1.get(i));
			}
		}

		return bs;
	}

	/**
	 * Same as the direct version, but it compares labels on incoming transitions.
	 */
	public static boolean[][] getReverseTransitionSymbolSimulation(
		FSA aut1, State[] states1, FSA aut2, State[] states2) {
		boolean[][] bs = new boolean[states1.length][states2.length];

		List<Set<String>> symbols1 = new ArrayList<Set<String>>();
		for ( int i = 0; i < states1.length; i++ ) {
			Set<String> set = new HashSet<String>();
			for ( Transition tran : aut1.getTransitionsToState(states1[i]) ) {
				set.add(tran.getLabel());
			}
			symbols1.add(set);
		}

		List<Set<String>> symbols2 = new ArrayList<Set<String>>();
		for ( int i = 0; i < states2.length; i++ ) {
			Set<String> set = new HashSet<String>();
			for ( Transition tran : aut2.getTransitionsToState(states2[i]) ) {
				set.add(tran.getLabel());
			}
			symbols2.add(set);
		}

		for ( int i = 0; i < states1.length; i++ ) {
			for ( int j = 0; j < states2.length; j++ ) {
				bs[i][j] = symbols2.get(j).containsAll(symbols1.get(i));
			}
		}
		return bs;
	}

	public static boolean[][] getStateSymbolSimulation(
		FSA aut1, State[] states1, FSA aut2, State[] states2) {
		boolean[][] bs = new boolean[states1.length][states2.length];
		AlphabetType type = aut1.getAlphabetType();
		for ( int i = 0; i < states1.length; i++ ) {
			for ( int j = 0; j < states2.length; j++ ) {
				// The argument order is swapped here: states2[j] comes first and states1[i]
				// second.
				bs[i][j] = AbstractSimulation.isStateSymbolSimulated(type,
					states2[j], states1[i]);
			}
		}
		return bs;
	}

	public static boolean[][] getFairSimulation(
		FSA aut1, State[] states1, FSA aut2, State[] states2) {
		boolean[][] bs = new boolean[states1.length][states2.length];
		for ( int i = 0; i < states1.length; i++ ) {
			for ( int j = 0; j < states2.length; j++ ) {
				bs[i][j] = isFairStateSimulated(aut1, states1[i], aut2,
					states2[j]);
			}
		}
		return bs;
	}

	/**
	 * Requires aut2's condition to be of the same kind as aut1's, otherwise the cast throws
	 * ClassCastException. For a Büchi-like condition, an accepting s1 requires an accepting s2; a
	 * non-accepting s1 gives true whatever s2 is.
	 */
	public static boolean isFairStateSimulated(FSA aut1, State s1, FSA aut2,
		State s2) {
		boolean b = true;

		Acc<?> aut_acc1 = aut1.getAcc();
		Acc<?> aut_acc2 = aut2.getAcc();
		if ( aut_acc1 instanceof AbstractNBWLikeAcc ) { // handle NBW-like
			// acceptance condition
			AbstractNBWLikeAcc<?> acc1 = (AbstractNBWLikeAcc<?>) aut_acc1;
			AbstractNBWLikeAcc<?> acc2 = (AbstractNBWLikeAcc<?>) aut_acc2;
			b = !acc1.contains(s1) || acc2.contains(s2);
		} else if ( aut_acc1 instanceof AbstractNGBWLikeAcc ) {// handle NGBW-like
			// acceptance condition
			AbstractNGBWLikeAcc<?> acc1 = (AbstractNGBWLikeAcc<?>) aut_acc1;
			AbstractNGBWLikeAcc<?> acc2 = (AbstractNGBWLikeAcc<?>) aut_acc2;
			// Generalized case: each index i of aut1's sets is checked against the same index in
			// aut2; the loop stops as soon as one implication fails.
			for ( int i = 0; i < acc1.size() && b; i++ ) {
				b = b && (!acc1.containsAt(s1, i) || acc2.containsAt(s2, i));
			}
		} else if ( aut_acc1 instanceof AbstractNRWLikeAcc == true ) {// handle NRW-like acceptance
			// condition
			AbstractNRWLikeAcc<?> acc1 = (AbstractNRWLikeAcc<?>) aut_acc1;
			AbstractNRWLikeAcc<?> acc2 = (AbstractNRWLikeAcc<?>) aut_acc2;
			// Rabin-like case: for every pair index, membership in the left component and in the
			// right component must each carry over from s1 to s2.
			for ( int i = 0; i < acc1.size() && b; i++ ) {
				b = b && (!acc1.leftContainsAt(s1, i) || acc2
					.leftContainsAt(s2, i));
				b = b && (!acc1.rightContainsAt(s1, i) || acc2
					.rightContainsAt(s2, i));
			}
		} else {
			// Any other acceptance kind yields false for every pair of states.
			b = false;
		}
		return b;
	}

	protected StateSet getSuccessors1(State state, String symbol) {
		return successor_map1.get(state, symbol);
	}

	protected StateSet getSuccessors2(State state, String symbol) {
		return successor_map2.get(state, symbol);
	}

	protected StateSet getSuccessors1(State state) {
		return successor_map1.get(state, "");
	}

	protected StateSet getSuccessors2(State state) {
		return successor_map2.get(state, "");
	}

	/**
	 * Unions the per-state entries into a fresh StateSet, so an empty input set gives an empty
	 * result.
	 */
	protected StateSet getSuccessors1(Set<State> set, String symbol) {
		StateSet states = new StateSet();
		for ( State s : set ) {
			states.addAll(successor_map1.get(s, symbol));
		}
		return states;
	}

	protected StateSet getSuccessors2(Set<State> set, String symbol) {
		StateSet states = new StateSet();
		for ( State s : set ) {
			states.addAll(successor_map2.get(s, symbol));
		}
		return states;
	}

	protected StateSet getSuccessors1(Set<State> set) {
		return getSuccessors1(set, "");
	}

	protected StateSet getSuccessors2(Set<State> set) {
		return getSuccessors2(set, "");
	}

	protected StateSet getPredecessors1(State state, String symbol) {
		return predecessor_map1.get(state, symbol);
	}

	protected StateSet getPredecessors2(State state, String symbol) {
		return predecessor_map2.get(state, symbol);
	}

	protected StateSet getPredecessors1(State state) {
		return predecessor_map1.get(state, "");
	}

	protected StateSet getPredecessors2(State state) {
		return predecessor_map2.get(state, "");
	}

	/**
	 * Predecessor counterpart of the set-based successor union above, reading predecessor_map1
	 * instead.
	 */
	protected StateSet getPredecessors1(Set<State> set, String symbol) {
		StateSet states = new StateSet();
		for ( State s : set ) {
			states.addAll(predecessor_map1.get(s, symbol));
		}
		return states;
	}

	protected StateSet getPredecessors2(Set<State> set, String symbol) {
		StateSet states = new StateSet();
		for ( State s : set ) {
			states.addAll(predecessor_map2.get(s, symbol));
		}
		return states;
	}

	protected StateSet getPredecessors1(Set<State> set) {
		return getPredecessors1(set, "");
	}

	protected StateSet getPredecessors2(Set<State> set) {
		return getPredecessors2(set, "");
	}
}
