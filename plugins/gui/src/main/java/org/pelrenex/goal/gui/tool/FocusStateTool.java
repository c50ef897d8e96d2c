/*
 * Lets the user click a state and dim everything except that state, its direct predecessors and
 * successors, and the transitions that join them, with incoming and outgoing transitions in
 * different colors. Switching the toggle on calls initialize(), which snapshots the drawer's
 * opacities and highlight colors. Switching it off, changing tabs, or releasing over empty canvas
 * calls restore(), which writes that snapshot back. mousePressed picks the state under the cursor
 * so that mouseDragged can move it, and mouseReleased recomputes the focus. The snapshot maps and
 * their drawer are guarded by one lock object.
 */
package org.pelrenex.goal.gui.tool;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Map;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;

import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.GraphComponent;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.TransitionSet;
import org.pelrenex.goal.core.draw.AutomatonDrawer;
import org.pelrenex.goal.core.util.Colors;
import org.pelrenex.goal.core.util.CoreUtil;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.UIPlugin;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.editor.AutomatonCanvas;
import org.pelrenex.goal.gui.pref.Preference;

/**
 * A state focusing tool.
 */
public class FocusStateTool extends AutomatonTool<Automaton> implements ItemListener {

	private static final long serialVersionUID = -523857320761905889L;
	
	/**
	 * Snapshots of the drawer's opacities and highlight colors, taken when the tool is switched
	 * on or first used on another drawer. restore() writes them back. Both stay null until the first switch-on, and until then
	 * restore() leaves the drawer alone.
	 */
	private Map<GraphComponent, Integer> opacity_map = null;
	private Map<GraphComponent, Color> color_map = null;
	
	/**
	 * The drawer the snapshot maps were taken from.
	 */
	private AutomatonDrawer<?> map_drawer = null;
	
	/**
	 * The state hit by the last press, which mouseDragged moves; null when the press hit no state.
	 */
	private org.pelrenex.goal.core.aut.State selected = null;
	/**
	 * The state now in focus. Before a new focus is chosen, its color is reset from color_map.
	 */
	private org.pelrenex.goal.core.aut.State focused = null;
	
	/**
	 * Lock shared by initialize, restore and the re-coloring loops in mouseReleased.
	 */
	private final Object sync = new Object();
	
	/**
	 * Create an instance of FocusStateTool.
	 * 
	 * @param win The window.
	 */
	public FocusStateTool(Window win) {
		// A toggle button, so that its item events, received by itemStateChanged, drive the
		// snapshot and restore cycle.
		super(win, "Focus", new JToggleButton());
		putValue(Action.SELECTED_KEY, false);
		getButton().addItemListener(this);
	}

