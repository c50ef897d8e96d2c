/*
 * Tests whether the language of an NFW or NBW in the active tab is aperiodic (star-free) and shows
 * the answer in a message box. preProcess collects options from a dialog into the options field.
 * execute passes those options to an Aperiodic tester, which runs on a clone of the input, so
 * preProcess must run first.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import javax.swing.JOptionPane;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.fsa.Aperiodic;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.pref.AperiodicOptionsPanel;
import org.pelrenex.goal.gui.pref.OptionsDialog;

/**
 * This action tests if an automaton accepts
 * a star-free language.
 * 
 */
public class AperiodicAction extends EditableAction<FSA, Void> {
	
	private static final long serialVersionUID = -3879305080942317532L;



	/**
	 * This field is null until preProcess fills it from the options dialog; execute reads it both
	 * to build the tester and to choose the wording of the message.
	 */
	private Properties options = null;

    public AperiodicAction(Window win){
        super(win, "Aperiodic (Star-Free)");
        // A progress bar is required because execute attaches the dialog to the tester as an
        // algorithm listener.
        setProgressBarRequired(true);
    }
    
    @Override
    public String getToolTip() {
    	return "Determine if the language of a classic finite state " +
    	"automaton or a Büchi automaton is aperiodic, that is, the " +
		"language is star-free.";
	}
    
    @Override
    public boolean isApplicable(Tab tab){
    	// Besides the base check, the tab's object must count as an NBW or an NFW according to
    	// OmegaUtil.
    	if(super.isApplicable(tab) && 
    		(OmegaUtil.isNBW(tab.getObject()) ||
    		 OmegaUtil.isNFW(tab.getObject()))){
    		return true;
    	} else {
    		return false;
    	}
    }
    
    @Override
	public int getMnemonic() {
		return KeyEvent.VK_A;
	}
    
    @Override
    protected String getProgressBarTitle() {
        return "Aperiodic (Star-Free)";
    }
    
    @Override
    public void preProcess(ProgressDialog dialog) throws Exception{
    	super.preProcess(dialog);
    	
    	AperiodicOptionsPanel panel = new AperiodicOptionsPanel();
    	OptionsDialog<Properties> d = new OptionsDialog<Properties>(getWindow(), panel);
    	// The options are read only after the dialog has been shown; a null result ends the action
    	// with FinishedException before execute runs.
    	d.setVisible(true);
    
    	options = d.getOptions();
    	if(options == null){
    		throw new FinishedException();
    	}
    }

    @Override
    public Void execute(ProgressDialog dialog) throws ExecutionException, FinishedException {

		// The tester receives a clone, not the automaton held by the tab.
		FSA aut = getInput().clone();

		Aperiodic tester = new Aperiodic(options);

		tester.addAlgorithmListener(dialog);
		
		boolean aperiodic = tester.isAperiodic(aut);
		
		// The subject of the message depends on the O_TEST_AUTOMATON option: "The automaton" when
		// it is true, otherwise "The language of the automaton". An example result is "The
		// language of the automaton is not aperiodic."
		String target = options.getPropertyAsBoolean(Aperiodic.O_TEST_AUTOMATON) ? 
			"The automaton" : "The language of the automaton";

		JOptionPane.showMessageDialog(getWindow(),
			target + " is " + (aperiodic? "" : "not ") + "aperiodic.", 
			"Aperiodic", JOptionPane.PLAIN_MESSAGE);

    	return null;
    }
}
