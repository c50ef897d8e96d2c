/*
 * Follows a step-by-step algorithm in a read-only tab: its current intermediate result sits in the
 * top of a vertical split, and its step and stage messages pile up in a text area below. The tab
 * registers as both controllable and algorithm listener. The algorithm pushes replaced results
 * through referenceChanged and text through the message callbacks, and both move onto the Swing
 * event thread before touching components.
 */
package org.pelrenex.goal.gui;

import java.awt.BorderLayout;

import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.pelrenex.goal.core.AlgorithmListener;
import org.pelrenex.goal.core.ControllableListener;
import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.EditableAlgorithm;
import org.pelrenex.goal.gui.editor.Editor;

/**
 * Read-only tab following a step-by-step algorithm: the algorithm's
 * intermediate result is shown above, its step and stage messages below. The
 * algorithm is driven by the controller tool box.
 */
public class ControllableTab extends Tab implements ControllableListener,
		AlgorithmListener {

	private static final long serialVersionUID = 3961504786221460358L;

	private final EditableAlgorithm algorithm;

	private JSplitPane spane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);

	private JTextArea messages = new JTextArea();

	public ControllableTab(EditableAlgorithm alg) {
		this.algorithm = alg;
		setReadOnly(true);
		messages.setEditable(false);
		spane.setBottomComponent(new JScrollPane(messages));
		// The editor on top takes 80% of any extra height when the split is resized.
		spane.setResizeWeight(0.8);
		setLayout(new BorderLayout());
		add(spane, BorderLayout.CENTER);

		alg.addControllableListener(this);
		alg.addAlgorithmListener(this);
		// A result already present when the tab is built is shown at once; later ones arrive
		// through referenceChanged.
		Editable obj = alg.getIntermediateResult();
		if (obj != null) {
			setEditable(obj);
		}
	}

	public EditableAlgorithm getControllableAlgorithm() {
		return algorithm;
	}

	@Override
	protected void setEditor(Editor<? extends Editable> editor) {
		spane.setTopComponent(editor);
	}

	/**
	 * The algorithm replaced its intermediate result: show the new one.
	 */
	@Override
	public void referenceChanged() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				Editable obj = algorithm.getIntermediateResult();
				// Skips reloading when the algorithm reports the object already shown.
				if (obj != null && obj != getObject()) {
					setEditable(obj);
					validate();
				}
			}
		});
	}

	private void append(final String msg) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				messages.append(msg);
				// Moving the caret to the end scrolls the area to the newest message.
				messages.setCaretPosition(messages.getDocument().getLength());
			}
		});
	}

	@Override
	public void appendStepMessage(String msg) {
		append(msg);
	}

	@Override
	public void appendStageMessage(String msg) {
		append(msg);
	}

	@Override
	public void setMinimalProgress(int n) {
	}

	@Override
	public void setMaximalProgress(int n) {
	}

	@Override
	public void setCurrentProgress(int n) {
	}

	@Override
	public void setDeterministicProgress(boolean b) {
	}

}
