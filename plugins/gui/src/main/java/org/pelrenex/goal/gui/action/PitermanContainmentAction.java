/*
 * Tests whether the active automaton is contained in a second automaton chosen by the user, using
 * PitermanContainment. preProcess records the active automaton and its tab name, prompts for a
 * second tab through a filter rule, and takes the options from PitermanContainmentOptionsPanel.
 * execute runs the test with the progress dialog as listener, hides the dialog, and shows either a
 * success line or a counterexample. The fields are written by preProcess and read by execute, so
 * that order is required.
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
import org.pelrenex.goal.core.comp.piterman.PitermanContainment;
import org.pelrenex.goal.core.comp.piterman.PitermanContainmentOptions;
import org.pelrenex.goal.core.util.FilterRule;
import org.pelrenex.goal.core.util.Pair;
import org.pelrenex.goal.gui.LabelArea;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.UIUtil;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.pref.PitermanContainmentOptionsPanel;

public class PitermanContainmentAction extends EditableAction<FSA, Void> {
	
	private static final long serialVersionUID = -5194843493909024280L;
	
	private FSA fa1 = null;
	private FSA fa2 = null;
	private String name1 = null;
	private String name2 = null;
	private PitermanContainmentOptions options = null;
	
	public PitermanContainmentAction(Window win) {
		super(win, "On-The-Fly With Safra-Piterman Construction");
	}
	
	/**
	 * Accepts the kinds NBW, NGBW, NMW, NRW, NSW and NPW as OmegaUtil reports them; NFW is not in
	 * this list.
	 */
	private boolean isApplicable(Editable obj) {
		if(OmegaUtil.isNBW(obj) || OmegaUtil.isNGBW(obj) || OmegaUtil.isNMW(obj) || OmegaUtil.isNRW(obj) || OmegaUtil.isNSW(obj) || OmegaUtil.isNPW(obj)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Compatible when both are NFW, or when neither is NFW and obj passes the list above; for
	 * example, an NBW with an NPW is compatible, and an NBW with an NFW is not.
	 */
	private boolean isCompatible(FSA aut, Editable obj) {
		boolean nfw1 = OmegaUtil.isNFW(aut);
		boolean nfw2 = OmegaUtil.isNFW(obj);
		if((nfw1 && nfw2) || (!nfw1 && !nfw2 && isApplicable(obj))) {
			return true;
		}
		return false;
	}
	
	public boolean isApplicable(Tab tab) {
		if(!super.isApplicable(tab) || !isApplicable(tab.getObject())) {
			return false;
		}
		return true;
	}
	
	@Override
	public String getToolTip() {
		return "Perform the containment test by incrementally constructing the "
				+ "product of the first automaton and the complement of the "
				+ "second automaton. The complementation construction is based "
				+ "on the Safra-Piterman construction.";
	}
	
	@Override
	protected boolean isProgressBarRequired() {
		return true;
	}
	
	@Override
	public void preProcess(ProgressDialog dialog) throws Exception {
		super.preProcess(dialog);
		dialog.appendStageMessage("Selecting another automaton.\n");
		this.fa1 = getInput();
		this.name1 = getWindow().getActiveTab().getName();
		FilterRule<Editable> rule = new FilterRule<Editable>() {
			@Override
			public boolean isSatisfied(Editable obj) {
				if(obj instanceof FSA) {
					FSA aut = (FSA)obj;
					// A candidate must be a different object from fa1 by identity and share its
					// label position and alphabet type, and the two must be compatible.
					if((aut != PitermanContainmentAction.this.fa1) && (aut.getLabelPosition() == PitermanContainmentAction.this.fa1.getLabelPosition()) && (aut.getAlphabetType() == PitermanContainmentAction.this.fa1.getAlphabetType()) && isCompatible(PitermanContainmentAction.this.fa1, aut)) {
						return true;
					}
					return false;
				}
				return false;
			}
		};
		Pair<Tab, PitermanContainmentOptions> pair = UIUtil.promptSelection(getWindow(), "On-the-Fly Containment with Safra-Piterman Construction", "Please select an automaton below to check if this automaton is contained in the selected one.", rule, new PitermanContainmentOptionsPanel());
		// A null pair means the selection prompt was cancelled.
		if(pair == null) {
			throw new FinishedException();
		}
		Tab tab = pair.getLeft();
		// The rule admits only FSA objects, so the chosen tab's object can be cast.
		this.fa2 = (FSA)tab.getObject();
		this.name2 = tab.getName();
		this.options = pair.getRight();
	}
	
	@Override
	public Void execute(ProgressDialog dialog) throws ExecutionException, FinishedException {
		PitermanContainment pc = new PitermanContainment(this.options);
		pc.addAlgorithmListener(dialog);
		ContainmentResult<InputSequence> result = pc.isContained(this.fa1, this.fa2);
		// The counterexample is used only in the not-contained branch.
		InputSequence ce = result.getCounterexample();
		Box box = Box.createVerticalBox();
		if(result.isContained()) {
			box.add(new JLabel(this.name1 + " is contained in " + this.name2 + "."));
		} else {
			String str = ce.toString();
			box.add(new JLabel(this.name1 + " is not contained in " + this.name2));
			// Shows one row per 50 characters, rounded up and capped at 5; for example, 120
			// characters give ceil(2.4) = 3 rows, and 400 characters give 8, cut to 5.
			int rows = Math.min(5, (int)Math.ceil(str.length() / 50.0f));
			box.add(Box.createVerticalStrut(10));
			box.add(new LabelArea("Counterexample", str, rows, 50));
		}
		// The progress dialog is hidden before the modal result message is shown.
		dialog.setVisible(false);
		JOptionPane.showMessageDialog(getWindow(), box, "Containment Test", JOptionPane.PLAIN_MESSAGE);
		return null;
	}

}
