/*
 * Provides a Swing panel where the user sets the parameters for generating a random QPTL formula.
 * Its widgets start from the stored preferences, reset() loads the defaults into them, and
 * getOptions() parses and checks every widget into a new Properties object, throwing on the first
 * bad entry. Most keys come from RandomLTL; only the quantifier count uses a RandomQPTL key. The
 * layout is a vertical stack of label, glue and field rows, with the three weight fields grouped
 * in a titled sub-box.
 */
package org.pelrenex.goal.gui.pref;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.logic.ltl.RandomLTL;
import org.pelrenex.goal.core.logic.qptl.RandomQPTL;

public class RandomQPTLFormulaOptionsPanel extends OptionsPanel<Properties> {
	
	private static final long serialVersionUID = -1437781286763154745L;
	
	/**
	 * Caps the preferred growth of each text field, since a BoxLayout row would otherwise stretch
	 * a field across the remaining width.
	 */
	private static final int width = 50;
	private static final int height = 25;
	
	private JTextField 
			length = new JTextField(Preference.getPreference(RandomLTL.O_LENGTH), 6),
			props = new JTextField(Preference.getPreference(RandomLTL.O_PROPOSITION_SIZE), 6),
			quantifiers = new JTextField(Preference.getPreference(RandomQPTL.O_QUANTIFIERS), 6),
			wb = new JTextField(Preference.getPreference(RandomLTL.O_WEIGHT_BOOLEAN), 6),
			wf = new JTextField(Preference.getPreference(RandomLTL.O_WEIGHT_FUTURE), 6),
			wp = new JTextField(Preference.getPreference(RandomLTL.O_WEIGHT_PAST), 6);
	
	/**
	 * Offers every Policy constant; the constructor then selects the one named by the stored
	 * preference.
	 */
	private JComboBox<RandomLTL.Policy> policy = new JComboBox<RandomLTL.Policy>(RandomLTL.Policy.values());
	
	private JCheckBox
			of = new JCheckBox("The outmost operator must be a future operator.", Preference.getPreferenceAsBoolean(RandomLTL.O_OUTMOST_FUTURE)),
			mcp = new JCheckBox("The formula must contain at least one past operator.", Preference.getPreferenceAsBoolean(RandomLTL.O_MUST_CONTAIN_PAST));
	
	public RandomQPTLFormulaOptionsPanel() {
		length.setMaximumSize(new Dimension(width, height));
		props.setMaximumSize(new Dimension(width, height));
		quantifiers.setMaximumSize(new Dimension(width, height));
		wb.setMaximumSize(new Dimension(width, height));
		wf.setMaximumSize(new Dimension(width, height));
		wp.setMaximumSize(new Dimension(width, height));
		
		// Enum.valueOf throws IllegalArgumentException if the stored string names no Policy
		// constant, so a bad preference makes construction fail.
		policy.setSelectedItem(RandomLTL.Policy.valueOf(Preference.getPreference(RandomLTL.O_POLICY)));
		
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		Box box = new Box(BoxLayout.X_AXIS);
		box.add(new JLabel("Formula length:"));
		// The glue takes up the free space, pushing each field to the right edge so the fields
		// line up in one column.
		box.add(Box.createHorizontalGlue());
		box.add(length);
		// Every direct child of this Y_AXIS panel gets the same left alignment, because BoxLayout
		// offsets children whose X alignments differ.
		box.setAlignmentX(LEFT_ALIGNMENT);
		add(box);
		
		box = new Box(BoxLayout.X_AXIS);
		box.add(new JLabel("Number of propositions:"));
		box.add(Box.createHorizontalGlue());
		box.add(props);
		box.setAlignmentX(LEFT_ALIGNMENT);
		add(box);
		
		box = new Box(BoxLayout.X_AXIS);
		box.add(new JLabel("Number of quantified propositions:"));
		box.add(Box.createHorizontalGlue());
		box.add(quantifiers);
		box.setAlignmentX(LEFT_ALIGNMENT);
		add(box);
		
		box = new Box(BoxLayout.X_AXIS);
		box.add(new JLabel("Policy of the occurrance of propositions:"));
		box.add(Box.createHorizontalGlue());
		box.add(policy);
		box.setAlignmentX(LEFT_ALIGNMENT);
		add(box);
		
		Box weights = new Box(BoxLayout.Y_AXIS);
		weights.setBorder(BorderFactory.createTitledBorder("Weights"));
		
		box = new Box(BoxLayout.X_AXIS);
		box.add(new JLabel("Boolean operators"));
		box.add(Box.createHorizontalGlue());
		box.add(wb);
		weights.add(box);
		
		box = new Box(BoxLayout.X_AXIS);
		box.add(new JLabel("Future operators"));
		box.add(Box.createHorizontalGlue());
		box.add(wf);
		weights.add(box);
		
		box = new Box(BoxLayout.X_AXIS);
		box.add(new JLabel("Past operators"));
		box.add(Box.createHorizontalGlue());
		box.add(wp);
		weights.add(box);
		
		weights.setAlignmentX(LEFT_ALIGNMENT);
		add(weights);
		
		of.setAlignmentX(LEFT_ALIGNMENT);
		add(of);
		
		mcp.setAlignmentX(LEFT_ALIGNMENT);
		add(mcp);
	}

