/*
 * Builds random automata of a subclass-chosen type T from configuration held in this object's
 * fields. random() runs the steps in a fixed order: it builds the alphabet if it is still empty,
 * gets a fresh automaton from createAutomaton, adds the propositions, creates states, adds
 * transitions and then the acceptance condition. It can then prune unreachable and dead states and
 * run simulation optimization. A result is kept only if its state count still equals the requested
 * size; otherwise it retries. Setters change the shared fields that every later call reads, and
 * changing the proposition count or alphabet type rebuilds the alphabet.
 */
package org.pelrenex.goal.core.aut;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.opt.SimulationOptimizer;
import org.pelrenex.goal.core.aut.opt.StateReducer;
import org.pelrenex.goal.core.util.HashSet;
import org.pelrenex.goal.core.util.MaximumRetryException;
import org.pelrenex.goal.core.util.Numbers;
import org.pelrenex.goal.core.util.Pair;

/**
 * Subclasses only decide which automaton class is built, through createAutomaton; every generation
 * step here works through the Automaton methods alone.
 */
public abstract class RandomAutomaton<T extends Automaton> {

	/**
	 * Chooses how genTransitions and genAcceptanceCondition pick items. PROBABILITY keeps each
	 * candidate with an independent chance. DENSITY adds a fixed count derived from state_size
	 * times a density, rounded up.
	 */
	public static enum GenerationModel {
		PROBABILITY, DENSITY
	}

	/************************ Private Members ************************/

	private static final String ERROR_STATE_SIZE = "Failed to satisfy the state size within the maximum number of retries.\nThe transition probability or density may be too low.";
	private static final String ERROR_TRAN_DENSITY = "Failed to satisfy the transition density within the maximum number of retries.\nThe transition density is too high.";
	private static final String ERROR_ACC_DENSITY = "Failed to satisfy the acceptance density within the maximum number of retries.\nThe acceptance density is too high.";

	public static final AlphabetType DEFAULT_ALPHABET_TYPE = AlphabetType.PROPOSITIONAL;
	public static final int DEFAULT_STATE_SIZE = 5;
	public static final int DEFAULT_PROPOSITION_SIZE = 2;
	/**
	 * A probability of zero or less means no fixed chance. Each decision then draws its own
	 * threshold from Math.random(), so the effective chance differs from one candidate to the
	 * next.
	 */
	public static final double DEFAULT_TRANSITION_PROBABILITY = 0;
	public static final double DEFAULT_SYMBOL_PROBABILITY = 0;
	public static final double DEFAULT_ACC_PROBABILITY = 0;
	/**
	 * With the DENSITY model a density of 0 gives ceil(5 * 0) = 0 rounds, so no transitions are
	 * generated.
	 */
	public static final double DEFAULT_TRANSITION_DENSITY = 0;
	public static final double DEFAULT_ACC_DENSITY = 0;
	public static final int DEFAULT_ACC_SIZE = 3;
	public static final boolean DEFAULT_REDUCE = false;
	public static final boolean DEFAULT_SIMPLIFY = false;
	public static final boolean DEFAULT_DETERMINISTIC = false;
	/**
	 * Each generating method copies this budget into a local counter, so every call starts with
	 * the full count rather than sharing one pool.
	 */
	public static final int DEFAULT_RETRY = 100;

	public static final GenerationModel DEFAULT_GENERATION_MODEL = GenerationModel.PROBABILITY;

	private AlphabetType alphabet_type = DEFAULT_ALPHABET_TYPE;
	private int state_size = DEFAULT_STATE_SIZE;
	private int prop_size = DEFAULT_PROPOSITION_SIZE;
	private double tran_prob = DEFAULT_TRANSITION_PROBABILITY;
	private double acc_prob = DEFAULT_ACC_PROBABILITY;
	private double tran_density = DEFAULT_TRANSITION_DENSITY;
	private double acc_density = DEFAULT_ACC_DENSITY;
	private double sym_prob = DEFAULT_SYMBOL_PROBABILITY;
	private int acc_set_size = DEFAULT_ACC_SIZE;

