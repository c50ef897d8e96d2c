/*
 * Merges the states selected on the canvas of the active automaton editor into one state, as a
 * window action bound to the M key. Execution takes the selected graph components and keeps only
 * the states. It then posts an undoable edit built from them and calls the merge utility on the
 * same array. When no state is selected, it does nothing.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.KeyStroke;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.GraphComponent;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.draw.AutomatonDrawer;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.editor.AutomatonEditor;
import org.pelrenex.goal.gui.editor.Editor;
import org.pelrenex.goal.gui.undo.MergeStatesEdit;

public class MergeStatesAction extends EditableAction<Automaton, Void> {
	private static final long serialVersionUID = -3661879925038580776L;

	public MergeStatesAction(Window win) {
		super(win, "Merge");
	}

	@Override
	public boolean isReadOnlyApplicable() {
		// Returns false because merging changes the automaton.
		return false;
	}

	@Override
	public boolean isApplicable(Tab tab) {
		if (!super.isApplicable(tab)) {
			return false;
		}
		// Besides the checks of the superclass, the tab's editor must be an automaton editor,
		// since execute reads the selection from its canvas.
		if (!(tab.getEditor() instanceof AutomatonEditor<?>)) {
			return false;
		}
		return true;
	}

	@Override
	public KeyStroke getAccelerator() {
		return KeyStroke.getKeyStroke(KeyEvent.VK_M, 0);
	}

	@Override
	public String getToolTip() {
		return "Merge selected states";
	}

	@Override
	public Void execute(ProgressDialog dialog) throws ExecutionException,
			FinishedException {
		Editor<?> editor = getWindow().getActiveEditor();

		if (!(editor instanceof AutomatonEditor<?>)) {
			return null;
		}
		AutomatonEditor<?> ae = (AutomatonEditor<?>) editor;
		AutomatonDrawer<?> ad = ae.getAutomatonCanvas()
				.getAutomatonDrawer();

		Automaton aut = (Automaton) ae.getObject();
		
		
		GraphComponent[] selected = ad.getSelected();
		List<State> states = new ArrayList<State>();
		for (GraphComponent comp : selected) {
			if (comp instanceof State) {
				states.add((State) comp);
			}
		}

		// Transitions and other selected components are dropped, so a selection with no state
		// leaves the automaton and the undo history untouched.
		if (states.size() == 0) {
			return null;
		}

		State[] tbm = states.toArray(new State[0]);
		// The undo edit is posted before OmegaUtil.mergeStates runs, so it is given the states
		// while they are still separate.
		editor.postEdit(new MergeStatesEdit(aut, tbm));
		
		OmegaUtil.mergeStates(tbm);

		return null;
	}

}
