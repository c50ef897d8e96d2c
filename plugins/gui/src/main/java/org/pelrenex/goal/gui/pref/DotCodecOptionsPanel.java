/*
 * Edits the options of the DOT codec: layout direction, HTML handling, state size and radius,
 * label style, arrow head and five colors. Each control is seeded from the stored preference. The
 * constructor stacks one labelled row per setting, with glue pushing each control to the right
 * edge. getOptions reads the controls back into a new Properties under the same DotCodec keys, and
 * reset restores each control to its preference default.
 */
package org.pelrenex.goal.gui.pref;

import java.awt.Dimension;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.io.dot.DotCodec;
import org.pelrenex.goal.gui.URILabel;

public class DotCodecOptionsPanel extends OptionsPanel<Properties>{
	
	private static final long serialVersionUID = -1688175338175055012L;
	
	/**
	 * Only these two directions can be chosen. A stored value outside the list leaves the first
	 * entry selected, because an uneditable combo box ignores items it does not hold.
	 */
	private JComboBox<String> rankdir = new JComboBox<String>(
			new String[]{"LR", "TB"});
	private JCheckBox html = new JCheckBox("Enable HTML tags", 
			Preference.getPreferenceAsBoolean(DotCodec.O_HTML));
	private JCheckBox html_entities = new JCheckBox("Enable HTML entities",
			Preference.getPreferenceAsBoolean(DotCodec.O_HTML_ENTITIES));
	private JCheckBox fixed_size = new JCheckBox("Fixed state size", 
			Preference.getPreferenceAsBoolean(DotCodec.O_FIXED_SIZE));
	/**
	 * Kept as text and parsed only in getOptions, so any string can be typed here.
	 */
	private JTextField state_radius = new JTextField(
			Preference.getPreference(DotCodec.O_STATE_RADIUS), 10);
	private JCheckBox logical_formula = new JCheckBox(
			"Use logical formulae for transition labels",
			Preference.getPreferenceAsBoolean(DotCodec.O_LOGICAL_FORMULA_LABEL));
	
	/**
	 * Fixed list of arrow head names; as with rankdir, a stored name not in the list leaves the
	 * first entry, "box", selected.
	 */
	private JComboBox<String> arrow_head = new JComboBox<String>(
			new String[]{"box", "crow", "diamond", "dot", "ediamond",
					"empty", "halfopen", "inv", "invempty", "invdot",
					"invodot", "none", "normal", "obox", "odiamond",
					"odot", "open", "tee", "vee",});
	
	/**
	 * The color fields are free text and their contents go to the options as typed, with no
	 * checking.
	 */
	private JTextField bg_color = new JTextField(
			Preference.getPreference(DotCodec.O_BACKGROUND_COLOR), 10);
	
	private JTextField state_color = new JTextField(
			Preference.getPreference(DotCodec.O_STATE_COLOR), 10);
	
	private JTextField accepting_state_color = new JTextField(
			Preference.getPreference(DotCodec.O_ACCEPTING_STATE_COLOR), 10);
	
	private JTextField line_color = new JTextField(
			Preference.getPreference(DotCodec.O_LINE_COLOR), 10);
	
	private JTextField text_color = new JTextField(
			Preference.getPreference(DotCodec.O_TEXT_COLOR), 10);
	
