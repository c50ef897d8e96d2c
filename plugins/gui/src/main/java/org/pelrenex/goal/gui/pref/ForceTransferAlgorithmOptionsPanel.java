/*
 * Builds the options panel for the force transfer layout. One check box chooses the left-most
 * state as the seed, and a text field holds the minimal gap between states. Both start from stored
 * preferences. getOptions reports them in a new Properties object, and reset shows the defaults.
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
import org.pelrenex.goal.core.layout.ForceTransferAlgorithm;

public class ForceTransferAlgorithmOptionsPanel extends OptionsPanel<Properties>{

	private static final long serialVersionUID = -8796391171346625115L;
	
	private final JCheckBox leftmost = new JCheckBox(
			"Use the left-most state as the seed", 
			Preference.getPreferenceAsBoolean(
					ForceTransferAlgorithm.FTALeftMostSeedNodeKey));
	
	
	/**
	 * Starts with the stored gap text.
	 */
	private final JTextField gap = new JTextField(
			Preference.getPreference(ForceTransferAlgorithm.FTAGapKey), 10);
	
	
	public ForceTransferAlgorithmOptionsPanel(){		
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
		
		Box box;
		
		// left-most seed state
		box = Box.createHorizontalBox();
		box.setAlignmentX(0.0f);
		box.add(leftmost);
		add(box);
		add(Box.createVerticalStrut(padding));
		
		//gap
		box = new Box(BoxLayout.X_AXIS);
		box.setAlignmentX(0.0f);
		box.add(new JLabel("Minimal gap between two states"));
		box.add(Box.createHorizontalGlue());
		gap.setMaximumSize(new Dimension(width, height));
		box.add(gap);
		add(box);
		add(Box.createVerticalStrut(padding));
		
		add(Box.createVerticalGlue());
	}
	
	
	
	@Override
	public Properties getOptions(){
		Properties options = new Properties();
		
		// The seed flag is written on every call.
		options.setProperty(ForceTransferAlgorithm.FTALeftMostSeedNodeKey, 
				leftmost.isSelected());
		
		try{
			// For example, "-8" is stored as 8.0. Text that is not a number leaves the gap key
			// unset.
			Double d = Double.parseDouble(gap.getText());
			d = Math.abs(d);
			options.setProperty(ForceTransferAlgorithm.FTAGapKey, d.doubleValue());
		} catch(NumberFormatException e){}

		
		return options;
	}

	
	@Override
	public void reset(){
		// Only the widgets change; Preference is not written.
		leftmost.setSelected(Preference.getDefaultAsBoolean(
				ForceTransferAlgorithm.FTALeftMostSeedNodeKey));
		
		gap.setText(Preference.getDefault(ForceTransferAlgorithm.FTAGapKey));
	}

	
}
