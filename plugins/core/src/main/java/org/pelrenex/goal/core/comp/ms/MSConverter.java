/*
 * Converts an automaton that passes OmegaUtil.isNBW into an FSA with Rabin acceptance whose states
 * stand for MSTree values. Starting from a tree over the initial states, toDRW explores,
 * depth-first, one successor tree for every symbol. getState turns each new tree into a state and
 * records which Rabin pairs it belongs to. Pairs whose right set stays empty are dropped at the
 * end.
 */
package org.pelrenex.goal.core.comp.ms;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.RabinAcc;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.util.Pair;

public class MSConverter {
	
	static class NBW2DRWConverter {
		
		private final FSA nbw;
		private FSA drw;
		private RabinAcc acc;
		private Map<MSTree, MSState> map;
		/**
		 * Next state id, so ids follow the order in which trees are first seen.
		 */
		private int sid;
		
		public NBW2DRWConverter(FSA aut) {
			this.acc = new RabinAcc();
			this.map = new HashMap<MSTree, MSState>();
			this.sid = 0;
			// Transition completion is applied to the clone held in nbw, not to the automaton
			// passed in.
			this.nbw = aut.clone();
			this.nbw.completeTransitions();
		}

		/**
		 * Returns the single state for a tree, creating it the first time the tree is seen; lookup
		 * relies on MSTree equality, which compares tree strings. A new state joins the left set
		 * of pair i when name i is free in the tree, and the right set when node i is green.
		 * Requires drw and the pairs that toDRW creates first.
		 */
		public MSState getState(MSTree tree) {
			if(map.containsKey(tree)) {
				return map.get(tree);
			}
			MSState state = new MSState(sid++, tree);
			
			String tree_str = tree.toString();
			state.setDescription(tree_str);
			state.setProperty(MSTree.NAME, tree_str);
			drw.addState(state);
			map.put(tree, state);
			
			for(int i = 0; i < acc.size(); i++) {
				Pair<StateSet, StateSet> pair = acc.getAt(i);
				if(!tree.hasName(i)) {
					pair.getLeft().add(state);
				}
				if(tree.hasGreenNode(i)) {
					pair.getRight().add(state);
				}
			}

			return state;
		}
		
		public boolean containsMSTree(MSTree tree) {
			return map.keySet().contains(tree);
		}
		
		/**
		 * The steps run in this order on a clone, so the predecessor tree, already used as a map
		 * key, is never changed.
		 */
		public MSTree getSuccessor(MSTree pred, String symbol) {
			MSTree succ = pred.clone();
			succ.changeGreenToYellow();
			succ.move(symbol);
			succ.merge();
			succ.shrink();
			return succ;
		}
		
		public FSA toDRW() {
			if(drw != null) {
				return drw;
			}
			String[] alphabet = nbw.getAlphabet();
			drw = new FSA(nbw.getAlphabetType(), nbw.getLabelPosition());
			drw.expandAlphabet(nbw.getAtomicPropositions());
			// One Rabin pair per possible node name; MSTree uses the same range of four names per
			// automaton state.
			for(int i = 0; i < nbw.getStateSize() * 4; i++) {
				acc.add(new Pair<StateSet, StateSet>(new StateSet(), new StateSet()));
			}
			drw.setAcc(acc);
			MSTree tree = new MSTree(nbw, nbw.getInitialStates());
			Node root = tree.getRoot();
			boolean accepting = false;
			for(State init : nbw.getInitialStates()) {
				accepting = accepting || nbw.getAcc().contains(init);
			}
			if(accepting) {
				root.setColor(Color.YELLOW);
			} else {
				root.setColor(Color.RED);
			}
			drw.addInitialState(getState(tree));
			
			Stack<MSTree> stack = new Stack<MSTree>();
			stack.push(tree);
			while(!stack.isEmpty()) {
				MSTree pred_tree = stack.pop();
				MSState pred = getState(pred_tree);
				for(String symbol : alphabet) {
					MSTree succ_tree = getSuccessor(pred_tree, symbol);
					// Checked before getState, because getState would register the tree and so
					// hide that it is new.
					if(!containsMSTree(succ_tree)) {
						stack.push(succ_tree);
					}
					MSState succ = getState(succ_tree);
					drw.createTransition(pred, succ, symbol);
				}
			}
			for(int i = 0; i < acc.size(); i++) {
				Pair<StateSet, StateSet> pair = acc.getAt(i);
				if(pair.getRight().isEmpty()) {
					// Stepping i back rechecks the pair that slid into slot i; removing pair 1 of
					// four moves the old pair 2 into slot 1.
					acc.removeAt(i--);
				}
			}
			return drw;
		}
		
	}

	public static FSA NBW2DRW(FSA nbw) {
		if(!OmegaUtil.isNBW(nbw)) {
			throw new IllegalArgumentException(Message.onlyForFSA(BuchiAcc.class));
		}
		return new NBW2DRWConverter(nbw).toDRW();
	}

	
}
