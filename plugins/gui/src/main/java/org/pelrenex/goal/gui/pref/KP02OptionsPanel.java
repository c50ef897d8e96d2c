/*
 * Swing form of four checkboxes for the KP02 translation switches, each starting from its stored
 * boolean preference. The constructor stacks them vertically with glue below and a border from the
 * inherited createBorder. getOptions copies all four selections into a new Properties under the
 * same keys, and reset sets each box to its default.
 */
package org.pelrenex.goal.gui.pref;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.AutomatonType;
import org.pelrenex.goal.core.tran.kp02.KP02;

public class KP02OptionsPanel extends OptionsPanel<Properties> {

	private static final long serialVersionUID = 511776299049049007L;

	private final JCheckBox simpl_formula = new JCheckBox("Simplify formula", 
			Preference.getPreferenceAsBoolean(KP02.O_SIMPLIFY_FORMULA));
	
	private final JCheckBox simpl_intermediate_nbw = new JCheckBox(
			"Simplify intermediate NBW", 
			Preference.getPreferenceAsBoolean(KP02.O_SIMPLIFY_INTERMEDIATE_NBW));
	
	private final JCheckBox simpl_nbw = new JCheckBox(
			"Simplify the final NBW", 
			Preference.getPreferenceAsBoolean(KP02.O_SIMPLIFY_NBW));
	
	private final JCheckBox congruent = new JCheckBox(
			"Return the congruent automaton", 
			Preference.getPreferenceAsBoolean(KP02.O_CONGRUENT));
	
	
	
	/**
	 * Delegates with NBW as the automaton type.
	 */
	public KP02OptionsPanel() {
		this(AutomatonType.NBW);
	}	

	/**
	 * No box is disabled here, so the user can change every switch.
	 */
	public KP02OptionsPanel(AutomatonType type) {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		
		add(simpl_formula);
		add(simpl_intermediate_nbw);
		add(simpl_nbw);
		add(congruent);
		
		add(Box.createVerticalGlue());

		setBorder(createBorder());
	}
	
	
	
	/**
	 * Unlike the layout panels, this method writes every key on each call, since a checkbox state
	 * cannot fail to parse.
	 */
	@Override
	public Properties getOptions() {
		Properties options = new Properties();
		
		options.setProperty(KP02.O_SIMPLIFY_FORMULA, simpl_formula.isSelected());
		options.setProperty(
				KP02.O_SIMPLIFY_INTERMEDIATE_NBW, 
				simpl_intermediate_nbw.isSelected());
		options.setProperty(KP02.O_SIMPLIFY_NBW, simpl_nbw.isSelected());
		options.setProperty(KP02.O_CONGRUENT, congruent.isSelected());
		
		return options;
	}
	
	
	@Override
	public void reset() {
		simpl_formula.setSelected(Preference.getDefaultAsBoolean(KP02.O_SIMPLIFY_FORMULA));
		simpl_intermediate_nbw.setSelected(Preference.getDefaultAsBoolean(KP02.O_SIMPLIFY_INTERMEDIATE_NBW));
		simpl_nbw.setSelected(Preference.getDefaultAsBoolean(KP02.O_SIMPLIFY_NBW));
		congruent.setSelected(Preference.getDefaultAsBoolean(KP02.O_CONGRUENT));
	}

}
