/*
 * Places a container's children one after another along a single axis, starting at the top-left
 * inset corner, and reports matching minimum and preferred sizes. Components are read from the
 * container on every call, so nothing is registered and the add and remove hooks stay empty. The
 * container's actual size isn't consulted: children keep their own extent and nothing is stretched
 * to fill spare room.
 */
package org.pelrenex.goal.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * This is a simple horizontal/vertical layout manager, which lays out components
 * in a horizontal or vertical line. The width (or height) of each component is either 
 * all the same or all preferred.
 * <p>
 * This layout mimics the logic of Box, but highly simplifies it.
 */
public class LineLayout implements LayoutManager {
	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;
	
	private final int orient;
	
	private final int hgap;
	private final int vgap;
	
	public LineLayout(int orient, int gap) {
		this.orient = orient;
		// The gap applies only along the chosen axis; the cross-axis gap is zero.
		hgap = orient == HORIZONTAL ? gap : 0;
		vgap = orient == VERTICAL ? gap : 0;
	}
	
	@Override
	public void addLayoutComponent(String name, Component component) {}

	@Override
	public void layoutContainer(Container container) {
		synchronized (container.getTreeLock()) {
			Insets insets = container.getInsets();
			Component[] components = container.getComponents();
			
			int x = insets.left;
			int y = insets.top;
			
			int w = 0;
			int h = 0;
			
			// First pass finds the largest preferred-or-minimum width and height over all
			// children, which becomes the shared cross-axis extent.
			for (Component c : components) {
				Dimension d = c.getPreferredSize();
				w = Math.max(w, d.width);
				h = Math.max(h, d.height);
				
				d = c.getMinimumSize();
				w = Math.max(w, d.width);
				h = Math.max(h, d.height);
			}
			
			for (Component c : components) {
				Dimension pref = c.getPreferredSize();
				Dimension min = c.getMinimumSize();
				
				// Along the axis a child gets its preferred size, across it the shared extent, and
				// either is raised to the child's minimum. For example, horizontally, children
				// preferring 50x20 and 30x40 get 50x40 and 30x40, and the second is placed at x =
				// left + 50 + gap.
				int width = orient == HORIZONTAL ? pref.width : w;
				int height = orient == VERTICAL ? pref.height : h;
				
				width = width < min.width ? min.width : width;
				height = height < min.height ? min.height : height;
				
				c.setBounds(x, y, width, height);
				
				if(orient == HORIZONTAL) {
					x += width + hgap;
				}else if(orient == VERTICAL){
					y += height + vgap;
				}
			}
			
		}
	}

	@Override
	public Dimension minimumLayoutSize(Container container) {
		synchronized (container.getTreeLock()) {
			Insets insets = container.getInsets();
			Component[] components = container.getComponents();
			
			int w = 0;
			int h = 0;
			
			for (Component c : components) {
				Dimension d = c.getMinimumSize();
				if(orient == HORIZONTAL) {
					w += d.width;
					h = Math.max(h, d.height);
				}else if(orient == VERTICAL) {
					w = Math.max(w, d.width);
					h += d.height;
				}
			}
			
			if(orient == HORIZONTAL) {
				// Gaps sit only between children, so n children add n-1 gaps.
				w += (components.length - 1) * hgap;
			}else if(orient == VERTICAL) {
				h += (components.length - 1) * vgap;
			}

			return new Dimension(insets.left + 
					insets.right + 
					w, 
					insets.top + 
					insets.bottom +
					h);
		}
	}

	@Override
	public Dimension preferredLayoutSize(Container container) {
		synchronized (container.getTreeLock()) {
			Insets insets = container.getInsets();
			Component[] components = container.getComponents();
			
			int w = 0;
			int h = 0;
			
			for (Component c : components) {
				Dimension d = c.getPreferredSize();
				Dimension min = c.getMinimumSize();
				if(orient == HORIZONTAL) {
					// Each child counts as the larger of its preferred and minimum size, matching
					// what layoutContainer gives it.
					w += Math.max(d.width, min.width);
					h = Math.max(h, d.height);
					h = Math.max(h, min.height);
				}else if(orient == VERTICAL) {
					w = Math.max(w, d.width);
					w = Math.max(w, min.width);
					h += Math.max(d.height, min.height);
				}
			}
			
			if(orient == HORIZONTAL) {
				w += (components.length - 1) * hgap;
			}else if(orient == VERTICAL) {
				h += (components.length - 1) * vgap;
			}

			return new Dimension(insets.left + 
					insets.right + 
					w, 
					insets.top + 
					insets.bottom +
					h);
		}
	}

	@Override
	public void removeLayoutComponent(Component container) {}

}
