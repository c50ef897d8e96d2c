/*
 * Callback that AccDialog implements to highlight components an acceptance editor reports.
 */
package org.pelrenex.goal.gui.editor;

import org.pelrenex.goal.core.aut.GraphComponent;

public interface AccSelectionListener {
	public void accSelected(GraphComponent[] comps);
}