	@Override
	public void reset() {
		// Changes only the widgets to the default values; nothing is stored until the caller reads
		// getOptions().
		length.setText(Preference.getDefault(RandomLTL.O_LENGTH));
		props.setText(Preference.getDefault(RandomLTL.O_PROPOSITION_SIZE));
		quantifiers.setText(Preference.getDefault(RandomQPTL.O_QUANTIFIERS));
		policy.setSelectedItem(RandomLTL.Policy.valueOf(Preference.getDefault(RandomLTL.O_POLICY)));
		
		wb.setText(Preference.getDefault(RandomLTL.O_WEIGHT_BOOLEAN));
		wf.setText(Preference.getDefault(RandomLTL.O_WEIGHT_FUTURE));
		wp.setText(Preference.getDefault(RandomLTL.O_WEIGHT_PAST));
		
		of.setSelected(Preference.getDefaultAsBoolean(RandomLTL.O_OUTMOST_FUTURE));
		mcp.setSelected(Preference.getDefaultAsBoolean(RandomLTL.O_MUST_CONTAIN_PAST));
	}

	@Override
	public Properties getOptions() {
		// Fields are checked in display order and the first failure throws, so the caller never
		// gets a partly filled Properties.
		Properties options = new Properties();
		
		int i = 0;
		
		try {
			// Integer.valueOf accepts only a plain optional sign and digits, so " 5" or "2.0"
			// fails here and is rethrown with a message naming the field.
			i = Integer.valueOf(length.getText());
		} catch(NumberFormatException e) {
			throw new NumberFormatException("The formula length " + length.getText() + " is not a valid integer.");
		}
		
		// Length must be at least 1; an input of 0 or -3 is rejected after parsing succeeds.
		if(i <= 0) {
			throw new IllegalArgumentException("The formula length must be a positive integer.");
		}
		options.setProperty(RandomLTL.O_LENGTH, i);
		
		i = 0;
		try {
			i = Integer.valueOf(props.getText());
		} catch(NumberFormatException e) {
			throw new NumberFormatException("The proposition size " + props.getText() + " is not a valid integer.");
		}
		
		if(i <= 0) {
			throw new IllegalArgumentException("The number of propositions must be a positive integer.");
		}
		options.setProperty(RandomLTL.O_PROPOSITION_SIZE, i);
		// Keeps the proposition count so the quantifier count can be bounded by it.
		int psize = i;
		
		i = 0;
		try {
			i = Integer.valueOf(quantifiers.getText());
		} catch(NumberFormatException e) {
			throw new NumberFormatException("The number of quantified propositions " + quantifiers.getText() + " is not a valid integer.");
		}
		
		// With 3 propositions, a value of 4 fails here, while 0 through 3 pass; unlike length and
		// propositions, zero quantifiers are allowed.
		if(i > psize) {
			throw new IllegalArgumentException("The number of quantified propositions is more than the number of available propositions.");
		}
		if(i < 0) {
			throw new IllegalArgumentException("The number of quantified propositions cannot be negative.");
		}
		options.setProperty(RandomQPTL.O_QUANTIFIERS, i);
		
		// The policy is stored as its string form, whereas the numeric options are stored as ints.
		options.setProperty(RandomLTL.O_POLICY, ((RandomLTL.Policy) policy.getSelectedItem()).toString());
		
		i = 0;
		try {
			i = Integer.valueOf(wb.getText());
		} catch(NumberFormatException e) {
			throw new NumberFormatException("The weight of boolean operators " + wb.getText() + " is not a valid integer.");
		}
		
		// Each weight may be zero but not negative, so a value of 0 is accepted.
		if(i < 0) {
			throw new IllegalArgumentException("The weight of boolean operators cannot be negative.");
		}
		options.setProperty(RandomLTL.O_WEIGHT_BOOLEAN, i);
		
		i = 0;
		try {
			i = Integer.valueOf(wf.getText());
		} catch(NumberFormatException e) {
			throw new NumberFormatException("The weight of future operators " + wf.getText() + " is not a valid integer.");
		}
		
		if(i < 0) {
			throw new IllegalArgumentException("The weight of future operators cannot be negative.");
		}
		options.setProperty(RandomLTL.O_WEIGHT_FUTURE, i);
		
		i = 0;
		try {
			i = Integer.valueOf(wp.getText());
		} catch(NumberFormatException e) {
			throw new NumberFormatException("The weight of past operators " + wp.getText() + " is not a valid integer.");
		}
		
		if(i < 0) {
			throw new IllegalArgumentException("The weight of past operators cannot be negative.");
		}
		options.setProperty(RandomLTL.O_WEIGHT_PAST, i);
		// The two checkbox states are stored as booleans with no checks, since any combination is
		// accepted.
		options.setProperty(RandomLTL.O_OUTMOST_FUTURE, of.isSelected());
		options.setProperty(RandomLTL.O_MUST_CONTAIN_PAST, mcp.isSelected());
		
		return options;
	}

}
