/*
 * Builds a deterministic Rabin automaton from a nondeterministic Büchi one with Safra's
 * construction. NBW2DRWConverter explores the reachable Safra trees depth first, starting from the
 * tree over the initial states. getSuccessor derives each successor tree, and getState turns each
 * distinct tree into one state and files it into the Rabin pairs when it is created. Two options
 * add shortcuts: accepting states that loop on every symbol make a tree loop to itself, and nodes
 * whose states all lie in the succ_acc set are collapsed and marked. The public entry points
 * reject input that is not a Büchi automaton and differ only in the order of spawn and move.
 */
package org.pelrenex.goal.core.comp.safra;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.aut.Acc;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.RabinAcc;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.util.Pair;
import org.pelrenex.goal.core.util.Sets;

public class SafraConverter {
	
	public static boolean hack = false;
	
	static class NBW2DRWConverter {
		
		/**
		 * Set from aut.clone(), and completeTransitions is called on that result rather than on
		 * the caller's object.
		 */
		private final FSA nbw;
		
		/**
		 * Null until toDRW runs; after that it is the result toDRW returns on every later call.
		 */
		private FSA drw;

		private RabinAcc acc = new RabinAcc();
		
		/**
		 * Keys use SafraTree's equals and hashCode, so structurally equal trees map to one state;
		 * sid numbers the states in creation order.
		 */
		private Map<SafraTree, SafraState> map = new HashMap<SafraTree, SafraState>();
		private int sid = 0;
		
		/**
		 * When true, a successor tree moves before it spawns; otherwise it spawns first.
		 */
		private boolean modified = false;
		
		
		/**
		 * Trees that got a self-loop through the accepting-true-loop shortcut; each of them later
		 * gets its own acceptance pair.
		 */
		private Set<SafraTree> true_trees = new HashSet<SafraTree>();
		private StateSet acc_true_loops = null;
		
		private StateSet succ_acc = null;
		
		private SafraOptions options = null;
		
		
		/**
		 * Constructs a NBW2DRW converter.
		 * @param aut NBW
		 */
		public NBW2DRWConverter(FSA aut, boolean m) {
			this(aut, new SafraOptions(), m);
		}
		
		public NBW2DRWConverter(FSA aut, SafraOptions opt, boolean m) {
			this.nbw = aut.clone();
			this.modified = m;
			nbw.completeTransitions();
			this.options = opt;
		}
		
		/* one state for one safra tree. */
		public SafraState getState(SafraTree tree) {
			// acc must already hold its pairs before the first call, because a new state is filed
			// only into the pairs that exist when it is created. For pair i, the left set takes
			// states whose tree has no node named i, and the right set takes states whose tree
			// marked name i green.
			if (map.containsKey(tree)) {
				return map.get(tree);
			}
			SafraState state = new SafraState(sid++, tree);
			String tree_str = tree.toString();
			state.setDescription(tree_str);
			state.setProperty(SafraTree.NAME, tree_str);
			drw.addState(state);
			map.put(tree, state);
			/* update the acceptance */
			for (int i = 0; i < acc.size(); i++) {
				Pair<StateSet, StateSet> pair = acc.getAt(i);
				if (!tree.hasName(i)) {
					pair.getLeft().add(state);
				}
				if (tree.hasGreenNode(i)) {
					pair.getRight().add(state);
				}
			}
			return state;
		}
		
		public boolean containsSafraTree(SafraTree tree) {
			return map.keySet().contains(tree);
		}
		
		/* move to successor tree */
		public SafraTree getSuccessor(SafraTree pred, String symbol) {
			// When the shortcut applies, pred itself is returned and no step runs, which gives a
			// loop on the symbol. Otherwise the steps change a clone, so pred, already a map key,
			// keeps its hash.
			SafraTree succ = null;
			if (options.isAccTrueLoops() && 
					!Sets.intersect(pred.getRoot().getLabel(), acc_true_loops).isEmpty()) {
				succ = pred;
				true_trees.add(succ);
			}
			if (succ == null) {
				succ = pred.clone();
				if (!modified) {
					succ.spawn();
					succ.move(symbol);
				} else {
					succ.move(symbol);
					succ.spawn();
				}
				succ.merge();
				succ.shrink();
				if (options.isAllSuccessorsAccepting()) {
					addAdditionalMarking(succ);
				}
			}
			return succ;
		}
		
