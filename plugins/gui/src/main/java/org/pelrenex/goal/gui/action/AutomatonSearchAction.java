/*
 * Opens a modal search dialog over the automaton in the active tab. It also supplies the menu
 * mnemonic, keyboard shortcut, tooltip and icons. The action applies only to tabs that hold an
 * Automaton.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.gui.AutomatonSearchDialog;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.UIPlugin;
import org.pelrenex.goal.gui.UIUtil;
import org.pelrenex.goal.gui.Window;

public class AutomatonSearchAction extends EditableAction<Automaton, Void> {
	
	private static final long serialVersionUID = 667652593481305834L;

	public AutomatonSearchAction(Window win) {
		super(win, "Search");
	}

	@Override
	public boolean isApplicable(Tab tab){
		if(super.isApplicable(tab) &&
			tab.getObject() instanceof Automaton){
			return true;
		}
		else {
			return false;
		}
	}
	
	@Override
	public KeyStroke getAccelerator(){
    	// The shortcut is F combined with the menu shortcut mask that UIUtil returns for the
    	// platform.
    	return KeyStroke.getKeyStroke(KeyEvent.VK_F, 
    		UIUtil.getMenuShortcutKeyMask());
    }
	
	@Override
	public int getMnemonic() {
		return KeyEvent.VK_S;
	}
	
	@Override
	public String getToolTip() {
		return "Find elements in an automaton.";
	}
	
	@Override
	public Icon getSmallIcon(){
		return UIPlugin.getImageIcon("Crystal Clear/magnifier_16x16.png");
	}
	
	@Override
	public Icon getLargeIcon(){
		return UIPlugin.getImageIcon("Crystal Clear/magnifier_24x24.png");
	}
	
	
	
	@Override
	public Void execute(ProgressDialog dialog) 
		throws ExecutionException, FinishedException {
		
		AutomatonSearchDialog sd = new AutomatonSearchDialog(
			this.getWindow(), getInput());
		// Because the dialog is modal, setVisible blocks until it closes; only then does execute
		// return null, since the action produces no output.
		sd.setModal(true);
		sd.setVisible(true);
		return null;
	}
	
}
