/*
 * Base class for actions that compute a new automaton from the automaton in the active tab.
 * Subclasses decide applicability through isApplicable(Automaton) and produce the output in
 * execute. preProcess rejects input that has no initial state, unless
 * setInitialStateRequired(false) has been called. postProcess then adds the output to the window,
 * simplifies its transitions and, optionally, lays it out.
 */
package org.pelrenex.goal.gui.action;

import javax.swing.JOptionPane;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.layout.Layout;
import org.pelrenex.goal.core.layout.LayoutRepository;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.editor.AutomatonEditor;
import org.pelrenex.goal.gui.pref.Preference;

public abstract class AutomatonOperationAction<T extends Automaton, O extends Automaton> 
	extends EditableAction<T, O> {

	private static final long serialVersionUID = 8037947123080688078L;
	
	/**
	 * When this is false, postProcess skips layout; setAutoLayout changes it.
	 */
	private boolean layout = true;
	/**
	 * When this is true, preProcess demands at least one initial state.
	 */
	private boolean init = true;

	public AutomatonOperationAction(Window win, String name){
		super(win, name);
	}
	
	@Override
	public boolean isApplicable(Tab tab){
		if(!super.isApplicable(tab)){
			return false;
		}
		if (tab.getObject() instanceof Automaton &&
			isApplicable((Automaton) tab.getObject())) {
			return true;
		}
		else {
			return false;
		}
	}
	
	public abstract boolean isApplicable(Automaton aut);
	
	public boolean isInitialStateRequired(){
		return init;
	}
	
	public void setInitialStateRequired(boolean required){
		init = required;
	}
	
	@Override
	public O getOutput(){
		return super.getOutput();
	}
	
	protected void setAutoLayout(boolean enabled){
		layout = enabled;
	}
	
	@Override
	public void preProcess(ProgressDialog dialog) throws Exception {
		super.preProcess(dialog);
		
		Automaton aut = (Automaton) getInput();
		// After the error message, FinishedException ends the action before execute runs.
		if(isInitialStateRequired() && aut.getInitialStates().isEmpty()){
			JOptionPane.showMessageDialog(getWindow(), 
				"The automaton without an initial state is invalid", 
				"Error", JOptionPane.ERROR_MESSAGE);
			throw new FinishedException();
		}
		
	}
	
	@Override
    public void postProcess(ProgressDialog dialog) throws Exception {
		super.postProcess(dialog);
		
    	O aut = getOutput();
	    
	    dialog.appendStageMessage("Adding the result to the window...\n");
	    // The result is added to the window first, and the layout step below then takes the
	    // window's active editor.
	    getWindow().addEditable(aut);
	    
	    dialog.appendStageMessage("Simplifying transitions...\n");
	    aut.simplifyTransitions();

		// Layout runs only when it is enabled and the output has at most the layout-bounds
		// preference's number of states.
		if (layout && getOutput().getStateSize() <= Preference.getLayoutBounds()) {
			dialog.appendStageMessage("Laying out automaton...\n");
			@SuppressWarnings("unchecked")
			AutomatonEditor<? extends Automaton> editor = (AutomatonEditor<? extends Automaton>) getWindow().getActiveEditor();
			Layout layout = LayoutRepository.getLayout(Preference.getPreference("LayoutAlgorithm"));
			LayoutAction.layout(dialog, editor, layout);
		}
	}
	
}
