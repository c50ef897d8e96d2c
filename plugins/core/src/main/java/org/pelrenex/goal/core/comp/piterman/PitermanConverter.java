/*
 * Builds a deterministic parity automaton from a Büchi automaton. A stack-driven search starts at
 * the compact Safra tree of the initial states, computes each tree's successor for every symbol,
 * and gives each distinct tree exactly one state. Each state is filed into the parity set indexed
 * by its tree's parity. After exploration, adjacent pairs of empty sets and trailing empty sets
 * are removed.
 */
package org.pelrenex.goal.core.comp.piterman;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.ParityAcc;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.fsa.FSA;

/**
 * Builds a deterministic parity automaton from an NBW by exploring every compact Safra tree
 * reachable from the tree of the initial states.
 */
public class PitermanConverter {

	static class NBW2DPWConverter {
		private final FSA nbw;
		private FSA dpw;

		private ParityAcc acc = new ParityAcc();

		private Map<CompactSafraTree, PitermanState> map = new HashMap<CompactSafraTree, PitermanState>();

		private int sid = 0;

		public NBW2DPWConverter(FSA aut) {
			// Completes transitions on a clone, not on the caller's automaton.
			this.nbw = aut.clone();
			nbw.completeTransitions();
		}

		/**
		 * Returns the state stored for an equal tree; otherwise it numbers a new state from sid,
		 * adds it to the output and files it under its tree's parity. dpw and the parity sets must
		 * already exist, which toDPW ensures.
		 */
		public PitermanState getState(CompactSafraTree tree) {
			if (map.containsKey(tree)) {
				return map.get(tree);
			}

			// create new state
			PitermanState state = new PitermanState(sid++, tree);
			String str = tree.toString();
			state.setDescription(str);
			state.setProperty("compactsafratree", str);
			dpw.addState(state);

			map.put(tree, state);
			acc.getAt(tree.getParity()).add(state);

			return state;
		}

		public boolean containsCompactSafraTree(CompactSafraTree tree) {
			return map.keySet().contains(tree);
		}

		public CompactSafraTree getSuccessor(CompactSafraTree pred,
				String symbol) {
			CompactSafraTree succ = pred.clone();

			succ.move(symbol);

			succ.spawn();

			succ.merge();

			succ.shrink();

			return succ;
		}

		public FSA toDPW() {
			if (dpw != null)
				return dpw;

			String[] alphabet = nbw.getAlphabet();

			dpw = new FSA(nbw.getAlphabetType(), nbw.getLabelPosition());
			dpw.expandAlphabet(nbw.getAtomicPropositions());

			// Reserves two empty parity sets per input state before any state is filed, since
			// getState looks up a set by the tree's parity.
			for (int i = 0; i < nbw.getStateSize() * 2; i++) {
				acc.add(new StateSet());
			}

			dpw.setAcc(acc);

			CompactSafraTree tree = new CompactSafraTree(nbw,
					nbw.getInitialStates());
			dpw.addInitialState(getState(tree));

			Stack<CompactSafraTree> stack = new Stack<CompactSafraTree>();
			stack.push(tree);

			while (!stack.isEmpty()) {
				CompactSafraTree pred_tree = stack.pop();
				PitermanState pred = getState(pred_tree);

				for (String symbol : alphabet) {
					CompactSafraTree succ_tree = getSuccessor(pred_tree, symbol);

					// Membership must be checked before getState is called, because getState
					// registers the tree and would hide that it is new.
					if (!containsCompactSafraTree(succ_tree)) {
						stack.push(succ_tree);
					}

					PitermanState succ = getState(succ_tree);
					dpw.createTransition(pred, succ, symbol);
				}
			}

			// Drops each adjacent pair of empty sets, which keeps the parity of every later index,
			// then steps back to recheck the same index; for example, [A, empty, empty, B] becomes
			// [A, B].
			for (int i = 0; i < acc.size() - 2; i++) {
				if (acc.getAt(i).isEmpty() && acc.getAt(i + 1).isEmpty()) {
					acc.removeAt(i + 1);
					acc.removeAt(i);

					i--;
				}
			}

			// Then removes trailing empty sets from the top.
			for (int i = acc.size() - 1; i >= 0 && acc.getAt(i).isEmpty(); i--) {
				acc.removeAt(i);
			}

			return dpw;
		}
	}

	/**
	 * Computes a DPW from an NBW
	 * 
	 * @param nbw
	 *            input NBW
	 * @return a deterministic parity w-automaton
	 */
	public static FSA NBW2DPW(FSA nbw) {
		if (!OmegaUtil.isNBW(nbw)) {
			throw new IllegalArgumentException(
					Message.onlyForFSA(BuchiAcc.class));
		}

		NBW2DPWConverter converter = new NBW2DPWConverter(nbw);
		return converter.toDPW();
	}
}
