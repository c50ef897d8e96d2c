package org.pelrenex.goal.core.aut.fsa;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.pelrenex.goal.core.aut.ClassicAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.util.HashSet;

/**
 * Implementation of the minimization operator for a classical nondeterministic finite automaton (NFA)
 * 
 */

public class Minimization {
	/**
	 * The classical minimization by pairwise refinement, as {@link #minimize(FSA)}.
	 */
	public static FSA minimizeByClassical(FSA fa) {
		return minimize(fa);
	}

	/**
	 * Hopcroft's minimization. The states of the complete DFW of fa are partitioned, starting from
	 * the accepting and the other states; a block is split by the predecessors, on a symbol, of a
	 * splitter block, and of the two halves of a block that is no splitter yet the smaller one
	 * becomes a splitter. The blocks left are the states of the result.
	 */
	public static FSA minimizeByHopcroft(FSA fa) {
		if (!OmegaUtil.isNFW(fa)) {
			throw new IllegalArgumentException(
					"The minimization operation only supports automata with Classic acceptance condition.");
		}
		FSA dfa = Determinization.toDFW(fa);
		StateSet accepting = ((ClassicAcc) dfa.getAcc()).get();
		String[] alphabet = dfa.getAlphabet();

		List<StateSet> partition = new ArrayList<StateSet>();
		StateSet rejecting = new StateSet(dfa.getStates());
		rejecting.removeAll(accepting);
		for (StateSet block : new StateSet[] { new StateSet(accepting), rejecting }) {
			if (!block.isEmpty()) {
				partition.add(block);
			}
		}
		List<StateSet> splitters = new ArrayList<StateSet>(partition);
		while (!splitters.isEmpty()) {
			StateSet splitter = splitters.remove(0);
			for (String symbol : alphabet) {
				StateSet pre = dfa.getPredecessors(splitter, symbol);
				for (StateSet block : new ArrayList<StateSet>(partition)) {
					StateSet in = new StateSet(block);
					in.retainAll(pre);
					StateSet out = new StateSet(block);
					out.removeAll(pre);
					if (in.isEmpty() || out.isEmpty()) {
						continue;
					}
					partition.remove(block);
					partition.add(in);
					partition.add(out);
					if (splitters.remove(block)) {
						splitters.add(in);
						splitters.add(out);
					} else {
						splitters.add(in.size() <= out.size() ? in : out);
					}
				}
			}
		}

		FSA mdfa = new FSA(dfa.getAlphabetType(), dfa.getLabelPosition());
		ClassicAcc acc = new ClassicAcc();
		mdfa.setAcc(acc);
		mdfa.expandAlphabet(dfa.getAtomicPropositions());
		HashMap<State, State> s2s = new HashMap<State, State>();
		for (StateSet block : partition) {
			State newState = mdfa.createState();
			for (State old : block) {
				s2s.put(old, newState);
			}
			if (block.contains(dfa.getInitialState())) {
				mdfa.addInitialState(newState);
			}
			if (accepting.contains(block.first())) {
				acc.get().add(newState);
			}
		}
		// The members of a block have their successors in the same blocks, so one member's
		// transitions are copied.
		for (StateSet block : partition) {
			for (Transition tr : dfa.getTransitionsFromState(block.first())) {
				mdfa.createTransition(s2s.get(block.first()), s2s.get(tr.getToState()), tr.getLabel());
			}
		}
		return mdfa;
	}

