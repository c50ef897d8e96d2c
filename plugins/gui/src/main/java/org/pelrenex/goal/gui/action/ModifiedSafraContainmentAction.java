/*
 * Tests whether the language of the active automaton is contained in that of another automaton the
 * user picks. preProcess stores the active FSA and its tab name. It then prompts for a second tab
 * through a filter and an options panel, and stores the chosen FSA, its tab name and the options.
 * execute runs ModifiedSafraContainment with those options, reports progress to the dialog, and
 * shows the verdict, with a counterexample when containment fails. The fields pass data from
 * preProcess to execute, so preProcess must run first.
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
import org.pelrenex.goal.core.comp.safra.ModifiedSafraContainment;
import org.pelrenex.goal.core.comp.safra.ModifiedSafraContainmentOptions;
import org.pelrenex.goal.core.util.FilterRule;
import org.pelrenex.goal.core.util.Pair;
import org.pelrenex.goal.gui.LabelArea;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.UIUtil;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.pref.ModifiedSafraContainmentOptionsPanel;

/**
 * The action to test language containment of two NFW, NBW, NGBW, NMW, NRW,
 * NSW or NPW by Modified Safra's construction.
 * 
 */
public class ModifiedSafraContainmentAction extends EditableAction<FSA, Void> {
	private static final long serialVersionUID = -428521044892544457L;

	private FSA fa1 = null;
	private FSA fa2 = null;
	private String name1 = null;
	private String name2 = null;
	private ModifiedSafraContainmentOptions options = null;

	/**
	 * The constructor of the action.
	 * 
	 * @param win
	 *            the GOAL window to which the action belongs
	 */
	public ModifiedSafraContainmentAction(Window win) {
		super(win, "On-The-Fly With Modified Safra's Construction");
	}

	/**
	 * An object passes if any of the six checks holds: NBW, NGBW, NMW, NRW, NSW or NPW. NFW is not
	 * in this list, so isApplicable(Tab) refuses an active tab that holds only an NFW.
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
	 * Two automata are compatible when both are NFW, or when neither is NFW and obj passes the
	 * six-type check. For example, an NBW with an NGBW qualifies, but an NBW with an NFW does not.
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
		if (super.isApplicable(tab) && isApplicable(tab.getObject())) {
			return true;
		}

		return false;
	}

	@Override
	public String getToolTip() {
		return "Perform the containment test by incrementally constructing the intersection "
				+ "of the first automaton and the complement of the second automaton. "
				+ "The complementation construction is based on the modified Safra's construction.";
	}

	@Override
	protected boolean isProgressBarRequired() {
		return true;
	}

	@Override
	public void preProcess(ProgressDialog dialog) throws Exception {
		super.preProcess(dialog);

		// The stage message appears in the progress dialog while the selection prompt is open.
		dialog.appendStageMessage("Selecting another automaton.\n");

		fa1 = getInput();
		name1 = getWindow().getActiveTab().getName();

		FilterRule<Editable> rule = new FilterRule<Editable>() {
			@Override
			public boolean isSatisfied(Editable obj) {
				if (obj instanceof FSA) {
					FSA aut = (FSA) obj;

					// The identity check keeps the active automaton itself out of the candidates.
					if (aut == fa1) {
						return false;
					}

					if (aut.getLabelPosition() != fa1.getLabelPosition()) {
						return false;
					}

					if (aut.getAlphabetType() != fa1.getAlphabetType()) {
						return false;
					}

					if (!isCompatible(fa1, aut)) {
						return false;
					}

					return true;
				}
				return false;
			}
		};

		// The prompt returns both the chosen tab and the options entered in the
		// ModifiedSafraContainmentOptionsPanel. A null pair means no selection was made, and
		// FinishedException then stops the action.
		Pair<Tab, ModifiedSafraContainmentOptions> pair = UIUtil
				.promptSelection(
						getWindow(),
						"On-the-Fly Containment with Modified Safra's Construction",
						"Please select an automaton below to check if this automaton is contained in "
								+ "the selected one.",
						rule, new ModifiedSafraContainmentOptionsPanel());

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
		ModifiedSafraContainment sc = new ModifiedSafraContainment(options);

		// Registering the dialog as an algorithm listener lets it receive progress from the
		// containment test.
		sc.addAlgorithmListener(dialog);

		ContainmentResult<InputSequence> result = sc.isContained(fa1, fa2);
		// The counterexample is read before the result is checked, but it is used only in the
		// not-contained branch.
		InputSequence ce = result.getCounterexample();

		Box box = Box.createVerticalBox();
		if (result.isContained()) {
			box.add(new JLabel(name1 + " is contained in " + name2 + "."));
		} else {
			String str = ce.toString();
			box.add(new JLabel(name1 + " is not contained in " + name2));
			// The row count is the string length divided by 50 characters per row, rounded up and
			// capped at 5. For example, 120 characters gives ceil(2.4) = 3 rows, and 400
			// characters gives 8, which is capped to 5.
			int rows = Math.min(5, (int) Math.ceil(str.length() / 50.0f));
			box.add(Box.createVerticalStrut(10));
			box.add(new LabelArea("Counterexample", str, rows, 50));
		}

		// The progress dialog is hidden before the modal result dialog is shown.
		dialog.setVisible(false);
		JOptionPane.showMessageDialog(getWindow(), box, "Containment Test",
				JOptionPane.PLAIN_MESSAGE);

		return null;
	}
}
