/*
 * Generates random automata from settings held in fields. random() builds the alphabet if it is
 * empty, then creates states, transitions and acceptance sets in that order; transition-based
 * acceptance is drawn from the transitions that already exist. Under PROBABILITY each candidate is
 * added independently with a given chance. Under DENSITY a count scaled by the state size is
 * added, and duplicate draws are redrawn against a retry budget. If optional reduction or
 * simplification changes the state count, the automaton is discarded and generated again.
 */
package org.pelrenex.goal.core.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.AbstractNBWLikeAcc;
import org.pelrenex.goal.core.aut.AbstractNGBWLikeAcc;
import org.pelrenex.goal.core.aut.AbstractNRWLikeAcc;
import org.pelrenex.goal.core.aut.AbstractNTBWLikeAcc;
import org.pelrenex.goal.core.aut.AbstractNTGBWLikeAcc;
import org.pelrenex.goal.core.aut.AbstractNTRWLikeAcc;
import org.pelrenex.goal.core.aut.AcceptanceCondition;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.ParityAcc;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateList;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.TParityAcc;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.TransitionSet;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.opt.SimulationOptimizer;
import org.pelrenex.goal.core.aut.opt.StateReducer;

public class RandomFSA implements Cloneable {
	
	/**
	 * Selects how transitions and acceptance sets are drawn. Deterministic generation ignores it
	 * for transitions, but acceptance still follows it.
	 */
	public static enum GenerationModel {
		PROBABILITY, DENSITY;
	}
	
	private static final String ERROR_STATE_SIZE = "Failed to satisfy the state size within the maximum number of retries.\n" +
			"The transition probability or density may be too low.";
	
	private static final String ERROR_TRAN_DENSITY = "Failed to satisfy the transition density within the maximum number of retries.\n" +
			"The transition density is too high.";
	
	private static final String ERROR_ACC_DENSITY = "Failed to satisfy the acceptance density within the maximum number of retries.\n" +
			"The acceptance density is too high.";
	
	public static final AlphabetType DEFAULT_ALPHABET_TYPE = AlphabetType.PROPOSITIONAL;
	
	public static final int DEFAULT_STATE_SIZE = 5;
	
	public static final int DEFAULT_PROPOSITION_SIZE = 2;
	
	/**
	 * For this and the two probabilities below, a value of zero or less means each draw uses a
	 * fresh Math.random() probability instead of a fixed one.
	 */
	public static final double DEFAULT_TRANSITION_PROBABILITY = 0.0;
	
	public static final double DEFAULT_SYMBOL_PROBABILITY = 0.0;
	
	public static final double DEFAULT_ACC_PROBABILITY = 0.0;
	
	/**
	 * Densities give counts as ceil(state_size * density), so a density of zero adds no
	 * transitions or acceptance members.
	 */
	public static final double DEFAULT_TRANSITION_DENSITY = 0.0;
	
	public static final double DEFAULT_ACC_DENSITY = 0.0;

	/**
	 * Number of acceptance sets, Rabin/Streett pairs or parity colors.
	 */
	public static final int DEFAULT_ACC_SIZE = 3;
	
	public static final boolean DEFAULT_REDUCE = false;
	
	public static final boolean DEFAULT_SIMPLIFY = false;
	
	public static final boolean DEFAULT_DETERMINISTIC = false;
	
	/**
	 * Budget of duplicate draws for the density model, and of regeneration attempts in random().
	 */
	public static final int DEFAULT_RETRY = 100;
	
	public static final GenerationModel DEFAULT_GENERATION_MODEL = GenerationModel.PROBABILITY;
	
	private AlphabetType alphabet_type;
	
	private int state_size;
	
	private int prop_size;
	
	private double tran_prob;
	
	private double acc_prob;
	
	private double tran_density;
	
	private double acc_density;
	
	private double sym_prob;
	
	private int acc_set_size;
	
	/**
	 * Holds the symbols used to label transitions, while props holds the proposition names given
	 * to the FSA. Its iteration order is not fixed, so per-symbol generation order varies.
	 */
	private Set<String> alphabet;
	
	private boolean reduce;
	
	private boolean simplify;
	
	private boolean deterministic;
	
	private List<String> props;
	
	private AcceptanceCondition acc_type;
	
	private GenerationModel generation_model;
	
	private int max_retry;
	
