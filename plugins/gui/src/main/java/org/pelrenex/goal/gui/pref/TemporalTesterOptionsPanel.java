/*
 * Shows four checkboxes for temporal tester translation options, each starting from its stored
 * preference. getOptions copies every box's state into a TemporalTesterOptions under the key it
 * was loaded from, and reset restores the defaults. The NBW simplification box is enabled only for
 * an NBW target, and the projected-NBW box only when the formula has quantification.
 */
package org.pelrenex.goal.gui.pref;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;

import org.pelrenex.goal.core.aut.AutomatonType;
import org.pelrenex.goal.core.tran.tester.TemporalTesterOptions;

public class TemporalTesterOptionsPanel extends OptionsPanel<TemporalTesterOptions> {
	
	private static final long serialVersionUID = 4709229311501225381L;
	
    /**
     * Each box starts from the stored preference for the key that getOptions writes and reset
     * restores.
     */
    private final JCheckBox simpl_formula = new JCheckBox("Simplify formula",
            Preference.getPreferenceAsBoolean(TemporalTesterOptions.TemporalTesterSimplifyFormulaKey));
	
    private final JCheckBox simpl_ngbw = new JCheckBox("Simplify NGBW",
            Preference.getPreferenceAsBoolean(TemporalTesterOptions.TemporalTesterSimplifyNGBWKey));
	
    private final JCheckBox simpl_nbw = new JCheckBox("Simplify NBW",
            Preference.getPreferenceAsBoolean(TemporalTesterOptions.TemporalTesterSimplifyNBWKey));
    
    private final JCheckBox simpl_projected_nbw = new JCheckBox("Simplify NBW after projecting out quantifiers",
            Preference.getPreferenceAsBoolean(TemporalTesterOptions.TemporalTesterSimplifyProjectedNBWKey));
    
    /**
     * Target automaton type; only NBW enables the NBW simplification box.
     */
    private final AutomatonType target;
    
	/**
	 * Uses an NBW target with quantification, so all four boxes are enabled.
	 */
	public TemporalTesterOptionsPanel() {
		this(AutomatonType.NBW, true);
	}
	
	public TemporalTesterOptionsPanel(AutomatonType t, boolean has_quantification) {
		this.target = t;
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		
		add(simpl_formula);
        
        add(simpl_ngbw);
        add(simpl_nbw);
        // A disabled box keeps its selection and is still reported by getOptions; the user just
        // cannot toggle it.
        simpl_nbw.setEnabled(this.target == AutomatonType.NBW);
        add(simpl_projected_nbw);
        simpl_projected_nbw.setEnabled(has_quantification);
        
		add(Box.createVerticalGlue());
		setBorder(createBorder());
	}
	
	/**
	 * Builds a new TemporalTesterOptions holding all four selections, whether or not each box is
	 * enabled.
	 */
	public TemporalTesterOptions getOptions() {
		TemporalTesterOptions options = new TemporalTesterOptions();
		options.setProperty(TemporalTesterOptions.TemporalTesterSimplifyFormulaKey, simpl_formula.isSelected());
        
		options.setProperty(TemporalTesterOptions.TemporalTesterSimplifyNGBWKey, simpl_ngbw.isSelected());
        options.setProperty(TemporalTesterOptions.TemporalTesterSimplifyNBWKey, simpl_nbw.isSelected());
        options.setProperty(TemporalTesterOptions.TemporalTesterSimplifyProjectedNBWKey, simpl_projected_nbw.isSelected());
		return options;
	}

	/**
	 * Restores defaults for all four boxes, disabled ones included, while leaving their enabled
	 * states as set in the constructor.
	 */
	public void reset() {
        simpl_formula.setSelected(Preference.getDefaultAsBoolean(TemporalTesterOptions.TemporalTesterSimplifyFormulaKey));
        
        simpl_ngbw.setSelected(Preference.getDefaultAsBoolean(TemporalTesterOptions.TemporalTesterSimplifyNGBWKey));
        simpl_nbw.setSelected(Preference.getDefaultAsBoolean(TemporalTesterOptions.TemporalTesterSimplifyNBWKey));
        simpl_projected_nbw.setSelected(Preference.getDefaultAsBoolean(TemporalTesterOptions.TemporalTesterSimplifyProjectedNBWKey));
	}

}
