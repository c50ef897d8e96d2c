/*
 * Shows two checkboxes for temporal hierarchy classification, each starting from its stored
 * preference. getOptions writes both selections into a new Properties under the same keys, and
 * reset sets them back to their defaults.
 */
package org.pelrenex.goal.gui.pref;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.border.Border;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.fsa.TemporalHierarchyClassification;

public class TemporalHierarchyClassificationOptionsPanel extends
		OptionsPanel<Properties> {

	private static final long serialVersionUID = -5908850422487223419L;
	
	/**
	 * Both boxes read their initial state from the keys that getOptions writes and reset restores.
	 */
	private JCheckBox top_down_box = new JCheckBox(
			"Top-down with maximizing B\u00fcchi acceptance set",
			Preference.getPreferenceAsBoolean(TemporalHierarchyClassification.TOP_DOWN_KEY)
	);
	
	private JCheckBox use_dcw_box = new JCheckBox(
		"Constructs DBW via DCW instead of DMW",
		Preference.getPreferenceAsBoolean(TemporalHierarchyClassification.USE_DCW_KEY)
	);

	public TemporalHierarchyClassificationOptionsPanel() {
		setName("On-The-Fly Containment with Muller-Schupp Construction");
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		add(top_down_box);
		add(use_dcw_box);

		Border padding = BorderFactory.createEmptyBorder(10, 10, 10, 10);
		setBorder(padding);
	}

	@Override
	public Properties getOptions() {
		// A new Properties is built on each call, so it holds only these two keys.
		Properties options = new Properties();

		options.setProperty(TemporalHierarchyClassification.TOP_DOWN_KEY,
				top_down_box.isSelected());
		options.setProperty(TemporalHierarchyClassification.USE_DCW_KEY,
			use_dcw_box.isSelected());

		return options;
	}

	@Override
	public void reset() {
		top_down_box.setSelected(Preference
				.getDefaultAsBoolean(TemporalHierarchyClassification.TOP_DOWN_KEY));
		use_dcw_box.setSelected(Preference
			.getDefaultAsBoolean(TemporalHierarchyClassification.USE_DCW_KEY));
	}

}
