package org.pelrenex.goal.core.comp.slice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.pelrenex.goal.core.Loggers;
import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.TraverseStrategy;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.FSATransition;
import org.pelrenex.goal.core.aut.opt.StateReducer;
import org.pelrenex.goal.core.comp.ComplementConstruction;

/**
 * This class is the superclass of complementation
 * construction using slices with decoration (<i>k</i>,<i>w</i>)-slices.
 * 
 * @param <S> Type of slice used in the iteration of slices.	
 */
public abstract class AbstractSliceComplement<S extends SliceVW> extends ComplementConstruction<FSA ,FSA> {

	/**
	 * The map from slices to states
	 */
	private Map<S, State> slice_map = new HashMap<S, State>();
	
	/**
	 * The complemented automaton
	 */
    private FSA slice_automaton = null;
    
    /**
     * Whether to inject an auxiliary proposition 
     * when the source automaton does not have
     * any propositions.
     */
    private boolean inject_auxiliary_prop = false;
    
    /**
     * The auxiliary proposition (if needed)
     * to inject to the source automaton.
     */
    private String aux_prop = "aux";
    
    /**
     * The variable to indicate if complement() has
     * already finished.
     */
    private boolean finished = false;
    
    private SliceHelper<S> helper;
    
    /**
     * Uses the default slice options.
     */
    public AbstractSliceComplement(FSA aut) {
    	this(aut, new SliceKWOptions());
    }
    
    /**
     * Works on a clone, so the caller's automaton is never changed. Throws
     * IllegalArgumentException unless the input is a Büchi automaton.
     */
    public AbstractSliceComplement(FSA aut, SliceKWOptions options) {
		super(aut.clone(), options);
		
		if (!OmegaUtil.isNBW(aut)) {
			throw new IllegalArgumentException(Message.onlyForFSA(BuchiAcc.class));
		}
		
		// The result starts with the source's propositions as they are before any auxiliary
		// proposition is injected, and an empty Büchi acceptance set.
		slice_automaton = new FSA(aut.getAlphabetType(), Position.OnTransition);
		slice_automaton.expandAlphabet(aut.getAtomicPropositions());
    	
		BuchiAcc acc = new BuchiAcc();
		slice_automaton.setAcc(acc);
	}
    
    /**
     * Create the slice helper used by this complement(). 
     * A factory method to be implemented by subclass.
     * 
     * @param aut the source automaton.
     * @param options the options to customize the algorithm.
     * @return a slice helper.
     */
    protected abstract SliceHelper<S> createSliceHelper(
    		FSA aut, SliceKWOptions options);
    
    @Override
    public FSA getIntermediateResult() {
    	return slice_automaton;
    }
    
    @Override
    public SliceKWOptions getOptions() {
    	return (SliceKWOptions)super.getOptions();
    } 
    
    /**
     * Runs at most once: later calls return the same automaton without rebuilding it.
     * prepareSourceAutomaton must run first because it creates the helper.
     */
    @Override
    public FSA complement() {
    	if (finished) {
    		return slice_automaton;
    	}
    	
    	prepareSourceAutomaton();
    	
    	LinkedList<S> inits = initializeSliceAutomaton();
    	stagePause("Finished creating the initial states.\n");
    	
    	expand(inits);
    	stagePause("Finished expanding the complemented automaton.\n");
    	
    	finalizeSliceAutomaton();
    	stagePause("Finished complementation.\n");
    	
    	finished = true;
    	return slice_automaton;
    }
    
