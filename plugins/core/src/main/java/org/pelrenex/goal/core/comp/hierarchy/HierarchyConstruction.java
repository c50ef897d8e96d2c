/*
 * Complements a Büchi automaton that has a hierarchical form: a lower part, taken as the fixpoint
 * post-image of the accepting states, and an upper part holding the rest, joined through one
 * accepting lower state. The constructor checks that form on the input and stores a clone.
 * complement() makes the clone transition-complete, caches its alphabet and successor map, builds
 * an alternating automaton in DNF style, and converts that automaton to an NBW. The lower part is
 * complemented on its own and the upper part is copied with universal branching. The output field
 * exposes the partial alternating automaton as an intermediate result, and once it is set, later
 * complement() calls return it.
 */
package org.pelrenex.goal.core.comp.hierarchy;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.AutomatonType;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.alt.AltAutomaton;
import org.pelrenex.goal.core.aut.alt.AltState;
import org.pelrenex.goal.core.aut.alt.AltStyle;
import org.pelrenex.goal.core.aut.alt.DNFNABW2NBW;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.opt.FairSimulationOptimizer;
import org.pelrenex.goal.core.aut.opt.SimulationOptimizer;
import org.pelrenex.goal.core.comp.AbstractComplementConstruction;
import org.pelrenex.goal.core.comp.ComplementConstruction;
import org.pelrenex.goal.core.comp.ComplementRepository;
import org.pelrenex.goal.core.comp.kurshan.KurshanConstruction;
import org.pelrenex.goal.core.util.BinaryMap;
import org.pelrenex.goal.core.util.Sets;

public class HierarchyConstruction extends AbstractComplementConstruction<FSA, FSA> {

	public static final String O_PRE_MAX_ACC;
	public static final String O_PRE_SIMULATION_SIMPLIFICATION;
	public static final String O_PRE_FAIR_SIMULATION_SIMPLIFICATION;
	public static final String O_UNDERLYING_CONSTRUCTION;
	public static final String O_KURSHAN_FOR_DETERMINISTIC;
	
	public static final String O_POST_MAX_ACC;
	public static final String O_POST_SIMULATION_SIMPLIFICATION;
	public static final String O_POST_FAIR_SIMULATION_SIMPLIFICATION;
	
	/**
	 * The constructor's clone, read back in complement() and made transition-complete there before
	 * either part is computed from it.
	 */
	private FSA input = null;
	private String[] alphabet = null;
	
	/**
	 * Holds the alternating automaton while it is being built and the converted NBW afterwards; a
	 * non-null value doubles as the cached result of complement().
	 */
	private Automaton output = null;
	
	/**
	 * Successor sets of each input state under each symbol, dumped after completion and read when
	 * wiring the upper part.
	 */
	private BinaryMap<State, String, StateSet> succ_map = null;
	
	static{
		// assigned here, so that reading a key runs this block and sets its default
		O_PRE_MAX_ACC = "HierarchyConstructionPreMaxAcc";
		O_PRE_SIMULATION_SIMPLIFICATION = "HierarchyConstructionPreSimulationSimplification";
		O_PRE_FAIR_SIMULATION_SIMPLIFICATION = "HierarchyConstructionPreFairSimulationSimplification";
		O_UNDERLYING_CONSTRUCTION = "HierarchyConstructionUnderlyingConstruction";
		O_KURSHAN_FOR_DETERMINISTIC = "HierarchyConstructionKurshanForDeterministic";
		O_POST_MAX_ACC = "HierarchyConstructionPostMaxAcc";
		O_POST_SIMULATION_SIMPLIFICATION = "HierarchyConstructionPostSimulationSimplification";
		O_POST_FAIR_SIMULATION_SIMPLIFICATION = "HierarchyConstructionPostFairSimulationSimplification";
		Preference.setDefault(O_PRE_MAX_ACC, false);
		Preference.setDefault(O_PRE_SIMULATION_SIMPLIFICATION, false);
		Preference.setDefault(O_PRE_FAIR_SIMULATION_SIMPLIFICATION, false);
		// The underlying construction defaults to whatever the general ComplementConstruction
		// preference holds when this class is initialized.
		Preference.setDefault(O_UNDERLYING_CONSTRUCTION, 
				Preference.getPreference("ComplementConstruction"));
		Preference.setDefault(O_KURSHAN_FOR_DETERMINISTIC, true);
		Preference.setDefault(O_POST_MAX_ACC, true);
		Preference.setDefault(O_POST_SIMULATION_SIMPLIFICATION, false);
		Preference.setDefault(O_POST_FAIR_SIMULATION_SIMPLIFICATION, true);
	}

	public HierarchyConstruction(FSA input) {
		this(input, new Properties());
	}
	
