package gartefen.MSOL.gui;

import gartefen.MSOL.MSOLFormula;
import gartefen.MSOL.MSOLParseException;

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

/**
 * The MSOL input dialog.
 * The MSOL editor is displayed on a JDialog
 * together with the help text.
 * Ok button parses the formula in the editor and exits
 * Cancel button sets the formula to null and exits
 */
public class MSOLInputDialog extends JDialog implements ActionListener
{
	private static final long serialVersionUID = 3684382044017123620L;
	private JButton okButton;
	private JButton cancelButton;
	private MSOLEditor editor;
	/**
	 * Static because the blocking constructor can hand no value back, so actionPerformed stores
	 * the result here for showInputDialog to read.
	 */
	private static MSOLFormula formula;
	
	// dialog is initialised in the constructor
	private MSOLInputDialog()
	{
		this.setTitle("Enter your MSOL formula");
		// Modal, so setVisible(true) below blocks until the dialog is hidden and disposed.
		this.setModalityType(Dialog.DEFAULT_MODALITY_TYPE);

		// set the layout
		Container content = this.getContentPane();
		content.setLayout(new BorderLayout());

		// add the MSOL editor panel
		editor = new MSOLEditor("");
		content.add(editor, BorderLayout.CENTER);
		
		// ok button
		okButton = new JButton("OK");
		okButton.addActionListener(this);
		// cancel Button
		cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(this);
		
		// button panel
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new GridLayout(1,2,5,5));
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		content.add(buttonPanel, BorderLayout.SOUTH);

		this.setTitle("Enter your MSOL formula below");
		this.pack();
		this.setVisible(true);
	}
	
	/**
	 * Display the Input Dialog and return the inputted
	 * MSOL Formula
	 * 
	 * @return the inputted MSOLFormula, or null if the dialog
	 * was cancelled
	 */
	public static MSOLFormula showInputDialog()
	{
		// no result from an earlier dialog may be returned
		MSOLInputDialog.formula = null;
		// constructor sets all visibility and stuff
		new MSOLInputDialog();
		// Still null on cancel or if the window is closed, because of the reset above.
		return MSOLInputDialog.formula;
	}
	
	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == okButton)
		{
			try
			{
				// On a parse error or free variable the dialog stays open with a message and
				// formula remains null.
				MSOLInputDialog.formula = editor.getFormula();
				
				// exit dialog, stops blocking call
				this.setVisible(false);
				this.dispose();
			}
			catch (MSOLParseException exception)
			{
				JOptionPane.showMessageDialog(this, exception.getMessage());
			}
		}
		else if (e.getSource() == cancelButton)
		{
			MSOLInputDialog.formula = null;
			this.setVisible(false);
			this.dispose();
		}
	}
}
