/*
 * Builds a Swing preference panel for the rank-based complement construction and turns its check
 * boxes and one integer field into a Properties object. Controls start from stored preferences,
 * and reset() reloads the defaults. actionPerformed ties the controls together. Tight rank enables
 * the unchanged-rank and outdegree boxes and disables the decrement field. The γ4 box is enabled
 * only when outdegree reduction is both enabled and selected.
 */
package org.pelrenex.goal.gui.pref;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.border.Border;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.comp.rank.RankConstruction;

public class RankComplementOptionsPanel extends OptionsPanel<Properties>
		implements ActionListener {

	private static final long serialVersionUID = 6427444622344736474L;
	
	private JCheckBox max_acc = new JCheckBox(
			"Maximize the acceptance set of the input automaton", 
			Preference.getPreferenceAsBoolean(RankConstruction.O_MAX_ACC));
	
	private JCheckBox rank_reduction = new JCheckBox(
			"Apply rank reduction", 
			Preference.getPreferenceAsBoolean(RankConstruction.O_RANK_REDUCTION));
	
	private JLabel rank_decrement_label = new JLabel("Rank decremented at most by (0 for no restriction): ");
	
	/**
	 * The column count of 2 sets a narrow preferred width, and the constructor also caps the
	 * maximum size so the row cannot stretch the field.
	 */
	private JTextField rank_decrement_field = new JTextField(
			Preference.getPreference(RankConstruction.O_DECREMENT_RANK_AT_MOST_BY), 2);
	
	private JCheckBox tight_rank = new JCheckBox(
			"Apply tight rank construction", 
			Preference.getPreferenceAsBoolean(RankConstruction.O_TIGHT_RANK));
	
	private JCheckBox unchanged_rank = new JCheckBox(
			"Ranks of level rankings never change along a path", 
			Preference.getPreferenceAsBoolean(RankConstruction.O_UNCHANGED_ODD_RANK_ALONG_PATH));
	
	private JCheckBox turnwise_cutpoint = new JCheckBox(
			"Apply turn-wise cut-point construction", 
			Preference.getPreferenceAsBoolean(RankConstruction.O_TURN_WISE_CUT_POINT));
	
	private JCheckBox reduce_outdegree = new JCheckBox(
			"Apply outdegree reduction", 
			Preference.getPreferenceAsBoolean(RankConstruction.O_REDUCE_OUTDEGREE));
	
	private JCheckBox exclude_gamma4 = new JCheckBox(
			"Exclude the transition function γ4 in [Sch09]", 
			Preference.getPreferenceAsBoolean(RankConstruction.O_EXCLUDE_GAMMA4));
	
	private JCheckBox reduce_states = new JCheckBox(
			"Remove unreachable and dead states in the resulting automaton", 
			Preference.getPreferenceAsBoolean(RankConstruction.O_REDUCE_STATES));

	
	public RankComplementOptionsPanel() {
		setName("Rank-Based Construction");
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		add(max_acc);
		add(rank_reduction);
		Box box = Box.createHorizontalBox();
		rank_decrement_field.setMaximumSize(new Dimension(width, height));
		// A Y-axis BoxLayout places each child by its x alignment, so the row's alignment is set
		// to 0 explicitly.
		box.setAlignmentX(0);
		box.add(rank_decrement_label);
		box.add(Box.createHorizontalGlue());
		box.add(rank_decrement_field);
		add(box);
		add(tight_rank);
		add(unchanged_rank);
		add(turnwise_cutpoint);
		add(reduce_outdegree);
		add(exclude_gamma4);
		add(reduce_states);
		
		// Action events fire on user clicks but not on setSelected. So the constructor and reset()
		// bring these enabled states in line with the selections themselves.
		tight_rank.addActionListener(this);
		reduce_outdegree.addActionListener(this);
		// A synthetic event from tight_rank sets every dependent state in one pass, including γ4
		// through reduce_outdegree. The reduce_outdegree branch alone would leave the decrement
		// field and the other boxes untouched.
		actionPerformed(new ActionEvent(tight_rank, ActionEvent.ACTION_PERFORMED, null));
		
		Border padding = BorderFactory.createEmptyBorder(10, 10, 10, 10);
		setBorder(padding);
	}
	
	
	/**
	 * Writes every box's selection even when the box is disabled, so a selected but disabled γ4
	 * box is still stored as true. The decrement is stored as parsed, with no range check here.
	 * Only unparsable text, such as an empty field, leaves that key out.
	 */
	@Override
	public Properties getOptions() {
		Properties options = new Properties();
		options.setProperty(RankConstruction.O_MAX_ACC, max_acc.isSelected());
		options.setProperty(RankConstruction.O_RANK_REDUCTION, rank_reduction.isSelected());
		try {
			int decrement = Integer.parseInt(rank_decrement_field.getText());
			options.setProperty(RankConstruction.O_DECREMENT_RANK_AT_MOST_BY, decrement);
		} catch (NumberFormatException e) {
			/* invalid input: the option is left unset */
		}
		options.setProperty(RankConstruction.O_TIGHT_RANK, tight_rank.isSelected());
		options.setProperty(RankConstruction.O_UNCHANGED_ODD_RANK_ALONG_PATH, unchanged_rank.isSelected());
		options.setProperty(RankConstruction.O_TURN_WISE_CUT_POINT, turnwise_cutpoint.isSelected());
		options.setProperty(RankConstruction.O_REDUCE_OUTDEGREE, reduce_outdegree.isSelected());
		options.setProperty(RankConstruction.O_EXCLUDE_GAMMA4, exclude_gamma4.isSelected());
		options.setProperty(RankConstruction.O_REDUCE_STATES, reduce_states.isSelected());
		return options;
	}

	@Override
	public void reset() {
		max_acc.setSelected(Preference.getDefaultAsBoolean(RankConstruction.O_MAX_ACC));
		rank_reduction.setSelected(Preference.getDefaultAsBoolean(RankConstruction.O_RANK_REDUCTION));
		rank_decrement_field.setText(Preference.getDefault(RankConstruction.O_DECREMENT_RANK_AT_MOST_BY));
		tight_rank.setSelected(Preference.getDefaultAsBoolean(RankConstruction.O_TIGHT_RANK));
		unchanged_rank.setSelected(Preference.getDefaultAsBoolean(RankConstruction.O_UNCHANGED_ODD_RANK_ALONG_PATH));
		turnwise_cutpoint.setSelected(Preference.getDefaultAsBoolean(RankConstruction.O_TURN_WISE_CUT_POINT));
		reduce_outdegree.setSelected(Preference.getDefaultAsBoolean(RankConstruction.O_REDUCE_OUTDEGREE));
		exclude_gamma4.setSelected(Preference.getDefaultAsBoolean(RankConstruction.O_EXCLUDE_GAMMA4));
		reduce_states.setSelected(Preference.getDefaultAsBoolean(RankConstruction.O_REDUCE_STATES));
		// This runs after all selections are set, so the enabled states come from the final
		// defaults.
		actionPerformed(new ActionEvent(tight_rank, ActionEvent.ACTION_PERFORMED, null));
	}


	/**
	 * Example: with tight rank off, unchanged_rank, reduce_outdegree and γ4 are disabled and the
	 * decrement field is enabled. With tight rank on and outdegree selected, γ4 is enabled. The
	 * reduce_outdegree branch also tests isEnabled, so it applies the same tight-rank condition to
	 * γ4 as the first branch does.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source == tight_rank) {
			boolean tr = tight_rank.isSelected();
			rank_decrement_field.setEnabled(!tr);
			unchanged_rank.setEnabled(tr);
			reduce_outdegree.setEnabled(tr);
			exclude_gamma4.setEnabled(tr && reduce_outdegree.isSelected());
		} else if (source == reduce_outdegree) {
			exclude_gamma4.setEnabled(reduce_outdegree.isEnabled() && reduce_outdegree.isSelected());
		}
	}

}
