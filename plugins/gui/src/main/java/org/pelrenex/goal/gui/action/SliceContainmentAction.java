/*
 * Tests whether the active tab's automaton is contained in a second automaton the user picks. The
 * test builds the product with the complement of the second automaton on the fly, using the
 * slice-based construction. A single prompt returns both the chosen tab and the
 * SliceContainmentOptions. preProcess stores these together with the first automaton and the tab
 * names. execute reads all of them, runs SliceContainment, and shows the verdict, plus the
 * counterexample word when containment fails.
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
import org.pelrenex.goal.core.comp.slice.SliceContainment;
import org.pelrenex.goal.core.comp.slice.SliceContainmentOptions;
import org.pelrenex.goal.core.util.FilterRule;
import org.pelrenex.goal.core.util.Pair;
import org.pelrenex.goal.gui.LabelArea;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.UIUtil;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.pref.SliceContainmentOptionsPanel;

/**
 * This class implements an action for containment test based on the
 * <i>slice-based construction</i>.
 * 
 */
public class SliceContainmentAction extends EditableAction<FSA, Void> {

	private static final long serialVersionUID = -5739874167827310881L;

	private FSA fa1 = null;

	private FSA fa2 = null;

	private String name1 = null;

	private String name2 = null;

	private SliceContainmentOptions options = null;

	public SliceContainmentAction(Window win) {
		super(win, "On-The-Fly With Slice-Based Construction");
	}

	/**
	 * Accepts only the six omega kinds tested here; everything else gives false.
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
	 * The pair is compatible if both are finite-word automata, or if neither is and the candidate
	 * passes the omega-kind check above.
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
		// The action is enabled only for tabs whose object passes the omega-kind check.
		if (super.isApplicable(tab) && isApplicable(tab.getObject())) {
			return true;
		}

		return false;
	}

	@Override
	public String getToolTip() {
		return "Perform the containment test by incrementally "
				+ "constructing the product of the first automaton and the complement of the second automaton. "
				+ "The complementation construction is based on the slice-based construction.";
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

					// Candidates must be a different object from fa1 and agree with it on label
					// position and alphabet type before isCompatible decides.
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

		// This prompt variant also shows the options panel and returns the chosen tab together
		// with the options. A null pair means the user cancelled, and FinishedException then ends
		// the action before execute.
		Pair<Tab, SliceContainmentOptions> pair = UIUtil.promptSelection(
				getWindow(), "On-the-Fly Containment with Slice-Based Construction",
				"Please select an automaton below to check if this automaton is contained in the selected one.", rule,
				new SliceContainmentOptionsPanel());

		if (pair == null) {
			throw new FinishedException();
		}

		Tab tab = pair.getLeft();
		fa2 = (FSA) tab.getObject();
		name2 = tab.getName();
		options = pair.getRight();
	}

	@Override
	public Void execute(ProgressDialog dialog) throws ExecutionException,
			FinishedException {
		// The options chosen in the prompt configure the containment check.
		SliceContainment containment = new SliceContainment(options);
		containment.addAlgorithmListener(dialog);

		ContainmentResult<InputSequence> result = containment.isContained(fa1,
				fa2);
		// The counterexample is read before the verdict is checked but is used only in the failing
		// branch.
		InputSequence ce = result.getCounterexample();

		Box box = Box.createVerticalBox();

		if (result.isContained()) {
			box.add(new JLabel(name1 + " is contained in " + name2 + "."));
		} else {
			String str = ce.toString();
			box.add(new JLabel(name1 + " is not contained in " + name2));
			// The label area wraps the counterexample at 50 columns and shows at most 5 rows. A
			// 120-character word gives 120/50f = 2.4, rounded up to 3 rows, and a 400-character
			// word gives 8, capped at 5. The float divisor matters: with integer division, 120/50
			// would be 2.
			int rows = Math.min(5, (int) Math.ceil(str.length() / 50f));
			box.add(Box.createVerticalStrut(10));
			box.add(new LabelArea("Counterexample", str, rows, 50));
		}

		// The progress dialog is hidden so the modal result dialog is not covered by it.
		dialog.setVisible(false);
		JOptionPane.showMessageDialog(getWindow(), box, "Containment Test",
				JOptionPane.PLAIN_MESSAGE);

		return null;
	}

}
