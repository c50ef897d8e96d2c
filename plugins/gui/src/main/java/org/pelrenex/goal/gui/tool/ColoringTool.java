/*
 * Toggle tool that paints states and transitions with a chosen color. Running the action opens a
 * color chooser and paints the chosen color as a swatch into the button's icon. While the button
 * is selected, a plain left click on the canvas gives the component under the cursor that color
 * and posts an undoable edit. The tool listens to its own SELECTED_KEY changes to switch the
 * window cursor between a hand and the default.
 */
package org.pelrenex.goal.gui.tool;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JColorChooser;
import javax.swing.JToggleButton;

import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.GraphComponent;
import org.pelrenex.goal.core.draw.AutomatonDrawer;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.UIPlugin;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.editor.AutomatonCanvas;
import org.pelrenex.goal.gui.undo.SetColorEdit;

public class ColoringTool extends AutomatonTool<Automaton> implements PropertyChangeListener {

	private static final long serialVersionUID = 4329470872240973406L;
	
	/**
	 * Current painting color; white until the user picks another.
	 */
	private Color color;
	/**
	 * Size in pixels of the color swatch drawn into the icon's corner.
	 */
	private int width, height;
	private Cursor default_cursor, hand_cursor;
	
	public ColoringTool(Window win) {
		super(win, "Coloring", new JToggleButton());

		color = Color.WHITE;
		width = height = 8;
		
		default_cursor = Cursor.getDefaultCursor();
		hand_cursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);

		// The tool starts unselected, so clicks do nothing until the button is toggled on.
		this.putValue(Action.SELECTED_KEY, false);
		
		// updateColor casts the button's icon to ImageIcon, so the button must already carry one
		// at this point.
		this.updateColor();
		
		this.addPropertyChangeListener(this);
	}
	
	@Override
	public boolean isApplicable(Tab tab) {
		if (super.isApplicable(tab) && !tab.isReadOnly()) {
			return true;
		}
		return false;
	}
	
	@Override
	public Icon getLargeIcon() {
		return UIPlugin.getImageIcon("Nuvola/color_24x24.png");
	}

	@Override
	public Icon getSmallIcon() {
		return UIPlugin.getImageIcon("Nuvola/color_16x16.png");
	}

	@Override
	public String getToolTip() {
		return "Color states and transitions.";
	}
	
	private void updateColor() {
		ImageIcon icon = (ImageIcon)this.getButton().getIcon();
		int w = icon.getIconWidth();
		int h = icon.getIconHeight();
		BufferedImage image = null;
		try {
			// A fresh image is loaded each time so the previous swatch is overwritten; for a 24x24
			// icon this loads the 24x24 file.
			image = UIPlugin.getImage("Nuvola/color_" + w + "x" + h + ".png");
		} catch (IOException e) {
		}
		if (image == null) {
			// If the image cannot be loaded the icon keeps its old look.
			return;
		}
		// paint the chosen color into the bottom-right corner of the icon
		Graphics g = image.getGraphics();
		g.setColor(color);
		// For a 24x24 icon and an 8x8 swatch this fills the square from (16,16) to (24,24).
		g.fillRect(w - width, h - height, width, height);
		g.dispose();
		icon.setImage(image);
	}
	
	@Override
	public Void execute(ProgressDialog dialog) {
		Color c = JColorChooser.showDialog(this.getWindow(), "Choose a color", this.color);
		// A null result means the chooser was cancelled, and the color stays as it was.
		if (c != null) {
			this.color = c;
			this.updateColor();
		}
		return null;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		if (!this.isSelected() || e.isPopupTrigger()) {
			return;
		}
		// The equality test means only the left button, with no modifier keys or other buttons
		// held.
		if (e.getModifiersEx() == MouseEvent.BUTTON1_DOWN_MASK && !this.getWindow().getActiveTab().isReadOnly()) {
			AutomatonCanvas<?> canvas = this.getAutomatonCanvas();
			AutomatonDrawer<Automaton> drawer = this.getAutomatonDrawer();
			// The click point is converted from view to automaton coordinates so hit testing works
			// under zoom and scrolling.
			GraphComponent comp = drawer.getAutomatonComponentAt(
					canvas.transformFromViewToAutomaton(e.getPoint()));
			if (comp != null) {
				Map<GraphComponent, Color> map = new HashMap<GraphComponent, Color>();
				// The old color is recorded before it is overwritten so the edit can restore it on
				// undo.
				map.put(comp, comp.getColor());
				comp.setColor(this.color);
				this.getWindow().getActiveEditor().postEdit(new SetColorEdit(map, this.color));
			}
		}
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Other property changes of the action are ignored.
		if (evt.getPropertyName().equals(Action.SELECTED_KEY)) {
			if (evt.getNewValue().equals(Boolean.TRUE)) {
				this.getWindow().setCursor(hand_cursor);
			} else {
				this.getWindow().setCursor(default_cursor);
			}
		}
	}
	
}
