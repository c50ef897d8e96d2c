/*
 * Shows one check box for the reachability solver's max-strategy option and turns its state into a
 * Properties object. The box starts from the value Preference stores for the key, and reset
 * switches it to Preference's default instead.
 */
package org.pelrenex.goal.gui.pref;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.border.Border;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.game.ReachabilitySolver;

public class ReachabilitySolverOptionsPanel extends OptionsPanel<Properties>{

	private static final long serialVersionUID = -8984975835225639755L;
	
	private JCheckBox max_box = new JCheckBox("Maximize the strategies for both players", 
			Preference.getPreferenceAsBoolean(ReachabilitySolver.O_MAX_STRATEGY));

	public ReachabilitySolverOptionsPanel() {
		setName("Reachability Solver");
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		add(max_box);
		Border padding = BorderFactory.createEmptyBorder(10, 10, 10, 10);
		setBorder(padding);
	}

	@Override
	public Properties getOptions() {
		Properties options = new Properties();
		// The key is written with the box's state whether it is checked or not, so the returned
		// Properties holds this one entry in every case.
		options.setProperty(ReachabilitySolver.O_MAX_STRATEGY, max_box.isSelected());
		return options;
	}

	@Override
	public void reset() {
		max_box.setSelected(Preference.getDefaultAsBoolean(ReachabilitySolver.O_MAX_STRATEGY));
	}
}