	/**
	 * alphabet holds the symbols that transitions are labelled with, and props holds the
	 * proposition names passed to expandAlphabet. Both start empty until generateAlphabet fills
	 * them.
	 */
	private Set<String> alphabet = new HashSet<String>();
	private boolean reduce = DEFAULT_REDUCE;
	private boolean simplify = DEFAULT_SIMPLIFY;
	private boolean deterministic = DEFAULT_DETERMINISTIC;
	private List<String> props = new ArrayList<String>();
	private AcceptanceCondition acc_type = AcceptanceCondition.Buchi;

	private GenerationModel generation_model = DEFAULT_GENERATION_MODEL;

	private int max_retry = DEFAULT_RETRY;

	/**
	 * Rebuilds props and alphabet from scratch for the current alphabet_type and prop_size. In the
	 * propositional case each symbol is a full assignment over all propositions. In the other case
	 * each proposition letter is itself one symbol.
	 */
	private void generateAlphabet() {
		props.clear();
		alphabet.clear();

		if (alphabet_type == AlphabetType.PROPOSITIONAL) {
			// Proposition names start 15 letters after 'a', so the first name is 'p'. The modulus
			// wraps the letter index back to 'a' after 'z'.
			int base = 15;
			for (int j = 0; j < prop_size; j++) {
				char n = (char) ('a' + (base++ % 26));
				props.add(String.valueOf(n));
			}

			// One symbol is built for each bit pattern of j, giving 2^prop_size symbols. With
			// prop_size 2 that is 4 symbols.
			int max = (int) Math.pow(2, prop_size);
			for (int j = 0; j < max; j++) {
				String symbol = "";
				int n = j;
				for (int k = 0; k < prop_size; k++) {
					// Bit k of j picks the literal: 0 gives the plain proposition, 1 gives the
					// negated one. For props p, q: j=0 gives "p q", j=1 gives "~p q", j=2 gives "p
					// ~q", and j=3 gives "~p ~q".
					if (n % 2 == 0) {
						symbol += " " + props.get(k);
					} else {
						symbol += " ~" + props.get(k);
					}
					n /= 2;
				}
				// trim drops the leading space that the first concatenation adds.
				alphabet.add(symbol.trim());
			}
		} else {
			for (int j = 0; j < prop_size; j++) {
				String sym = String.valueOf((char) ('a' + j));
				props.add(sym);
				alphabet.add(sym);
			}
		}
	}

	/************************ Public Interfaces ************************/

	public boolean isDeterministic() {
		return this.deterministic;
	}

	public void setDeterministic(boolean b) {
		deterministic = b;
	}

	/**
	 * Values of zero or below are ignored without error, which keeps state_size at least 1.
	 * genStates relies on this when it reads state 0.
	 */
	public void setStateSize(int i) {
		if (i > 0) {
			state_size = i;
		}
	}

	public int getStateSize() {
		return state_size;
	}

	/**
	 * The alphabet is rebuilt right away, so the symbol count becomes 2^i for propositional
	 * alphabets and i otherwise.
	 */
	public void setPropositionSize(int i) {
		if (i > 0) {
			prop_size = i;
			generateAlphabet();
		}
	}

	public int getPropositionSize() {
		return prop_size;
	}

	public void setAlphabetType(AlphabetType type) {
		// Rebuilding only on a real change avoids discarding an alphabet that already matches the
		// type.
		if (type != alphabet_type) {
			alphabet_type = type;
			generateAlphabet();
		}
	}

	public AlphabetType getAlphabetType() {
		return alphabet_type;
	}

	public void setTransitionProbability(double d) {
		tran_prob = d;
	}

	public double getTransitionProbability() {
		return tran_prob;
	}

	public void setSymbolProbability(double d) {
		sym_prob = d;
	}

	public double getSymbolProbability() {
		return sym_prob;
	}

	public void setTransitionDensity(double d) {
		tran_density = d;
	}

	public double getTransitionDensity() {
		return tran_density;
	}
	
	public void setAccProbability(double d){
		acc_prob = d;
	}
	
	public double getAccProbability(){
		return acc_prob;
	}
	
