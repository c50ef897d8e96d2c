/*
 * Shows the extended GPVW translation settings as six checkboxes, each seeded from its stored
 * preference under an ExtendedGPVWOptions key. Two boxes are enabled only when they apply: NBW
 * simplification for an NBW target, and post-projection simplification when the caller reports
 * quantification. Both are fixed in the constructor. getOptions copies all six states into a new
 * ExtendedGPVWOptions, and reset returns them to their preference defaults.
 */
package org.pelrenex.goal.gui.pref;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;

import org.pelrenex.goal.core.aut.AutomatonType;
import org.pelrenex.goal.core.tran.extendedonthefly.ExtendedGPVWOptions;

public class ExtendedGPVWOptionsPanel extends OptionsPanel<ExtendedGPVWOptions> {
	
	private static final long serialVersionUID = 5739469875043378735L;

	private final JCheckBox simpl_formula = new JCheckBox("Simplify formula", 
			Preference.getPreferenceAsBoolean(ExtendedGPVWOptions.O_SIMPLIFY_FORMULA));
	
	private final JCheckBox postponed_expansion = new JCheckBox("Postpone the expansion of refined states if possible",
			Preference.getPreferenceAsBoolean(ExtendedGPVWOptions.O_POSTPONED_EXPANSION));
	
	private final JCheckBox superset_reduction = new JCheckBox(
			"Apply superset reduction to the generalized Büchi acceptance condition",
			Preference.getPreferenceAsBoolean(ExtendedGPVWOptions.O_SUPERSET_REDUCTION));
	
	private final JCheckBox simpl_ngbw = new JCheckBox("Simplify NGBW", 
			Preference.getPreferenceAsBoolean(ExtendedGPVWOptions.O_SIMPLIFY_NGBW));
	
	private final JCheckBox simpl_nbw = new JCheckBox("Simplify NBW", 
			Preference.getPreferenceAsBoolean(ExtendedGPVWOptions.O_SIMPLIFY_NBW));
	
	private final JCheckBox simpl_projected_nbw = new JCheckBox("Simplify NBW after projecting out quantifiers",
			Preference.getPreferenceAsBoolean(ExtendedGPVWOptions.O_SIMPLIFY_PROJECTED_NBW));
	
	/**
	 * Fixed at construction; it only decides whether the NBW simplification box can be toggled.
	 */
	private final AutomatonType target;
	
	/**
	 * The default assumes an NBW target with quantification, which leaves every box enabled.
	 */
	public ExtendedGPVWOptionsPanel(){
		this(AutomatonType.NBW, true);
	}
	
	/**
	 * has_quantification only sets whether the projected NBW box is enabled, and it is not kept
	 * after construction.
	 */
	public ExtendedGPVWOptionsPanel(AutomatonType t, boolean has_quantification){
		this.target = t;
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		
		add(simpl_formula);
		add(postponed_expansion);
		add(superset_reduction);
		add(simpl_ngbw);
		add(simpl_nbw);
		
		// Enabling depends on the target alone, and the check state stays as seeded from the
		// preference.
		simpl_nbw.setEnabled(target == AutomatonType.NBW);
		
		add(simpl_projected_nbw);
		// Without quantification the box is greyed out but keeps its seeded check state.
		simpl_projected_nbw.setEnabled(has_quantification);
		
		add(Box.createVerticalGlue());
		
		setBorder(createBorder());
	}

	@Override
	public ExtendedGPVWOptions getOptions() {
		ExtendedGPVWOptions options = new ExtendedGPVWOptions();
		
		options.setProperty(ExtendedGPVWOptions.O_SIMPLIFY_FORMULA, simpl_formula.isSelected());
		options.setProperty(ExtendedGPVWOptions.O_POSTPONED_EXPANSION, postponed_expansion.isSelected());
		options.setProperty(ExtendedGPVWOptions.O_SUPERSET_REDUCTION, superset_reduction.isSelected());
		options.setProperty(ExtendedGPVWOptions.O_SIMPLIFY_NGBW, simpl_ngbw.isSelected());
		options.setProperty(ExtendedGPVWOptions.O_SIMPLIFY_NBW, simpl_nbw.isSelected());
		// Disabled boxes are copied too, so a box that is checked but disabled still sets its key
		// to true.
		options.setProperty(ExtendedGPVWOptions.O_SIMPLIFY_PROJECTED_NBW, simpl_projected_nbw.isSelected());
		
		return options;
	}

	@Override
	public void reset() {
		// Each box goes back to the default for the key it was seeded from, enabled or not.
		simpl_formula.setSelected(Preference.getDefaultAsBoolean(ExtendedGPVWOptions.O_SIMPLIFY_FORMULA));
		postponed_expansion.setSelected(Preference.getDefaultAsBoolean(ExtendedGPVWOptions.O_POSTPONED_EXPANSION));
		superset_reduction.setSelected(Preference.getDefaultAsBoolean(ExtendedGPVWOptions.O_SUPERSET_REDUCTION));
		
		simpl_ngbw.setSelected(Preference.getDefaultAsBoolean(ExtendedGPVWOptions.O_SIMPLIFY_NGBW));
		simpl_nbw.setSelected(Preference.getDefaultAsBoolean(ExtendedGPVWOptions.O_SIMPLIFY_NBW));
		
		simpl_projected_nbw.setSelected(Preference.getDefaultAsBoolean(ExtendedGPVWOptions.O_SIMPLIFY_PROJECTED_NBW));
	}
}
