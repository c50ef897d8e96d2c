package org.pelrenex.goal.core.tran.pltl2ba;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.CoBuchiAcc;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.TGeneralizedBuchiAcc;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.TransitionSet;
import org.pelrenex.goal.core.aut.alt.AltState;
import org.pelrenex.goal.core.aut.alt.twoway.TwoWayAltAutomaton;
import org.pelrenex.goal.core.aut.alt.twoway.TwoWayAltTransition;
import org.pelrenex.goal.core.aut.alt.twoway.TwoWaySuccessor;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.util.HashSet;

/**
 * Converts a two-way very weak alternating co-Büchi automaton into a generalized Büchi automaton
 * with acceptance on transitions (Gastin and Oddoux). A state of the result is the set of states
 * that must accept from the current position, with the set of states guessed to accept from the
 * previous one. At each position the states that backward moves may reach are guessed; every
 * state to accept (or guessed) takes one of its moves on the letter, its backward targets must
 * be among the guessed states of the previous position (at the first position: final states,
 * the left end), and its forward targets are the states of the next position. There is one
 * acceptance set per co-Büchi state: the transitions where it does not take a move back to itself.
 */
public class TWVWAA2NTGBW extends AbstractAlgorithm {

	private Properties options;

	public TWVWAA2NTGBW(Properties options) {
		this.options = options;
	}

	/** One choice of moves: the forward targets, the backward targets, the co-Büchi states kept. */
	private static class Choice {
		final Set<State> fwd, back, kept;

		Choice(Set<State> fwd, Set<State> back, Set<State> kept) {
			this.fwd = fwd;
			this.back = back;
			this.kept = kept;
		}
	}

	public FSA convert(TwoWayAltAutomaton aa) {
		AlphabetType type = aa.getAlphabetType();
		FSA aut = new FSA(type, Position.OnTransition);
		aut.expandAlphabet(aa.getAtomicPropositions());
		TGeneralizedBuchiAcc acc = new TGeneralizedBuchiAcc();
		aut.setAcc(acc);

		List<State> cobuchi = new ArrayList<State>(((CoBuchiAcc) aa.getAcc()).get());
		// the states backward moves reach, which have moves themselves
		List<State> guessable = new ArrayList<State>();
		for (State s : aa.getAltStates()) {
			for (Transition t : aa.getTransitionsFromState(s)) {
				for (State b : ((TwoWayAltTransition) t).get2AltToStates().getBackward()) {
					if (!guessable.contains(b) && aa.getTransitionsFromState(b).length > 0) {
						guessable.add(b);
					}
				}
			}
		}
		String[] alphabet = aa.getAlphabet();
		if (alphabet.length == 0) {
			alphabet = new String[] { type.getEmptyLabel() };
		}

		Map<List<Set<State>>, State> states = new HashMap<List<Set<State>>, State>();
		Map<Transition, Set<State>> kept = new HashMap<Transition, Set<State>>();
		LinkedList<List<Set<State>>> todo = new LinkedList<List<Set<State>>>();
		List<Set<State>> init = Arrays.asList((Set<State>) new HashSet<State>(aa.getInitialStates()), null);
		aut.addInitialState(getState(aut, states, init, todo));
		while (!todo.isEmpty()) {
			List<Set<State>> key = todo.removeFirst();
			State from = states.get(key);
			for (String symbol : alphabet) {
				List<Object[]> targets = new ArrayList<Object[]>();
				for (int bits = 0; bits < (1 << guessable.size()); bits++) {
					Set<State> guess = new HashSet<State>();
					for (int i = 0; i < guessable.size(); i++) {
						if ((bits & (1 << i)) != 0) {
							guess.add(guessable.get(i));
						}
					}
					Set<State> now = new HashSet<State>(key.get(0));
					now.addAll(guess);
					List<Choice> choices = new ArrayList<Choice>();
					choose(aa, new ArrayList<State>(now), 0, symbol, new Choice(new HashSet<State>(),
							new HashSet<State>(), new HashSet<State>()), choices);
					for (Choice c : choices) {
						if (key.get(1) == null ? aa.getFinalStates().containsAll(c.back) : key.get(1).containsAll(c.back)) {
							targets.add(new Object[] { Arrays.asList(c.fwd, guess), c.kept });
						}
					}
				}
				if (options != null && options.getPropertyAsBoolean(PLTL2BAOptions.O_ADVANCED_REDUCE_NTGBW_TRANSITIONS)) {
					targets = undominated(targets);
				}
				for (Object[] target : targets) {
					@SuppressWarnings("unchecked")
					List<Set<State>> to = (List<Set<State>>) target[0];
					@SuppressWarnings("unchecked")
					Set<State> k = (Set<State>) target[1];
					Transition t = aut.createTransition(from, getState(aut, states, to, todo), symbol);
					if (kept.containsKey(t)) {
						kept.get(t).retainAll(k);
					} else {
						kept.put(t, new HashSet<State>(k));
					}
				}
			}
		}
		for (State u : cobuchi) {
			TransitionSet set = new TransitionSet();
			for (Transition t : kept.keySet()) {
				if (!kept.get(t).contains(u)) {
					set.add(t);
				}
			}
			acc.add(set);
		}
		if (acc.size() == 0) {
			acc.add(new TransitionSet(kept.keySet()));
		}
		return aut;
	}

