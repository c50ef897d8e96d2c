/*
 * Classifies the language of an FSA into the temporal hierarchy and shows the result. The action
 * is offered only for FSA tabs that NBW accepts as a conversion source. preProcess asks for
 * classification options and keeps them in a field. execute passes those options to
 * TemporalHierarchyClassification with the progress dialog as listener. postProcess reads the
 * returned classes through getOutput and shows them as a centred TemporalHierarchyComponent under
 * a label.
 */
package org.pelrenex.goal.gui.action;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.KeyEvent;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.AutomatonType;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.TemporalHierarchy;
import org.pelrenex.goal.core.aut.fsa.TemporalHierarchyClassification;
import org.pelrenex.goal.core.util.Strings;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.TemporalHierarchyComponent;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.pref.OptionsDialog;
import org.pelrenex.goal.gui.pref.TemporalHierarchyClassificationOptionsPanel;

public class FSAClassificationAction extends EditableAction<Editable, TemporalHierarchy[]> {

	private static final long serialVersionUID = -3344160590935961731L;
	/**
	 * Filled by preProcess from the options dialog and read by execute; it stays null only when
	 * the dialog returned no options.
	 */
	private Properties options = null;

	public FSAClassificationAction(Window win) {
		super(win, "Temporal Hierarchy");
	}

	@Override
	public boolean isApplicable(Tab tab) {
		// All three tests must hold: the base class checks, an FSA in the tab, and NBW support for
		// conversion from that FSA.
		if (super.isApplicable(tab) && tab.getObject() instanceof FSA
				&& AutomatonType.NBW.isConversionFromSupported((FSA) tab.getObject())) {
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
		return "Temporal Hierarchy";
	}

	@Override
	public boolean isReadOnlyApplicable() {
		return true;
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_T;
	}

	@Override
	public String getToolTip() {
		return "Classify an automaton into the temporal hierarchy.";
	}

	@Override
	protected boolean isHideProgressBarAfterExecution() {
		return true;
	}

	@Override
	public void preProcess(ProgressDialog dialog) throws Exception {
		super.preProcess(dialog);

		OptionsDialog<Properties> od = new OptionsDialog<>(getWindow(), new TemporalHierarchyClassificationOptionsPanel());
		od.setVisible(true);
		options = od.getOptions();

		// A null result means no options were chosen, so the action ends through FinishedException
		// before any classification is built.
		if (options == null) {
			throw new FinishedException();
		}
	}

	@Override
	public TemporalHierarchy[] execute(ProgressDialog dialog) throws ExecutionException, FinishedException {
		FSA aut = (FSA) getInput();

		TemporalHierarchyClassification classification = new TemporalHierarchyClassification(options);
		// The progress dialog listens to the algorithm, so its progress appears in the dialog
		// while classify runs.
		classification.addAlgorithmListener(dialog);
		return classification.classify(aut);
	}

	@Override
	public void postProcess(ProgressDialog dialog) throws Exception {
		super.postProcess(dialog);

		TemporalHierarchy[] classes = getOutput();

		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());

		// The classes are joined with ", " inside bold HTML, so two classes X and Y read as "X,
		// Y".
		panel.add(new JLabel("<html>The language of the automaton belongs to the following Temporal Hierarchy classes:<br/><b>"
				+ Strings.concat(classes, ", ") + "</b></html>"), BorderLayout.NORTH);
		Component comp = new TemporalHierarchyComponent(classes);
		// Glue on both sides of the component centres it horizontally in the CENTER region.
		Box box = Box.createHorizontalBox();
		box.add(Box.createHorizontalGlue());
		box.add(comp);
		box.add(Box.createHorizontalGlue());

		panel.add(box, BorderLayout.CENTER);

		JOptionPane.showMessageDialog(getWindow(), panel, "Temporal Hierarchy",
				JOptionPane.PLAIN_MESSAGE);
	}

}
