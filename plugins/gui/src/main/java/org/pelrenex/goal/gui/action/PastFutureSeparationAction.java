/*
 * Separates the past and future temporal operators of the QPTL formula in the active tab.
 * preProcess parses the formula into the input field and shows an options dialog. The accepted
 * choices are stored in static fields shared by every instance, so they become the defaults the
 * next time the dialog opens. execute builds a QPTLPastFutureSeparator with the simplify option
 * and runs either the equivalent or the congruent rewrite on the parsed input. It writes the
 * result's string either back into the source holder or into a new QPTL formula added to the
 * window, so preProcess must run first.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.logic.FormulaHolder;
import org.pelrenex.goal.core.logic.ParseException;
import org.pelrenex.goal.core.logic.ltl.LTLPastFutureSeparator;
import org.pelrenex.goal.core.logic.qptl.QPTL;
import org.pelrenex.goal.core.logic.qptl.QPTLFormula;
import org.pelrenex.goal.core.logic.qptl.QPTLPastFutureSeparator;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.pref.OptionsDialog;

public class PastFutureSeparationAction extends LogicAction<QPTL, Void> {
	
	private static final long serialVersionUID = 9193411387397015325L;
	
	/* global options in dialog */
	private static boolean equiv = true;
	private static boolean inplace = true;
	/**
	 * The default is read from the preferences once, when the class is loaded, and is then
	 * replaced by each accepted dialog choice.
	 */
	private static boolean simplify = Preference.getPreferenceAsBoolean(LTLPastFutureSeparator.O_SIMPLIFY);
	private static boolean details = false;
	
	/**
	 * Set by preProcess and read by execute; it stays null until preProcess has parsed the
	 * formula.
	 */
	private QPTL input = null;
	
	public PastFutureSeparationAction(Window win) {
		super(win, "Past/Future Separation");
		this.setProgressBarRequired(true);
	}
	
	/**
	 * Adds to the inherited checks the rule that the tab must hold a QPTLFormula.
	 */
	public boolean isApplicable(Tab tab) {
		if(!super.isApplicable(tab)) {
			return false;
		}
		return tab.getObject() instanceof QPTLFormula;
	}
	
	@Override
	public int getMnemonic() {
		return KeyEvent.VK_S;
	}
	
	@Override
	public String getToolTip() {
		return "Separate the past operators and the future operators in a QPTL formula.";
	}
	
	@Override
	public void preProcess(ProgressDialog dialog) throws Exception {
		super.preProcess(dialog);
		try {
			// A parse failure becomes an ExecutionException with a fixed message, so the parser's
			// own detail is not shown.
			this.input = getInput().getFormula();
		}
		catch(ParseException e) {
			throw new ExecutionException("The QPTL formula is not valid.");
		}
		Box box = Box.createVerticalBox();
		JLabel type = new JLabel("Please select a type of separation:");
		JRadioButton equivalent = new JRadioButton("Equivalent: the separated formula will be equivalent to the input formula");
		JRadioButton congruent = new JRadioButton("Congruent the separated formula will be congruent to the original formula");
		JLabel output = new JLabel("Put the separated formula in:");
		JRadioButton current = new JRadioButton("The current QPTL editor");
		JRadioButton editor = new JRadioButton("A new QPTL editor");
		JCheckBox simplify_box = new JCheckBox("Simplify the formula after every single separation", this.simplify);
		JCheckBox details_box = new JCheckBox("Show separation details", this.details);
		// The radio buttons start from the static fields, and the two ButtonGroups below keep each
		// pair mutually exclusive.
		equivalent.setSelected(this.equiv);
		congruent.setSelected(!this.equiv);
		current.setSelected(this.inplace);
		editor.setSelected(!this.inplace);
		ButtonGroup bg1 = new ButtonGroup();
		bg1.add(equivalent);
		bg1.add(congruent);
		ButtonGroup bg2 = new ButtonGroup();
		bg2.add(current);
		bg2.add(editor);
		box.add(type);
		box.add(equivalent);
		box.add(congruent);
		box.add(Box.createVerticalStrut(5));
		box.add(output);
		box.add(current);
		box.add(editor);
		box.add(Box.createVerticalStrut(5));
		box.add(simplify_box);
		box.add(Box.createVerticalStrut(5));
		box.add(details_box);
		// The stored choices change only when the dialog is accepted; cancelling throws
		// FinishedException and leaves them as they were.
		if(OptionsDialog.showOptions(getWindow(), "Past/Future Separation", box)) {
			this.equiv = equivalent.isSelected();
			this.inplace = current.isSelected();
			this.simplify = simplify_box.isSelected();
			this.details = details_box.isSelected();
		}
		else {
			throw new FinishedException();
		}
	}
	
	@Override
	public Void execute(ProgressDialog dialog) throws ExecutionException, FinishedException {
		Properties options = new Properties();
		// Of the dialog choices, only simplify is passed to the separator; equiv and inplace steer
		// this method instead.
		options.setProperty(LTLPastFutureSeparator.O_SIMPLIFY, this.simplify);
		QPTLPastFutureSeparator sep = new QPTLPastFutureSeparator(options);
		// With details on, the progress dialog receives the algorithm's events and its progress
		// bar is kept visible after execution.
		if(this.details) {
			sep.addAlgorithmListener(dialog);
			setHideProgressBarAfterExecution(false);
		}
		else {
			setHideProgressBarAfterExecution(true);
		}
		QPTL res = null;
		if(this.equiv) {
			res = sep.equivalentRewrite(this.input);
		}
		else {
			res = sep.congruentRewrite(this.input);
		}
		// In place, the source holder's formula string is overwritten; otherwise a fresh
		// QPTLFormula receives the text and is added to the window.
		if(this.inplace) {
			FormulaHolder<QPTL> output = getInput();
			output.setFormulaString(res.toString());
		}
		else {
			QPTLFormula output = new QPTLFormula();
			output.setFormulaString(res.toString());
			getWindow().addEditable(output);
		}
		return null;
	}
}
