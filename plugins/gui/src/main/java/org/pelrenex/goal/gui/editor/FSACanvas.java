/*
 * An automaton canvas for FSAs that hands the given FSADrawer to AutomatonCanvas unchanged.
 */
package org.pelrenex.goal.gui.editor;

import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.draw.FSADrawer;

public class FSACanvas extends AutomatonCanvas<FSA> {

	private static final long serialVersionUID = 2305330852259141687L;

	public FSACanvas(FSADrawer drawer) {
		super(drawer);
	}
}
