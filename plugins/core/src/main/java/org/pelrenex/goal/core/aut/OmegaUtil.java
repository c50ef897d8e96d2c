package org.pelrenex.goal.core.aut;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.pelrenex.goal.core.AlgorithmListener;
import org.pelrenex.goal.core.aut.alt.AltAutomaton;
import org.pelrenex.goal.core.aut.alt.AltConnector;
import org.pelrenex.goal.core.aut.alt.AltStyle;
import org.pelrenex.goal.core.aut.fsa.Configuration;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.InputSequence;
import org.pelrenex.goal.core.aut.game.Game;
import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.util.Pair;

/**
 * Utilities on omega-automata: classification by acceptance condition and label position, graph
 * helpers (MSCCs, cycles, paths), acceptance helpers and small constructions.
 */
public class OmegaUtil {

	/**
	 * How {@link OmegaUtil#imitateAcceptance} copies the acceptance of a component.
	 */
	public enum AcceptanceAction {
		/**
		 * Wherever the source component is accepting, the target component becomes accepting too.
		 */
		IMPLIES
	}

	private OmegaUtil() {
	}

	/*
	 * ------------------------------------------------------------------
	 * Classification
	 * ------------------------------------------------------------------
	 */

	private static boolean isFSA(Object o, Class<?> acc, Position lpos) {
		if (!(o instanceof FSA)) {
			return false;
		}
		FSA aut = (FSA) o;
		return acc.isInstance(aut.getAcc()) && (lpos == null || aut.getLabelPosition() == lpos);
	}

	private static boolean isGame(Object o, Class<?> acc) {
		return o instanceof Game && acc.isInstance(((Game) o).getAcc());
	}

	private static boolean isAlt(Object o, Class<?> acc, Position lpos) {
		if (!(o instanceof AltAutomaton)) {
			return false;
		}
		AltAutomaton aut = (AltAutomaton) o;
		return acc.isInstance(aut.getAcc()) && (lpos == null || aut.getLabelPosition() == lpos);
	}

	/** Finite word automaton (classic acceptance), labels on transitions. */
	public static boolean isNFW(Object o) {
		return isFSA(o, ClassicAcc.class, Position.OnTransition);
	}

	/** Reachability word automaton, labels on transitions. */
	public static boolean isNREW(Object o) {
		return isFSA(o, ReachabilityAcc.class, Position.OnTransition);
	}

	public static boolean isNBW(Object o) {
		return isFSA(o, BuchiAcc.class, Position.OnTransition);
	}

	public static boolean isNCW(Object o) {
		return isFSA(o, CoBuchiAcc.class, Position.OnTransition);
	}

	public static boolean isNGBW(Object o) {
		return isFSA(o, GeneralizedBuchiAcc.class, Position.OnTransition);
	}

	public static boolean isNMW(Object o) {
		return isFSA(o, MullerAcc.class, Position.OnTransition);
	}

	public static boolean isNRW(Object o) {
		return isFSA(o, RabinAcc.class, Position.OnTransition);
	}

	public static boolean isNSW(Object o) {
		return isFSA(o, StreettAcc.class, Position.OnTransition);
	}

	public static boolean isNPW(Object o) {
		return isFSA(o, ParityAcc.class, Position.OnTransition);
	}

	public static boolean isNTBW(Object o) {
		return isFSA(o, TBuchiAcc.class, Position.OnTransition);
	}

	public static boolean isNTCW(Object o) {
		return isFSA(o, TCoBuchiAcc.class, Position.OnTransition);
	}

	public static boolean isNTGBW(Object o) {
		return isFSA(o, TGeneralizedBuchiAcc.class, Position.OnTransition);
	}

	public static boolean isNTMW(Object o) {
		return isFSA(o, TMullerAcc.class, Position.OnTransition);
	}

	public static boolean isNTRW(Object o) {
		return isFSA(o, TRabinAcc.class, Position.OnTransition);
	}

	public static boolean isNTSW(Object o) {
		return isFSA(o, TStreettAcc.class, Position.OnTransition);
	}

	public static boolean isNTPW(Object o) {
		return isFSA(o, TParityAcc.class, Position.OnTransition);
	}

	/** Büchi word automaton with labels on states. */
	public static boolean isLOSNBW(Object o) {
		return isFSA(o, BuchiAcc.class, Position.OnState);
	}

	public static boolean isLOSNCW(Object o) {
		return isFSA(o, CoBuchiAcc.class, Position.OnState);
	}

	public static boolean isLOSNGBW(Object o) {
		return isFSA(o, GeneralizedBuchiAcc.class, Position.OnState);
	}

	public static boolean isLOSNMW(Object o) {
		return isFSA(o, MullerAcc.class, Position.OnState);
	}

	public static boolean isLOSNRW(Object o) {
		return isFSA(o, RabinAcc.class, Position.OnState);
	}

	public static boolean isLOSNSW(Object o) {
		return isFSA(o, StreettAcc.class, Position.OnState);
	}

