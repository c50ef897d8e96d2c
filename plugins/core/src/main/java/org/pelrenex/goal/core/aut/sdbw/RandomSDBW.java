/*
 * Generates a random Büchi automaton with two blocks of states: a nondeterministic part marked "N"
 * that holds the initial state, and a deterministic part marked "D" that holds the accepting
 * states. The two parts are joined only by transitions from a few N states into D. Option keys and
 * their defaults are registered once in a static block. Each call to generate reads the options,
 * builds a candidate, optionally prunes it, and keeps it only if SDBW judges it semi-deterministic
 * and, when empty results are to be avoided, it is not trivially empty. A rejected candidate is
 * rebuilt from scratch until the retry budget runs out.
 */
package org.pelrenex.goal.core.aut.sdbw;

import java.util.Collection;
import java.util.Collections;

import org.pelrenex.goal.core.GenerationException;
import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.AbstractRandomAutomaton;
import org.pelrenex.goal.core.aut.Acc;
import org.pelrenex.goal.core.aut.AcceptanceCondition;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.GenerationModel;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateList;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.opt.StateReducer;
import org.pelrenex.goal.core.util.Numbers;

public class RandomSDBW extends AbstractRandomAutomaton<FSA>
{
	public static final String O_GENERATION_MODEL;
	public static final String O_ALPHABET_TYPE;
	public static final String O_PROPOSITION_SIZE;

	public static final String O_N_SIZE;
	public static final String O_D_SIZE;
	public static final String O_CONNECTOR_SIZE;
	public static final String O_CONNECTING_SYMBOL_PROBABILITY;

	public static final String O_N_DETERMINISTIC;
	public static final String O_N_TRANSITION_PROBABILITY;
	public static final String O_N_SYMBOL_PROBABILITY;
	public static final String O_N_TRANSITION_DENSITY;
	
	public static final String O_D_ACCEPTANCE_PROBABILITY;
	public static final String O_D_ACCEPTANCE_DENSITY;
	
	public static final String O_REDUCE;
	public static final String O_AVOID_EMPTY;
	
	/**
	 * Runs once at class load, so the defaults are registered before generate reads any of these
	 * keys.
	 */
	static
	{
		O_GENERATION_MODEL = "RandomSDBWGenerationModel";
		O_ALPHABET_TYPE = "RandomSDBWAlphabetType";
		O_PROPOSITION_SIZE = "RandomSDBWPropositionSize";
		O_N_SIZE = "RandomSDBWNSize";
		O_D_SIZE = "RandomSDBWDSize";
		O_CONNECTOR_SIZE = "RandomSDBWConnectorSize";
		O_CONNECTING_SYMBOL_PROBABILITY = "RandomSDBWConnectingSymbolProbability";
		O_N_DETERMINISTIC = "RandomSDBWNDeterministic";
		O_N_TRANSITION_PROBABILITY = "RandomSDBWNTransitionProbability";
		O_N_SYMBOL_PROBABILITY = "RandomSDBWNSymbolProbability";
		O_N_TRANSITION_DENSITY = "RandomSDBWNTransitionDensity";
		O_D_ACCEPTANCE_PROBABILITY = "RandomSDBWDAcceptanceProbability";
		O_D_ACCEPTANCE_DENSITY = "RandomSDBWDAcceptanceDensity";
		O_REDUCE = "RandomSDBWReduce";
		O_AVOID_EMPTY = "RandomSDBWAvoidEmpty";
		Preference.setDefault(O_GENERATION_MODEL, GenerationModel.PROBABILITY);
		Preference.setDefault(O_ALPHABET_TYPE, AlphabetType.PROPOSITIONAL);
		Preference.setDefault(O_PROPOSITION_SIZE, 2);
		
		Preference.setDefault(O_N_SIZE, 5);
		Preference.setDefault(O_D_SIZE, 5);
		Preference.setDefault(O_CONNECTOR_SIZE, 1);
		Preference.setDefault(O_CONNECTING_SYMBOL_PROBABILITY, 0.5);

		Preference.setDefault(O_N_DETERMINISTIC, false);
		Preference.setDefault(O_N_TRANSITION_PROBABILITY, 0.5);
		Preference.setDefault(O_N_SYMBOL_PROBABILITY, 0.5);
		Preference.setDefault(O_N_TRANSITION_DENSITY, 1.0);
		
		Preference.setDefault(O_D_ACCEPTANCE_PROBABILITY, 0.5);
		Preference.setDefault(O_D_ACCEPTANCE_DENSITY, 0.5);

		Preference.setDefault(O_REDUCE, true);
		Preference.setDefault(O_AVOID_EMPTY, true);
	}
	