	/**
	 * Works only on classic acceptance. The input is determinized and completed, then equivalent
	 * states are merged by pairwise refinement.
	 */
	public static FSA minimize(FSA fa) {
		if (!OmegaUtil.isNFW(fa)) {
			throw new IllegalArgumentException(
					"The minimization operation only supports automata with Classic acceptance condition.");
		}
		/*determinize the NFA*/
		FSA dfa = Determinization.toDFW(fa);
		/*make it completed*/
		dfa.completeTransitions();
		/*place all states in an array list "oldStates"*/
		ArrayList<State> oldStates = new ArrayList<State>();
		StateSet oldACC = ((ClassicAcc) dfa.getAcc()).get();
		for (State s : dfa.getStates()) {
			oldStates.add(s);
		}
		/*number of old states*/
		int numOfOldStates = oldStates.size();
		
		/* initialize equivalance group */
		HashSet<String> group = new HashSet<String>();
		for (int i = 0; i < numOfOldStates; i++) {
			for (int j = 0; j <= i; j++) {
				if (oldACC.contains(oldStates.get(i))) {
					if (oldACC.contains(oldStates.get(j))) {
						group.add(new StringBuilder().append(i).append(",").append(j).toString());
					}
				} else {
					if (!oldACC.contains(oldStates.get(j))) {
						group.add(new StringBuilder().append(i).append(",").append(j).toString());
					}
				}
			}
		}
		/*compute the group of minimized states*/
		boolean flag = true;
		// Repeats full sweeps until one sweep removes no pair.
		while (flag == true) {
			flag = false;
			for (int i = 0; i < numOfOldStates; i++) {
				for (int j = 0; j < i; j++) {
					if (group.contains(new StringBuilder().append(i).append(",").append(j)
							.toString())) {
						flag = flag || updateGroup(dfa, oldStates, i, j, group);
					}
				}
			}
		}
		/*create a minimized dfa*/
		FSA mdfa = new FSA(dfa.getAlphabetType(), dfa.getLabelPosition());
		ClassicAcc acc = new ClassicAcc();
		mdfa.setAcc(acc);
		mdfa.expandAlphabet(dfa.getAtomicPropositions());
		State newState;
		StateSet newACC = acc.get();
		boolean[] markOldState = new boolean[numOfOldStates];
		Arrays.fill(markOldState, false);
		ArrayList<State> newStates = new ArrayList<State>();
		HashMap<State, State> s2s = new HashMap<State, State>();
		int numOfNewStates = 0;
		// Each unmarked state i represents its class. Every j >= i with "j,i" still in group maps
		// to it, including i itself through "i,i".
		for (int i = 0; i < numOfOldStates; i++) {
			if (!markOldState[i]) {
				newState = mdfa.createState();
				numOfNewStates++;
				newStates.add(newState);
				for (int j = i; j < numOfOldStates; j++) {
					if (group.contains(new StringBuilder().append(j).append(",").append(i)
							.toString())) {
						State old = oldStates.get(j);
						s2s.put(old, newState);
						if (dfa.getInitialState().equals(old)) {
							mdfa.addInitialState(newState);
						}
						// A merged state is accepting if any member is accepting.
						if (oldACC.contains(old) && !newACC.contains(newState)) {
							newACC.add(newState);
						}
						markOldState[j] = true;
					}
				}
			}
		}
		
		boolean[] markNewState = new boolean[numOfNewStates];
		Arrays.fill(markNewState, false);
		// Only one member per class has its transitions copied. In a refined complete DFA, every
		// member's successors fall in the same classes.
		for (State oldSt : oldStates) {
			State newSt = s2s.get(oldSt);
			int i = newStates.indexOf(newSt);
			if (!markNewState[i]) {
				markNewState[i] = true;
				for (Transition tr : dfa.getTransitionsFromState(oldSt)) {
					State to = s2s.get(tr.getToState());
					mdfa.createTransition(newSt, to, tr.getLabel());
				}
			}
		}
		/*return the minimized dfa*/
		return mdfa;
	}

	/**
	 * Removes pair "i,j" and returns true when some label leads the two states to successors not
	 * paired in group in either order.
	 */
	private static boolean updateGroup(FSA dfa, ArrayList<State> oldStates, int i, int j,
			HashSet<String> group) {
		boolean flag = false;
		State StateI = oldStates.get(i);
		State StateJ = oldStates.get(j);
		int si = 0;
		int sj = 0;
		/* get alphabet from dfa */
		List<String> labels = Arrays.asList(dfa.getAlphabet());

		// The DFA is complete, so each label matches exactly one transition and the first match is
		// taken.
		for (String label : labels) {
			for (Transition tran : dfa.getTransitionsFromState(StateI)) {
				if (label.compareTo(((FSATransition) tran).getLabel()) == 0) {
					si = oldStates.indexOf(tran.getToState());
					break;
				}
			}
			for (Transition tran : dfa.getTransitionsFromState(StateJ)) {
				if (label.compareTo(((FSATransition) tran).getLabel()) == 0) {
					sj = oldStates.indexOf(tran.getToState());
					break;
				}
			}
			if (!group.contains(new StringBuilder().append(si).append(",").append(sj).toString())
					&& !group.contains(new StringBuilder().append(sj).append(",").append(si).toString())) {
				group.remove(new StringBuilder().append(i).append(",").append(j).toString());
				flag = true;
				break;
			}
		}
		return flag;
	}
}
