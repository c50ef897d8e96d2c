/*
 * Shows the progress of a long task as a scrolling log above a progress bar, with a Hide button
 * that disposes the dialog. Callers send text through appendStepMessage and appendStageMessage.
 * Each passes it on only when its flag is on: stage messages are on by default and step messages
 * are off. Callers drive the bar through the minimum, maximum and current progress setters, and
 * the bar stays indeterminate until setDeterministicProgress(true) is called.
 */
package org.pelrenex.goal.gui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

import org.pelrenex.goal.core.AlgorithmListener;

public class ProgressDialog extends UIDialog implements AlgorithmListener,
		ActionListener {

	private static final long serialVersionUID = -5004658471300399672L;

	private JProgressBar bar = new JProgressBar(SwingConstants.HORIZONTAL);
	private JTextArea area = new JTextArea();
	private JButton bg = new JButton("Hide");
	/**
	 * Gates step messages; they are dropped until setDisplayStepMessages(true) is called.
	 */
	private boolean step = false;
	/**
	 * Gates stage messages, which are shown by default.
	 */
	private boolean stage = true;

	public ProgressDialog(Window win) {
		super(win);

		this.setResizable(false);

		area.setAutoscrolls(true);
		area.setEditable(false);

		bar.setIndeterminate(true);
		bar.setBorderPainted(true);
		// A width of 0 leaves the width to the BorderLayout, which stretches the bar across the
		// panel; only the 25-pixel height matters.
		bar.setPreferredSize(new Dimension(0, 25));

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(new JScrollPane(area), BorderLayout.CENTER);
		panel.add(bar, BorderLayout.SOUTH);

		bg.addActionListener(this);
		JPanel bpanel = new JPanel();
		bpanel.setLayout(new BoxLayout(bpanel, BoxLayout.X_AXIS));
		bpanel.add(Box.createHorizontalGlue());
		bpanel.add(bg);
		bpanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		Container container = this.getContentPane();
		container.setLayout(new BorderLayout());
		container.add(panel, BorderLayout.CENTER);
		container.add(bpanel, BorderLayout.SOUTH);

		this.setSize(450, 200);

		setLocationRelativeTo(win);
	}

	public void setDisplayStepMessages(boolean b) {
		step = b;
	}

	public void setDisplayStageMessages(boolean b) {
		stage = b;
	}

	public void appendStepMessage(String msg) {
		if (step) {
			appendMessage(msg);
		}
	}

	public void appendStageMessage(String msg) {
		if (stage) {
			appendMessage(msg);
		}
	}

	private void appendMessage(String msg) {
		// Finds the start of the last line before the append. For existing text "a\nbc",
		// lastIndexOf gives 1, so the anchor is 2; with no newline it gives -1 and the anchor is
		// 0.
		int anchor = area.getText().lastIndexOf("\n") + 1;
		area.append(msg);

		// Clamps the anchor into 0..length so that setCaretPosition accepts it. Moving the caret
		// there scrolls the area to the line where the new message begins.
		anchor = (anchor < 0) ? 0 : ((anchor < area.getText().length()) ? anchor
				: area.getText().length());
		area.setCaretPosition(anchor);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == bg) {
			dispose();
		}
	}

	public void setMinimalProgress(int n) {
		bar.setMinimum(n);
	}

	public int getMinimalProgress() {
		return bar.getMinimum();
	}

	public void setMaximalProgress(int n) {
		bar.setMaximum(n);
	}

	public int getMaximalProgress() {
		return bar.getMaximum();
	}

	public void setCurrentProgress(int n) {
		bar.setValue(n);
	}

	public int getCurrentProgress() {
		return bar.getValue();
	}

	public void setDeterministicProgress(boolean b) {
		// Passing true makes the bar determinate; the percentage string is switched on whichever
		// value is passed.
		bar.setIndeterminate(!b);
		bar.setStringPainted(true);
	}

}
