/*
 * Builds the options panel for the FR layout. It has a pair of exclusive radio buttons that choose
 * whether the desirable transition length follows the window size or the state size, and a text
 * field for the iteration limit. The widgets start from the current settings. getOptions copies
 * them into a new Properties object, and reset loads the defaults into the widgets. The iteration
 * count is passed on only if it parses as a positive integer.
 */
package org.pelrenex.goal.gui.pref;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.layout.FRLayout;

/**
 * Tunable parameters for the {@link FRLayout} algorithm.
 */
public class FRLayoutOptionsPanel extends OptionsPanel<Properties>{
	
	
	private static final long serialVersionUID = -1951164752244943960L;
	
	private final JRadioButton window = new JRadioButton("window size");
	private final JRadioButton state = new JRadioButton("state size");
	/**
	 * Starts from the stored preference; reset replaces the text with the default string.
	 */
	private final JTextField max_iter = new JTextField(
			Preference.getPreference(FRLayout.FRLayoutMaxIterationKey), 10);
	
	public FRLayoutOptionsPanel(){
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
		
		Box box;
		
		// desirable length of a transition
		box = Box.createHorizontalBox();
		box.setBorder(BorderFactory.createTitledBorder(
				"Desirable length of a transition is proportional to"));
		box.setAlignmentX(0.0f);
		box.add(window);
		box.add(state);
		
		// The group makes the buttons exclusive, and the if/else below always selects one of them.
		ButtonGroup bg = new ButtonGroup();
		bg.add(window);
		bg.add(state);
		
		// The initial choice comes from FRLayout's current setting, not from Preference.
		if(FRLayout.isLengthWithRespectToWindow()){
			window.setSelected(true);
		} else{
			state.setSelected(true);
		}
		
		box.add(Box.createHorizontalGlue());
		
		add(box);
		add(Box.createVerticalStrut(padding));
		
		
		//max iter
		box = new Box(BoxLayout.X_AXIS);
		box.setAlignmentX(0.0f);
		box.add(new JLabel("Number of iterations (integer):"));
		box.add(Box.createHorizontalGlue());
		// Capping the maximum size keeps the horizontal box from stretching the field.
		max_iter.setMaximumSize(new Dimension(width, height));
		max_iter.setToolTipText("The maximal number of iterations performed.");
		
		box.add(max_iter);
		add(box);
		
		add(Box.createVerticalStrut(padding));
		
		add(Box.createVerticalGlue());
	}
	

	@Override
	public Properties getOptions(){
		Properties options = new Properties();
		
		// Only the window button is read, so choosing "state size" stores false.
		options.setProperty(FRLayout.FRLayoutLengthWithRespectToWindowKey, 
				window.isSelected());
		
		// For example, "250" stores 250. Input such as "0", "-5", "abc" or an empty field leaves
		// the key out of the result.
		try{
			Integer i = Integer.parseInt(max_iter.getText());
			if(i > 0){
				options.setProperty(FRLayout.FRLayoutMaxIterationKey, i.intValue());
			}
		} catch(NumberFormatException e){}
		
		return options;
	}
	

	@Override
	public void reset(){
		// Only the widgets change here; nothing is written back to Preference.
		if(Preference.getDefaultAsBoolean(
				FRLayout.FRLayoutLengthWithRespectToWindowKey)){
			window.setSelected(true);
		} else{
			state.setSelected(true);
		}
		
		max_iter.setText(Preference.getDefault(
				FRLayout.FRLayoutMaxIterationKey));
	}
	

}
