/*
 * Option page for translating omega-regular expressions. Two check boxes start from the stored
 * preference for their ORETranslationOptions key. getOptions sets them on a fresh
 * ORETranslationOptions, and reset restores the defaults.
 */
package org.pelrenex.goal.gui.pref;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.border.Border;

import org.pelrenex.goal.core.logic.ore.ORETranslationOptions;

public class ORETranslationOptionsPanel extends OptionsPanel<ORETranslationOptions> {
	private static final long serialVersionUID = 7720823693906239914L;

	private JCheckBox simpl_expr_box = new JCheckBox(
			"Simplify the input expression",
			Preference.getPreferenceAsBoolean(ORETranslationOptions.SimplifyExpressionKey));

	private JCheckBox simpl_aut_box = new JCheckBox(
			"Simplify the intermediate automata",
			Preference.getPreferenceAsBoolean(ORETranslationOptions.SimplifyAutomataKey));

	public ORETranslationOptionsPanel() {
		this.setName("Translation of \u03c9-Regular Expressions");
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		this.add(simpl_expr_box);
		this.add(simpl_aut_box);

		Border padding = BorderFactory.createEmptyBorder(10, 10, 10, 10);
		this.setBorder(padding);
	}

	public ORETranslationOptions getOptions() {
		ORETranslationOptions options = new ORETranslationOptions();
		// The expression box maps to SimplifyExpressionKey and the automata box to
		// SimplifyAutomataKey, the same pairing used in the fields and in reset.
		options.setSimplifyExpression(simpl_expr_box.isSelected());
		options.setSimplifyAutomata(simpl_aut_box.isSelected());
		return options;
	}

	public void reset() {
		simpl_expr_box.setSelected(Preference.getDefaultAsBoolean(ORETranslationOptions.SimplifyExpressionKey));
		simpl_aut_box.setSelected(Preference.getDefaultAsBoolean(ORETranslationOptions.SimplifyAutomataKey));
	}
}
