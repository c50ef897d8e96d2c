/*
 * Builds a preferences page of general application options laid out top to bottom: six check
 * boxes, a processor-count chooser and two font buttons. Each widget starts from the current
 * stored preference. getOptions copies the widget states into a new Properties object under their
 * preference keys. reset puts every widget back to its default without saving anything. The font
 * buttons keep their chosen font as button text, so that text is both what the user sees and what
 * getOptions writes out.
 */
package org.pelrenex.goal.gui.pref;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.pelrenex.goal.core.Properties;

/**
 * General (various) options as a panel.
 */
public class GeneralOptionsPanel extends OptionsPanel<Properties>{

	private static final long serialVersionUID=9132568625987348363L;

	/**
	 * Starts checked or unchecked from the stored value; getOptions writes it back under
	 * RememberLastWindowLocation, the same key reset reads its default from.
	 */
	private final JCheckBox remember_window_location_box=new JCheckBox(
			"Remember the location of last window", Preference.getRememberLastWindowLocation());


	private final JCheckBox startup_box=new JCheckBox(
			"Display the welcome dialog at startup", Preference.isStartupDialog());

	/**
	 * Close a window when its last tab is closed (except the last window).
	 */
	private final JCheckBox close_on_empty=new JCheckBox(
			"Close a window (excluding the last one) when closing the last tab in it", 
			Preference.getPreferenceAsBoolean("CloseOnEmptyTab"));
	
	private final JCheckBox floatable_toolbar_box=new JCheckBox(
			"Floatable toolbars", Preference.getPreferenceAsBoolean("FloatableToolbar"));	
	
	private final JCheckBox native_file_dialog_box=new JCheckBox(
			"Use native file dialog for file open", Preference.getPreferenceAsBoolean("NativeFileDialog"));
	
	private final JCheckBox use_external_browser=new JCheckBox(
			"Use external browsers to open the help page", Preference.getPreferenceAsBoolean("UseExternalBrowser"));
				
	/**
	 * Assigned in the constructor rather than inline, because its item list depends on the
	 * machine's processor count.
	 */
	private final JComboBox<Integer> processors_box;
	
	public GeneralOptionsPanel(){
		
		this.setName("General");
		this.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		// PAGE_AXIS stacks the children vertically; each child is given LEFT_ALIGNMENT so they
		// share one left edge instead of being centred against each other.
		this.setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
		
		this.remember_window_location_box.setAlignmentX(Component.LEFT_ALIGNMENT);
		this.add(this.remember_window_location_box);
		
		
		this.startup_box.setAlignmentX(Component.LEFT_ALIGNMENT);
		this.add(this.startup_box);
		
		this.close_on_empty.setAlignmentX(Component.LEFT_ALIGNMENT);
		this.add(this.close_on_empty);
		
		this.floatable_toolbar_box.setAlignmentX(Component.LEFT_ALIGNMENT);
		this.add(this.floatable_toolbar_box);
		
		this.native_file_dialog_box.setAlignmentX(Component.LEFT_ALIGNMENT);
		this.add(this.native_file_dialog_box);
		
		this.use_external_browser.setAlignmentX(Component.LEFT_ALIGNMENT);
		this.add(this.use_external_browser);
	
		// Lists the counts 1 through the number of available processors; on a four-processor
		// machine values becomes {1, 2, 3, 4}. availableProcessors is at least 1, so the list is
		// never empty and getOptions always finds a selected item.
		int max=Runtime.getRuntime().availableProcessors();
		Integer[] values=new Integer[max];
		for(int i=0; i<max; i++){
			values[i]=i+1;
		}
		
		this.processors_box=new JComboBox<Integer>(values);
		// Selection matches by equals, so a stored count outside 1..max leaves the first item, 1,
		// selected.
		this.processors_box.setSelectedItem(Preference.getNumberOfProcessors());
		// Fixing both preferred and maximum size stops the horizontal box from stretching the
		// combo box across the row.
		this.processors_box.setPreferredSize(new Dimension(60, 25));
		this.processors_box.setMaximumSize(new Dimension(60, 25));
		
		Box box=new Box(BoxLayout.X_AXIS);
		box.setAlignmentX(Component.LEFT_ALIGNMENT);
		box.add(new JLabel("Number of processors allocated to GOAL"));
		box.add(createHorizontalStrut(padding));
		box.add(this.processors_box);
		// The glue takes the row's spare width, keeping the label and chooser pressed to the left.
		box.add(Box.createHorizontalGlue());
		this.add(box);
		

		
		this.add(Box.createVerticalStrut(padding));
		
		JLabel label=new JLabel("System Font: (default is "
				+Preference.getDefault("SystemFont")+")");
		// Field initializers run before the constructor body wherever they appear in the class, so
		// this button already exists here.
		this.system_font_button.addActionListener(new ActionListener(){
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// Opens the font dialog over this panel's window, starting from the font described
				// by the button text, then stores the result back as text; getOptions later saves
				// that text as SystemFont.
				Font font=FontDialog.show(
						SwingUtilities.getWindowAncestor(GeneralOptionsPanel.this),
						Preference.toFont(GeneralOptionsPanel.this.system_font_button.getText()));
				GeneralOptionsPanel.this.system_font_button.setText(Preference.fromFont(font));
			}
			
		});
		box=new Box(BoxLayout.X_AXIS);
		box.setAlignmentX(Component.LEFT_ALIGNMENT);
		box.add(label);
		box.add(Box.createHorizontalGlue());
		box.add(this.system_font_button);
		this.add(box);
		
