package org.pelrenex.goal.core.aut.opt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.util.BinaryMap;
import org.pelrenex.goal.core.util.Relation;

/**
 * Direct (dsr) and reverse (rsr) simulation relations within one automaton, with their
 * equivalence classes (dser, rser) and per-symbol successor and predecessor maps filled in at
 * construction.
 */
public abstract class AbstractSimulation implements Simulation {

	protected final boolean fair;

	protected final FSA aut;

	protected final String[] alphabet;

	protected Relation<State> dsr = new Relation<State>();
	protected Relation<State> rsr = new Relation<State>();

	protected List<StateSet> dser = new ArrayList<StateSet>();
	protected List<StateSet> rser = new ArrayList<StateSet>();

	protected BinaryMap<State, String, StateSet> successor_map;
	protected BinaryMap<State, String, StateSet> predecessor_map;

	public AbstractSimulation(FSA aut) {
		this(aut, true);
	}

	/**
	 * With fair set, a state is only simulated by states that are at least as accepting.
	 */
	public AbstractSimulation(FSA aut, boolean fair) {
		this.aut = aut;
		this.fair = fair;
		alphabet = aut.getAlphabet();
		successor_map = aut.dumpSuccessorMap();
		predecessor_map = aut.dumpPredecessorMap();
	}

	public FSA getAutomaton() {
		return aut;
	}

	public boolean isFair() {
		return fair;
	}

	@Override
	public Relation<State> getDirectSimulationRelation() {
		return dsr;
	}

	@Override
	public Relation<State> getReverseSimulationRelation() {
		return rsr;
	}

	@Override
	public Collection<StateSet> getDirectSimulationEquivalentSets() {
		return dser;
	}

	@Override
	public Collection<StateSet> getReverseSimulationEquivalentSets() {
		return rser;
	}

	public boolean isDirectSimulated(State s1, State s2) {
		return dsr.hasRelation(s1, s2);
	}

	public boolean isReverseSimulated(State s1, State s2) {
		return rsr.hasRelation(s1, s2);
	}

	/**
	 * True when the label of s2 holds every literal of the label of s1. Callers that ask whether
	 * s1 is simulated by s2 by their labels pass the two states in the order they need.
	 */
	public static boolean isStateSymbolSimulated(AlphabetType type, State s1, State s2) {
		Set<String> lits1 = type.getLiterals(s1.getLabel());
		Set<String> lits2 = type.getLiterals(s2.getLabel());
		return lits2.containsAll(lits1);
	}

	public static boolean isFairStateSimulated(FSA aut, State s1, State s2) {
		return AbstractSimulation2.isFairStateSimulated(aut, s1, aut, s2);
	}

	/**
	 * bs[i][j] is true when the outgoing labels of states[j] include every outgoing label of
	 * states[i].
	 */
	public static boolean[][] getDirectTransitionSymbolSimulation(FSA aut, State[] states) {
		return AbstractSimulation2.getDirectTransitionSymbolSimulation(aut, states, aut, states);
	}

	public static boolean[][] getReverseTransitionSymbolSimulation(FSA aut, State[] states) {
		return AbstractSimulation2.getReverseTransitionSymbolSimulation(aut, states, aut, states);
	}

	public static boolean[][] getStateSymbolSimulation(FSA aut, State[] states) {
		return AbstractSimulation2.getStateSymbolSimulation(aut, states, aut, states);
	}

	public static boolean[][] getFairSimulation(FSA aut, State[] states) {
		return AbstractSimulation2.getFairSimulation(aut, states, aut, states);
	}

	protected StateSet getSuccessors(State state, String symbol) {
		StateSet set = successor_map.get(state, symbol);
		return set == null ? new StateSet() : set;
	}

	/**
	 * The successors on any symbol.
	 */
	protected StateSet getSuccessors(State state) {
		return getSuccessors(state, "");
	}

	protected StateSet getSuccessors(Collection<State> set, String symbol) {
		StateSet states = new StateSet();
		for (State s : set) {
			states.addAll(getSuccessors(s, symbol));
		}
		return states;
	}

	protected StateSet getSuccessors(Collection<State> set) {
		return getSuccessors(set, "");
	}

	protected StateSet getPredecessors(State state, String symbol) {
		StateSet set = predecessor_map.get(state, symbol);
		return set == null ? new StateSet() : set;
	}

	/**
	 * The predecessors on any symbol.
	 */
	protected StateSet getPredecessors(State state) {
		return getPredecessors(state, "");
	}

	protected StateSet getPredecessors(Collection<State> set, String symbol) {
		StateSet states = new StateSet();
		for (State s : set) {
			states.addAll(getPredecessors(s, symbol));
		}
		return states;
	}

	protected StateSet getPredecessors(Collection<State> set) {
		return getPredecessors(set, "");
	}
}
