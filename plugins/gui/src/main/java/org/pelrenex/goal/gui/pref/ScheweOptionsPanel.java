/*
 * Shows two check boxes for the Safra-Schewe construction, initialised from stored preferences,
 * and reports their checked states as a Properties object keyed by the ScheweConstruction option
 * names. The boxes are independent, so no enabling rules are kept.
 */
package org.pelrenex.goal.gui.pref;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.border.Border;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.comp.schewe.ScheweConstruction;

public class ScheweOptionsPanel extends OptionsPanel<Properties> {

	private static final long serialVersionUID = -4040224433571452036L;
	
	private JCheckBox max_acc_box = new JCheckBox(
			"Maximize the accepting set of the source automaton",
			Preference.getPreferenceAsBoolean(ScheweConstruction.O_MAX_ACC));

	private JCheckBox reduce_box = new JCheckBox(
			"Reduce dead states",
			Preference.getPreferenceAsBoolean(ScheweConstruction.O_REDUCE_STATES));
	
	public ScheweOptionsPanel() {
		this.setName("Safra-Schewe Construction");
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		
		this.add(max_acc_box);

		this.add(reduce_box);
		
		Border padding = BorderFactory.createEmptyBorder(10, 10, 10, 10);
		this.setBorder(padding);
	}

	@Override
	public Properties getOptions() {
		// Builds a fresh Properties on each call, so later box changes do not alter an object
		// already returned.
		Properties options = new Properties();
		options.setProperty(ScheweConstruction.O_MAX_ACC,
				max_acc_box.isSelected());
		options.setProperty(ScheweConstruction.O_REDUCE_STATES, reduce_box.isSelected());
		
		return options;
	}

	@Override
	public void reset() {
		// Restores the defaults, not the stored preferences used by the field initialisers.
		max_acc_box.setSelected(Preference.getDefaultAsBoolean(ScheweConstruction.O_MAX_ACC));
		reduce_box.setSelected(Preference.getDefaultAsBoolean(ScheweConstruction.O_REDUCE_STATES));
	}

}
