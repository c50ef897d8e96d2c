/*
 * Shows the atomic propositions or symbols of the automaton in the active tab in an information
 * dialog. The label in the message comes from the automaton's alphabet type, so one action covers
 * both proposition and classic-symbol alphabets.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import javax.swing.JOptionPane;

import org.onemind.commons.java.util.StringUtils;
import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.UIUtil;
import org.pelrenex.goal.gui.Window;

/**
 * Show Atomic Propositions for an <tt>Automaton</tt> object.
 */
public class ShowAtomicPropositionsAction extends EditableAction<Automaton, Void> {

	private static final long serialVersionUID = -1518101168957181993L;

	public ShowAtomicPropositionsAction(Window win) {
		super(win, "Display Propositions/Symbols");
	}
	
	@Override
	public boolean isApplicable(Tab tab) {
		// Applicable only when the base class accepts the tab and the tab holds an Automaton.
		if(super.isApplicable(tab)) {
			if(tab.getObject() instanceof Automaton) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_D;
	}

	@Override
	public String getToolTip() {
		return UIUtil.wrapTooltip(
				"Display the set of propositions or classic symbols of the automaton.");
	}

	@Override
	public Void execute(ProgressDialog dialog) throws ExecutionException,
			FinishedException {
		Automaton aut = getInput();
		// The alphabet type's name is turned into a plural by appending "s". For example, with the
		// name "Proposition" and propositions p and q, the text is "Propositions: {p, q}". An
		// empty set gives "{}".
		String msg = aut.getAlphabetType().getPropositionName() + "s: {" + 
		StringUtils.concat(aut.getAtomicPropositions(), ", ") + "}";
		// The window is the dialog's owner, so it opens centred over the main frame.
		JOptionPane.showMessageDialog(getWindow(), msg, 
				"Propositions/Symbols", JOptionPane.INFORMATION_MESSAGE);
		return null;
	}

}