		/**
		 * Depth-first walk: a node whose whole label lies in succ_acc loses its descendants and
		 * has its name marked green; otherwise its children are searched. Only the name is marked,
		 * and the node's color is left unchanged.
		 */
		private void addAdditionalMarking(SafraTree tree) {
			Stack<Node> stack = new Stack<Node>();
			stack.add(tree.getRoot());
			while (!stack.isEmpty()) {
				Node parent = stack.pop();
				if (succ_acc.containsAll(parent.getLabel())) {
					for (Node child : parent.getChildren()) {
						tree.removeNode(child);
					}
					tree.addGreenNode(parent.getName());
				} else {
					stack.addAll(parent.getChildren());
				}
			}
		}
		
		/* Gets all states s such that
		 * 		s is accepting and 
		 * 		s has a self-loop on every symbol.
		 */
		private StateSet getSourceAccTrueLoops(String[] alphabet) {
			// Collects accepting states that have a self-loop on every symbol; the inner loop
			// stops at the first symbol without a self-loop.
			StateSet set = new StateSet();
			for (State s : nbw.getStates()) {
				boolean acc_true_loop = nbw.getAcc().contains(s);
				for (int i = 0; i < alphabet.length && acc_true_loop; i++) {
					if (!nbw.getSuccessors(s, alphabet[i]).contains(s)) {
						acc_true_loop = false;
					}
				}
				if (acc_true_loop) {
					set.add(s);
				}
			}
			return set;
		}
		
		/**
		 * True if every state is accepting, or if exactly one is not and that one has no
		 * self-loop; e.g. {p, q} with p accepting and q non-accepting and not looping on itself
		 * gives true.
		 */
		private boolean isAllAcceptingMSCC(StateSet mscc) {
			Acc<?> acc = nbw.getAcc();
			int num_non_accepting = 0;
			State last_non_accepting = null;
			for (State state : mscc) {
				if (!acc.contains(state)) {
					num_non_accepting++;
					last_non_accepting = state;
				}
			}
			if (num_non_accepting == 0) {
				return true;
			} else if (num_non_accepting == 1) {
				if (!nbw.getSuccessors(last_non_accepting)
						.contains(last_non_accepting)) {
					return true;
				}
			}
			return false;
		}
		
		/**
		 * Starts from every MSCC that passes isAllAcceptingMSCC, then adds any predecessor whose
		 * successors are all already in the set or accepting. The outer loop repeats until a full
		 * pass adds nothing, since a state rejected early may qualify after later additions.
		 */
		private StateSet getSuccAcc() {
			StateSet set = new StateSet();
			Acc<?> acc = nbw.getAcc();
			for (StateSet mscc : OmegaUtil.getMSCCs(nbw)) {
				if (isAllAcceptingMSCC(mscc)) {
					set.addAll(mscc);
				}
			}
			int size;
			do {
				size = set.size();
				Stack<State> unvisited = new Stack<State>();
				unvisited.addAll(set);
				while (!unvisited.isEmpty()) {
					State state = unvisited.pop();
					for (State pred : nbw.getPredecessors(state)) {
						if (set.contains(pred)) {
							continue;
						}
						boolean ok = true;
						for (State succ : nbw.getSuccessors(pred)) {
							if (!set.contains(succ) && !acc.contains(succ)) {
								ok = false;
								break;
							}
						}
						if (ok) {
							unvisited.add(pred);
							set.add(pred);
						}
					}
				}
			} while (set.size() != size);
			return set;
		}
		
