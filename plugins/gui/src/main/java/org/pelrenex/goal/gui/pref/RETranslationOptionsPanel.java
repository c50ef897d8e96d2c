/*
 * Shows two check boxes for regular-expression translation, initialized from Preference under the
 * RETranslationOptions keys. getOptions passes their selections to a new RETranslationOptions
 * through its setters, and reset reselects them from the Preference defaults.
 */
package org.pelrenex.goal.gui.pref;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.border.Border;

import org.pelrenex.goal.core.logic.re.RETranslationOptions;

public class RETranslationOptionsPanel extends OptionsPanel<RETranslationOptions>{

	private static final long serialVersionUID = -3551323555967265173L;

	private JCheckBox simpl_expr_box = new JCheckBox("Simplify the input expression", Preference.getPreferenceAsBoolean(RETranslationOptions.SimplifyExpressionKey));
	private JCheckBox min_aut_box = new JCheckBox("Minimize the intermediate automata", Preference
			.getPreferenceAsBoolean(RETranslationOptions.MinimizeAutomataKey));
	
	public RETranslationOptionsPanel(){
		// Sets the component name only; nothing in this class displays it.
		this.setName("Translation of Regular Expressions");
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		this.add(simpl_expr_box);
		this.add(min_aut_box);
		// A 10-pixel empty margin on all four sides.
		Border padding = BorderFactory.createEmptyBorder(10, 10, 10, 10);
		this.setBorder(padding);
	}
	
	@Override
	public RETranslationOptions getOptions(){
		RETranslationOptions options = new RETranslationOptions();
		options.setSimplifyExpression(simpl_expr_box.isSelected());
		options.setMinimizeAutomata(min_aut_box.isSelected());
		return options;
	}
	
	/**
	 * Restores the defaults, not the values the panel showed when it was opened.
	 */
	@Override
	public void reset(){
		simpl_expr_box.setSelected(Preference.getDefaultAsBoolean(RETranslationOptions.SimplifyExpressionKey));
		min_aut_box.setSelected(Preference.getDefaultAsBoolean(RETranslationOptions.MinimizeAutomataKey));
	}

}
