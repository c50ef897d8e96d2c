/*
 * Runs a syntax-based classification of the QPTL formula held in the current tab. isApplicable
 * admits only tabs whose object is a QPTLFormula. execute reads that formula, rejects it if it is
 * quantified, converts it to LTL and passes it to LTLTemporalHierarchy.classify. postProcess then
 * reads the resulting collection back through getOutput and shows it in a message dialog. A parse
 * failure and a quantified formula both end execute with an ExecutionException, and a progress bar
 * is shown while execute runs and hidden afterwards.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;
import java.util.Collection;

import javax.swing.JOptionPane;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.aut.fsa.TemporalHierarchy;
import org.pelrenex.goal.core.logic.ParseException;
import org.pelrenex.goal.core.logic.ltl.LTLTemporalHierarchy;
import org.pelrenex.goal.core.logic.qptl.QPTL;
import org.pelrenex.goal.core.logic.qptl.QPTLFormula;
import org.pelrenex.goal.core.logic.qptl.QPTLUtil;
import org.pelrenex.goal.core.util.Strings;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.Window;

/**
 * Classifies a QPTL formula by syntax into standard κ-formulae through the LTL temporal hierarchy.
 */
public class QPTLSyntaxClassificationAction 
extends EditableAction<QPTLFormula, Collection<TemporalHierarchy>>{

	private static final long serialVersionUID = -5419804494403798139L;
	
	public QPTLSyntaxClassificationAction(Window win) {
		super(win, "Syntax-Based");
	}
	
	@Override
	public boolean isApplicable(Tab tab) {
		// The base class check must pass first, and the tab object must then be a QPTLFormula,
		// because execute reads its input as one.
		if (super.isApplicable(tab)) {
			if (tab.getObject() instanceof QPTLFormula) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	protected boolean isProgressBarRequired() {
		return true;
	}
	
	@Override
	protected String getProgressBarTitle() {
		return "Temporal Hierarchy";
	}
	
	/**
	 * This action only reads the formula, so read-only tabs may use it.
	 */
	@Override
	public boolean isReadOnlyApplicable() {
		return true;
	}
	
	@Override
	public int getMnemonic() {
		return KeyEvent.VK_S;
	}
	
	@Override
	public String getToolTip() {
		return "Classify an LTL formula into standard κ-formulae.";
	}
	
	@Override
	protected boolean isHideProgressBarAfterExecution() {
		return true;
	}
	
	@Override
	public Collection<TemporalHierarchy> execute(ProgressDialog dialog) 
	throws ExecutionException, FinishedException {
		QPTL formula = null;
		try {
			// getFormula may throw ParseException; it is wrapped here, so execute ends only with
			// ExecutionException or FinishedException.
			formula = getInput().getFormula();
		} catch (ParseException e) {
			throw new ExecutionException(e);
		}
		
		// Conversion to LTL runs only for formulas without quantification; quantified input ends
		// here with an ExecutionException.
		if (formula.hasQuantification()) {
			throw new ExecutionException(
				"Quantifications are not supported.");
		}
		
		// The returned collection is shown in postProcess, joined with ", ".
		return LTLTemporalHierarchy.classify(QPTLUtil.convQPTL2LTL(formula));
	}
	
	@Override
	public void postProcess(ProgressDialog dialog) throws Exception {
		super.postProcess(dialog);
		
		Collection<TemporalHierarchy> classes = getOutput();
		
		// The message is HTML, so the text breaks onto a new line before the bold class list;
		// PLAIN_MESSAGE shows the dialog without an icon.
		JOptionPane.showMessageDialog(getWindow(), 
				"<html>The QPTL formula is a standard κ-formulae "
				+ "where κ can be anyone of the following:<br/>"
				+ "<b>" + Strings.concat(classes, ", ") + "</b></html>", 
				"Temporal Hierarchy", 
				JOptionPane.PLAIN_MESSAGE);
	}

}
