/*
 * Shows four checkboxes for the containment check, each seeded from its stored preference, and
 * turns them into a PitermanContainmentOptions through its setters. reset puts every box back to
 * its default value.
 */
package org.pelrenex.goal.gui.pref;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.border.Border;

import org.pelrenex.goal.core.comp.piterman.PitermanContainmentOptions;

public class PitermanContainmentOptionsPanel extends
		OptionsPanel<PitermanContainmentOptions> {

	private static final long serialVersionUID = 5842231403611994489L;

	private JCheckBox max_acc_box = new JCheckBox("Maximize the accepting set of the source automaton",
			Preference.getPreferenceAsBoolean(PitermanContainmentOptions.MaxAccKey));
	private JCheckBox pre_sim_box = new JCheckBox("Simplify the input automata with simulation relations",
			Preference.getPreferenceAsBoolean(PitermanContainmentOptions.PreSimulationOptKey));
	private JCheckBox sim_box = new JCheckBox("Utilize the simulation relation between the two input automata",
			Preference.getPreferenceAsBoolean(PitermanContainmentOptions.SimulationOptKey));
	private JCheckBox random_box = new JCheckBox("Apply random search",
			Preference.getPreferenceAsBoolean(PitermanContainmentOptions.RandomKey));

	public PitermanContainmentOptionsPanel() {
		// The repository's createNode and getOptionsPanels call setName again after construction,
		// which replaces this name with the base name of the registered path.
		setName("On-The-Fly Containment with Safra-Piterman Construction");

		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		add(max_acc_box);
		add(pre_sim_box);
		add(sim_box);
		add(random_box);

		Border padding = BorderFactory.createEmptyBorder(10, 10, 10, 10);
		setBorder(padding);
	}

	@Override
	public PitermanContainmentOptions getOptions() {
		// Each call builds a new options object from the current box states, so later clicks do
		// not change a result already returned.
		PitermanContainmentOptions options = new PitermanContainmentOptions();
		options.setMaxAcc(max_acc_box.isSelected());
		options.setPreSimulationOpt(pre_sim_box.isSelected());
		options.setSimulationOpt(sim_box.isSelected());
		options.setRandom(random_box.isSelected());
		return options;
	}

	@Override
	public void reset() {
		// Uses the default rather than the saved preference, so it can undo the values the boxes
		// were created with.
		max_acc_box.setSelected(Preference.getDefaultAsBoolean(PitermanContainmentOptions.MaxAccKey));
		pre_sim_box.setSelected(Preference.getDefaultAsBoolean(PitermanContainmentOptions.PreSimulationOptKey));
		sim_box.setSelected(Preference.getDefaultAsBoolean(PitermanContainmentOptions.SimulationOptKey));
		random_box.setSelected(Preference.getDefaultAsBoolean(PitermanContainmentOptions.RandomKey));
	}
}
