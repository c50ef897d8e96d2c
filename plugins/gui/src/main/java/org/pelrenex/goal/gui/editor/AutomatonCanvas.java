package org.pelrenex.goal.gui.editor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

import org.pelrenex.goal.core.EditableEvent;
import org.pelrenex.goal.core.EditableListener;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.draw.AbstractDrawer;
import org.pelrenex.goal.core.draw.AutomatonDrawer;
import org.pelrenex.goal.core.draw.Drawer;
import org.pelrenex.goal.core.draw.GridlinesDrawer;
import org.pelrenex.goal.core.util.Colors;
import org.pelrenex.goal.gui.UIUtil;
import org.pelrenex.goal.gui.pref.Preference;
import org.pelrenex.goal.gui.tool.AutomatonTool;

/**
 * The drawing area of an automaton editor. The automaton is drawn by its
 * drawer, scaled by the canvas' scale factor (or, when adaptive, by the factor
 * fitting the automaton into the visible area); further drawers (the tools)
 * are drawn on top in automaton coordinates. The canvas has no layout, so
 * tools may place components (e.g. a text field) at view coordinates.
 */
public class AutomatonCanvas<T extends Automaton> extends JPanel implements
		EditableListener {

	private static final long serialVersionUID = -1527780306481094357L;

	private final AutomatonDrawer<T> drawer;

	private final List<Drawer> drawers = new ArrayList<Drawer>();

	private final GridlinesDrawer gridlines = new GridlinesDrawer();

	private double scale = 1.0;

	private boolean adaptive = false;

	/**
	 * While frozen, the size of the canvas is not recomputed from the bounds of
	 * the automaton (e.g. during an animation).
	 */
	private boolean freeze = false;

	protected AutomatonCanvas(AutomatonDrawer<T> drawer) {
		super(null);
		this.drawer = drawer;
		setOpaque(true);
		drawer.getObject().addEditableListener(this);
	}

	public AutomatonDrawer<T> getAutomatonDrawer() {
		return drawer;
	}

	public T getAutomaton() {
		return drawer.getObject();
	}

	public void addDrawer(Drawer d) {
		synchronized (drawers) {
			if (!drawers.contains(d)) {
				drawers.add(d);
			}
		}
		repaint();
	}

	public void removeDrawer(Drawer d) {
		synchronized (drawers) {
			drawers.remove(d);
		}
		repaint();
	}

	public void setFreeze(boolean b) {
		this.freeze = b;
	}

	public boolean isFreeze() {
		return freeze;
	}

	public void setAdaptive(boolean b) {
		this.adaptive = b;
		revalidate();
		repaint();
	}

	public boolean isAdaptive() {
		return adaptive;
	}

	/**
	 * @param s
	 *            the scale, e.g. 1.5 for 150%; it must be positive.
	 */
	public void setScaleFactor(double s) {
		if (s <= 0) {
			throw new IllegalArgumentException("The scale factor must be positive.");
		}
		this.scale = s;
		revalidate();
		repaint();
	}

	/**
	 * The factor last used to draw: the set one, or the fitted one when
	 * adaptive.
	 */
	public double getScaleFactor() {
		return scale;
	}

	/**
	 * Maps a point of this component to the coordinates of the automaton.
	 */
	public Point transformFromViewToAutomaton(Point p) {
		try {
			Point2D q = drawer.getTransform().inverseTransform(p, null);
			return new Point((int) Math.round(q.getX()), (int) Math.round(q.getY()));
		} catch (NoninvertibleTransformException e) {
			return new Point(p);
		}
	}

	/**
	 * Moves the automaton so that its bounds start at (padding, padding),
	 * animated when asked, and resizes the canvas to them.
	 */
	public void fitToBounds(int padding, boolean animation) {
		T aut = getAutomaton();
		State[] states = aut.getStates();
		if (states.length == 0) {
			return;
		}
		drawer.invalidate();
		Rectangle bounds = drawer.getBounds();
		int dx = padding - bounds.x;
		int dy = padding - bounds.y;
		if (dx != 0 || dy != 0) {
			Point2D[] dsts = new Point2D[states.length];
			for (int i = 0; i < states.length; i++) {
				Point p = states[i].getPosition();
				dsts[i] = new Point(p.x + dx, p.y + dy);
			}
			if (animation) {
				UIUtil.animatedMove(states, dsts, this, 20, 20);
			} else {
				for (int i = 0; i < states.length; i++) {
					states[i].setPosition(dsts[i].getX(), dsts[i].getY());
				}
			}
		}
		revalidate();
		repaint();
	}

	private Rectangle getAutomatonBounds() {
		Rectangle r = drawer.getBounds();
		return r == null ? new Rectangle() : r;
	}

	@Override
	public Dimension getPreferredSize() {
		if (adaptive && getParent() instanceof JViewport) {
			// fills the visible area; the drawing is scaled to it.
			return ((JViewport) getParent()).getExtentSize();
		}
		if (freeze && super.isPreferredSizeSet()) {
			return super.getPreferredSize();
		}
		Rectangle r = getAutomatonBounds();
		Dimension d = new Dimension((int) Math.ceil(Math.max(0, r.getMaxX()) * scale),
				(int) Math.ceil(Math.max(0, r.getMaxY()) * scale));
		if (!freeze) {
			setPreferredSize(d);
		}
		return d;
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setColor(Colors.fromString(Preference.getPreference(
				org.pelrenex.goal.core.Preference.BackgroundColorKey)));
		g2.fillRect(0, 0, getWidth(), getHeight());
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);

		if (adaptive) {
			Rectangle r = getAutomatonBounds();
			Rectangle v = getVisibleRect();
			if (r.getMaxX() > 0 && r.getMaxY() > 0 && v.width > 0 && v.height > 0) {
				scale = Math.min(v.width / r.getMaxX(), v.height / r.getMaxY());
			}
		}
		drawer.setTransform(AffineTransform.getScaleInstance(scale, scale));

		Rectangle visible = getVisibleRect();
		Drawer[] extra;
		synchronized (drawers) {
			extra = drawers.toArray(new Drawer[0]);
		}
		for (Drawer d : extra) {
			if (d instanceof AbstractDrawer) {
				((AbstractDrawer) d).setVisible(visible);
			} else if (d instanceof AutomatonTool) {
				((AutomatonTool<?>) d).setVisibleRect(visible);
			}
		}

		if (Boolean.TRUE.equals(Preference.DisplayGridlines)) {
			// the grid is in view coordinates, as states snap to it there.
			gridlines.setVisible(visible);
			Graphics2D gg = (Graphics2D) g2.create();
			gridlines.draw(gg);
			gg.dispose();
		}

		// the drawer applies its transform to the graphics; tools then draw
		// in automaton coordinates on the same graphics.
		g2.setColor(Color.BLACK);
		drawer.draw(g2);
		for (Drawer d : extra) {
			Graphics2D g3 = (Graphics2D) g2.create();
			d.draw(g3);
			g3.dispose();
		}
		g2.dispose();
	}

	/**
	 * Public, so the editor can print the canvas.
	 */
	@Override
	public void printComponent(Graphics g) {
		super.printComponent(g);
	}

	@Override
	public void editableChanged(EditableEvent e) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				revalidate();
				repaint();
			}
		});
	}

}
