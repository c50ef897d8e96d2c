/*
 * Checks whether the active automaton is direct simulated by another open automaton. preProcess
 * stores the active automaton and lets the user choose a second one with the same label position,
 * alphabet type and acceptance class. execute clones both and equalizes their alphabets. It then
 * gets a Simulation2 implementation from SimulationRepository under the name held in the core
 * Preference "Simulation2", computes the direct simulation relation and reports the result. An
 * UnsupportedException from the repository or the computation is rethrown as ExecutionException.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import javax.swing.JOptionPane;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.opt.Simulation2;
import org.pelrenex.goal.core.aut.opt.SimulationRepository;
import org.pelrenex.goal.core.util.FilterRule;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.UIUtil;
import org.pelrenex.goal.gui.Window;

public class DirectSimulatedAction extends EditableAction<FSA, Void> {

	private static final long serialVersionUID = -5467774054353174543L;

	/**
	 * Set in preProcess and replaced by clones in execute, so preProcess must run first.
	 */
	private FSA fa1 = null;
	private FSA fa2 = null;

	private String name1 = null;
	private String name2 = null;
	
	public DirectSimulatedAction(Window win){
		super(win, "Direct Simulated By");
	}
	
	@Override
	public boolean isApplicable(Tab tab) {
		if (!super.isApplicable(tab)) {
			return false;
		}

		Editable obj = tab.getObject();
		// Each listed kind is accepted in both its LOS and plain form.
		if (OmegaUtil.isLOSNBW(obj) || OmegaUtil.isNBW(obj)
				|| OmegaUtil.isLOSNCW(obj) || OmegaUtil.isNCW(obj)
				|| OmegaUtil.isLOSNGBW(obj) || OmegaUtil.isNGBW(obj)
				|| OmegaUtil.isLOSNMW(obj) || OmegaUtil.isNMW(obj)
				|| OmegaUtil.isLOSNRW(obj) || OmegaUtil.isNRW(obj)
				|| OmegaUtil.isLOSNSW(obj) || OmegaUtil.isNSW(obj)
				|| OmegaUtil.isLOSNPW(obj) || OmegaUtil.isNPW(obj)) {
			return true;
		}

		return false;
	}


	@Override
	public int getMnemonic(){
		return KeyEvent.VK_D;
	}
	
	@Override
	public String getToolTip(){
		return "Test if an NBW is direct simulated by another NBW.";
	}
	
	@Override
	public void preProcess(ProgressDialog dialog) throws Exception {
		super.preProcess(dialog);
		dialog.appendStageMessage("Selecting another automaton.\n");

		fa1 = this.getInput();
		name1 = getWindow().getActiveTab().getName();

		// getClass().equals demands exactly the same acceptance class. A subclass does not match,
		// unlike the instanceof test in the delayed variant.
		FilterRule<Editable> rule = new FilterRule<Editable>() {

			@Override
			public boolean isSatisfied(Editable obj) {
				if (obj instanceof FSA) {
					FSA aut = (FSA) obj;
					if (aut != fa1
							&& aut.getLabelPosition() == fa1
									.getLabelPosition()
							&& aut.getAlphabetType() == fa1.getAlphabetType()
							&& fa1.getAcc().getClass().equals(aut.getAcc().getClass())) {
						return true;
					}
				}
				return false;
			}
		};
		Tab tab = UIUtil
				.promptSelection(
						getWindow().getActiveTab(),
						"Direct Simulation",
						"Please select an automaton below to check if this automaton is direct simulated by the selected one.",
						rule);
		// A null tab means nothing was chosen. FinishedException stops the action before fa2 is
		// used.
		if (tab == null) {
			throw new FinishedException();
		}

		fa2 = (FSA) tab.getObject();
		name2 = tab.getName();
	}
	
	@Override
	public Void execute(ProgressDialog dialog) throws ExecutionException,
			FinishedException {

		// Read from the core Preference class, not the GUI preferences; the name picks the
		// Simulation2 implementation.
		String name = Preference.getPreference("Simulation2");

		// equalizeAlphabet is applied to these clones, not to the objects the tabs hold.
		fa1 = fa1.clone();
		fa2 = fa2.clone();

		OmegaUtil.equalizeAlphabet(fa1, fa2);

		try {
			Simulation2 sim = SimulationRepository.getSimulation2(name, fa1, fa2);
			
			sim.computeDirectSimulationRelation();

			// isSimulated is read only after computeDirectSimulationRelation has run on the same
			// object.
			boolean b = sim.isSimulated();
			String msg = name1 + " is " + (b ? "" : "not ")
					+ "direct simulated by " + name2;

			JOptionPane.showMessageDialog(getWindow(), msg, "Direct Simulation",
					JOptionPane.PLAIN_MESSAGE);

			return null;
		} catch (UnsupportedException e) {
			// Wrapping keeps the original exception as the cause of the ExecutionException.
			throw new ExecutionException(e);
		}

	}

}
