/*
 * Provides a panel meant for a scroll pane that drives its own scrolling: it reports increments
 * and viewport-tracking rules to the scroll pane. Each constructor registers the panel as its own
 * mouse wheel listener, and wheel events shift the visible rectangle and ask Swing to bring it
 * into view.
 */
package org.pelrenex.goal.gui.editor;

import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JPanel;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

import org.pelrenex.goal.core.util.CoreUtil;

public class ScrollablePanel extends JPanel implements Scrollable, MouseWheelListener {

	private static final long serialVersionUID = 4668468419915308158L;
	
	public ScrollablePanel() {
		super();
		this.addMouseWheelListener(this);
	}
	
	public ScrollablePanel(boolean isDoubleBuffered) {
		super(isDoubleBuffered);
		this.addMouseWheelListener(this);
	}
	
	public ScrollablePanel(LayoutManager layout, boolean isDoubleBuffered) {
		super(layout, isDoubleBuffered);
		this.addMouseWheelListener(this);
	}
	
	public ScrollablePanel(LayoutManager layout) {
		super(layout);
		this.addMouseWheelListener(this);
	}
	
	
	@Override
	public Dimension getPreferredScrollableViewportSize() {
		return this.getPreferredSize();
	}

	@Override
	public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
		// A block step moves one full visible page in the given orientation.
		return (orientation == SwingConstants.VERTICAL) ? visibleRect.height : visibleRect.width;
	}

	@Override
	public boolean getScrollableTracksViewportHeight() {
		// The panel stretches to the viewport only when it wants less room than the parent offers,
		// so a small drawing fills the view while a large one scrolls; a parent must exist.
		if (getPreferredSize().height < getParent().getSize().height) {
			return true;
		}
		return false;
	}

	@Override
	public boolean getScrollableTracksViewportWidth() {
		if (getPreferredSize().width < getParent().getSize().width) {
			return true;
		}
		return false;
	}

	@Override
	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
		// A unit step is always 10 pixels.
		return 10;
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
		// Wheel events with Alt or Ctrl held are not handled here.
		if (e.isAltDown() || e.isControlDown()) {
			return;
		}
			
		Rectangle rect = new Rectangle(this.getVisibleRect());
		
		int direction = SwingConstants.VERTICAL;
		
		// On Mac, allow horizontal scrolling by pressing shift key.
		if ( CoreUtil.isMacOS()) {
			int onmask = InputEvent.SHIFT_DOWN_MASK;
			int offmask = InputEvent.CTRL_DOWN_MASK | InputEvent.META_DOWN_MASK |
					InputEvent.ALT_DOWN_MASK;
			// Shift must be the only one of these modifiers pressed.
			if ( (e.getModifiersEx() & (onmask | offmask)) == onmask ) {
				direction = SwingConstants.HORIZONTAL;
			}
		}
		
		// For a scroll amount of 3 and one notch, getUnitsToScroll is 3, so the rectangle moves 3
		// * 3 * 10 = 90 pixels; the sign follows the wheel direction.
		int distance = e.getScrollAmount() * e.getUnitsToScroll() * 10;
		
		
		if (direction == SwingConstants.VERTICAL) {
			rect.translate(0, distance);
		} else {
			rect.translate(distance, 0);
		}
		scrollRectToVisible(rect);
		
	}

}
