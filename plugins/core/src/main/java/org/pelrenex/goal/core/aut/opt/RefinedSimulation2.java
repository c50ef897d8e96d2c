/*
 * Computes direct and reverse simulation relations from the states of aut1 to the states of aut2
 * by shrinking a start relation until no pair changes. Each variant seeds dsr or rsr with pairs
 * that pass the cross-automaton symbol check, the fair check when fair is set, and side conditions
 * on empty neighbour sets or initial states. A worklist over aut1 states propagates each shrink of
 * a state's simulator set to its aut1 neighbours; the aut2 neighbours of old and current
 * simulators give the aut2 states to drop. Unlike the single-automaton version, no equivalence
 * classes are collected.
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
 * Compute the refined direct and reverse simulations between two automata.
 */

public class RefinedSimulation2 extends AbstractSimulation2 {

	public RefinedSimulation2(FSA aut1, FSA aut2) {
		// Defaults fair to true, so a pair enters the start relation only if the fair simulation
		// check also holds.
		this(aut1, aut2, true);
	}

	public RefinedSimulation2(FSA aut1, FSA aut2, boolean fair) {
		super(aut1, aut2, fair);
	}

	private void computeLOTDirectSimulationRelation() {
		// Refined direct simulation algorithm for transition based automaton.
		State[] states1 = aut1.getStates();
		State[] states2 = aut2.getStates();
		// Keys of prevsim are aut1 states and values are aut2 states; each key starts with all of
		// aut2, so the first visit propagates everything the start relation already excludes.
		Relation<State> prevsim = new Relation<>();

		boolean[][] symsim = getDirectTransitionSymbolSimulation(aut1, states1, aut2, states2);
		boolean[][] fairsim = getFairSimulation(aut1, states1, aut2, states2);

		for (int i = 0; i < states1.length; i++) {
			prevsim.addRelation(states1[i], Arrays.asList(states2));
			// Initial relation from the symbol and fair simulations
			for (int j = 0; j < states2.length; j++) {
				if (symsim[i][j] && (!fair || fairsim[i][j])) {
					dsr.addRelation(states1[i], states2[j]);
				}
			}
		}

		StateSet remains = new StateSet(states1);
		while (!remains.isEmpty()) {
			State v = remains.pollFirst();

			Set<State> prevsim_simulate_v = prevsim.getRelated(v);
			Set<State> dsr_simulate_v = dsr.getRelated(v);
			// Both containment checks together test set equality; an aut1 state whose simulators
			// have not shrunk since the last propagation is skipped.
			if (prevsim_simulate_v.containsAll(dsr_simulate_v) && dsr_simulate_v.containsAll(prevsim_simulate_v)) {
				continue;
			}
			boolean break_outer_loop = false;
			for (String symbol : alphabet) {
				StateSet v_preds = getPredecessors1(v, symbol);
				if (v_preds.isEmpty()) {
					continue;
				}
				StateSet remove = new StateSet();
				// Predecessors of simulators come from aut2: for example, if v's simulators drop
				// from {a,b,c} to {a,b}, whose symbol-predecessors in aut2 are {p,q,r} and {p,q},
				// remove is {r}, as r no longer has a symbol-edge into any simulator of v.
				remove.addAll(getPredecessors2(prevsim_simulate_v, symbol));
				remove.removeAll(getPredecessors2(dsr_simulate_v, symbol));
				if (remove.isEmpty()) {
					continue;
				}
				// If v is its own predecessor and its relation shrank, revisit v
				// before updating prevsim.
				if (v_preds.contains(v) && dsr.removeRelation(v, remove)) {
					remains.add(v);
					break_outer_loop = true;
					// Breaking skips the other symbols and the prevsim update, so the revisit of v
					// recomputes remove for all symbols against the same old set and the smaller
					// dsr(v).
					break;
				}
				for (State u : v_preds) {
					// Each aut1 symbol-predecessor u of v loses the aut2 states in remove and is
					// requeued. v needs no requeue, since reaching this loop with v among its own
					// predecessors means the removal above changed nothing for v.
					dsr.removeRelation(u, remove);
					if (u != v) {
						remains.add(u);
					}
				}
			}
			if (!break_outer_loop) {
				prevsim.clear(v);
				// prevsim(v) now matches dsr(v), so v returns only after a further shrink.
				prevsim.addRelation(v, dsr.getRelated(v));
			}
		}
	}

