/*
 * Presents five check boxes for the QPTL-to-automaton translation settings, each initialized from
 * Preference.getPreferenceAsBoolean under its QPTL2BAOptions key. The constructor stacks them top
 * to bottom and enables or disables three of them based on the target automaton type and whether
 * the formula is future-only. getOptions copies every box's selection into a fresh QPTL2BAOptions,
 * and reset reselects each box from the Preference default for the same key.
 */
package org.pelrenex.goal.gui.pref;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;

import org.pelrenex.goal.core.aut.AutomatonType;
import org.pelrenex.goal.core.tran.qptl2ba.QPTL2BAOptions;

public class QPTL2BAOptionsPanel extends OptionsPanel<QPTL2BAOptions>{
	
	private static final long serialVersionUID = 3773588637094045084L;
	
	private final JCheckBox simpl_formula = 
			new JCheckBox("Simplify formula", Preference.getPreferenceAsBoolean(QPTL2BAOptions.O_SIMPLIFY_FORMULA));
	private final JCheckBox delegate = 
			new JCheckBox("Delegate the translation of un-quantified future formulae to the default translation algorithm",
					Preference.getPreferenceAsBoolean(QPTL2BAOptions.O_DELEGATE_TRANSLATION));
	private final JCheckBox min_past = 
			new JCheckBox("Minimize the automaton for past formulae", Preference.getPreferenceAsBoolean(QPTL2BAOptions.O_MINIMIZE_PAST_AUTOMATON));
	
	private final JCheckBox simpl_intermediate_nbw = 
			new JCheckBox("Simplify intermediate NBW", Preference.getPreferenceAsBoolean(QPTL2BAOptions.O_SIMPLIFY_INTERMEDIATE_NBW));
	private final JCheckBox simpl_nbw = 
			new JCheckBox("Simplify the final NBW", Preference.getPreferenceAsBoolean(QPTL2BAOptions.O_SIMPLIFY_NBW));
	
	/**
	 * Uses NBW as the target type.
	 */
	public QPTL2BAOptionsPanel(boolean future){
		this(AutomatonType.NBW, future);
	}

	public QPTL2BAOptionsPanel(AutomatonType type, boolean future) {
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		this.add(simpl_formula);
		this.add(delegate);
		this.add(min_past);
		
		this.add(simpl_intermediate_nbw);
		this.add(simpl_nbw);
		
		// With future false this box is always enabled; with future true it is enabled only when
		// the type is a subtype of DNFNTWACW.
		min_past.setEnabled(!future || type.isSubTypeOf(AutomatonType.DNFNTWACW));
		
		// Enabled only when future is true and the type is a subtype of DNFNABW or NBW, so for
		// example future=false disables it for any type.
		delegate.setEnabled(future && (type.isSubTypeOf(AutomatonType.DNFNABW) ||
		        type.isSubTypeOf(AutomatonType.NBW)));
		
		simpl_nbw.setEnabled(type.isSubTypeOf(AutomatonType.NBW));
		
		this.add(Box.createVerticalGlue());
		this.setBorder(createBorder());
	}
	
	/**
	 * A disabled box still reports its current selection here, so disabling a box does not change
	 * the value written for its key.
	 */
	@Override
	public QPTL2BAOptions getOptions(){
		QPTL2BAOptions options = new QPTL2BAOptions();
		options.setProperty(QPTL2BAOptions.O_SIMPLIFY_FORMULA, 
				simpl_formula.isSelected());
		options.setProperty(QPTL2BAOptions.O_DELEGATE_TRANSLATION, 
				delegate.isSelected());
		options.setProperty(QPTL2BAOptions.O_MINIMIZE_PAST_AUTOMATON, 
				min_past.isSelected());
		
		options.setProperty(QPTL2BAOptions.O_SIMPLIFY_INTERMEDIATE_NBW, 
				simpl_intermediate_nbw.isSelected());
		options.setProperty(QPTL2BAOptions.O_SIMPLIFY_NBW, 
				simpl_nbw.isSelected());
		
		return options;
	}
	
	/**
	 * Changes only the selections, leaving the enabled states set by the constructor as they are.
	 */
	@Override
	public void reset(){
		simpl_formula.setSelected(Preference.getDefaultAsBoolean(QPTL2BAOptions.O_SIMPLIFY_FORMULA));
		delegate.setSelected(Preference.getDefaultAsBoolean(QPTL2BAOptions.O_DELEGATE_TRANSLATION));
		min_past.setSelected(Preference.getDefaultAsBoolean(QPTL2BAOptions.O_MINIMIZE_PAST_AUTOMATON));
		
		simpl_intermediate_nbw.setSelected(Preference.getDefaultAsBoolean(QPTL2BAOptions.O_SIMPLIFY_INTERMEDIATE_NBW));
		simpl_nbw.setSelected(Preference.getDefaultAsBoolean(QPTL2BAOptions.O_SIMPLIFY_NBW));
	}

}
