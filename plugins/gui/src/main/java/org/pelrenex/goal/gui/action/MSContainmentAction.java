/*
 * Tests whether the active automaton is contained in a second one the user selects, building the
 * product with the Muller-Schupp complement of the second on the fly, and shows the verdict with
 * any counterexample. preProcess stores both automata, their tab names and the chosen
 * MSContainmentOptions in fields. execute reads those fields, so preProcess must run first. During
 * the run the progress dialog listens to MSContainment, and it is hidden before the result
 * appears.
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
import org.pelrenex.goal.core.comp.ms.MSContainment;
import org.pelrenex.goal.core.comp.ms.MSContainmentOptions;
import org.pelrenex.goal.core.util.FilterRule;
import org.pelrenex.goal.core.util.Pair;
import org.pelrenex.goal.gui.LabelArea;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.UIUtil;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.pref.MSContainmentOptionsPanel;

public class MSContainmentAction extends EditableAction<FSA, Void> {
	private static final long serialVersionUID = -3881068747803915457L;
	private FSA fa1 = null;
	private FSA fa2 = null;

	private String name1 = null;
	private String name2 = null;
	
	private MSContainmentOptions options = null;

	public MSContainmentAction(Window win) {
		super(win, "On-The-Fly With Muller-Schupp Construction");
	}

	/**
	 * @param obj	an object to be examined.
	 * @return	true if obj is an NBW, NGBW, NMW, NRW, NSW or NPW, and false otherwise.
	 */
	private boolean isApplicable(Editable obj) {
		if (OmegaUtil.isNBW(obj) || OmegaUtil.isNGBW(obj) || OmegaUtil.isNMW(obj) || 
				OmegaUtil.isNRW(obj) || OmegaUtil.isNSW(obj) || OmegaUtil.isNPW(obj)) {
			return true;
		}
		return false;
	}

	/**
	 * @param aut	an FSA automaton
	 * @param obj	an object to be examined.
	 * @return	true if obj is compatible to aut, and false otherwise.
	 */
	private boolean isCompatible(FSA aut, Editable obj) {
		boolean nfw1 = OmegaUtil.isNFW(aut);
		boolean nfw2 = OmegaUtil.isNFW(obj);

		// By operator precedence this reads as (nfw1 && nfw2) || (!nfw1 && !nfw2 &&
		// isApplicable(obj)). Two NFWs match each other, while a first automaton that is not an
		// NFW needs a second that is also not one and passes the six-type check.
		if (nfw1 && nfw2 || !nfw1 && !nfw2 && isApplicable(obj)) {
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
		return "Perform the containment test by incrementally constructing the product of "
				+ "the first automaton and the complement of the second automaton. "
				+ "The complementation construction is based on the Muller-Schupp construction.";
	}
	
	protected boolean isProgressBarRequired(){
		return true;
	}

	@Override
	public void preProcess(ProgressDialog dialog) throws Exception {
		super.preProcess(dialog);

		dialog.appendStageMessage("Selecting another automaton.\n");

		fa1 = this.getInput();
		name1 = this.getWindow().getActiveTab().getName();

		// The rule reads fa1, so fa1 has to be assigned before the prompt evaluates it. The
		// identity test drops the first automaton itself, and label position and alphabet type
		// must also agree.
		FilterRule<Editable> rule = new FilterRule<Editable>() {
			@Override
			public boolean isSatisfied(Editable obj) {
				if (obj instanceof FSA) {
					FSA aut = (FSA) obj;
					if (aut == fa1) {
						return false;
					}
					
					return aut.getLabelPosition() == fa1.getLabelPosition()
							&& aut.getAlphabetType() == fa1.getAlphabetType()
							&& isCompatible(fa1, aut);
				}
				return false;
			}
		};

		Pair<Tab, MSContainmentOptions> pair = UIUtil.promptSelection(this.getWindow(), 
				"On-the-Fly Containment with Muller-Schupp Construction",
				"Please select an automaton below to check if this automaton is contained in the selected one.", rule,
				new MSContainmentOptionsPanel());

		// A null pair from the prompt ends the action through FinishedException, leaving fa2,
		// name2 and options unassigned.
		if (pair == null) {
			throw new FinishedException();
		} else {
			Tab tab = pair.getLeft();
			fa2 = (FSA) tab.getObject();
			name2 = tab.getName();
			options = pair.getRight();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public Void execute(ProgressDialog dialog) throws ExecutionException,
			FinishedException {
		// Uses the options chosen in preProcess; registering the dialog as a listener lets the run
		// report its progress to it.
		MSContainment msc = new MSContainment(options);
		msc.addAlgorithmListener(dialog);
		
		ContainmentResult<InputSequence> result = msc.isContained(fa1, fa2);
		
		// Read only in the not-contained branch below.
		InputSequence ce = result.getCounterexample();
		
		Box box = Box.createVerticalBox();
		
		if (result.isContained()) {
			box.add(new JLabel(name1 + " is contained in " + name2 + "."));
		}else {
			String text = ce.toString();
			box.add(new JLabel(name1 + " is not contained in " + name2));
			// The row count grows by one for every 50 characters and is capped at 5: 120
			// characters give ceil(2.4) = 3 rows, and 400 give 8, cut to 5.
			int rows = Math.min(5, (int)Math.ceil(text.length()/50f));
			box.add(Box.createVerticalStrut(10));
			box.add(new LabelArea("Counterexample", text, rows, 50));
		}

		// The progress dialog is hidden first so that it does not stay over the modal result
		// message.
		dialog.setVisible(false);
		JOptionPane.showMessageDialog(
				this.getWindow(), 
				box, 
				"Containment Test",
				JOptionPane.PLAIN_MESSAGE);
		return null;
	}
}
