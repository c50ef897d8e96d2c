/*
 * Replaces the acceptance condition of the automaton in the active tab with a new instance of a
 * kind the user picks from all AcceptanceCondition values. The change is posted as an undoable
 * edit holding both the old and the new condition before setAcc applies it. Afterwards the window
 * fires its active-tab-switched event. isReadOnlyApplicable returns false, so the action is
 * refused on read-only tabs.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import javax.swing.JOptionPane;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.aut.Acc;
import org.pelrenex.goal.core.aut.AcceptanceCondition;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.undo.AbstractSetAccEdit;

public class ResetAccAction extends EditableAction<Automaton, Void>  {

	private static final long serialVersionUID = -8465793921897829677L;
	

	public ResetAccAction(Window win) {
		super(win, "Reset Acceptance Condition");
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_R;
	}

	@Override
	public String getToolTip() {
		return "Reset the acceptance condition.";
	}

	@Override
	public boolean isApplicable(Tab tab) {
		if(super.isApplicable(tab)) {
			if(tab.getObject() instanceof Automaton) {
				return true;
			}
		}
		return false;
	}
	
	
	@Override
	public boolean isReadOnlyApplicable() {
		return false;
	}

	@Override
	public Void execute(ProgressDialog dialog) throws ExecutionException, FinishedException {
		// The automaton is read from the window's active object rather than from getInput. An
		// object that is not an Automaton skips straight to the event below.
		Object obj = getWindow().getActiveObject();

		if (obj instanceof Automaton) {
			final Automaton aut = (Automaton) obj;
			
			AcceptanceCondition[] accs = AcceptanceCondition.values();

			Object ret = JOptionPane.showInputDialog(getWindow(),
					"Please select a new acceptance condition.", "Reset Acc",
					JOptionPane.PLAIN_MESSAGE, null, accs, accs[0]);
			
			// A cancelled dialog returns null, which leaves the condition unchanged and posts no
			// edit.
			if (ret != null) {
				Acc<?> acc = ((AcceptanceCondition) ret).newInstance();
				getWindow().getActiveEditor().postEdit(
						new AbstractSetAccEdit(aut, aut.getAcc(), acc) {

							private static final long serialVersionUID = 8793326724398359429L;

							@Override
							public String getPresentationName() {
								return "Reset the acceptance condition";
							}
						});
				aut.setAcc(acc);

			}

		}

		// This event fires on every path, whether or not a condition was chosen.
		getWindow().fireActiveTabSwitched();
		
		return null;
	}

}
