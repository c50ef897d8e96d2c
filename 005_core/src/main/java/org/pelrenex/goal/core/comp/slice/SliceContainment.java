/*
 * Checks whether every word the first Büchi automaton accepts is also accepted by the second. It
 * searches product states, each pairing a state of the first automaton with a slice of the second,
 * and SliceVWHelper builds those slices. The public isContained converts both inputs to Büchi form
 * and hands them to SliceContainmentImpl, which can simplify them, maximize acceptance or compute
 * a direct simulation before searching. dfs1 walks the product in post-order and starts dfs2 at
 * each state with an accepting slice, looking for a cycle back into dfs1's current path. A cycle
 * that also passes an accepting state of the first automaton becomes a lasso counterexample,
 * carried out by NotContainedException.
 */
package org.pelrenex.goal.core.comp.slice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.AutomatonType;
import org.pelrenex.goal.core.aut.Containment;
import org.pelrenex.goal.core.aut.ContainmentResult;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.InputSequence;
import org.pelrenex.goal.core.aut.opt.Simulation2;
import org.pelrenex.goal.core.aut.opt.SimulationOptimizer;
import org.pelrenex.goal.core.aut.opt.SimulationRepository;
import org.pelrenex.goal.core.util.Pair;

public class SliceContainment extends AbstractAlgorithm
	implements Containment<FSA, FSA, InputSequence> {
	
	private final SliceContainmentOptions options;
	
	/**
	 * Product state of the search; equals compares both parts, while hashCode uses the printed
	 * form, so two equal pairs must also print identically to land in the same hash bucket.
	 */
	private class IState{
		
		private State state;
		private SliceVW slice;

		public IState(State state, SliceVW slice) {
			this.state = state;
			this.slice = slice;
		}
		
		public State getState(){
			return state;
		}
		public SliceVW getSlice(){
			return slice;
		}
		
		@Override
		public String toString(){
			StringBuilder sb = new StringBuilder();
			sb.append("(").append(state.toString()).append(" | ").append(slice.toString()).append(")");
			return sb.toString();
		}
		
		@Override
		public int hashCode(){
			return toString().hashCode();
		}
		
		@Override
		public boolean equals(Object obj){
			if(obj instanceof IState){
				IState s = (IState)obj;
				return (s.getState().equals(state) && s.getSlice().equals(slice));
			} else {
				return false;
			}
		}
		
		public IState clone(){
			return new IState(state, slice);
		}
	}
	
	/**
	 * Used only to unwind the whole recursive search at once, from inside dfs2 back up to
	 * isContained, carrying the found lasso word with it.
	 */
	private class NotContainedException extends Exception{

		private static final long serialVersionUID = -1449646936033416892L;
		
		private InputSequence ce = null;
		
		public NotContainedException(InputSequence ce) {
			this.ce = ce;
		}
		
		public InputSequence getCounterexample(){
			return ce;
		}
		
	}
	
	/**
	 * Left is the input symbol read, right is the product state that symbol leads to.
	 */
	private class Successor extends Pair<String, IState>{
		public Successor(String symbol, IState succ) {
			super(symbol, succ);
		}
	}
	
	class SliceContainmentImpl extends AbstractAlgorithm{
		
		private final FSA aut1, aut2;
		private final String[] alphabet;
		
		/**
		 * Each product state's successor list is built and shuffled once, so the nested dfs2
		 * searches see the same order that dfs1 saw for the same state.
		 */
		private final Map<IState, List<Successor>> succ_map = 
			new HashMap<IState, List<Successor>>();
		
		private Simulation2 simulation12 = null;
		
		/**
		 * Seeded from the clock, so successor order, and with it which counterexample is reported,
		 * can differ between runs.
		 */
		private final Random rand = new Random(System.currentTimeMillis());
		
		private SliceVWHelper helper;
		
		private final SliceContainmentOptions options;
		
		/**
		 * Fixed to true, so getSuccessors always moves successors with an empty slice to the front
		 * of the list.
		 */
		private final boolean empty_first = true;
		
		public SliceContainmentImpl(FSA a1, FSA a2, SliceContainmentOptions o){
			this.aut1 = a1;
			this.aut2 = a2;
			this.alphabet = aut1.getAlphabet();
			this.options = o;
		}
		
		/**
		 * The stem is path1 up to the last occurrence of loop_state, and the loop is the rest of
		 * path1 plus path2 without its first entry, which is the end of path1 again. The result is
		 * null unless the loop holds both an accepting aut1 state and an accepting slice. Example:
		 * path1=[a,b,c], input1=[x,y], path2=[c,d], input2=[z], loop_state b: prefix [a], suffix
		 * [b,c,d], word pre=[x], suf=[y,z,loop_symbol].
		 */
		private InputSequence getCounterexample(List<IState> path1, 
				List<String> input1,
				List<IState> path2, List<String> input2, 
				IState loop_state, String loop_symbol){
			
			//construct stem
			List<IState> prefix = new ArrayList<IState>();
			List<IState> suffix = new ArrayList<IState>();
			int loop_index = path1.lastIndexOf(loop_state);
			prefix.addAll(path1.subList(0, loop_index));
			suffix.addAll(path1.subList(loop_index, path1.size()));
			suffix.addAll(path2.subList(1, path2.size()));
			
			
			//check accepting condition of aut1.
			boolean acc1 = false;
			for(int i = 0; i < suffix.size() && !acc1; i++){
				acc1 = aut1.getAcc().contains(suffix.get(i).getState());
			}
			
			//check accepting condition of slice
			boolean acc2 = false;
			for(int j = 0; j < suffix.size() && !acc2; j++){
				acc2 = helper.isAcceptingState(suffix.get(j).getSlice());
			}
			
			InputSequence ce = null;
			if(acc1 && acc2){
				
				List<String> pre = new ArrayList<String>();
				List<String> suf = new ArrayList<String>();
				
				//construct input word.
				for(int k = 0; k < loop_index; k++){
					pre.add(input1.get(k));
				}
				for(int k = loop_index; k < input1.size(); k++){
					suf.add(input1.get(k));
				}
				for(int k = 0; k < input2.size(); k++){
					suf.add(input2.get(k));
				}
				suf.add(loop_symbol);
				ce = new InputSequence(pre, suf);
				return ce;
			} 
			return ce;
		}
		
		/**
		 * Whenever the simulation option is off this returns false at once, which is the only case
		 * where simulation12 is still null.
		 */
		private boolean isInStateSimulated(IState state){
			if(!options.isSimulationOpt()){
				return false;
			}
			
			State s = state.getState();
			for(State t: state.getSlice().getAllStates()){
				if(simulation12.isDirectSimulated(s, t)){
					return true;
				}
			}
			
			return false;
			
		}
		
		/**
		 * Pairs each aut1 successor with each slice successor under one symbol, dropping pairs the
		 * helper marks unnecessary when transition reduction is on; no slices are computed when
		 * aut1 has no successor.
		 */
		private List<Successor> getSuccessors(IState pred, String symbol){
			List<Successor> succs = new ArrayList<Successor>();
			
			StateSet states = aut1.getSuccessors(pred.getState(), symbol);
			if(states.isEmpty()) {
				return succs;
			}
			Set<SliceVW> slices = 
				helper.getSliceSuccessors(pred.getSlice(), symbol);
			for(State state: states){
				for(SliceVW slice : slices) {
					if(options.isReduceTransitions() && helper.isUnnecessaryTransition(pred.getSlice(), slice)){
						continue;
					}
					IState succ = new IState(state, slice);
					succs.add(new Successor(symbol, succ));
				}
			}
			return succs;
		}
		
		/**
		 * Result is cached in succ_map, so only the first call for a state does the work and later
		 * calls return the same list object.
		 */
		private List<Successor> getSuccessors(IState pred){
			List<Successor> succs = succ_map.get(pred);
			if(succs == null){
				succs = new ArrayList<Successor>();
				for(String symbol: alphabet){
					succs.addAll(getSuccessors(pred, symbol));
				}
				// The shuffle happens before caching and before the empty-slice reordering, so
				// empties still come first whatever the random order.
				Collections.shuffle(succs, rand);
				succ_map.put(pred, succs);
				if(empty_first){
					// successors with an empty slice are explored first
					for(int i = 0; i < succs.size(); i++){
						Successor succ = succs.get(i);
						if(succ.getRight().getSlice().getSliceElements().isEmpty()){
							succs.remove(i);
							succs.add(0, succ);
						}
					}
				}
				return succs;
			} else {
				return succs;
			}
		}
		
		/**
		 * pred is marked visited before the simulation check, so a pruned state is never tried
		 * again. dfs2 runs only after all children are done, and each run gets its own fresh
		 * visited set. path and input act as shared stacks, pushed and popped in step; when the
		 * exception is thrown they are left as they are.
		 */
		private void dfs1(List<IState> path, List<String> input, IState pred, final Set<IState> visited) throws NotContainedException{
			
			if(visited.contains(pred)){
				return;
			}
			
			visited.add(pred);
			//states simulated by a state of the slice are not explored further
			if(isInStateSimulated(pred)){
				return;
			}
			
			path.add(pred);
			
			
			for(Successor succ: getSuccessors(pred)){
				input.add(succ.getLeft());
				dfs1(path, input, succ.getRight(), visited);
				input.remove(input.size()-1);
			}
			
			//accepting condition for aut2
			if(helper.isAcceptingState(pred.getSlice())){
				dfs2(path, input, new ArrayList<IState>(), new ArrayList<String>(), pred, new HashSet<IState>());
			}
			path.remove(path.size()-1);
		}
		
		/**
		 * Any edge from the nested search back onto path1 closes a candidate cycle. If
		 * getCounterexample rejects it because the loop lacks an accepting state, the search
		 * simply goes on past that edge.
		 */
		private void dfs2(List<IState> path1, List<String> input1, 
				List<IState> path2, List<String> input2, 
				IState pred, Set<IState> visited) throws NotContainedException{
			
			visited.add(pred);
			//states simulated by a state of the slice are not explored further
			if(isInStateSimulated(pred)){
				return;
			}
			
			path2.add(pred);
			
			for(Successor pair: getSuccessors(pred)){
				String symbol = pair.getLeft();
				IState succ = pair.getRight();
				if(path1.contains(succ)){
					InputSequence ce = getCounterexample(path1, input1, path2, input2, succ, symbol);
					if(ce != null){
						throw new NotContainedException(ce);
					}
				}
				if(!visited.contains(succ)){
					input2.add(symbol);
					dfs2(path1, input1, path2, input2, succ, visited);
					input2.remove(input2.size()-1);
				}
			}
			path2.remove(path2.size()-1);
		}
		
		/**
		 * Order matters here. Completion and alphabet equalization come first, then the optional
		 * simplification and acceptance maximization. The simulation and the slice helper are
		 * built only on those final automata. The automaton holds containment only if no initial
		 * product state yields a counterexample.
		 */
		public ContainmentResult<InputSequence> isContained(){
			aut1.completeTransitions();
			aut2.completeTransitions();
			
			//equalize alphabet
			this.appendStageMessage("Equalizing the alphabets.\n");
			OmegaUtil.equalizeAlphabet(aut1, aut2);
			
			if(options.isPreSimulationOpt()){
				appendStageMessage("Simplifying the automata.\n");
				SimulationOptimizer opt = new SimulationOptimizer();
				opt.optimize(aut1);
				opt.optimize(aut2);
			}
			
			if(options.isMaximizeAcceptingSet()){
				appendStageMessage("Maximizing the B\u00fcchi acceptance sets.\n");
				OmegaUtil.maximizeAcceptingSet(aut1);
				OmegaUtil.maximizeAcceptingSet(aut2);
			}
			
			if(options.isSimulationOpt()){
				appendStageMessage("Computing simulation relations.\n");
				try {
					this.simulation12 = 
						SimulationRepository.getSimulation2(aut1, aut2);
				} catch (UnsupportedException e) {
					// Both automata are already Büchi here, so an unsupported simulation is
					// reported as a bad argument.
					throw new IllegalArgumentException(e);
				}
				this.simulation12.computeDirectSimulationRelation();
			}
			
			appendStageMessage("Checking containment.\n");
			helper = new SliceVWHelper(aut2, options);
			SliceVW[] init_slices = helper.createInitialSlices();
			State init_state = aut1.getInitialState();
			IState[] inits = new IState[init_slices.length];
			for(int i = 0; i < init_slices.length; i++){
				inits[i] = new IState(init_state, init_slices[i]);
			}
			
			ContainmentResult<InputSequence> result = null;
			try {
				for(IState init: inits){
					dfs1(new ArrayList<IState>(), new ArrayList<String>(), init, new HashSet<IState>());
				}
				result = new ContainmentResult<InputSequence>(true, null);
				return result;
			} catch(NotContainedException e){
				result = 
					new ContainmentResult<InputSequence>(false, e.getCounterexample());
			}
			return result;
		}
	}
	
	public SliceContainment(){
		this(new SliceContainmentOptions());
	}
	
	public SliceContainment(SliceContainmentOptions o){
		this.options = o;
	}

	/**
	 * The impl is registered as a sub-algorithm only around the check, so its stage messages are
	 * reported under this algorithm.
	 */
	public ContainmentResult<InputSequence> isContained(FSA a1, FSA a2) {
		if(a1.getAlphabetType() != a2.getAlphabetType()){
			throw new IllegalArgumentException("This operation requires that both automata have the same alphabet type.");
		}
		
		boolean is_nbw1 = OmegaUtil.isNBW(a1);
		if(!is_nbw1){
			appendStageMessage("Converting the first automaton to a B\u00fcchi automaton.\n");
		}
		FSA aut1 = is_nbw1 ? a1.clone() : (FSA)AutomatonType.NBW.convert(a1);

		boolean is_nbw2 = OmegaUtil.isNBW(a2);
		if(!is_nbw2){
			appendStageMessage("Converting the second automaton to a B\u00fcchi automaton.\n");
		}
		FSA aut2 = is_nbw2 ? a2.clone() : (FSA)AutomatonType.NBW.convert(a2);
		
		SliceContainmentImpl impl = new SliceContainmentImpl(aut1, aut2, options);
		
		addSubAlgorithm(impl);
		
		ContainmentResult<InputSequence> result = impl.isContained();
		
		removeSubAlgorithm(impl);
		
		return result;
	}
	
	

}
