/*
 * Checks whether the language of the automaton in the active tab is contained in that of a second
 * automaton the user picks, using the slice-based antichain algorithm, and shows the verdict in a
 * message dialog. preProcess stores the first automaton, the picked automaton and both tab names
 * in fields. execute reads those fields, so it depends on preProcess having run first. Cancelling
 * the selection throws FinishedException, so execute is not reached.
 */
package org.pelrenex.goal.gui.action;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.aut.ContainmentResult;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.comp.slice.SliceAntichain;
import org.pelrenex.goal.core.util.FilterRule;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.UIUtil;
import org.pelrenex.goal.gui.Window;

/**
 * This class implements an action for the containment test with the slice-based
 * antichain algorithm.
 *
 */
public class SliceAntichainAction extends EditableAction<FSA, Void> {

	private static final long serialVersionUID = -5739874167827310881L;

	private FSA fa1 = null;

	private FSA fa2 = null;

	private String name1 = null;

	private String name2 = null;

	public SliceAntichainAction(Window win) {
		super(win, "Slice-Based Antichain");
	}

	/**
	 * Accepts the object only when OmegaUtil classifies it as one of the six omega-automaton kinds
	 * tested here; any other object gives false.
	 */
	private boolean isApplicable(Editable obj) {
		if (!OmegaUtil.isNBW(obj) && !OmegaUtil.isNGBW(obj)
				&& !OmegaUtil.isNMW(obj) && !OmegaUtil.isNRW(obj)
				&& !OmegaUtil.isNSW(obj) && !OmegaUtil.isNPW(obj)) {
			return false;
		}

		return true;
	}

	/**
	 * Two automata match when both are finite-word automata, or when neither is and the candidate
	 * is one of the omega kinds accepted above. For example, a finite-word automaton paired with a
	 * Büchi automaton fails both branches.
	 */
	private boolean isCompatible(FSA aut, Editable obj) {
		boolean nfw1 = OmegaUtil.isNFW(aut);
		boolean nfw2 = OmegaUtil.isNFW(obj);

		if ((nfw1 && nfw2) || (!nfw1 && !nfw2 && isApplicable(obj))) {
			return true;
		}

		return false;
	}

	@Override
	public boolean isApplicable(Tab tab) {
		// The base check must pass and the tab's object must be one of the accepted omega kinds
		// before the action is offered.
		if (super.isApplicable(tab) && isApplicable(tab.getObject())) {
			return true;
		}

		return false;
	}

	@Override
	public String getToolTip() {
		return "Perform the containment test based on the slice-based antichain.";
	}

	@Override
	protected boolean isProgressBarRequired() {
		return true;
	}

	@Override
	public void preProcess(ProgressDialog dialog) throws Exception {
		super.preProcess(dialog);

		dialog.appendStageMessage("Selecting another automaton.\n");
		// fa1 must be set before the rule below is built, because the rule's isSatisfied reads it
		// each time it is called.
		fa1 = getInput();
		name1 = getWindow().getActiveTab().getName();

		FilterRule<Editable> rule = new FilterRule<Editable>() {

			@Override
			public boolean isSatisfied(Editable obj) {
				if (obj instanceof FSA) {
					FSA aut = (FSA) obj;

					// The identity test keeps the automaton from being paired with itself. A
					// candidate must also share fa1's label position and alphabet type before
					// compatibility is checked.
					if (aut != fa1
							&& aut.getLabelPosition() == fa1.getLabelPosition()
							&& aut.getAlphabetType() == fa1.getAlphabetType()) {
						if (isCompatible(fa1, aut)) {
							return true;
						}
					}
				}
				return false;
			}

		};

		Tab tab = UIUtil
				.promptSelection(
						getWindow().getActiveTab(),
						"Containment",
						"Please select an automaton below to check if this automaton is contained in the selected one.",
						rule);

		// A null tab means the selection was cancelled.
		if (tab == null) {
			throw new FinishedException();
		}

		fa2 = (FSA) tab.getObject();
		name2 = tab.getName();
	}

	@Override
	public Void execute(ProgressDialog dialog) throws ExecutionException,
			FinishedException {
		SliceAntichain containment = new SliceAntichain();
		containment.addAlgorithmListener(dialog);

		// The result type carries no counterexample, so only the yes/no verdict is reported.
		ContainmentResult<Void> result = containment.isContained(fa1, fa2);

		Box box = Box.createVerticalBox();

		if (result.isContained()) {
			box.add(new JLabel(name1 + " is contained in " + name2 + "."));
		} else {
			box.add(new JLabel(name1 + " is not contained in " + name2));
		}

		// The progress dialog is hidden before the modal message appears.
		dialog.setVisible(false);
		JOptionPane.showMessageDialog(getWindow(), box, "Containment Test",
				JOptionPane.PLAIN_MESSAGE);

		return null;
	}

}
