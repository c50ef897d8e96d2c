/*
 * Checks whether the automaton in the active tab and a second automaton picked by the user
 * simulate each other, and reports the result in a message dialog. preProcess runs first: it
 * stores the active tab's automaton and name, then prompts for another tab whose automaton is
 * compatible with it. execute relies on the four fields that preProcess fills, so it must run
 * after a successful preProcess. It passes both automata to SimulationEquivalence and reports
 * whether the check holds in each direction.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import javax.swing.JOptionPane;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.SimulationEquivalence;
import org.pelrenex.goal.core.util.FilterRule;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.UIUtil;
import org.pelrenex.goal.gui.Window;

public class SimulationEquivalenceAction extends
		EditableAction<FSA, Void> {

	private static final long serialVersionUID = -5870603823921852456L;

	/**
	 * The two automata and their tab names are set in preProcess and read in execute.
	 */
	private FSA fa1 = null;

	private FSA fa2 = null;

	private String name1 = null;

	private String name2 = null;

	public SimulationEquivalenceAction(Window win) {
		super(win, "Simulation Equivalence");
	}

	@Override
	public boolean isApplicable(Tab tab) {
		if (!super.isApplicable(tab)) {
			return false;
		}

		Editable obj = tab.getObject();

		// Only the six types tested here are accepted, so an NCW or any LOS variant makes the
		// action inapplicable.
		if (!OmegaUtil.isNBW(obj) && !OmegaUtil.isNGBW(obj)
				&& !OmegaUtil.isNMW(obj) && !OmegaUtil.isNRW(obj)
				&& !OmegaUtil.isNSW(obj) && !OmegaUtil.isNPW(obj)) {
			return false;
		}

		return true;
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_S;
	}

	@Override
	public String getToolTip() {
		return UIUtil
				.wrapTooltip("Test if two automata are simulation equivalent.");
	}

	@Override
	public void preProcess(ProgressDialog dialog) throws Exception {
		super.preProcess(dialog);

		fa1 = getInput();
		name1 = getWindow().getActiveTab().getName();

		FilterRule<Editable> rule = new FilterRule<Editable>() {
			@Override
			public boolean isSatisfied(Editable obj) {
				if (obj instanceof FSA) {
					FSA aut = (FSA) obj;
					// A candidate must be a different object from fa1 and have the same label
					// position, alphabet type and acceptance-condition class as fa1.
					if (aut != fa1
							&& aut.getLabelPosition() == fa1
									.getLabelPosition()
							&& aut.getAlphabetType() == fa1
									.getAlphabetType()
							&& fa1.getAcc().getClass().equals(
									aut.getAcc().getClass())) {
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
						"Simulation Equivalence",
						"Please select an automaton below to check if this automaton is simulation equivalent to the selected one.",
						rule);

		// A null tab means no automaton was chosen, so FinishedException is thrown instead of
		// going on with fa2 unset.
		if (tab == null) {
			throw new FinishedException();
		}

		fa2 = (FSA) tab.getObject();
		name2 = tab.getName();
	}

	/**
	 * The first name is the one being simulated, so the argument order sets the direction of the
	 * sentence.
	 */
	private String makeMessage(String name1, String name2, boolean simulated) {
		if (simulated) {
			return name1 + " is simulated by " + name2 + ".";
		}
		return name1 + " is not simulated by " + name2 + ".";
	}

	@Override
	public Void execute(ProgressDialog dialog) throws ExecutionException,
			FinishedException {

		SimulationEquivalence.Result ret = SimulationEquivalence
				.isEquivalent(fa1, fa2);

		boolean simulates = ret.simulates();
		boolean simulated = ret.simulated();

		String msg = null;

		if (simulates && simulated) {
			msg = name1 + " is simulation equivalent to " + name2 + ".";
		} else {
			msg = name1 + " is not simulation equivalent to " + name2 + ".\n\nDetails:\n";
			// The two detail lines cover both directions: simulated describes name1 against name2,
			// and simulates describes name2 against name1. For example, with simulated true and
			// simulates false, the lines read "A is simulated by B." and "B is not simulated by
			// A."
			msg += makeMessage(name1, name2, simulated) + "\n" + makeMessage(name2, name1, simulates);
		}

		JOptionPane.showMessageDialog(getWindow(), msg,
				"Simulation Equivalence Test", JOptionPane.DEFAULT_OPTION);

		return null;
	}

}