	public HierarchyConstruction(FSA input, Properties options) {
		// The clone is what gets complemented, while the checks below run on the caller's
		// automaton.
		super(input.clone(), options);
		if( !OmegaUtil.isNBW(input) ){
			throw new IllegalArgumentException(Message.onlyForAutomata(AutomatonType.NBW));
		}
		if( !this.isHierarchical(input) ){
			throw new IllegalArgumentException("A B&uuml;chi automaton in a special hierarchical form is required.");
		}
	}
	
	/**
	 * Every failed condition throws with its own message, so this method either returns true or
	 * throws. It checks that the initial states are upper, that neither part is empty, that
	 * exactly one lower state is entered from above and it is accepting, and that no edge leads
	 * back up.
	 */
	private boolean isHierarchical(FSA aut){
		StateSet inits = aut.getInitialStates();
		StateSet accepting = ((BuchiAcc)aut.getAcc()).get();
		StateSet upper = new StateSet();
		StateSet lower = new StateSet();
		lower.addAll(aut.getFixpointPostImage(accepting));
		upper.addAll(Sets.subtract(new StateSet(aut.getStates()), lower));
		if( !upper.containsAll(inits) ){
			throw new IllegalArgumentException("The initial states must be contained in the upper part.");
		}
		if( upper.size() == 0 ){
			throw new IllegalArgumentException("The upper part is empty.");
		}
		if( lower.size() == 0 ){
			throw new IllegalArgumentException("The lower part is empty.");
		}
		// uconn gathers upper states with an edge into the lower part and lconn gathers the lower
		// targets of those edges; once uconn is non-empty, lconn holds at least one state, so
		// passing the size check leaves exactly one.
		StateSet uconn = new StateSet();
		StateSet lconn = new StateSet();
		for(State u : upper){
			for(Transition t : aut.getTransitionsFromState(u)){
				if( lower.contains(t.getToState()) ){
					uconn.add(u);
					lconn.add(t.getToState());
				}
			}
		}
		if( uconn.size() == 0 ){
			throw new IllegalArgumentException("There is no connecting state in the upper part.");
		}
		if( lconn.size() > 1 ){
			throw new IllegalArgumentException("There are more than one connecting state in the lower part.");
		}
		if( !aut.getAcc().contains(lconn.first()) ){
			throw new IllegalArgumentException("The connecting state in the lower part must be accepting.");
		}
		// A run that enters the lower part must stay there, which is what lets the lower part be
		// complemented separately.
		for(State l : lower){
			for(Transition t : aut.getTransitionsFromState(l)){
				if( upper.contains(t.getToState()) ){
					throw new IllegalArgumentException("The lower part cannot have a transition to the upper part.");
				}
			}
		}
		return true;
	}

	@Override
	public Editable getIntermediateResult() {
		return output;
	}
	
	/**
	 * Works on the given automaton in place, so the pre-simplifications change it before it is
	 * complemented. When both simulation flags are set, fair simulation wins, both before and
	 * after complementing.
	 */
	private FSA getLowerComplement(FSA lower){
		ComplementConstruction<FSA, FSA> construction = null;
		
		Properties options = this.getOptions();
		if( options.getPropertyAsBoolean(O_PRE_MAX_ACC) ){
			OmegaUtil.maximizeAcceptingSet(lower);
		}
		if( options.getPropertyAsBoolean(O_PRE_FAIR_SIMULATION_SIMPLIFICATION) ){
			new FairSimulationOptimizer().optimize(lower);
		}else if( options.getPropertyAsBoolean(O_PRE_SIMULATION_SIMPLIFICATION) ){
			new SimulationOptimizer().optimize(lower);
		}
		// KurshanConstruction is used only when its option is on and the lower part is weakly
		// deterministic, and only after transition completion; otherwise the construction is
		// looked up by name, and an unknown name throws.
		if( options.getPropertyAsBoolean(O_KURSHAN_FOR_DETERMINISTIC) 
				&& OmegaUtil.isWeaklyDeterministic(lower) ){
			OmegaUtil.makeTransitionComplete(lower);
			construction = new KurshanConstruction(lower);
		}else{
			String name = options.getProperty(O_UNDERLYING_CONSTRUCTION);
			construction = (ComplementConstruction<FSA, FSA>)ComplementRepository.get(name, lower, options);
			if( construction == null ){
				throw new IllegalArgumentException("Unknown complementation construction for the lower part: " + name);
			}
		}
		
		FSA comp = construction.complement();
		
		if( options.getPropertyAsBoolean(O_POST_MAX_ACC) ){
			OmegaUtil.maximizeAcceptingSet(comp);
		}
		if( options.getPropertyAsBoolean(O_POST_FAIR_SIMULATION_SIMPLIFICATION) ){
			new FairSimulationOptimizer().optimize(comp);
		}else if( options.getPropertyAsBoolean(O_POST_SIMULATION_SIMPLIFICATION) ){
			new SimulationOptimizer().optimize(comp);
		}
		
		return comp;
	}
	
