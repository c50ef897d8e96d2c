/*
 * Tests the automaton in the active tab for emptiness and reports the result in a modal message.
 * When the language is not empty, the counterexample input is shown as a witness. If the result
 * has a counterexample run, that run is highlighted green on the editor's canvas while the message
 * is open.
 */
package org.pelrenex.goal.gui.action;

import java.awt.Color;
import java.awt.event.KeyEvent;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.StateRun;
import org.pelrenex.goal.core.aut.fsa.Emptiness;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.InputSequence;
import org.pelrenex.goal.core.draw.AutomatonDrawer;
import org.pelrenex.goal.gui.LabelArea;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.editor.AutomatonEditor;

public class EmptinessAction extends EditableAction<FSA, Void> {

	private static final long serialVersionUID = -5870603823921852456L;

	public EmptinessAction(Window win) {
		super(win, "Emptiness");
	}

	@Override
	public boolean isApplicable(Tab tab) {
		if(!super.isApplicable(tab)) {
			return false;
		}
		
		Object obj = tab.getObject();
		// Accepts only the nine acceptance types tested here; the object is refused only when all
		// nine tests fail.
		if(!OmegaUtil.isNFW(obj) && !OmegaUtil.isNREW(obj) && !OmegaUtil.isNBW(obj) && !OmegaUtil.isNCW(obj)
				&& !OmegaUtil.isNGBW(obj) && !OmegaUtil.isNMW(obj) && !OmegaUtil.isNRW(obj)
				&& !OmegaUtil.isNSW(obj) && !OmegaUtil.isNPW(obj)) {
			return false;
		}
		return true;
	}
	
	@Override
	public int getMnemonic() {
		return KeyEvent.VK_E;
	}
	
	@Override
	public String getToolTip() {
		return "Test the emptiness of an automaton.";
	}
	
	@Override
	public Void execute(ProgressDialog dialog) throws ExecutionException, FinishedException {
		FSA aut = getInput();
		
		Emptiness.Result ret = Emptiness.isEmpty(aut);
		InputSequence input = ret.getCounterexampleInput();
		StateRun run = ret.getCounterexampleRun();

		Box box = Box.createVerticalBox();
		if(ret.isEmpty()) {
			box.add(new JLabel("This " + aut.getAcc().getDisplayName() + " automaton is empty."));
		} else {
			String witness = input.toString();
			box.add(new JLabel("This " + aut.getAcc().getDisplayName() + " automaton is not empty."));
			box.add(Box.createVerticalStrut(10));
			// One row per 50 characters of witness text, rounded up and capped at five: 120
			// characters give ceil(2.4) = 3 rows, and 400 characters give 8, which is cut to 5.
			int rows = Math.min(5, (int) Math.ceil(witness.length() / 50.0f));
			box.add(new LabelArea("Witness", witness, rows, 50));
		}

		AutomatonDrawer<?> drawer = ((AutomatonEditor) getWindow().getActiveEditor()).getAutomatonCanvas().getAutomatonDrawer();
		
		// Any earlier highlight is cleared first so that only this run stands out.
		if (run != null) {
			drawer.clearHighlight();
			drawer.highlight(run, Color.GREEN);
		}
		
		JOptionPane.showMessageDialog(getWindow(), box, "Emptiness Test", JOptionPane.PLAIN_MESSAGE);
		
		// showMessageDialog blocks until the message is closed, so the highlight lasts exactly as
		// long as the message is visible and is removed afterwards.
		if (run != null) {
			drawer.clearHighlight();
		}
		
		return null;
	}
}