	@Override
	public FSA generate() throws GenerationException
	{
		Properties options = getOptions();

		// Worked trace: with retry 0, the first attempt runs, the loop test sees 0 >= 0 and allows
		// a second attempt, then sees -1 and throws. So up to retry + 2 candidates are built.
		int retry = options.getPropertyAsInteger(O_MAX_RETRY);
		AlphabetType type = AlphabetType.fromString(options.getProperty(O_ALPHABET_TYPE));
		GenerationModel model = GenerationModel.valueOf(options.getProperty(O_GENERATION_MODEL));
		
		int prop_size = options.getPropertyAsInteger(O_PROPOSITION_SIZE);
		
		int usize = options.getPropertyAsInteger(O_N_SIZE);
		int lsize = options.getPropertyAsInteger(O_D_SIZE);
		double N_pt = options.getPropertyAsDouble(O_N_TRANSITION_PROBABILITY);
		double N_ps = options.getPropertyAsDouble(O_N_SYMBOL_PROBABILITY);
		double N_dt = options.getPropertyAsDouble(O_N_TRANSITION_DENSITY);
		
		double conn_ps = options.getPropertyAsDouble(O_CONNECTING_SYMBOL_PROBABILITY);
		
		double D_pa = options.getPropertyAsDouble(O_D_ACCEPTANCE_PROBABILITY);
		double D_da = options.getPropertyAsDouble(O_D_ACCEPTANCE_DENSITY);

		Collection<String> props = genAtomicPropositions(type, prop_size);
		String[] alphabet = genAlphabet(type, props).toArray(new String[0]);

		FSA aut = null;
		
		// Set once a candidate passes the checks. The loop test then short-circuits on it without
		// spending a retry, and the next pass returns aut at its top.
		boolean done = false;

		do
		{
			if (done) return aut;
			
			// A fresh automaton is built on each attempt, so no states or transitions from a
			// rejected candidate carry over.
			aut = new FSA(type, Position.OnTransition);
			aut.expandAlphabet(props.toArray(new String[0]));

			State[] ustates = genStates(aut, usize);
			State[] lstates = genStates(aut, lsize);
			
			for (State s : ustates)
			{
				s.setDescription("N");
			}
			for (State s : lstates)
			{
				s.setDescription("D");
			}

			// set initial state
			State init = ustates[Numbers.randomInteger(0, ustates.length)];

			// The single initial state is always one of the N states, picked at random.
			aut.setInitialState(init);

			// generate transitions for N component
			if (options.getPropertyAsBoolean(O_N_DETERMINISTIC))
			{
				genDeterministicTransitions(aut, ustates, alphabet);
			}
			else if (model.equals(GenerationModel.PROBABILITY))
			{
				genTransitionsByProbability(aut, ustates, alphabet, N_pt, N_ps);
			}
			else
			{
				genTransitionsByDensity(aut, ustates, alphabet, N_dt);
			}
			
			// generate transition for D component
			genDeterministicTransitions(aut, lstates, alphabet);
			
			// generate the acceptance condition for D component
			Acc<?> acc = null;
			// D transitions are always deterministic whatever the model. The model only decides
			// whether the accepting states among lstates are chosen using D_pa or D_da.
			if (model.equals(GenerationModel.PROBABILITY))
			{
				acc = genAcceptanceConditionByProbability(aut, lstates, AcceptanceCondition.Buchi, D_pa, 1);
			}
			else
			{
				acc = genAcceptanceConditionByDensity(aut, lstates, AcceptanceCondition.Buchi, D_da, 1);
			}
			aut.setAcc(acc);

			// connecting N to D
			
			// determine the set of N states that have connector(s)
			StateSet uconns = new StateSet();
			
			// Removing each picked state from this list keeps the connectors distinct, and the
			// shuffle before each pick makes the pick random. For example, a connector size of 1
			// with five N states yields one random connector.
			StateList rest = new StateList(ustates);
			
			for (int i = 0; i < options.getPropertyAsInteger(O_CONNECTOR_SIZE); i++)
			{
				Collections.shuffle(rest);
				uconns.add(rest.remove(0));
			}
			
			for (State uconn : uconns)
			{
				for (State lconn : lstates)
				{
					for (String symbol : alphabet)
					{
						// Each (connector, D state, symbol) triple gets an edge independently with
						// a chance of about conn_ps. At 1.0, every connector reaches every D state
						// on every symbol.
						if (Math.random() <= conn_ps)
						{
							aut.createTransition(uconn, lconn, symbol);
						}
					}
				}
			}
			
			if (options.getPropertyAsBoolean(O_REDUCE))
			{
				// Pruning may drop states, so the SDBW and emptiness checks below judge the
				// reduced automaton, not the one just built.
				StateReducer.removeUnreachable(aut);
				StateReducer.removeDead(aut);
			}

			if (new SDBW(aut).isSDBW())
			{
				// When O_AVOID_EMPTY is off, any candidate that passes the semi-determinism check
				// is accepted.
				if (!options.getPropertyAsBoolean(O_AVOID_EMPTY) || !OmegaUtil.isTriviallyEmpty(aut))
				{
					done = true;
				}
			}
			
		} while (done || retry-- >= 0);

		// Reached only when every allowed attempt has been rejected.
		throw new GenerationException("Failed to generate non-empty semi-deterministic Büchi automata after a number of retries.");
	}
}
