/*
 * Checks whether the automaton in the active tab is equivalent to a QPTL formula that the user
 * types in. preProcess prompts for the formula text and then records the active automaton and its
 * tab name in fields. execute parses the formula, runs Equivalence with the progress dialog as
 * listener, and reports either equivalence or each failed containment with its counterexample.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.fsa.Equivalence;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.InputSequence;
import org.pelrenex.goal.core.logic.ParseException;
import org.pelrenex.goal.core.logic.qptl.QPTL;
import org.pelrenex.goal.core.logic.qptl.QPTLParser;
import org.pelrenex.goal.gui.LabelArea;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.Window;

public class EquivalenceWithFormulaAction extends EditableAction<FSA, Void> {

	private static final long serialVersionUID = -5870603823921852456L;

	/**
	 * Filled in by preProcess and read by execute, so execute depends on preProcess having run
	 * first on this instance.
	 */
	private FSA fa = null;
	private String name = null;
	private String formula = null;
	
	public EquivalenceWithFormulaAction(Window win) {
		super(win, "With A Formula");
	}
	
	/**
	 * Only the six acceptance types tested here qualify; NFW and NCW are not among them.
	 */
	private boolean isApplicable(Editable obj) {
		if(!OmegaUtil.isNBW(obj) && !OmegaUtil.isNGBW(obj)
				&& !OmegaUtil.isNMW(obj) && !OmegaUtil.isNRW(obj)
				&& !OmegaUtil.isNSW(obj) && !OmegaUtil.isNPW(obj)) {
			return false;
		}
		return true;
	}
	
	@Override
	public boolean isApplicable(Tab tab) {
		if(super.isApplicable(tab) 
				&& isApplicable(tab.getObject())) {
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
		return "Equivalence with Formula";
	}
	
	@Override
	public int getMnemonic() {
		return KeyEvent.VK_F;
	}
	
	@Override
	public String getToolTip() {
		return "Test if an automaton is equivalent to a formula.";
	}
	
	@Override
	public void preProcess(ProgressDialog dialog) throws Exception {
		super.preProcess(dialog);
		dialog.appendStageMessage("Entering the formula.");
		this.formula = 
				JOptionPane.showInputDialog(
					getWindow(),
					"Please input a QPTL formula below.",
					"Test Equivalence with a Formula", 
					JOptionPane.PLAIN_MESSAGE);
		// showInputDialog returns null when the prompt is cancelled, and FinishedException then
		// ends the action before the automaton and name are recorded.
		if(formula == null) {
			throw new FinishedException();
		}
		
		this.fa = getInput();
		this.name = getWindow().getActiveTab().getName();
	}
	
	/**
	 * Adds one direction of containment: a single line when contained, otherwise a line plus a
	 * Counterexample area of one row per 50 characters, up to 5, with a null counterexample shown
	 * as empty text.
	 */
	private void makeMessage(Box box, String name1, String name2, boolean contained, InputSequence ce) {
		if(contained) {
			box.add(new JLabel(name1 + " is contained in " + name2 + "."));
		} else {
			String str = ce == null ? "" : ce.toString();
			box.add(new JLabel(name1 + " is not contained in " + name2 + "."));
			int rows = Math.min(5, (int) Math.ceil(str.length() / 50.0f));
			box.add(Box.createVerticalStrut(10));
			box.add(new LabelArea("Counterexample", str, rows, 50));
		}
	}
	
	@Override
	public Void execute(ProgressDialog dialog) throws ExecutionException, FinishedException {
		QPTL f = null;
		// A parse failure is rethrown as an ExecutionException that carries the parser's message,
		// so a malformed formula stops the action before any equivalence work.
		try {
			f = new QPTLParser().parse(formula);
		} catch (ParseException e) {
			throw new ExecutionException(e.getMessage());
		}
		
		if(f != null) {
			Equivalence equiv = new Equivalence();
			equiv.addAlgorithmListener(dialog);
			Equivalence.Result ret = equiv.isEquivalent(fa, f);
			boolean contained1 = ret.isContained1();
			boolean contained2 = ret.isContained2();
			InputSequence ce1 = ret.getCounterexample1();
			InputSequence ce2 = ret.getCounterexample2();
			
			Box box = Box.createVerticalBox();
			// Equal only when each side contains the other; contained1 and ce1 describe the
			// automaton inside the formula, and contained2 and ce2 the formula inside the
			// automaton.
			if(contained1 && contained2) {
				box.add(new JLabel(name + " is equivalent to " + formula + "."));
			} else {
				box.add(new JLabel(name + " is not equivalent to " + formula));
				box.add(Box.createVerticalStrut(10));
				box.add(new JLabel("Details:"));
				box.add(Box.createVerticalStrut(10));
				makeMessage(box, name, formula, contained1, ce1);
				box.add(Box.createVerticalStrut(10));
				makeMessage(box, formula, name, contained2, ce2);
			}
			
			// The progress dialog is hidden before the modal result is shown.
			dialog.setVisible(false);
			JOptionPane.showMessageDialog(getWindow(), box, "Equivalence Test", JOptionPane.PLAIN_MESSAGE);
		}
		return null;
	}
}