	@Override
	public KeyStroke getAccelerator() {
		return KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.SHIFT_DOWN_MASK);
	}

	@Override
	public String getToolTip() {
		return "Focus on a state and its neighbors.";
	}

	@Override
	public Icon getLargeIcon() {
		return UIPlugin.getImageIcon("Crystal Clear/eyes_24x24.png");
	}

	@Override
	public Icon getSmallIcon() {
		return UIPlugin.getImageIcon("Crystal Clear/eyes_16x16.png");
	}

	/**
	 * Returns early when there is no active editor, and treats a ClassCastException from
	 * getActiveEditor the same way.
	 */
	private void restore() {
		try {
			if (getActiveEditor() == null) {
				return;
			}
		} catch (ClassCastException e) {
			return;
		}
		synchronized (sync) {
			// Writes back to the drawer the snapshot came from, not the current one, and then
			// repaints the current canvas.
			AutomatonDrawer<?> drawer = map_drawer;
			if (opacity_map != null) {
				drawer.restoreRuntimeOpacity(opacity_map);
			}
			if (color_map != null) {
				drawer.restoreHighlightColor(color_map);
			}
		}
		getAutomatonCanvas().repaint();
	}
	
	/**
	 * Records the current drawer and dumps its opacity and color maps. It runs on switch-on and
	 * whenever mouseReleased sees a different drawer.
	 */
	private void initialize() {
		synchronized (sync) {
			AutomatonDrawer<?> drawer = getAutomatonDrawer();
			map_drawer = drawer;
			opacity_map = drawer.dumpRuntimeOpacity();
			color_map = drawer.dumpHightlightColor();
		}
	}
	
	@Override
	public void mousePressed(MouseEvent e) {
		if (!isSelected() || e.isPopupTrigger()) {
			return;
		}
		AutomatonCanvas<?> canvas = getAutomatonCanvas();
		AutomatonDrawer<?> drawer = getAutomatonDrawer();
		// Converts view coordinates to automaton coordinates before hit-testing.
		selected = drawer.getStateAt(canvas.transformFromViewToAutomaton(e.getPoint()));
		if (selected == null) {
			drawer.clearSelection();
		}
	}
	
	@Override
	public void mouseReleased(MouseEvent e) {
		if (!isSelected() || e.isPopupTrigger()) {
			return;
		}
		AutomatonCanvas<?> canvas = getAutomatonCanvas();
		AutomatonDrawer<?> drawer = getAutomatonDrawer();
		if (map_drawer != drawer) {
			initialize();
		}
		drawer.clearSelection();
		
		if (focused != null) {
			// Gives the previous focus back its snapshot color, so that only one state keeps the
			// focus color.
			drawer.setHighlight(focused, color_map.get(focused));
		}
		
		focused = drawer.getStateAt(canvas.transformFromViewToAutomaton(e.getPoint()));
		// Releasing over empty canvas ends focusing and restores every opacity and color.
		if (focused == null) {
			restore();
			return;
		}
		
		Automaton aut = (Automaton)drawer.getObject();
		StateSet focus_states = new StateSet();
		TransitionSet in_trans = new TransitionSet();
		TransitionSet out_trans = new TransitionSet();
		
		// With transitions a→b, c→a and b→c, focusing a gives focus states {a,b,c}, out {a→b} and
		// in {c→a}, and b→c is dimmed. A self-loop falls in both in and out; the out loop runs
		// last, so it ends in the outgoing color.
		focus_states.add(focused);
		for (Transition tran : aut.getTransitionsFromState(focused)) {
			out_trans.add(tran);
			focus_states.add(tran.getToState());
		}
		for (Transition tran : aut.getTransitionsToState(focused)) {
			in_trans.add(tran);
			focus_states.add(tran.getFromState());
		}
		
		// Copies of every state and transition, so that removing the focus sets leaves exactly the
		// dimmed ones.
		StateSet hidden_states = new StateSet(aut.getStates());
		TransitionSet hidden_trans = new TransitionSet(aut.getTransitions());
		
		hidden_states.removeAll(focus_states);
		hidden_trans.removeAll(in_trans);
		hidden_trans.removeAll(out_trans);
		
		int hidden_opacity = 10;
		int focus_opacity = 100;
		
		drawer.setHighlight(focused, Colors.fromString(Preference.getPreference("HighlightColor")));
		synchronized (sync) {
			for (org.pelrenex.goal.core.aut.State s : hidden_states) {
				drawer.setRuntimeOpacity(s, hidden_opacity);
				// Dimmed elements also lose their highlight, so that colors from an earlier focus
				// do not remain.
				drawer.setHighlight(s, false);
			}
			for (org.pelrenex.goal.core.aut.State s : focus_states) {
				drawer.setRuntimeOpacity(s, focus_opacity);
			}
			for (Transition t : hidden_trans) {
				drawer.setRuntimeOpacity(t, hidden_opacity);
				drawer.setHighlight(t, false);
			}
			for (Transition t : in_trans) {
				drawer.setRuntimeOpacity(t, focus_opacity);
				drawer.setHighlight(t, Preference.INCOMING_TRANSITION_COLOR);
			}
			for (Transition t : out_trans) {
				drawer.setRuntimeOpacity(t,focus_opacity);
				drawer.setHighlight(t, Preference.OUTGOING_TRANSITION_COLOR);
			}
		}
	}
	
	@Override
	public void mouseDragged(MouseEvent e) {
		if (!isSelected()) {
			return;
		}
		if (e.isPopupTrigger()) {
			return;
		}
		// Dragging only moves a state when the press landed on one.
		if (selected == null) {
			return;
		}
		AutomatonCanvas<?> canvas = getAutomatonCanvas();
		Point p = canvas.transformFromViewToAutomaton(e.getPoint());
		if (Preference.SnapToGrid) {
			p.setLocation(CoreUtil.moveToGrid(p.x), CoreUtil.moveToGrid(p.y));
		}
		// Moves the state itself, snapped to the grid when SnapToGrid is set.
		selected.setPosition(p);
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		if (e.getStateChange() == ItemEvent.DESELECTED) {
			restore();
		} else if (e.getStateChange() == ItemEvent.SELECTED) {
			initialize();
		}
	}
	
	@Override
	public void tabSwitched(Tab tab) {
		super.tabSwitched(tab);
		// Restores before clearing focused and selected, so that states from the old tab are never
		// re-highlighted or moved.
		restore();
		focused = null;
		selected = null;
	}
}
