/*
 * Generates random automata from the settings held in its options. The static block registers the
 * option keys and their defaults, the setters write into the options, and generate reads all of
 * them back. Each attempt builds a fresh automaton: propositions and alphabet, states with the
 * first one initial, transitions (deterministic, by probability or by density), then acceptance on
 * states or on transitions, and finally optional fair simulation or plain simulation and
 * reduction. With O_COUNT_SIMPLIFIED set, attempts repeat until the state count equals the
 * requested size, bounded by O_MAX_RETRY, after which a GenerationException is thrown.
 */
package org.pelrenex.goal.core.aut;

import java.util.Collection;

import org.pelrenex.goal.core.GenerationException;
import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.opt.FairSimulationOptimizer;
import org.pelrenex.goal.core.aut.opt.SimulationOptimizer;
import org.pelrenex.goal.core.aut.opt.StateReducer;
import org.pelrenex.goal.core.util.MaximumRetryException;

public abstract class RandomAutomaton<T extends Automaton>
		extends AbstractRandomAutomaton<T> {
	/**
	 * Reported only when the retry loop runs out, which can happen only when O_COUNT_SIMPLIFIED is
	 * on, since otherwise the loop runs once.
	 */
	private static final String ERROR_STATE_SIZE = "Failed to satisfy the desired size of states within the maximum number of retries.";

	/**
	 * Enum-valued options are stored as strings by the setters and parsed back in generate, so the
	 * setter and parser formats must agree.
	 */
	public static final String O_GENERATION_MODEL;
	public static final String O_ALPHABET_TYPE;
	public static final String O_ACCEPTANCE_CONDITION;
	public static final String O_LABEL_POSITION;

	public static final String O_PROPOSITION_SIZE;
	public static final String O_STATE_SIZE;

	public static final String O_DETERMINISTIC;
	public static final String O_TRANSITION_PROBABILITY;
	public static final String O_SYMBOL_PROBABILITY;
	public static final String O_ACCEPTANCE_PROBABILITY;

	public static final String O_TRANSITION_DENSITY;
	public static final String O_ACCEPTANCE_DENSITY;
	public static final String O_ACCEPTANCE_SET_SIZE;
	
	public static final String O_REDUCE;
	public static final String O_SIMULATION;
	public static final String O_FAIR_SIMULATION;
	
	public static final String O_COUNT_SIMPLIFIED;

	static {
		O_GENERATION_MODEL = "RandomAutomatonGenerationModel";
		O_ALPHABET_TYPE = "RandomAutomatonAlphabetType";
		O_ACCEPTANCE_CONDITION = "RandomAutomatonAcceptanceCondition";
		O_LABEL_POSITION = "RandomAutomatonLabelPosition";

		O_PROPOSITION_SIZE = "RandomAutomatonPropositionSize";
		O_STATE_SIZE = "RandomAutomatonStateSize";

		O_DETERMINISTIC = "RandomAutomatonDeterministic";
		O_TRANSITION_PROBABILITY = "RandomAutomatonTransitionProbability";
		O_SYMBOL_PROBABILITY = "RandomAutomatonSymbolProbability";
		O_ACCEPTANCE_PROBABILITY = "RandomAutomatonAcceptanceProbability";

		O_TRANSITION_DENSITY = "RandomAutomatonTransitionDensity";
		O_ACCEPTANCE_DENSITY = "RandomAutomatonAcceptanceDensity";
		O_ACCEPTANCE_SET_SIZE = "RandomAutomatonAcceptanceSetSize";

		O_REDUCE = "RandomAutomatonReduce";
		O_SIMULATION = "RandomAutomatonSimulation";
		O_FAIR_SIMULATION = "RandomAutomatonFairSimulation";

		O_COUNT_SIMPLIFIED = "RandomAutomatonCountSimplified";

		// Defaults: probability model, propositional alphabet, Buchi acceptance with labels on
		// transitions, 2 propositions and 5 states, nondeterministic generation with probabilities
		// 0.5, transition density 1.0, acceptance density 0.5 with 3 acceptance sets, and every
		// post-processing step off.
		Preference.setDefault(O_GENERATION_MODEL, GenerationModel.PROBABILITY);
		Preference.setDefault(O_ALPHABET_TYPE, AlphabetType.PROPOSITIONAL);
		Preference.setDefault(O_ACCEPTANCE_CONDITION, AcceptanceCondition.Buchi);
		Preference.setDefault(O_LABEL_POSITION, Position.OnTransition);

		Preference.setDefault(O_PROPOSITION_SIZE, 2);
		Preference.setDefault(O_STATE_SIZE, 5);

		Preference.setDefault(O_DETERMINISTIC, false);
		Preference.setDefault(O_TRANSITION_PROBABILITY, 0.5);
		Preference.setDefault(O_SYMBOL_PROBABILITY, 0.5);
		Preference.setDefault(O_ACCEPTANCE_PROBABILITY, 0.5);

		Preference.setDefault(O_TRANSITION_DENSITY, 1.0);
		Preference.setDefault(O_ACCEPTANCE_DENSITY, 0.5);
		Preference.setDefault(O_ACCEPTANCE_SET_SIZE, 3);
		
		Preference.setDefault(O_REDUCE, false);
		Preference.setDefault(O_SIMULATION, false);
		Preference.setDefault(O_FAIR_SIMULATION, false);
		
		Preference.setDefault(O_COUNT_SIMPLIFIED, false);
	}

	public static final AlphabetType DEFAULT_ALPHABET_TYPE = AlphabetType.PROPOSITIONAL;
	public static final GenerationModel DEFAULT_GENERATION_MODEL = GenerationModel.PROBABILITY;

	// The setters below store their value in the options read by generate().

	public void setDeterministic(boolean b) {
		getOptions().setProperty(O_DETERMINISTIC, b);
	}

	/**
	 * Stored with toString and parsed in generate with AcceptanceCondition.fromString, so the two
	 * must round-trip.
	 */
	public void setAccType(AcceptanceCondition c) {
		getOptions().setProperty(O_ACCEPTANCE_CONDITION, c.toString());
	}

	public void setAlphabetType(AlphabetType type) {
		getOptions().setProperty(O_ALPHABET_TYPE, type.toString());
	}

	/**
	 * Parsed back with GenerationModel.valueOf, which accepts only the exact constant name, so
	 * toString must return that name.
	 */
	public void setGenerationModel(GenerationModel model) {
		getOptions().setProperty(O_GENERATION_MODEL, model.toString());
	}

	/**
	 * Non-positive sizes are ignored, like those of {@link #setPropositionSize(int)} and
	 * {@link #setAccSetSize(int)}, so that the default stays in force.
	 */
	public void setStateSize(int i) {
		if (i > 0) {
			getOptions().setProperty(O_STATE_SIZE, i);
		}
	}

	public void setPropositionSize(int i) {
		if (i > 0) {
			getOptions().setProperty(O_PROPOSITION_SIZE, i);
		}
	}

	/**
	 * A probability of 0 or below makes every draw use a fresh random probability.
	 */
	public void setTransitionProbability(double d) {
		getOptions().setProperty(O_TRANSITION_PROBABILITY, d);
	}

	public void setSymbolProbability(double d) {
		getOptions().setProperty(O_SYMBOL_PROBABILITY, d);
	}

	public void setAccProbability(double d) {
		getOptions().setProperty(O_ACCEPTANCE_PROBABILITY, d);
	}

	/**
	 * Used only when generation is nondeterministic and the model is not PROBABILITY.
	 */
	public void setTransitionDensity(double d) {
		getOptions().setProperty(O_TRANSITION_DENSITY, d);
	}

	public void setAccDensity(double d) {
		getOptions().setProperty(O_ACCEPTANCE_DENSITY, d);
	}

	public void setAccSetSize(int i) {
		if (i > 0) {
			getOptions().setProperty(O_ACCEPTANCE_SET_SIZE, i);
		}
	}

	/**
	 * Removes unreachable and dead states after generation.
	 */
	public void setReduce(boolean b) {
		getOptions().setProperty(O_REDUCE, b);
	}

	/**
	 * Merges states by simulation after generation.
	 */
	public void setSimplify(boolean b) {
		getOptions().setProperty(O_SIMULATION, b);
	}

	/**
	 * Same as {@link #generate()}; a generation that fails (e.g. a density too high for the
	 * retries) is reported as a MaximumRetryException.
	 */
	public T random() throws MaximumRetryException, UnsupportedException {
		// GenerationException is rewrapped with its message and cause preserved, so callers of
		// random see only MaximumRetryException or UnsupportedException.
		try {
			return generate();
		} catch (GenerationException e) {
			throw new MaximumRetryException(e.getMessage(), e);
		}
	}

	/**
	 * Called once per attempt and must return a new empty automaton with the given alphabet type
	 * and label position; generate fills it in and may discard it on retry.
	 */
	protected abstract T createAutomaton(AlphabetType atype, Position lpos);

	@Override
	public T generate() throws GenerationException {
		
		Properties options = this.getOptions();

		int retry = options.getPropertyAsInteger(O_MAX_RETRY);
		
		GenerationModel model = GenerationModel.valueOf(options
				.getProperty(O_GENERATION_MODEL));
		AlphabetType atype = AlphabetType.fromString(options
				.getProperty(O_ALPHABET_TYPE));
		Position position = Position.fromString(options
				.getProperty(O_LABEL_POSITION));
		AcceptanceCondition acceptance = AcceptanceCondition
				.fromString(options.getProperty(O_ACCEPTANCE_CONDITION));

		int prop_size = options.getPropertyAsInteger(O_PROPOSITION_SIZE);
		int state_size = options.getPropertyAsInteger(O_STATE_SIZE);
		
		boolean deterministic = options.getPropertyAsBoolean(O_DETERMINISTIC);
		double pt = options.getPropertyAsDouble(O_TRANSITION_PROBABILITY);
		double ps = options.getPropertyAsDouble(O_SYMBOL_PROBABILITY);
		double pa = options.getPropertyAsDouble(O_ACCEPTANCE_PROBABILITY);

		double dt = options.getPropertyAsDouble(O_TRANSITION_DENSITY);
		double da = options.getPropertyAsDouble(O_ACCEPTANCE_DENSITY);
		int acc_sets = options.getPropertyAsInteger(O_ACCEPTANCE_SET_SIZE);
		
		// Each optimizer exists only when its option is on, and null means the step is skipped in
		// every attempt.
		StateReducer reduce = (options.getPropertyAsBoolean(O_REDUCE)) ? new StateReducer() : null;
		SimulationOptimizer sim = options.getPropertyAsBoolean(O_SIMULATION) ? new SimulationOptimizer() : null;
		FairSimulationOptimizer fair = options.getPropertyAsBoolean(O_FAIR_SIMULATION) ? new FairSimulationOptimizer() : null;

		boolean count_simplified = options.getPropertyAsBoolean(O_COUNT_SIMPLIFIED);
		
		T aut;
		
		// The check uses the count before decrementing it. With retry = 3, the attempts run with
		// the counter at 3, 2, 1 and 0, and the fifth check sees -1 and throws, so at most retry+1
		// attempts are made; a negative setting throws before the first attempt.
		do {
			if (retry-- < 0) {
				throw new GenerationException(ERROR_STATE_SIZE);
			}
			
			aut = createAutomaton(atype, position);
			
			Collection<String> props = genAtomicPropositions(atype, prop_size);
			String[] alphabet = genAlphabet(atype, props).toArray(new String[0]);
			aut.expandAlphabet(props.toArray(new String[0]));
			
			State[] states = genStates(aut, state_size);
			// The state at index 0 is always the only initial state; a state size of at least 1 is
			// needed, and the setter rejects values below 1.
			aut.setInitialState(states[0]);
			
			// Determinism overrides the generation model for transitions, but the model still
			// decides below how acceptance is generated.
			if (deterministic) {
				genDeterministicTransitions(aut, states, alphabet);
			} else {
				if (model.equals(GenerationModel.PROBABILITY)) {
					genTransitionsByProbability(aut, states, alphabet, pt, ps);
				} else {
					genTransitionsByDensity(aut, states, alphabet, dt);
				}
			}
			
			Acc<?> acc = null;
			
			GraphComponent[] comps = null;
			// The acceptance condition's position decides whether states or transitions are the
			// components that may be marked accepting.
			if (acceptance.getPosition() == Position.OnState) {
				comps = aut.getStates();
			} else {
				comps = aut.getTransitions();
			}
			
			if (model.equals(GenerationModel.PROBABILITY)) {
				acc = genAcceptanceConditionByProbability(aut, comps, acceptance, pa, acc_sets);
			} else {
				acc = genAcceptanceConditionByDensity(aut, comps, acceptance, da, acc_sets);
			}
			aut.setAcc(acc);
			
			// Simulation is applied only to FSA instances, and fair simulation takes precedence
			// when both are on; reduction then runs on any automaton type.
			if (fair != null && aut instanceof FSA) {
				fair.optimize((FSA) aut);
			} else if (sim != null && aut instanceof FSA) {
				sim.optimize((FSA) aut);
			}
			
			if (reduce != null) {
				reduce.optimize(aut);
			}
			
		} while (count_simplified && aut.getStateSize() != state_size);

		return aut;
	}
}
