/*
 * Turns the logic formula in the active tab into an automaton and opens it in a new tab. The work
 * runs in three phases. preProcess reads the formula and may show an options dialog. execute
 * either finds a stored automaton for a QPTL formula or runs the translator. postProcess adds the
 * result to the window and lays it out. The formula and formula_string fields carry state between
 * the phases, so preProcess must run first. Subclasses pass in the translator and may override
 * getOptionsPanel to ask for options.
 */
package org.pelrenex.goal.gui.action;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.layout.Layout;
import org.pelrenex.goal.core.layout.LayoutRepository;
import org.pelrenex.goal.core.logic.Logic;
import org.pelrenex.goal.core.logic.ParseException;
import org.pelrenex.goal.core.logic.qptl.QPTL;
import org.pelrenex.goal.core.logic.qptl.QPTLUtil;
import org.pelrenex.goal.core.tran.Translator;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.editor.AutomatonEditor;
import org.pelrenex.goal.gui.pref.OptionsDialog;
import org.pelrenex.goal.gui.pref.OptionsPanel;

public abstract class AbstractTranslationAction<F extends Logic, T extends Automaton> 
	extends LogicAction<F, T> {

	private static final long serialVersionUID = -4959453202381996524L;
	
	protected Translator<F, T> translator = null;
	
	protected F formula = null;
	
	private String formula_string = null;

    public AbstractTranslationAction(Window win, 
		Translator<F, T> tran) {
		// The name given to super is empty; the action's display name is then set from the
		// translator's name.
		super(win, "");
		translator = tran;
		putValue(NAME, translator.getName());
    }
    
    /**
     * The default null makes preProcess skip the options dialog entirely; a subclass overrides
     * this to offer translator options.
     */
    protected OptionsPanel<? extends Properties> getOptionsPanel(){
    	return null;
    }
    
    @Override
	protected String getProgressBarTitle() {
		return translator.getName();
	}
    
    @Override
	protected boolean isProgressBarRequired() {
		return true;
	}
    
    @Override
	public void preProcess(ProgressDialog dialog) throws Exception {
		super.preProcess(dialog);
		
		// A ParseException while reading the formula is rethrown as an ExecutionException that
		// carries the same message.
		try {
			formula = getFormula();
			// The string form is kept here because postProcess attaches it to the resulting
			// automaton.
			formula_string = formula.toString();
		} catch (ParseException e){
			throw new ExecutionException(e.getMessage());
		}
		@SuppressWarnings("unchecked")
		OptionsPanel<Properties> panel = (OptionsPanel<Properties>) getOptionsPanel();
		if(panel != null){
			OptionsDialog<Properties> d = new OptionsDialog<Properties>(
					this.getWindow(), panel);
			d.setLocationRelativeTo(this.getWindow());
			d.setVisible(true);
			Properties options = d.getOptions();
			// A null options result ends the action with FinishedException before any translation
			// happens.
			if(options == null){
				throw new FinishedException();
			}
			// The chosen options are added to the translator's own options rather than replacing
			// them.
			translator.getOptions().addProperties(options);
		}
	}
    
    
    @SuppressWarnings("unchecked")
	@Override
	public T execute(ProgressDialog dialog) throws ExecutionException, FinishedException {
		T aut = null;
		
		//Lookup repository.
		if(!Preference.getUseRepository().equals("Never")
			&& formula instanceof QPTL){
			aut = (T) QPTLUtil.findFSAInRepository((QPTL)formula);
		}
		if(aut == null){	
			// The progress dialog listens to the translator so that it can show the algorithm's
			// steps.
			translator.addAlgorithmListener(dialog);
			try {
				aut = translator.translate(formula);
			} catch (UnsupportedException e) {
				throw new ExecutionException(e.getLocalizedMessage());
			} finally {
				// The translator is replaced in finally, whether translation succeeds or fails, so
				// the next run uses a new instance rather than the one the dialog was attached to.
				translator = translator.newInstance();
			}
		}
		
    	// Transitions are simplified both for an automaton found in the repository and for a
    	// freshly translated one.
    	aut.simplifyTransitions();
    	
		return aut;
	}
    
	@Override
	public void postProcess(ProgressDialog dialog) throws Exception {
		dialog.appendStepMessage("Adding the translation result to the window.\n");
		T aut = getOutput();
		Tab tab = getWindow().addEditable(aut);
		
		aut.setFormula(formula_string);
		
		// Layout is applied only when the state count is at most the layout-bounds preference;
		// larger automata are added without layout.
		if (aut.getStateSize() <= Preference.getLayoutBounds()) {
			@SuppressWarnings("unchecked")
			AutomatonEditor<? extends Automaton> editor = (AutomatonEditor<? extends Automaton>) tab.getEditor();

			Layout layout = LayoutRepository.getLayout(Preference.getPreference("LayoutAlgorithm"));

			LayoutAction.layout(dialog, editor, layout);
		}
    	
	}
	
}
