package org.pelrenex.goal.core.aut;

import java.util.ArrayList;
import java.util.List;

import org.pelrenex.goal.core.AbstractAlgorithm;

/**
 * Collects all elementary cycles of an automaton, i.e. the cycles that visit no state twice.
 */
public class ElementaryCycleFinder extends AbstractAlgorithm {

	public List<StateList> getElementaryCycles(Automaton aut) {
		final List<StateList> cycles = new ArrayList<StateList>();
		ElementaryCycleGenerator gen = new ElementaryCycleGenerator();
		gen.addElementaryCycleListener(new ElementaryCycleListener() {
			@Override
			public boolean onElementaryCycleFound(Automaton a, StateList cycle) {
				cycles.add(cycle.clone());
				return true;
			}
		});
		gen.generateElementaryCycles(aut);
		return cycles;
	}

}
