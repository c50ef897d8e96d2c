/*
 * Builds a Swing preferences page for drawing automata and for the defaults of new ones, and turns
 * the widget state into a Properties object. Field initializers and the constructor load the saved
 * values from Preference into combo boxes, check boxes, radio groups, a slider and nine color
 * swatches. reset loads Preference defaults into the same widgets instead. Each swatch is a JLabel
 * showing a 40x20 BufferedImage that updateColorImage fills from a matching Color field, and
 * clicking a swatch opens a color chooser that replaces both. The two Modify buttons open a
 * PropertyNamesSelector and keep the chosen names as comma-separated label text, which getOptions
 * stores under the same keys it was loaded from.
 */
package org.pelrenex.goal.gui.pref;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextField;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.util.Colors;
import org.pelrenex.goal.core.util.Strings;
import org.pelrenex.goal.gui.PropertyNamesSelector;
import org.pelrenex.goal.gui.UIUtil;
import org.pelrenex.goal.gui.Window;

/**
 * The panel is its own MouseListener for the color swatches and its own ActionListener for the two
 * Modify buttons. Both handlers therefore tell their sources apart by comparing the event source
 * with the fields.
 */
public class AutomatonOptionsPanel extends OptionsPanel<Properties> implements MouseListener, ActionListener {
	private static final long serialVersionUID = 9132568625987348363L;
	
	/**
	 * Combo box entry that stands for a user-typed prefix. While it is selected, the real prefix
	 * lives in state_prefix_label, and getOptions swaps that text in.
	 */
	private String CUSTOM_STATE_PREFIX = "Custom..";

	/**
	 *  Options
	 */
	private JComboBox<String> state_prefix_box = new JComboBox<String>(new String[] { "s", "q", "l", CUSTOM_STATE_PREFIX });
	/**
	 * Its text is set only when a custom prefix is loaded or entered, and nothing clears it.
	 * getOptions reads it only while the custom entry is selected.
	 */
	private JLabel state_prefix_label = new JLabel();
	/**
	 * Radius choices run from 10 to 30 in steps of one. The combo box is built from an array, so
	 * it starts on 10, and setSelectedItem with a value outside the list keeps the current entry.
	 */
	private JComboBox<Integer> state_radius_box = new JComboBox<Integer>(new Integer[] { 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30 });
	private JComboBox<String> initial_style_box = new JComboBox<String>(new String[] { "Triangle", "Arrow" });
	private JComboBox<String> accepting_style_box = new JComboBox<String>(new String[] { "Accepting State Color and Double Circles", "Accepting State Color", "Double Circles" });	

	/**
	 * These check boxes, the grid size field and the slider take their starting values from the
	 * saved preferences in the field initializers, which run before the constructor body.
	 */
	private JCheckBox snap_box = new JCheckBox("Snap states to a grid", Preference.getPreferenceAsBoolean("SnapToGrid"));
	private JCheckBox grid_box = new JCheckBox("Display gridlines", Preference.getPreferenceAsBoolean("DisplayGridlines"));
	private JCheckBox dots_box = new JCheckBox("Draw gridlines as dots", Preference.getPreferenceAsBoolean("GridlinesDots"));
	private JTextField grid_size_field = new JTextField(Preference.getPreference("GridlinesSize"), 10);
	/**
	 * The slider runs from 0 to 100 as a percentage of the stored fraction. A saved 0.35 becomes
	 * 35, and because the cast truncates, 0.359 also becomes 35.
	 */
	private JSlider grid_transparency_slider = new JSlider(JSlider.HORIZONTAL, 0, 100, (int)(Preference.getPreferenceAsDouble("GridlinesTransparency") * 100));
	private JCheckBox guide_box = new JCheckBox("Display guidelines when dragging a state", Preference.getPreferenceAsBoolean("DisplayGuidelines"));
	
	/**
	 * Four mutually exclusive choices for the text drawn on a state. The constructor groups them
	 * and maps them to the Preference.OnState constants.
	 */
	private JRadioButton on_state_custom = new JRadioButton("Custom Name");
	private JRadioButton on_state_initial_id = new JRadioButton("Initial + ID");
	private JRadioButton on_state_id = new JRadioButton("ID");
	private JRadioButton on_state_none = new JRadioButton("None");
	
	/**
	 * Holds the comma-separated property names shown below states. actionPerformed both parses and
	 * rewrites this text, and getOptions saves it unchanged.
	 */
	private JLabel state_properties_label = new JLabel(Preference.getPreference("BelowState"));
	private JButton state_properties_button = new JButton("Modify..");
	private JLabel transition_properties_label = new JLabel(Preference.getPreference("AboveTransition"));
	private JButton transition_properties_button = new JButton("Modify..");
	
