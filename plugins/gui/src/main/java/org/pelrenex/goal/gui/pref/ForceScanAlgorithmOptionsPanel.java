/*
 * Builds the options panel for the force scan layout. Two check boxes set push-only force and
 * precomputing all forces, and a text field holds the minimal gap between states. All three start
 * from stored preferences. getOptions writes the widget values into a new Properties object, and
 * reset puts the defaults back into the widgets.
 */
package org.pelrenex.goal.gui.pref;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.layout.ForceScanAlgorithm;

public class ForceScanAlgorithmOptionsPanel extends OptionsPanel<Properties>{
	
	private static final long serialVersionUID = -6393140542654590017L;
	
	private final JCheckBox push = new JCheckBox("Allow push force only", 
			Preference.getPreferenceAsBoolean(
					ForceScanAlgorithm.FSAPushOnlyKey));
	
	private final JCheckBox precompute = new JCheckBox(
			"Precompute all forces between states", 
			Preference.getPreferenceAsBoolean(
					ForceScanAlgorithm.FSAPrecomputeForcesKey));
	
	/**
	 * Shows the stored gap; reset swaps in the default text.
	 */
	private final JTextField gap = new JTextField(
			Preference.getPreference(ForceScanAlgorithm.FSAGapKey), 10);
	
	
	
	public ForceScanAlgorithmOptionsPanel(){		
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
		
		Box box;
		
		// push force only
		box = Box.createHorizontalBox();
		box.setAlignmentX(0.0f);
		box.add(push);
		add(box);
		add(Box.createVerticalStrut(padding));
		
		box = Box.createHorizontalBox();
		box.setAlignmentX(0.0f);
		box.add(precompute);
		add(box);
		add(Box.createVerticalStrut(padding));
		
		
		//gap
		box = new Box(BoxLayout.X_AXIS);
		box.setAlignmentX(0.0f);
		box.add(new JLabel("Minimal gap between two states"));
		box.add(Box.createHorizontalGlue());
		// Caps the field so the glue, not the text field, takes up the extra width.
		gap.setMaximumSize(new Dimension(width, height));
		box.add(gap);
		add(box);
		add(Box.createVerticalStrut(padding));
		
		add(Box.createVerticalGlue());
	}
	
	
	
	@Override
	public Properties getOptions(){
		Properties options = new Properties();
		
		// Both flags are always written, whether or not they are checked.
		options.setProperty(ForceScanAlgorithm.FSAPushOnlyKey, 
				push.isSelected());
		options.setProperty(ForceScanAlgorithm.FSAPrecomputeForcesKey, 
				precompute.isSelected());
		
		try{
			// Any number that parses is stored as its absolute value, so "-15.5" becomes 15.5.
			// Text that does not parse leaves the gap key out of the result.
			Double d = Double.parseDouble(gap.getText());
			d = Math.abs(d);
			options.setProperty(ForceScanAlgorithm.FSAGapKey, d.doubleValue());
		} catch(NumberFormatException e){}
		
		return options;
	}

	
	@Override
	public void reset(){
		// Restores the defaults in the widgets only; the stored preferences stay as they are.
		push.setSelected(Preference.getDefaultAsBoolean(
				ForceScanAlgorithm.FSAPushOnlyKey));
		precompute.setSelected(Preference.getDefaultAsBoolean(
				ForceScanAlgorithm.FSAPrecomputeForcesKey));
		
		gap.setText(Preference.getDefault(ForceScanAlgorithm.FSAGapKey));
	}

}
