/*
 * Opens a copy of the automaton in the active tab as a new editable object in the same window.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.UIUtil;
import org.pelrenex.goal.gui.Window;

public class DuplicateAction extends EditableAction<Automaton, Void> {

	private static final long serialVersionUID = -7723125440552774442L;

	public DuplicateAction(Window win) {
		super(win, "Duplicate");
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_D;
	}
	
	@Override
	public String getToolTip() {
		return "Duplicate the automaton in the active tab.";
	}
	
	@Override
	public KeyStroke getAccelerator() {
		return KeyStroke.getKeyStroke(KeyEvent.VK_D, UIUtil.getMenuShortcutKeyMask());
	}
	
	/**
	 * Replaces the inherited check instead of extending it, so only the object's type matters: any
	 * tab holding an Automaton qualifies, read-only or not.
	 */
	@Override
	public boolean isApplicable(Tab tab) {
		if(tab!=null && tab.getObject() instanceof Automaton) {
			return true;
		}
		return false;
	}

	@Override
	public Void execute(ProgressDialog dialog) throws ExecutionException, FinishedException {
		Editable obj = getWindow().getActiveObject();
		if(obj instanceof Automaton) {
			// Only the clone is simplified and added, so the automaton in the active tab is left
			// as it was; an active object that is not an Automaton is passed over without any
			// message.
			Automaton aut = ((Automaton) obj).clone();
			aut.simplifyTransitions();
			getWindow().addEditable(aut);
		}
		return null;
	}
}