	/**
	 * The alphabet-type pair and the label-position pair each get their own ButtonGroup in the
	 * constructor. Their captions are the enum strings that getOptions writes back.
	 */
	private JRadioButton propositional = new JRadioButton(AlphabetType.PROPOSITIONAL.toString());
	private JRadioButton classical = new JRadioButton(AlphabetType.CLASSICAL.toString());
	private JRadioButton on_state = new JRadioButton(Position.OnState.toString());
	private JRadioButton on_transition = new JRadioButton(Position.OnTransition.toString());
	
	private JCheckBox overlap_box = new JCheckBox("Allow overlaps of transition labels (take effect after the next transition simplification)", Preference
			.getPreferenceAsBoolean("TransitionSimplificationAllowOverlap"));

	/**
	 * Each color option is a triple: the Color field that getOptions saves, a 40x20 image painted
	 * with it, and the clickable label that shows the image. If a Color field is null,
	 * updateColorImage leaves its image unpainted.
	 */
	private Color background_color = Colors.fromString(Preference.getPreference("BackgroundColor"));
	private BufferedImage background_color_image = new BufferedImage(40, 20, BufferedImage.TYPE_3BYTE_BGR);
	private JLabel background_label = new JLabel(new ImageIcon(background_color_image));

	private Color text_color = Colors.fromString(Preference.getPreference("DefaultTextColor"));
	private BufferedImage text_color_image = new BufferedImage(40, 20, BufferedImage.TYPE_3BYTE_BGR);
	private JLabel text_label = new JLabel(new ImageIcon(text_color_image));

	private Color line_color = Colors.fromString(Preference.getPreference("DefaultLineColor"));
	private BufferedImage line_color_image = new BufferedImage(40, 20, BufferedImage.TYPE_3BYTE_BGR);
	private JLabel line_label = new JLabel(new ImageIcon(line_color_image));

	private Color state_color = Colors.fromString(Preference.getPreference("DefaultStateColor"));
	private BufferedImage state_color_image = new BufferedImage(40, 20, BufferedImage.TYPE_3BYTE_BGR);
	private JLabel state_label = new JLabel(new ImageIcon(state_color_image));

	private Color accepting_state_color = Colors.fromString(Preference.getPreference("AcceptingColor"));
	private BufferedImage accepting_state_color_image = new BufferedImage(40, 20, BufferedImage.TYPE_3BYTE_BGR);
	private JLabel accepting_state_label = new JLabel(new ImageIcon(accepting_state_color_image));

	private Color selected_color = Colors.fromString(Preference.getPreference("SelectedColor"));
	private BufferedImage selected_color_image = new BufferedImage(40, 20, BufferedImage.TYPE_3BYTE_BGR);
	private JLabel selected_label = new JLabel(new ImageIcon(selected_color_image));

	private Color highlight_color = Colors.fromString(Preference.getPreference("HighlightColor"));
	private BufferedImage highlight_color_image = new BufferedImage(40, 20, BufferedImage.TYPE_3BYTE_BGR);
	private JLabel highlight_label = new JLabel(new ImageIcon(highlight_color_image));

	private Color gridlines_color = Colors.fromString(Preference.getPreference("GridlinesColor"));
	private BufferedImage gridlines_color_image = new BufferedImage(40, 20, BufferedImage.TYPE_3BYTE_BGR);
	private JLabel gridlines_label = new JLabel(new ImageIcon(gridlines_color_image));

	private Color guidelines_color = Colors.fromString(Preference.getPreference("GuidelinesColor"));
	private BufferedImage guidelines_color_image = new BufferedImage(40, 20, BufferedImage.TYPE_3BYTE_BGR);
	private JLabel guidelines_label = new JLabel(new ImageIcon(guidelines_color_image));
	
	private JCheckBox remove_unused_props = new JCheckBox("Remove unused propositions from the alphabet", Preference.getPreferenceAsBoolean("RemoveUnusedPropositions"));

