package org.pelrenex.goal.core.comp.ms;

import java.util.HashSet;
import java.util.Set;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.aut.Containment;
import org.pelrenex.goal.core.aut.ContainmentResult;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.InputSequence;
import org.pelrenex.goal.core.comp.AbstractOnTheFlyContainment;

public class MSContainment extends AbstractAlgorithm implements Containment<FSA, FSA, InputSequence> {

	class MSContainmentImpl extends AbstractOnTheFlyContainment<MSContainmentState> {

		private int rabin_acc_size;
		
		public MSContainmentImpl(FSA a1, FSA a2, MSContainmentOptions o) {
			super(a1, a2, o);
			setRandomSearch(o.isRandom());
			setPreSimulation(o.isPreSimulationOpt());
			setSimulation(o.isSimulationOpt());
			setMaximizeAcceptanceSet(o.isMaxAcc());
		}
		
		/**
		 * Two trees match when their roots match recursively. Children are compared position by
		 * position in getChildren order, so the same children in a different order do not match.
		 */
		protected boolean isIsomorphic(MSTree tree1, MSTree tree2) {
			return isIsomorphic(tree1.getRoot(), tree2.getRoot());
		}
		
		protected boolean isIsomorphic(Node n1, Node n2) {
			if (!n1.getLabel().containsAll(n2.getLabel()))
				return false;
			if (!n2.getLabel().containsAll(n1.getLabel()))
				return false;
			
			Node[] children1 = n1.getChildren().toArray(new Node[0]);
			Node[] children2 = n2.getChildren().toArray(new Node[0]);
			
			if (children1.length != children2.length)
				return false;
			
			for (int i = 0; i < children1.length; i++) {
				Node c1 = children1[i];
				Node c2 = children2[i];
				if (!isIsomorphic(c1, c2))
					return false;
			}
					
			return true;
		}
		
		@Override
		protected boolean isState2Accepting(MSContainmentState state) {
			return state.isAccepting();
		}

		@Override
		protected boolean isInfinite(MSContainmentState state) {
			return state.isInfinite();
		}

		@Override
		protected StateSet getStateSet(MSContainmentState state) {
			return state.getTree().getRoot().getLabel();
		}

		@Override
		protected void afterPreprocess() {
			// Computed here rather than in the constructor, so it uses aut2 as it stands after
			// preprocessing. The value is four name indices per aut2 state: for 3 states,
			// getSuccessors scans indices 0 to 11.
			this.rabin_acc_size = aut2.getStateSize() * 4;
		}
		
		@Override
		protected MSContainmentState[] getInitialStates() {
			MSTree init_tree = new MSTree(aut2, aut2.getInitialStates());
			
			// The root is yellow when aut1's initial state is accepting and red otherwise.
			if (isState1Accepting(aut1.getInitialState()))
				init_tree.getRoot().setColor(Color.YELLOW);
			else
				init_tree.getRoot().setColor(Color.RED);
			
			return new MSContainmentState[] {
				new MSContainmentState(init_tree, null, null)
			};
		}

		@Override
		protected Set<MSContainmentState> getSuccessors(MSContainmentState pred, String symbol) {
			Set<MSContainmentState> succs = new HashSet<MSContainmentState>();
			
			// The predecessor's tree is cloned so the steps below leave it unchanged. The steps
			// run in a fixed order: greens turn yellow, the tree moves on the symbol, then it
			// merges and shrinks.
			MSTree tree = pred.getTree().clone();
			tree.changeGreenToYellow();
			tree.move(symbol);
			tree.merge();
			tree.shrink();
			
			Set<Integer> I = new HashSet<Integer>();
			Set<Integer> J = new HashSet<Integer>();
			
			if (pred.isInfinite()) {
				I.addAll(pred.getI());
				J.addAll(pred.getJ());
				
				// Names missing from the predecessor's tree join J, and names with a green node in
				// it join I; the new tree is not consulted here.
				for (int i = 0; i < rabin_acc_size; i++) {
					if (!pred.getTree().hasName(i))
						J.add(i);
					if (pred.getTree().hasGreenNode(i))
						I.add(i);
				}
				
				if (J.containsAll(I)) {
					I.clear();
					J.clear();
				}				
			} else {
				succs.add(new MSContainmentState(tree, null, null));
			}
			
			succs.add(new MSContainmentState(tree, I, J));
			return succs;
		}
		
	}
	
	public MSContainment() {
		this(new MSContainmentOptions());
	}
	
	public MSContainment(MSContainmentOptions o) {
		super(o);
	}	
	
	@Override
	public ContainmentResult<InputSequence> isContained(FSA aut1, FSA aut2) {
		MSContainmentOptions options = (MSContainmentOptions)getOptions();
		MSContainmentImpl impl = new MSContainmentImpl(aut1, aut2, options);
		addSubAlgorithm(impl);
		ContainmentResult<InputSequence> result = impl.isContained();
		removeSubAlgorithm(impl);
		return result;
	}

}