	private AltAutomaton getComplementAltAutomaton(){
		AltAutomaton alt = new AltAutomaton(input.getAlphabetType(), input.getLabelPosition(), AltStyle.DNF);
		BuchiAcc acc = new BuchiAcc();
		alt.expandAlphabet(input.getAtomicPropositions());
		alt.setAcc(acc);
		// Published before building starts, so listeners can watch the partial automaton through
		// getIntermediateResult().
		this.output = alt;
		this.fireReferenceChangedEvent();
		
		this.stagePause("Constructing an alternating automaton as the complement.\n");
		this.appendStageMessage("Calculating basic information.");
		StateSet acceptings = ((BuchiAcc)input.getAcc()).get();
		StateSet lower = new StateSet(input.getFixpointPostImage(acceptings));
		StateSet upper = new StateSet(Sets.subtract(new StateSet(input.getStates()), lower));
		
		StateSet uconns = new StateSet();
		State lconn = null;
		
		// The break exits only the inner loop, so every upper state is still scanned; lconn keeps
		// the lower target found last.
		for(State u : upper){
			for(Transition t : input.getTransitionsFromState(u)){
				if( lower.contains(t.getToState()) ){
					uconns.add(u);
					lconn = t.getToState();
					break;
				}
			}
		}
		
		this.appendStageMessage("Taking complement of the lower part.\n");
		// The input's initial states all lie in the upper part, so after removing it the clone's
		// copy of lconn becomes the start. It is found by ID because the clone has its own State
		// objects.
		FSA lower_aut = input.clone();
		lower_aut.removeStates(upper);
		lower_aut.addInitialState(lower_aut.getStateByID(lconn.getID()));
		FSA lcomp = getLowerComplement(lower_aut);
		
		this.appendStageMessage("Merging the complement.\n");
		// Each state of the lower complement gets its own alternating state and keeps its
		// acceptance; its transitions are copied with a single target each.
		Map<State, AltState> lmap = new HashMap<State, AltState>();
		for(State l : lcomp.getStates()){
			AltState al = alt.createState();
			lmap.put(l, al);
			if( lcomp.getAcc().contains(l) ){
				acc.add(al);
			}
		}
		
		for(Transition t : lcomp.getTransitions()){
			alt.createTransition(lmap.get(t.getFromState()), lmap.get(t.getToState()), t.getLabel());
		}
		
		this.appendStageMessage("Copying the upper part.\n");
		AltState sink = null;
		Map<State, AltState> umap = new HashMap<State, AltState>();
		// Every upper copy is accepting, so a branch that stays in the upper part forever meets
		// the Büchi condition.
		for(State u : upper){
			AltState au = alt.createState();
			umap.put(u, au);
			if( input.containsInitialState(u) ){
				alt.addInitialState(au);
			}
			acc.add(au);
		}
		
		Set<AltState> cinits = new HashSet<AltState>();
		for(State cinit : lcomp.getInitialStates()){
			cinits.add(lmap.get(cinit));
		}
		
		// For each upper state and symbol, all successors go into one conjunctive set, so every
		// one must be followed. A move to lconn is replaced by all initial states of the lower
		// complement. For example, u on a to {u, lconn} gives one transition from u's copy to that
		// copy plus every lower-complement initial state.
		for(State u : upper){
			AltState au = umap.get(u);
			for(String sym : alphabet){
				Set<AltState> asuccs = new HashSet<AltState>();
				for(State succ : succ_map.get(u, sym)){
					if( succ.equals(lconn) ){
						asuccs.addAll(cinits);
					}else{
						asuccs.add(umap.get(succ));
					}
				}
				alt.createTransition(au, asuccs, sym);
				// With no successors, the state also gets a transition to an accepting sink that
				// loops on every symbol; the sink is created the first time it is needed and then
				// shared.
				if( asuccs.isEmpty() ){
					if( sink == null ){
						sink = alt.createState();
						for(String symbol : this.alphabet){
							alt.createTransition(sink, sink, symbol);
						}
						acc.add(sink);
					}
					alt.createTransition(au, sink, sym);
				}
			}
		}
		
		this.stagePause("Finished the construction of the complement as an alternating automaton.\n");
		return alt;
		
	}

	@Override
	public FSA complement(){
		if( output != null ){
			return (FSA)output;
		}
		
		// These fields must be set before getComplementAltAutomaton runs, because it reads the
		// alphabet and succ_map and computes both parts from the completed input.
		this.input = getInput();
		input.completeTransitions();
		alphabet = input.getAlphabet();
		succ_map = input.dumpSuccessorMap();
		
		AltAutomaton alt = getComplementAltAutomaton();
		
		this.stagePause("Converting the alternating automaton to an equivalent B\u00fcchi automaton.\n");
		// Replaces the alternating automaton in output with the equivalent NBW, and the event
		// tells listeners the result has changed.
		output = new DNFNABW2NBW().convert(alt);
		this.fireReferenceChangedEvent();
		
		this.stagePause("Finished the construction of the complement.\n");
		return (FSA)output;
	}

}
