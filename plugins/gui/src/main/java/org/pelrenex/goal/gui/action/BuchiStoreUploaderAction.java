/*
 * Opens an uploader window for sending the Büchi automaton in the active tab to Büchi Store. The
 * action applies only when OmegaUtil recognizes the tab's object as an NBW.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.repo.BuchiStoreUploader;

public class BuchiStoreUploaderAction extends EditableAction<FSA, Void> {

	private static final long serialVersionUID = 278602713060171092L;

	public BuchiStoreUploaderAction(Window win){
		super(win, "Büchi Store Uploader");
	}
	
	@Override
	public boolean isApplicable(Tab tab){
		if(super.isApplicable(tab) && 
			OmegaUtil.isNBW(tab.getObject())){
			return true;
		}
		else {
			return false;
		}
	}
	
	@Override
	public int getMnemonic() {
		return KeyEvent.VK_U;
	}
	
	@Override
	public String getToolTip() {
		return "Upload the Büchi automaton in the active tab to Büchi Store.";
	}
	
	@Override
	public Void execute(ProgressDialog dialog) 
		throws ExecutionException, FinishedException {
		
		BuchiStoreUploader uploader = new BuchiStoreUploader(
			getWindow(), getInput());
		// No result is passed on; execute returns null once setVisible returns.
		uploader.setVisible(true);
		return null;
	}
}