	public RandomFSA() {
		alphabet_type = DEFAULT_ALPHABET_TYPE;
		state_size = DEFAULT_STATE_SIZE;
		prop_size = DEFAULT_PROPOSITION_SIZE;
		tran_prob = DEFAULT_TRANSITION_PROBABILITY;
		acc_prob = DEFAULT_ACC_PROBABILITY;
		sym_prob = DEFAULT_SYMBOL_PROBABILITY;
		tran_density = DEFAULT_TRANSITION_DENSITY;
		acc_density = DEFAULT_ACC_DENSITY;
		acc_set_size = DEFAULT_ACC_SIZE;
		// Left empty here; random() fills the alphabet on first use if no setter has done so.
		alphabet = new HashSet<String>();
		reduce = DEFAULT_REDUCE;
		simplify = DEFAULT_SIMPLIFY;
		deterministic = DEFAULT_DETERMINISTIC;
		props = new ArrayList<String>();
		acc_type = AcceptanceCondition.Buchi;
		generation_model = DEFAULT_GENERATION_MODEL;
		max_retry = DEFAULT_RETRY;
	}
	
	/**
	 * Rebuilds props and alphabet from prop_size and alphabet_type. For the propositional type
	 * with prop_size 2, props are "p" and "q" and the four symbols are "p q", "~p q", "p ~q" and
	 * "~p ~q".
	 */
	private void generateAlphabet() {
		props.clear();
		alphabet.clear();
		
		if (alphabet_type == AlphabetType.PROPOSITIONAL) {
			// Names start at 'p' and wrap modulo 26, so the 12th proposition is 'a'.
			int base = 'p' - 'a';
			for (int j = 0; j < prop_size; j++) {
				char n = (char) ('a' + (base++ % 26));
				props.add(String.valueOf(n));
			}
			int max = (int) Math.pow(2, prop_size);
			// Each j encodes one full assignment: bit k of j is 0 for a positive literal of
			// proposition k and 1 for a negated one, so j=1 gives "~p q".
			for (int j = 0; j < max; j++) {
				String symbol = "";
				int n = j;
				for (int k = 0; k < prop_size; k++) {
					if (n % 2 == 0) {
						symbol = symbol + " " + props.get(k);
					} else {
						symbol = symbol + " ~" + props.get(k);
					}
					n /= 2;
				}
				alphabet.add(symbol.trim());
			}
		} else {
			// In the classical type each proposition is itself a symbol, named from 'a' upward.
			for (int j = 0; j < prop_size; j++) {
				String sym = String.valueOf(((char) ('a' + j)));
				props.add(sym);
				alphabet.add(sym);
			}
		}
	}
	
	public boolean isDeterministic() {
		return deterministic;
	}
	
	public void setDeterministic(boolean b) {
		deterministic = b;
	}
	
	/**
	 * Non-positive sizes are ignored, so genStates can always mark state 0 as initial.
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
	 * The alphabet is regenerated right away, so props and alphabet match the new size before the
	 * next random() call.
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
	
	/**
	 * The alphabet is rebuilt only when the type actually changes.
	 */
	public void setAlphabetType(AlphabetType type) {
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
	
	public void setAccProbability(double d) {
		acc_prob = d;
	}
	
	public double getAccProbability() {
		return acc_prob;
	}
	
	public void setAccDensity(double d) {
		acc_density = d;
	}
	
	public double getAccDensity() {
		return acc_density;
	}
	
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
		this.generation_model = model;
	}
	
	public void setReduce(boolean b) {
		reduce = b;
	}
	
	public void setSimplify(boolean b) {
		simplify = b;
	}
	
	private void genStates(FSA aut) {
		for (int i = 0; i < state_size; i++) {
			aut.createState();
		}
		// Only the first created state is initial.
		aut.addInitialState(aut.getStates()[0]);
	}
	
	private void genTransitions(FSA aut) throws MaximumRetryException {
		if (deterministic) {
			genDeterministicTransitions(aut);
		} else if (generation_model == GenerationModel.PROBABILITY) {
			genTransitionsByProbability(aut);
		} else {
			genTransitionsByDensity(aut);
		}
	}
	
	/**
	 * Gives each state exactly one successor per symbol, chosen at random, so the result is
	 * complete and deterministic.
	 */
	private void genDeterministicTransitions(FSA aut) {
		List<State> states = Arrays.asList(aut.getStates());
		for (State src : states) {
			for (String symbol : alphabet) {
				int index = Numbers.randomInteger(0, states.size());
				State dst = states.get(index);
				aut.createTransition(src, dst, symbol);
			}
		}
	}
	
