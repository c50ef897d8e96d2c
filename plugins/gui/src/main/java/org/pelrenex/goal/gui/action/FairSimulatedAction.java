/*
 * Tests whether the active Büchi automaton is fairly simulated by a second one that the user
 * picks. preProcess records the active automaton and its tab name. It then prompts for a tab
 * through a filter that requires the same label position, the same alphabet type and Büchi
 * acceptance on both sides. execute clones both automata, equalizes their alphabets, runs
 * EfficientFairSimulation, and reports the outcome in a message dialog.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import javax.swing.JOptionPane;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.opt.EfficientFairSimulation;
import org.pelrenex.goal.core.util.FilterRule;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.UIUtil;
import org.pelrenex.goal.gui.Window;

public class FairSimulatedAction extends EditableAction<FSA, Void> {

	private static final long serialVersionUID = -4231823119731059933L;

	/**
	 * fa1 is the active automaton and fa2 the chosen one; preProcess sets both, and execute
	 * replaces them with clones.
	 */
	private FSA fa1 = null, fa2 = null;

	/**
	 * Tab names used only to word the result message.
	 */
	private String name1 = null, name2 = null;

	public FairSimulatedAction(Window win) {
		super(win, "Fairly Simulated By");
	}

	@Override
	public boolean isApplicable(Tab tab) {
		if (!super.isApplicable(tab)) {
			return false;
		}

		Editable obj = tab.getObject();
		if (!OmegaUtil.isLOSNBW(obj) && !OmegaUtil.isNBW(obj)) {
			return false;
		}

		return true;
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_F;
	}

	@Override
	public String getToolTip() {
		return "Test if an NBW is fairly simulated by another NBW based on the approaches in [EWS01] and [GBS02].";
	}

	/**
	 * Holds only when obj is an FSA and both acceptance conditions are BuchiAcc.
	 */
	private boolean isCompatible(FSA aut, Editable obj) {

		if (!(obj instanceof FSA)) {
			return false;
		}

		if (aut.getAcc() instanceof BuchiAcc
				&& ((FSA) obj).getAcc() instanceof BuchiAcc) {
			return true;
		}

		return false;
	}

	@Override
	public void preProcess(ProgressDialog dialog) throws Exception {
		super.preProcess(dialog);

		dialog.appendStageMessage("Selecting another automaton.\n");

		fa1 = getInput();
		name1 = getWindow().getActiveTab().getName();
		FilterRule<Editable> rule = new FilterRule<Editable>() {
			public boolean isSatisfied(Editable obj) {
				if (obj instanceof FSA) {
					FSA aut = (FSA) obj;
					// The candidate must be a different object from fa1 and match it in label
					// position and alphabet type.
					if (aut != fa1
							&& aut.getLabelPosition() == fa1
									.getLabelPosition()
							&& aut.getAlphabetType() == fa1.getAlphabetType()
							&& isCompatible(fa1, aut)) {
						return true;
					}

					return false;
				}
				return false;
			}

		};

		Tab tab = UIUtil
				.promptSelection(
						getWindow().getActiveTab(),
						"Fair Simulation",
						"Please select an automaton below to check if this automaton is fairly simulated by "
								+ "the selected one.", rule);
		// A null tab means nothing was selected, so the action ends without running the check.
		if (tab == null) {
			throw new FinishedException();
		}
		fa2 = (FSA) tab.getObject();
		name2 = tab.getName();

	}

	@Override
	public Void execute(ProgressDialog dialog) throws ExecutionException,
			FinishedException {
		

		EfficientFairSimulation fs = new EfficientFairSimulation();
		
		// Working on clones keeps whatever equalizeAlphabet and the check do away from the
		// automata open in tabs.
		fa1 = fa1.clone();
		fa2 = fa2.clone();
		
		
		OmegaUtil.equalizeAlphabet(fa1, fa2);
		

		boolean sim = fs.isFairlySimulated(fa1, fa2);
		
		// For example, "A1 is not fairly simulated by A2" when sim is false.
		String msg = name1 + " is " + (sim ? "" : "not ")+ "fairly simulated by " + name2;
		
		JOptionPane.showMessageDialog(getWindow(), msg, "Fair Simulation", JOptionPane.PLAIN_MESSAGE);

		return null;
	}
	

}
