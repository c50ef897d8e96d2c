/*
 * Shows four check boxes for the options of on-the-fly containment with Safra's construction.
 * Unlike the Properties-based panels, getOptions fills a SafraContainmentOptions object through
 * its setters, one per box. Each box starts from the value Preference returns for the matching key
 * of SafraContainmentOptions, and reset sets them from Preference's defaults for the same keys.
 */
package org.pelrenex.goal.gui.pref;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.border.Border;

import org.pelrenex.goal.core.comp.safra.SafraContainmentOptions;

public class SafraContainmentOptionsPanel extends OptionsPanel<SafraContainmentOptions>{

	private static final long serialVersionUID = -5016816796980732463L;
	
	/**
	 * The label shown, the preference key read here and the setter called in getOptions have to
	 * stay matched for each box; the same holds for the three boxes below.
	 */
	private JCheckBox max_acc_box = new JCheckBox("Maximize the accepting set of the source automaton", 
			Preference.getPreferenceAsBoolean(SafraContainmentOptions.MaxAccKey));
	private JCheckBox pre_sim_box = new JCheckBox("Simplify the input automata with simulation relations", 
			Preference.getPreferenceAsBoolean(SafraContainmentOptions.PreSimulationOptKey));
	private JCheckBox sim_box = new JCheckBox("Utilize the simulation relation between the two input automata", 
			Preference.getPreferenceAsBoolean(SafraContainmentOptions.SimulationOptKey));
	private JCheckBox random_box = new JCheckBox("Apply random search", 
			Preference.getPreferenceAsBoolean(SafraContainmentOptions.RandomKey));
	
	public SafraContainmentOptionsPanel() {
		setName("On-The-Fly Containment with Safra's Construction");
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		add(max_acc_box);
		add(pre_sim_box);
		add(sim_box);
		add(random_box);
		
		Border padding = BorderFactory.createEmptyBorder(10, 10, 10, 10);
		setBorder(padding);
	}

	@Override
	public SafraContainmentOptions getOptions() {
		// A new options object is made on every call and all four setters run, so every option
		// reflects the boxes' current states rather than any values already held in the object.
		SafraContainmentOptions options = new SafraContainmentOptions();
		options.setMaxAcc(max_acc_box.isSelected());
		options.setPreSimulationOpt(pre_sim_box.isSelected());
		options.setSimulationOpt(sim_box.isSelected());
		options.setRandom(random_box.isSelected());
		return options;
	}

	@Override
	public void reset() {
		// Uses the same four keys as the initial values, but reads the defaults, so unsaved
		// changes are dropped.
		max_acc_box.setSelected(Preference.getDefaultAsBoolean(SafraContainmentOptions.MaxAccKey));
		pre_sim_box.setSelected(Preference.getDefaultAsBoolean(SafraContainmentOptions.PreSimulationOptKey));
		sim_box.setSelected(Preference.getDefaultAsBoolean(SafraContainmentOptions.SimulationOptKey));
		random_box.setSelected(Preference.getDefaultAsBoolean(SafraContainmentOptions.RandomKey));
		
	}

	
}
