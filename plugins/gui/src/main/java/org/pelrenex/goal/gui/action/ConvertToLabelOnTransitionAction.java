/*
 * Converts a label-on-state FSA into a label-on-transition one as a GUI action, handing all the
 * work to LabelPositionConverter.convertToLabelOnTransition on the action's input. It is offered
 * only for FSA instances that OmegaUtil classifies as label-on-state, and it returns false from
 * isReadOnlyApplicable.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.LabelPositionConverter;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.UIUtil;
import org.pelrenex.goal.gui.Window;

public class ConvertToLabelOnTransitionAction extends AutomatonOperationAction<FSA, FSA> {

	private static final long serialVersionUID = 3737246289377760721L;

	public ConvertToLabelOnTransitionAction(Window win) {
		super(win, "To Label-on-Transition");
	}
	
	@Override
	public boolean isReadOnlyApplicable() {
		return false;
	}
	
	public boolean isApplicable(Automaton aut) {
		// The instanceof test comes first, so isLOS is only evaluated for FSA inputs, the type
		// that execute works on.
		if(aut instanceof FSA && OmegaUtil.isLOS(aut)){
			return true;
		}
		return false;
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_L;
	}

	@Override
	public String getToolTip() {
		return UIUtil.wrapTooltip("Convert a label-on-state NGBW or a label-on-state NBW" +
				" to a label-on-transition NGBW or a label-on-transition NBW.");
	}

	@Override
	public FSA execute(ProgressDialog dialog) throws ExecutionException, FinishedException {
		// No exception is caught or translated here; the converter's result is returned directly
		// as the action's output.
		return LabelPositionConverter.convertToLabelOnTransition(getInput());
	}
	
}
