/*
 * Generates random Büchi automata in the hierarchical form that HierarchyConstruction accepts: an
 * upper part holding the initial state, a lower part, and one accepting lower state reached from
 * chosen upper connector states. Each attempt builds a fresh automaton from the options. It gives
 * each part its transitions separately, either deterministic, by probability or by density, then
 * links the connectors to the accepting state at random per symbol and can trim unreachable and
 * dead states. Attempts repeat, within the inherited retry bound, only while trimming and
 * empty-avoidance are both on and the result is trivially empty.
 */
package org.pelrenex.goal.core.comp.hierarchy;

import java.util.Collection;
import java.util.Collections;

import org.pelrenex.goal.core.GenerationException;
import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.AbstractRandomAutomaton;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.GenerationModel;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateList;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.opt.StateReducer;
import org.pelrenex.goal.core.util.Numbers;

public class RandomHierarchicalAutomaton extends AbstractRandomAutomaton<FSA> {
	
	public static final String O_GENERATION_MODEL;
	public static final String O_ALPHABET_TYPE;
	public static final String O_PROPOSITION_SIZE;
	public static final String O_UPPER_SIZE;
	public static final String O_LOWER_SIZE;
	public static final String O_CONNECTOR_SIZE;
	public static final String O_CONNECTING_SYMBOL_PROBABILITY;
	
	public static final String O_UPPER_DETERMINISTIC;
	public static final String O_UPPER_TRANSITION_PROBABILITY;
	public static final String O_UPPER_SYMBOL_PROBABILITY;
	public static final String O_UPPER_TRANSITION_DENSITY;
	
	public static final String O_LOWER_DETERMINISTIC;
	public static final String O_LOWER_TRANSITION_PROBABILITY;
	public static final String O_LOWER_SYMBOL_PROBABILITY;
	public static final String O_LOWER_TRANSITION_DENSITY;
	
	public static final String O_REDUCE;
	public static final String O_AVOID_EMPTY;
	
	static {
		// assigned here, so that reading a key runs this block and sets its default
		O_GENERATION_MODEL = "RandomHierarchicalAutomatonGenerationModel";
		O_ALPHABET_TYPE = "RandomHierarchicalAutomatonAlphabetType";
		O_PROPOSITION_SIZE = "RandomHierarchicalAutomatonPropositionSize";
		O_UPPER_SIZE = "RandomHierarchicalAutomatonUpperSize";
		O_LOWER_SIZE = "RandomHierarchicalAutomatonLowerSize";
		O_CONNECTOR_SIZE = "RandomHierarchicalAutomatonConnectorSize";
		O_CONNECTING_SYMBOL_PROBABILITY = "RandomHierarchicalAutomatonConnectingSymbolProbability";
		O_UPPER_DETERMINISTIC = "RandomHierarchicalAutomatonUpperDeterministic";
		O_UPPER_TRANSITION_PROBABILITY = "RandomHierarchicalAutomatonUpperTransitionProbability";
		O_UPPER_SYMBOL_PROBABILITY = "RandomHierarchicalAutomatonUpperSymbolProbability";
		O_UPPER_TRANSITION_DENSITY = "RandomHierarchicalAutomatonUpperTransitionDensity";
		O_LOWER_DETERMINISTIC = "RandomHierarchicalAutomatonLowerDeterministic";
		O_LOWER_TRANSITION_PROBABILITY = "RandomHierarchicalAutomatonLowerTransitionProbability";
		O_LOWER_SYMBOL_PROBABILITY = "RandomHierarchicalAutomatonLowerSymbolProbability";
		O_LOWER_TRANSITION_DENSITY = "RandomHierarchicalAutomatonLowerTransitionDensity";
		O_REDUCE = "RandomHierarchicalAutomatonReduce";
		O_AVOID_EMPTY = "RandomHierarchicalAutomatonAvoidEmpty";
		Preference.setDefault(O_GENERATION_MODEL, GenerationModel.PROBABILITY);
		Preference.setDefault(O_ALPHABET_TYPE, AlphabetType.PROPOSITIONAL);
		Preference.setDefault(O_PROPOSITION_SIZE, 2);
		Preference.setDefault(O_UPPER_SIZE, 5);
		Preference.setDefault(O_LOWER_SIZE, 5);
		// By default exactly one upper state is linked into the lower part.
		Preference.setDefault(O_CONNECTOR_SIZE, 1);
		Preference.setDefault(O_CONNECTING_SYMBOL_PROBABILITY, 0.5);
		
		Preference.setDefault(O_UPPER_DETERMINISTIC, false);
		Preference.setDefault(O_UPPER_TRANSITION_PROBABILITY, 0.5);
		Preference.setDefault(O_UPPER_SYMBOL_PROBABILITY, 0.5);
		Preference.setDefault(O_UPPER_TRANSITION_DENSITY, 1.0);
		
		Preference.setDefault(O_LOWER_DETERMINISTIC, false);
		Preference.setDefault(O_LOWER_TRANSITION_PROBABILITY, 0.5);
		Preference.setDefault(O_LOWER_SYMBOL_PROBABILITY, 0.5);
		Preference.setDefault(O_LOWER_TRANSITION_DENSITY, 1.0);
		
		Preference.setDefault(O_REDUCE, true);
		Preference.setDefault(O_AVOID_EMPTY, true);
	}

