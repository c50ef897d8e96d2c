/*
 * Runs an on-the-fly language containment test between the automaton in the active tab and a
 * second one that the user picks, and shows the verdict in a message dialog. preProcess stores the
 * first automaton and its tab name. It then prompts for a compatible second automaton together
 * with Safra options, and keeps them in fields. execute reads those fields, runs SafraContainment
 * with the progress dialog as listener, and reports either containment or a counterexample word.
 * Cancelling the prompt throws FinishedException, so execute never runs.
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
import org.pelrenex.goal.core.aut.fsa.InputSequence;
import org.pelrenex.goal.core.comp.safra.SafraContainment;
import org.pelrenex.goal.core.comp.safra.SafraContainmentOptions;
import org.pelrenex.goal.core.util.FilterRule;
import org.pelrenex.goal.core.util.Pair;
import org.pelrenex.goal.gui.LabelArea;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.UIUtil;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.pref.SafraContainmentOptionsPanel;

public class SafraContainmentAction extends EditableAction<FSA, Void> {

	private static final long serialVersionUID = -6570993640512058245L;

	/**
	 * fa1 and name1 come from the active tab, fa2 and name2 from the selected tab; the test asks
	 * whether fa1 is contained in fa2.
	 */
	private FSA fa1 = null;
	private FSA fa2 = null;

	private String name1 = null;
	private String name2 = null;

	private SafraContainmentOptions options = null;

	public SafraContainmentAction(Window win) {
		super(win, "On-The-Fly With Safra's Construction");
	}

	/**
	 * Accepts six nondeterministic omega kinds: NBW, NGBW, NMW, NRW, NSW and NPW. NFW and NCW are
	 * not among them.
	 */
	private boolean isApplicable(Editable obj) {
		if (!OmegaUtil.isNBW(obj) && !OmegaUtil.isNGBW(obj)
				&& !OmegaUtil.isNMW(obj) && !OmegaUtil.isNRW(obj)
				&& !OmegaUtil.isNSW(obj) && !OmegaUtil.isNPW(obj)) {
			return false;
		}
		return true;
	}

	private boolean isCompatible(FSA aut, Editable obj) {
		boolean nfw1 = OmegaUtil.isNFW(aut);
		boolean nfw2 = OmegaUtil.isNFW(obj);

		// Two automata match when both are NFW, or when neither is NFW and the second is one of
		// the kinds accepted above. For example, an NBW with an NRW passes, but an NBW with an NFW
		// fails.
		if ((nfw1 && nfw2) || (!nfw1 && !nfw2 && isApplicable(obj))) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isApplicable(Tab tab) {
		if (super.isApplicable(tab) && isApplicable(tab.getObject())) {
			return true;
		}
		return false;
	}

	@Override
	public String getToolTip() {
		return "Perform the containment test by incrementally constructing the product "
				+ "of the first automaton and the complement of the second automaton. "
				+ "The complementation construction is based on the Safra's construction.";
	}

	@Override
	protected boolean isProgressBarRequired() {
		return true;
	}

	@Override
	public void preProcess(ProgressDialog dialog) throws Exception {
		super.preProcess(dialog);

		dialog.appendStageMessage("Selecting another automaton.\n");

		fa1 = getInput();
		name1 = getWindow().getActiveTab().getName();

		FilterRule<Editable> rule = new FilterRule<Editable>() {
			@Override
			public boolean isSatisfied(Editable obj) {
				if (obj instanceof FSA) {
					FSA aut = (FSA) obj;
					// A candidate must be a different object from fa1, compared by reference, and
					// must share fa1's label position and alphabet type.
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

		Pair<Tab, SafraContainmentOptions> pair = UIUtil
				.promptSelection(
						getWindow(),
						"On-the-Fly Containment with Safra's Construction",
						"Please select an automaton below to check if this automaton is "
								+ "contained in the selected one.",
						rule, new SafraContainmentOptionsPanel());

		// A null pair means the prompt was dismissed without a selection.
		if (pair == null) {
			throw new FinishedException();
		} else {
			Tab tab = pair.getLeft();
			fa2 = (FSA) tab.getObject();
			name2 = tab.getName();
			options = pair.getRight();
		}
	}

	@Override
	public Void execute(ProgressDialog dialog) throws ExecutionException,
			FinishedException {

		SafraContainment sc = new SafraContainment(options);
		sc.addAlgorithmListener(dialog);
		ContainmentResult<InputSequence> result = sc.isContained(fa1, fa2);

		InputSequence ce = result.getCounterexample();

		Box box = Box.createVerticalBox();
		if (result.isContained()) {
			box.add(new JLabel(name1 + " is contained in " + name2 + "."));
		} else {
			String str = ce.toString();
			box.add(new JLabel(name1 + " is not contained in " + name2));
			// The counterexample area is 50 columns wide, with one row per 50 characters, capped
			// at 5 rows. A 120-character word gives ceil(2.4) = 3 rows, and a 400-character word
			// gives 5.
			int rows = Math.min(5, (int) Math.ceil(str.length() / 50f));
			box.add(Box.createVerticalStrut(10));
			box.add(new LabelArea("Counterexample", str, rows, 50));
		}

		// The progress dialog is hidden before the modal result dialog opens.
		dialog.setVisible(false);
		JOptionPane.showMessageDialog(getWindow(), box, "Containment Test",
				JOptionPane.PLAIN_MESSAGE);
		return null;
	}
}