	private void genTransitionsByProbability(FSA aut) {
		for (State from : aut.getStates()) {
			for (State to : aut.getStates()) {
				// This chance decides whether the ordered pair (from, to), including a self-loop,
				// gets any transitions; each symbol is then tested separately.
				double prob = (tran_prob > 0) ? tran_prob : Math.random();
				if (Math.random() > prob) {
					continue;
				}
				for (String symbol : alphabet) {
					prob = (sym_prob > 0) ? sym_prob : Math.random();
					if (Math.random() <= prob) {
						aut.createTransition(from, to, symbol);
					}
				}
			}
		}
	}
	
	private void genTransitionsByDensity(FSA aut) throws MaximumRetryException {
		int retry = max_retry;
		List<State> states = Arrays.asList(aut.getStates());
		// Count per symbol: 5 states at density 1.5 give ceil(7.5) = 8 transitions for each
		// symbol.
		int num = (int) Math.ceil(state_size * tran_density);
		State f = null;
		State t = null;
		// retry is shared across all symbols and picks, not reset per transition.
		while (num-- > 0) {
			for (String symbol : alphabet) {
				do {
					// Two separate shuffles choose the source and the target independently, so
					// self-loops can be drawn.
					Collections.shuffle(states);
					f = states.get(0);
					Collections.shuffle(states);
					t = states.get(0);
					if (!aut.containsTransition(f, t, symbol)) {
						aut.createTransition(f, t, symbol);
						break;
					} else if (retry-- <= 0) {
						throw new MaximumRetryException(ERROR_TRAN_DENSITY);
					}
				} while (true);
			}
		}
	}
	
	private void genAcceptanceCondition(FSA aut) throws MaximumRetryException, UnsupportedException {
		if (generation_model == GenerationModel.PROBABILITY) {
			genAcceptanceConditionByProbability(aut);
		} else {
			genAcceptanceConditionByDensity(aut);
		}
	}
	
	/**
	 * trans is read once, after genTransitions, so transition-based sets cover only transitions
	 * present at this point.
	 */
	private void genAcceptanceConditionByProbability(FSA aut) throws UnsupportedException {
		State[] states = aut.getStates();
		Transition[] trans = aut.getTransitions();
		
		if (acc_type == AcceptanceCondition.Classic
				|| acc_type == AcceptanceCondition.Buchi
				|| acc_type == AcceptanceCondition.CoBuchi) {
			AbstractNBWLikeAcc acc = (AbstractNBWLikeAcc) acc_type.newInstance();
			aut.setAcc(acc);
			for (State state : states) {
				double prob = (acc_prob > 0) ? acc_prob : Math.random();
				if (Math.random() <= prob) {
					acc.add(state);
				}
			}
		} else if (acc_type == AcceptanceCondition.GeneralizedBuchi
				|| acc_type == AcceptanceCondition.Muller) {
			AbstractNGBWLikeAcc acc = (AbstractNGBWLikeAcc) acc_type.newInstance();
			aut.setAcc(acc);
			for (int i = 0; i < acc_set_size; i++) {
				StateSet set = new StateSet();
				for (State state : states) {
					double prob = (acc_prob > 0) ? acc_prob : Math.random();
					if (Math.random() <= prob) {
						set.add(state);
					}
				}
				acc.add(set);
			}
		} else if (acc_type == AcceptanceCondition.Rabin
				|| acc_type == AcceptanceCondition.Streett) {
			AbstractNRWLikeAcc acc = (AbstractNRWLikeAcc) acc_type.newInstance();
			aut.setAcc(acc);
			for (int i = 0; i < acc_set_size; i++) {
				StateSet E = new StateSet();
				StateSet F = new StateSet();
				for (State state : states) {
					double prob = (acc_prob > 0) ? acc_prob : Math.random();
					// A state that goes into E is never tried for F, so within one pair E and F
					// stay disjoint.
					if (Math.random() <= prob) {
						E.add(state);
					} else {
						if (Math.random() <= prob) {
							F.add(state);
						}
					}
				}
				acc.add(new Pair<StateSet, StateSet>(E, F));
			}
		} else if (acc_type == AcceptanceCondition.Parity) {
			ParityAcc acc = (ParityAcc) acc_type.newInstance();
			aut.setAcc(acc);
			for (int i = 0; i < acc_set_size; i++) {
				acc.add(new StateSet());
			}
			for (State s : states) {
				// floor(random * size) lies in 0..size-1, so every state gets exactly one color.
				int parity  = (int) Math.floor(Math.random() * acc_set_size);
				acc.getAt(parity).add(s); 
			}
		} else if (acc_type == AcceptanceCondition.TBuchi) {
			AbstractNTBWLikeAcc acc = (AbstractNTBWLikeAcc) acc_type.newInstance();
			aut.setAcc(acc);
			for (Transition tran : trans) {
				double prob = (acc_prob > 0) ? acc_prob : Math.random();
				if (Math.random() <= prob) {
					acc.add(tran);
				}
			}
		} else if (acc_type == AcceptanceCondition.TGeneralizedBuchi
				|| acc_type == AcceptanceCondition.TMuller) {
			AbstractNTGBWLikeAcc acc = (AbstractNTGBWLikeAcc) acc_type.newInstance();
			aut.setAcc(acc);
			for (int i = 0; i < acc_set_size; i++) {
				TransitionSet set = new TransitionSet();
				for (Transition tran : trans) {
					double prob = (acc_prob > 0) ? acc_prob : Math.random();
					if (Math.random() <= prob) {
						set.add(tran);
					}
				}
				acc.add(set);
			}
		} else if (acc_type == AcceptanceCondition.TRabin
				|| acc_type == AcceptanceCondition.TStreett) {
			AbstractNTRWLikeAcc acc = (AbstractNTRWLikeAcc) acc_type.newInstance();
			aut.setAcc(acc);
			for (int i = 0; i < acc_set_size; i++) {
				TransitionSet E = new TransitionSet();
				TransitionSet F = new TransitionSet();
				for (Transition tran : trans) {
					double prob = (acc_prob > 0) ? acc_prob : Math.random();
					if (Math.random() <= prob) {
						E.add(tran);
					} else {
						if (Math.random() <= prob) {
							F.add(tran);
						}
					}
				}
				acc.add(new Pair<TransitionSet, TransitionSet>(E, F));
			}
		} else if (acc_type == AcceptanceCondition.TParity) {
			TParityAcc acc = (TParityAcc) acc_type.newInstance();
			aut.setAcc(acc);
			for (int i = 0; i < acc_set_size; i++) {
				acc.add(new TransitionSet());
			}
			for (Transition tran : trans) {
				int parity  = (int) Math.floor(Math.random() * acc_set_size);
				acc.getAt(parity).add(tran); 
			}
		} else {
			throw new UnsupportedException("The acceptance condition is not supported.");
		}
	}
	
