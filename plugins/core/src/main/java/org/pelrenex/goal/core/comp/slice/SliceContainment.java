/*
 * Decides whether the language of aut1 is contained in that of aut2 with an on-the-fly search from
 * AbstractOnTheFlyContainment, whose states for aut2 are slices (SliceVW). The inner class
 * connects that search to a slice helper: the helper supplies the initial slices, the successors
 * and acceptance, and decoration marks a slice as infinite. isContained creates a fresh search for
 * each call and registers it as a sub-algorithm only while it runs. The helper is created in
 * afterPreprocess, so every slice callback depends on that hook having run first.
 */
package org.pelrenex.goal.core.comp.slice;

import java.util.HashSet;
import java.util.Set;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.aut.Containment;
import org.pelrenex.goal.core.aut.ContainmentResult;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.InputSequence;
import org.pelrenex.goal.core.comp.AbstractOnTheFlyContainment;

public class SliceContainment extends AbstractAlgorithm implements Containment<FSA,FSA,InputSequence>{
	class SliceContainmentImpl extends AbstractOnTheFlyContainment<SliceVW>{
		/**
		 * Null until afterPreprocess runs.
		 */
		private SliceVWHelper helper;
		
		public SliceContainmentImpl(FSA aut1, FSA aut2, SliceContainmentOptions options) {
			super(aut1, aut2, options);
			
			// The slice-specific options are copied onto the search settings of the base class.
			setRandomSearch(options.isRandom());
			setPreSimulation(options.isPreSimulationOpt());
			setSimulation(options.isSimulationOpt());
			setMaximizeAcceptanceSet(options.isMaxAcc());
		}
		
		@Override
		public SliceContainmentOptions getOptions(){
			return (SliceContainmentOptions)super.getOptions();
		}
		
		@Override
		protected boolean isState2Accepting(SliceVW state) {
			return helper.isAcceptingState(state);
		}
		
		@Override
		protected boolean isInfinite(SliceVW state){
			// A slice counts as infinite exactly when it is decorated.
			return state.isDecorated();
		}
		
		protected StateSet getStateSet(SliceVW state){
			return state.getAllStates();
		}
		
		protected void afterPreprocess(){
			// The helper is created here rather than in the constructor, so it is built from aut2
			// as it stands once preprocessing has finished.
			helper = new SliceVWHelper(aut2,  getOptions());
		}
	
		protected SliceVW[] getInitialStates() {
			return helper.createInitialSlices();
		}
	
		protected Set<SliceVW> getSuccessors(SliceVW pred, String symbol) {
			Set<SliceVW> succs = new HashSet<SliceVW>();
			Set<SliceVW> slices = helper.getSliceSuccessors(pred, symbol);
			for(SliceVW succ: slices){
				// Successors that the helper flags as unnecessary are dropped only when transition
				// reduction is enabled; otherwise every helper successor is kept.
				if(getOptions().isReduceTransitions() &&
						helper.isUnnecessaryTransition(pred, succ)){
					continue;
				}
				succs.add(succ);
			}
			return succs;
		}
	}

	public SliceContainment(){
		this(new SliceContainmentOptions());
	}
	
	public SliceContainment(SliceContainmentOptions options){
		super(options);
	}
	
	@Override
	public ContainmentResult<InputSequence> isContained(FSA aut1, FSA aut2) {
		SliceContainmentOptions options = (SliceContainmentOptions)getOptions();
		SliceContainmentImpl impl = new SliceContainmentImpl(aut1, aut2, options);
		
		// The search is a sub-algorithm only for the length of this call.
		addSubAlgorithm(impl);
		ContainmentResult<InputSequence> result = impl.isContained();
		removeSubAlgorithm(impl);
		
		return result;
	}
}