		this.add(Box.createVerticalStrut(padding));

		label=new JLabel("Drawing Font: (default is "
				+Preference.getDefault("DrawingFont")+")");
		// Same round trip as the system font button, for the DrawingFont setting.
		this.drawing_font_button.addActionListener(new ActionListener(){
			
			@Override
			public void actionPerformed(ActionEvent e) {
				Font font=FontDialog.show(
						SwingUtilities.getWindowAncestor(GeneralOptionsPanel.this),
						Preference.toFont(GeneralOptionsPanel.this.drawing_font_button.getText()));
				GeneralOptionsPanel.this.drawing_font_button.setText(Preference.fromFont(font));
			}
			
		});
		box=new Box(BoxLayout.X_AXIS);
		box.setAlignmentX(Component.LEFT_ALIGNMENT);
		box.add(label);
		box.add(Box.createHorizontalGlue());
		box.add(this.drawing_font_button);
		this.add(box);
		
		// Vertical glue absorbs leftover height so the rows stay packed at the top.
		this.add(Box.createVerticalGlue());
	}
	
	/**
	 * Declared after the constructor but initialized before it runs; the button text holds the
	 * current font setting.
	 */
	private JButton system_font_button=new JButton(Preference.getPreference("SystemFont"));
	private JButton drawing_font_button=new JButton(Preference.getPreference("DrawingFont"));
	
	
	/**
	 * Builds a fresh Properties from the current widget states on each call, so it reflects
	 * unsaved edits and any earlier reset.
	 */
	@Override
	public Properties getOptions(){
		Properties options=new Properties();
		options.setProperty("RememberLastWindowLocation", 
				this.remember_window_location_box.isSelected());
		options.setProperty("StartupDialog", 
				this.startup_box.isSelected());
		options.setProperty("CloseOnEmptyTab",
				this.close_on_empty.isSelected());
		options.setProperty("FloatableToolbar", 
				this.floatable_toolbar_box.isSelected());
		options.setProperty("NativeFileDialog", 
				this.native_file_dialog_box.isSelected());
		options.setProperty("UseExternalBrowser", 
				this.use_external_browser.isSelected());
		options.setProperty("SystemFont", 
				this.system_font_button.getText());
		options.setProperty("DrawingFont",
				this.drawing_font_button.getText());
		// Stored as the string form of the chosen Integer, for example "4".
		options.setProperty("NumberOfProcessors", 
				this.processors_box.getSelectedItem().toString());
		return options;
	}
	
	/**
	 * Only changes widget state to the defaults; a following getOptions call returns those
	 * defaults.
	 */
	@Override
	public void reset(){
		this.remember_window_location_box.setSelected(
				Preference.getDefaultAsBoolean("RememberLastWindowLocation"));
		this.startup_box.setSelected(Preference.getDefaultAsBoolean(
				"StartupDialog"));
		this.close_on_empty.setSelected(Preference.getDefaultAsBoolean(
				"CloseOnEmptyTab"));
		this.floatable_toolbar_box.setSelected(Preference.getDefaultAsBoolean(
				"FloatableToolbar"));
		this.native_file_dialog_box.setSelected(Preference.getDefaultAsBoolean(
				"NativeFileDialog"));
		this.use_external_browser.setSelected(Preference.getDefaultAsBoolean(
				"UseExternalBrowser"));
		this.processors_box.setSelectedItem(Preference.getDefaultAsInteger(
				"NumberOfProcessors"));
		this.system_font_button.setText(Preference.getDefault("SystemFont"));
		this.drawing_font_button.setText(Preference.getDefault("DrawingFont"));
	}
	
}
