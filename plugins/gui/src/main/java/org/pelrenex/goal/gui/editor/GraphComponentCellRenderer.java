/*
 * Hands each list entry to one of two renderers created once per instance. State values go to the
 * state renderer and all other values to the transition renderer.
 */
package org.pelrenex.goal.gui.editor;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.Transition;

/**
 * Shows the states and transitions of a list: states as drawn, transitions as
 * text.
 */
public class GraphComponentCellRenderer implements ListCellRenderer<Object> {

	private StateCellRenderer state = new StateCellRenderer();
	private TransitionCellRenderer tran = new TransitionCellRenderer();

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value,
			int index, boolean selected, boolean focused) {
		if (value instanceof State) {
			return state.getListCellRendererComponent(list, value, index, selected, focused);
		}
		// Any value that is not a State, null included, reaches the transition renderer. That
		// renderer replaces the text only for a Transition, so other values keep the default text.
		return tran.getListCellRendererComponent(list, value, index, selected, focused);
	}

}
