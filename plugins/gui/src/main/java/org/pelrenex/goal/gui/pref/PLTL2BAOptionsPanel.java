/*
 * Offers checkboxes for the formula-to-automaton translation options, seeds them from the current
 * preferences, and disables some of them according to the target automaton type. getOptions copies
 * each box's state into a new PLTL2BAOptions under its key, and reset restores the stored
 * defaults.
 */
package org.pelrenex.goal.gui.pref;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;

import org.pelrenex.goal.core.aut.AutomatonType;
import org.pelrenex.goal.core.tran.pltl2ba.PLTL2BAOptions;

public class PLTL2BAOptionsPanel extends OptionsPanel<PLTL2BAOptions> {

	private static final long serialVersionUID = -24895941804699197L;
	
	/**
	 * Every box starts from the saved preference value, while reset uses the default value
	 * instead, so the two can differ.
	 */
	private final JCheckBox simpl_formula = new JCheckBox("Simplify formula",
			Preference.getPreferenceAsBoolean(PLTL2BAOptions.SimplifyFormulaKey));
	
	private final JCheckBox reduce_tran = new JCheckBox("Apply advanced reduction of NTGBW transitions during the conversion from TWVWAA",
			Preference.getPreferenceAsBoolean(PLTL2BAOptions.O_ADVANCED_REDUCE_NTGBW_TRANSITIONS));

	private final JCheckBox simpl_ntgbw = new JCheckBox(
			"Simplify NTGBW by simulation", Preference
					.getPreferenceAsBoolean(PLTL2BAOptions.O_SIMPLIFY_NTGBW));

	private final JCheckBox superset_reduction = new JCheckBox(
			"Apply superset reduction to the transition generalized Büchi acceptance condition",
			Preference
					.getPreferenceAsBoolean(PLTL2BAOptions.SupersetReductionKey));

	private final JCheckBox simpl_nbw = new JCheckBox("Simplify NBW",
			Preference.getPreferenceAsBoolean(PLTL2BAOptions.SimplifyNBWKey));
	
	private final AutomatonType target;
	
	/**
	 * Targets NBW, the one type for which every box is enabled.
	 */
	public PLTL2BAOptionsPanel() {
		this(AutomatonType.NBW);
	}

	public PLTL2BAOptionsPanel(AutomatonType t) {
		target = t;
		
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		
		add(simpl_formula);
		add(reduce_tran);
		add(simpl_ntgbw);
		add(superset_reduction);
		add(simpl_nbw);
		
		// The three NTGBW-stage options apply to NTGBW and NBW targets, and NBW simplification
		// applies only to NBW. For an NTGBW target simpl_nbw is disabled; for any other type only
		// formula simplification stays enabled.
		reduce_tran.setEnabled(target == AutomatonType.NTGBW
				|| target == AutomatonType.NBW);
		simpl_ntgbw.setEnabled(target == AutomatonType.NTGBW
				|| target == AutomatonType.NBW);
		superset_reduction.setEnabled(target == AutomatonType.NTGBW
				|| target == AutomatonType.NBW);
		simpl_nbw.setEnabled(target == AutomatonType.NBW);

		add(Box.createVerticalGlue());
		
		setBorder(createBorder());
	}

	@Override
	public PLTL2BAOptions getOptions() {
		// All five keys are written, including those of disabled boxes, which keep the value they
		// were created or reset with.
		PLTL2BAOptions options = new PLTL2BAOptions();
		options.setProperty(PLTL2BAOptions.SimplifyFormulaKey,
				simpl_formula.isSelected());
		options.setProperty(PLTL2BAOptions.O_ADVANCED_REDUCE_NTGBW_TRANSITIONS,
				reduce_tran.isSelected());
		options.setProperty(PLTL2BAOptions.SupersetReductionKey,
				superset_reduction.isSelected());
		options.setProperty(PLTL2BAOptions.O_SIMPLIFY_NTGBW,
				simpl_ntgbw.isSelected());
		options.setProperty(PLTL2BAOptions.SimplifyNBWKey,
				simpl_nbw.isSelected());
		return options;
	}
	
	@Override
	public void reset() {
		// Restores defaults without checking the target, so disabled boxes change too.
		simpl_formula.setSelected(Preference
				.getDefaultAsBoolean(PLTL2BAOptions.SimplifyFormulaKey));
		reduce_tran
				.setSelected(Preference
						.getDefaultAsBoolean(PLTL2BAOptions.O_ADVANCED_REDUCE_NTGBW_TRANSITIONS));
		superset_reduction
				.setSelected(Preference
						.getDefaultAsBoolean(PLTL2BAOptions.SupersetReductionKey));
		simpl_ntgbw.setSelected(Preference
				.getDefaultAsBoolean(PLTL2BAOptions.O_SIMPLIFY_NTGBW));
		simpl_nbw.setSelected(Preference
				.getDefaultAsBoolean(PLTL2BAOptions.SimplifyNBWKey));
	}
}
