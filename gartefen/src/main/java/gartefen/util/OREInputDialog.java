/*
 * Modal dialog that asks for an omega-regular expression through an OREEditor and returns the
 * parsed result via a static field. showInputDialog resets the field and builds the dialog.
 * Because the constructor's final setVisible(true) blocks on a modal dialog, the return happens
 * only after OK or Cancel has disposed it.
 */
package gartefen.util;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.pelrenex.goal.core.logic.ParseException;
import org.pelrenex.goal.core.logic.ore.ORExpression;

/**
 * A dialog for ore input
 * 
 *
 */
public class OREInputDialog extends JDialog implements ActionListener {

	private static final long serialVersionUID = 7054231445982106312L;

	private JButton okButton, cancelButton;
	private OREEditor inputPanel;

	private static ORExpression ore;

	private OREInputDialog() {
		this.setModalityType(Dialog.DEFAULT_MODALITY_TYPE);

		Container content = getContentPane();
		content.setLayout(new BorderLayout());

		inputPanel = new OREEditor();
		content.add(inputPanel, BorderLayout.CENTER);

		okButton = new JButton("OK");
		okButton.addActionListener(this);

		cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(this);

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new GridLayout(1, 2, 5, 5));
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		content.add(buttonPanel, BorderLayout.SOUTH);
		this.pack();
		this.setVisible(true);
	}

	/**
	 * Shows an input dialog and queries the user for an ORE
	 * 
	 * @return The ORE the user entered
	 */
	public static ORExpression showInputDialog() {
		// Returns null on Cancel or when the window is closed another way.
		ore = null;
		new OREInputDialog();
		return ore;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if(e.getSource() == okButton) {
			try {
				// getORE rejects an omega part followed by anything other than an alternation
				// before it parses; either failure keeps the dialog open with the message shown.
				ore = inputPanel.getORE();
				setVisible(false);
				this.dispose();
			} catch(ParseException exception) {
				JOptionPane.showMessageDialog(this, exception.getMessage());
			}
		} else if(e.getSource() == cancelButton) {
			// Cancel leaves the result null, the same as closing the window, so callers cannot
			// tell the two apart.
			ore = null;
			setVisible(false);
			this.dispose();
		}
	}
}
