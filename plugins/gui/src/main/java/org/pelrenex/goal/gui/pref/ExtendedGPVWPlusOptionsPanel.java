/*
 * Shows six checkboxes for the extended GPVW+ translation options. Each box starts from the stored
 * preference for its key. The constructor stacks them vertically and greys out the boxes that do
 * not apply to the chosen target type or to formulas without quantification. getOptions copies the
 * current tick states into a new ExtendedGPVWPlusOptions under the same keys. reset returns each
 * box to the default value for its key, not to the stored preference.
 */
package org.pelrenex.goal.gui.pref;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;

import org.pelrenex.goal.core.aut.AutomatonType;
import org.pelrenex.goal.core.tran.extendedonthefly.ExtendedGPVWPlusOptions;

public class ExtendedGPVWPlusOptionsPanel extends OptionsPanel<ExtendedGPVWPlusOptions> {

	private static final long serialVersionUID = 5739469875043378735L;
	
	/**
	 * Field initializers run before the constructor body, so every box already holds its stored
	 * preference when the constructor adds it to the panel.
	 */
	private final JCheckBox simpl_formula = new JCheckBox("Simplify formula", Preference.getPreferenceAsBoolean(ExtendedGPVWPlusOptions.O_SIMPLIFY_FORMULA));
	
	private final JCheckBox postponed_expansion = new JCheckBox("Postpone the expansion of refined states if possible", Preference.getPreferenceAsBoolean(ExtendedGPVWPlusOptions.O_POSTPONED_EXPANSION));
	
	private final JCheckBox superset_reduction = new JCheckBox("Apply superset reduction to the generalized B\u00fcchi acceptance condition", Preference.getPreferenceAsBoolean(ExtendedGPVWPlusOptions.O_SUPERSET_REDUCTION));
	
	private final JCheckBox simpl_ngbw = new JCheckBox("Simplify NGBW", Preference.getPreferenceAsBoolean(ExtendedGPVWPlusOptions.O_SIMPLIFY_NGBW));
	
	private final JCheckBox simpl_nbw = new JCheckBox("Simplify NBW", Preference.getPreferenceAsBoolean(ExtendedGPVWPlusOptions.O_SIMPLIFY_NBW));
	
	private final JCheckBox simpl_projected_nbw = new JCheckBox("Simplify NBW after projecting out quantifiers", Preference.getPreferenceAsBoolean(ExtendedGPVWPlusOptions.O_SIMPLIFY_PROJECTED_NBW));
	
	/**
	 * Read only in the constructor, to decide whether the NBW simplification box is enabled; no
	 * later method consults it.
	 */
	private final AutomatonType target;
	
	public ExtendedGPVWPlusOptionsPanel() {
		// With an NBW target and quantification assumed, both conditional boxes stay enabled, so
		// all six can be edited.
		this(AutomatonType.NBW, true);
	}
	
	public ExtendedGPVWPlusOptionsPanel(AutomatonType t, boolean has_quantification) {
		this.target = t;
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		add(simpl_formula);
		add(postponed_expansion);
		add(superset_reduction);
		add(simpl_ngbw);
		add(simpl_nbw);
		// Only an NBW target keeps this box editable. For example, with NGBW it is greyed out but
		// keeps its tick.
		this.simpl_nbw.setEnabled(target == AutomatonType.NBW);
		add(simpl_projected_nbw);
		this.simpl_projected_nbw.setEnabled(has_quantification);
		// The glue takes up any spare height, so the checkboxes stay packed at the top of a tall
		// panel.
		add(Box.createVerticalGlue());
		this.setBorder(createBorder());
	}
	
	@Override
	public ExtendedGPVWPlusOptions getOptions() {
		// A new object is built on each call, so editing a returned options object does not affect
		// the panel or earlier results.
		ExtendedGPVWPlusOptions options = new ExtendedGPVWPlusOptions();
		options.setProperty(ExtendedGPVWPlusOptions.O_SIMPLIFY_FORMULA, simpl_formula.isSelected());
		
		options.setProperty(ExtendedGPVWPlusOptions.O_POSTPONED_EXPANSION, postponed_expansion.isSelected());
		
		options.setProperty(ExtendedGPVWPlusOptions.O_SUPERSET_REDUCTION, superset_reduction.isSelected());
		
		options.setProperty(ExtendedGPVWPlusOptions.O_SIMPLIFY_NGBW, simpl_ngbw.isSelected());
		// Swing's isSelected reports the tick even on a disabled box, so these two keys are
		// written whether or not their boxes are enabled.
		options.setProperty(ExtendedGPVWPlusOptions.O_SIMPLIFY_NBW, simpl_nbw.isSelected());
		options.setProperty(ExtendedGPVWPlusOptions.O_SIMPLIFY_PROJECTED_NBW, simpl_projected_nbw.isSelected());
		return options;
	}

	@Override
	public void reset() {
		// Only tick states change here. Boxes greyed out by the constructor stay greyed out after
		// a reset.
		simpl_formula.setSelected(Preference.getDefaultAsBoolean(ExtendedGPVWPlusOptions.O_SIMPLIFY_FORMULA));
		
		postponed_expansion.setSelected(Preference.getDefaultAsBoolean(ExtendedGPVWPlusOptions.O_POSTPONED_EXPANSION));
		
		superset_reduction.setSelected(Preference.getDefaultAsBoolean(ExtendedGPVWPlusOptions.O_SUPERSET_REDUCTION));
		
		simpl_ngbw.setSelected(Preference.getDefaultAsBoolean(ExtendedGPVWPlusOptions.O_SIMPLIFY_NGBW));
		
		simpl_nbw.setSelected(Preference.getDefaultAsBoolean(ExtendedGPVWPlusOptions.O_SIMPLIFY_NBW));
		
		simpl_projected_nbw.setSelected(Preference.getDefaultAsBoolean(ExtendedGPVWPlusOptions.O_SIMPLIFY_PROJECTED_NBW));
	}

}
