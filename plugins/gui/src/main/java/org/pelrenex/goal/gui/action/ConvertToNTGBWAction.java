/*
 * Offers an action that converts any automaton for which AutomatonType.NTGBW reports conversion
 * support into an NTGBW. execute casts the result to FSA and simplifies its transitions, and a
 * null result is passed back unchanged.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.AutomatonType;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Window;

public class ConvertToNTGBWAction extends AutomatonOperationAction<Automaton, FSA> {
	
	private static final long serialVersionUID = 3780067319097403799L;

	public ConvertToNTGBWAction(Window win) {
		super(win, "To NTGBW");
	}
	
	@Override
	public boolean isApplicable(Automaton aut) {
		return AutomatonType.NTGBW.isConversionFromSupported(aut);
	}
	
	@Override
	public int getMnemonic() {
		return KeyEvent.VK_G;
	}
	
	@Override
	public String getToolTip() {
		return "Convert an automaton to an equivalent NTGBW.";
	}
	
	@Override
	public FSA execute(ProgressDialog dialog) throws ExecutionException,
	FinishedException {
		Automaton aut = getInput();
		// The cast assumes the NTGBW conversion yields an FSA; isApplicable limits inputs to those
		// the conversion supports.
		FSA ret = (FSA)AutomatonType.NTGBW.convert(aut);
		if(ret != null){
			ret.simplifyTransitions();
		}
		return ret;
	}
	
}