	public void setAccDensity(double d){
		acc_density = d;
	}
	
	public double getAccDensity(){
		return acc_density;
	}

	/**
	 * This value sets how many sets, pairs or parity levels the multi-set acceptance conditions
	 * get.
	 */
	public void setAccSetSize(int i) {
		if (i > 0) {
			acc_set_size = i;
		}
	}

	public void setAccType(AcceptanceCondition c) {
		acc_type = c;
	}

	public GenerationModel getGenerationModel() {
		return generation_model;
	}

	public void setGenerationModel(GenerationModel model) {
		generation_model = model;
	}

	public void setReduce(boolean b) {
		reduce = b;
	}

	public void setSimplify(boolean b) {
		simplify = b;
	}

	/**
	 * States are created in order and the first one in getStates() becomes the only initial state
	 * added here.
	 */
	private void genStates(T aut) {
		for (int i = 0; i < state_size; i++) {
			aut.createState();
		}

		aut.addInitialState(aut.getStates()[0]);
	}

	private void genTransitions(T aut) throws MaximumRetryException {
		if(deterministic){
			genDeterministicTransitions(aut);
		} else if (generation_model == GenerationModel.PROBABILITY) {
			genTransitionsByProbability(aut);
		} else {
			genTransitionsByDensity(aut);
		}
	}
	
	/**
	 * For every source state and every symbol, exactly one target is drawn at random. Each state
	 * therefore gets one outgoing transition per symbol, and self-loops are allowed.
	 */
	private void genDeterministicTransitions(T aut){
		List<State> states = Arrays.asList(aut.getStates());
		
		for (State src : states) {
			for (String symbol : alphabet) {				
				int index = Numbers.randomInteger(0, states.size());
				State dst = states.get(index);				
				aut.createTransition(src, dst, symbol);
			}
		}
	}

	/**
	 * Sampling has two levels: first an ordered pair of states, self-loops included, passes with
	 * chance prob, and then each symbol on that pair passes separately. With tran_prob 0.5,
	 * sym_prob 0.5 and 4 symbols, a pair is kept half the time and then gets 2 labels on average.
	 */
	private void genTransitionsByProbability(T aut) {
		State states[] = aut.getStates();

		for (State f : states) {
			for (State t : states) {
				double prob = tran_prob > 0? tran_prob : Math.random();
				// Math.random() lies in [0,1), so the pair is kept when the draw is at most prob.
				// A prob of 1 keeps every pair.
				if (Math.random() > prob) {
					continue;
				}
				for (String symbol : alphabet) {
					prob = sym_prob > 0? sym_prob : Math.random();
					if (Math.random() > prob) {
						continue;
					}
					aut.createTransition(f, t, symbol);
				}
			}
		}
	}

	private void genTransitionsByDensity(T aut) throws MaximumRetryException {
		int retry = max_retry;

		List<State> states = Arrays.asList(aut.getStates());
		// Each round adds one new transition per symbol, so the total is num times the alphabet
		// size. With 5 states, density 1.5 and 4 symbols: num = ceil(7.5) = 8, giving 32
		// transitions.
		int num = (int) Math.ceil(state_size * tran_density);
		State f = null, t = null;

		while (num-- > 0) {
			for (String symbol : alphabet) {
				do {
					// The list is shuffled before each pick, so source and target are drawn
					// independently and may be the same state.
					Collections.shuffle(states);
					f = states.get(0);
					Collections.shuffle(states);
					t = states.get(0);
					// A duplicate (source, target, symbol) triple uses up one retry from the
					// single budget for this whole call and redraws. When the budget runs out, the
					// exception stops generation.
					if (aut.containsTransition(f, t, symbol)) {
						if (retry-- > 0) {
							continue;
						}
						throw new MaximumRetryException(ERROR_TRAN_DENSITY);
					} else {
						aut.createTransition(f, t, symbol);
						break;
					}
				} while (true);
			}
		}
	}

