/*
 * Computes direct and reverse simulation relations among the states of one automaton by shrinking
 * a start relation until no pair changes, then stores the groups of mutually related states. Each
 * variant seeds the inherited relation dsr or rsr with pairs that pass the symbol check, the fair
 * check when fair is set, and side conditions on empty neighbour sets or initial states. A local
 * prevsim starts as the full relation and keeps, per state, the simulator set last propagated. A
 * worklist then pushes each shrink of a state's set onto its neighbours (predecessors for direct,
 * successors for reverse) and requeues them.
 */
package org.pelrenex.goal.core.aut.opt;

import java.util.Arrays;
import java.util.Set;

import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.util.Relation;

/**
 * Compute the refined direct and reverse simulations of an automaton.
 */

public class RefinedSimulation extends AbstractSimulation {

	/**
	 * Defaults fair to true, so a pair enters the start relation only if the fair simulation check
	 * also holds.
	 */
	public RefinedSimulation(FSA aut) {
		this(aut, true);
	}

	public RefinedSimulation(FSA aut, boolean fair) {
		super(aut, fair);
	}

	private void computeLOTDirectSimulationRelation() {
		// Refined direct simulation algorithm for transition based automaton.
		State[] states = aut.getStates();
		// Starting every state's prevsim as the full state set makes the first visit of each state
		// propagate everything its start relation already excludes.
		Relation<State> prevsim = new Relation<>();

		boolean[][] symsim = getDirectTransitionSymbolSimulation(aut, states);
		boolean[][] fairsim = getFairSimulation(aut, states);

		for (int i = 0; i < states.length; i++) {
			prevsim.addRelation(states[i], Arrays.asList(states));
			// Initial relation from the symbol and fair simulations
			for (int j = 0; j < states.length; j++) {
				if (symsim[i][j] && (!fair || fairsim[i][j])) {
					dsr.addRelation(states[i], states[j]);
				}
			}
		}

		StateSet remains = new StateSet(states);
		while (!remains.isEmpty()) {
			State v = remains.pollFirst();

			Set<State> prevsim_simulate_v = prevsim.getRelated(v);
			Set<State> dsr_simulate_v = dsr.getRelated(v);
			// Both containment checks together test set equality; if v's simulators have not
			// shrunk since the last propagation, v has nothing new to pass on.
			if (prevsim_simulate_v.containsAll(dsr_simulate_v) && dsr_simulate_v.containsAll(prevsim_simulate_v)) {
				continue;
			}
			boolean break_outer_loop = false;
			for (String symbol : alphabet) {
				StateSet v_preds = getPredecessors(v, symbol);
				if (v_preds.isEmpty()) {
					continue;
				}
				StateSet remove = new StateSet();
				// remove holds states with a symbol-edge into an old simulator of v but into no
				// current one; for example, if v's simulators drop from {a,b,c} to {a,b}, and
				// their symbol-predecessors are {p,q,r} and {p,q}, then remove is {r}.
				remove.addAll(getPredecessors(prevsim_simulate_v, symbol));
				remove.removeAll(getPredecessors(dsr_simulate_v, symbol));
				if (remove.isEmpty()) {
					continue;
				}
				// If v is its own predecessor and its relation shrank, revisit v
				// before updating prevsim.
				if (v_preds.contains(v) && dsr.removeRelation(v, remove)) {
					remains.add(v);
					break_outer_loop = true;
					// Breaking skips the other symbols and the prevsim update, so the revisit of v
					// recomputes remove for every symbol against the same old set and the now
					// smaller dsr(v).
					break;
				}
				for (State u : v_preds) {
					// A symbol-predecessor u of v can only be simulated by states with a
					// symbol-edge into a simulator of v, so the states in remove leave u's set and
					// u is requeued. v needs no requeue, because reaching this loop with v among
					// its own predecessors means the removal above left v's set unchanged.
					dsr.removeRelation(u, remove);
					if (u != v) {
						remains.add(u);
					}
				}
			}
			if (!break_outer_loop) {
				prevsim.clear(v);
				// prevsim(v) now matches dsr(v), so v is only processed again after its set
				// shrinks further.
				prevsim.addRelation(v, dsr.getRelated(v));
			}
		}
	}

