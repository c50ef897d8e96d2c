/*
 * Collects seven check-box settings for the options held in ModellaOptions, one box for each O_
 * key. Each box starts from its stored preference. The constructor enables boxes only when they
 * fit the chosen target and whether there are quantifiers. getOptions copies all seven selections
 * into a fresh ModellaOptions, and reset reloads the defaults for the same keys.
 */
package org.pelrenex.goal.gui.pref;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;

import org.pelrenex.goal.core.aut.AutomatonType;
import org.pelrenex.goal.core.tran.modella.ModellaOptions;

public class ModellaOptionsPanel extends OptionsPanel<ModellaOptions>{
	private static final long serialVersionUID = -4533923801926181090L;

	private final JCheckBox simpl_formula = new JCheckBox(
			"Simplify formula", Preference
					.getPreferenceAsBoolean(ModellaOptions.O_SIMPLIFY_FORMULA));

	private final JCheckBox postponement = new JCheckBox(
			"Apply postponement", Preference
					.getPreferenceAsBoolean(ModellaOptions.O_POSTPONEMENT));

	private final JCheckBox merging_states = new JCheckBox(
			"Apply merging states", Preference
					.getPreferenceAsBoolean(ModellaOptions.O_MERGE_STATES));

	private final JCheckBox pruning_fair_sets = new JCheckBox(
			"Apply pruning fair sets", Preference
					.getPreferenceAsBoolean(ModellaOptions.O_PRUNING_FAIR_SETS));

	private final JCheckBox simpl_ngbw = new JCheckBox(
			"Simplify NGBW", Preference
					.getPreferenceAsBoolean(ModellaOptions.O_SIMPLIFY_NGBW));

	private final JCheckBox simpl_nbw = new JCheckBox("Simplify NBW",
			Preference.getPreferenceAsBoolean(ModellaOptions.O_SIMPLIFY_NBW));

	private final JCheckBox simpl_projected_nbw = new JCheckBox(
			"Simplify NBW after projecting out quantifiers", Preference
					.getPreferenceAsBoolean(ModellaOptions.O_SIMPLIFY_PROJECTED_NBW));

	/**
	 * Target automaton type, read only in the constructor.
	 */
	private final AutomatonType target;

	public ModellaOptionsPanel() {
		// The no-argument form assumes an NBW target with quantification, which leaves every box
		// enabled.
		this(AutomatonType.NBW, true);
	}
	
	/**
	 * When has_quantification is false, the box for simplifying after projecting out quantifiers
	 * is still shown but disabled.
	 */
	public ModellaOptionsPanel(AutomatonType type, boolean has_quantification) {
		this.target = type;

		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		// Add order sets the top-to-bottom order of the boxes, with the projected-NBW box added
		// last below.
		this.add(this.simpl_formula);
		this.add(this.postponement);
		this.add(this.merging_states);
		this.add(this.pruning_fair_sets);
		this.add(this.simpl_ngbw);
		this.add(this.simpl_nbw);

		// With any target other than NBW, for example NGBW, the NBW simplification box is greyed
		// out, while the NGBW box above stays enabled for every target.
		this.simpl_nbw.setEnabled(this.target == AutomatonType.NBW);

		this.add(this.simpl_projected_nbw);
		this.simpl_projected_nbw.setEnabled(has_quantification);

		// Glue keeps the boxes packed at the top of the panel.
		this.add(Box.createVerticalGlue());
		this.setBorder(this.createBorder());
	}

	/**
	 * Disabled boxes are read too, so a greyed-out option still reports its current selection.
	 */
	public ModellaOptions getOptions() {
		ModellaOptions options = new ModellaOptions();
		options.setProperty(ModellaOptions.O_SIMPLIFY_FORMULA,
				this.simpl_formula.isSelected());
		options.setProperty(ModellaOptions.O_POSTPONEMENT,
				this.postponement.isSelected());
		options.setProperty(ModellaOptions.O_MERGE_STATES,
				this.merging_states.isSelected());
		options.setProperty(ModellaOptions.O_PRUNING_FAIR_SETS,
				this.pruning_fair_sets.isSelected());
		options.setProperty(ModellaOptions.O_SIMPLIFY_NGBW,
				this.simpl_ngbw.isSelected());
		options.setProperty(ModellaOptions.O_SIMPLIFY_NBW,
				this.simpl_nbw.isSelected());
		options.setProperty(ModellaOptions.O_SIMPLIFY_PROJECTED_NBW,
				this.simpl_projected_nbw.isSelected());

		return options;
	}

	/**
	 * Resets selections only; the enabled states chosen in the constructor stay as they are.
	 */
	public void reset() {
		this.simpl_formula.setSelected(Preference
				.getDefaultAsBoolean(ModellaOptions.O_SIMPLIFY_FORMULA));
		this.postponement.setSelected(Preference
				.getDefaultAsBoolean(ModellaOptions.O_POSTPONEMENT));
		this.merging_states.setSelected(Preference
				.getDefaultAsBoolean(ModellaOptions.O_MERGE_STATES));
		this.pruning_fair_sets.setSelected(Preference
				.getDefaultAsBoolean(ModellaOptions.O_PRUNING_FAIR_SETS));
		this.simpl_ngbw.setSelected(Preference
				.getDefaultAsBoolean(ModellaOptions.O_SIMPLIFY_NGBW));
		this.simpl_nbw.setSelected(Preference
				.getDefaultAsBoolean(ModellaOptions.O_SIMPLIFY_NBW));
		this.simpl_projected_nbw.setSelected(Preference
				.getDefaultAsBoolean(ModellaOptions.O_SIMPLIFY_PROJECTED_NBW));
	}
}
