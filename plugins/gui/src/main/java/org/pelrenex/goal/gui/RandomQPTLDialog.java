/*
 * Modal dialog that asks for random QPTL settings through a RandomQPTLPanel and, on OK, turns one
 * random QPTL into a QPTLFormula that is held until the caller fetches it. The caller shows the
 * dialog, which blocks while it is modal, and then calls getRandomQPTLFormula. Cancel only hides
 * the dialog and creates no formula.
 */
package org.pelrenex.goal.gui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.pelrenex.goal.core.logic.qptl.QPTL;
import org.pelrenex.goal.core.logic.qptl.QPTLFormula;

public class RandomQPTLDialog extends UIDialog implements ActionListener {
	
	private static final long serialVersionUID = -4246932155346997267L;
	
	private RandomQPTLPanel panel = new RandomQPTLPanel();
	private JButton ok = new JButton("OK");
	private JButton cancel = new JButton("Cancel");
	
	/**
	 * Set only by a successful OK and cleared again by getRandomQPTLFormula.
	 */
	private QPTLFormula formula = null;
	
	protected RandomQPTLDialog(Window owner) {
		super(owner, "Random QPTL Formula");
		
		setDefaultButton(ok);
		
		ok.setMnemonic('O');
		ok.addActionListener(this);
		
		cancel.setMnemonic('C');
		cancel.addActionListener(this);
		
		panel.setBorder(createBorder());
		
		JPanel bpanel = new JPanel();
		bpanel.setLayout(new BoxLayout(bpanel, BoxLayout.X_AXIS));
		bpanel.add(Box.createHorizontalGlue());
		bpanel.add(ok);
		bpanel.add(Box.createHorizontalStrut(10));
		bpanel.add(cancel);
		bpanel.setBorder(createBorder());
		
		Container container = getContentPane();
		container.setLayout(new BorderLayout(0, 10));
		container.add(panel, BorderLayout.CENTER);
		container.add(bpanel, BorderLayout.SOUTH);
		
		pack();
		
		setModal(true);
		setLocationRelativeTo(owner);
		setResizable(false);
	}
	
	/**
	 * Hands the formula out once. The field is cleared, so a second call returns null until OK
	 * succeeds again.
	 */
	public QPTLFormula getRandomQPTLFormula() {
		QPTLFormula ret = formula;
		formula = null;
		return ret;
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		if(e.getSource() == ok) {
			try {
				// An invalid number in any panel field throws here, before formula is touched. The
				// error box is then shown and the dialog stays open.
				QPTL f = panel.getRandomQPTL().random();
				formula = new QPTLFormula();
				formula.setFormulaString(f.toString());
				
				setVisible(false);
			} catch(NumberFormatException ee) {
				JOptionPane.showMessageDialog(this, ee.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			}
		}
		
		if(e.getSource() == cancel) {
			setVisible(false);
		}
		
	}
	
}
