/*
 * Modal dialog that asks for an LTL formula and hands it back through a static field.
 * showInputDialog clears the field, then constructs the dialog. The constructor ends with
 * setVisible(true), which blocks because the dialog is modal until the OK or Cancel handler
 * disposes it. Only then is the stored formula returned.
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
import org.pelrenex.goal.core.logic.ltl.LTL;

public class LTLInputDialog extends JDialog implements ActionListener {

	private static final long serialVersionUID = -6514840805186797043L;

	private JButton okButton, cancelButton;
	private LTLEditor inputPanel;

	/**
	 * Shared by all instances; showInputDialog resets it to null before each use so that an
	 * earlier result is not returned.
	 */
	private static LTL formula;

	private LTLInputDialog() {
		this.setTitle("Enter your LTL formula");
		this.setModalityType(Dialog.DEFAULT_MODALITY_TYPE);

		Container content = getContentPane();
		content.setLayout(new BorderLayout());

		inputPanel = new LTLEditor();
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
		setLocationRelativeTo(null);
		this.pack();
		this.setVisible(true);
	}

	/**
	 * Returns null on Cancel. Closing the window another way also returns null.
	 */
	public static LTL showInputDialog() {
		formula = null;
		new LTLInputDialog();
		return formula;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if(e.getSource() == okButton) {
			try {
				// A parse failure leaves the dialog open and shows the parser's message, so the
				// user can correct the formula.
				formula = inputPanel.getLTL();
				setVisible(false);
				this.dispose();
			} catch(ParseException exception) {
				JOptionPane.showMessageDialog(this, exception.getMessage());
			}
		} else if(e.getSource() == cancelButton) {
			formula = null;
			setVisible(false);
			this.dispose();
		}
	}
}
