/*
 * Base Swing panel for automaton editors. Subclasses supply the drawing canvas through
 * createAutomatonCanvas. The constructor wraps that canvas in an always-scrolling pane and listens
 * to its mouse events, opening a context menu that is created once and reused. The class also
 * prints the canvas scaled to fit one page, builds a short text description of the automaton, and
 * implements reposition by shifting all states toward the top-left corner.
 */
package org.pelrenex.goal.gui.editor;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;

import javax.swing.Box;
import javax.swing.JScrollPane;
import javax.swing.border.BevelBorder;

import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.gui.menu.AutomatonPopupMenu;

public abstract class AutomatonEditor<T extends Automaton> extends Editor<T>
		implements MouseListener {
	private static final long serialVersionUID = 9081528124543389187L;
	/**
	 * Created lazily on the first popup trigger, then reused for later clicks.
	 */
	private AutomatonPopupMenu popup;
	private AutomatonCanvas<T> canvas = null;

	protected AutomatonEditor(T aut) {
		super(aut);
		// createAutomatonCanvas is called from this constructor, before any subclass field
		// initialisers have run.
		this.canvas = createAutomatonCanvas(aut);
		this.canvas.addMouseListener(this);
		Box box = Box.createHorizontalBox();
		box.setOpaque(true);
		box.add(new JScrollPane(this.canvas, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
				JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS), BorderLayout.CENTER);
		box.setBorder(new BevelBorder(BevelBorder.LOWERED));
		setLayout(new BorderLayout());
		add(box, BorderLayout.CENTER);
	}

	protected abstract AutomatonCanvas<T> createAutomatonCanvas(T aut);

	public AutomatonCanvas<T> getAutomatonCanvas() {
		return this.canvas;
	}

	@Override
	public String getSimpleDescription() {
		String desc = "";
		T obj = getObject();
		if (obj != null) {
			String alphabet = obj.getAlphabetType().toString();
			String acc = obj.getAcc() == null ? "" : " "
					+ obj.getAcc().getDisplayName();
			String cls = " " + obj.getClass().getSimpleName();
			String label = obj.getLabelPosition() == Position.OnTransition ? ""
					: " (label-on-state)";
			// acc and cls each start with a space, so the result has a leading space. A null
			// acceptance condition just drops that part.
			desc = acc + cls + label + " (" + alphabet + " Alphabet)";
		}
		return desc;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// Both press and release are checked because platforms differ in which mouse event is the
		// popup trigger.
		if (e.isPopupTrigger()) {
			if (this.popup == null) {
				this.popup = new AutomatonPopupMenu(this);
			}
			this.popup.show(e.getComponent(), e.getX(), e.getY());
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		if (e.isPopupTrigger()) {
			if (this.popup == null) {
				this.popup = new AutomatonPopupMenu(this);
			}
			this.popup.show(e.getComponent(), e.getX(), e.getY());
		}
	}

	@Override
	public int print(Graphics g, PageFormat format, int index)
			throws PrinterException {
		if (index > 0) {
			return NO_SUCH_PAGE;
		}
		Graphics2D g2d = (Graphics2D) g;
		// The clip bounds are read after the translate, so they are in page coordinates relative
		// to the imageable origin.
		g2d.translate(format.getImageableX(), format.getImageableY());
		Rectangle2D clip = g2d.getClipBounds();
		Rectangle2D size = this.canvas.getBounds();

		double wratio = clip.getWidth() / size.getWidth();
		double hratio = clip.getHeight() / size.getHeight();
		// The smaller ratio keeps the whole canvas on the page with its aspect ratio unchanged.
		// With a 500x700 clip and a 1000x1000 canvas, wratio is 0.5 and hratio is 0.7, so the
		// scale is 0.5.
		double ratio = Math.min(wratio, hratio);
		g2d.scale(ratio, ratio);
		this.canvas.printComponent(g2d);
		return PAGE_EXISTS;
	}

	@Override
	public void reposition() {
		T aut = getObject();
		double min_x = Double.MAX_VALUE;
		double min_y = Double.MAX_VALUE;
		// If there are no states, min_x and min_y stay at Double.MAX_VALUE and the second loop
		// does nothing.
		for (State s : aut.getStates()) {
			Point p = s.getPosition();
			min_x = Math.min(min_x, p.getX());
			min_y = Math.min(min_y, p.getY());
		}
		// shift all states so that the top-left one sits at the padding offset
		double padding = 50;
		// Example: if the smallest coordinates are (120, 30), the shift is (-70, 20), so a state
		// at (120, 200) moves to (50, 220).
		double mov_x = padding - min_x;
		double mov_y = padding - min_y;
		for (State s : aut.getStates()) {
			Point p = s.getPosition();
			s.setPosition(p.getX() + mov_x, p.getY() + mov_y);
		}
		// Scrolls the view back to the origin so the moved states are visible.
		getAutomatonCanvas().scrollRectToVisible(new Rectangle(0, 0, 1, 1));
	}

}
