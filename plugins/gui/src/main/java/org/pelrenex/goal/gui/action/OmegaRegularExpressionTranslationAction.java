/*
 * Translates the omega-regular expression in the active tab into a Büchi automaton and opens the
 * result in a new tab. The three steps run in order. preProcess asks for translation options.
 * execute runs ORETranslator with those options and records the expression text. postProcess adds
 * the result to the window, stamps the formula on it and lays it out if it is small enough. The
 * options and formulaString fields carry state from one step to the next.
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
import org.pelrenex.goal.core.logic.ore.EditableORE;
import org.pelrenex.goal.core.logic.ore.ORETranslationOptions;
import org.pelrenex.goal.core.logic.ore.ORETranslator;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.editor.AutomatonEditor;
import org.pelrenex.goal.gui.pref.ORETranslationOptionsPanel;
import org.pelrenex.goal.gui.pref.OptionsDialog;

public class OmegaRegularExpressionTranslationAction extends EditableAction<EditableORE, FSA> {

	private static final long serialVersionUID = 7996005910256986520L;

	/**
	 * Set in execute and read in postProcess, so the new automaton keeps the text of the
	 * expression it came from.
	 */
	private String formulaString = null;
	
	/**
	 * Filled by preProcess and handed to ORETranslator in execute.
	 */
	private ORETranslationOptions options = null;
	
	public OmegaRegularExpressionTranslationAction(Window win) {
		super(win, "Translate ORE To NBW");
	}

	@Override
	public boolean isApplicable(Tab tab) {
		if ( super.isApplicable(tab) ) {
			if ( tab.getObject() instanceof EditableORE ) {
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
		return "\u03C9-Regular Expression Translation";
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_O;
	}

	@Override
	public String getToolTip() {
		return "Translate an \u03C9-regular expression to a Büchi automaton.";
	}
	
	@Override
	public void preProcess(ProgressDialog dialog) throws Exception {
		super.preProcess(dialog);
		OptionsDialog<ORETranslationOptions> d = new OptionsDialog<ORETranslationOptions>(this.getWindow(), new ORETranslationOptionsPanel());
		d.setLocationRelativeTo(this.getWindow());
		d.setVisible(true);
		// A null from getOptions ends the action with FinishedException, so no translation is
		// attempted with unset options.
		if ( d.getOptions() == null ) {
			throw new FinishedException();
		}
		options = d.getOptions();
	}

	@Override
	public FSA execute(ProgressDialog dialog) throws ExecutionException,
			FinishedException {

		FSA aut = null;
		
		EditableORE re = getInput();
		formulaString = re.getFormulaString();
		
		
		try {
			ORETranslator tran = new ORETranslator(options);
			// The progress dialog is registered as a listener, so it receives the translator's
			// algorithm events.
			tran.addAlgorithmListener(dialog);
			// This assumes the stored formula is an ORExpression. Any other type throws
			// ClassCastException, which is not caught here.
			aut = tran.translate( re.getFormula() );
			aut.simplifyTransitions();
			return aut;
		} catch (ParseException e) {
			throw new ExecutionException(e);
		} catch (UnsupportedException e) {
			throw new ExecutionException(e);
		}
	}
	
	@Override
	public void postProcess(ProgressDialog dialog) throws Exception {
		dialog.appendStepMessage("Adding the translation result to the window.\n");
		FSA aut = this.getOutput();
		Tab tab = this.getWindow().addEditable(aut);
		aut.setFormula(formulaString);

		// Layout runs only up to the preference bound. With a bound of 50, a 50-state result is
		// laid out but a 51-state result is not.
		if ( aut.getStateSize() <= Preference.getLayoutBounds() ) {
			//Do layout.
			AutomatonEditor<?> editor = (AutomatonEditor<?>) tab.getEditor();
			Layout layout = LayoutRepository.getLayout(Preference.getPreference("LayoutAlgorithm"));
			LayoutAction.layout(dialog, editor, layout);
		}

	}


}
