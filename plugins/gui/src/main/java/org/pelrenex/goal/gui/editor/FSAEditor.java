/*
 * An automaton editor for an FSA whose canvas is an FSACanvas, backed by a new FSADrawer built for
 * that same automaton.
 */
package org.pelrenex.goal.gui.editor;

import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.draw.FSADrawer;

public class FSAEditor extends AutomatonEditor<FSA> {

	private static final long serialVersionUID = 8195164392636565537L;

	public FSAEditor(FSA aut) {
		super(aut);
	}

	@Override
	protected AutomatonCanvas<FSA> createAutomatonCanvas(FSA aut) {
		return new FSACanvas(new FSADrawer(aut));
	}
}
