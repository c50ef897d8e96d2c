/*
 * Builds the "Complementation" preferences panel: one combo box listing the names from
 * ComplementRepository, preselected from the stored "ComplementConstruction" preference.
 * getOptions returns the selected name under that same key, and reset selects the default name.
 */
package org.pelrenex.goal.gui.pref;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.comp.ComplementRepository;

public class ComplementOptionsPanel extends OptionsPanel<Properties> {
	private static final long serialVersionUID = -6674969624177748795L;

	private JComboBox<String> compComboBox = new JComboBox<String>(
			ComplementRepository.getNames());
	
	public ComplementOptionsPanel() {
		setName("Complementation");
		setBorder(new EmptyBorder(10, 10, 10, 10));
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		
		JLabel label = new JLabel("Default Complement Algorithm (for Containment and Equivalence Tests):");
		label.setAlignmentX(Component.LEFT_ALIGNMENT);
		
		// For a non-editable JComboBox, a name that is not in the list does not change the
		// selection, so the box keeps its current entry.
		compComboBox.setSelectedItem(Preference.getPreference("ComplementConstruction"));
		compComboBox.setMaximumSize(new Dimension(width, height));
		compComboBox.setAlignmentX(Component.LEFT_ALIGNMENT);
		
		add(label);
		add(compComboBox);
		add(Box.createVerticalStrut(padding));
		
		add(Box.createVerticalGlue());
		
	}

	@Override
	public Properties getOptions() {
		Properties options = new Properties();
		// getSelectedItem returns null when nothing is selected, as with an empty name list, so
		// this line needs the repository to supply at least one name.
		options.setProperty("ComplementConstruction", compComboBox.getSelectedItem().toString());
		
		return options;
	}
	
	@Override
	public void reset() {
		this.compComboBox.setSelectedItem(Preference.getDefault("ComplementConstruction"));
	}


}
