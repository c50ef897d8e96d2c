package org.pelrenex.goal.core.aut.opt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.ParityAcc;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.fsa.FSA;

/**
 * Simplification of a nondeterministic parity automaton by its Rabin index.
 */

public class RabinIndex extends AbstractAlgorithm implements AutomatonOptimizer<FSA>{

	private static Logger log = Logger.getLogger(RabinIndex.class.toString());
	
	/**
	 * Find maximal essential (strongly connected) subsets w.r.t. the given
	 * StateSet.
	 * 
	 * <p>
	 * The MSCCs of the sub-automaton induced by the given states are
	 * collected and removed repeatedly until no MSCC remains.
	 * 
	 * @param aut
	 * @param p
	 * @return maximal essential subsets
	 */
	private List<StateSet> getMaximalEssentialSubsets(FSA aut, StateSet p) {
		List<StateSet> msccs = new ArrayList<>();
		FSA tmp = aut.clone();
		for (State s : tmp.getStates()) {
			// p holds states of aut: the clone's state is looked up there by its ID.
			if (!p.contains(aut.getStateByID(s.getID()))) {
				tmp.removeState(s);
			}
		}
		for (State s : tmp.getStates()) {
			// Every remaining state is made initial, so the MSCC search starts from all of them.
			tmp.addInitialState(s);
		}

		log.fine("Finding MSCCs in: " + p);
		log.fine("  Automaton states: " + new StateSet(tmp.getStates()));
		while (tmp.getStateSize() != 0) {
			Collection<StateSet> tmp_msccs = OmegaUtil.getMSCCs(tmp);
			// Stops once the remaining states hold no MSCC; without it the loop would never end.
			if (tmp_msccs.size() == 0) {
				break;
			}
			for (StateSet tmp_mscc : tmp_msccs) {
				log.fine("  MSCC: " + tmp_mscc);
				StateSet mscc = new StateSet();
				for (State s : tmp_mscc) {
					// tmp is a clone, so its states are mapped back to the states of aut by ID.
					mscc.add(aut.getStateByID(s.getID()));
				}
				msccs.add(mscc);
			}
			for (StateSet sts : tmp_msccs) {
				for (State s : sts) {
					tmp.removeState(s);
				}
			}
		}
		return msccs;
	}

	/**
	 * 
	 * @param acc
	 * @param p
	 * @return parity of given StateSet
	 */
	private int getParity(ParityAcc acc, StateSet p) {
		// Highest parity in p; 0 for an empty set.
		int max = 0;
		for (State s : p) {
			max = Math.max(max, acc.getParity(s));
		}
		return max;
	}

	/**
	 * The states of p below its highest parity, empty when all share it. Parities {1,3,2} give the
	 * states with 1 and 2.
	 */
	private StateSet getDerivative(ParityAcc acc, StateSet p) {
		StateSet derivative = new StateSet();
		int parity = getParity(acc, p);
		for (State s : p) {
			if (acc.getParity(s) < parity) {
				derivative.add(s);
			}
		}
		return derivative;
	}

	/**
	 * Convert the parity condition of automaton from min-even to max-odd, or
	 * from max-odd to min-even.
	 * 
	 * @param acc
	 */
	private void dualParityCondition(ParityAcc acc) {
		Collections.reverse(acc.get());
		if (acc.size() % 2 == 1) {
			// Odd size: [A,B,C] reverses to [C,B,A], then becomes [B,A] if C is empty, else
			// [{},C,B,A].
			if (acc.getAt(0).size() == 0) {
				acc.removeAt(0);
			} else {
				acc.addAt(new StateSet(), 0);
			}
		}
		while (acc.size() > 0 && acc.getAt(acc.size() - 1).isEmpty()) {
			acc.removeAt(acc.size() - 1);
		}
	}

	/**
	 * Find the Rabin index of the given automaton.
	 * 
	 * @param aut
	 * @param p
	 * @param acc
	 * @param accp
	 * @return Rabin index
	 */
	private int M(FSA aut, StateSet p, ParityAcc acc, Map<Integer, StateSet> accp) {
		int max = 0;
		for (StateSet mscc : getMaximalEssentialSubsets(aut, p)) {
			StateSet derivative = getDerivative(acc, mscc);
			int parity = getParity(acc, mscc);
			int m;
			if (parity == 0) {
				m = 0;
			} else {
				m = M(aut, derivative, acc, accp);
				// Keeps m of the same parity as the MSCC's parity: with parity 3, a derivative
				// result of 0 becomes 1, while 1 stays 1.
				if ((parity - m) % 2 == 1) {
					m++;
				}
			}
			log.fine("P: " + p.toString() + "\n" + "  MSCC: " + mscc.toString()
					+ "\n" + "  Parity: " + parity + "\n" + "  Derivative: "
					+ derivative.toString() + "\n" + "  m: " + m + "\n"
					+ "  Ret: " + Math.max(max, m));
			// Only the states of highest parity in the MSCC get index m here; lower ones get
			// theirs in the recursive call on the derivative.
			StateSet diff = new StateSet(mscc);
			diff.removeAll(derivative);
			StateSet acc_set = accp.get(m);
			if (acc_set == null) {
				acc_set = new StateSet();
				accp.put(m, acc_set);
			}
			acc_set.addAll(diff);

			max = Math.max(max, m);
		}
		return max;
	}

	@Override
	public void optimize(FSA aut) {
		// The NPW check runs first, so the cast to ParityAcc is reached only for parity automata;
		// either failure throws IllegalArgumentException.
		if (!OmegaUtil.isNPW(aut) || !OmegaUtil.isValidParityAcc((ParityAcc) aut.getAcc())) {
			throw new IllegalArgumentException();
		}
		ParityAcc acc = (ParityAcc) aut.getAcc();
		Map<Integer, StateSet> map = new HashMap<>();
		int index;
		appendStageMessage("Converting the parity condition from min-even to max-odd.\n");
		// M works on the max-odd form, so the condition of aut is converted in place before the
		// index is computed.
		dualParityCondition(acc);
		appendStageMessage("Computing the Rabin index.\n");
		index = M(aut, new StateSet(aut.getStates()), acc, map);
		StateSet unassigned = new StateSet(aut.getStates());
		ParityAcc accp = new ParityAcc();
		for (int i = 0; i <= index; i++) {
			StateSet assigned = map.get(i);
			if (assigned == null) {
				assigned = new StateSet();
			}
			accp.add(assigned);
			unassigned.removeAll(assigned);
		}
		// States that lie in no MSCC never get an index from M, so they go to index 0.
		accp.getAt(0).addAll(unassigned);
		appendStageMessage("Converting the parity condition from max-odd to min-even.\n");
		dualParityCondition(accp);
		aut.setAcc(accp);
		
		appendStageMessage("Finished simplification by Rabin index.\n");
	}
}
