/*
 * Builds a preferences panel for the circle layout. It has two text fields for the diameter ratio
 * and base and a check box for placing states in random order, each filled from the stored
 * CircleLayout preference. Notes under the controls give the diameter as state size times ratio
 * plus base. getOptions turns the field text into numbers, and reset puts the default strings
 * back.
 */
package org.pelrenex.goal.gui.pref;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.layout.CircleLayout;

public class CircleLayoutOptionsPanel extends OptionsPanel<Properties> {
	private static final long serialVersionUID = -863066632091393731L;

	/**
	 * Holds raw text that is checked only when getOptions parses it.
	 */
	private final JTextField diameter_ratio = new JTextField(Preference
			.getPreference(CircleLayout.CircleLayoutDiameterRatioKey), 10);

	private final JTextField diameter_base = new JTextField(Preference
			.getPreference(CircleLayout.CircleLayoutDiameterBaseKey), 10);
	
	private final JCheckBox random = new JCheckBox("Place states in a random order");

	public CircleLayoutOptionsPanel() {

		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
		
		Box box = Box.createHorizontalBox();
		box.setAlignmentX(Component.LEFT_ALIGNMENT);
		box.add(new JLabel("Diameter ratio:"));
		box.add(Box.createHorizontalGlue());
		// Gives the field a fixed maximum size so the horizontal box does not stretch it across
		// the whole row.
		diameter_ratio.setMaximumSize(new Dimension(width, height));
		box.add(diameter_ratio);
		add(box);
		add(Box.createVerticalStrut(padding));
		
		box = new Box(BoxLayout.X_AXIS);
		box.setAlignmentX(Component.LEFT_ALIGNMENT);
		box.add(new JLabel("Diameter base:"));
		box.add(Box.createHorizontalGlue());
		diameter_base.setMaximumSize(new Dimension(width, height));
		box.add(diameter_base);
		add(box);
		add(Box.createVerticalStrut(padding));
		
		box = Box.createHorizontalBox();
		box.setAlignmentX(Component.LEFT_ALIGNMENT);
		// The check box is filled here rather than in its field initializer, unlike the two text
		// fields.
		random.setSelected(Preference.getPreferenceAsBoolean(CircleLayout.CircleLayoutRandomOrderKey));
		box.add(random);
		add(box);
		add(Box.createVerticalStrut(padding));
		
		add(new JLabel("Note:"));
		add(new JLabel("1. The diameter will be: (state size * ratio) + base."));
		add(new JLabel("2. If you want a fixed diameter, set ratio to 0."));
	
		add(Box.createVerticalGlue());

	}
	
	@Override
	public Properties getOptions() {
		Properties options = new Properties();

		try {
			// A negative number is stored as its absolute value, e.g. "-1.5" becomes 1.5. Text
			// that does not parse as a double leaves this key out of the result, so the caller
			// gets no value for it instead of an error.
			Double d = Double.parseDouble(this.diameter_ratio.getText());
			d = Math.abs(d.doubleValue());
			options.setProperty(CircleLayout.CircleLayoutDiameterRatioKey, d.doubleValue());
		} catch (NumberFormatException e) {
			// ignore
		}

		try {
			Double d = Double.parseDouble(this.diameter_base.getText());
			d = Math.abs(d.doubleValue());
			options.setProperty(CircleLayout.CircleLayoutDiameterBaseKey, d.doubleValue());
		} catch (NumberFormatException e) {
			// ignore
		}
		// The random-order flag is always written, unlike the two numbers, which can be skipped.
		options.setProperty(CircleLayout.CircleLayoutRandomOrderKey, this.random.isSelected());
		return options;
	}
	
	@Override
	public void reset() {
		// The default strings are put in unparsed, so getOptions applies the same parsing and sign
		// rule to them.
		this.diameter_ratio.setText(Preference.getDefault(CircleLayout.CircleLayoutDiameterRatioKey));
		this.diameter_base.setText(Preference.getDefault(CircleLayout.CircleLayoutDiameterBaseKey));
		this.random.setSelected(Preference.getDefaultAsBoolean(CircleLayout.CircleLayoutRandomOrderKey));
	}

	
}