    /**
     * Prepare the source automaton.
     */
    protected void prepareSourceAutomaton() {
    	// This is the clone made in the constructor, so the steps below change only the copy.
    	FSA source_automaton = getInput();
    	
    	if (getOptions().isMaximizeAcceptingSet()) {
    		StateSet before = ((BuchiAcc) source_automaton.getAcc()).get().clone();
    		OmegaUtil.maximizeAcceptingSet(source_automaton);
    		StateSet set = ((BuchiAcc) source_automaton.getAcc()).get().clone();
    		set.removeAll(before);
    		appendStepMessage("Maximize the acceptance set of the source automaton.\n" +
    			"States added to the acceptance set: " + set.toString() + "\n");
    		stagePause("Finished maximizing the acceptance set of the source automaton.\n");
    	}
    	
    	// If the number of propositions is zero.
    	if (source_automaton.getAtomicPropositions().length == 0) {
    		pause("Inserting an auxiliary variable because the alphabet is empty.\n");
    		
    		inject_auxiliary_prop = true;
    		source_automaton.expandAlphabet(aux_prop);
    		slice_automaton.expandAlphabet(aux_prop);
    		
			stagePause("Finished inserting an auxiliary variable.\n");
		}
    	
    	// Make the input automaton completely specified if 
    	// needed. This should be done after inserting
    	// the auxiliary variable if needed.
    	source_automaton.completeTransitions();

    	// The helper is created only after the source has been modified, so it sees the final
    	// alphabet and acceptance set.
    	helper = createSliceHelper(getInput(), getOptions());
    	if (helper.isCompleteTransitions()) {
    		pause("Making the input automaton complete.\n");
    		// Insert a sink state here if needed.
    		makeAutomatonComplete(source_automaton);
    		stagePause("Finished making the input automaton complete.\n");
    	}
    }
    
    /**
     * The helper returns SliceVW; the cast relies on createSliceHelper producing slices of type S.
     */
    @SuppressWarnings("unchecked")
    private LinkedList<S> initializeSliceAutomaton() {
    	LinkedList<S> inits = new LinkedList<S>();
    	
    	pause("Creating the initial states.\n");
    	
    	SliceVW[] init_slices = helper.createInitialSlices();
    	for (SliceVW slice : init_slices) {
    		S init_slice = (S) slice;
    		// Registering the slice here means expand will not push it again if it shows up as a
    		// successor.
    		State init_state = getStateFromSlice(init_slice);
    		slice_automaton.addInitialState(init_state);
    		
    		push(inits, init_slice);
    		
    		pause("Initial state created: " + init_state + "\n");
    	}
    	return inits;
    }
    
	/**
	 * Several initial states are merged into one fresh state that copies their outgoing
	 * transitions. For old initial states labelled "a" and "b", the merged label is "a, b". The
	 * trailing ", " is cut off by substring. The merged state is built with createState, not
	 * getStateFromSlice, so it is never accepting. The old states stay in the automaton but are no
	 * longer initial.
	 */
	private void finalizeSliceAutomaton() {
		if (slice_automaton.getInitialStates().size() > 1) {
    		pause("Merging the initial states.\n");
    		
    		State init_state = slice_automaton.createState(); 
    		
    		pause("The merged state created: " + init_state + "\n");
    		
    		String label = "";
    		for (State old_init : slice_automaton.getInitialStates()) {
    			label += old_init.getLabel() + ", ";
    			// Copy the transitions from the old initial state.
    			for (Transition tran : slice_automaton.getTransitionsFromState(old_init)) {
    				slice_automaton.createTransition(init_state, tran.getToState(), tran.getLabel());
				}
    			slice_automaton.removeInitialState(old_init);
			}
    		
    		pause("Finished copying the transitions.\n");
    		
    		slice_automaton.addInitialState(init_state);
    		
    		pause("Finished making the merged state initial.\n");
    		
    		init_state.setLabel(label.substring(0, label.length() - 2));
    		stagePause("Finished merging the initial states.\n");
    	}
    	
    	// The auxiliary variable is used but is to be removed here.
    	if (inject_auxiliary_prop) {
    		pause("Projecting out the auxiliary variable.\n");
    		
    		slice_automaton.contractAlphabet(aux_prop);
			
    		stagePause("Finished projecting out the auxiliary variable.\n");
    	}
    	
    	// Runs after merging, so old initial states that are now unreachable can be removed.
    	if (getOptions().isReduceStates()) {
    		pause("Removing unreachable and dead states.\n");
    		StateReducer.removeUnreachable(slice_automaton);
    		StateReducer.removeDead(slice_automaton);
    		stagePause("Finished removing unreachable and dead states.\n");
    	}
	}
    
