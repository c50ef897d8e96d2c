/*
 * Translates the regular expression in the active tab into a finite automaton and adds the result
 * to the window as a new tab. preProcess collects RETranslationOptions from an OptionsDialog.
 * execute runs an RETranslator with those options and reports its progress to the dialog.
 * postProcess adds the result, attaches the source expression text and lays the result out when
 * its state count is within the configured bound. The options and string fields carry data between
 * these steps, so the steps depend on running in that order.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.layout.Layout;
import org.pelrenex.goal.core.layout.LayoutRepository;
import org.pelrenex.goal.core.logic.ParseException;
import org.pelrenex.goal.core.logic.re.EditableRE;
import org.pelrenex.goal.core.logic.re.RETranslationOptions;
import org.pelrenex.goal.core.logic.re.RETranslator;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.editor.AutomatonEditor;
import org.pelrenex.goal.gui.pref.OptionsDialog;
import org.pelrenex.goal.gui.pref.RETranslationOptionsPanel;

public class RegularExpressionTranslationAction extends EditableAction<EditableRE, FSA> {
	
	private static final long serialVersionUID = 7504984644978403573L;
	/**
	 * Text of the expression being translated; set in execute and stored on the resulting
	 * automaton in postProcess.
	 */
	private String string = null;
	/**
	 * Translation options chosen by the user; set by preProcess and read by execute.
	 */
	private RETranslationOptions options = null;
	
	public RegularExpressionTranslationAction(Window win) {
		super(win, "Translate RE To NFW");
	}
	
	@Override
	public boolean isApplicable(Tab tab) {
		if(super.isApplicable(tab) && (tab.getObject() instanceof EditableRE)) {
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
		return "Regular Expression Translation";
	}
	
	@Override
	public int getMnemonic() {
		return KeyEvent.VK_R;
	}

	@Override
	public String getToolTip() {
		return "Translate a regular expression to a classic finite state automaton.";
	}
	
	@Override
	public void preProcess(ProgressDialog dialog) throws Exception {
		super.preProcess(dialog);
		OptionsDialog<RETranslationOptions> d = new OptionsDialog<RETranslationOptions>(getWindow(), new RETranslationOptionsPanel());
		d.setLocationRelativeTo(getWindow());
		d.setVisible(true);
		// A null result from getOptions, as when the dialog is dismissed, ends the action through
		// FinishedException.
		if(d.getOptions() == null) throw new FinishedException();
		options = d.getOptions();
	}

	@Override
	public FSA execute(ProgressDialog dialog) throws ExecutionException, FinishedException{ 
		FSA aut = null;
		EditableRE re = getInput();
		string = re.getFormulaString();
		try{
			RETranslator tran = new RETranslator(options);
			// Registering the progress dialog as a listener lets the translator's steps appear in
			// it.
			tran.addAlgorithmListener(dialog);
			aut = tran.translate(re.getFormula());
			aut.simplifyTransitions();
			return aut;
		}catch(ParseException e){
			throw new ExecutionException(e);
		}catch (UnsupportedException e) {
			throw new ExecutionException(e);
		}
	}

	@Override
	public void postProcess(ProgressDialog dialog) throws Exception {
		dialog.appendStepMessage("Adding the translation result to the window.\n");

		FSA aut = getOutput();
		Tab tab = getWindow().addEditable(aut);
		
		aut.setFormula(string);
		// Layout runs only when the state count is at most Preference.getLayoutBounds(). For
		// example, with a bound of 100, a 150-state result is added without running the layout.
		if(aut.getStateSize() <= Preference.getLayoutBounds()) {
			AutomatonEditor<?> editor = (AutomatonEditor<?>) tab.getEditor();
			// The layout algorithm is looked up by the name stored in the LayoutAlgorithm
			// preference.
			Layout layout = LayoutRepository.getLayout(Preference.getPreference("LayoutAlgorithm"));
			LayoutAction.layout(dialog, editor, layout);
		}
	}
	

}
