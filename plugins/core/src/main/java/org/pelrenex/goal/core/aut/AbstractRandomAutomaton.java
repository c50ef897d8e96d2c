package org.pelrenex.goal.core.aut;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.pelrenex.goal.core.AbstractGenerator;
import org.pelrenex.goal.core.GenerationException;
import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.util.Numbers;
import org.pelrenex.goal.core.util.Pair;

/**
 * The abstract class for all random automata generators.
 */
public abstract class AbstractRandomAutomaton<T extends Automaton> extends
		AbstractGenerator<T> {
	
	public static final String O_MAX_RETRY;
	
	static{
		O_MAX_RETRY = "RandomAutomataGeneratorMaxRetry";
		// The retry limit defaults to 100 and is registered when the class loads; both
		// density-based generators read it through getOptions().
		Preference.setDefault(O_MAX_RETRY, 100);
	}

	private static final String ERROR_TRAN_DENSITY = "Failed to satisfy the transition density within the maximum number of retries.";
	
	private static final String ERROR_ACC_DENSITY = "Failed to satisfy the acceptance density within the maximum number of retries.";

	/**
	 * Generates a collection of atomic propositions, with respect to the
	 * specified alphabet type and the number of atomic propositions.
	 * 
	 * @param type
	 *            The alphabet type.
	 * @param size
	 *            The number of atomic propositions.
	 * @return The collection of atomic propositions.
	 */
	protected Collection<String> genAtomicPropositions(AlphabetType type,
			int size) {
		List<String> props = new ArrayList<String>();
		if (type == AlphabetType.PROPOSITIONAL) {
			// Propositional names start 15 letters after 'a' and wrap modulo 26. Size 3 gives p,
			// q, r; the 12th name wraps to a, and names repeat beyond 26.
			int base = 15;
			for (int j = 0; j < size; j++) {
				char n = (char) ('a' + (base++ % 26));
				props.add(String.valueOf(n));
			}
		} else if (type == AlphabetType.CLASSICAL) {
			// Classical names are consecutive letters from 'a', with no wrap-around.
			for (int j = 0; j < size; j++) {
				String sym = String.valueOf((char) ('a' + j));
				props.add(sym);
			}
		}
		// Any other alphabet type yields an empty list.
		return props;
	}

	
	/**
	 * Generates a collection of symbols, with respect to the specified alphabet
	 * type and a collection of atomic propositions. The result is possibly empty
	 * if the specified atomic proposition is not properly specified.
	 * 
	 * @param type
	 *            The alphabet type.
	 * @param props
	 *            The collection of atomic propositions.
	 * @return The collection of symbols.
	 */
	protected Collection<String> genAlphabet(AlphabetType type,
			Collection<String> props) {
		List<String> alphabet = new ArrayList<String>();
		if (type == AlphabetType.PROPOSITIONAL) {
			// One symbol per assignment, 2^n in all. Bit k of j negates the k-th proposition when
			// set. For [p, q], j=1 gives "~p q" and j=2 gives "p ~q". With no propositions, a
			// single symbol with no literals is produced.
			int max = (int) Math.pow(2, props.size());
			for (int j = 0; j < max; j++) {
				String symbol = "";
				int n = j;
				for (String prop : props) {
					if (n % 2 == 0) {
						symbol += " " + prop;
					} else {
						symbol += " ~" + prop;
					}
					n /= 2;
				}
				// trim drops the leading space added before the first literal.
				alphabet.add(symbol.trim());
			}
		} else if (type == AlphabetType.CLASSICAL) {
			alphabet.addAll(props);
		}
		return alphabet;
	}

	/**
	 * Generates the given number of states.
	 * 
	 * @param aut
	 *            The automaton.
	 * @param size
	 *            The number of states to be generated.
	 * @return A list of states generated.
	 */
	protected State[] genStates(T aut, int size) {
		State[] states = new State[size];
		for (int i = 0; i < size; i++) {
			states[i] = aut.createState();
		}
		return states;
	}

	/**
	 * Generates a deterministic transition relation on A x S x S.
	 * 
	 * @param aut
	 *            The automaton that contains the collection of states.
	 * @param states
	 *            The list of states that transition should be applied to.
	 * @param alphabet
	 *            The alphabet. <code>|alphabet| * |S|</code> transitions will
	 *            be added between states.
	 */
	protected void genDeterministicTransitions(T aut, State[] states,
			String[] alphabet) {
		// Adds exactly one transition per source state and symbol, |S| * |alphabet| in all. The
		// target may be the source itself.
		for (State src : states) {
			for (String symbol : alphabet) {
				int index = Numbers.randomInteger(0, states.length);
				State dst = states[index];
				aut.createTransition(src, dst, symbol);
			}
		}
	}

	/**
	 * Generates non-deterministic transitions for an automaton, with the given
	 * probabilities. <code>pt</code> is the probability that transitions are
	 * created between a source and a target state. <code>ps</code> is the
	 * probability that a symbol is chosen as a label for such a transition.
	 * A non-positive probability is replaced by a random one.
	 * 
	 * @param aut
	 *            The automaton.
	 * @param states
	 *            The states of the automaton that will be used
	 *            for generating the transition relation.
	 * @param alphabet
	 *            The alphabet, i.e., a set of symbols.
	 * @param pt
	 *            The probability to determine whether transitions need to be
	 *            created between two states.
	 * @param ps
	 *            The probability to determine whether the symbol should be
	 *            considered as the transition label
	 */
	protected void genTransitionsByProbability(T aut, State[] states,
			String[] alphabet, double pt, double ps) {
		// For each state.
		for (State f : states) {
			// For each target state t.
			for (State t : states) {
				// Whether we should create transitions between f -> t.
				double prob = (pt > 0 ? pt : Math.random());
				// The higher prob is, the higher chance the transition is
				// created.
				if (Math.random() > prob) {
					// With pt <= 0, a fresh random threshold is drawn for every state pair, so
					// pairs get different densities. With pt >= 1, every pair is kept.
					continue;
				}
				// For each symbol.
				for (String symbol : alphabet) {
					// Whether the symbol should be considered to be the
					// transition label.
					double prank = (ps > 0 ? ps : Math.random());
					// The higher prank is, the higher chance the symbol could
					// be considered.
					if (Math.random() > prank) {
						// A kept pair can still end with no transition if every symbol is skipped
						// here.
						continue;
					}
					aut.createTransition(f, t, symbol);
				}
			}
		}
	}
	
	/**
	 * Generates transitions until the given transition density is reached.
	 * 
	 * @param aut
	 * @param states
	 * @param alphabet
	 * @param dt
	 * @throws GenerationException
	 *             if the density cannot be satisfied within the maximum number
	 *             of retries.
	 */
	protected void genTransitionsByDensity(T aut, State[] states,
			String[] alphabet, double dt) throws GenerationException{
		// The failure counter is used as retry-- < 0, so max + 1 consecutive collisions are
		// tolerated. With the default of 100, the 102nd consecutive collision throws.
		int max = getOptions().getPropertyAsInteger(O_MAX_RETRY);
		int retry = max;
		// Counts new transitions added on top of any existing ones. For example, 4 states, 2
		// symbols and dt 0.5 give ceil(4) = 4 new transitions. A dt <= 0 adds nothing.
		int num = (int) Math.ceil(states.length * alphabet.length * dt);
		while (num > 0) {
			State f = states[Numbers.randomInteger(0, states.length)];
			State t = states[Numbers.randomInteger(0, states.length)];
			String symbol = alphabet[Numbers.randomInteger(0, alphabet.length)];
			// Since there might be already many transitions, we need to deal
			// with the conflicts.
			if (aut.containsTransition(f, t, symbol)) {
				// Retry ...
				if (retry-- < 0) {
					throw new GenerationException(ERROR_TRAN_DENSITY);
				}
				continue;
			}
			// Only consecutive collisions count, so the budget restarts after every successful
			// insertion.
			retry = max;
			aut.createTransition(f, t, symbol);
			num--;
		}
	}

	/**
	 * comps may mix states and transitions. State-based types use only the states,
	 * transition-based types only the transitions. With pa <= 0, a fresh random probability is
	 * drawn per component. acc_sets is read only by the generalized, Rabin/Streett and parity
	 * branches.
	 */
	protected Acc<?> genAcceptanceConditionByProbability(T aut, GraphComponent[] comps, AcceptanceCondition type, double pa, int acc_sets)
			throws GenerationException {
		Acc<?> res = null;
		
		StateList states = new StateList();
		TransitionList trans = new TransitionList();
		for (GraphComponent c : comps) {
			if (c instanceof State) {
				states.add((State) c);
			} else if (c instanceof Transition) {
				trans.add((Transition) c);
			}
		}

		if (type == AcceptanceCondition.Classic
				|| type == AcceptanceCondition.Reachability
				|| type == AcceptanceCondition.Buchi
				|| type == AcceptanceCondition.CoBuchi) {

			// The cast relies on type.newInstance() returning the class matching these acceptance
			// types.
			AbstractNBWLikeAcc<?> acc = (AbstractNBWLikeAcc<?>) type.newInstance();
			res = acc;

			// Put states into the final set with probability prob.
			for (State s : states) {
				double prob = (pa > 0 ? pa : Math.random());
				// When prob is greater, the state is more likely to be
				// included into the acceptance set.
				if (Math.random() <= prob) {
					acc.add(s);
				}
			}

		} else if (type == AcceptanceCondition.GeneralizedBuchi
				|| type == AcceptanceCondition.Muller) {

			AbstractNGBWLikeAcc<?> acc = (AbstractNGBWLikeAcc<?>) type.newInstance();
			res = acc;
			for (int i = 0; i < acc_sets; i++) {
				StateSet set = new StateSet();
				for (State s : states) {
					// Put states into the final set with probability prob.
					double prob = (pa > 0 ? pa : Math.random());
					// When prob is greater, the state is more likely to be
					// included into the acceptance set.
					if (Math.random() <= prob) {
						set.add(s);
					}
				}
				acc.add(set);
			}

		} else if (type == AcceptanceCondition.Rabin
				|| type == AcceptanceCondition.Streett) {

			AbstractNRWLikeAcc<?> acc = (AbstractNRWLikeAcc<?>) type.newInstance();
			res = acc;
			for (int i = 0; i < acc_sets; i++) {
				StateSet E = new StateSet();
				StateSet F = new StateSet();
				for (State s : states) {
					// E and F are exclusive here: a state joins E with probability p, otherwise F
					// with probability p. For p = 0.5 that is E 0.5, F 0.25, neither 0.25.
					double prob = (pa > 0 ? pa : Math.random());
					if (Math.random() <= prob) {
						E.add(s);
					} else {
						if (Math.random() <= prob) {
							F.add(s);
						}
					}
				}
				acc.add(Pair.create(E, F));
			}

		} else if (type == AcceptanceCondition.Parity) {

			ParityAcc acc = (ParityAcc) type.newInstance();
			res = acc;
			for (int i = 0; i < acc_sets; i++) {
				acc.add(new StateSet());
			}
			for (State s : states) {
				// Every state gets exactly one colour, uniformly in [0, acc_sets). Needs acc_sets
				// >= 1 whenever there are states, since the colour lists would otherwise be empty.
				int parity = (int) Math.floor(Math.random() * acc_sets);
				acc.getAt(parity).add(s);
			}

		} else if (type == AcceptanceCondition.TBuchi
				|| type == AcceptanceCondition.TCoBuchi) {

			AbstractNTBWLikeAcc<?> acc = (AbstractNTBWLikeAcc<?>) type.newInstance();
			res = acc;
			for (Transition tran : trans) {
				double prob = (pa > 0 ? pa : Math.random());
				if (Math.random() <= prob) {
					acc.add(tran);
				}
			}

		} else if (type == AcceptanceCondition.TGeneralizedBuchi
				|| type == AcceptanceCondition.TMuller) {

			AbstractNTGBWLikeAcc<?> acc = (AbstractNTGBWLikeAcc<?>) type.newInstance();
			res = acc;
			for (int i = 0; i < acc_sets; i++) {
				TransitionSet set = new TransitionSet();
				for (Transition tran : trans) {
					double prob = (pa > 0 ? pa : Math.random());
					if (Math.random() <= prob) {
						set.add(tran);
					}
				}
				acc.add(set);
			}

		} else if (type == AcceptanceCondition.TRabin
				|| type == AcceptanceCondition.TStreett) {

			AbstractNTRWLikeAcc<?> acc = (AbstractNTRWLikeAcc<?>) type.newInstance();
			res = acc;
			for (int i = 0; i < acc_sets; i++) {
				TransitionSet E = new TransitionSet();
				TransitionSet F = new TransitionSet();
				for (Transition tran : trans) {
					double prob = (pa > 0 ? pa : Math.random());
					if (Math.random() <= prob) {
						E.add(tran);
					} else {
						if (Math.random() <= prob) {
							F.add(tran);
						}
					}
				}
				acc.add(Pair.create(E, F));
			}

		} else if (type == AcceptanceCondition.TParity) {

			TParityAcc acc = (TParityAcc) type.newInstance();
			res = acc;
			for (int i = 0; i < acc_sets; i++) {
				acc.add(new TransitionSet());
			}
			for (Transition tran : trans) {
				int parity = (int) Math.floor(Math.random() * acc_sets);
				acc.getAt(parity).add(tran);
			}

		} else {
			// Any type not listed above is rejected rather than returning null.
			throw new GenerationException(
					"The acceptance condition is not supported.");
		}
		return res;
	}
	
	
	/**
	 * Same component split as the probability variant. Here da fixes how many memberships are
	 * handed out instead of a per-component chance.
	 */
	protected Acc<?> genAcceptanceConditionByDensity(T aut, GraphComponent[] comps, AcceptanceCondition type, double da, int acc_sets)
			throws GenerationException {
		
		Acc<?> res = null;
		// TODO De-duplicate this...
		int max = getOptions().getPropertyAsInteger(O_MAX_RETRY);
		// A single retry budget is shared by every branch loop in this method. It resets after
		// each successful placement.
		int retry = max;
		
		StateList states = new StateList();
		TransitionList trans = new TransitionList();
		// TODO The order of predefined states will be also preserved here. Is
		// it OK?
		for (GraphComponent c : comps) {
			if (c instanceof State) {
				states.add((State) c);
			} else if (c instanceof Transition) {
				trans.add((Transition) c);
			}
		}
		
		// num = ceil(count * da), clamped to [0, count]. For example, 5 states and da 0.3 give
		// ceil(1.5) = 2.
		int num = type.getPosition() == Position.OnState ? (int) Math.ceil(states.size() * da) : (int) Math.ceil(trans.size() * da);
		num = Math.min(num, type.getPosition() == Position.OnState ? states.size() : trans.size());
		num = Math.max(num, 0);
	
		if (type == AcceptanceCondition.Classic
				|| type == AcceptanceCondition.Reachability
				|| type == AcceptanceCondition.Buchi
				|| type == AcceptanceCondition.CoBuchi) {
			AbstractNBWLikeAcc<?> acc = (AbstractNBWLikeAcc<?>) type.newInstance();
			res = acc;
			// Sampling without replacement from the local list yields exactly num distinct states.
			// Removal only touches this local list, not the automaton.
			while(num > 0) {
				State s = states.get(Numbers.randomInteger(0, states.size()));
				acc.add(s);
				states.remove(s);
				num--;
			}

		} else if (type == AcceptanceCondition.GeneralizedBuchi
				|| type == AcceptanceCondition.Muller) {

			/*
			 * If the acceptance condition is generalized.
			 */
			AbstractNGBWLikeAcc<?> acc = (AbstractNGBWLikeAcc<?>) type.newInstance();
			res = acc;
			for (int i = 0; i < acc_sets; i++) {
				acc.add(new StateSet());
			}
			// Each step adds one state to a random set, picked from those not already in it. A
			// state may belong to several sets, and total memberships equal num.
			while(num > 0) {
				StateSet acc_set = acc.getAt(Numbers.randomInteger(0, acc_sets));
				// Works on a copy, so removeAll does not shrink the candidate list used by later
				// steps.
				StateList rest = states.clone();
				rest.removeAll(acc_set);
				if (rest.isEmpty()) {
					// Retry
					if (retry-- < 0) {
						throw new GenerationException(ERROR_ACC_DENSITY);
					}
					continue;
				}
				retry = max;
				State s = rest.get(Numbers.randomInteger(0, rest.size()));
				acc_set.add(s);
				num--;
			}

		} else if (type == AcceptanceCondition.Rabin
				|| type == AcceptanceCondition.Streett) {

			AbstractNRWLikeAcc<?> acc = (AbstractNRWLikeAcc<?>) type.newInstance();
			res = acc;
			for (int i = 0; i < acc_sets; i++) {
				StateSet E = new StateSet();
				StateSet F = new StateSet();
				acc.add(Pair.create(E, F));
			}
			while (num > 0) {
				Pair<StateSet, StateSet> acc_pair = acc.getAt(Numbers.randomInteger(0, acc_sets));
				// A coin chooses E or F per step. Unlike the probability variant, the same state
				// may end up in both sides of a pair.
				boolean left = Numbers.randomBoolean();
				StateList rest = states.clone();
				if (left) {
					rest.removeAll(acc_pair.getLeft());
				} else {
					rest.removeAll(acc_pair.getRight());
				}
				if (rest.isEmpty()) {
					// Retry
					if (retry-- < 0) {
						throw new GenerationException(ERROR_ACC_DENSITY);
					}
					continue;
				}
				retry = max;
				State s = rest.get(Numbers.randomInteger(0, rest.size()));
				if (left) {
					acc_pair.getLeft().add(s);
				} else {
					acc_pair.getRight().add(s);
				}
				num--;
			}

		} else if (type == AcceptanceCondition.Parity) {

			ParityAcc acc = (ParityAcc) type.newInstance();
			res = acc;
			for (int i = 0; i < acc_sets; i++) {
				acc.add(new StateSet());
			}
			// Parity ignores da and num: every state gets one random colour, as in the probability
			// variant.
			for (State s : states) {
				int parity = (int) Math.floor(Math.random() * acc_sets);
				acc.getAt(parity).add(s);
			}

		} else if (type == AcceptanceCondition.TBuchi
				|| type == AcceptanceCondition.TCoBuchi) {

			AbstractNTBWLikeAcc<?> acc = (AbstractNTBWLikeAcc<?>) type.newInstance();
			res = acc;
			// Same without-replacement draw as the state case, on the local transition list.
			while (num > 0) {
				Transition t = trans.get(Numbers.randomInteger(0, trans.size()));
				acc.add(t);
				trans.remove(t);
				num--;
			}

		} else if (type == AcceptanceCondition.TGeneralizedBuchi
				|| type == AcceptanceCondition.TMuller) {

			/*
			 * If the acceptance condition is transition-based generalized.
			 */
			AbstractNTGBWLikeAcc<?> acc = (AbstractNTGBWLikeAcc<?>) type.newInstance();
			res = acc;
			for (int i = 0; i < acc_sets; i++) {
				acc.add(new TransitionSet());
			}
			while(num > 0) {
				TransitionSet acc_set = acc.getAt(Numbers.randomInteger(0, acc_sets));
				TransitionList rest = trans.clone();
				rest.removeAll(acc_set);
				if (rest.isEmpty()) {
					// Retry
					if (retry-- < 0) {
						throw new GenerationException(ERROR_ACC_DENSITY);
					}
					continue;
				}
				retry = max;
				Transition t = rest.get(Numbers.randomInteger(0, rest.size()));
				acc_set.add(t);
				num--;
			}

		} else if (type == AcceptanceCondition.TRabin
				|| type == AcceptanceCondition.TStreett) {

			AbstractNTRWLikeAcc<?> acc = (AbstractNTRWLikeAcc<?>) type.newInstance();
			res = acc;
			for (int i = 0; i < acc_sets; i++) {
				TransitionSet E = new TransitionSet();
				TransitionSet F = new TransitionSet();
				acc.add(Pair.create(E, F));
			}
			while(num > 0) {
				Pair<TransitionSet, TransitionSet> acc_pair = acc.getAt(Numbers.randomInteger(0, acc_sets));
				boolean left = Numbers.randomBoolean();
				TransitionList rest = trans.clone();
				if (left) {
					rest.removeAll(acc_pair.getLeft());
				} else {
					rest.removeAll(acc_pair.getRight());
				}
				if (rest.isEmpty()) {
					// Retry
					if (retry-- < 0) {
						throw new GenerationException(ERROR_ACC_DENSITY);
					}
					continue;
				}
				retry = max;
				Transition t = rest.get(Numbers.randomInteger(0, rest.size()));
				if (left) {
					acc_pair.getLeft().add(t);
				} else {
					acc_pair.getRight().add(t);
				}
				num--;
			}

		} else if (type == AcceptanceCondition.TParity) {

			/*
			 * If the acceptance condition is transition-based parity.
			 */
			TParityAcc acc = (TParityAcc) type.newInstance();
			res = acc;
			for (int i = 0; i < acc_sets; i++) {
				acc.add(new TransitionSet());
			}
			// As with state parity, da is ignored and every transition is coloured.
			for (Transition tran : trans) {
				int parity = (int) Math.floor(Math.random() * acc_sets);
				acc.getAt(parity).add(tran);
			}

		} else {
			throw new GenerationException("The acceptance condition is not supported.");
		}
		
		return res;
	}

}
