package gartefen.menu;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AfterGameDialog extends JDialog implements ActionListener {

	private static final long serialVersionUID = 7422994544829086641L;
	
	private JButton newButton, quitButton, reviewButton;
	
	/**
	 * This is static, so every dialog writes the same field. showDialog reads it after the dialog
	 * closes, which is how the pressed button reaches the caller.
	 */
	private static int answer;
	
	public static final int NEW = 1;
	public static final int QUIT = 2;
	public static final int REVIEW = 3;
	
	/**
	* Constructor method for creation of a new dialog menu.
	*/
	public AfterGameDialog() {
		buildDialog();  // Build the menu
		// buildDialog sets the modality, so this call blocks until a button disposes the dialog.
		setVisible (true); // Show the menu
	}
	
	public static int showDialog() {
		// The constructor only returns once the modal dialog is gone, so answer already holds the
		// choice.
		new AfterGameDialog();
		return answer;
	}
	
	/**
	* Method to put together the pieces of the menu.
	*/
	private void buildDialog() {
		setModalityType(Dialog.DEFAULT_MODALITY_TYPE);
		
		Container c = this.getContentPane();
		c.setLayout(new BorderLayout());
		
		JLabel questionLbl = new JLabel();
		questionLbl.setFont(questionLbl.getFont().deriveFont(20.0f));
		questionLbl.setHorizontalAlignment(JLabel.CENTER);
		questionLbl.setText("Congrats! You solved the stage!");
		c.add(questionLbl, BorderLayout.NORTH);
		
		newButton = new JButton("New Game");
		newButton.addActionListener(this);
		
		quitButton = new JButton("Quit");
		quitButton.addActionListener(this);
		
		reviewButton = new JButton("Review");
		reviewButton.addActionListener(this);
		
		JPanel panel = new JPanel();
		panel.setLayout(new GridLayout(1, 3, 5, 5));
		panel.add(reviewButton);
		panel.add(newButton);
		panel.add(quitButton);
		
		c.add(panel, BorderLayout.SOUTH);
		
		setLocation(100,100);
		pack();
		
		setResizable(false);
	} 
	/**
	* Whenever a button on the menu is pressed, the menu will close and the answer is saved.
	*/
	public void actionPerformed(ActionEvent e) {
		if(e.getSource() == newButton) {
			answer = NEW;
		} else if(e.getSource() == quitButton) {
			answer = QUIT;
		} else {
			// Any other source counts as Review. Only three buttons register this listener.
			answer = REVIEW;
		}
		dispose();
	}
}
