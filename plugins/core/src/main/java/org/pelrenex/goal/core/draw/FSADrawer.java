/*
 * Binds the generic automaton drawer to FSA without adding behaviour.
 */
package org.pelrenex.goal.core.draw;

import org.pelrenex.goal.core.aut.fsa.FSA;

public class FSADrawer extends AutomatonDrawer<FSA>{

	public FSADrawer(FSA aut) {
		super(aut);
	}
}
