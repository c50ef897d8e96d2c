/*
 * Property panel for a graph component showing a fixed ID, label, fill colour, text colour and
 * opacity. reload copies the component's values into the fields; apply writes edits back and posts
 * an undoable edit to the editor for each change. Colours are picked by clicking a swatch label,
 * which opens a colour chooser and keeps the choice pending until apply. Read-only mode locks the
 * text fields and detaches the swatch click handling.
 */
package org.pelrenex.goal.gui.editor;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.undo.UndoableEdit;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.GraphComponent;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.draw.DrawerUtils;
import org.pelrenex.goal.core.util.Colors;
import org.pelrenex.goal.gui.UIUtil;
import org.pelrenex.goal.gui.undo.SetPropertyEdit;

public class GraphicComponentPropertyEditor extends EditablePropertyEditor implements MouseListener {

	private static final long serialVersionUID = -9142793986865035685L;

	protected JTextField id = new JTextField("", width);
	
	protected JTextField label = new JTextField("", width);

	/**
	 * Pending fill colour chosen in the chooser; null means none was picked, and apply then leaves
	 * the colour alone.
	 */
	private Color color = null;
	/**
	 * A 40 by 20 image painted solid with the colour, shown as the swatch icon.
	 */
	private BufferedImage color_image = new BufferedImage(40, 20, BufferedImage.TYPE_3BYTE_BGR);
	protected JLabel color_label = new JLabel(new ImageIcon(color_image));

	private Color text_color = null;
	private BufferedImage text_color_image = new BufferedImage(40, 20, BufferedImage.TYPE_3BYTE_BGR);
	protected JLabel text_color_label = new JLabel(new ImageIcon(text_color_image));

	protected JTextField opacity = new JTextField("", width);

	/**
	 * Keep track if is read only status is updated.
	 */
	private boolean readonly = false;
	
	public GraphicComponentPropertyEditor(AutomatonEditor<?> editor,
			GraphComponent comp) {
		super(editor, comp);
		
		color_label.addMouseListener(this);
		// color is still null here, so the swatch starts with the component's current colour.
		updateColor(color_image, color == null ? getColor(comp) : color);
		
		text_color_label.addMouseListener(this);
		updateColor(text_color_image, text_color == null ? getTextColor(comp) : text_color);

		id.setEditable(false);
		id.setFocusable(false);
		addBuiltinProperty(new JLabel("ID"), id);
		addBuiltinProperty(new JLabel("Label"), label);
		addBuiltinProperty(new JLabel("Color"), color_label);
		addBuiltinProperty(new JLabel("Text Color"), text_color_label);
		addBuiltinProperty(new JLabel("Opacity"), opacity);
	}
	
