package org.pelrenex.goal.gui;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * One-line bar at the bottom of a window showing a short description of the
 * active tab.
 */
public class StatusBar extends JPanel {

	private static final long serialVersionUID = -3106470824657362011L;

	private JLabel label = new JLabel("Ready");

	public StatusBar() {
		super(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
		add(label, BorderLayout.CENTER);
	}

	public void setText(String text) {
		label.setText(text);
	}

	public String getText() {
		return label.getText();
	}

}