	@Override
	public FSA generate() throws GenerationException {
		// Every option except the connector count is read once here; the connector count is read
		// again on each pass of its loop.
		Properties options = this.getOptions();
		int retry = options.getPropertyAsInteger(O_MAX_RETRY);
		AlphabetType type = AlphabetType.fromString(options.getProperty(O_ALPHABET_TYPE));
		GenerationModel model = GenerationModel.valueOf(options.getProperty(O_GENERATION_MODEL));
		int prop_size = options.getPropertyAsInteger(O_PROPOSITION_SIZE);
		int usize = options.getPropertyAsInteger(O_UPPER_SIZE);
		int lsize = options.getPropertyAsInteger(O_LOWER_SIZE);
		double upper_pt = options.getPropertyAsDouble(O_UPPER_TRANSITION_PROBABILITY);
		double upper_ps = options.getPropertyAsDouble(O_UPPER_SYMBOL_PROBABILITY);
		double upper_dt = options.getPropertyAsDouble(O_UPPER_TRANSITION_DENSITY);
		double lower_pt = options.getPropertyAsDouble(O_LOWER_TRANSITION_PROBABILITY);
		double lower_ps = options.getPropertyAsDouble(O_LOWER_SYMBOL_PROBABILITY);
		double lower_dt = options.getPropertyAsDouble(O_LOWER_TRANSITION_DENSITY);
		double conn_ps = options.getPropertyAsDouble(O_CONNECTING_SYMBOL_PROBABILITY);
		
		Collection<String> props = this.genAtomicPropositions(type, prop_size);
		// Symbols come from the generated propositions, while the propositions themselves extend
		// each automaton's alphabet.
		String[] alphabet = this.genAlphabet(type, props).toArray(new String[0]);
		FSA aut = null;
		
		boolean done = false;
		// With O_MAX_RETRY at 0 the body can run twice: once, then again because the check 0 >= 0
		// passes before retry drops to -1. A successful attempt sets done, and the break at the
		// top ends the loop.
		do{
			if( done ){
				break;
			}

			// A new automaton per attempt keeps states and edges from a rejected attempt out of
			// the next one.
			aut = new FSA(type, Position.OnTransition);
			aut.expandAlphabet(props.toArray(new String[0]));
			BuchiAcc acc = new BuchiAcc();
			aut.setAcc(acc);
			
			State[] ustates = genStates(aut, usize);
			State[] lstates = genStates(aut, lsize);
			State init = ustates[Numbers.randomInteger(0, ustates.length)];
			aut.setInitialState(init);
			
			// Each part's generator call gets only that part's state array, so no part-to-part
			// edges come from it; only the connector edges below join the parts.
			if( options.getPropertyAsBoolean(O_UPPER_DETERMINISTIC) ){
				genDeterministicTransitions(aut, ustates, alphabet);
			}else{
				if( model.equals(GenerationModel.PROBABILITY) ){
					this.genTransitionsByProbability(aut, ustates, alphabet, upper_pt, upper_ps);
				}else{
					this.genTransitionsByDensity(aut, ustates, alphabet, upper_dt);
				}
			}
			
			if( options.getPropertyAsBoolean(O_LOWER_DETERMINISTIC) ){
				genDeterministicTransitions(aut, lstates, alphabet);
			}else{
				if( model.equals(GenerationModel.PROBABILITY) ){
					this.genTransitionsByProbability(aut, lstates, alphabet, lower_pt, lower_ps);
				}else{
					this.genTransitionsByDensity(aut, lstates, alphabet, lower_dt);
				}
			}
			
			// lconn is the only state made accepting, matching the single accepting connecting
			// state the construction requires.
			State lconn = lstates[Numbers.randomInteger(0, lstates.length)];
			acc.add(lconn);
			StateSet uconns = new StateSet();
			StateList rest = new StateList(ustates);
			// Shuffling and removing the head picks distinct upper states. For example, with 5
			// upper states a count of 2 picks two different ones, and a count of 6 empties the
			// list and throws.
			for(int i = 0; i < options.getPropertyAsInteger(O_CONNECTOR_SIZE); i++){
				if( rest.isEmpty() ){
					throw new GenerationException("The number of connectors exceeds the number of upper states.");
				}
				Collections.shuffle(rest);
				uconns.add(rest.remove(0));
			}
			for(State uconn : uconns){
				for(String symbol : alphabet){
					// Each connector gets an edge to lconn on each symbol independently with
					// probability conn_ps; at 1.0 every symbol gets one, since Math.random() stays
					// below 1.
					if( Math.random() <= conn_ps ){
						aut.createTransition(uconn, lconn, symbol);
					}
				}
			}
			
			// Trimming can remove states; an automaton with no accepting cycle left can then show
			// up as trivially empty.
			if( options.getPropertyAsBoolean(O_REDUCE) ){
				StateReducer.removeUnreachable(aut);
				StateReducer.removeDead(aut);
			}
			
			// An attempt is rejected only when trimming and empty-avoidance are both enabled and
			// the trimmed automaton is trivially empty.
			if( !options.getPropertyAsBoolean(O_REDUCE) 
					|| !options.getPropertyAsBoolean(O_AVOID_EMPTY)
					|| !OmegaUtil.isTriviallyEmpty(aut) ){
				done = true;
			}

		}while(retry-- >= 0);
		// Reached without done only when every attempt allowed by the retry bound was rejected as
		// trivially empty.
		if( !done ){
			throw new GenerationException("Failed to generate non-empty hierarchical automata after a number of retries.");
		}
		return aut;
	}

}