	public static boolean isLOSNPW(Object o) {
		return isFSA(o, ParityAcc.class, Position.OnState);
	}

	public static boolean isNBG(Object o) {
		return isGame(o, BuchiAcc.class);
	}

	public static boolean isNCG(Object o) {
		return isGame(o, CoBuchiAcc.class);
	}

	public static boolean isNGBG(Object o) {
		return isGame(o, GeneralizedBuchiAcc.class);
	}

	public static boolean isNMG(Object o) {
		return isGame(o, MullerAcc.class);
	}

	public static boolean isNPG(Object o) {
		return isGame(o, ParityAcc.class);
	}

	public static boolean isNRG(Object o) {
		return isGame(o, RabinAcc.class);
	}

	public static boolean isNSG(Object o) {
		return isGame(o, StreettAcc.class);
	}

	public static boolean isNREG(Object o) {
		return isGame(o, ReachabilityAcc.class);
	}

	/** Alternating parity word automaton, labels anywhere. */
	public static boolean isAPW(Object o) {
		return isAlt(o, ParityAcc.class, null);
	}

	/** Alternating parity word automaton with labels on transitions. */
	public static boolean isNAPW(Object o) {
		return isAlt(o, ParityAcc.class, Position.OnTransition);
	}

	/** Alternating Büchi word automaton with labels on transitions. */
	public static boolean isNABW(Object o) {
		return isAlt(o, BuchiAcc.class, Position.OnTransition);
	}

	public static boolean isCNFAltAutomaton(Object o) {
		return o instanceof AltAutomaton && ((AltAutomaton) o).getAltStyle() == AltStyle.CNF;
	}

	public static boolean isDNFAltAutomaton(Object o) {
		return o instanceof AltAutomaton && ((AltAutomaton) o).getAltStyle() == AltStyle.DNF;
	}

