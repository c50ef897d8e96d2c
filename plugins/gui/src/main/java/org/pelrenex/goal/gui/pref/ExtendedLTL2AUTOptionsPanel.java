/*
 * Collects the extended LTL2AUT translation settings through six checkboxes, each starting from
 * the stored preference under an ExtendedLTL2AUTOptions key. The constructor adds them top to
 * bottom and enables the NBW box only for an NBW target. It enables the projected-NBW box only
 * when quantification is present. getOptions turns the current ticks into a fresh
 * ExtendedLTL2AUTOptions, one property per box. reset reloads the default value for each key,
 * leaving the enabled states as they were.
 */
package org.pelrenex.goal.gui.pref;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;

import org.pelrenex.goal.core.aut.AutomatonType;
import org.pelrenex.goal.core.tran.extendedonthefly.ExtendedLTL2AUTOptions;

public class ExtendedLTL2AUTOptionsPanel extends OptionsPanel<ExtendedLTL2AUTOptions> {

	private static final long serialVersionUID = 5739469875043378735L;
	
	/**
	 * Stored preferences are read once, when the panel is created. Preferences changed later do
	 * not show up until a new panel is built.
	 */
	private final JCheckBox simpl_formula = new JCheckBox("Simplify formula", Preference.getPreferenceAsBoolean(ExtendedLTL2AUTOptions.O_SIMPLIFY_FORMULA));
	
	private final JCheckBox postponed_expansion = new JCheckBox("Postpone the expansion of refined states if possible", Preference.getPreferenceAsBoolean(ExtendedLTL2AUTOptions.O_POSTPONED_EXPANSION));
	
	private final JCheckBox superset_reduction = new JCheckBox("Apply superset reduction to the generalized B\u00fcchi acceptance condition", Preference.getPreferenceAsBoolean(ExtendedLTL2AUTOptions.O_SUPERSET_REDUCTION));
	
	private final JCheckBox simpl_ngbw = new JCheckBox("Simplify NGBW", Preference.getPreferenceAsBoolean(ExtendedLTL2AUTOptions.O_SIMPLIFY_NGBW));
	
	private final JCheckBox simpl_nbw = new JCheckBox("Simplify NBW", Preference.getPreferenceAsBoolean(ExtendedLTL2AUTOptions.O_SIMPLIFY_NBW));
	
	private final JCheckBox simpl_projected_nbw = new JCheckBox("Simplify NBW after projecting out quantifiers", Preference.getPreferenceAsBoolean(ExtendedLTL2AUTOptions.O_SIMPLIFY_PROJECTED_NBW));
	
	/**
	 * Kept only so the constructor can test it against NBW; getOptions and reset never read it.
	 */
	private final AutomatonType target;
	
	public ExtendedLTL2AUTOptionsPanel() {
		// Assumes an NBW target with quantification, which leaves every box editable.
		this(AutomatonType.NBW, true);
	}
	
	public ExtendedLTL2AUTOptionsPanel(AutomatonType t, boolean has_quantification) {
		this.target = t;
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		add(simpl_formula);
		add(postponed_expansion);
		add(superset_reduction);
		add(simpl_ngbw);
		add(simpl_nbw);
		// For any target other than NBW this box is greyed out. Its tick still comes from the
		// preference.
		this.simpl_nbw.setEnabled(target == AutomatonType.NBW);
		add(simpl_projected_nbw);
		// When the formula has no quantification there is nothing to project out, so the box is
		// greyed out but still shown.
		this.simpl_projected_nbw.setEnabled(has_quantification);
		// The vertical glue soaks up extra height so the boxes stay at the top instead of
		// spreading apart.
		add(Box.createVerticalGlue());
		this.setBorder(createBorder());
	}
	
	@Override
	public ExtendedLTL2AUTOptions getOptions() {
		// A new instance per call means callers own the returned options and cannot change the
		// panel through them.
		ExtendedLTL2AUTOptions options = new ExtendedLTL2AUTOptions();
		options.setProperty(ExtendedLTL2AUTOptions.O_SIMPLIFY_FORMULA, simpl_formula.isSelected());
		
		options.setProperty(ExtendedLTL2AUTOptions.O_POSTPONED_EXPANSION, postponed_expansion.isSelected());
		
		options.setProperty(ExtendedLTL2AUTOptions.O_SUPERSET_REDUCTION, superset_reduction.isSelected());
		
		options.setProperty(ExtendedLTL2AUTOptions.O_SIMPLIFY_NGBW, simpl_ngbw.isSelected());
		// These two values are copied even when their boxes are disabled, because isSelected
		// ignores the enabled state.
		options.setProperty(ExtendedLTL2AUTOptions.O_SIMPLIFY_NBW, simpl_nbw.isSelected());
		options.setProperty(ExtendedLTL2AUTOptions.O_SIMPLIFY_PROJECTED_NBW, simpl_projected_nbw.isSelected());
		return options;
	}

	@Override
	public void reset() {
		// Defaults come from Preference.getDefaultAsBoolean, not from the stored preferences that
		// seeded the boxes at construction.
		simpl_formula.setSelected(Preference.getDefaultAsBoolean(ExtendedLTL2AUTOptions.O_SIMPLIFY_FORMULA));
		
		postponed_expansion.setSelected(Preference.getDefaultAsBoolean(ExtendedLTL2AUTOptions.O_POSTPONED_EXPANSION));
		
		superset_reduction.setSelected(Preference.getDefaultAsBoolean(ExtendedLTL2AUTOptions.O_SUPERSET_REDUCTION));
		
		simpl_ngbw.setSelected(Preference.getDefaultAsBoolean(ExtendedLTL2AUTOptions.O_SIMPLIFY_NGBW));
		
		simpl_nbw.setSelected(Preference.getDefaultAsBoolean(ExtendedLTL2AUTOptions.O_SIMPLIFY_NBW));
		
		simpl_projected_nbw.setSelected(Preference.getDefaultAsBoolean(ExtendedLTL2AUTOptions.O_SIMPLIFY_PROJECTED_NBW));
	}

}
