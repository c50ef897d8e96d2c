/*
 * Panel for typing a word into a text area, with one button per alphabet symbol that inserts the
 * symbol in parentheses and a further button that wraps the selection in braces to mark infinite
 * repetition. Every button replaces the area's current selection, so typed text and inserted
 * symbols mix freely; getWord and setWord handle the raw text without parsing it.
 */
package org.pelrenex.goal.gui.editor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.gui.LineLayout;

public class WordEditor extends JPanel implements ActionListener {
	
	private static final long serialVersionUID = 8181681924195950323L;

	private JTextArea area = new JTextArea(5, 40);
	
	/**
	 * Enabled only for infinite acceptance; it wraps the selected text w as "{ w }".
	 */
	private final JButton ib = new JButton("<html>(&bull;)<sup>&omega;</sup></html>");

	public WordEditor(Automaton aut) {
		// Takes the symbols from the automaton's alphabet and enables infinite repetition only
		// when its acceptance reports isInfinite.
		this(aut.getAlphabet(), aut.getAcc().isInfinite());
	}

	public WordEditor(String[] alphabet, boolean infinite) {

		area.setLineWrap(true);
		
		area.addAncestorListener(new AncestorListener() {
			
			@Override
			public void ancestorRemoved(AncestorEvent event) {
			}
			
			@Override
			public void ancestorMoved(AncestorEvent event) {
			}
			
			@Override
			public void ancestorAdded(AncestorEvent event) {
				// Focus goes to the area whenever it, or a container holding it, is added to a
				// shown hierarchy, so typing can start at once.
				area.requestFocusInWindow();
			}
		});

		JPanel center = new JPanel();
		center.setLayout(new BorderLayout(10, 10));

		center.add(new JLabel("Please type a word into the following text area."), BorderLayout.NORTH);
		
		center.add(area, BorderLayout.CENTER);

		center.add(new JLabel(
				  "<html>Note:<br/>"
                + "1. Each symbol may be enclosed in parentheses.<br/>"
				+ "2. Buttons on the right-hand side can be used to insert symbols.<br/>"
				+ "3. The infinite repetition of a word w is represented as \"{ w }\".</html>"), 
		   BorderLayout.SOUTH);

		JPanel right = new JPanel();
		right.setLayout(new BorderLayout(10, 10));

		int bw = 150;
		int bh = 30;
		
		ib.setPreferredSize(new Dimension(bw, bh));
		ib.setMaximumSize(new Dimension(bw, bh));
		ib.addActionListener(this);
		ib.setFocusable(false);
		ib.setEnabled(infinite);
		
		right.add(ib, BorderLayout.NORTH);


		JPanel buttons = new JPanel(new LineLayout(LineLayout.VERTICAL, 2));

		for (String str : alphabet) {
			JButton b = new JButton(str);
			b.setPreferredSize(new Dimension(bw, bh));
			// The command is the exact text inserted: symbol a gives "(a) ", with a trailing space
			// that separates it from the next symbol.
			b.setActionCommand("(" + str + ") ");
			b.addActionListener(this);
			// Symbol buttons cannot take focus, so a click leaves the caret and selection in the
			// area where the symbol is to go.
			b.setFocusable(false);
			buttons.add(b);
			buttons.add(Box.createVerticalStrut(2));
		}

		JScrollPane scroll = new JScrollPane(buttons);
		scroll.setPreferredSize(new Dimension(180, 300));
		scroll.setBorder(BorderFactory.createTitledBorder("Symbols"));

		right.add(scroll, BorderLayout.CENTER);

		setLayout(new BorderLayout(10, 10));

		add(center, BorderLayout.CENTER);
		add(right, BorderLayout.EAST);
	}

	public String getWord() {
		return area.getText();
	}

	public void setWord(String word) {
		area.setText(word);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == ib) {
			String selected = area.getSelectedText();
			selected = (selected == null ? "" : selected);

			area.replaceSelection("{ " + selected + " }");
			// replaceSelection leaves the caret after the closing brace, and stepping back 2 puts
			// it just before " }". With no selection, the inserted text is "{  }" and the caret
			// lands between its two spaces.
			area.setCaretPosition(area.getCaretPosition() - 2);
		} else {
			String symbol = e.getActionCommand();
			area.replaceSelection(symbol);
		}
	}
}
