/*
 * Shows and edits the common properties of one automaton state or transition (ID, label, fill
 * color, text color and opacity) on top of the generic editable property panel. reload copies the
 * component's current values into the fields and color swatches, and apply writes them back,
 * posting an undoable edit for each change to the owning editor. Colors are chosen by clicking a
 * swatch, which opens a color chooser and records the pick in a field that apply later reads.
 * setReadOnly locks the text fields and detaches the swatch click handling.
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

public class GraphComponentPropertyEditor extends EditablePropertyEditor implements MouseListener {

	private static final long serialVersionUID = -9142793986865035685L;
	
	protected JTextField id = new JTextField("", width);
	protected JTextField label = new JTextField("", width);
	
	/**
	 * Color picked by the user, or null while none has been picked; apply changes the component's
	 * color only when it is set.
	 */
	private Color color = null;
	/**
	 * A 40 by 20 pixel swatch that updateColor fills with one solid color and the label shows.
	 */
	private BufferedImage color_image = new BufferedImage(40, 20, BufferedImage.TYPE_3BYTE_BGR);
	protected JLabel color_label = new JLabel(new ImageIcon(color_image));
	
	/**
	 * Same rule as color, applied to the text color.
	 */
	private Color text_color = null;
	private BufferedImage text_color_image = new BufferedImage(40, 20, BufferedImage.TYPE_3BYTE_BGR);
	protected JLabel text_color_label = new JLabel(new ImageIcon(text_color_image));
	
	protected JTextField opacity = new JTextField("", width);
	
	/**
	 * Mirrors the last value passed to setReadOnly; it starts false because the constructor
	 * registers the swatch listeners.
	 */
	private boolean readonly = false;
	
	public GraphComponentPropertyEditor(AutomatonEditor<?> editor, GraphComponent comp) {
		super(editor, comp);
		
		color_label.addMouseListener(this);
		// color is still null at this point, so the swatch starts with the component's current
		// color.
		updateColor(color_image, color == null ? this.getColor(comp) : color);
		
		text_color_label.addMouseListener(this);
		updateColor(text_color_image, text_color == null ? this.getTextColor(comp) : text_color);
		
		// The ID is shown but can be neither edited nor focused.
		id.setEditable(false);
		id.setFocusable(false);
		
		addBuiltinProperty(new JLabel("ID"), id);
		addBuiltinProperty(new JLabel("Label"), label);
		addBuiltinProperty(new JLabel("Color"), color_label);
		addBuiltinProperty(new JLabel("Text Color"), text_color_label);
		addBuiltinProperty(new JLabel("Opacity"), opacity);
	}
	
	@Override
	protected boolean isBuiltinProperty(String name) {
		if (super.isBuiltinProperty(name))
			return true;
		
		// Names are compared ignoring case, so "opacity" or "TEXTCOLOR" also count as built-in, in
		// addition to any name the parent accepts.
		if ("Label".equalsIgnoreCase(name) || "X".equalsIgnoreCase(name) || "Y".equalsIgnoreCase(name)
				|| "Color".equalsIgnoreCase(name) || "TextColor".equalsIgnoreCase(name) || "Opacity".equalsIgnoreCase(name))
			return true;
		
		return false;
	}
	
	private Color getColor(GraphComponent comp) {
		// States fall back to the DefaultStateColor preference and every other component to
		// DefaultLineColor; that fallback is passed to DrawerUtils as the default for the
		// component's color.
		Color def = comp instanceof State ? Colors.fromString(Preference.getPreference("DefaultStateColor"))
									: Colors.fromString(Preference.getPreference("DefaultLineColor"));
		return DrawerUtils.getInstance().getComponentColor(comp, def);
	}
	
	private Color getTextColor(GraphComponent comp) {
		Color color = comp.getTextColor();
		// A component without its own text color shows the DefaultTextColor preference.
		if (color == null)
			color = Colors.fromString(Preference.getPreference("DefaultTextColor"));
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
		
		// Apply label.
		AlphabetType type = aut.getAlphabetType(); 
		// Only a changed label is applied. When the label is shown, it is first formatted by the
		// alphabet type, and its propositions are added to the automaton's alphabet before it is
		// set.
		String old_label = comp.getLabel().toString();
		String new_label = label.getText();
		if (!new_label.equals(old_label)) {
			if (comp.isLabelOn()) {
				new_label = type.formatLabel(new_label);
				aut.expandAlphabet(type.getPropositions(new_label).toArray(new String[0]));
			}
			
			comp.setLabel(new_label);
			editor.postEdit(new SetPropertyEdit(comp, "Label", old_label, new_label));
		}
		
		// Apply color.
		if (color != null) {
			UndoableEdit undo = UIUtil.setColor(new GraphComponent[] { comp }, color, true);
			// Nothing is posted when UIUtil returns null.
			if (undo != null)
				getEditor().postEdit(undo);
		}
		
		// Apply text color.
		if (text_color != null) {
			UndoableEdit undo = UIUtil.setTextColor(new GraphComponent[] { comp }, text_color, false);
			if (undo != null)
				getEditor().postEdit(undo);
		}
		
		// Apply opacity.
		try {
			// Opacity is applied on every call, even when unchanged. Non-numeric text such as
			// "abc" becomes an IllegalArgumentException after the label and color changes have
			// already been applied and posted.
			int op = Integer.valueOf(opacity.getText());
			
			UndoableEdit undo = UIUtil.setOpacity(new GraphComponent[] { comp }, op);
			if (undo != null)
				getEditor().postEdit(undo);
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException(e);
		}
	}
	
	@Override
	public void setReadOnly(boolean b) {
		super.setReadOnly(b);
		
		label.setEditable(!b);
		opacity.setEditable(!b);
		
		if (b) {
			color_label.removeMouseListener(this);
			text_color_label.removeMouseListener(this);
		} else {
			// Listeners are re-added only when leaving read-only mode, so setReadOnly(false) never
			// registers them a second time alongside the constructor's registration.
			if (readonly) {
				color_label.addMouseListener(this);
				text_color_label.addMouseListener(this);
			}
		}
		
		this.readonly = b;
	}
	
	@Override
	public void mouseClicked(MouseEvent e) {
		BufferedImage image = null;
		Color c = null;
		
		if (e.getSource() == color_label) {
			image = color_image;
			c = color;
		} else if (e.getSource() == text_color_label) {
			image = text_color_image;
			c = text_color;
		} else {
			return;
		}
		
		// The chooser opens on the color picked earlier, or on its own default while none has been
		// picked; cancelling returns null and leaves everything as it was.
		c = JColorChooser.showDialog(this, "Choose a color", c);
		if (c == null)
			return;
		
		// The image chosen above identifies which field the pick belongs to.
		if (image == color_image)
			color = c;
		else if (image == text_color_image)
			text_color = c;
		
		updateColor(image, c);
	}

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
	
}
