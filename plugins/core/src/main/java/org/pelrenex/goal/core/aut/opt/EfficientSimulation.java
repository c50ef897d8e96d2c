/*
 * Runs EfficientSimulation2 with the same automaton on both sides. Each compute call runs the
 * inner computation, copies its relation into the inherited dsr or rsr, and then adds that
 * relation's equivalence classes to dser or rser.
 */
package org.pelrenex.goal.core.aut.opt;

import java.util.Set;

import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.fsa.FSA;

/**
 * Simulation within one automaton by the counter-based worklist algorithm of EfficientSimulation2,
 * run from the automaton to itself.
 */
public class EfficientSimulation extends AbstractSimulation {

	private final EfficientSimulation2 sim;

	public EfficientSimulation(FSA aut) {
		this(aut, true);
	}

	public EfficientSimulation(FSA aut, boolean fair) {
		super(aut, fair);
		// fair is passed on, so the inner relation already takes acceptance into account.
		sim = new EfficientSimulation2(aut, aut, fair);
	}

	@Override
	public void computeDirectSimulationRelation() {
		sim.computeDirectSimulationRelation();
		dsr.addRelation(sim.dsr);
		for (Set<State> set : dsr.getEquivalenceClasses()) {
			dser.add(new StateSet(set));
		}
	}

	@Override
	public void computeReverseSimulationRelation() {
		sim.computeReverseSimulationRelation();
		rsr.addRelation(sim.rsr);
		for (Set<State> set : rsr.getEquivalenceClasses()) {
			rser.add(new StateSet(set));
		}
	}
}
