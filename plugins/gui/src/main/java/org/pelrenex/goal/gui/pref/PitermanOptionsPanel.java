/*
 * Shows checkboxes for the Safra-Piterman construction, each seeded from its stored preference. A
 * flag chosen at construction decides whether only the history-tree option is offered or the full
 * set of complementation options. getOptions follows the same flag when it fills a plain
 * Properties object, and reset restores defaults for every box.
 */
package org.pelrenex.goal.gui.pref;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.border.Border;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.comp.piterman.PitermanConstruction;

public class PitermanOptionsPanel extends OptionsPanel<Properties> {

	private static final long serialVersionUID = -5066553348174074113L;

	/**
	 * Always shown and always written by getOptions, whatever the complementation flag.
	 */
	private JCheckBox history_tree_box = new JCheckBox("Use Schewe's history trees instead of Safra trees",
			Preference
					.getPreferenceAsBoolean(PitermanConstruction.O_HISTORY_TREE));
	
	private JCheckBox max_acc_box = new JCheckBox("Maximize the accepting set of the source automaton",
			Preference.getPreferenceAsBoolean(PitermanConstruction.O_MAX_ACC));
	
	private JCheckBox parity_opt_box = new JCheckBox(
			"Simplify the parity condition through the computation of Rabin index",
			Preference
					.getPreferenceAsBoolean(PitermanConstruction.O_PARITY_CONDITION_OPT));
	
	private JCheckBox sim_opt_box = new JCheckBox("Apply local optimization by using simulation relation to simplify the intermediate DPW",
			Preference
					.getPreferenceAsBoolean(PitermanConstruction.O_SIMULATION_OPT));
	
	private JCheckBox equiv_opt_box = new JCheckBox(
			"Apply local optimization by merging equivalent states in the conversion from DPW to NBW",
			Preference
					.getPreferenceAsBoolean(PitermanConstruction.O_MERGE_EQUIVALENT_STATES));

	private JCheckBox reduce_transitions_box = new JCheckBox("Reduce transitions in the conversion from the complement NPW to the complement NBW",
			Preference.getPreferenceAsBoolean(PitermanConstruction.O_REDUCE_TRANSITIONS));
	
	private JCheckBox reduce_box = new JCheckBox("Reduce unreachable and dead states", Preference.getPreferenceAsBoolean(PitermanConstruction.O_REDUCE_STATES));

	
	/**
	 * Fixed by the constructor; it controls both which boxes are added and which keys getOptions
	 * writes.
	 */
	private boolean complementation = true;
	
	/**
	 * Defaults to the full complementation layout.
	 */
	public PitermanOptionsPanel() {
		this(true);
	}
		
	public PitermanOptionsPanel(boolean comp) {
		complementation = comp;
		
		// Replaced by the base name of the registered path when the repository creates this panel.
		setName("Safra-Piterman Construction");

		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		add(history_tree_box);
		
		// When comp is false the other six boxes still exist but are never added, so the user
		// cannot see or change them.
		if (complementation) {
			add(max_acc_box);
			add(parity_opt_box);
			add(sim_opt_box);
			add(equiv_opt_box);
			add(reduce_transitions_box);
			add(reduce_box);
        }

		Border padding = BorderFactory.createEmptyBorder(10, 10, 10, 10);
		setBorder(padding);
	}

	@Override
	public Properties getOptions() {
		// The result is a generic Properties rather than a typed options class. It holds seven
		// keys when complementation is true and only the history-tree key when it is false.
		Properties options = new Properties();
		options.setProperty(PitermanConstruction.O_HISTORY_TREE,
				history_tree_box.isSelected());
		if (complementation) {
			options.setProperty(PitermanConstruction.O_MAX_ACC,
					max_acc_box.isSelected());
			options.setProperty(PitermanConstruction.O_PARITY_CONDITION_OPT,
					parity_opt_box.isSelected());
			options.setProperty(PitermanConstruction.O_SIMULATION_OPT,
					sim_opt_box.isSelected());
			options.setProperty(PitermanConstruction.O_MERGE_EQUIVALENT_STATES,
					equiv_opt_box.isSelected());
			
			options.setProperty(PitermanConstruction.O_REDUCE_TRANSITIONS,
					reduce_transitions_box.isSelected());
			options.setProperty(PitermanConstruction.O_REDUCE_STATES,
					reduce_box.isSelected());
		}
		return options;
	}

	@Override
	public void reset() {
		// Resets all seven boxes, including the ones hidden when complementation is false; those
		// values have no effect then, because getOptions ignores them.
		history_tree_box.setSelected(Preference
				.getDefaultAsBoolean(PitermanConstruction.O_HISTORY_TREE));
		max_acc_box.setSelected(Preference
				.getDefaultAsBoolean(PitermanConstruction.O_MAX_ACC));
		parity_opt_box
				.setSelected(Preference
						.getDefaultAsBoolean(PitermanConstruction.O_PARITY_CONDITION_OPT));
		sim_opt_box
				.setSelected(Preference
						.getDefaultAsBoolean(PitermanConstruction.O_SIMULATION_OPT));
		equiv_opt_box
				.setSelected(Preference
						.getDefaultAsBoolean(PitermanConstruction.O_MERGE_EQUIVALENT_STATES));
		
		reduce_transitions_box
				.setSelected(Preference
						.getDefaultAsBoolean(PitermanConstruction.O_REDUCE_TRANSITIONS));
		reduce_box
				.setSelected(Preference
						.getDefaultAsBoolean(PitermanConstruction.O_REDUCE_STATES));
	}
}
