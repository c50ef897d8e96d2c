/*
 * Modal dialog that asks for a regular expression in GOAL's editor and returns its text, not a
 * parsed object, via a static field. showInputDialog clears the field and builds the dialog. The
 * constructor's setVisible(true) blocks because the dialog is modal. The return therefore reads
 * the field only after OK or Cancel has disposed the dialog.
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
import org.pelrenex.goal.core.logic.re.EditableRE;
import org.pelrenex.goal.core.logic.re.REParser;
import org.pelrenex.goal.gui.editor.RegularExpressionEditor;

public class RegexInputDialog extends JDialog implements ActionListener {

	private static final long serialVersionUID = -5462127301964061983L;

	private JButton okButton, cancelButton;
	private RegularExpressionEditor editor;

	private static String regex;

	private RegexInputDialog() {
		this.setModalityType(Dialog.DEFAULT_MODALITY_TYPE);

		Container content = getContentPane();
		content.setLayout(new BorderLayout());

		// A fresh EditableRE means the dialog opens with an empty expression each time.
		editor = new RegularExpressionEditor(new EditableRE());

		content.add(editor, BorderLayout.CENTER);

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
	 * Shows an input dialog and queries the user for an regular expression
	 * 
	 * @return The regular expression the user entered
	 */
	public static String showInputDialog() {
		// Returns null on Cancel or when the window is closed another way.
		regex = null;
		new RegexInputDialog();
		return regex;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if(e.getSource() == okButton) {
			try {
				REParser parser = new REParser();
				String input = editor.getFormulaField().getText();
				// The parse result is discarded and parsing serves only to validate; a
				// ParseException skips the assignment below, so text that fails to parse is not
				// stored.
				parser.parse(input);
				// The raw text is kept, so a caller that needs an expression object must parse it
				// again.
				regex = input;
				setVisible(false);
				this.dispose();
			} catch(ParseException exception) {
				JOptionPane.showMessageDialog(this, exception.getMessage());
			}
		} else if(e.getSource() == cancelButton) {
			regex = null;
			setVisible(false);
			this.dispose();
		}
	}
}