	@SuppressWarnings("unchecked")
	public DotCodecOptionsPanel() {
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		
		setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
		
		Box box;
		
		box = Box.createHorizontalBox();
		box.setAlignmentX(LEFT_ALIGNMENT);
		box.add(new JLabel("Rankdir"));
		box.add(Box.createHorizontalGlue());
		box.add(rankdir);
		// Capping the maximum size with the inherited width and height keeps the combo from
		// stretching across the whole row of the horizontal box.
		rankdir.setMaximumSize(new Dimension(width, height));
		rankdir.setSelectedItem(Preference.getPreference(DotCodec.O_RANKDIR));
		add(box);
		add(Box.createVerticalStrut(10));
		
		add(html);
		add(html_entities);
		add(Box.createVerticalStrut(10));
		add(fixed_size);
		add(Box.createVerticalStrut(10));
		
		box = Box.createHorizontalBox();
		box.setAlignmentX(LEFT_ALIGNMENT);
		box.add(new JLabel("State radius (in inches)"));
		box.add(Box.createHorizontalGlue());
		state_radius.setMaximumSize(new Dimension(width, height));
		box.add(state_radius);
		add(box);
		add(Box.createVerticalStrut(10));
		
		add(logical_formula);
		add(Box.createVerticalStrut(10));
		
		box = Box.createHorizontalBox();
		box.setAlignmentX(LEFT_ALIGNMENT);
		box.add(new JLabel("Arrow head"));
		box.add(Box.createHorizontalGlue());
		arrow_head.setMaximumSize(new Dimension(width, height));
		arrow_head.setSelectedItem(Preference.getPreference(DotCodec.O_ARROW_HEAD));
		box.add(arrow_head);
		add(box);
		
		add(Box.createVerticalStrut(10));
		
		box = Box.createHorizontalBox();
		box.setAlignmentX(LEFT_ALIGNMENT);
		box.add(new JLabel("Background color"));
		box.add(Box.createHorizontalGlue());
		bg_color.setMaximumSize(new Dimension(width, height));
		box.add(bg_color);
		add(box);
		
		box = Box.createHorizontalBox();
		box.setAlignmentX(LEFT_ALIGNMENT);
		box.add(new JLabel("State color"));
		box.add(Box.createHorizontalGlue());
		state_color.setMaximumSize(new Dimension(width, height));
		box.add(state_color);
		add(box);
		
		box = Box.createHorizontalBox();
		box.setAlignmentX(LEFT_ALIGNMENT);
		box.add(new JLabel("Accepting state color"));
		box.add(Box.createHorizontalGlue());
		accepting_state_color.setMaximumSize(new Dimension(width, height));
		box.add(accepting_state_color);
		add(box);
		
		box = Box.createHorizontalBox();
		box.setAlignmentX(LEFT_ALIGNMENT);
		box.add(new JLabel("Line color"));
		box.add(Box.createHorizontalGlue());
		line_color.setMaximumSize(new Dimension(width, height));
		box.add(line_color);
		add(box);
		
		box = Box.createHorizontalBox();
		box.setAlignmentX(LEFT_ALIGNMENT);
		box.add(new JLabel("Text color"));
		box.add(Box.createHorizontalGlue());
		text_color.setMaximumSize(new Dimension(width, height));
		box.add(text_color);
		add(box);
		
		// Row with a clickable link to the list of color names for the color fields.
		box = Box.createHorizontalBox();
		box.setAlignmentX(LEFT_ALIGNMENT);
		box.add(new JLabel("Available color names: "));
		URILabel url = new URILabel("http://www.graphviz.org/doc/info/colors.html");
		// The label is added either way; if building the URI fails, it has no URI set.
		try{
			url.setURI(new URL("http://www.graphviz.org/doc/info/colors.html").toURI());
		}
		catch( MalformedURLException | URISyntaxException e ){
		}
		box.add(url);
		box.add(Box.createHorizontalGlue());
		add(box);
		
		add(Box.createVerticalStrut(10));
		
		// Trailing glue takes the spare height so the rows stay at the top.
		add(Box.createVerticalGlue());
	}

	@Override
	public Properties getOptions() {
		Properties options = new Properties();
		
		options.setProperty(DotCodec.O_RANKDIR, rankdir.getSelectedItem().toString());
		
		options.setProperty(DotCodec.O_HTML, html.isSelected());
		options.setProperty(DotCodec.O_HTML_ENTITIES, html_entities.isSelected());
		options.setProperty(DotCodec.O_FIXED_SIZE, fixed_size.isSelected());
		
		try{
			// An unparsable radius such as "1,5" shows a message and leaves the radius key out of
			// the returned options, while every other key is still set. "0.5" is stored as the
			// double 0.5.
			double radius = Double.parseDouble(state_radius.getText());
			options.setProperty(DotCodec.O_STATE_RADIUS, radius);
		}
		catch( NumberFormatException e ){
			JOptionPane.showMessageDialog(this, "Invalid value for the state radius. State radius remains unchanged.");
		}
	
		options.setProperty(DotCodec.O_LOGICAL_FORMULA_LABEL,
				logical_formula.isSelected());
		
		options.setProperty(DotCodec.O_ARROW_HEAD, arrow_head.getSelectedItem().toString());
		
		// Colors are copied as raw text, so an empty field yields an empty string for its key.
		options.setProperty(DotCodec.O_BACKGROUND_COLOR, bg_color.getText());
		options.setProperty(DotCodec.O_STATE_COLOR, state_color.getText());
		options.setProperty(DotCodec.O_ACCEPTING_STATE_COLOR, accepting_state_color.getText());
		options.setProperty(DotCodec.O_LINE_COLOR, line_color.getText());
		options.setProperty(DotCodec.O_TEXT_COLOR, text_color.getText());
		
		return options;
	}

	@Override
	public void reset() {
		// Each control gets the preference default for its key. As at construction, a combo
		// default not in its list leaves the current choice unchanged.
		rankdir.setSelectedItem(Preference.getDefault(DotCodec.O_RANKDIR));
		html.setSelected(Preference.getDefaultAsBoolean(DotCodec.O_HTML));
		html_entities.setSelected(Preference.getDefaultAsBoolean(DotCodec.O_HTML_ENTITIES));
		fixed_size.setSelected(Preference.getDefaultAsBoolean(DotCodec.O_FIXED_SIZE));
		// The radius default goes back in as text and is parsed again only on the next getOptions.
		state_radius.setText(Preference.getDefault(DotCodec.O_STATE_RADIUS));
		logical_formula.setSelected(Preference.getDefaultAsBoolean(DotCodec.O_LOGICAL_FORMULA_LABEL));
		arrow_head.setSelectedItem(Preference.getDefault(DotCodec.O_ARROW_HEAD));
		bg_color.setText(Preference.getDefault(DotCodec.O_BACKGROUND_COLOR));
		state_color.setText(Preference.getDefault(DotCodec.O_STATE_COLOR));
		accepting_state_color.setText(Preference.getDefault(DotCodec.O_ACCEPTING_STATE_COLOR));
		line_color.setText(Preference.getDefault(DotCodec.O_LINE_COLOR));
		text_color.setText(Preference.getDefault(DotCodec.O_TEXT_COLOR));
	}

}
