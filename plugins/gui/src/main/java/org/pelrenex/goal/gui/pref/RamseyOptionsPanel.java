/*
 * Shows three check boxes for the Ramsey-based construction, each initialized from the Preference
 * value under its RamseyOptions key and stacked vertically inside a 10-pixel empty border.
 * getOptions hands each selection to the matching RamseyOptions setter on a fresh object, and
 * reset reselects the boxes from the Preference defaults.
 */
package org.pelrenex.goal.gui.pref;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.border.Border;

import org.pelrenex.goal.core.comp.ramsey.RamseyOptions;

public class RamseyOptionsPanel extends OptionsPanel<RamseyOptions>{

	private static final long serialVersionUID = -5066553348174074113L;
	
	private JCheckBox max_acc_box = new JCheckBox("Maximize the accepting set of the source automaton", Preference
			.getPreferenceAsBoolean(RamseyOptions.MaxAccKey));
	
	private JCheckBox min_box = new JCheckBox("Minimize the intermediate DFW", Preference
			.getPreferenceAsBoolean(RamseyOptions.DFWMinimizationKey));
	
	private JCheckBox reduce_box = new JCheckBox("Reduce unreachable and dead states", Preference
			.getPreferenceAsBoolean(RamseyOptions.ReduceStatesKey));
	
	public RamseyOptionsPanel(){
		// Sets the component name only; nothing in this class displays it.
		this.setName("Ramsey-based Construction");
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		this.add(max_acc_box);
		this.add(min_box);
		this.add(reduce_box);
		Border padding = BorderFactory.createEmptyBorder(10, 10, 10, 10);
		this.setBorder(padding);
	}
	
	/**
	 * Each call builds a new RamseyOptions, so changing the returned object does not affect the
	 * panel.
	 */
	@Override
	public RamseyOptions getOptions(){
		RamseyOptions options = new RamseyOptions();
		options.setMaxAcc(max_acc_box.isSelected());
		options.setDFWMinimization(min_box.isSelected());
		options.setReduceStates(reduce_box.isSelected());
		return options;
	}
	
	@Override
	public void reset(){
		max_acc_box.setSelected(Preference.getDefaultAsBoolean(RamseyOptions.MaxAccKey));
		min_box.setSelected(Preference.getDefaultAsBoolean(RamseyOptions.DFWMinimizationKey));
		reduce_box.setSelected(Preference.getDefaultAsBoolean(RamseyOptions.ReduceStatesKey));
	}

}
