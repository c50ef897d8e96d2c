package org.pelrenex.goal.core.comp.safra;

import java.util.HashSet;
import java.util.Set;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.aut.Containment;
import org.pelrenex.goal.core.aut.ContainmentResult;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.InputSequence;
import org.pelrenex.goal.core.comp.AbstractOnTheFlyContainment;

/**
 * Safra's Algorithm Containment(Universality, Equivalence) Algorithm.
 * <br><br>
 * The containment is checked on the fly on the product of the first automaton
 * and the Safra trees of the second automaton. Each product state carries a
 * Safra tree together with the sets I and J of names used to track the
 * Rabin acceptance condition.
 */
public class SafraContainment extends AbstractAlgorithm 
								implements Containment<FSA, FSA, InputSequence>{
	
	class SafraContainmentImpl extends AbstractOnTheFlyContainment<SafraContainmentState> {
		private int rabin_acc_size;

		public SafraContainmentImpl(FSA aut1, FSA aut2, SafraContainmentOptions o) {
			super(aut1, aut2, o);
			setRandomSearch(o.isRandom());
			setPreSimulation(o.isPreSimulationOpt());
			setSimulation(o.isSimulationOpt());
			setMaximizeAcceptanceSet(o.isMaxAcc());
		}
		
		protected boolean isIsomorphic(SafraTree tree1, SafraTree tree2) {
			return isIsomorphic(tree1.getRoot(), tree2.getRoot());
		}
		
		/**
		 * Checking if the two safra trees are isomorphic.
		 * <br>
		 * If two safra trees' labels and children are all equivalent to each other,
		 * then those two trees are isomorphic.
		 * @param n1 The first root of safra tree.
		 * @param n2 The second root of safra tree.
		 * 
		 */
		protected boolean isIsomorphic(Node n1, Node n2){
			if(!n1.getLabel().containsAll(n2.getLabel())){
				return false;
			}
			if(!n2.getLabel().containsAll(n1.getLabel())){
				return false;
			}
			// Children are compared pairwise by position, so trees with the same children in a
			// different order count as not isomorphic.
			Node[] children1 = n1.getChildren().toArray(new Node[0]);
			Node[] children2 = n2.getChildren().toArray(new Node[0]);
			if(children1.length != children2.length){
				return false;
			}
			for(int i = 0; i < children1.length; i++){
				Node c1 = children1[i];
				Node c2 = children2[i];
				if(!isIsomorphic(c1, c2)){
					return false;
				}
			}
			return true;
		}

		@Override
		protected boolean isState2Accepting(SafraContainmentState state) {
			return state.isAccepting();
		}		
		
		@Override
		protected void afterPreprocess() {
			// Taken from aut2 as it stands after preprocessing.
			rabin_acc_size = aut2.getStateSize() * 2;
		}
		
		@Override
		protected boolean isInfinite(SafraContainmentState state) {
			return state.isInfinite();
		}
		
		@Override
		protected StateSet getStateSet(SafraContainmentState state) {
			return state.getTree().getRoot().getLabel();
		}
		
		@Override
		protected SafraContainmentState[] getInitialStates() {
			SafraTree init_tree = new SafraTree(aut2, aut2.getInitialStates());
			return new SafraContainmentState[]{new SafraContainmentState(init_tree, null, null)};
		}		
		
		/**
		 * Calculate the next states
		 * <br><br>
		 * The next Safra tree is computed from the tree of the given state
		 * (spawn and move, in the order given by the modified flag, then merge
		 * and shrink). For a finite state, both a finite successor and an
		 * infinite successor with empty I and J are generated. For an infinite
		 * state, I and J are extended with the names that were green or absent
		 * in the previous tree.
		 * @param pred the previous state.
		 * @param symbol The next input symbol in the alphabet set.
		 * @return The next reachable safra tree states based on the given pred and symbol. 
		 */
		@Override
		protected Set<SafraContainmentState> getSuccessors(SafraContainmentState pred, String symbol) {
			Set<SafraContainmentState> succs = new HashSet<SafraContainmentState>();
			// The tree is cloned because spawn, move, merge and shrink change it in place, and
			// pred must keep its own tree.
			SafraTree tree = pred.getTree().clone();
			
			// The modified variant moves on the symbol before spawning; the unmodified one spawns
			// first.
			if(modified){
				tree.move(symbol);
				tree.spawn();
			}else{
				tree.spawn();
				tree.move(symbol);
			}
			//Merging nodes with identical labels.
			tree.merge();
			tree.shrink();
			Set<Integer> I = new HashSet<Integer>();
			Set<Integer> J = new HashSet<Integer>();

			if (pred.isInfinite()) {
				I.addAll(pred.getI());
				J.addAll(pred.getJ());
				/*
				 * Names absent from the previous tree go to J,
				 * names with a green node in the previous tree go to I.
				 */
				for (int i = 0; i < rabin_acc_size; i++) {
					// Names are checked against the previous tree, not the one just computed.
					if(!pred.getTree().hasName(i)){
						J.add(i);
					}
					if(pred.getTree().hasGreenNode(i)){
						I.add(i);
					}
				}				
				/*
				 * Every name in I has also been in J: reset both sets,
				 * which makes the successor accepting.
				 */
				if (J.containsAll(I)) {
					I.clear();
					J.clear();
				}
			} else {
				// A finite predecessor also yields a finite successor, so a run can stay finite
				// and switch to infinite at any later step.
				succs.add(new SafraContainmentState(tree, null, null));
			} 
			// Both successors share the same tree object. An infinite predecessor yields only this
			// infinite successor.
			succs.add(new SafraContainmentState(tree, I, J));
			return succs;
		}
	}
	
	private final boolean modified;

	public SafraContainment() {
		this(false);
	}
	
	public SafraContainment(boolean m){
		this(new SafraContainmentOptions(), m);
	}
	
	public SafraContainment(SafraContainmentOptions o){
		this(o, false);
	}
	
	public SafraContainment(SafraContainmentOptions o, boolean m){
		super(o);
		modified = m;
	}
	
	@Override
	public ContainmentResult<InputSequence> isContained(FSA aut1, FSA aut2) {
		// The cast holds because every constructor takes a SafraContainmentOptions.
		SafraContainmentOptions options = (SafraContainmentOptions) getOptions();
		SafraContainmentImpl impl = new SafraContainmentImpl(aut1, aut2, options);
		// The implementation is registered only while this check runs.
		addSubAlgorithm(impl);
		ContainmentResult<InputSequence> result = impl.isContained();
		removeSubAlgorithm(impl);
		return result;
	}
}