	private void computeLOSDirectSimulationRelation() {
		// Refined direct simulation algorithm for state based automaton.
		State[] states = aut.getStates();
		Relation<State> prevsim = new Relation<>();

		boolean[][] symsim = getStateSymbolSimulation(aut, states);
		boolean[][] fairsim = getFairSimulation(aut, states);

		for (int i = 0; i < states.length; i++) {
			// A state that has successors is only paired with states that also have successors; a
			// state with none may pair with either.
			boolean post_empty = getSuccessors(states[i]).isEmpty();
			prevsim.addRelation(states[i], Arrays.asList(states));
			// Initial relation from the symbol and fair simulations
			for (int j = 0; j < states.length; j++) {
				if (symsim[i][j] && (!fair || fairsim[i][j])
						&& (post_empty || !getSuccessors(states[j]).isEmpty())) {
					dsr.addRelation(states[i], states[j]);
				}
			}
		}

		StateSet remains = new StateSet(states);
		while (!remains.isEmpty()) {
			State v = remains.pollFirst();

			Set<State> prevsim_simulate_v = prevsim.getRelated(v);
			Set<State> dsr_simulate_v = dsr.getRelated(v);
			if (prevsim_simulate_v.containsAll(dsr_simulate_v) && dsr_simulate_v.containsAll(prevsim_simulate_v)) {
				continue;
			}
			// Labels sit on states, so predecessors are taken over all symbols and one pass per
			// visit replaces the per-symbol loop.
			StateSet v_preds = getPredecessors(v);
			if (v_preds.isEmpty()) {
				continue;
			}
			StateSet remove = new StateSet();
			remove.addAll(getPredecessors(prevsim_simulate_v));
			remove.removeAll(getPredecessors(dsr_simulate_v));
			if (remove.isEmpty()) {
				continue;
			}
			// If v is its own predecessor and its relation shrank, revisit v
			// before updating prevsim.
			if (v_preds.contains(v) && dsr.removeRelation(v, remove)) {
				remains.add(v);
				continue;
			}
			for (State u : v_preds) {
				dsr.removeRelation(u, remove);
				if (u != v) {
					remains.add(u);
				}
			}
			
			prevsim.clear(v);
			prevsim.addRelation(v, dsr.getRelated(v));
		}
	}

	private void computeLOTReverseSimulationRelation() {
		// Refined reverse simulation algorithm for transition based automaton.
		State[] states = aut.getStates();
		Relation<State> prevsim = new Relation<>();

		boolean[][] symsim = getReverseTransitionSymbolSimulation(aut, states);
		boolean[][] fairsim = getFairSimulation(aut, states);

		for (int i = 0; i < states.length; i++) {
			prevsim.addRelation(states[i], Arrays.asList(states));
			// Initial relation from the symbol and fair simulations
			for (int j = 0; j < states.length; j++) {
				// An initial state i may only be reverse-simulated by an initial state j; a
				// non-initial i has no such limit.
				if (symsim[i][j] && (!fair || fairsim[i][j])
						&& (!aut.containsInitialState(states[i]) || aut.containsInitialState(states[j]))) {
					rsr.addRelation(states[i], states[j]);
				}
			}
		}

		StateSet remains = new StateSet(states);
		while (!remains.isEmpty()) {
			State v = remains.pollFirst();

			Set<State> prevsim_simulate_v = prevsim.getRelated(v);
			Set<State> rsr_simulate_v = rsr.getRelated(v);
			if (prevsim_simulate_v.containsAll(rsr_simulate_v) && rsr_simulate_v.containsAll(prevsim_simulate_v)) {
				continue;
			}
			boolean break_outer_loop = false;
			for (String symbol : alphabet) {
				// Reverse refinement runs forward: each symbol-successor of v keeps only reverse
				// simulators that have a symbol-predecessor reverse-simulating v.
				StateSet v_succs = getSuccessors(v, symbol);
				if (v_succs.isEmpty()) {
					continue;
				}
				StateSet remove = new StateSet();
				remove.addAll(getSuccessors(prevsim_simulate_v, symbol));
				remove.removeAll(getSuccessors(rsr_simulate_v, symbol));
				if (remove.isEmpty()) {
					continue;
				}
				// If v is its own successor and its relation shrank, revisit v
				// before updating prevsim.
				if (v_succs.contains(v) && rsr.removeRelation(v, remove)) {
					remains.add(v);
					break_outer_loop = true;
					break;
				}
				for (State u : v_succs) {
					rsr.removeRelation(u, remove);
					if (u != v) {
						remains.add(u);
					}
				}
			}
			if (!break_outer_loop) {
				prevsim.clear(v);
				prevsim.addRelation(v, rsr.getRelated(v));
			}
		}
	}

