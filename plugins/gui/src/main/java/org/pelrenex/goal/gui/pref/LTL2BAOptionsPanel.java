/*
 * Builds a vertical panel of five check boxes for the options held in LTL2BAOptions, each starting
 * from the stored preference for its key. The target type given to the constructor decides which
 * boxes can be changed. getOptions copies every selection into a fresh LTL2BAOptions, and reset
 * restores the defaults. Each box must use the same key in its initializer, in getOptions and in
 * reset, or values stop matching up.
 */
package org.pelrenex.goal.gui.pref;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;

import org.pelrenex.goal.core.aut.AutomatonType;
import org.pelrenex.goal.core.tran.ltl2ba.LTL2BAOptions;

public class LTL2BAOptionsPanel extends OptionsPanel<LTL2BAOptions> {
	private static final long serialVersionUID = 5198429958238141684L;

	private final JCheckBox simpl_formula = new JCheckBox(
			"Simplify formula",
			Preference.getPreferenceAsBoolean(LTL2BAOptions.SimplifyFormulaKey));
	
	private final JCheckBox superset_reduction = new JCheckBox(
			"Apply superset reduction to the transition generalized B" + "\u00fc" + "chi acceptance condition",
			Preference.getPreferenceAsBoolean(LTL2BAOptions.SupersetReductionKey));
	
	private final JCheckBox simpl_ntgbw = new JCheckBox(
			"Simplify NTGBW by simulation",
			Preference.getPreferenceAsBoolean(LTL2BAOptions.O_SIMPLIFY_NTGBW));
	
	private final JCheckBox reduce_before = new JCheckBox(
			"Reduce dead states before merging equivalent NBW states",
			Preference.getPreferenceAsBoolean(LTL2BAOptions.ReduceBeforeMergeKey));
	
	private final JCheckBox simpl_nbw = new JCheckBox(
			"Simplify NBW",
			Preference.getPreferenceAsBoolean(LTL2BAOptions.SimplifyNBWKey));
	
	/**
	 * Target automaton type, fixed at construction and read only in the constructor to enable or
	 * disable boxes.
	 */
	private final AutomatonType target;
	
	public LTL2BAOptionsPanel() {
		// Defaults to NBW, the one target for which every box stays enabled.
		this(AutomatonType.NBW);
	}
	
	public LTL2BAOptionsPanel(AutomatonType type) {
		this.target = type;
		
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		// Add order sets the on-screen order, which differs from field order: the NTGBW simulation
		// box appears above the superset reduction box.
		this.add(this.simpl_formula);
		this.add(this.simpl_ntgbw);
		this.add(this.superset_reduction);
		this.add(this.reduce_before);
		this.add(this.simpl_nbw);
		
		// For example, an NTGBW target keeps superset reduction enabled but disables the two
		// NBW-only boxes below, while any other target disables all three.
		this.superset_reduction.setEnabled(this.target == AutomatonType.NTGBW 
				|| this.target == AutomatonType.NBW);
		
		this.reduce_before.setEnabled(this.target == AutomatonType.NBW);
		this.simpl_nbw.setEnabled(this.target == AutomatonType.NBW);
		
		// Glue after the boxes takes the spare height so the boxes stay packed at the top.
		this.add(Box.createVerticalGlue());
		this.setBorder(this.createBorder());
	}
	
	/**
	 * Disabled boxes are read too, so an option greyed out for the target is still reported with
	 * whatever selection it holds.
	 */
	public LTL2BAOptions getOptions() {
		LTL2BAOptions options = new LTL2BAOptions();
		options.setProperty(LTL2BAOptions.SimplifyFormulaKey,
				this.simpl_formula.isSelected());
		options.setProperty(LTL2BAOptions.O_SIMPLIFY_NTGBW,
				this.simpl_ntgbw.isSelected());
		options.setProperty(LTL2BAOptions.SupersetReductionKey,
				this.superset_reduction.isSelected());
		options.setProperty(LTL2BAOptions.ReduceBeforeMergeKey,
				this.reduce_before.isSelected());
		options.setProperty(LTL2BAOptions.SimplifyNBWKey,
				this.simpl_nbw.isSelected());
		return options;
	}

	public void reset() {
		this.simpl_formula.setSelected(Preference.getDefaultAsBoolean(LTL2BAOptions.SimplifyFormulaKey));
		this.simpl_ntgbw.setSelected(Preference.getDefaultAsBoolean(LTL2BAOptions.O_SIMPLIFY_NTGBW));
		this.superset_reduction.setSelected(Preference.getDefaultAsBoolean(LTL2BAOptions.SupersetReductionKey));
		this.reduce_before.setSelected(Preference.getDefaultAsBoolean(LTL2BAOptions.ReduceBeforeMergeKey));
		this.simpl_nbw.setSelected(Preference.getDefaultAsBoolean(LTL2BAOptions.SimplifyNBWKey));
	}
}
