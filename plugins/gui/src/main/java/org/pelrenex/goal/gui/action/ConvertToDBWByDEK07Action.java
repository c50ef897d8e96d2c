/*
 * Converts an omega-automaton to a deterministic Büchi automaton using
 * DeterminizationToDBWByDEK07, with a progress bar titled "Convert to DBW". The progress dialog is
 * registered as a listener on the algorithm before getResult is called.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.comp.wdbw.DeterminizationToDBWByDEK07;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Window;

@SuppressWarnings("unused")
public class ConvertToDBWByDEK07Action extends AutomatonOperationAction<FSA, FSA> {

	private static final long serialVersionUID = -2494537501231401588L;


	public ConvertToDBWByDEK07Action(Window win) {
		super(win, "To DBW [DEK07]");
	}

	@Override
	public boolean isApplicable(Automaton aut) {
		return OmegaUtil.isOmegaAutomaton(aut);
	}
	
	@Override
	public int getMnemonic() {
		return KeyEvent.VK_D;
	}

	@Override
	public String getToolTip() {
		return "Convert an automaton to an equivalent DBW.";
	}
	
	@Override
	protected String getProgressBarTitle() {
		return "Convert to DBW";
	}
	
	@Override
	protected boolean isProgressBarRequired() {
		return true;
	}
	
	@Override
	public FSA execute(ProgressDialog dialog) throws ExecutionException, FinishedException {
		FSA ret = null;
		
		try {
			DeterminizationToDBWByDEK07 d = new DeterminizationToDBWByDEK07(getInput());
			// Registered before getResult so the dialog receives the algorithm's events while it
			// runs.
			d.addAlgorithmListener(dialog);
			ret = d.getResult();
		}catch(IllegalArgumentException e){
			throw new ExecutionException(getWindow().getActiveTab().getName()+" is not equivalent to any DBW formed by subset construction.");
		}
		
		return ret;
	}
}
