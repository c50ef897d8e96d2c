/*
 * Offers two combo boxes for the default simulation within one automaton and between two automata,
 * filled from SimulationRepository name lists and preselected from the "Simulation" and
 * "Simulation2" preferences. getOptions returns the chosen names under those same two keys, and
 * reset reselects the defaults.
 */
package org.pelrenex.goal.gui.pref;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.opt.SimulationRepository;

public class SimulationOptionsPanel extends OptionsPanel<Properties> {

	private static final long serialVersionUID = 9198933197022040808L;
	
	private JComboBox<String> sim_box = new JComboBox<String>(
			SimulationRepository.getNames().toArray(new String[0]));
	
	private JComboBox<String> sim2_box = new JComboBox<String>(
			SimulationRepository.getNames2().toArray(new String[0]));

	public SimulationOptionsPanel() {
		this.setName("Simulation");
		
		this.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		this.setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
		
		JLabel label = new JLabel("Default Simulation in one automaton:");
		label.setAlignmentX(LEFT_ALIGNMENT);
		
		// A non-editable combo box ignores an item not in its list, so an unknown stored name
		// leaves the first entry selected.
		sim_box.setSelectedItem(Preference.getPreference("Simulation"));
		// Caps the size BoxLayout may stretch the box to, using the width and height inherited
		// from OptionsPanel.
		sim_box.setMaximumSize(new Dimension(width, height));
		sim_box.setAlignmentX(LEFT_ALIGNMENT);
		
		this.add(label);
		this.add(sim_box);
		this.add(Box.createVerticalStrut(padding));
		
		label = new JLabel("Default Simulation between two automata:");
		label.setAlignmentX(LEFT_ALIGNMENT);
		
		sim2_box.setSelectedItem(Preference.getPreference("Simulation2"));
		sim2_box.setMaximumSize(new Dimension(width, height));
		sim2_box.setAlignmentX(LEFT_ALIGNMENT);
		
		this.add(label);
		this.add(sim2_box);
		this.add(Box.createVerticalStrut(padding));
		
		// Glue takes any spare vertical space so the controls stay at the top.
		this.add(Box.createVerticalGlue());
	}

	@Override
	public Properties getOptions() {
		Properties options = new Properties();

		// If the repository supplied no names, getSelectedItem returns null and this throws a
		// NullPointerException.
		options.setProperty("Simulation", sim_box.getSelectedItem().toString());
		options.setProperty("Simulation2", sim2_box.getSelectedItem().toString());
		return options;
	}

	@Override
	public void reset() {
		sim_box.setSelectedItem(Preference.getDefault("Simulation"));
		sim2_box.setSelectedItem(Preference.getDefault("Simulation2"));
	}

}
