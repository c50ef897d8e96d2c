/*
 * Offers the plain Couvreur settings plus a checkbox for postponing the expansion of refined
 * states, and returns a generic Properties rather than a CouvreurOptions. The three shared boxes
 * read and write the CouvreurOptions keys, and the extra box uses the ExtendedCouvreur key. Each
 * box is seeded from the stored preference, copied out by getOptions and restored to its default
 * by reset.
 */
package org.pelrenex.goal.gui.pref;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.AutomatonType;
import org.pelrenex.goal.core.tran.couvreur.CouvreurOptions;
import org.pelrenex.goal.core.tran.couvreur.ExtendedCouvreur;

public class ExtendedCouvreurOptionsPanel extends OptionsPanel<Properties> {
	
	private static final long serialVersionUID = 5198429958238141684L;

	private final JCheckBox simpl_formula = new JCheckBox("Simplify formula", 
			Preference.getPreferenceAsBoolean(CouvreurOptions.SimplifyFormulaKey));
	
	private final JCheckBox postponed_expansion = new JCheckBox("Postpone the expansion of refined states if possible",
			Preference.getPreferenceAsBoolean(ExtendedCouvreur.O_POSTPONED_EXPANSION));
	
	private final JCheckBox superset_reduction = new JCheckBox(
			"Apply superset reduction to the transition generalized Büchi acceptance condition",
			Preference.getPreferenceAsBoolean(CouvreurOptions.SupersetReductionKey));
	
	private final JCheckBox simpl_nbw = new JCheckBox("Simplify NBW", 
			Preference.getPreferenceAsBoolean(CouvreurOptions.SimplifyNBWKey));
	
	/**
	 * Fixed at construction; it only decides whether NBW simplification can be toggled, and the
	 * no-argument constructor sets it to NBW.
	 */
	private final AutomatonType target;
	
	public ExtendedCouvreurOptionsPanel(){
		this(AutomatonType.NBW);
	}
	
	public ExtendedCouvreurOptionsPanel(AutomatonType t){
		this.target = t;
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		
		add(simpl_formula);
		add(postponed_expansion);
		add(superset_reduction);
		add(simpl_nbw);
		
		// A disabled box keeps its check state, and getOptions still copies it.
		simpl_nbw.setEnabled(target == AutomatonType.NBW);
		
		// Glue takes the spare height so the four boxes stay at the top.
		add(Box.createVerticalGlue());
		
		setBorder(createBorder());
	}

	@Override
	public Properties getOptions() {
		// Keys from both option classes go into one Properties, so whoever consumes it reads the
		// shared and the extended settings from the same object.
		Properties options = new Properties();
		
		options.setProperty(CouvreurOptions.SimplifyFormulaKey, simpl_formula.isSelected());
		options.setProperty(ExtendedCouvreur.O_POSTPONED_EXPANSION, postponed_expansion.isSelected());
		options.setProperty(CouvreurOptions.SupersetReductionKey, superset_reduction.isSelected());
		options.setProperty(CouvreurOptions.SimplifyNBWKey, simpl_nbw.isSelected());
		
		return options;
	}

	@Override
	public void reset() {
		simpl_formula.setSelected(Preference.getDefaultAsBoolean(CouvreurOptions.SimplifyFormulaKey));
		// The postponement box resets under the ExtendedCouvreur key, the others under the
		// CouvreurOptions keys, matching the keys used to seed and read them.
		postponed_expansion.setSelected(Preference.getDefaultAsBoolean(ExtendedCouvreur.O_POSTPONED_EXPANSION));
		superset_reduction.setSelected(Preference.getDefaultAsBoolean(CouvreurOptions.SupersetReductionKey));
		simpl_nbw.setSelected(Preference.getDefaultAsBoolean(CouvreurOptions.SimplifyNBWKey));
	}
	
}
