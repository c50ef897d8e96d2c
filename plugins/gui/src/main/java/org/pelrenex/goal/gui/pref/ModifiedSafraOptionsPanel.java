/*
 * Panel for two switches of the modified Safra construction, keyed by constants on
 * ModifiedSafraConstruction. getOptions returns a plain Properties holding the two booleans under
 * those keys rather than a typed options object, and reset restores both defaults.
 */
package org.pelrenex.goal.gui.pref;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.border.Border;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.comp.safra.ModifiedSafraConstruction;

public class ModifiedSafraOptionsPanel extends OptionsPanel<Properties> {
	private static final long serialVersionUID = -6225150897934899121L;

	private JCheckBox acc_true_loops_box = new JCheckBox(
			"Simplify accepting true loops",
			Preference.getPreferenceAsBoolean(ModifiedSafraConstruction.AccTrueLoopsKey));

	private JCheckBox succ_acc_box = new JCheckBox(
			"Mark nodes that have only accepting successors green",
			Preference.getPreferenceAsBoolean(ModifiedSafraConstruction.AllSuccessorsAcceptingKey));

	public ModifiedSafraOptionsPanel() {
		this.setName("Modified Safra's Construction");
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		this.add(acc_true_loops_box);
		this.add(succ_acc_box);

		Border padding = BorderFactory.createEmptyBorder(10, 10, 10, 10);
		this.setBorder(padding);
	}

	public Properties getOptions() {
		Properties options = new Properties();
		// These are the same keys the field initializers and reset read, so each value is stored
		// under the key it was loaded from.
		options.setProperty(ModifiedSafraConstruction.AccTrueLoopsKey, acc_true_loops_box.isSelected());
		options.setProperty(ModifiedSafraConstruction.AllSuccessorsAcceptingKey, succ_acc_box.isSelected());
		return options;
	}

	public void reset() {
		acc_true_loops_box.setSelected(Preference.getDefaultAsBoolean(ModifiedSafraConstruction.AccTrueLoopsKey));
		succ_acc_box.setSelected(Preference.getDefaultAsBoolean(ModifiedSafraConstruction.AllSuccessorsAcceptingKey));
	}
}
