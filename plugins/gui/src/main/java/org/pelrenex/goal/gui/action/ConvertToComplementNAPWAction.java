/*
 * Complements an alternating parity automaton by building its dual. isApplicable and execute both
 * test OmegaUtil.isNAPW, and when the test holds, execute returns the result of
 * WAPAConverter.toDualWAPA on the input.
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

/**
 * Action used to convert NAPW to the complement NAPW. The algorithm takes
 * the dual APW of an NAPW, which is the complement automaton of the original.
 */
public class ConvertToComplementNAPWAction extends
		AutomatonOperationAction<AltAutomaton, AltAutomaton> {

	private static final long serialVersionUID = 1523489748789897001L;

	public ConvertToComplementNAPWAction(Window win) {
		super(win, "To Complement NAPW");
	}

	/**
	 * The same OmegaUtil.isNAPW test is repeated inside execute on the actual input.
	 */
	@Override
	public boolean isApplicable(Automaton aut) {
		return OmegaUtil.isNAPW(aut);
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_P;
	}

	@Override
	public String getToolTip() {
		return "Convert an NAPW to another complement NAPW.";
	}

	/**
	 * If the input fails isNAPW, no dual is built. The run ends with an ExecutionException whose
	 * message comes from Message.onlyForFSA(ParityAcc.class), so execute never returns null.
	 */
	@Override
	public AltAutomaton execute(ProgressDialog dialog) throws ExecutionException, FinishedException {
		AltAutomaton aut = getInput();
		AltAutomaton ret = null;
		if (OmegaUtil.isNAPW(aut)) {
			ret = WAPAConverter.toDualWAPA(aut);
			return ret;
		}
		throw new ExecutionException(Message.onlyForFSA(ParityAcc.class));
	}

}