	private void computeLOSReverseSimulationRelation() {
		// Refined reverse simulation algorithm for state based automaton.
		State[] states = aut.getStates();
		Relation<State> prevsim = new Relation<>();

		boolean[][] symsim = getStateSymbolSimulation(aut, states);
		boolean[][] fairsim = getFairSimulation(aut, states);

		for (int i = 0; i < states.length; i++) {
			boolean pre_empty = getPredecessors(states[i]).isEmpty();
			prevsim.addRelation(states[i], Arrays.asList(states));
			// Initial relation from the symbol and fair simulations
			for (int j = 0; j < states.length; j++) {
				// A state with predecessors only pairs with states that have predecessors, and an
				// initial state only pairs with initial states.
				if (symsim[i][j] && (!fair || fairsim[i][j])
						&& (pre_empty || !getPredecessors(states[j]).isEmpty())
						&& (!aut.containsInitialState(states[i]) || aut.containsInitialState(states[j]))) {
					rsr.addRelation(states[i], states[j]);
				}
			}
		}

		StateSet remains = new StateSet(states);
		while (!remains.isEmpty()) {
			State v = remains.pollFirst();

			Set<State> prevsim_simulate_v = prevsim.getRelated(v);
			Set<State> rsr_simulate_v = rsr.getRelated(v);
			if (prevsim_simulate_v.containsAll(rsr_simulate_v) && rsr_simulate_v.containsAll(prevsim_simulate_v)) {
				continue;
			}
			StateSet v_succs = getSuccessors(v);
			if (v_succs.isEmpty()) {
				continue;
			}
			StateSet remove = new StateSet();
			remove.addAll(getSuccessors(prevsim_simulate_v));
			remove.removeAll(getSuccessors(rsr_simulate_v));
			if (remove.isEmpty()) {
				continue;
			}
			// If v is its own successor and its relation shrank, revisit v
			// before updating prevsim.
			if (v_succs.contains(v) && rsr.removeRelation(v, remove)) {
				remains.add(v);
				continue;
			}
			for (State u : v_succs) {
				rsr.removeRelation(u, remove);
				if (u != v) {
					remains.add(u);
				}
			}
			
			prevsim.clear(v);
			prevsim.addRelation(v, rsr.getRelated(v));
		}
	}

	@Override
	public void computeDirectSimulationRelation() {
		if (aut.getLabelPosition() == Position.OnTransition) {
			computeLOTDirectSimulationRelation();
		} else {
			computeLOSDirectSimulationRelation();
		}
		// The groups come from dsr only after refinement has finished; each is copied into a
		// StateSet in dser, and rsr feeds rser the same way below.
		for (Set<State> set : dsr.getEquivalenceClasses()) {
			dser.add(new StateSet(set));
		}
	}

	@Override
	public void computeReverseSimulationRelation() {
		if (aut.getLabelPosition() == Position.OnTransition) {
			computeLOTReverseSimulationRelation();
		} else {
			computeLOSReverseSimulationRelation();
		}
		for (Set<State> set : rsr.getEquivalenceClasses()) {
			rser.add(new StateSet(set));
		}

	}
}