	/**
	 * Names match ignoring case; beyond the base names this covers Label, X, Y, Color, TextColor
	 * and Opacity.
	 */
	@Override
	protected boolean isBuiltinProperty(String name) {
		if ( super.isBuiltinProperty(name) ) {
			return true;
		}
		
		if ( "Label".equalsIgnoreCase(name) || 
			 "X".equalsIgnoreCase(name) ||
			 "Y".equalsIgnoreCase(name) ||
			 "Color".equalsIgnoreCase(name) || 
			 "TextColor".equalsIgnoreCase(name) || 
			 "Opacity".equalsIgnoreCase(name) ) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Passes a default, the state colour preference for a State and the line colour preference for
	 * anything else, to DrawerUtils to resolve the colour.
	 */
	private Color getColor(GraphComponent comp) {
		Color def = comp instanceof State ? 
				Colors.fromString(Preference.getPreference("DefaultStateColor")) :
				Colors.fromString(Preference.getPreference("DefaultLineColor"));
		return DrawerUtils.getInstance().getComponentColor(comp, def);
	}
	
	private Color getTextColor(GraphComponent comp) {
		Color color = comp.getTextColor();
		if ( color == null ) {
			color = Colors.fromString(Preference.getPreference("DefaultTextColor"));
		}
		return color;
	}
	
	private void updateColor(BufferedImage image, Color color) {
	    Graphics graphics = image.getGraphics();
	    graphics.setColor(color);
	    graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
	    graphics.dispose();
	}

	@Override
	public void reload() {
		super.reload();
		
		GraphComponent comp = (GraphComponent) getObject();
		
		id.setText(String.valueOf(comp.getID()));
		
		label.setText(comp.getLabel().toString());
		
		updateColor(color_image, getColor(comp));
		updateColor(text_color_image, getTextColor(comp));
	
		opacity.setText(String.valueOf(comp.getOpacity()));
	}

	@Override
	public void apply() throws IllegalArgumentException {
		super.apply();
		
		Editor<?> editor = getEditor();
		GraphComponent comp = (GraphComponent) getObject();
		Automaton aut = comp.getAutomaton();
		AlphabetType type = aut.getAlphabetType();
		
		// The label is only updated, with an undo edit, when its text differs from the current
		// one.
		String old_label = comp.getLabel().toString();
		String new_label = label.getText();
		
		if ( !new_label.equals(old_label) ) {
			// For a shown label the text is formatted by the alphabet type and its propositions
			// are added to the alphabet before the label is set.
			if ( comp.isLabelOn() ) {
				new_label = type.formatLabel(new_label);
				
				aut.expandAlphabet(type.getPropositions(new_label).toArray(new String[0]));
			}
			
			comp.setLabel(new_label);
			
			editor.postEdit(new SetPropertyEdit(comp, "Label", old_label, new_label));
		}
		
		// Only a colour picked since construction is applied; a null result from UIUtil means no
		// edit is posted.
		if ( color != null ) {
			UndoableEdit undo = UIUtil.setColor(new GraphComponent[] { comp }, color, true);
			if ( undo != null ) {
				getEditor().postEdit(undo);
			}
		}
		
		if ( text_color != null ) {
			UndoableEdit undo = UIUtil.setTextColor(new GraphComponent[] { comp }, text_color, false);
			if ( undo != null ) {
				getEditor().postEdit(undo);
			}
		}
		
		try {
			// Opacity goes last: non-numeric text such as "abc" throws IllegalArgumentException
			// after the label and colour edits are already applied and posted.
			int op = Integer.valueOf(opacity.getText());
			UndoableEdit undo = UIUtil.setOpacity(new GraphComponent[] { comp }, op);
			if ( undo != null ) {
				getEditor().postEdit(undo);
			}
		}
		catch(NumberFormatException e) {
			throw new IllegalArgumentException(e);
		}
	}
	
	@Override
	public void setReadOnly(boolean b) {
		super.setReadOnly(b);
		
		label.setEditable(!b);
		opacity.setEditable(!b);
		
		if ( b ) {
			color_label.removeMouseListener(this);
			text_color_label.removeMouseListener(this);
		}
		else {
			// The listeners are re-added only when leaving read-only mode, since the constructor
			// already added them and Swing would register a duplicate, opening the chooser twice
			// per click.
			if ( readonly ) {
				color_label.addMouseListener(this);
				text_color_label.addMouseListener(this);
			}
		}
		
		readonly = b;
	}
	
	@Override
	public void mouseClicked(MouseEvent e) {
		BufferedImage image = null;
		Color c = null;
		
		if ( e.getSource() == color_label ) {
			image = color_image;
			c = color;
		}
		else if ( e.getSource() == text_color_label ) {
			image = text_color_image;
			c = text_color;
		}
		else {
			return;
		}
		
		// The chooser starts from the pending colour; cancelling returns null and changes nothing.
		c = JColorChooser.showDialog(this, "Choose a color", c);
		
		if ( c == null ) {
			return;
		}
		
		if ( image == color_image ) {
			color = c;
		}
		else if ( image == text_color_image ) {
			text_color = c;
		}
		
		// The choice is only shown on the swatch and stored; it reaches the component on apply.
		updateColor(image, c);
	}

	@Override
	public void mouseEntered(MouseEvent e) {}

	@Override
	public void mouseExited(MouseEvent e) {}

	@Override
	public void mousePressed(MouseEvent e) {}

	@Override
	public void mouseReleased(MouseEvent e) {}
}
