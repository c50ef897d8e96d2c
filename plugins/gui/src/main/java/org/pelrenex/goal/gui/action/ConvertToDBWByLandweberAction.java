/*
 * Converts an automaton to a DBW with FSA2DBWByLandweber and shows a progress bar while it runs.
 * isApplicable accepts whatever AutomatonType.NBW can convert from. execute attaches the
 * ProgressDialog as an algorithm listener before converting and turns both failure kinds into
 * ExecutionException.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.AutomatonType;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.FSA2DBWByLandweber;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Window;

public class ConvertToDBWByLandweberAction extends AutomatonOperationAction<FSA, FSA> {

	private static final long serialVersionUID = -931914383198007852L;

	public ConvertToDBWByLandweberAction(Window win) {
		super(win, "To DBW (Landweber)");
	}
	
	/**
	 * The test asks AutomatonType.NBW whether it supports converting from this input, rather than
	 * checking the input's own type.
	 */
	@Override
	public boolean isApplicable(Automaton aut) {
		return AutomatonType.NBW.isConversionFromSupported(aut);
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_L;
	}

	@Override
	public String getToolTip() {
		return "Convert an automaton to an equivalent DBW through DMW by the approach in [Lan69].";
	}

	@Override
	protected String getProgressBarTitle() {
		return "Convert to DBW";
	}
	
	/**
	 * Returning true, together with the title above, requests a progress bar; execute then hands
	 * the dialog it receives to the algorithm.
	 */
	@Override
	protected boolean isProgressBarRequired() {
		return true;
	}

	@Override
	public FSA execute(ProgressDialog dialog) throws ExecutionException,
			FinishedException {
		FSA ret = null;
		try {
			FSA2DBWByLandweber d = new FSA2DBWByLandweber();
			// The listener must be registered before convert so progress events reach the dialog
			// during the run.
			d.addAlgorithmListener(dialog);
			ret = d.convert(getInput());
		} catch (UnsupportedException e) {
			throw new ExecutionException(e);
		} catch (IllegalArgumentException ex) {
			throw new ExecutionException(getWindow().getActiveTab().getName()
					+ " is not equivalent to any DBW.");
		}
		return ret;
	}
}
