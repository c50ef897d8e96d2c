/*
 * Builds a vertical panel of three check boxes for Safra construction options, each starting from
 * its stored preference, and turns their checked states into a Properties object through
 * getOptions. Choosing history trees disables the other two boxes, both when the user clicks it
 * and after reset restores the defaults.
 */
package org.pelrenex.goal.gui.pref;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.border.Border;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.comp.safra.SafraConstruction;

public class SafraOptionsPanel extends OptionsPanel<Properties> {

	private static final long serialVersionUID = -6225150897934899121L;
	
	private JCheckBox history_tree_box = new JCheckBox(
			"Use Schewe's history trees instead of Safra trees",
			Preference.getPreferenceAsBoolean(SafraConstruction.O_HISTORY_TREE));

	private JCheckBox acc_true_loops_box = new JCheckBox(
			"Simplify accepting true loops",
			Preference.getPreferenceAsBoolean(SafraConstruction.O_ACCEPTING_TRUE_LOOPS));
	
	private JCheckBox succ_acc_box = new JCheckBox(
			"Mark nodes that have only accepting successors green",
			Preference.getPreferenceAsBoolean(SafraConstruction.O_ALL_SUCCESSORS_ACCEPTING));
	
	public SafraOptionsPanel() {
		this.setName("Safra's Construction");
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		
		this.add(history_tree_box);
		this.add(acc_true_loops_box);
		this.add(succ_acc_box);
		
		// The listener reacts only to user clicks, since setSelected fires no ActionEvent; the
		// other two boxes keep their checked state while disabled.
		history_tree_box.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				acc_true_loops_box.setEnabled(!history_tree_box.isSelected());
				succ_acc_box.setEnabled(!history_tree_box.isSelected());
			}
			
		});
		
		// Applies the same rule once because the initial selection came from the preference before
		// the listener existed; a stored true for history trees starts both other boxes disabled.
		acc_true_loops_box.setEnabled(!history_tree_box.isSelected());
		succ_acc_box.setEnabled(!history_tree_box.isSelected());
		
		Border padding = BorderFactory.createEmptyBorder(10, 10, 10, 10);
		this.setBorder(padding);
	}

	@Override
	public Properties getOptions() {
		Properties options = new Properties();
		
		// Disabled boxes are still read, so their last checked state goes into the result.
		options.setProperty(SafraConstruction.O_HISTORY_TREE, history_tree_box.isSelected());
		options.setProperty(SafraConstruction.O_ACCEPTING_TRUE_LOOPS, acc_true_loops_box.isSelected());
		options.setProperty(SafraConstruction.O_ALL_SUCCESSORS_ACCEPTING, succ_acc_box.isSelected());
		
		return options;
	}

	@Override
	public void reset() {
		history_tree_box.setSelected(Preference.getDefaultAsBoolean(SafraConstruction.O_HISTORY_TREE));
		acc_true_loops_box.setSelected(Preference.getDefaultAsBoolean(SafraConstruction.O_ACCEPTING_TRUE_LOOPS));
		succ_acc_box.setSelected(Preference.getDefaultAsBoolean(SafraConstruction.O_ALL_SUCCESSORS_ACCEPTING));
		// Needed because the setSelected calls above do not trigger the action listener.
		acc_true_loops_box.setEnabled(!history_tree_box.isSelected());
		succ_acc_box.setEnabled(!history_tree_box.isSelected());
	}

}