	private void genAcceptanceConditionByDensity(FSA aut) throws MaximumRetryException, UnsupportedException {
		// One retry budget covers every branch and every set drawn below.
		int retry = max_retry;
		StateList states = new StateList(aut.getStates());
		int num = (int) Math.ceil(state_size * acc_density);
		
		if (acc_type == AcceptanceCondition.Classic
				|| acc_type == AcceptanceCondition.Buchi
				|| acc_type == AcceptanceCondition.CoBuchi) {
			AbstractNBWLikeAcc acc = (AbstractNBWLikeAcc) acc_type.newInstance();
			aut.setAcc(acc);
			while (num-- > 0) {
				// States are removed once accepted, so asking for more accepting states than exist
				// empties the list and fails here.
				if (states.isEmpty()) {
					throw new MaximumRetryException(ERROR_ACC_DENSITY);
				}
				Collections.shuffle(states);
				State s = states.get(0);
				if (acc.contains(s)) {
					num++;
					if (retry-- <= 0) {
						throw new MaximumRetryException(ERROR_ACC_DENSITY);
					}
					continue;
				}
				acc.add(s);
				// Removing the chosen state from the candidates makes each later pick a new state.
				states.remove(s);
			}
		} else if (acc_type == AcceptanceCondition.GeneralizedBuchi
				|| acc_type == AcceptanceCondition.Muller) {
			AbstractNGBWLikeAcc acc = (AbstractNGBWLikeAcc) acc_type.newInstance();
			aut.setAcc(acc);
			for (int i = 0; i < acc_set_size; i++) {
				acc.add(new StateSet());
			}
			// Each round makes num insertions, each into a randomly chosen set. The total is num *
			// acc_set_size members spread unevenly, not num per set.
			for (int i = 0; i < acc_set_size; i++) {
				int n = num;
				while (n-- > 0) {
					Collections.shuffle(states);
					State s = states.get(0);
					StateSet acc_set = acc.getAt(Numbers.randomInteger(0, acc_set_size));
					if (acc_set.contains(s)) {
						n++;
						if (retry-- <= 0) {
							throw new MaximumRetryException(ERROR_ACC_DENSITY);
						}
						continue;
					}
					acc_set.add(s);
				}
			}
		} else if (acc_type == AcceptanceCondition.Rabin
				|| acc_type == AcceptanceCondition.Streett) {
			AbstractNRWLikeAcc acc = (AbstractNRWLikeAcc) acc_type.newInstance();
			aut.setAcc(acc);
			for (int i = 0; i < acc_set_size; i++) {
				StateSet E = new StateSet();
				StateSet F = new StateSet();
				acc.add(new Pair<StateSet, StateSet>(E, F));
			}
			for (int i = 0; i < acc_set_size; i++) {
				int n = num;
				while (n-- > 0) {
					Collections.shuffle(states);
					State s = states.get(0);
					Pair<StateSet, StateSet> acc_pair = acc.getAt(Numbers.randomInteger(0, acc_set_size));
					// The side is drawn per insertion, so unlike the probability model a state can
					// end up in both E and F of one pair.
					boolean left = Numbers.randomBoolean();
					if (left && acc_pair.getLeft().contains(s) || 
							!left && acc_pair.getRight().contains(s)) {
						n++;
						if (retry-- <= 0) {
							throw new MaximumRetryException(ERROR_ACC_DENSITY);
						}
						continue;
					}
					if (left) {
						acc_pair.getLeft().add(s);
					} else {
						acc_pair.getRight().add(s);
					}
				}
			}
		} else if (acc_type == AcceptanceCondition.Parity) {
			ParityAcc acc = (ParityAcc) acc_type.newInstance();
			aut.setAcc(acc);
			for (int i = 0; i < acc_set_size; i++) {
				acc.add(new StateSet());
			}
			// acc_density plays no part for parity; every state gets one uniformly random color,
			// as in the probability model.
			for (State s : states) {
				int parity  = (int) Math.floor(Math.random() * acc_set_size);
				acc.getAt(parity).add(s); 
			}
		} else {
			// Transition-based conditions have no density branch and end here.
			throw new UnsupportedException("The acceptance condition is not supported.");
		}
	}
	
