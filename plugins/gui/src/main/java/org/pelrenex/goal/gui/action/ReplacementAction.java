/*
 * Replaces strings in the classic-alphabet NFW of the active tab and produces a new FSA: strings
 * matched by a pattern are replaced by those of a replacement, both chosen in a dialog. preProcess
 * builds a panel with two combo boxes. Each box lists the open tabs holding a classic-alphabet NFW
 * or a regular expression, followed by a custom entry that unlocks a text field for a typed
 * expression. On OK, each choice is stored in pattern or replacement as either the tab's object or
 * the typed string. execute then passes both, with the input, to Replacement.replace.
 */
package org.pelrenex.goal.gui.action;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.Replacement;
import org.pelrenex.goal.core.logic.re.EditableRE;
import org.pelrenex.goal.core.util.FilterRule;
import org.pelrenex.goal.core.util.Pair;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.UIUtil;
import org.pelrenex.goal.gui.Window;

public class ReplacementAction extends AutomatonOperationAction<FSA, FSA> {

	private static final long serialVersionUID = 7562276755863488355L;
	
	/**
	 * Holds either the object of a chosen tab or a String typed as a custom expression; set by
	 * preProcess and passed on untyped.
	 */
	private Object pattern = null;
	/**
	 * Filled the same way as pattern, from the second combo box and text field.
	 */
	private Object replacement = null;
	/**
	 * Extra combo entry that stands for a typed expression. It is matched by equals both when
	 * toggling the text fields and when reading the choice on OK.
	 */
	private String CUSTOM = "Custom Regular Expression...";
	
	public ReplacementAction(Window win) {
		super(win, "Replacement");
	}

	@Override
	public boolean isApplicable(Automaton aut) {
		if(OmegaUtil.isNFW(aut) && 
				OmegaUtil.isClassicalAlphabet(aut)) {
			return true;
		}
		return false;
	}

	@Override
	public String getToolTip() {
		return "Replace strings represented as classic finite automata.";
	}
	
	@Override
	public void preProcess(ProgressDialog dialog) throws Exception {
		super.preProcess(dialog);
		// A tab qualifies when it holds a classic-alphabet NFW (the same test as isApplicable) or
		// any regular expression.
		FilterRule<Editable> rule = new FilterRule<Editable>() {

			@Override
			public boolean isSatisfied(Editable t) {
				if( (OmegaUtil.isNFW(t) && OmegaUtil.isClassicalAlphabet(t)) 
						|| (t instanceof EditableRE)) {
					return true;
				}
				return false;
			}
		};
		

		final JTextField pattern_field = new JTextField();
		final JTextField replacement_field = new JTextField();
		
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout(10, 10));
		
		panel.add(new JLabel("<html>" + 
				"Please select an automaton (or regular expression) for the pattern to be matched and<br/>" +
				"another automaton (or regular expression) for the replacement of matched strings."
				+ "</html>"), BorderLayout.NORTH);
		
		JPanel center = new JPanel();
		center.setLayout(new GridBagLayout());
		panel.add(center, BorderLayout.CENTER);
		
		GridBagConstraints c = new GridBagConstraints();
	
		/* pattern */
		c.fill = GridBagConstraints.HORIZONTAL;
		// A right inset of 20 pixels is set once and applies to every cell added below, because
		// the same constraints object is reused throughout.
		c.insets = new Insets(0, 0, 0, 20);

		c.gridy = 0;
		c.gridx = 0;
		c.weightx = 1;
		c.ipadx = 0;
		c.ipady = 15;
		center.add(new JLabel("Pattern", SwingConstants.RIGHT), c);
		
		c.gridx = 1;
		c.weightx = 2;
		c.ipadx = 0;
		c.ipady = 0;
		
		// The accepted tabs are copied into an ArrayList so that CUSTOM can be appended as the
		// last entry.
		List<Object> tabs = new ArrayList<Object>(UIUtil.getAccetpedEditable(rule));
		tabs.add(CUSTOM);
		final JComboBox<Object> pattern_selection = new JComboBox<Object>(tabs.toArray(new Object[0]));
		pattern_selection.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				// The text field becomes editable only while the custom entry is selected, and is
				// locked again otherwise.
				pattern_field.setEditable(pattern_selection.getSelectedItem()
						.equals(CUSTOM));
			}
		});
		center.add(pattern_selection, c);
		
		c.gridy ++;
		c.gridx = 1;
		c.weightx = 2;
		c.ipadx = 0;
		c.ipady = 0;
		// The field starts read-only; only the listener above makes it editable.
		pattern_field.setEditable(false);
		center.add(pattern_field, c);
		
		/* padding */
		c.gridy ++;
		c.gridx = 0;
		c.weightx = 3;
		c.ipadx = 0;
		c.ipady = 10;
		// This empty label in column 0, with ipady 10, acts as a vertical spacer between the
		// pattern rows and the replacement rows.
		center.add(new JLabel(), c);
		
		/* replacement */
		c.gridy ++;
		c.gridx = 0;
		c.weightx = 1;
		c.ipadx = 0;
		c.ipady = 15;
		center.add(new JLabel("Replacement", SwingConstants.RIGHT), c);
		
		c.gridx = 1;
		c.weightx = 2;
		c.ipadx = 0;
		c.ipady = 0;
		
		// A fresh list is built for the replacement box, so it does not reuse the pattern box's
		// list.
		tabs = new ArrayList<Object>(UIUtil.getAccetpedEditable(rule));
		tabs.add(CUSTOM);
		final JComboBox<Object> replacement_selection = new JComboBox<Object>(tabs.toArray(new Object[0]));
		replacement_selection.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				replacement_field.setEditable(replacement_selection.getSelectedItem()
						.equals(CUSTOM));
			}
		});
		center.add(replacement_selection, c);	
		
		c.gridy ++;
		c.gridx = 1;
		c.weightx = 2;
		c.ipadx = 0;
		c.ipady = 0;
		replacement_field.setEditable(false);
		center.add(replacement_field, c);
		
		int res = JOptionPane.showConfirmDialog(this.getWindow(), 
				panel,
				"Replacement",
				JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE,
				null);
			
		// YES_OPTION and OK_OPTION share the same value in JOptionPane, so this branch runs when
		// OK is pressed.
		if(res == JOptionPane.YES_OPTION) {
			/* pattern */
			pattern = pattern_selection.getSelectedItem();
			if(pattern.equals(CUSTOM)) {
				pattern = pattern_field.getText();
			} else {
				// Non-custom entries are Pair items whose right side is a Tab, so the stored value
				// is that tab's object.
				pattern = ((Tab) ((Pair) pattern).getRight()).getObject();
			}
			
			/* replacement */
			replacement = replacement_selection.getSelectedItem();
			if(replacement.equals(CUSTOM)) {
				replacement = replacement_field.getText();
			} else {
				replacement = ((Tab) ((Pair) replacement).getRight()).getObject();
			}
			
			return;
		}
		
		// Cancelling or closing the dialog ends the action with FinishedException and leaves
		// pattern and replacement unchanged.
		throw new FinishedException();
	}
	
	@Override
	public FSA execute(ProgressDialog dialog) throws ExecutionException, FinishedException {
		Replacement rep = new Replacement();
		// Replacement receives the input automaton and the two stored values, each of which may be
		// an Editable or a String.
		return rep.replace(getInput(), pattern, replacement);
	}

}
