/*
 * Checks whether the active automaton is delayed simulated by another open automaton. preProcess
 * stores the active automaton and its tab name, then asks the user to pick a second compatible
 * automaton from the tabs. Both objects and names go into fields. execute then clones the two,
 * equalizes their alphabets, runs EfficientDelayedSimulation and shows the answer in a message
 * box. Because the fields carry data between the phases, preProcess has to run before execute.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import javax.swing.JOptionPane;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.opt.EfficientDelayedSimulation;
import org.pelrenex.goal.core.util.FilterRule;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.UIUtil;
import org.pelrenex.goal.gui.Window;

public class DelayedSimulatedAction extends EditableAction<FSA, Void> {

	private static final long serialVersionUID = 7431856813123101767L;

	/**
	 * Automata set in preProcess: fa1 is the active tab's object and fa2 is the user's choice.
	 * execute replaces both with clones.
	 */
	private FSA fa1 = null;
	private FSA fa2 = null;

	/**
	 * Tab names, used only to build the result message.
	 */
	private String name1 = null;
	private String name2 = null;

	public DelayedSimulatedAction(Window win) {
		super(win, "Delayed Simulated By");
	}

	@Override
	public boolean isApplicable(Tab tab) {
		if (!super.isApplicable(tab)) {
			return false;
		}

		Editable obj = tab.getObject();
		// Either OmegaUtil check passing is enough to enable the action.
		if (OmegaUtil.isLOSNBW(obj) || OmegaUtil.isNBW(obj)) {
			return true;
		}

		return false;
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_F;
	}

	@Override
	public String getToolTip() {
		return "Test if an NBW is delayed simulated by another NBW based on the approaches in [EWS01].";
	}

	/**
	 * Returns true only when obj is an FSA and both acceptance objects are BuchiAcc instances;
	 * subclasses of BuchiAcc also pass. Anything that is not an FSA is rejected before the casts.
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

		fa1 = this.getInput();
		name1 = this.getWindow().getActiveTab().getName();

		// Offers only other automata: identity excludes fa1 itself. A candidate must share fa1's
		// label position and alphabet type and pass isCompatible.
		FilterRule<Editable> rule = new FilterRule<Editable>() {

			@Override
			public boolean isSatisfied(Editable obj) {
				if (obj instanceof FSA) {
					FSA aut = (FSA) obj;
					if (aut != fa1
							&& aut.getLabelPosition() == fa1
									.getLabelPosition()
							&& aut.getAlphabetType() == fa1.getAlphabetType()
							&& isCompatible(fa1, aut)) {
						return true;
					}
				}
				return false;
			}
		};
		Tab tab = UIUtil
				.promptSelection(
						getWindow().getActiveTab(),
						"Delayed Simulation",
						"Please select an automaton below to check if this automaton is delayed simulated by the selected one.",
						rule);
		// A null tab means no automaton was chosen. FinishedException stops the action here, so
		// fa2 and name2 are never left unset for execute.
		if (tab == null) {
			throw new FinishedException();
		}

		fa2 = (FSA) tab.getObject();
		name2 = tab.getName();
	}

	@Override
	public Void execute(ProgressDialog dialog) throws ExecutionException,
			FinishedException {

		{
			EfficientDelayedSimulation fs = new EfficientDelayedSimulation();
			
			// equalizeAlphabet then works on these clones rather than on the objects the tabs
			// hold. The fields now point to the clones.
			fa1 = fa1.clone();
			fa2 = fa2.clone();

			OmegaUtil.equalizeAlphabet(fa1, fa2);
	
			boolean sim = fs.isDelayedSimulated(fa1,fa2);
			// With names A1 and A2 and sim false, the message reads "A1 is not delayed simulated
			// by A2".
			String msg = name1 + " is " + (sim ? "" : "not ")
					+ "delayed simulated by " + name2;
	
			JOptionPane.showMessageDialog(getWindow(), msg,
					"Delayed Simulation", JOptionPane.PLAIN_MESSAGE);

		}
		
		return null;
	}

}
