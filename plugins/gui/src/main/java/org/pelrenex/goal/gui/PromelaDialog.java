/*
 * Shows the Promela code generated from an automaton in a read-only, scrollable text area with a
 * Close button. The only entry point is display. Its constructor call builds, centres and shows
 * the dialog as modal, so display returns only after the user closes the dialog.
 */
package org.pelrenex.goal.gui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.io.promela.Promela;

public class PromelaDialog extends UIDialog {

	private static final long serialVersionUID = 3578583496879270368L;

	private PromelaDialog(Window win, String name, FSA aut) {
		super(win);
		
		// The code is generated once, here; the text area shows this string and does not follow
		// later changes to the automaton.
		String code = new Promela(aut).getPromelaCode();
		
		JTextArea area = new JTextArea(code);
		area.setEditable(false);
		JScrollPane spane = new JScrollPane(area);
		spane.setMinimumSize(new Dimension(400, 400));
		spane.setPreferredSize(new Dimension(400, 400));
		
		Action closeAction = new AbstractAction("Close") {

			private static final long serialVersionUID = -3937745903282282318L;

			public void actionPerformed(ActionEvent e) {
				dispose();
			}
			
		};
		JButton close = new JButton(closeAction);
		close.setMnemonic(KeyEvent.VK_C);
		JPanel bpane = new JPanel();
		bpane.add(close);
		
		Container container = this.getContentPane();
		container.setLayout(new BorderLayout());
		container.add(spane, BorderLayout.CENTER);
		container.add(bpane, BorderLayout.SOUTH);
		
		this.setTitle("Promela code of " + name);
		this.setResizable(false);
		this.pack();
		this.setLocationRelativeTo(win);
		// Modality has to be set before setVisible(true), which then blocks this constructor until
		// dispose runs from the Close action.
		this.setModal(true);
		this.setVisible(true);
	}
	
	public static void display(Window owner, String name, FSA aut) {
		new PromelaDialog(owner, name, aut);
	}
	
}
