/*
 * Translates a logic formula into an automaton one step at a time under the user's control.
 * preProcess parses the formula, keeps its text for the tab name and merges options from an
 * optional panel into the translator. execute opens a ControllableTab on the translator, then
 * starts the translation on a new thread that pauses at once. It swaps in a new translator
 * instance for the next run and returns null instead of an automaton.
 */
package org.pelrenex.goal.gui.action;

import javax.swing.JOptionPane;

import org.pelrenex.goal.core.EditableAlgorithm;
import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.logic.FormulaHolder;
import org.pelrenex.goal.core.logic.Logic;
import org.pelrenex.goal.core.logic.ParseException;
import org.pelrenex.goal.core.tran.Translator;
import org.pelrenex.goal.gui.ControllableTab;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.pref.OptionsDialog;
import org.pelrenex.goal.gui.pref.OptionsPanel;

public abstract class AbstractStepByStepTranslationAction<F extends Logic, T extends Automaton> 
extends LogicAction<F, T> {

	private static final long serialVersionUID = -4959453202381996524L;

	private Translator<F, T> translator = null;
	private F formula = null;
	private String formula_string = null;
	
	public AbstractStepByStepTranslationAction(Window win, Translator<F, T> tran) {
		super(win, "Step-By-Step " + tran.getName());
		this.translator = tran;
	}
	
	/**
	 * Subclasses override this to offer options; the default null skips the options dialog.
	 */
	protected OptionsPanel<? extends Properties> getOptionsPanel() {
		return null;
	}

	@Override
	public void preProcess(ProgressDialog dialog) throws Exception {
		super.preProcess(dialog);

		try {
			this.formula = this.getFormula();
		} catch (ParseException e) {
			// Parse errors become an ExecutionException that carries the parser's message.
			throw new ExecutionException(e.getMessage());
		}
		this.formula_string = ((FormulaHolder)this.getInput()).getFormulaString();
		
		@SuppressWarnings("unchecked")
		OptionsPanel<Properties> panel = (OptionsPanel<Properties>) this.getOptionsPanel();
		if (panel != null) {
			OptionsDialog<Properties> d = new OptionsDialog<Properties>(this.getWindow(), panel);
			d.setLocationRelativeTo(this.getWindow());
			d.setVisible(true);

			Properties options = d.getOptions();
			if (options == null) {
				throw new FinishedException();
			}
			// Options are merged into the translator that execute will hand to the tab.
			this.translator.getOptions().addProperties(options);
		}
	}
	
	@Override
	public T execute(ProgressDialog dialog) throws ExecutionException,
			FinishedException {
		T aut = null;
		
		// Only a translator that is an EditableAlgorithm can be paused and driven from the tab.
		if (!(this.translator instanceof EditableAlgorithm)) {
			throw new ExecutionException("The transition cannot be performed step-by-step.");
		}
		
		// A local copy is kept because the field is replaced below while the thread still uses
		// this instance.
		final Translator<F, T> curr_tran = this.translator;
		
		final EditableAlgorithm controller = (EditableAlgorithm) translator;
		ControllableTab tab = new ControllableTab(controller);
		tab.setName(this.formula_string);
		this.getWindow().addTab(tab);
		
		// The translation starts paused and is driven step by step from the tab.
		Thread t = new Thread() {
			public void run() {
				controller.doPause();
				try {
					// Runs on the worker thread; an UnsupportedException is reported there in an
					// error dialog rather than thrown to the caller.
					curr_tran.translate(formula);
				} catch (UnsupportedException e) {
					JOptionPane.showMessageDialog(
							getWindow(), e.getMessage(), 
							"Error", JOptionPane.ERROR_MESSAGE);
				}
			}
		};
		
		t.start();
		
		// A fresh translator for the next run, since the current one is in use.
		this.translator = translator.newInstance();
		
		return aut;
	}
}