	/**
	 * The deterministic flag does not affect acceptance; only generation_model selects the
	 * strategy.
	 */
	@SuppressWarnings("unchecked")
	private void genAcceptanceCondition(T aut) throws MaximumRetryException,
			UnsupportedException {
		if (generation_model == GenerationModel.PROBABILITY) {
			genAcceptanceConditionByProbability(aut);
		} else {
			genAcceptanceConditionByDensity(aut);
		}
	}

	/**
	 * Picks accepting states or transitions independently with acc_prob. For the condition types
	 * that use several sets or pairs, it builds acc_set_size of them.
	 */
	@SuppressWarnings("unchecked")
	private void genAcceptanceConditionByProbability(T aut)
			throws UnsupportedException {
		State[] states = aut.getStates();
		Transition[] trans = aut.getTransitions();

		AbstractNBWLikeAcc acc1;
		AbstractNRWLikeAcc acc2;
		AbstractNGBWLikeAcc acc4;

		AbstractNTBWLikeAcc acc5;
		AbstractNTGBWLikeAcc acc6;
		AbstractNTRWLikeAcc acc7;

		ParityAcc acc8;
		TParityAcc acc9;

		if (acc_type == AcceptanceCondition.Classic
				|| acc_type == AcceptanceCondition.Reachability
				|| acc_type == AcceptanceCondition.Buchi
				|| acc_type == AcceptanceCondition.CoBuchi) {
			// The enum constant supplies a fresh acceptance object, which is cast to the family
			// matched by the condition above.
			acc1 = (AbstractNBWLikeAcc) acc_type.newInstance();
			aut.setAcc(acc1);
			for (State s : states) {
				double prob = acc_prob > 0? acc_prob : Math.random();
				if (Math.random() <= prob) {
					acc1.add(s);
				}
			}
		} else if (acc_type == AcceptanceCondition.GeneralizedBuchi
				|| acc_type == AcceptanceCondition.Muller) {
			acc4 = (AbstractNGBWLikeAcc) acc_type.newInstance();
			aut.setAcc(acc4);
			for (int i = 0; i < acc_set_size; i++) {
				StateSet set = new StateSet();
				for (State s : states) {
					double prob = acc_prob > 0? acc_prob : Math.random();
					if (Math.random() <= prob) {
						set.add(s);
					}
				}
				acc4.add(set);
			}
		} else if (acc_type == AcceptanceCondition.Rabin
				|| acc_type == AcceptanceCondition.Streett) {
			acc2 = (AbstractNRWLikeAcc) acc_type.newInstance();
			aut.setAcc(acc2);
			for (int i = 0; i < acc_set_size; i++) {
				StateSet E = new StateSet();
				StateSet F = new StateSet();
				for (State s : states) {
					double prob = acc_prob > 0? acc_prob : Math.random();
					// A state enters E with chance p. If it misses, a second draw may put it into
					// F, so E and F never share a state within a pair. With p = 0.5: E gets it
					// half the time, F a quarter, and neither a quarter.
					if (Math.random() <= prob) {
						E.add(s);
					} else if (Math.random() <= prob) {
						F.add(s);
					}
				}
				acc2.add(Pair.create(E, F));
			}
		} else if (acc_type == AcceptanceCondition.TBuchi
				|| acc_type == AcceptanceCondition.TCoBuchi) {
			acc5 = (AbstractNTBWLikeAcc) acc_type.newInstance();
			aut.setAcc(acc5);
			for (Transition tran : trans) {
				double prob = acc_prob > 0? acc_prob : Math.random();
				if (Math.random() <= prob) {
					acc5.add(tran);
				}
			}
		} else if (acc_type == AcceptanceCondition.TGeneralizedBuchi
				|| acc_type == AcceptanceCondition.TMuller) {
			acc6 = (AbstractNTGBWLikeAcc) acc_type.newInstance();
			aut.setAcc(acc6);
			for (int i = 0; i < acc_set_size; i++) {
				TransitionSet set = new TransitionSet();
				for (Transition tran : trans) {
					double prob = acc_prob > 0? acc_prob : Math.random();
					if (Math.random() <= prob) {
						set.add(tran);
					}
				}
				acc6.add(set);
			}
		} else if (acc_type == AcceptanceCondition.TRabin
				|| acc_type == AcceptanceCondition.TStreett) {
			acc7 = (AbstractNTRWLikeAcc) acc_type.newInstance();
			aut.setAcc(acc7);

			for (int i = 0; i < acc_set_size; i++) {
				TransitionSet E = new TransitionSet();
				TransitionSet F = new TransitionSet();
				for (Transition tran : trans) {
					double prob = acc_prob > 0? acc_prob : Math.random();
					if (Math.random() <= prob) {
						E.add(tran);
					} else if (Math.random() <= prob) {
						F.add(tran);
					}
				}
				acc7.add(Pair.create(E, F));
			}

		} else if (acc_type == AcceptanceCondition.Parity) {
			acc8 = (ParityAcc) acc_type.newInstance();
			aut.setAcc(acc8);

			for (int i = 0; i < acc_set_size; i++) {
				acc8.add(new StateSet());
			}

			for (State s : states) {
				// Every state lands in exactly one of the acc_set_size levels, chosen uniformly.
				// floor(random * size) stays in 0..size-1, and acc_prob is not consulted.
				int parity = (int) Math.floor(Math.random() * acc_set_size);
				acc8.getAt(parity).add(s);
			}
		} else if (acc_type == AcceptanceCondition.TParity) {
			acc9 = (TParityAcc) acc_type.newInstance();
			aut.setAcc(acc9);

			for (int i = 0; i < acc_set_size; i++) {
				acc9.add(new TransitionSet());
			}

			for (Transition tran : trans) {
				int parity = (int) Math.floor(Math.random() * acc_set_size);
				acc9.getAt(parity).add(tran);
			}
		} else {
			// Any condition not matched by the branches above cannot be generated and is reported
			// to the caller.
			throw new UnsupportedException(
					"The acceptance condition is not supported.");
		}
	}