	/**
	 * A universal co-Büchi word automaton: an alternating co-Büchi automaton without
	 * existential choice. In CNF every connector offers at most one alternative; in DNF every
	 * state has at most one transition on each label.
	 */
	public static boolean isUCW(AltAutomaton aut) {
		if (!(aut.getAcc() instanceof CoBuchiAcc)) {
			return false;
		}
		if (aut.getAltStyle() == AltStyle.CNF) {
			for (AltConnector c : aut.getAltConnectors()) {
				if (aut.getTransitionsFromState(c).length > 1) {
					return false;
				}
			}
		} else {
			for (State s : aut.getStates()) {
				Set<String> labels = new HashSet<String>();
				for (Transition t : aut.getTransitionsFromState(s)) {
					if (!labels.add(t.getLabel())) {
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * An FSA whose acceptance condition is over infinite words.
	 */
	public static boolean isOmegaAutomaton(Object o) {
		return o instanceof FSA && ((FSA) o).getAcc() != null && ((FSA) o).getAcc().isInfinite();
	}

	public static boolean isAccOnState(Acc<?> acc) {
		return acc.getAcceptanceOn() == Position.OnState;
	}

	/** Labels on states. */
	public static boolean isLOS(Automaton aut) {
		return aut.getLabelPosition() == Position.OnState;
	}

	/** Labels on transitions. */
	public static boolean isLOT(Automaton aut) {
		return aut.getLabelPosition() == Position.OnTransition;
	}

	public static boolean isClassicalAlphabet(Object o) {
		return o instanceof Automaton && ((Automaton) o).getAlphabetType() == AlphabetType.CLASSICAL;
	}

	public static boolean isPropositionalAlphabet(Object o) {
		return o instanceof Automaton
				&& ((Automaton) o).getAlphabetType() == AlphabetType.PROPOSITIONAL;
	}

	/*
	 * ------------------------------------------------------------------
	 * Alphabets and inputs
	 * ------------------------------------------------------------------
	 */

	public static boolean hasSameAlphabet(Automaton aut1, Automaton aut2) {
		return aut1.getAlphabetType() == aut2.getAlphabetType()
				&& new HashSet<String>(Arrays.asList(aut1.getAtomicPropositions())).equals(
						new HashSet<String>(Arrays.asList(aut2.getAtomicPropositions())));
	}

	/**
	 * Expands the alphabet of each automaton by the propositions only the other one has.
	 */
	public static void equalizeAlphabet(Automaton aut1, Automaton aut2) {
		List<String> p1 = Arrays.asList(aut1.getAtomicPropositions());
		List<String> p2 = Arrays.asList(aut2.getAtomicPropositions());
		for (String p : p2) {
			if (!p1.contains(p)) {
				aut1.expandAlphabet(p);
			}
		}
		for (String p : p1) {
			if (!p2.contains(p)) {
				aut2.expandAlphabet(p);
			}
		}
	}

	/**
	 * Gives an automaton without propositions (whose alphabet is empty) one fresh proposition,
	 * so that its alphabet is not empty.
	 */
	public static void expandEmptyAlphabet(Automaton aut) {
		if (aut.getAtomicPropositions().length == 0) {
			aut.expandAlphabet(aut.getAlphabetType() == AlphabetType.PROPOSITIONAL ? "p" : "a");
		}
	}

	/**
	 * @throws IllegalArgumentException if a symbol of the input is no valid symbol of the
	 *         alphabet of the automaton, or the input has no suffix.
	 */
	public static void checkInputSequenceValidity(Automaton aut, InputSequence seq)
			throws IllegalArgumentException {
		if (seq.getSuffix().isEmpty()) {
			throw new IllegalArgumentException("The input sequence has no infinite part.");
		}
		List<String> symbols = new ArrayList<String>(seq.getPrefix());
		symbols.addAll(seq.getSuffix());
		Set<String> props = new HashSet<String>(Arrays.asList(aut.getAtomicPropositions()));
		AlphabetType type = aut.getAlphabetType();
		for (String symbol : symbols) {
			boolean ok = type.isValidSymbol(symbol);
			if (ok) {
				if (type == AlphabetType.CLASSICAL) {
					ok = props.contains(symbol.trim());
				} else {
					ok = props.containsAll(type.getPropositions(symbol));
				}
			}
			if (!ok) {
				throw new IllegalArgumentException("Invalid symbol in the input sequence: "
						+ symbol + ".");
			}
		}
	}

	/*
	 * ------------------------------------------------------------------
	 * Graph helpers
	 * ------------------------------------------------------------------
	 */

	/**
	 * @return the nontrivial maximal strongly connected components, i.e. those holding a cycle.
	 */
	public static Set<StateSet> getMSCCs(Automaton aut) {
		return new MSCCFinder(false, true).getMSCCs(aut);
	}

	/**
	 * @return m[i][j] is true iff there is a transition from the i-th to the j-th state of
	 *         {@link Automaton#getStates()}.
	 */
	public static boolean[][] getAdjacentMatrix(Automaton aut) {
		State[] states = aut.getStates();
		Map<State, Integer> index = new HashMap<State, Integer>();
		for (int i = 0; i < states.length; i++) {
			index.put(states[i], i);
		}
		boolean[][] m = new boolean[states.length][states.length];
		for (Transition t : aut.getTransitions()) {
			m[index.get(t.getFromState())][index.get(t.getToState())] = true;
		}
		return m;
	}

	/**
	 * @return <code>true</code> if there is a cycle visiting exactly the states of set, i.e. set
	 *         is not empty and strongly connected by the transitions inside it.
	 */
	public static boolean isCycle(Automaton aut, Collection<State> set) {
		if (set.isEmpty()) {
			return false;
		}
		StateSet area = new StateSet(set);
		Set<StateSet> msccs = new MSCCFinder(false, true).getMSCCs(aut, area);
		return msccs.size() == 1 && msccs.iterator().next().size() == area.size();
	}

	/**
	 * @return whether to can be reached from from using only the transitions in trans; a state
	 *         always reaches itself.
	 */
	public static boolean hasPath(Automaton aut, Collection<Transition> trans, State from, State to) {
		Set<State> visited = new HashSet<State>();
		Stack<State> stack = new Stack<State>();
		stack.push(from);
		visited.add(from);
		while (!stack.isEmpty()) {
			State s = stack.pop();
			if (s == to) {
				return true;
			}
			for (Transition t : aut.getTransitionsFromState(s)) {
				if (trans.contains(t) && visited.add(t.getToState())) {
					stack.push(t.getToState());
				}
			}
		}
		return false;
	}

	/**
	 * @return the transitions between consecutive states of the cycle, including the one from
	 *         its last state back to its first.
	 */
	public static TransitionSet getTransitionsInCycle(Automaton aut, StateList cycle) {
		TransitionSet set = new TransitionSet();
		int size = cycle.size();
		for (int i = 0; i < size; i++) {
			set.addAll(aut.getTransitionsFromStateToState(cycle.get(i), cycle.get((i + 1) % size)));
		}
		return set;
	}

	/**
	 * @return all transitions whose source and target both lie in area.
	 */
	public static TransitionSet getTransitionsInArea(Automaton aut, Collection<State> area) {
		TransitionSet set = new TransitionSet();
		Set<State> states = new HashSet<State>(area);
		for (State s : states) {
			for (Transition t : aut.getTransitionsFromState(s)) {
				if (states.contains(t.getToState())) {
					set.add(t);
				}
			}
		}
		return set;
	}

	public static Point2D getTransitionControlPoint(Transition t) {
		return t.getControlPoint();
	}

	/*
	 * ------------------------------------------------------------------
	 * Cycles
	 * ------------------------------------------------------------------
	 */

	private static Set<Pair<State, State>> edges(StateList cycle) {
		Set<Pair<State, State>> set = new HashSet<Pair<State, State>>();
		int size = cycle.size();
		for (int i = 0; i < size; i++) {
			set.add(new Pair<State, State>(cycle.get(i), cycle.get((i + 1) % size)));
		}
		return set;
	}

	/**
	 * Joins two cycles sharing a state into one closed walk through both.
	 */
	private static StateList splice(StateList c, StateList e) {
		for (int i = 0; i < c.size(); i++) {
			int j = e.indexOf(c.get(i));
			if (j >= 0) {
				StateList res = new StateList();
				res.addAll(c.subList(0, i + 1));
				res.addAll(e.subList(j + 1, e.size()));
				res.addAll(e.subList(0, j + 1));
				res.addAll(c.subList(i + 1, c.size()));
				return res;
			}
		}
		return null;
	}

	/**
	 * Combines elementary cycles sharing states into all cycles; two cycles are the same if
	 * they have the same state set (byStates) or the same moves between states.
	 */
	private static Set<StateList> combine(Collection<StateList> ecycles, boolean byStates) {
		Map<Object, StateList> found = new LinkedHashMap<Object, StateList>();
		List<StateList> todo = new ArrayList<StateList>();
		for (StateList c : ecycles) {
			Object key = byStates ? c.asSet() : edges(c);
			if (!found.containsKey(key)) {
				found.put(key, c);
				todo.add(c);
			}
		}
		while (!todo.isEmpty()) {
			StateList c = todo.remove(todo.size() - 1);
			for (StateList e : ecycles) {
				StateList n = splice(c, e);
				if (n == null) {
					continue;
				}
				Object key = byStates ? n.asSet() : edges(n);
				if (!found.containsKey(key)) {
					found.put(key, n);
					todo.add(n);
				}
			}
		}
		return new LinkedHashSet<StateList>(found.values());
	}

	/**
	 * @return all cycles built from the elementary cycles, one for each set of moves.
	 */
	public static Set<StateList> getCycles(Collection<StateList> ecycles) {
		return combine(ecycles, false);
	}

	/**
	 * @return all cycles of the automaton, one for each set of moves.
	 */
	public static Set<StateList> getCycles(Automaton aut) {
		return getCycles(new ElementaryCycleFinder().getElementaryCycles(aut));
	}

	/**
	 * @return all cycles built from the elementary cycles, one for each set of states.
	 */
	public static Set<StateList> getStateCycles(Collection<StateList> ecycles) {
		return combine(ecycles, true);
	}

	/**
	 * @return all cycles of the automaton, one for each set of states visited.
	 */
	public static Set<StateList> getCompactCycles(Automaton aut) {
		return getStateCycles(new ElementaryCycleFinder().getElementaryCycles(aut));
	}

	/*
	 * ------------------------------------------------------------------
	 * Acceptance
	 * ------------------------------------------------------------------
	 */

	/**
	 * Tests a lasso against any acceptance condition: transition-based conditions accept if
	 * one of the transition runs along the states does.
	 */
	@SuppressWarnings("unchecked")
	public static boolean isAccepting(Acc<?> acc, StateRun run) {
		if (acc instanceof HanoiAcc) {
			return ((HanoiAcc) acc).isAccepting(run);
		}
		if (acc.getAcceptanceOn() == Position.OnState) {
			return ((Acc<StateRun>) acc).isAccepting(run);
		}
		for (TransitionRun tr : run.toTransitionRuns()) {
			if (((Acc<TransitionRun>) acc).isAccepting(tr)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return whether the loop of configurations, repeated forever, is accepted by aut.
	 */
	public static boolean isConfiguarionLoopAccepting(Automaton aut, List<Configuration> configs) {
		StateList states = new StateList();
		for (Configuration c : configs) {
			states.add(c.getState());
		}
		return isAccepting(aut.getAcc(), new StateRun(new StateList(), states));
	}

	/**
	 * @return whether every state has a parity.
	 */
	public static boolean isValidParityAcc(ParityAcc acc) {
		Automaton aut = acc.getAutomaton();
		if (aut == null) {
			return true;
		}
		for (State s : aut.getStates()) {
			if (acc.getParity(s) < 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * @return the largest parity of the given states, -1 if none has one.
	 */
	public static int getMaxParity(ParityAcc acc, Collection<State> states) {
		int max = -1;
		for (State s : states) {
			max = Math.max(max, acc.getParity(s));
		}
		return max;
	}

	/**
	 * @return the smallest parity of the given states, -1 if none has one.
	 */
	public static int getMinParity(ParityAcc acc, Collection<State> states) {
		int min = -1;
		for (State s : states) {
			int p = acc.getParity(s);
			if (p >= 0 && (min < 0 || p < min)) {
				min = p;
			}
		}
		return min;
	}

	/**
	 * @return the largest parity whose set is not empty, -1 if all are empty.
	 */
	public static int getMaxNonemptyParity(ParityAcc acc) {
		for (int i = acc.size() - 1; i >= 0; i--) {
			if (!acc.getAt(i).isEmpty()) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Makes c accepting in acc where sc is accepting in src, set by set (by index for lists of
	 * sets, by side for pairs).
	 */
	public static void imitateAcceptance(Acc<?> acc, GraphComponent c, Acc<?> src,
			GraphComponent sc, AcceptanceAction action) {
		if (acc instanceof AbstractNBWLikeAcc && src instanceof AbstractNBWLikeAcc) {
			if (src.contains(sc)) {
				((AbstractNBWLikeAcc<?>) acc).add((State) c);
			}
		} else if (acc instanceof AbstractNGBWLikeAcc && src instanceof AbstractNGBWLikeAcc) {
			AbstractNGBWLikeAcc<?> a = (AbstractNGBWLikeAcc<?>) acc;
			AbstractNGBWLikeAcc<?> s = (AbstractNGBWLikeAcc<?>) src;
			for (int i = 0; i < s.size(); i++) {
				if (s.getAt(i).contains(sc)) {
					while (a.size() <= i) {
						a.add(new StateSet());
					}
					a.getAt(i).add((State) c);
				}
			}
		} else if (acc instanceof AbstractNRWLikeAcc && src instanceof AbstractNRWLikeAcc) {
			AbstractNRWLikeAcc<?> a = (AbstractNRWLikeAcc<?>) acc;
			AbstractNRWLikeAcc<?> s = (AbstractNRWLikeAcc<?>) src;
			for (int i = 0; i < s.size(); i++) {
				while (a.size() <= i) {
					a.add(new Pair<StateSet, StateSet>(new StateSet(), new StateSet()));
				}
				if (s.getAt(i).getLeft().contains(sc)) {
					a.getAt(i).getLeft().add((State) c);
				}
				if (s.getAt(i).getRight().contains(sc)) {
					a.getAt(i).getRight().add((State) c);
				}
			}
		} else if (acc instanceof AbstractNTBWLikeAcc && src instanceof AbstractNTBWLikeAcc) {
			if (src.contains(sc)) {
				((AbstractNTBWLikeAcc<?>) acc).add((Transition) c);
			}
		} else if (acc instanceof AbstractNTGBWLikeAcc && src instanceof AbstractNTGBWLikeAcc) {
			AbstractNTGBWLikeAcc<?> a = (AbstractNTGBWLikeAcc<?>) acc;
			AbstractNTGBWLikeAcc<?> s = (AbstractNTGBWLikeAcc<?>) src;
			for (int i = 0; i < s.size(); i++) {
				if (s.getAt(i).contains(sc)) {
					while (a.size() <= i) {
						a.add(new TransitionSet());
					}
					a.getAt(i).add((Transition) c);
				}
			}
		} else if (acc instanceof AbstractNTRWLikeAcc && src instanceof AbstractNTRWLikeAcc) {
			AbstractNTRWLikeAcc<?> a = (AbstractNTRWLikeAcc<?>) acc;
			AbstractNTRWLikeAcc<?> s = (AbstractNTRWLikeAcc<?>) src;
			for (int i = 0; i < s.size(); i++) {
				while (a.size() <= i) {
					a.add(new Pair<TransitionSet, TransitionSet>(new TransitionSet(),
							new TransitionSet()));
				}
				if (s.getAt(i).getLeft().contains(sc)) {
					a.getAt(i).getLeft().add((Transition) c);
				}
				if (s.getAt(i).getRight().contains(sc)) {
					a.getAt(i).getRight().add((Transition) c);
				}
			}
		} else if (acc instanceof HanoiAcc && src instanceof HanoiAcc) {
			for (int id : ((HanoiAcc) src).idsOf(sc)) {
				((HanoiAcc) acc).addAt(c, id);
			}
		}
	}

	/**
	 * Whether a state lies on a cycle inside area (area is taken as given, the state included).
	 */
	private static boolean onCycle(Automaton aut, StateSet area, State s) {
		for (StateSet scc : new MSCCFinder(false, true).getMSCCs(aut, area)) {
			if (scc.contains(s)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Adds to a state set every state through whose cycles all pass the set already.
	 */
	private static void maximize(Automaton aut, StateSet set) {
		for (State s : aut.getStates()) {
			if (set.contains(s)) {
				continue;
			}
			StateSet area = new StateSet(aut.getStates());
			area.removeAll(set);
			if (!onCycle(aut, area, s)) {
				set.add(s);
			}
		}
	}

	/**
	 * Removes from a state set every state whose cycles all pass another state of the set.
	 */
	private static void minimize(Automaton aut, StateSet set) {
		for (State s : set.toArray(new State[0])) {
			StateSet area = new StateSet(aut.getStates());
			area.removeAll(set);
			area.add(s);
			if (!onCycle(aut, area, s)) {
				set.remove(s);
			}
		}
	}

	/**
	 * Adds to a transition set every transition through whose cycles all pass the set.
	 */
	private static void maximize(Automaton aut, TransitionSet set) {
		for (Transition t : aut.getTransitions()) {
			if (set.contains(t)) {
				continue;
			}
			TransitionSet trans = new TransitionSet(aut.getTransitions());
			trans.removeAll(set);
			if (!hasPath(aut, trans, t.getToState(), t.getFromState())) {
				set.add(t);
			}
		}
	}

	/**
	 * Removes from a transition set every transition whose cycles all pass another one of it.
	 */
	private static void minimize(Automaton aut, TransitionSet set) {
		for (Transition t : set.toArray(new Transition[0])) {
			TransitionSet trans = new TransitionSet(aut.getTransitions());
			trans.removeAll(set);
			trans.add(t);
			if (!hasPath(aut, trans, t.getToState(), t.getFromState())) {
				set.remove(t);
			}
		}
	}

	/**
	 * Enlarges the accepting sets of a Büchi-like condition as far as the language allows: a
	 * component joins a set when every cycle through it already passes the set.
	 */
	public static void maximizeAcceptingSet(Automaton aut) {
		Acc<?> acc = aut.getAcc();
		if (acc instanceof BuchiAcc) {
			StateSet set = new StateSet(((BuchiAcc) acc).get());
			maximize(aut, set);
			((BuchiAcc) acc).addAll(set);
		} else if (acc instanceof GeneralizedBuchiAcc) {
			for (StateSet set : ((GeneralizedBuchiAcc) acc).get()) {
				maximize(aut, set);
			}
		} else if (acc instanceof TBuchiAcc) {
			maximize(aut, ((TBuchiAcc) acc).get());
		} else if (acc instanceof TGeneralizedBuchiAcc) {
			((TGeneralizedBuchiAcc) acc).maximize();
		}
	}

	public static void maximizeAcceptingSet(AlgorithmListener l, Automaton aut) {
		l.appendStageMessage("Maximizing the acceptance condition.\n");
		maximizeAcceptingSet(aut);
		l.appendStageMessage("Finished maximizing the acceptance condition.\n");
	}

	/**
	 * Shrinks the accepting sets of a Büchi-like condition as far as the language allows: a
	 * component leaves a set when every cycle through it passes another member of the set.
	 */
	public static void minimizeAcceptingSet(Automaton aut) {
		Acc<?> acc = aut.getAcc();
		if (acc instanceof BuchiAcc) {
			StateSet set = new StateSet(((BuchiAcc) acc).get());
			minimize(aut, set);
			for (State s : ((BuchiAcc) acc).get().toArray(new State[0])) {
				if (!set.contains(s)) {
					((BuchiAcc) acc).remove(s);
				}
			}
		} else if (acc instanceof GeneralizedBuchiAcc) {
			for (StateSet set : ((GeneralizedBuchiAcc) acc).get()) {
				minimize(aut, set);
			}
		} else if (acc instanceof TBuchiAcc) {
			minimize(aut, ((TBuchiAcc) acc).get());
		} else if (acc instanceof TGeneralizedBuchiAcc) {
			((TGeneralizedBuchiAcc) acc).minimize();
		}
	}

	public static void minimizeAcceptingSet(AlgorithmListener l, Automaton aut) {
		l.appendStageMessage("Minimizing the acceptance condition.\n");
		minimizeAcceptingSet(aut);
		l.appendStageMessage("Finished minimizing the acceptance condition.\n");
	}

	/**
	 * A weak automaton: every MSCC lies wholly inside or wholly outside the accepting set.
	 */
	public static boolean isWeak(Automaton aut) {
		if (!(aut.getAcc() instanceof AbstractNBWLikeAcc)) {
			return false;
		}
		StateSet acc = ((AbstractNBWLikeAcc<?>) aut.getAcc()).get();
		for (StateSet mscc : getMSCCs(aut)) {
			StateSet in = new StateSet(mscc);
			in.retainAll(acc);
			if (!in.isEmpty() && in.size() != mscc.size()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * A very weak automaton: a weak automaton whose only cycles are self-loops.
	 */
	public static boolean isVeryWeak(Automaton aut) {
		if (!isWeak(aut)) {
			return false;
		}
		for (StateSet mscc : getMSCCs(aut)) {
			if (mscc.size() > 1) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Trivially empty: no initial state, or an accepting set of a Büchi-like condition is
	 * empty.
	 */
	public static boolean isTriviallyEmpty(Automaton aut) {
		if (aut.getStateSize() == 0 || aut.getInitialStates().isEmpty()) {
			return true;
		}
		Acc<?> acc = aut.getAcc();
		if (acc instanceof BuchiAcc || acc instanceof ClassicAcc || acc instanceof TBuchiAcc) {
			return acc.size() == 0;
		}
		if (acc instanceof GeneralizedBuchiAcc) {
			for (StateSet set : ((GeneralizedBuchiAcc) acc).get()) {
				if (set.isEmpty()) {
					return true;
				}
			}
		} else if (acc instanceof TGeneralizedBuchiAcc) {
			for (TransitionSet set : ((TGeneralizedBuchiAcc) acc).get()) {
				if (set.isEmpty()) {
					return true;
				}
			}
		}
		return false;
	}

	/*
	 * ------------------------------------------------------------------
	 * Determinism
	 * ------------------------------------------------------------------
	 */

	private static String[] symbolsOf(Automaton aut) {
		return aut.getAlphabet();
	}

	/**
	 * At most one initial state and at most one successor of every state on every symbol.
	 */
	public static boolean isWeaklyDeterministic(Automaton aut) {
		if (aut.getInitialStates().size() > 1) {
			return false;
		}
		for (State s : aut.getStates()) {
			for (String symbol : symbolsOf(aut)) {
				if (aut.getSuccessors(s, symbol).size() > 1) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Exactly one initial state and exactly one successor of every state on every symbol.
	 */
	public static boolean isDeterministic(Automaton aut) {
		if (aut.getInitialStates().size() != 1) {
			return false;
		}
		for (State s : aut.getStates()) {
			for (String symbol : symbolsOf(aut)) {
				if (aut.getSuccessors(s, symbol).size() != 1) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Adds a non-accepting sink that takes every missing move, so that every state has a
	 * successor on every symbol.
	 */
	public static void makeTransitionComplete(Automaton aut) {
		State sink = null;
		List<State> states = new ArrayList<State>(Arrays.asList(aut.getStates()));
		for (State s : states) {
			for (String symbol : symbolsOf(aut)) {
				if (aut.getSuccessors(s, symbol).isEmpty()) {
					if (sink == null) {
						sink = aut.createState();
					}
					aut.createTransition(s, sink, symbol);
				}
			}
		}
		if (aut.getInitialStates().isEmpty()) {
			if (sink == null) {
				sink = aut.createState();
			}
			aut.addInitialState(sink);
		}
		if (sink != null && aut.getTransitionsFromState(sink).length == 0) {
			for (String symbol : symbolsOf(aut)) {
				aut.createTransition(sink, sink, symbol);
			}
		}
	}

	/*
	 * ------------------------------------------------------------------
	 * Constructions
	 * ------------------------------------------------------------------
	 */

	/**
	 * Turns an automaton without states into the automaton of the empty language: a single
	 * initial, non-accepting state without transitions.
	 */
	public static void empty(Automaton aut) {
		for (State s : aut.getStates()) {
			aut.removeState(s);
		}
		if (aut.getAcc() != null) {
			aut.setAcc(aut.getAcc().newInstance());
		}
		State s = aut.createState();
		aut.addInitialState(s);
		// a parity condition must give every state a parity: an odd (rejecting) one here
		if (aut.getAcc() instanceof ParityAcc) {
			((ParityAcc) aut.getAcc()).setParity(s, 1);
		}
	}

	/**
	 * Copies every transition leaving t into a transition leaving s, so that s can move as t
	 * does.
	 */
	public static void simulate(Automaton aut, State s, State t) {
		for (Transition tran : aut.getTransitionsFromState(t)) {
			if (!aut.containsTransition(s, tran.getToState(), tran.getLabel())) {
				aut.createTransition(s, tran.getToState(), tran.getLabel());
			}
		}
	}

	/**
	 * Replaces several initial states by a single new one that moves as all of them do; for a
	 * classic condition it accepts if one of them did.
	 */
	public static void mergeInitialStates(Automaton aut) {
		StateSet inits = new StateSet(aut.getInitialStates());
		if (inits.size() <= 1) {
			return;
		}
		State init = aut.createState();
		boolean accepting = false;
		for (State s : inits) {
			simulate(aut, init, s);
			accepting = accepting || (aut.getAcc() instanceof ClassicAcc && aut.getAcc().contains(s));
			aut.removeInitialState(s);
		}
		if (accepting) {
			((ClassicAcc) aut.getAcc()).add(init);
		}
		aut.addInitialState(init);
	}

	/**
	 * Merges the given states of one automaton into the first of them: it takes over their
	 * transitions and initial status, and the others are removed.
	 */
	public static void mergeStates(State[] states) {
		if (states.length < 2) {
			return;
		}
		State s0 = states[0];
		Automaton aut = s0.getAutomaton();
		Set<State> merged = new HashSet<State>(Arrays.asList(states));
		for (int i = 1; i < states.length; i++) {
			State s = states[i];
			for (Transition t : aut.getTransitionsFromState(s)) {
				State to = merged.contains(t.getToState()) ? s0 : t.getToState();
				if (!aut.containsTransition(s0, to, t.getLabel())) {
					aut.createTransition(s0, to, t.getLabel());
				}
			}
			for (Transition t : aut.getTransitionsToState(s)) {
				State from = merged.contains(t.getFromState()) ? s0 : t.getFromState();
				if (!aut.containsTransition(from, s0, t.getLabel())) {
					aut.createTransition(from, s0, t.getLabel());
				}
			}
			if (aut.containsInitialState(s)) {
				aut.addInitialState(s0);
			}
		}
		for (int i = 1; i < states.length; i++) {
			aut.removeState(states[i]);
		}
	}

	/**
	 * Copies the states and transitions of source into target.
	 * 
	 * @param init whether initial states stay initial in the copy.
	 * @param acc whether the acceptance of states and transitions is copied.
	 * @return the map from the states of source to their copies.
	 * @throws IllegalArgumentException if the alphabet types differ.
	 */
	public static Map<State, State> paste(Automaton source, Automaton target, boolean init,
			boolean acc) throws IllegalArgumentException {
		if (source.getAlphabetType() != target.getAlphabetType()) {
			throw new IllegalArgumentException("The alphabet types of the automata differ.");
		}
		List<String> props = Arrays.asList(target.getAtomicPropositions());
		for (String p : source.getAtomicPropositions()) {
			if (!props.contains(p)) {
				target.expandAlphabet(p);
			}
		}
		Map<State, State> map = new LinkedHashMap<State, State>();
		for (State s : source.getStates()) {
			State n = target.createState();
			n.copyInfo(s);
			map.put(s, n);
			if (init && source.containsInitialState(s)) {
				target.addInitialState(n);
			}
			if (acc && source.getAcc() != null && target.getAcc() != null) {
				imitateAcceptance(target.getAcc(), n, source.getAcc(), s, AcceptanceAction.IMPLIES);
			}
		}
		for (Transition t : source.getTransitions()) {
			Transition n = target.createTransition(map.get(t.getFromState()),
					map.get(t.getToState()), t.getLabel());
			if (n == null) {
				continue;
			}
			n.copyInfo(t);
			if (acc && source.getAcc() != null && target.getAcc() != null) {
				imitateAcceptance(target.getAcc(), n, source.getAcc(), t, AcceptanceAction.IMPLIES);
			}
		}
		return map;
	}

	/**
	 * The union of two automata: a copy of the first with the second pasted beside it,
	 * initial states and acceptance included.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Automaton> T merge(T aut1, T aut2) {
		T res = (T) aut1.clone();
		paste(aut2, res, true, true);
		return res;
	}

	/**
	 * Removes the epsilon transitions of an automaton with a classic condition: a state takes
	 * over the moves and the acceptance of every state it reaches by epsilon moves.
	 */
	public static void eliminateEpsilonTransitions(Automaton aut) {
		String eps = Proposition.Epsilon.toString();
		Acc<?> acc = aut.getAcc();
		for (State s : aut.getStates()) {
			StateSet closure = new StateSet();
			Stack<State> stack = new Stack<State>();
			closure.add(s);
			stack.push(s);
			while (!stack.isEmpty()) {
				for (Transition t : aut.getTransitionsFromState(stack.pop())) {
					if (eps.equals(t.getLabel()) && closure.add(t.getToState())) {
						stack.push(t.getToState());
					}
				}
			}
			for (State c : closure) {
				if (c == s) {
					continue;
				}
				for (Transition t : aut.getTransitionsFromState(c)) {
					if (!eps.equals(t.getLabel())
							&& !aut.containsTransition(s, t.getToState(), t.getLabel())) {
						aut.createTransition(s, t.getToState(), t.getLabel());
					}
				}
				if (acc instanceof ClassicAcc && acc.contains(c)) {
					((ClassicAcc) acc).add(s);
				}
			}
		}
		for (Transition t : aut.getTransitions()) {
			if (eps.equals(t.getLabel())) {
				aut.removeTransition(t);
			}
		}
	}

	/**
	 * Builds from a finite word automaton a copy with a new initial state i that moves as the
	 * old initial states do; the old initial states are no longer initial.
	 */
	private static State addFreshInit(FSA aut) {
		State init = aut.createState();
		for (State s : new StateSet(aut.getInitialStates())) {
			simulate(aut, init, s);
			aut.removeInitialState(s);
		}
		aut.addInitialState(init);
		return init;
	}

	/**
	 * The Kleene star of the language of a finite word automaton: a fresh accepting initial
	 * state, and every accepting state also moves as the initial states do.
	 */
	public static FSA star(FSA nfw) {
		FSA aut = nfw.clone();
		ClassicAcc acc = (ClassicAcc) aut.getAcc();
		StateSet accepting = new StateSet(acc.get());
		State init = addFreshInit(aut);
		for (State f : accepting) {
			simulate(aut, f, init);
		}
		acc.add(init);
		return aut;
	}

	/**
	 * The infinite repetition L^omega of the language L of a finite word automaton, as a Büchi
	 * automaton: a fresh initial state i, the only accepting one, and every move into an
	 * accepting state may also go to i.
	 */
	public static FSA omega(FSA nfw) {
		FSA aut = nfw.clone();
		StateSet accepting = new StateSet(((ClassicAcc) aut.getAcc()).get());
		State init = addFreshInit(aut);
		for (Transition t : aut.getTransitions()) {
			if (accepting.contains(t.getToState())) {
				State from = t.getFromState();
				if (!aut.containsTransition(from, init, t.getLabel())) {
					aut.createTransition(from, init, t.getLabel());
				}
			}
		}
		BuchiAcc acc = new BuchiAcc();
		aut.setAcc(acc);
		acc.add(init);
		return aut;
	}

}
