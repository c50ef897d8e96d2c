/*
 * Option page for on-the-fly containment with the modified Safra construction. Four check boxes
 * start from the stored preference for their ModifiedSafraContainmentOptions key. getOptions maps
 * them onto a fresh ModifiedSafraContainmentOptions through its setters, and reset restores the
 * defaults for the same keys.
 */
package org.pelrenex.goal.gui.pref;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.border.Border;

import org.pelrenex.goal.core.comp.safra.ModifiedSafraContainmentOptions;

public class ModifiedSafraContainmentOptionsPanel extends OptionsPanel<ModifiedSafraContainmentOptions> {
	private static final long serialVersionUID = 6733799721377431035L;

	private JCheckBox max_acc_box = new JCheckBox(
			"Maximize the accepting set of the source automaton",
			Preference.getPreferenceAsBoolean(ModifiedSafraContainmentOptions.MaxAccKey));

	private JCheckBox pre_sim_box = new JCheckBox(
			"Simplify the input automata with simulation relations",
			Preference.getPreferenceAsBoolean(ModifiedSafraContainmentOptions.PreSimulationOptKey));

	private JCheckBox sim_box = new JCheckBox(
			"Utilize the simulation relation between the two input automata",
			Preference.getPreferenceAsBoolean(ModifiedSafraContainmentOptions.SimulationOptKey));

	private JCheckBox random_box = new JCheckBox("Apply random search",
			Preference.getPreferenceAsBoolean(ModifiedSafraContainmentOptions.RandomKey));

	public ModifiedSafraContainmentOptionsPanel() {
		// The full construction title becomes the panel's component name.
		this.setName("On-The-Fly Containment with Modified Safra's Construction");
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		this.add(max_acc_box);
		this.add(pre_sim_box);
		this.add(sim_box);
		this.add(random_box);

		// An empty 10-pixel border on every side keeps the boxes off the panel edge.
		Border padding = BorderFactory.createEmptyBorder(10, 10, 10, 10);
		this.setBorder(padding);
	}

	public ModifiedSafraContainmentOptions getOptions() {
		ModifiedSafraContainmentOptions options = new ModifiedSafraContainmentOptions();
		// Each setter pairs with the key its box was loaded from, for example random_box with
		// RandomKey. reset uses the same pairing, so any change must be made in the field, here
		// and in reset together.
		options.setMaxAcc(max_acc_box.isSelected());
		options.setPreSimulationOpt(pre_sim_box.isSelected());
		options.setSimulationOpt(sim_box.isSelected());
		options.setRandom(random_box.isSelected());
		return options;
	}

	public void reset() {
		// Defaults are read rather than the stored preferences used when the boxes were created.
		max_acc_box.setSelected(Preference.getDefaultAsBoolean(ModifiedSafraContainmentOptions.MaxAccKey));
		pre_sim_box.setSelected(Preference.getDefaultAsBoolean(ModifiedSafraContainmentOptions.PreSimulationOptKey));
		sim_box.setSelected(Preference.getDefaultAsBoolean(ModifiedSafraContainmentOptions.SimulationOptKey));
		random_box.setSelected(Preference.getDefaultAsBoolean(ModifiedSafraContainmentOptions.RandomKey));
	}
}
