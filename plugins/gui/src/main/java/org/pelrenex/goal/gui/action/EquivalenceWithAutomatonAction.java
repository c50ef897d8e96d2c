/*
 * Checks whether the automaton in the active tab is equivalent to another automaton that the user
 * picks from the open tabs. preProcess records the active automaton and its tab name, prompts for
 * a second tab filtered by alphabet type and compatibility, and stores that automaton and its name
 * in fields. execute reads those fields, runs Equivalence with the progress dialog as listener,
 * and reports either equivalence or each direction of containment with its counterexample.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.AutomatonType;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.fsa.Equivalence;
import org.pelrenex.goal.core.aut.fsa.InputSequence;
import org.pelrenex.goal.core.util.FilterRule;
import org.pelrenex.goal.gui.LabelArea;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.UIUtil;
import org.pelrenex.goal.gui.Window;

public class EquivalenceWithAutomatonAction extends EditableAction<Automaton, Void> {

	private static final long serialVersionUID = -5870603823921852456L;

	/**
	 * Set by preProcess and read by execute, so execute depends on preProcess having run first on
	 * this instance; fa1 and name1 come from the active tab, fa2 and name2 from the selected tab.
	 */
	private Automaton fa1 = null;
	private Automaton fa2 = null;
	private String name1 = null;
	private String name2 = null;
	
	public EquivalenceWithAutomatonAction(Window win) {
		super(win, "With An Automaton");
	}
	
	/**
	 * An object qualifies if it is an NFW, or if it is an Automaton that AutomatonType.NBW reports
	 * it can convert from.
	 */
	private boolean isApplicable(Editable obj) {
		if(!OmegaUtil.isNFW(obj) && 
				(!(obj instanceof Automaton) || !AutomatonType.NBW.isConversionFromSupported((Automaton) obj))) {
			return false;
		}
		return true;
	}
	
	/**
	 * Either both sides are NFW, or neither is and obj also passes the conversion test; pairing an
	 * NFW with a non-NFW is refused.
	 */
	private boolean isCompatible(Automaton aut, Editable obj) {
		boolean nfw1 = OmegaUtil.isNFW(aut);
		boolean nfw2 = OmegaUtil.isNFW(obj);
		
		if( (nfw1 && nfw2) || (!nfw1 && !nfw2 && isApplicable(obj))) {
			return true;
		}
		return false;
	}
	
	@Override
	public boolean isApplicable(Tab tab) {
		if(super.isApplicable(tab) 
				&& isApplicable(tab.getObject())) {
			return true;
		}
		return false;
	}
	
	@Override
	protected boolean isProgressBarRequired() {
		return true;
	}
	
	@Override
	protected String getProgressBarTitle() {
		return "Equivalence with Automaton";
	}
	
	@Override
	public int getMnemonic() {
		return KeyEvent.VK_A;
	}
	
	@Override
	public KeyStroke getAccelerator() {
		return KeyStroke.getKeyStroke(KeyEvent.VK_E, UIUtil.getMenuShortcutKeyMask());
	}
	
	@Override
	public String getToolTip() {
		return "Test if two automata are equivalent.";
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
				if(obj instanceof Automaton) {
					Automaton aut = (Automaton) obj;
					// Excludes the active automaton itself by identity and requires the same
					// alphabet type as the active one.
					if(aut != fa1 && aut.getAlphabetType() == fa1.getAlphabetType()
							&& isCompatible(getInput(), aut)) {
						return true;
					} else {
						return false;
					}
				} else {
					return false;
				}
			}
		};
		
		Tab tab = UIUtil.promptSelection(
				getWindow().getActiveTab(), "Equivalence", 
				"Please select an automaton below to check if this automaton is equivalent to the selected one.",
				rule);
		// With no tab returned, FinishedException ends the action before execute runs.
		if(tab == null) {
			throw new FinishedException();
		}
		
		this.fa2 = (Automaton) tab.getObject();
		this.name2 = tab.getName();
	}
	
	/**
	 * Adds one direction of containment to box: a single line when contained, otherwise a line
	 * plus a Counterexample area of one row per 50 characters, capped at 5. A null counterexample
	 * shows as empty text, and ceil(0 / 50) gives zero rows.
	 */
	private void makeMessage(Box box, String name1, String name2, boolean contained, InputSequence ce) {
		if(contained) {
			box.add(new JLabel(name1 + " is contained in " + name2 + "."));
		} else {
			String str = ce == null ? "" : ce.toString();
			box.add(new JLabel(name1 + " is not contained in " + name2 + "."));
			int rows = Math.min(5, (int) Math.ceil(str.length() / 50.0f));
			box.add(Box.createVerticalStrut(10));
			box.add(new LabelArea("Counterexample", str, rows, 50));
		}
	}
	
	@Override
	public Void execute(ProgressDialog dialog) throws ExecutionException, FinishedException {
		Equivalence equiv = new Equivalence();
		equiv.addAlgorithmListener(dialog);
		
		Equivalence.Result ret = equiv.isEquivalent(fa1, fa2);
		boolean contained1 = ret.isContained1();
		boolean contained2 = ret.isContained2();
		InputSequence ce1 = ret.getCounterexample1();
		InputSequence ce2 = ret.getCounterexample2();
		
		Box box = Box.createVerticalBox();
		// Equivalence means containment in both directions; otherwise contained1 and ce1 describe
		// name1 inside name2, and contained2 and ce2 describe name2 inside name1.
		if(contained1 && contained2) {
			box.add(new JLabel(name1 + " is equivalent to " + name2 + "."));
		} else {
			box.add(new JLabel(name1 + " is not equivalent to " + name2 + "."));
			box.add(Box.createVerticalStrut(10));
			box.add(new JLabel("Details:"));
			box.add(Box.createVerticalStrut(10));
			makeMessage(box, name1, name2, contained1, ce1);
			box.add(Box.createVerticalStrut(10));
			makeMessage(box, name2, name1, contained2, ce2);
		}
		
		// The progress dialog is hidden before the modal result is shown.
		dialog.setVisible(false);
		JOptionPane.showMessageDialog(getWindow(), box, "Equivalence Test", JOptionPane.PLAIN_MESSAGE);
		return null;
	}
}
