/*
 * Simplifies an alternating automaton in place by removing or collapsing its connector nodes.
 * reduceConnectors deletes connectors with no successors. It bypasses a connector with exactly one
 * successor by redirecting each incoming transition straight to that successor. mergeConnectors
 * then finds connectors with identical successor sets and moves a later connector's incoming
 * transitions onto the earlier one before removing the later one. optimize runs the reducing pass
 * before the merging pass.
 */
package org.pelrenex.goal.core.aut.opt;

import java.util.Set;

import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.alt.AbstractAltAutomaton;
import org.pelrenex.goal.core.aut.alt.AltAutomaton;
import org.pelrenex.goal.core.aut.alt.AltConnector;
import org.pelrenex.goal.core.aut.alt.AltTransition;
import org.pelrenex.goal.core.aut.alt.twoway.TwoWayAltAutomaton;
import org.pelrenex.goal.core.aut.alt.twoway.TwoWaySuccessor;

public class AltConnectorReducer implements AutomatonOptimizer<AbstractAltAutomaton> {

	/**
	 * Equality is tested by mutual containsAll; two-way automata compare TwoWaySuccessor sets,
	 * plain ones compare state sets, and any other subclass throws IllegalArgumentException.
	 */
	private boolean canMerge(AbstractAltAutomaton aut, AltConnector c1, AltConnector c2) {
		if ( aut instanceof TwoWayAltAutomaton ) {
			TwoWayAltAutomaton twaut = (TwoWayAltAutomaton) aut;
			Set<TwoWaySuccessor> succs1 = twaut.get2AltSuccessors(c1);
			Set<TwoWaySuccessor> succs2 = twaut.get2AltSuccessors(c2);
			if ( succs1.containsAll(succs2) && succs2.containsAll(succs1) ) {
				return true;
			}
			return false;
		} else if ( aut instanceof AltAutomaton ) {
			StateSet succs1 = aut.getSuccessors(c1);
			StateSet succs2 = aut.getSuccessors(c2);
			if ( succs1.containsAll(succs2) && succs2.containsAll(succs1) ) {
				return true;
			}
			return false;
		}
		throw new IllegalArgumentException("Unsupported type of alternating automata.");
	}

	/**
	 * Recreates each incoming transition of c1 on c2 with the same source and label, copies its
	 * info, then removes c1.
	 */
	private void mergeConnector(AbstractAltAutomaton aut, AltConnector c1, AltConnector c2) {
		for ( AltTransition t1 : aut.getTransitionsToState(c1) ) {
			AltTransition t2 = aut.createTransition(t1.getFromState(), c2, t1.getLabel());
			t2.copyInfo(t1);
		}
		aut.removeState(c1);
	}

	private void mergeConnectors(AbstractAltAutomaton aut) {
		AltConnector[] connectors = aut.getAltConnectors();
		for ( int i = 0; i < connectors.length; i++ ) {
			AltConnector c1 = connectors[i];
			for ( int j = i + 1; j < connectors.length; j++ ) {
				AltConnector c2 = connectors[j];
				if ( canMerge(aut, c1, c2) ) {
					// The arguments are passed as (c2, c1), so the later connector is removed; the
					// break lets each c1 absorb at most one partner per outer step.
					mergeConnector(aut, c2, c1);
					break;
				}
			}
		}
	}

	/**
	 * For example, a connector with successors {q} and an incoming transition p –a→ connector gets
	 * that transition replaced by a clone p –a→ q, and the connector is then removed.
	 */
	private void reduceConnectors(AbstractAltAutomaton aut) {
		for ( AltConnector c : aut.getAltConnectors() ) {
			StateSet succs = aut.getSuccessors(c);
			int size = succs.size();
			if ( size == 0 ) {
				aut.removeState(c);
			} else if ( size == 1 ) {
				State succ = succs.first();
				for ( AltTransition t : aut.getTransitionsToState(c) ) {
					AltTransition new_tran = t.clone(t.getFromState(), succ);
					aut.removeTransition(t);
					aut.addTransition(new_tran);
				}
				aut.removeState(c);
			}
		}
	}

	@Override
	public void optimize(AbstractAltAutomaton aut) {
		// Reducing first means connectors that have been bypassed or dropped are no longer present
		// for the pairwise merge comparisons.
		reduceConnectors(aut);
		mergeConnectors(aut);
	}

}
