/*
 * Presents four independent check boxes for on-the-fly containment checking with the slice-based
 * construction, each seeded from its stored preference. getOptions writes their checked states
 * into a new SliceContainmentOptions through its typed setters, and reset restores each box to the
 * default for the same key.
 */
package org.pelrenex.goal.gui.pref;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.border.Border;

import org.pelrenex.goal.core.comp.slice.SliceContainmentOptions;

public class SliceContainmentOptionsPanel extends
		OptionsPanel<SliceContainmentOptions> {

	private static final long serialVersionUID = 5842231403611994489L;
	
	/**
	 * Each key read here must match the one used in reset, or reset would restore a different
	 * option than the box shows.
	 */
	private JCheckBox max_acc_box = new JCheckBox(
			"Maximize the accepting set of the source automaton",
			Preference.getPreferenceAsBoolean(SliceContainmentOptions.MaxAccKey));
	
	private JCheckBox pre_sim_box = new JCheckBox(
			"Simplify the input automata with simulation relations",
			Preference.getPreferenceAsBoolean(SliceContainmentOptions.PreSimulationOptKey));
	
	private JCheckBox sim_box = new JCheckBox(
			"Utilize the simulation relation between the two input automata",
			Preference.getPreferenceAsBoolean(SliceContainmentOptions.SimulationOptKey));
	
	private JCheckBox random_box = new JCheckBox(
			"Apply random search",
			Preference.getPreferenceAsBoolean(SliceContainmentOptions.RandomKey));
	
	public SliceContainmentOptionsPanel() {
		this.setName("On-The-Fly Containment with Slice-Based Construction");
		
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		
		this.add(max_acc_box);
		this.add(pre_sim_box);
		this.add(sim_box);
		this.add(random_box);		

		Border padding = BorderFactory.createEmptyBorder(10, 10, 10, 10);
		this.setBorder(padding);		
	}

	@Override
	public SliceContainmentOptions getOptions() {
		// A new options object per call makes the returned value a snapshot of the boxes at that
		// moment.
		SliceContainmentOptions options = new SliceContainmentOptions();
		
		options.setMaxAcc(max_acc_box.isSelected());
		options.setPreSimulationOpt(pre_sim_box.isSelected());
		options.setSimulationOpt(sim_box.isSelected());
		options.setRandom(random_box.isSelected());
		
		return options;
	}

	@Override
	public void reset() {
		max_acc_box.setSelected(
				Preference.getDefaultAsBoolean(SliceContainmentOptions.MaxAccKey));
		pre_sim_box.setSelected(
				Preference.getDefaultAsBoolean(SliceContainmentOptions.PreSimulationOptKey));
		sim_box.setSelected(
				Preference.getDefaultAsBoolean(SliceContainmentOptions.SimulationOptKey));
		random_box.setSelected(
				Preference.getDefaultAsBoolean(SliceContainmentOptions.RandomKey));
	}

}
