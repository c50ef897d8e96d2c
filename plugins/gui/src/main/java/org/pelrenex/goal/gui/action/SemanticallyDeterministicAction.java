/*
 * Action that tests whether an automaton convertible to an NBW is semantically deterministic.
 * preProcess first collects algorithm options from a dialog and stores them in the options field.
 * execute then reads that field to run SemanticDeterminism on the input, reporting progress to the
 * progress dialog. Afterwards it hides the progress dialog and shows a yes/no message naming the
 * active tab.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import javax.swing.JOptionPane;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.AutomatonType;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.SemanticDeterminism;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.pref.OptionsDialog;
import org.pelrenex.goal.gui.pref.SemanticDeterminismOptionsPanel;

public class SemanticallyDeterministicAction extends EditableAction<FSA, Void> {
	private static final long serialVersionUID = -6432516374209818757L;
	/**
	 * Replaced in preProcess by the dialog's result. execute depends on preProcess having run
	 * first.
	 */
	private Properties options = new Properties();

	public SemanticallyDeterministicAction(Window win) {
		super(win, "Semantically Deterministic");
	}

	@Override
	public boolean isApplicable(Tab tab) {
		if (!super.isApplicable(tab)) {
			return false;
		}
		Editable obj = tab.getObject();
		// Accepts only Automaton objects that AutomatonType.NBW reports it can convert from.
		if (obj instanceof Automaton
				&& AutomatonType.NBW.isConversionFromSupported((Automaton) obj)) {
			return true;
		}
		return false;
	}

	@Override
	protected boolean isProgressBarRequired() {
		return true;
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_D;
	}

	@Override
	public String getToolTip() {
		return "Test if an automaton is semantically deterministic.";
	}
	
	@Override
	public void preProcess(ProgressDialog dialog) throws Exception {
		super.preProcess(dialog);
		OptionsDialog<Properties> d = new OptionsDialog<>(getWindow(), new SemanticDeterminismOptionsPanel());
		d.setVisible(true);
		options = d.getOptions();
		// A null options result is treated as cancellation and signalled with FinishedException,
		// so no test is run with missing options.
		if (options==null) {
			throw new FinishedException();
		}
	}
	
	@Override
	public Void execute(ProgressDialog dialog) throws ExecutionException, FinishedException {
		Window win = getWindow();
		SemanticDeterminism d = new SemanticDeterminism(options);
		// The progress dialog listens to the algorithm so it can show progress while the test
		// runs.
		d.addAlgorithmListener(dialog);
		boolean b = d.isSemanticallyDeterministic(getInput());
		// The progress dialog is hidden before the message box appears. For a tab named A1 with a
		// false result, the message reads "A1 is not semantically deterministic."
		dialog.setVisible(false);
		JOptionPane.showMessageDialog(win, win.getActiveTab().getName()
				+ " is" + (b ? "" : " not")
				+ " semantically deterministic.",
				"Semantically Deterministic Test",
				JOptionPane.PLAIN_MESSAGE);
		return null;
	}

}