	/**
	 * Returns a new FSA with exactly state_size states, or throws once the attempts run out.
	 */
	public FSA random() throws MaximumRetryException, UnsupportedException {
		int retry = max_retry;
		// If we need to optimize the FSA
		SimulationOptimizer opt = new SimulationOptimizer();
		
		// Covers a generator whose alphabet was never built because no setter that regenerates it
		// was called.
		if (props.isEmpty() || alphabet.isEmpty()) {
			generateAlphabet();
		}
		
		do {
			// Symbols label transitions, and the automaton's propositions come from props.
			FSA aut = new FSA(alphabet_type, Position.OnTransition);
			aut.expandAlphabet(props.toArray(new String[0]));
			genStates(aut);
			genTransitions(aut);
			genAcceptanceCondition(aut);
			
			// Reduction and simplification run only for nondeterministic output.
			if (!deterministic) {
				if (reduce) {
					StateReducer.removeUnreachable(aut);
					StateReducer.removeDead(aut);
				}
				if (simplify) {
					opt.optimize(aut);
				}
			}
			
			// Reduction or simplification may have merged or dropped states; such a result is
			// rejected so the size setting holds.
			if (aut.getStateSize() == state_size) {
				return aut;
			}
		} while (retry-- > 0);
		
		throw new MaximumRetryException(ERROR_STATE_SIZE);
	}
	
	@Override
	public RandomFSA clone() {
		// Settings are copied through the setters, so the copy builds its own alphabet and
		// collections instead of sharing this instance's. max_retry is not copied, but no setter
		// changes it, so both keep the default.
		RandomFSA rand = new RandomFSA();
		rand.setAlphabetType(alphabet_type);
		rand.setGenerationModel(generation_model);
		rand.setStateSize(state_size);
		rand.setPropositionSize(prop_size);
		rand.setTransitionProbability(tran_prob);
		rand.setSymbolProbability(sym_prob);
		rand.setAccProbability(acc_prob);
		rand.setTransitionDensity(tran_density);
		rand.setAccDensity(acc_density);
		rand.setAccType(acc_type);
		rand.setReduce(reduce);
		rand.setSimplify(simplify);
		rand.setAccSetSize(acc_set_size);
		rand.setDeterministic(deterministic);
		return rand;
	}
}