		/**
		 * Returns the converted deterministic Rabin word automaton from
		 * the non-deterministic Buchi word automaton.
		 * @return DRW
		 */
		public FSA toDRW() {
			// The order of steps matters: the option sets are computed before the exploration uses
			// them, and acc gets 2n empty pairs, one for each possible tree name, before getState
			// is first called.
			if (drw != null) { 
				return drw;
			}
			
			String[] alphabet = nbw.getAlphabet();
			
			if (options.isAccTrueLoops()) {
				acc_true_loops = getSourceAccTrueLoops(alphabet);
			}
			
			if (options.isAllSuccessorsAccepting()) {
				succ_acc = getSuccAcc();
			}
			
			/* Create the target automaton and the acceptance pairs. */
			drw = new FSA(nbw.getAlphabetType(), nbw.getLabelPosition());
			drw.expandAlphabet(nbw.getAtomicPropositions());
			for (int i = 0; i < nbw.getStateSize() * 2; i++) {
				acc.add(new Pair<StateSet, StateSet>(
						new StateSet(), new StateSet()));
			}
			drw.setAcc(acc);
			
			SafraTree tree = new SafraTree(nbw, nbw.getInitialStates());
			drw.addInitialState(getState(tree));
			
			Stack<SafraTree> stack = new Stack<SafraTree>();
			stack.push(tree);
			
			while (!stack.isEmpty()) {
				SafraTree pred_tree = stack.pop();
				SafraState pred = getState(pred_tree);
				for (String symbol : alphabet) {
					SafraTree succ_tree = getSuccessor(pred_tree, symbol);
					
					// The check must come before getState, because getState registers the tree, so
					// each new tree is pushed at most once.
					if (!containsSafraTree(succ_tree)) {
						stack.push(succ_tree);
					}
					
					SafraState succ = getState(succ_tree);
					drw.createTransition(pred, succ, symbol);
					
				}
			}
			
			/* Remove all empty accepting pairs. */
			for (int i = 0; i < acc.size(); i++) {
				Pair<StateSet, StateSet> pair = acc.getAt(i);
				if (pair.getRight().isEmpty()) {
					// A pair whose right set is empty is dropped; i-- rechecks the same index,
					// since removal shifts the later pairs left.
					acc.removeAt(i--);
				}
			}
			
			// Each tree that loops through the shortcut adds a pair with an empty left set and
			// that tree's state alone on the right.
			if (options.isAccTrueLoops()) {
				for (SafraTree true_tree : true_trees) {
					acc.add(new Pair<StateSet, StateSet>(
							new StateSet(), StateSet.create(getState(true_tree))));
				}
			}
			
			return drw;
		}
		
	}
	
	/**
	 * Converts a non-deterministic Buchi word automaton
	 * to a deterministic Rabin word automaton
	 * using Safra's construction.
	 * 
	 * @param nbw NBW
	 * @return DRW
	 * @throws IllegalArgumentException If <code>nbw</code> is not a NBW.
	 */
	public static FSA NBW2DRW(FSA nbw, SafraOptions options) {
		// Unmodified construction: spawn comes before move.
		if (!OmegaUtil.isNBW(nbw)) {
			throw new IllegalArgumentException(Message.onlyForFSA(BuchiAcc.class));
		}
		return new NBW2DRWConverter(nbw, options, false).toDRW();
	}
	
	public static FSA NBW2DRW(FSA nbw) {
		if (!OmegaUtil.isNBW(nbw)) {
			throw new IllegalArgumentException(Message.onlyForFSA(BuchiAcc.class));
		}
		return new NBW2DRWConverter(nbw, false).toDRW();
	}
		
	/**
	 * Converts a non-deterministic Buchi word automaton
	 * to a deterministic Rabin word automaton
	 * using Safra's construction (Modified version).
	 * 
	 * @param nbw NBW
	 * @return DRW
	 * @throws IllegalArgumentException If <code>nbw</code> is not a NBW.
	 */
	public static FSA ModifiedNBW2DRW(FSA nbw, SafraOptions options) {
		// Modified construction: move comes before spawn.
		if (!OmegaUtil.isNBW(nbw)) {
			throw new IllegalArgumentException(Message.onlyForFSA(BuchiAcc.class));
		}
		return new NBW2DRWConverter(nbw, options, true).toDRW();
	}
	
	public static FSA ModifiedNBW2DRW(FSA nbw) {
		if (!OmegaUtil.isNBW(nbw)) {
			throw new IllegalArgumentException(Message.onlyForFSA(BuchiAcc.class));
		}
		return new NBW2DRWConverter(nbw, true).toDRW();
	}
	
}
