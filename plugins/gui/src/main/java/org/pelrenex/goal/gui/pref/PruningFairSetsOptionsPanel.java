/*
 * Offers nine pruning switches for fair sets, shown under the panel name Safra-Piterman
 * Construction. Each checkbox starts from its stored preference. getOptions copies every checkbox
 * into a new PruningFairSetsOptions through the setter matching its key, and reset sets each
 * checkbox back to its default. Adding a switch takes a field, an add call in the constructor, a
 * setter line in getOptions and a line in reset, all using the same option key.
 */
package org.pelrenex.goal.gui.pref;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.border.Border;

import org.pelrenex.goal.core.aut.opt.PruningFairSetsOptions;

public class PruningFairSetsOptionsPanel extends OptionsPanel<PruningFairSetsOptions> {

	private static final long serialVersionUID = -2822033057359546681L;

	/**
	 * Each box is preset from the stored preference only when the panel is created, so later
	 * preference changes do not reach an existing panel.
	 */
	private JCheckBox not_in_box = new JCheckBox("Pruning states not in the final set", 
			Preference.getPreferenceAsBoolean(PruningFairSetsOptions.O_PruningStatesNotInFinalSet));

	private JCheckBox not_reach_box = new JCheckBox("Pruning states not reaching the final set", 
			Preference.getPreferenceAsBoolean(PruningFairSetsOptions.O_PruningStatesNotReachFinalSet));

	private JCheckBox larger_fair_sets_box = new JCheckBox("Pruning fair sets that contain another fair set or the final set", 
			Preference.getPreferenceAsBoolean(PruningFairSetsOptions.O_PruningLargerFairSets));

	/**
	 * The theorem boxes follow one pattern: the label, the preference key, the setter and the
	 * reset line all use the same theorem number.
	 */
	private JCheckBox theorem4_box = new JCheckBox("Pruning fair sets by Theorem 4", 
			Preference.getPreferenceAsBoolean(PruningFairSetsOptions.O_PruningByTheorem4));

	private JCheckBox theorem5_box = new JCheckBox("Pruning fair sets by Theorem 5", 
			Preference.getPreferenceAsBoolean(PruningFairSetsOptions.O_PruningByTheorem5));

	private JCheckBox theorem6_box = new JCheckBox("Pruning fair sets by Theorem 6", 
			Preference.getPreferenceAsBoolean(PruningFairSetsOptions.O_PruningByTheorem6));

	private JCheckBox theorem7_box = new JCheckBox("Pruning fair sets by Theorem 7", 
			Preference.getPreferenceAsBoolean(PruningFairSetsOptions.O_PruningByTheorem7));

	private JCheckBox theorem8_box = new JCheckBox("Pruning fair sets by Theorem 8", 
			Preference.getPreferenceAsBoolean(PruningFairSetsOptions.O_PruningByTheorem8));

	private JCheckBox theorem9_box = new JCheckBox("Pruning fair sets by Theorem 9", 
			Preference.getPreferenceAsBoolean(PruningFairSetsOptions.O_PruningByTheorem9));

	public PruningFairSetsOptionsPanel() {
		setName("Safra-Piterman Construction");

		// Stacks the checkboxes vertically in the order they are added, which is the order the
		// user sees.
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		add(not_in_box);
		add(not_reach_box);
		add(larger_fair_sets_box);
		add(theorem4_box);
		add(theorem5_box);
		add(theorem6_box);
		add(theorem7_box);
		add(theorem8_box);
		add(theorem9_box);

		Border padding = BorderFactory.createEmptyBorder(10, 10, 10, 10);
		setBorder(padding);
	}

	@Override
	public PruningFairSetsOptions getOptions() {
		// Builds a new options object on each call from the boxes' current states, so later clicks
		// do not change an object already returned.
		PruningFairSetsOptions options = new PruningFairSetsOptions();

		options.setPruningStatesNotInFinalSet(not_in_box.isSelected());
		options.setPruningStatesNotReachFinalSet(not_reach_box.isSelected());
		options.setPruningLargerFairSets(larger_fair_sets_box.isSelected());

		options.setPruningByTheorem4(theorem4_box.isSelected());
		options.setPruningByTheorem5(theorem5_box.isSelected());
		options.setPruningByTheorem6(theorem6_box.isSelected());
		options.setPruningByTheorem7(theorem7_box.isSelected());
		options.setPruningByTheorem8(theorem8_box.isSelected());
		options.setPruningByTheorem9(theorem9_box.isSelected());

		return options;
	}

	@Override
	public void reset() {
		not_in_box.setSelected(Preference.getDefaultAsBoolean(PruningFairSetsOptions.O_PruningStatesNotInFinalSet));
		not_reach_box.setSelected(Preference.getDefaultAsBoolean(PruningFairSetsOptions.O_PruningStatesNotReachFinalSet));
		larger_fair_sets_box.setSelected(Preference.getDefaultAsBoolean(PruningFairSetsOptions.O_PruningLargerFairSets));

		theorem4_box.setSelected(Preference.getDefaultAsBoolean(PruningFairSetsOptions.O_PruningByTheorem4));
		theorem5_box.setSelected(Preference.getDefaultAsBoolean(PruningFairSetsOptions.O_PruningByTheorem5));
		theorem6_box.setSelected(Preference.getDefaultAsBoolean(PruningFairSetsOptions.O_PruningByTheorem6));
		theorem7_box.setSelected(Preference.getDefaultAsBoolean(PruningFairSetsOptions.O_PruningByTheorem7));
		theorem8_box.setSelected(Preference.getDefaultAsBoolean(PruningFairSetsOptions.O_PruningByTheorem8));
		theorem9_box.setSelected(Preference.getDefaultAsBoolean(PruningFairSetsOptions.O_PruningByTheorem9));
	}

}
