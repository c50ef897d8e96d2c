/*
 * Builds the union of two automata. The first comes from the action's input, and the second is
 * picked by the user from other open tabs. preProcess stores both in the fa1 and fa2 fields.
 * execute then combines them, so preProcess must complete before execute runs. Candidates for the
 * second automaton are filtered by label position, alphabet type and isCompatible.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.Union;
import org.pelrenex.goal.core.util.FilterRule;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.UIUtil;
import org.pelrenex.goal.gui.Window;

public class UnionAction extends AutomatonOperationAction<FSA, FSA> {

	private static final long serialVersionUID = -5870603823921852456L;

	/**
	 * Set by preProcess and read by execute. They stay null until a selection succeeds.
	 */
	private FSA fa1 = null;
	private FSA fa2 = null;

	public UnionAction(Window win) {
		super(win, "Union");
	}

	// Both must be NFW, or neither is an NFW and the second one is a supported omega automaton.
	private boolean isCompatible(FSA aut1, FSA aut2){
		boolean nfw1 = OmegaUtil.isNFW(aut1);
		boolean nfw2 = OmegaUtil.isNFW(aut2);
		
		// With an NFW first operand and an NBW candidate, nfw1 is true and nfw2 is false, so the
		// result is false.
		if (nfw1 && nfw2 || (!nfw1 && !nfw2 && isApplicable(aut2))){
			return true;
		}
		
		return false;
	}
	
	@Override
	public boolean isApplicable(Automaton aut) {
		// The automaton must be one of the seven listed kinds. Any other type disables the action
		// and makes a candidate incompatible in isCompatible.
		if (!OmegaUtil.isNFW(aut)               &&
				!OmegaUtil.isNBW(aut)  &&
				!OmegaUtil.isNGBW(aut) &&
				!OmegaUtil.isNMW(aut)  &&
				!OmegaUtil.isNRW(aut)  &&
				!OmegaUtil.isNSW(aut)  &&
				!OmegaUtil.isNPW(aut)) {
			
			return false;
		}
		return true;
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_U;
	}

	@Override
	public String getToolTip() {
		return "Take the union of two automata.";
	}

	@Override
	public void preProcess(ProgressDialog dialog) throws Exception {
		super.preProcess(dialog);

		fa1 = getInput();

		FilterRule<Editable> rule = new FilterRule<Editable>() {
			@Override
			public boolean isSatisfied(Editable obj) {
				if (obj instanceof FSA) {
					FSA aut = (FSA) obj;
					// The identity check with != excludes the same instance but not a separate tab
					// holding an equal automaton.
					if (aut != fa1
							&& aut.getLabelPosition() == fa1.getLabelPosition()
							&& aut.getAlphabetType() == fa1.getAlphabetType()
                            && isCompatible(fa1, aut)
							) {
						return true;
					}
				}
				return false;
			}
		};

		Tab tab = UIUtil
				.promptSelection(
						getWindow().getActiveTab(),
						"Union",
						"Please select an automaton below to take the union of this automaton and the selected one.",
						rule);

		// A null tab means the user made no selection. FinishedException ends the action before
		// execute runs.
		if (tab == null) {
			throw new FinishedException();
		}

		fa2 = (FSA) tab.getObject();
	}

	@Override
	public FSA execute(ProgressDialog dialog) throws ExecutionException,
			FinishedException {

		FSA aut = Union.union(fa1, fa2);
		// The union result has its transitions simplified before it is returned as the new
		// automaton.
		aut.simplifyTransitions();

		return aut;
	}
}