	/**
	 * Lays the page out top to bottom with a PAGE_AXIS BoxLayout. Each row is a left-aligned
	 * horizontal Box, and rows are separated by vertical struts of padding. All listeners are
	 * attached here, so the panel works as soon as it is constructed.
	 */
	public AutomatonOptionsPanel() {
		this.setName("Automaton");

		this.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		this.setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
		Box box;

		/**
		 * State Prefix.
		 */
		box = new Box(BoxLayout.X_AXIS);
		box.setAlignmentX(Component.LEFT_ALIGNMENT);
		box.add(new JLabel("State Name's Initial Character:"));
		box.add(createHorizontalStrut(padding));
		String state_prefix = Preference.getStatePrefix();
		// Clearing the selection first makes the -1 test below meaningful. setSelectedItem on a
		// non-editable combo box ignores an item that is not in its list, so a saved prefix such
		// as "x" leaves the index at -1 and is treated as custom.
		state_prefix_box.setSelectedIndex(-1);
		state_prefix_box.setSelectedItem(state_prefix);
		if (state_prefix_box.getSelectedIndex() == -1) {
			// The item listener is attached only further down, so selecting the custom entry here
			// does not open the input dialog.
			state_prefix_box.setSelectedItem(CUSTOM_STATE_PREFIX);
			state_prefix_label.setText(state_prefix);
		}
		state_prefix_box.setMaximumSize(new Dimension(80, height));
		state_prefix_box.addItemListener(new ItemListener() {
			// Item that was selected before the current change. JComboBox fires DESELECTED for the
			// old item before SELECTED for the new one, so this is already set when the SELECTED
			// branch runs.
			private Object previous;

			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.DESELECTED) {
					previous = e.getItem();
				}
				if (e.getStateChange() == ItemEvent.SELECTED) {
					if (state_prefix_box.getSelectedItem().equals(CUSTOM_STATE_PREFIX)) {
						// Choosing the custom entry asks for the prefix immediately.
						String prefix = JOptionPane.showInputDialog(AutomatonOptionsPanel.this, "Please enter the custom state prefix.");
						if (prefix != null && !prefix.isEmpty()) {
							state_prefix_label.setText(prefix);
						} else {
							// Cancel or empty input reselects the previous item. That fires new
							// item events, but the previous item is not the custom entry, so no
							// second dialog opens.
							state_prefix_box.setSelectedItem(previous);
						}
					}
				}
			}
		});
		box.add(state_prefix_box);
		box.add(Box.createHorizontalStrut(10));
		box.add(state_prefix_label);
		box.add(Box.createHorizontalGlue());
		this.add(box);

		this.add(Box.createVerticalStrut(padding));

		/**
		 * State Radius.
		 */
		box = new Box(BoxLayout.X_AXIS);
		box.setAlignmentX(Component.LEFT_ALIGNMENT);
		box.add(new JLabel("State Radius (default value is 18):"));
		box.add(createHorizontalStrut(padding));
		// Preset from the saved radius. A value outside 10 to 30 leaves the box on its first
		// entry.
		state_radius_box.setSelectedItem(Preference.getStateRadius());
		state_radius_box.setMaximumSize(new Dimension(80, height));
		box.add(state_radius_box);
		box.add(Box.createHorizontalGlue());
		this.add(box);

		this.add(Box.createVerticalStrut(padding));

		/**
		 * Initial Indicator Style
		 */
		{
			box = new Box(BoxLayout.X_AXIS);
			box.setAlignmentX(Component.LEFT_ALIGNMENT);
			box.add(new JLabel("Initial indicator:"));
			box.add(createHorizontalStrut(padding));
			// A saved style that matches neither "Triangle" nor "Arrow" leaves the first entry
			// selected.
			initial_style_box.setSelectedItem(Preference.getPreference("InitialIndicatorStyle"));
			initial_style_box.setMaximumSize(new Dimension(80, height));
			box.add(initial_style_box);
			box.add(Box.createHorizontalGlue());
			this.add(box);
		}

		this.add(Box.createVerticalStrut(padding));

		/**
		 * Display of accepting states
		 */
		{

			JLabel label = new JLabel("Display Style of Accepting States:");
			label.setAlignmentX(Component.LEFT_ALIGNMENT);
			accepting_style_box.setSelectedItem(Preference.getAcceptingStateStyle());
			// Uses the shared width instead of 80 because the accepting-style captions are long.
			accepting_style_box.setMaximumSize(new Dimension(width, height));
			accepting_style_box.setAlignmentX(Component.LEFT_ALIGNMENT);
			this.add(label);
			this.add(accepting_style_box);
		}

		this.add(Box.createVerticalStrut(padding));

		/**
		 * Gridlines & Guidelines
		 */
		{
			Box helplines = new Box(BoxLayout.Y_AXIS);
			helplines.setBorder(BorderFactory.createTitledBorder("Gridlines / Guidelines"));

			helplines.add(snap_box);
			helplines.add(grid_box);
			helplines.add(dots_box);
			grid_size_field.setMaximumSize(new Dimension(width, height));

			box = new Box(BoxLayout.X_AXIS);
			box.setAlignmentX(Component.LEFT_ALIGNMENT);
			box.add(new JLabel("Block size of the grid:"));
			box.add(Box.createHorizontalGlue());
			box.add(grid_size_field);

			helplines.add(box);

			grid_transparency_slider.setExtent(20);
			// Minor ticks every 10 and labelled major ticks every 50 mark the 0, 50 and 100
			// percent points.
			grid_transparency_slider.setMinorTickSpacing(10);
			grid_transparency_slider.setMajorTickSpacing(50);
			grid_transparency_slider.setPaintTicks(true);
			grid_transparency_slider.setPaintLabels(true);
			grid_transparency_slider.setAlignmentY(Component.TOP_ALIGNMENT);

			box = new Box(BoxLayout.X_AXIS);
			box.setAlignmentX(Component.LEFT_ALIGNMENT);
			box.add(new JLabel("Gridlines transparency:"));
			box.add(Box.createHorizontalGlue());
			box.add(grid_transparency_slider);

			helplines.add(box);

			helplines.add(Box.createVerticalStrut(padding));
			helplines.add(guide_box);

			this.add(helplines);
		}

		this.add(Box.createVerticalStrut(padding));

		/**
		 * On State Property
		 */
		{
			ButtonGroup group = new ButtonGroup();
			group.add(on_state_custom);
			group.add(on_state_initial_id);
			group.add(on_state_id);
			group.add(on_state_none);

			// The saved int code is compared with the four Preference constants. If it matches
			// none, no button starts selected, and getOptions then reports OnStateNone.
			int i = Preference.getPreferenceAsInteger("OnStateProperty");

			on_state_custom.setToolTipText(UIUtil.wrapTooltip("The user-defined name is displayed. If a state has no user-defined name, its ID following an initial character will be displayed."));
			on_state_initial_id.setToolTipText(UIUtil.wrapTooltip("Display an initial character followed by the state ID."));
			on_state_id.setToolTipText(UIUtil.wrapTooltip("Display only state ID."));
			on_state_none.setToolTipText(UIUtil.wrapTooltip("Do not display the state name."));

			on_state_custom.setSelected(i == Preference.OnStateCustomName);
			on_state_initial_id.setSelected(i == Preference.OnStateInitialID);
			on_state_id.setSelected(i == Preference.OnStateID);
			on_state_none.setSelected(i == Preference.OnStateNone);

			box = new Box(BoxLayout.X_AXIS);
			box.setAlignmentX(Component.LEFT_ALIGNMENT);
			box.add(new JLabel("State name:"));
			box.add(Box.createHorizontalGlue());
			box.add(on_state_custom);
			box.add(on_state_initial_id);
			box.add(on_state_id);
			box.add(on_state_none);

			this.add(box);
		}

		this.add(Box.createVerticalStrut(padding));

		/**
		 * Default state properties.
		 */
		{
			// actionPerformed tells this button and the transition one apart by event source.
			state_properties_button.addActionListener(this);
			this.add(new JLabel("Default state properties displayed:"));
			box = new Box(BoxLayout.X_AXIS);
			box.setAlignmentX(Component.LEFT_ALIGNMENT);
			box.add(Box.createHorizontalStrut(padding));
			box.add(state_properties_label);
			box.add(Box.createHorizontalGlue());
			box.add(state_properties_button);
			this.add(box);
		}

		this.add(Box.createVerticalStrut(padding));

		/**
		 * Default transition properties.
		 */
		{
			transition_properties_button.addActionListener(this);
			this.add(new JLabel("Default transition properties displayed:"));
			box = new Box(BoxLayout.X_AXIS);
			box.setAlignmentX(Component.LEFT_ALIGNMENT);
			box.add(Box.createHorizontalStrut(padding));
			box.add(transition_properties_label);
			box.add(Box.createHorizontalGlue());
			box.add(transition_properties_button);
			this.add(box);
		}

		this.add(Box.createVerticalStrut(padding));

		/**
		 * Default Alphabet Type
		 */
		{
			box = new Box(BoxLayout.X_AXIS);
			box.setAlignmentX(Component.LEFT_ALIGNMENT);
			box.add(new JLabel("Default alphabet type of new automata and games:"));
			box.add(Box.createHorizontalGlue());

			ButtonGroup bg = new ButtonGroup();
			// If the saved type equals neither constant, neither button starts selected, and
			// getOptions then saves CLASSICAL.
			AlphabetType type = AlphabetType.fromString(Preference.getPreference("AutomatonDefaultAlphabetType"));

			propositional.setSelected(type == AlphabetType.PROPOSITIONAL);
			bg.add(propositional);
			box.add(propositional);

			box.add(Box.createHorizontalStrut(padding));
			classical.setSelected(type == AlphabetType.CLASSICAL);
			bg.add(classical);
			box.add(classical);

			this.add(box);
		}

		this.add(Box.createVerticalStrut(padding));

		/**
		 * Default Label Position
		 */
		{
			box = new Box(BoxLayout.X_AXIS);
			box.setAlignmentX(Component.LEFT_ALIGNMENT);
			box.add(new JLabel("Default label position of new automata and games:"));
			box.add(Box.createHorizontalGlue());

			ButtonGroup bg = new ButtonGroup();
			// Same pattern as the alphabet type: a position matching neither constant leaves both
			// buttons clear, and getOptions then saves OnTransition.
			Position position = Position.fromString(Preference.getPreference("AutomatonDefaultLabelPosition"));

			on_state.setSelected(position == Position.OnState);
			bg.add(on_state);
			box.add(on_state);

			box.add(Box.createHorizontalStrut(padding));

			on_transition.setSelected(position == Position.OnTransition);
			bg.add(on_transition);

			box.add(on_transition);

			this.add(box);
		}

		this.add(Box.createVerticalStrut(padding));

		this.add(overlap_box);

		this.add(Box.createVerticalStrut(padding));

		/**
		 * Default Colors
		 */
		JPanel panel = new JPanel();
		// Color rows live in their own titled sub-panel and each repeats one pattern. It paints
		// the swatch from its Color field, registers this panel as the swatch's mouse listener,
		// and pushes the swatch right with glue.
		panel.setBorder(BorderFactory.createTitledBorder("Colors"));
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setAlignmentX(Component.LEFT_ALIGNMENT);
		this.add(panel);

		box = createXBox();
		box.add(new JLabel("Background color:"));
		// Paints the swatch once at construction; without this the label would show the image's
		// blank starting pixels.
		updateColorImage(background_color, background_color_image);
		background_label.addMouseListener(this);
		box.add(Box.createHorizontalGlue());
		box.add(background_label);

		panel.add(box);

		panel.add(Box.createVerticalStrut(padding));

		box = createXBox();
		box.add(new JLabel("Text color:"));
		updateColorImage(text_color, text_color_image);
		text_label.addMouseListener(this);
		box.add(Box.createHorizontalGlue());
		box.add(text_label);

		panel.add(box);

		panel.add(Box.createVerticalStrut(padding));

		box = createXBox();
		box.add(new JLabel("Line color:"));
		updateColorImage(line_color, line_color_image);
		line_label.addMouseListener(this);
		box.add(Box.createHorizontalGlue());
		box.add(line_label);

		panel.add(box);

		panel.add(Box.createVerticalStrut(padding));

		box = createXBox();
		box.add(new JLabel("State color:"));
		updateColorImage(state_color, state_color_image);
		state_label.addMouseListener(this);
		box.add(Box.createHorizontalGlue());
		box.add(state_label);

		panel.add(box);

		panel.add(Box.createVerticalStrut(padding));

		box = createXBox();
		box.add(new JLabel("Color of accepting states and transitions:"));
		updateColorImage(accepting_state_color, accepting_state_color_image);
		accepting_state_label.addMouseListener(this);
		box.add(Box.createHorizontalGlue());
		box.add(accepting_state_label);

		panel.add(box);

		panel.add(Box.createVerticalStrut(padding));

		box = createXBox();
		box.add(new JLabel("Color of selected objects:"));
		updateColorImage(selected_color, selected_color_image);
		selected_label.addMouseListener(this);
		box.add(Box.createHorizontalGlue());
		box.add(selected_label);

		panel.add(box);

		panel.add(Box.createVerticalStrut(padding));

		box = createXBox();
		box.add(new JLabel("Color of highlighted objects:"));
		updateColorImage(highlight_color, highlight_color_image);
		highlight_label.addMouseListener(this);
		box.add(Box.createHorizontalGlue());
		box.add(highlight_label);

		panel.add(box);

		panel.add(Box.createVerticalStrut(padding));

		box = createXBox();
		box.add(new JLabel("Color of gridlines:"));
		updateColorImage(gridlines_color, gridlines_color_image);
		gridlines_label.addMouseListener(this);
		box.add(Box.createHorizontalGlue());
		box.add(gridlines_label);

		panel.add(box);

		panel.add(Box.createVerticalStrut(padding));

		box = createXBox();
		box.add(new JLabel("Color of guidelines:"));
		updateColorImage(guidelines_color, guidelines_color_image);
		guidelines_label.addMouseListener(this);
		box.add(Box.createHorizontalGlue());
		box.add(guidelines_label);

		panel.add(box);

		// Added to the page itself, so it appears below the colors panel rather than inside it.
		this.add(remove_unused_props);

		// Vertical glue takes the spare height so the rows stay packed at the top.
		this.add(Box.createVerticalGlue());
	}

	/**
	 * Fills the whole image with one color in place. The label's ImageIcon wraps this same image,
	 * so changing pixels does not notify Swing; the repaint call is what makes the new color
	 * visible. A null color returns early and keeps the previous pixels.
	 */
	private void updateColorImage(Color color, BufferedImage image) {
		if (color == null) {
			return;
		}

		Graphics graphics = image.getGraphics();
		graphics.setColor(color);
		graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
		// A Graphics obtained from getGraphics has to be disposed to release its resources.
		graphics.dispose();

		repaint();
	}

	/**
	 * Builds a fresh Properties from the current widgets and color fields without reading
	 * Preference. Edits not yet applied and values loaded by reset both show up in the result.
	 */
	@Override
	public Properties getOptions() {
		Properties options = new Properties();

		String state_prefix = state_prefix_box.getSelectedItem().toString();
		// The custom entry is only a placeholder; the real prefix is the label text, for example a
		// user-typed "p".
		if (state_prefix.equals(CUSTOM_STATE_PREFIX)) {
			state_prefix = state_prefix_label.getText();
		}
		options.setProperty("StatePrefix", state_prefix);
		options.setProperty("StateRadius", state_radius_box.getSelectedItem().toString());
		options.setProperty("BackgroundColor", Colors.toString(background_color));
		options.setProperty("DefaultTextColor", Colors.toString(text_color));
		options.setProperty("DefaultLineColor", Colors.toString(line_color));
		options.setProperty("DefaultStateColor", Colors.toString(state_color));
		options.setProperty("AcceptingColor", Colors.toString(accepting_state_color));
		options.setProperty("SelectedColor", Colors.toString(selected_color));
		options.setProperty("HighlightColor", Colors.toString(highlight_color));
		options.setProperty("GridlinesColor", Colors.toString(gridlines_color));
		options.setProperty("GuidelinesColor", Colors.toString(guidelines_color));
		options.setProperty("InitialIndicatorStyle", initial_style_box.getSelectedItem().toString());
		options.setProperty("AcceptingStateStyle", accepting_style_box.getSelectedItem().toString());
		options.setProperty("SnapToGrid", snap_box.isSelected());
		options.setProperty("DisplayGridlines", grid_box.isSelected());
		options.setProperty("GridlinesDots", dots_box.isSelected());

		// A grid size that is not an integer, such as "12.5" or an empty field, throws and is
		// skipped. The result then has no GridlinesSize entry at all.
		try {
			Integer size = Integer.valueOf(grid_size_field.getText());
			options.setProperty("GridlinesSize", size.intValue());
		} catch (NumberFormatException ex) {

		}

		// Converts the percentage back to a fraction: slider value 35 gives 0.35F.
		options.setProperty("GridlinesTransparency", grid_transparency_slider.getValue() / 100.0F);
		options.setProperty("DisplayGuidelines", guide_box.isSelected());

		// Takes the first selected button in a fixed order and falls back to OnStateNone when none
		// is selected.
		int i = on_state_custom.isSelected() ? Preference.OnStateCustomName : on_state_initial_id.isSelected() ? Preference.OnStateInitialID : on_state_id.isSelected() ? Preference.OnStateID : Preference.OnStateNone;
		options.setProperty("OnStateProperty", i);
		options.setProperty("BelowState", state_properties_label.getText());
		options.setProperty("AboveTransition", transition_properties_label.getText());

		// Only propositional is tested, so any other state, including neither button selected,
		// yields CLASSICAL. The label position below works the same way, with OnTransition as the
		// fallback.
		AlphabetType type = propositional.isSelected() ? AlphabetType.PROPOSITIONAL : AlphabetType.CLASSICAL;
		options.setProperty("AutomatonDefaultAlphabetType", type.toString());
		Position position = on_state.isSelected() ? Position.OnState : Position.OnTransition;
		options.setProperty("AutomatonDefaultLabelPosition", position.toString());

		options.setProperty("RemoveUnusedPropositions", remove_unused_props.isSelected());

		options.setProperty("TransitionSimplificationAllowOverlap", overlap_box.isSelected());

		return options;
	}

	/**
	 * Loads Preference defaults into the same widgets and color fields that the constructor filled
	 * from the saved preferences. It changes only this panel's state; the values leave the panel
	 * through getOptions.
	 */
	@Override
	public void reset() {
		// The item listener is attached by now, but it prompts only when the custom entry becomes
		// selected, so moving to a listed default opens no dialog.
		state_prefix_box.setSelectedItem(Preference.getDefault("StatePrefix"));
		state_radius_box.setSelectedItem(Preference.getDefaultAsInteger("StateRadius"));

		background_color = Colors.fromString(Preference.getDefault("BackgroundColor"));
		updateColorImage(background_color, background_color_image);

		text_color = Colors.fromString(Preference.getDefault("DefaultTextColor"));
		updateColorImage(text_color, text_color_image);

		line_color = Colors.fromString(Preference.getDefault("DefaultLineColor"));
		updateColorImage(line_color, line_color_image);

		state_color = Colors.fromString(Preference.getDefault("DefaultStateColor"));
		updateColorImage(state_color, state_color_image);

		accepting_state_color = Colors.fromString(Preference.getDefault("AcceptingColor"));
		updateColorImage(accepting_state_color, accepting_state_color_image);

		selected_color = Colors.fromString(Preference.getDefault("SelectedColor"));
		updateColorImage(selected_color, selected_color_image);

		highlight_color = Colors.fromString(Preference.getDefault("HighlightColor"));
		updateColorImage(highlight_color, highlight_color_image);

		gridlines_color = Colors.fromString(Preference.getDefault("GridlinesColor"));
		updateColorImage(gridlines_color, gridlines_color_image);

		guidelines_color = Colors.fromString(Preference.getDefault("GuidelinesColor"));
		updateColorImage(guidelines_color, guidelines_color_image);

		initial_style_box.setSelectedItem(Preference.getDefault("InitialIndicatorStyle"));
		accepting_style_box.setSelectedItem(Preference.getDefault("AcceptingStateStyle"));

		snap_box.setSelected(Preference.getDefaultAsBoolean("SnapToGrid"));
		grid_size_field.setText(Preference.getDefault("GridlinesSize"));
		grid_box.setSelected(Preference.getDefaultAsBoolean("DisplayGridlines"));
		dots_box.setSelected(Preference.getDefaultAsBoolean("GridlinesDots"));
		// The default is stored as a fraction string: "0.5" parses to 0.5 and becomes slider value
		// 50.
		grid_transparency_slider.setValue((int) (Double.parseDouble(Preference.getDefault("GridlinesTransparency")) * 100));
		guide_box.setSelected(Preference.getDefaultAsBoolean("DisplayGuidelines"));

		// Uses the same int-to-button mapping as the constructor, so a default matching no
		// constant clears all four buttons.
		int i = Preference.getDefaultAsInteger("OnStateProperty");
		on_state_custom.setSelected(i == Preference.OnStateCustomName);
		on_state_initial_id.setSelected(i == Preference.OnStateInitialID);
		on_state_id.setSelected(i == Preference.OnStateID);
		on_state_none.setSelected(i == Preference.OnStateNone);

		state_properties_label.setText(Preference.getDefault("BelowState"));
		transition_properties_label.setText(Preference.getDefault("AboveTransition"));

		AlphabetType type = AlphabetType.fromString(Preference.getDefault("AutomatonDefaultAlphabetType"));
		propositional.setSelected(type == AlphabetType.PROPOSITIONAL);
		classical.setSelected(type == AlphabetType.CLASSICAL);
		Position position = Position.fromString(Preference.getDefault("AutomatonDefaultLabelPosition"));

		on_state.setSelected(position == Position.OnState);
		on_transition.setSelected(position == Position.OnTransition);

		remove_unused_props.setSelected(Preference.getDefaultAsBoolean("RemoveUnusedPropositions"));
	}

	/**
	 * Maps the clicked swatch to its current color and image, opens JColorChooser seeded with that
	 * color, writes the choice back to the matching field, and repaints the swatch. Only the nine
	 * swatch labels register this listener, so the source is always one of them.
	 */
	@Override
	public void mouseClicked(MouseEvent e) {
		Color color = null;
		BufferedImage image = null;

		Object src = e.getSource();

		if (src == background_label) {
			color = background_color;
			image = background_color_image;
		} else if (src == text_label) {
			color = text_color;
			image = text_color_image;
		} else if (src == line_label) {
			color = line_color;
			image = line_color_image;
		} else if (src == state_label) {
			color = state_color;
			image = state_color_image;
		} else if (src == accepting_state_label) {
			color = accepting_state_color;
			image = accepting_state_color_image;
		} else if (src == selected_label) {
			color = selected_color;
			image = selected_color_image;
		} else if (src == highlight_label) {
			color = highlight_color;
			image = highlight_color_image;
		} else if (src == gridlines_label) {
			color = gridlines_color;
			image = gridlines_color_image;
		} else if (src == guidelines_label) {
			color = guidelines_color;
			image = guidelines_color_image;
		}

		// The modal dialog blocks until it closes. Its result replaces only the local variable;
		// the field is updated below.
		color = JColorChooser.showDialog(this, "Choose a color", color);
		// the dialog was cancelled; keep the current color
		if (color == null) {
			return;
		}

		// A second identity chain is needed because assigning the local variable does not change
		// the field it was read from.
		if (src == background_label) {
			background_color = color;
		} else if (src == text_label) {
			text_color = color;
		} else if (src == line_label) {
			line_color = color;
		} else if (src == state_label) {
			state_color = color;
		} else if (src == accepting_state_label) {
			accepting_state_color = color;
		} else if (src == selected_label) {
			selected_color = color;
		} else if (src == highlight_label) {
			highlight_color = color;
		} else if (src == gridlines_label) {
			gridlines_color = color;
		} else if (src == guidelines_label) {
			guidelines_color = color;
		}

		// image still refers to the swatch picked in the first chain, so the matching swatch gets
		// the new color.
		updateColorImage(color, image);
	}

	/**
	 * Only clicks matter; the other MouseListener callbacks are left empty.
	 */
	@Override
	public void mouseEntered(MouseEvent e) {

	}

	@Override
	public void mouseExited(MouseEvent e) {

	}

	@Override
	public void mousePressed(MouseEvent e) {

	}

	@Override
	public void mouseReleased(MouseEvent e) {

	}

	/**
	 * Both branches follow the same steps, for state or transition property names. Each parses the
	 * label's comma list, builds the list of available names, shows the selector, and on OK writes
	 * the selection back.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == state_properties_button) {

			// A throwaway State with ID 0 is created only to ask which property names are built
			// in.
			Collection<String> builtin = new State(0).getBuiltinPropertyNames();
			List<String> selected = new ArrayList<String>();

			// Splitting on commas and trimming undoes the ", " join used when the label is
			// written: "a, b" gives a and b.
			for (String name : state_properties_label.getText().split(",")) {
				selected.add(name.trim());
			}

			List<String> available = new ArrayList<String>();

			available.addAll(builtin);
			available.addAll(Arrays.asList(Preference.getUserPropertyNames()));

			// removeAll drops every occurrence of a selected name, including a name listed both as
			// built-in and as user-defined.
			available.removeAll(selected);

			PropertyNamesSelector selector = new PropertyNamesSelector(Window.getActiveWindow(), builtin.toArray(new String[0]), available.toArray(new String[0]), selected
					.toArray(new String[0]));

			selector.setVisible(true);

			// Any result other than OK leaves the label text unchanged.
			if (selector.getAction() == JOptionPane.OK_OPTION) {
				state_properties_label.setText(Strings.concat(selector.getSelectedValues(), ", "));
			}
		} else if (e.getSource() == transition_properties_button) {
			// A Transition with ID 0 and null arguments is created only to read its built-in
			// property names; the rest mirrors the state branch.
			Collection<String> builtin = new Transition(0, null, null).getBuiltinPropertyNames();
			List<String> selected = new ArrayList<String>();

			for (String name : transition_properties_label.getText().split(",")) {
				selected.add(name.trim());
			}

			List<String> available = new ArrayList<String>();

			available.addAll(builtin);
			available.addAll(Arrays.asList(Preference.getUserPropertyNames()));

			available.removeAll(selected);

			PropertyNamesSelector selector = new PropertyNamesSelector(Window.getActiveWindow(), builtin.toArray(new String[0]), available.toArray(new String[0]), selected
					.toArray(new String[0]));

			selector.setVisible(true);

			if (selector.getAction() == JOptionPane.OK_OPTION) {
				transition_properties_label.setText(Strings.concat(selector.getSelectedValues(), ", "));
			}
		}
	}
}
