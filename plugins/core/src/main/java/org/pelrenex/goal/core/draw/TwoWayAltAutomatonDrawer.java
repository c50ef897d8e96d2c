/*
 * Draws two-way alternating automata entirely through AutomatonDrawer, adding only a typed
 * constructor.
 */
package org.pelrenex.goal.core.draw;

import org.pelrenex.goal.core.aut.alt.twoway.TwoWayAltAutomaton;

public class TwoWayAltAutomatonDrawer extends AutomatonDrawer<TwoWayAltAutomaton>{
	
	public TwoWayAltAutomatonDrawer(TwoWayAltAutomaton aut) {
		super(aut);
	}
	
}
