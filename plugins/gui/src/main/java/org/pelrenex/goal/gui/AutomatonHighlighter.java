/*
 * Highlights chosen states or transitions on an automaton canvas by dimming every graph component
 * and drawing the chosen ones at full opacity in a given color. The drawer's opacity and color
 * maps are dumped once, at construction. setHighlight uses the saved colors to undo the previous
 * highlight, and reset puts back both saved maps.
 */
package org.pelrenex.goal.gui;

import java.awt.Color;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.GraphComponent;
import org.pelrenex.goal.core.draw.AutomatonDrawer;
import org.pelrenex.goal.gui.editor.AutomatonCanvas;
import org.pelrenex.goal.gui.editor.AutomatonEditor;

public class AutomatonHighlighter {
	private final AutomatonCanvas<?> canvas;
	private final AutomatonDrawer<?> drawer;
	private final Automaton aut;
	
	// Backup maps of the automaton drawer, so that we can restore the map when
	// used highlight.
	private Map<GraphComponent, Integer> opacity_map = null;
	private Map<GraphComponent, Color> color_map = null;

	/**
	 * This holds the objects highlighted since the last setHighlight, and only its GraphComponent
	 * entries get their colors reverted.
	 */
	private Set<Object> current = new HashSet<Object>();
	
	public AutomatonHighlighter(AutomatonEditor<?> editor) {
		this(editor.getAutomatonCanvas());
	}
	
	public AutomatonHighlighter(AutomatonCanvas<?> c) {
		canvas = c;
		drawer = c.getAutomatonDrawer();
		aut = (Automaton)drawer.getObject();
		
		opacity_map = drawer.dumpRuntimeOpacity();
		color_map = drawer.dumpHightlightColor();
	}
	
	public void setHighlight(Collection<?> objs, Color color) {
		setHighlight(objs.toArray(), color);
	}
	
	/**
	 * Reverts the colors of the previous highlight, dims every component to opacity 10, then calls
	 * addHighlight, so afterwards only objs stand out.
	 */
	public void setHighlight(Object[] objs, Color color) {
		if (!current.isEmpty()) {
			for (Object obj : current) {
				if (obj instanceof GraphComponent) {
					GraphComponent c = (GraphComponent)obj;
					drawer.setHighlight(c, color_map.get(c));
				}
			}
		}
		
		current.clear();
		
		for (GraphComponent c : aut.getGraphicComponents()) {
			drawer.setRuntimeOpacity(c, 10);
		}

		addHighlight(objs, color);
	}
	
	public void addHighlight(Collection<?> objs, Color color) {
		addHighlight(objs.toArray(), color);
	}
	
	/**
	 * Adds to the current highlight without dimming anything else. Objects that are not
	 * GraphComponents are kept in current but change nothing on the canvas.
	 */
	public void addHighlight(Object[] objs, Color color) {
		current.addAll(Arrays.asList(objs));
		
		for (Object obj : objs) {
			if (obj instanceof GraphComponent) {
				GraphComponent c = (GraphComponent)obj;
				drawer.setHighlight(c, color);
				drawer.setRuntimeOpacity(c, 100);
			}
		}
		
		canvas.repaint();
	}
	
	public void reset() {
		drawer.restoreRuntimeOpacity(opacity_map);
		drawer.restoreHighlightColor(color_map);
		canvas.repaint();
	}
}
