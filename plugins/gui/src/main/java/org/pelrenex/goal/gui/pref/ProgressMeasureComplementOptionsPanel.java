/*
 * Shows two checkboxes for the progress measure complement construction. Both are preset from
 * stored preferences; getOptions copies their states into a new Properties object under the
 * construction's option keys, and reset restores the defaults.
 */
package org.pelrenex.goal.gui.pref;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.border.Border;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.comp.progressmeasure.ProgressMeasureConstruction;

public class ProgressMeasureComplementOptionsPanel extends OptionsPanel<Properties> {

	private static final long serialVersionUID = 3969799022107544203L;
	
	/**
	 * Both boxes are read from the stored preferences once, when the panel is created.
	 */
	private JCheckBox max_acc = new JCheckBox("Maximize the acceptance set of the input automaton", 
			Preference.getPreferenceAsBoolean(ProgressMeasureConstruction.O_MAX_ACC));
	
	private JCheckBox reduce_states = new JCheckBox("Remove unreachable and dead states in the resulting automaton", 
			Preference.getPreferenceAsBoolean(ProgressMeasureConstruction.O_REDUCE_STATES));
	
	public ProgressMeasureComplementOptionsPanel() {
		setName("Progress Measure Construction");
		
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		
		add(max_acc);
		add(reduce_states);
		
		Border padding = BorderFactory.createEmptyBorder(10, 10, 10, 10);
		setBorder(padding);
	}
	
	@Override
	public Properties getOptions() {
		// Builds a fresh Properties object on each call, holding exactly the two checkbox values.
		Properties options = new Properties();		
		options.setProperty(ProgressMeasureConstruction.O_MAX_ACC, max_acc.isSelected());
		options.setProperty(ProgressMeasureConstruction.O_REDUCE_STATES, reduce_states.isSelected());
		return options;
	}

	@Override
	public void reset() {
		max_acc.setSelected(Preference.getDefaultAsBoolean(ProgressMeasureConstruction.O_MAX_ACC));
		reduce_states.setSelected(Preference.getDefaultAsBoolean(ProgressMeasureConstruction.O_REDUCE_STATES));
	}

}