	private static State getState(FSA aut, Map<List<Set<State>>, State> states, List<Set<State>> key,
			LinkedList<List<Set<State>>> todo) {
		State s = states.get(key);
		if (s == null) {
			s = aut.createState();
			s.setDescription(key.get(0) + (key.get(1) == null ? "" : " / " + key.get(1)));
			states.put(key, s);
			todo.add(key);
		}
		return s;
	}

	/**
	 * All the ways the states from index i on take one move each on the symbol.
	 */
	private static void choose(TwoWayAltAutomaton aa, List<State> now, int i, String symbol, Choice so_far,
			List<Choice> out) {
		if (i == now.size()) {
			out.add(so_far);
			return;
		}
		State q = now.get(i);
		for (Transition t : aa.getTransitionsFromState(q)) {
			if (!aa.getAlphabetType().implies(symbol, t.getLabel())) {
				continue;
			}
			TwoWaySuccessor succ = ((TwoWayAltTransition) t).get2AltToStates();
			Set<State> fwd = new HashSet<State>(so_far.fwd), back = new HashSet<State>(so_far.back),
					k = new HashSet<State>(so_far.kept);
			fwd.addAll(succ.getForward());
			back.addAll(succ.getBackward());
			if (succ.getForward().contains(q)) {
				k.add(q);
			}
			choose(aa, now, i + 1, symbol, new Choice(fwd, back, k), out);
		}
	}

	/**
	 * Drops a target when another one asks for fewer next states, guesses more previous ones and
	 * keeps fewer co-Büchi states.
	 */
	@SuppressWarnings("unchecked")
	private static List<Object[]> undominated(List<Object[]> targets) {
		List<Object[]> result = new ArrayList<Object[]>();
		for (Object[] t1 : targets) {
			List<Set<State>> k1 = (List<Set<State>>) t1[0];
			boolean dominated = false;
			for (Object[] t2 : targets) {
				List<Set<State>> k2 = (List<Set<State>>) t2[0];
				if (t1 != t2 && k1.get(0).containsAll(k2.get(0)) && k2.get(1).containsAll(k1.get(1))
						&& ((Set<State>) t1[1]).containsAll((Set<State>) t2[1])
						&& !(k1.equals(k2) && t1[1].equals(t2[1]) && targets.indexOf(t2) > targets.indexOf(t1))) {
					dominated = true;
					break;
				}
			}
			if (!dominated) {
				result.add(t1);
			}
		}
		return result;
	}
}
