/*
 * Lets the user choose how formulas are printed through four pairs of radio buttons, each pair in
 * its own ButtonGroup so at most one of the two is selected. The constructor selects a button by
 * comparing the current Preference value for its LTL key. getOptions turns the selected button
 * back into a value in a new Properties, and reset reapplies the Preference defaults. Three pairs
 * encode their choice as the integer 0 or 1, while the dual-operator pair uses the string form of
 * a DualMode constant.
 */
package org.pelrenex.goal.gui.pref;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.logic.ltl.DualMode;
import org.pelrenex.goal.core.logic.ltl.LTL;

public class QPTLOptionsPanel extends OptionsPanel<Properties>{
	
	private static final long serialVersionUID = -6446101649359395109L;
	
	/**
	 * The first button of each pair stands for 0 (or DualMode.URST for dual_1), the second for 1
	 * (or DualMode.UWSB for dual_2).
	 */
	private final JRadioButton temporal_symbol = new JRadioButton("(), <>, [], (-), (~), <->, [-]");
	private final JRadioButton temporal_letter = new JRadioButton("X, F, G, Y, Z, O, H");
	
	private final JRadioButton conjunction_logic = new JRadioButton("/\\, \\/");
	private final JRadioButton conjunction_c = new JRadioButton("&&, ||");
	
	private final JRadioButton implication_1 = new JRadioButton("-->, <-->");
	private final JRadioButton implication_2 = new JRadioButton("->, <->");
	
	private final JRadioButton dual_1 = new JRadioButton("U \u2194 R, S \u2194 T");
	private final JRadioButton dual_2 = new JRadioButton("U \u2194 W, S \u2194 B");

	public QPTLOptionsPanel(){
		
		this.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		this.setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
		this.add(new JLabel("Output format for temporal operators*:"));
		
		Box box = Box.createHorizontalBox();
		box.setAlignmentX(0f);
		// Each pair gets its own group, created anew further down, so choosing in one row never
		// deselects a button in another row.
		ButtonGroup bg = new ButtonGroup();
		bg.add(temporal_symbol);
		bg.add(temporal_letter);
		// No button starts selected, so a stored value other than 0 or 1 leaves both unselected,
		// and getOptions then records 1 because only the first button maps to 0.
		temporal_symbol.setSelected(Preference.getPreferenceAsInteger(LTL.O_TEMPORAL_OPERATOR_OUTPUT_FORMAT) == 0);
		temporal_letter.setSelected(Preference.getPreferenceAsInteger(LTL.O_TEMPORAL_OPERATOR_OUTPUT_FORMAT) == 1);
		box.add(temporal_symbol);
		box.add(createHorizontalStrut(padding));
		box.add(temporal_letter);
		this.add(box);
		
		// Struts of the same padding separate each label-and-row group from the next.
		this.add(Box.createVerticalStrut(padding));
		
		this.add(new JLabel("Output format for conjunctions and disjunctions*:"));
		box = Box.createHorizontalBox();
		box.setAlignmentX(0f);
		bg = new ButtonGroup();
		bg.add(conjunction_logic);
		box.add(createHorizontalStrut(padding));
		bg.add(conjunction_c);
		conjunction_logic.setSelected(Preference.getPreferenceAsInteger(LTL.O_CONJUNCTION_DISJUNCTION_OUTPUT_FORMAT) == 0);
		conjunction_c.setSelected(Preference.getPreferenceAsInteger(LTL.O_CONJUNCTION_DISJUNCTION_OUTPUT_FORMAT) == 1);
		box.add(conjunction_logic);
		box.add(conjunction_c);
		this.add(box);
		
		this.add(Box.createVerticalStrut(padding));
		
		this.add(new JLabel("Output format for implications and bi-implications*:"));
		box = Box.createHorizontalBox();
		box.setAlignmentX(0f);
		bg = new ButtonGroup();
		bg.add(implication_1);
		box.add(createHorizontalStrut(padding));
		bg.add(implication_2);
		implication_1.setSelected(Preference.getPreferenceAsInteger(LTL.O_IMPLICATION_OUTPUT_FORMAT) == 0);
		implication_2.setSelected(Preference.getPreferenceAsInteger(LTL.O_IMPLICATION_OUTPUT_FORMAT) == 1);
		box.add(implication_1);
		box.add(implication_2);
		this.add(box);
		
		this.add(Box.createVerticalStrut(padding));
		
		this.add(new JLabel("Dual temporal operators:"));
		box = Box.createHorizontalBox();
		box.setAlignmentX(0f);
		bg = new ButtonGroup();
		bg.add(dual_1);
		box.add(createHorizontalStrut(padding));
		bg.add(dual_2);
		// The match is on DualMode.toString(); if the stored string equals neither constant,
		// neither button is selected and getOptions writes UWSB.
		dual_1.setSelected(Preference.getPreference(LTL.O_DUAL_MODE).equals(DualMode.URST.toString()));
		dual_2.setSelected(Preference.getPreference(LTL.O_DUAL_MODE).equals(DualMode.UWSB.toString()));
		box.add(dual_1);
		box.add(dual_2);
		this.add(box);
		
		this.add(Box.createVerticalStrut(padding));
		this.add(new JLabel("*: Restart of GOAL is required."));
		
		this.add(Box.createVerticalGlue());
	}

	@Override
	public Properties getOptions() {
		Properties options = new Properties();
		// Only the first button of each pair is tested, so the value is 0 when it is selected and
		// 1 otherwise, including when neither button is selected.
		options.setProperty(LTL.O_TEMPORAL_OPERATOR_OUTPUT_FORMAT, temporal_symbol.isSelected() ? 0 : 1);
		options.setProperty(LTL.O_CONJUNCTION_DISJUNCTION_OUTPUT_FORMAT, conjunction_logic.isSelected() ? 0 : 1);
		options.setProperty(LTL.O_IMPLICATION_OUTPUT_FORMAT, implication_1.isSelected() ? 0 : 1);
		options.setProperty(LTL.O_DUAL_MODE, dual_1.isSelected() ? DualMode.URST.toString() : DualMode.UWSB.toString());
		return options;
	}
	
	/**
	 * Reselects each pair using the same comparisons as the constructor, but against the
	 * Preference defaults instead of the current values.
	 */
	@Override
	public void reset(){
		temporal_symbol.setSelected(Preference.getDefaultAsInteger(LTL.O_TEMPORAL_OPERATOR_OUTPUT_FORMAT) == 0);
		temporal_letter.setSelected(Preference.getDefaultAsInteger(LTL.O_TEMPORAL_OPERATOR_OUTPUT_FORMAT) == 1);
		
		conjunction_logic.setSelected(Preference.getDefaultAsInteger(LTL.O_CONJUNCTION_DISJUNCTION_OUTPUT_FORMAT) == 0);
		conjunction_c.setSelected(Preference.getDefaultAsInteger(LTL.O_CONJUNCTION_DISJUNCTION_OUTPUT_FORMAT) == 1);
		
		implication_1.setSelected(Preference.getDefaultAsInteger(LTL.O_IMPLICATION_OUTPUT_FORMAT) == 0);
		implication_2.setSelected(Preference.getDefaultAsInteger(LTL.O_IMPLICATION_OUTPUT_FORMAT) == 1);
		
		dual_1.setSelected(Preference.getDefault(LTL.O_DUAL_MODE).equals(DualMode.URST.toString()));
		dual_2.setSelected(Preference.getDefault(LTL.O_DUAL_MODE).equals(DualMode.UWSB.toString()));
	}
	
}