    /**
     * Worklist loop. Each slice is pushed only when it is first seen, so the loop ends once no new
     * slices appear.
     */
    private void expand(LinkedList<S> unprocessed) {
    	List<String> alphabet = Arrays.asList(getInput().getAlphabet());
    	
    	while (!unprocessed.isEmpty()) {
    		S pred_slice = pop(unprocessed);
    		State pred_state = getStateFromSlice(pred_slice);

    		pause("Processing slice " + pred_slice + "\n");
    		
    		Loggers.CORE.fine(pred_slice + ": ");
    		
    		for (String symbol : alphabet) {
    			Loggers.CORE.fine("  " + symbol + " --> ");
    			
    			for (S succ_slice : helper.getSliceSuccessors(pred_slice, symbol)) {
    				Loggers.CORE.fine("    " + succ_slice);
    				
    				if (getOptions().isReduceTransitions()) {
						// A skipped transition does not register its target, so a slice reached
						// only through skipped transitions never becomes a state.
						if (helper.isUnnecessaryTransition(pred_slice, succ_slice)) {
							continue;
						}
					}
    				
    				// This check must come before getStateFromSlice, which registers the slice; in
    				// the other order, new slices would never be pushed.
    				if (!containsSlice(succ_slice)) {
    					push(unprocessed, succ_slice);
    				}
    				State succ_state = getStateFromSlice(succ_slice);

    				slice_automaton.createTransition(pred_state, succ_state, symbol);
    				
    				pause("Successor slice created: " + succ_slice + "\n");
    			}
    		}
    		
    		stagePause("Finished creating successors of " + pred_slice + "\n");
    	}
	}
    
    /**
     * Creates the state on first lookup and decides acceptance only then. Slices that are equal
     * share one state, so the map relies on S's equals and hashCode.
     */
    protected State getStateFromSlice(S slice) {
    	State state = slice_map.get(slice);
    	if (state == null) {
			state = slice_automaton.createState();
			state.setLabel(slice.toString());
			slice_map.put(slice, state);
			
			if (helper.isAcceptingState(slice)) {
				BuchiAcc acc = (BuchiAcc)slice_automaton.getAcc();
				if (!acc.contains(state)) {
					acc.add(state);
				}
			}
		}
    	return state;
	}
    
    protected boolean containsSlice(S slice) {
		return slice_map.containsKey(slice);
	}
    
    private void push(LinkedList<S> slices, S slice) {
    	// DFS treats the list as a stack; any other strategy treats it as a queue. pop always
    	// takes from the front.
    	if (getOptions().getTraverseStrategy() == TraverseStrategy.DFS) {
			slices.addFirst(slice);
		} else {
			slices.addLast(slice);
		}
	}
    
    private S pop(LinkedList<S> slices) {
		return slices.removeFirst();
	}
    
    /**
     * Make the automaton complete by making it complete first and 
     * adding a sink state if there are states that miss 
     * at least one transition.
     * 
     * @param aut the automaton to make complete.
     */
	private void makeAutomatonComplete(FSA aut) {
		// For each state, the missing symbols are the alphabet minus the labels of its outgoing
		// transitions, compared as strings. A single non-accepting sink with self-loops on every
		// symbol is created lazily; if no symbol is missing, no sink is added.
		aut.completeTransitions();
		
		State sink = null;
		for (State s : aut.getStates()) {
			List<String> symbols = new ArrayList<String>(Arrays.asList(aut.getAlphabet()));
			
			for (Transition tmp : aut.getTransitionsFromState(s)) {
				FSATransition tran = (FSATransition)tmp;
				symbols.remove(tran.getLabel().toString());
			}
			
			for (String symbol : symbols) {
				if (sink == null) {
					sink = aut.createState();
					appendStepMessage("Creating a sink state " + sink.getDisplayName() + ".");
					
					for (String sym : aut.getAlphabet()) {
						aut.createTransition(sink, sink, sym);
					}
				}

				aut.createTransition(s, sink, symbol);
				appendStepMessage("Adding a transition with label " + symbol +
						" from " + s.getDisplayName() + " to the sink.");
			}
		}
	}
	
}