	/**
	 * Adds a fixed number of accepting items, drawn at random without repeating an item within a
	 * set. The retry budget covers draws that find no new candidate.
	 */
	@SuppressWarnings("unchecked")
	private void genAcceptanceConditionByDensity(T aut)
			throws MaximumRetryException, UnsupportedException {
		int retry = max_retry;

		StateList states = new StateList(aut.getStates());
		TransitionList trans = new TransitionList(aut.getTransitions());

		AbstractNBWLikeAcc acc1;
		AbstractNRWLikeAcc acc2;
		AbstractNGBWLikeAcc acc4;

		AbstractNTBWLikeAcc acc5;
		AbstractNTGBWLikeAcc acc6;
		AbstractNTRWLikeAcc acc7;

		ParityAcc acc8;
		TParityAcc acc9;

		// The target count depends on where acceptance sits. On states it is ceil(state_size *
		// acc_density). On transitions it is scaled by the expected transition count: 5 states
		// with tran_density 2 and acc_density 0.5 give 5. On states the same settings give
		// ceil(2.5) = 3.
		int num = acc_type.getPosition() == Position.OnState ? (int) Math
				.ceil(state_size * acc_density) : (int) Math.ceil(state_size
				* tran_density * acc_density);

		if (acc_type == AcceptanceCondition.Classic
				|| acc_type == AcceptanceCondition.Reachability
				|| acc_type == AcceptanceCondition.Buchi
				|| acc_type == AcceptanceCondition.CoBuchi) {
			acc1 = (AbstractNBWLikeAcc) acc_type.newInstance();
			aut.setAcc(acc1);

			// Each chosen state is removed from the candidate pool. If more states are asked for
			// than exist, the pool empties and the exception is thrown at once, without using
			// retries.
			while (num-- > 0) {
				if (states.isEmpty()) {
					throw new MaximumRetryException(ERROR_ACC_DENSITY);
				}
				Collections.shuffle(states);
				State s = states.get(0);
				if (acc1.contains(s)) {
					// The increment undoes the loop's decrement, so a failed draw does not count
					// toward the target.
					num++;
					if (retry-- > 0) {
						continue;
					}
					throw new MaximumRetryException(ERROR_ACC_DENSITY);
				} else {
					acc1.add(s);
					states.remove(0);
				}
			}
		} else if (acc_type == AcceptanceCondition.GeneralizedBuchi
				|| acc_type == AcceptanceCondition.Muller) {
			acc4 = (AbstractNGBWLikeAcc) acc_type.newInstance();
			aut.setAcc(acc4);

			for (int i = 0; i < acc_set_size; i++) {
				acc4.add(new StateSet());
			}

			while (num-- > 0) {
				// Each round picks one set at random and adds a state not yet in it, so a state
				// may belong to several sets. A set that already holds every state makes the round
				// retry.
				StateSet acc_set = acc4.getAt(Numbers.randomInteger(0,
						acc_set_size));
				StateList rest = states.clone();
				rest.removeAll(acc_set);
				if (rest.isEmpty()) {
					num++;
					if (retry-- > 0) {
						continue;
					}
					throw new MaximumRetryException(ERROR_ACC_DENSITY);
				}
				Collections.shuffle(rest);
				State s = rest.get(0);
				acc_set.add(s);
			}

		} else if (acc_type == AcceptanceCondition.Rabin
				|| acc_type == AcceptanceCondition.Streett) {
			acc2 = (AbstractNRWLikeAcc) acc_type.newInstance();
			aut.setAcc(acc2);

			for (int i = 0; i < acc_set_size; i++) {
				StateSet E = new StateSet();
				StateSet F = new StateSet();
				acc2.add(Pair.create(E, F));
			}

			while (num-- > 0) {
				Pair<StateSet, StateSet> acc_pair = acc2.getAt(Numbers
						.randomInteger(0, acc_set_size));
				// Both the pair and its side are random. Unlike the probability model, nothing
				// stops one state from appearing in both E and F of the same pair.
				boolean left = Numbers.randomBoolean();

				StateList rest = states.clone();

				if (left) {
					rest.removeAll(acc_pair.getLeft());
				} else {
					rest.removeAll(acc_pair.getRight());
				}

				if (rest.isEmpty()) {
					num++;
					if (retry-- > 0) {
						continue;
					}
					throw new MaximumRetryException(ERROR_ACC_DENSITY);
				}

				Collections.shuffle(rest);
				State s = rest.get(0);

				if (left) {
					acc_pair.getLeft().add(s);
				} else {
					acc_pair.getRight().add(s);
				}
			}

		} else if (acc_type == AcceptanceCondition.TBuchi
				|| acc_type == AcceptanceCondition.TCoBuchi) {
			acc5 = (AbstractNTBWLikeAcc) acc_type.newInstance();
			aut.setAcc(acc5);

			while (num-- > 0) {
				// This works the same way as the state case above, with the transition pool
				// shrinking as each transition is chosen.
				if (trans.isEmpty()) {
					throw new MaximumRetryException(ERROR_ACC_DENSITY);
				}
				Collections.shuffle(trans);
				Transition t = trans.get(0);
				if (acc5.contains(t)) {
					num++;
					if (retry-- > 0) {
						continue;
					}
					throw new MaximumRetryException(ERROR_ACC_DENSITY);
				} else {
					acc5.add(t);
					trans.remove(0);
				}
			}
		} else if (acc_type == AcceptanceCondition.TGeneralizedBuchi
				|| acc_type == AcceptanceCondition.TMuller) {
			acc6 = (AbstractNTGBWLikeAcc) acc_type.newInstance();
			aut.setAcc(acc6);

			for (int i = 0; i < acc_set_size; i++) {
				acc6.add(new TransitionSet());
			}

			while (num-- > 0) {
				TransitionSet acc_set = acc6.getAt(Numbers.randomInteger(0,
						acc_set_size));
				// The clone leaves trans untouched, so every round chooses from all transitions
				// minus those already in the chosen set.
				TransitionList rest = trans.clone();
				rest.removeAll(acc_set);

				if (rest.isEmpty()) {
					num++;
					if (retry-- > 0) {
						continue;
					}
					throw new MaximumRetryException(ERROR_ACC_DENSITY);
				}

				Collections.shuffle(rest);
				Transition t = rest.get(0);
				acc_set.add(t);
			}
		} else if (acc_type == AcceptanceCondition.TRabin
				|| acc_type == AcceptanceCondition.TStreett) {
			acc7 = (AbstractNTRWLikeAcc) acc_type.newInstance();
			aut.setAcc(acc7);
			for (int i = 0; i < acc_set_size; i++) {
				TransitionSet E = new TransitionSet();
				TransitionSet F = new TransitionSet();
				acc7.add(Pair.create(E, F));
			}

			while (num-- > 0) {
				Pair<TransitionSet, TransitionSet> acc_pair = acc7
						.getAt(Numbers.randomInteger(0, acc_set_size));
				boolean left = Numbers.randomBoolean();

				TransitionList rest = trans.clone();

				if (left) {
					rest.removeAll(acc_pair.getLeft());
				} else {
					rest.removeAll(acc_pair.getRight());
				}

				if (rest.isEmpty()) {
					num++;
					if (retry-- > 0) {
						continue;
					}
					throw new MaximumRetryException(ERROR_ACC_DENSITY);
				}

				Collections.shuffle(rest);
				Transition t = rest.get(0);

				if (left) {
					acc_pair.getLeft().add(t);
				} else {
					acc_pair.getRight().add(t);
				}
			}
		} else if (acc_type == AcceptanceCondition.Parity) {
			acc8 = (ParityAcc) acc_type.newInstance();
			aut.setAcc(acc8);

			for (int i = 0; i < acc_set_size; i++) {
				acc8.add(new StateSet());
			}

			// Parity levels are assigned as in the probability model: one uniform level per state,
			// with the density and num not consulted.
			for (State s : states) {
				int parity = (int) Math.floor(Math.random() * acc_set_size);
				acc8.getAt(parity).add(s);
			}
		} else if (acc_type == AcceptanceCondition.TParity) {
			acc9 = (TParityAcc) acc_type.newInstance();
			aut.setAcc(acc9);

			for (int i = 0; i < acc_set_size; i++) {
				acc9.add(new TransitionSet());
			}

			for (Transition tran : trans) {
				int parity = (int) Math.floor(Math.random() * acc_set_size);
				acc9.getAt(parity).add(tran);
			}
		} else {
			throw new UnsupportedException(
					"The acceptance condition is not supported.");
		}
	}

