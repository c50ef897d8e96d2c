package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import javax.swing.JOptionPane;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.Morphism;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.util.FilterRule;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.UIUtil;
import org.pelrenex.goal.gui.Window;

/**
 * The action class for checking the isomorphism of two automata.
 * <p>In case that the two automata are isomorphic, a result dialog with 
 * the positive message will be shown in the GUI. In case that they are not
 * isomorphic, a result dialog with the negative message will be shown in the GUI.
 */
public class IsomorphismAction extends EditableAction<Automaton, Void> {
	private static final long serialVersionUID = 7737374565737454970L;
	
	/**
	 * fa1 and name1 come from the active tab and fa2 and name2 from the user's pick in preProcess;
	 * execute reads all four.
	 */
	private Automaton fa1 = null;
	private Automaton fa2 = null;
	
	private String name1 = null;
	private String name2 = null;
	
	public IsomorphismAction(Window win) {
		super(win,  "Isomorphism");
	}
	
	/** 
	 * Checks whether the two automata are of an identical class and 
	 * have an identical labeling, alphabet and acceptance condition.
	 * 
	 * @param aut1	the automaton 1
	 * @param aut2	the automaton 2
	 * @return boolean
	 */
	private boolean isCompatible(Automaton aut1, Automaton aut2) {
		//check if they are of an identical class.
		if ( !aut1.getClass().equals(aut2.getClass()) ) {
			return false;
		}
		
		//check if they have an identical labeling.
		if ( aut1.getLabelPosition() != aut2.getLabelPosition() ) {
			return false;
		}
		
		//Check if they have an identical alphabet
		if ( !OmegaUtil.hasSameAlphabet(aut1, aut2) ) {
			return false;
		}

		//check if they have identical acceptance conditions.
		if ( !aut1.getAcc().getClass().equals(aut2.getAcc().getClass()) ) {
			return false;
		}
		return true;
	}
	
	@Override
	public boolean isApplicable(Tab tab) {
		if ( super.isApplicable(tab) && tab.getObject() instanceof Automaton ) {
			return true;
		}
		return false;
	}

	@Override
	protected boolean isProgressBarRequired() {
		return true;
	}

	@Override
	protected String getProgressBarTitle() {
		return "Automaton Isomorphism";
	}
	
	@Override
	public int getMnemonic() {
		return KeyEvent.VK_I;
	}
	
	@Override
	public String getToolTip() {
		return "Test if two automata are isomorphic.";
	}
	
	/* 
	 * select an automaton given.
	 */
	@Override
	public void preProcess(ProgressDialog dialog) throws Exception {
		super.preProcess(dialog);
		
		dialog.appendStageMessage("Selecting another automaton.\n");
		
		fa1 = this.getInput();
		
		name1 = this.getWindow().getActiveTab().getName();
		
		// The list offers every automaton except the input itself that passes isCompatible: same
		// class, label position, alphabet and acceptance class.
		FilterRule<Editable> rule = new FilterRule<Editable>() {
			@Override
			public boolean isSatisfied(Editable obj) {
				if (obj instanceof Automaton) {
					Automaton aut = (Automaton) obj;
					if (aut == fa1) {
						return false;
					}
					return isCompatible(fa1, aut);
				}
				return false;
			}
		};
		
		Tab tab = UIUtil.promptSelection(this.getWindow().getActiveTab(), "Automaton Isomorphism",
				"Please select an automaton below to check if this automaton is isomorphic to the selected one.", rule);
		
		// A null tab means the selection was cancelled, and FinishedException stops the action
		// before the check runs.
		if (tab == null) {
			throw new FinishedException();
		}else {
			fa2 = (Automaton) tab.getObject();
			name2 = tab.getName();
		}
	}
	
	@Override
	public Void execute(ProgressDialog dialog) throws ExecutionException,
			FinishedException {
		// fa1 and fa2 were both set in preProcess, which must run before this.
		boolean iso = Morphism.isIsomorphism(fa1, fa2);
		// The progress dialog is hidden first so it does not stay over the modal result dialog.
		dialog.setVisible(false);
		JOptionPane.showMessageDialog(this.getWindow(), name1 + " is " +  
			(iso ? "" : "not ") + "isomorphic to " + name2 + ".", "Automaton Isomorphism", JOptionPane.PLAIN_MESSAGE );
		return null;
	}
	
}
