/*
 * Complements an alternating parity automaton by building its dual with WAPAConverter.toDualWAPA.
 * The action is offered only when OmegaUtil.isAPW accepts the automaton, and the result is
 * returned as a new alternating automaton.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.ParityAcc;
import org.pelrenex.goal.core.aut.alt.AltAutomaton;
import org.pelrenex.goal.core.comp.wapa.WAPAConverter;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Window;

@SuppressWarnings("unused")
public class ConvertToComplementAPWAction extends AutomatonOperationAction<AltAutomaton, AltAutomaton> {

	private static final long serialVersionUID = 1523489748789897001L;

	public ConvertToComplementAPWAction(Window win) {
		super(win, "To Complement APW");
	}

	@Override
	public boolean isApplicable(Automaton aut) {
		return OmegaUtil.isAPW(aut);
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_P;
	}

	@Override
	public String getToolTip() {
		return "Convert an APW to another complement APW.";
	}

	@Override
	public AltAutomaton execute(ProgressDialog dialog) throws ExecutionException, FinishedException {
		AltAutomaton aut = getInput();
		AltAutomaton ret = null;

		// The input is checked again when the action runs; an automaton that is not an APW raises
		// ExecutionException with the message Message.onlyForFSA produces for ParityAcc.
		if (OmegaUtil.isAPW(aut)) {
			ret = WAPAConverter.toDualWAPA(aut);
		} else {
			throw new ExecutionException(Message.onlyForFSA(new Class[]{ParityAcc.class}));
		}
		return ret;
	}
}
