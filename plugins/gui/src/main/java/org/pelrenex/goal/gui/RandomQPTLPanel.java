/*
 * Form for the settings of a random QPTL generator: formula length, number of propositions, the
 * proposition policy, three operator weights and two constraint checkboxes. getRandomQPTL parses
 * the fields, stores the parsed values in static fields and builds a configured QPTLRandom from
 * them. Those static fields also seed the initial text of the fields, so each new panel opens with
 * the numbers and policy last accepted by any panel in the process.
 */
package org.pelrenex.goal.gui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.pelrenex.goal.core.logic.util.LTLRandom;
import org.pelrenex.goal.core.logic.util.QPTLRandom;

public class RandomQPTLPanel extends JPanel {
	
	private static final long serialVersionUID = -1437781286763154745L;
	
	/**
	 * Maximum size for the numeric fields, so BoxLayout keeps them small instead of stretching
	 * them across the whole row.
	 */
	private final static int width = 50;
	private final static int height = 25;

	/**
	 * Static, so shared by all panels: the values last stored by getRandomQPTL become the defaults
	 * of the next panel created.
	 */
	private static int formula_length = 6;
	private static int prop_size = 2;
	private static LTLRandom.Policy policy = QPTLRandom.DEFAULT_POLICY;
	private static int weight_boolean = 1;
	private static int weight_future = 1;
	private static int weight_past = 1;
	private static boolean outmost_future = false;
	private static boolean must_contain_past = false;
	
	private JTextField formula_length_field = new JTextField(String.valueOf(formula_length), 6);
	private JTextField prop_size_field = new JTextField(String.valueOf(prop_size), 6);
	private JComboBox policy_box = new JComboBox(LTLRandom.Policy.values());
	private JTextField weight_boolean_field = new JTextField(String.valueOf(weight_boolean), 6);
	private JTextField weight_future_field = new JTextField(String.valueOf(weight_future), 6);
	private JTextField weight_past_field = new JTextField(String.valueOf(weight_past), 6);
	private JCheckBox outmost_future_box = new JCheckBox("The outmost operator must be a future operator.", outmost_future);
	private JCheckBox must_contain_past_box = new JCheckBox("The formula must contain at least one past operator.", must_contain_past);
	
	public RandomQPTLPanel() {
		
		formula_length_field.setMaximumSize(new Dimension(width, height));
		prop_size_field.setMaximumSize(new Dimension(width, height));
		weight_boolean_field.setMaximumSize(new Dimension(width, height));
		weight_future_field.setMaximumSize(new Dimension(width, height));
		weight_past_field.setMaximumSize(new Dimension(width, height));
		
		// Preselects the last stored policy; the combo lists every LTLRandom.Policy value.
		policy_box.setSelectedItem(policy);
		
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		
		Box box = new Box(BoxLayout.X_AXIS);
		box.add(new JLabel("Formula length:"));
		// The glue pushes each field to the right edge and keeps its label at the left.
		box.add(Box.createHorizontalGlue());
		box.add(formula_length_field);
		// Every row is left aligned, because a vertical BoxLayout lines children up by their X
		// alignment and mixed values would shift the rows against each other.
		box.setAlignmentX(Component.LEFT_ALIGNMENT);
		add(box);
		
		box = new Box(BoxLayout.X_AXIS);
		box.add(new JLabel("Number of propositions:"));
		box.add(Box.createHorizontalGlue());
		box.add(prop_size_field);
		box.setAlignmentX(Component.LEFT_ALIGNMENT);
		add(box);
		
		box = new Box(BoxLayout.X_AXIS);
		box.add(new JLabel("Policy of the occurrance of propositions:"));
		box.add(Box.createHorizontalGlue());
		box.add(policy_box);
		box.setAlignmentX(Component.LEFT_ALIGNMENT);
		add(box);
		
		Box weights = new Box(BoxLayout.Y_AXIS);
		weights.setBorder(BorderFactory.createTitledBorder("Weights"));
		
		box = new Box(BoxLayout.X_AXIS);
		box.add(new JLabel("Boolean operators"));
		box.add(Box.createHorizontalGlue());
		box.add(weight_boolean_field);
		weights.add(box);
		
		box = new Box(BoxLayout.X_AXIS);
		box.add(new JLabel("Future operators"));
		box.add(Box.createHorizontalGlue());
		box.add(weight_future_field);
		weights.add(box);
		
		box = new Box(BoxLayout.X_AXIS);
		box.add(new JLabel("Past operators"));
		box.add(Box.createHorizontalGlue());
		box.add(weight_past_field);
		weights.add(box);		
		
		weights.setAlignmentX(Component.LEFT_ALIGNMENT);
		add(weights);
		
		outmost_future_box.setAlignmentX(Component.LEFT_ALIGNMENT);
		add(outmost_future_box);
		
		must_contain_past_box.setAlignmentX(Component.LEFT_ALIGNMENT);
		add(must_contain_past_box);
		
	}
	
	/**
	 * Only integer syntax is checked, so text such as " 6" or an empty field fails while 0 or -2
	 * passes. Each static is assigned as soon as its field parses. If the weight of past operators
	 * fails, the length, proposition count, policy and first two weights are already stored. The
	 * rethrown message quotes the bad text for the dialog's error box.
	 */
	public QPTLRandom getRandomQPTL() throws NumberFormatException {
		
		QPTLRandom rand = new QPTLRandom();
		
		try {
			formula_length = Integer.valueOf(formula_length_field.getText());
		} catch(NumberFormatException e) {
			throw new NumberFormatException("The formula length " + formula_length_field.getText() + " is not a valid integer.");
		}

		try {
			prop_size = Integer.valueOf(prop_size_field.getText());
		} catch(NumberFormatException e) {
			throw new NumberFormatException("The proposition size " + prop_size_field.getText() + " is not a valid integer.");
		}
		
		policy = (LTLRandom.Policy)policy_box.getSelectedItem();
		
		try {
			weight_boolean = Integer.valueOf(weight_boolean_field.getText());
		} catch(NumberFormatException e) {
			throw new NumberFormatException("The weight of boolean operators " + weight_boolean_field.getText() + " is not a valid integer.");
		}
		
		try {
			weight_future = Integer.valueOf(weight_future_field.getText());
		} catch(NumberFormatException e) {
			throw new NumberFormatException("The weight of future operators " + weight_future_field.getText() + " is not a valid integer.");
		}
		
		try {
			weight_past = Integer.valueOf(weight_past_field.getText());
		} catch(NumberFormatException e) {
			throw new NumberFormatException("The weight of past operators " + weight_past_field.getText() + " is not a valid integer.");
		}
		
		rand.setFormulaLength(formula_length);
		rand.setPropositionSize(prop_size);
		rand.setPolicy(policy);
		rand.setWeight(weight_boolean, weight_future, weight_past);
		
		// The two constraints are read straight from the checkboxes and are not written to the
		// static fields, so a new panel starts them from those fields' initial values.
		rand.setOutmostFuture(outmost_future_box.isSelected());
		rand.setMustContainPast(must_contain_past_box.isSelected());
		
		return rand;
	}

}
