/*
 * Converts an automaton to an equivalent HOA automaton. isApplicable admits the input when any of
 * a fixed set of OmegaUtil type tests holds. execute runs AutomatonType.HOA.convert with a new
 * Properties object, casts the result to FSA, and simplifies its transitions when it is not null.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.AutomatonType;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Window;

public class ConvertToHOAAction extends AutomatonOperationAction<Automaton, FSA> {

	private static final long serialVersionUID = -4162325763550738366L;

	public ConvertToHOAAction(Window win) {
		super(win, "To HOA");
	}

	/**
	 * The negated tests are joined by &&, so false comes back only when all fourteen fail. For
	 * example, an input that passes only isNTPW still gets true.
	 */
	@Override
	public boolean isApplicable(Automaton aut) {
		if (!OmegaUtil.isNBW(aut)  && !OmegaUtil.isNGBW(aut)
				&& !OmegaUtil.isNCW(aut) && !OmegaUtil.isNRW(aut)
				&& !OmegaUtil.isNSW(aut) && !OmegaUtil.isNMW(aut)
				&& !OmegaUtil.isNPW(aut) && !OmegaUtil.isNTBW(aut)
				&& !OmegaUtil.isNTGBW(aut) && !OmegaUtil.isNTCW(aut)
				&& !OmegaUtil.isNTRW(aut) && !OmegaUtil.isNTSW(aut)
				&& !OmegaUtil.isNTMW(aut) && !OmegaUtil.isNTPW(aut)) {
				return false;
		} else {
			return true;
		}
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_H;
	}

	@Override
	public String getToolTip() {
		return "Convert an automaton to an equivalent Hanoi automaton.";
	}

	/**
	 * The conversion gets a freshly made Properties, so no user options reach it. A null result
	 * skips simplifyTransitions and is returned as null.
	 */
	@Override
	public FSA execute(ProgressDialog dialog) throws ExecutionException,
			FinishedException {
		Automaton aut = getInput();
		FSA ret = null;
		ret = (FSA)AutomatonType.HOA.convert(aut, new Properties());
		if(ret!=null){
			ret.simplifyTransitions();
		}
		return ret;
	}

}