	private void computeLOSDirectSimulationRelation() {
		// Refined direct simulation algorithm for state based automaton.
		State[] states1 = aut1.getStates();
		State[] states2 = aut2.getStates();
		Relation<State> prevsim = new Relation<>();

		boolean[][] symsim = getStateSymbolSimulation(aut1, states1, aut2, states2);
		boolean[][] fairsim = getFairSimulation(aut1, states1, aut2, states2);

		for (int i = 0; i < states1.length; i++) {
			boolean post_empty = getSuccessors1(states1[i]).isEmpty();
			prevsim.addRelation(states1[i], Arrays.asList(states2));
			// Initial relation from the symbol and fair simulations
			for (int j = 0; j < states2.length; j++) {
				// An aut1 state with successors is only paired with aut2 states that also have
				// successors.
				if (symsim[i][j] && (!fair || fairsim[i][j])
						&& (post_empty || !getSuccessors2(states2[j]).isEmpty())) {
					dsr.addRelation(states1[i], states2[j]);
				}
			}
		}

		StateSet remains = new StateSet(states1);
		while (!remains.isEmpty()) {
			State v = remains.pollFirst();

			Set<State> prevsim_simulate_v = prevsim.getRelated(v);
			Set<State> dsr_simulate_v = dsr.getRelated(v);
			if (prevsim_simulate_v.containsAll(dsr_simulate_v) && dsr_simulate_v.containsAll(prevsim_simulate_v)) {
				continue;
			}
			// Labels sit on states, so predecessors in both automata are taken over all symbols
			// and each visit makes one pass.
			StateSet v_preds = getPredecessors1(v);
			if (v_preds.isEmpty()) {
				continue;
			}
			StateSet remove = new StateSet();
			remove.addAll(getPredecessors2(prevsim_simulate_v));
			remove.removeAll(getPredecessors2(dsr_simulate_v));
			if (remove.isEmpty()) {
				continue;
			}
			// If v is its own predecessor and its relation shrank, revisit v
			// before updating prevsim.
			if (v_preds.contains(v) && dsr.removeRelation(v, remove)) {
				remains.add(v);
				// Skips both the propagation and the prevsim update; the revisit recomputes remove
				// against the smaller dsr(v).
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
		State[] states1 = aut1.getStates();
		State[] states2 = aut2.getStates();
		Relation<State> prevsim = new Relation<>();

		boolean[][] symsim = getReverseTransitionSymbolSimulation(aut1, states1, aut2, states2);
		boolean[][] fairsim = getFairSimulation(aut1, states1, aut2, states2);

		for (int i = 0; i < states1.length; i++) {
			prevsim.addRelation(states1[i], Arrays.asList(states2));
			// Initial relation from the symbol and fair simulations
			for (int j = 0; j < states2.length; j++) {
				// An initial state of aut1 may only be reverse-simulated by an initial state of
				// aut2.
				if (symsim[i][j] && (!fair || fairsim[i][j])
						&& (!aut1.containsInitialState(states1[i]) || aut2.containsInitialState(states2[j]))) {
					rsr.addRelation(states1[i], states2[j]);
				}
			}
		}

		StateSet remains = new StateSet(states1);
		while (!remains.isEmpty()) {
			State v = remains.pollFirst();

			Set<State> prevsim_simulate_v = prevsim.getRelated(v);
			Set<State> rsr_simulate_v = rsr.getRelated(v);
			if (prevsim_simulate_v.containsAll(rsr_simulate_v) && rsr_simulate_v.containsAll(prevsim_simulate_v)) {
				continue;
			}
			boolean break_outer_loop = false;
			for (String symbol : alphabet) {
				// Reverse refinement runs forward: each aut1 symbol-successor of v keeps only aut2
				// states that have a symbol-predecessor reverse-simulating v.
				StateSet v_succs = getSuccessors1(v, symbol);
				if (v_succs.isEmpty()) {
					continue;
				}
				StateSet remove = new StateSet();
				remove.addAll(getSuccessors2(prevsim_simulate_v, symbol));
				// States reached in aut2 by a symbol-edge from an old reverse simulator of v but
				// from no current one.
				remove.removeAll(getSuccessors2(rsr_simulate_v, symbol));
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
		State[] states1 = aut1.getStates();
		State[] states2 = aut2.getStates();
		Relation<State> prevsim = new Relation<>();

		boolean[][] symsim = getStateSymbolSimulation(aut1, states1, aut2, states2);
		boolean[][] fairsim = getFairSimulation(aut1, states1, aut2, states2);

		for (int i = 0; i < states1.length; i++) {
			boolean pre_empty = getPredecessors1(states1[i]).isEmpty();
			prevsim.addRelation(states1[i], Arrays.asList(states2));
			// Initial relation from the symbol and fair simulations
			for (int j = 0; j < states2.length; j++) {
				// An aut1 state with predecessors only pairs with aut2 states that have
				// predecessors, and an initial aut1 state only pairs with an initial aut2 state.
				if (symsim[i][j] && (!fair || fairsim[i][j])
						&& (pre_empty || !getPredecessors2(states2[j]).isEmpty())
						&& (!aut1.containsInitialState(states1[i]) || aut2.containsInitialState(states2[j]))) {
					rsr.addRelation(states1[i], states2[j]);
				}
			}
		}

		StateSet remains = new StateSet(states1);
		while (!remains.isEmpty()) {
			State v = remains.pollFirst();

			Set<State> prevsim_simulate_v = prevsim.getRelated(v);
			Set<State> rsr_simulate_v = rsr.getRelated(v);
			if (prevsim_simulate_v.containsAll(rsr_simulate_v) && rsr_simulate_v.containsAll(prevsim_simulate_v)) {
				continue;
			}
			StateSet v_succs = getSuccessors1(v);
			if (v_succs.isEmpty()) {
				continue;
			}
			StateSet remove = new StateSet();
			remove.addAll(getSuccessors2(prevsim_simulate_v));
			remove.removeAll(getSuccessors2(rsr_simulate_v));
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
		// Only aut1's label position picks the variant.
		if (aut1.getLabelPosition() == Position.OnTransition) {
			computeLOTDirectSimulationRelation();
		} else {
			computeLOSDirectSimulationRelation();
		}
	}

	@Override
	public void computeReverseSimulationRelation() {
		// The reverse variant, like the direct one, is chosen by the label position of aut1.
		if (aut1.getLabelPosition() == Position.OnTransition) {
			computeLOTReverseSimulationRelation();
		} else {
			computeLOSReverseSimulationRelation();
		}
	}
}