	/**
	 * Supplies the concrete automaton type for each attempt; random() always passes
	 * Position.OnTransition.
	 */
	protected abstract T createAutomaton(AlphabetType alphabet,
			Position acc_position);

	/**
	 * Makes up to max_retry + 1 attempts, since with the default of 100 the check allows 101
	 * tries. Each attempt builds a new automaton, and the exceptions from the inner steps
	 * propagate without a retry here.
	 */
	@SuppressWarnings("unchecked")
	public T random() throws MaximumRetryException, UnsupportedException {
		int retry = max_retry;

		SimulationOptimizer opt = new SimulationOptimizer();

		// The alphabet fields start empty, so the first call fills them when no setter has done
		// so.
		if (props.isEmpty() || alphabet.isEmpty()) {
			generateAlphabet();
		}

		do {
			T aut = createAutomaton(alphabet_type, Position.OnTransition);
			aut.expandAlphabet(props.toArray(new String[0]));
			genStates(aut);
			genTransitions(aut);
			genAcceptanceCondition(aut);

			// Pruning unreachable or dead states can lower the state count, which fails the size
			// check below and causes a retry.
			if (reduce) {
				StateReducer.removeUnreachable(aut);
				StateReducer.removeDead(aut);
			}

			// Simulation optimization applies only to nondeterministic FSA results and may also
			// merge or drop states.
			if (!deterministic && simplify && aut instanceof FSA) {
				opt.optimize((FSA) aut);
			}

			// Only an automaton with exactly the requested number of states is returned.
			if (aut.getStateSize() == state_size) {
				return aut;
			}

			if (retry-- > 0) {
				continue;
			}

			break;
		} while (true);
		// This is reached only after every attempt ended with the wrong state count.
		throw new MaximumRetryException(ERROR_STATE_SIZE);
	}

}
