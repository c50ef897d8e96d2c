package org.pelrenex.goal.core.draw;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.GraphComponent;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateList;
import org.pelrenex.goal.core.aut.StateRun;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.alt.AltConnector;
import org.pelrenex.goal.core.util.Colors;
import org.pelrenex.goal.core.util.Strings;

/**
 * This class is the base class for the drawer of all different types of automata.
 * 
 * @param <T> the type of automaton that is drawn by this drawer.
 * 
 */
public abstract class AutomatonDrawer<T extends Automaton> extends EditableDrawer<T> {
	
	/**
	 * Orders transitions by label with the alphabet's symbol comparator. Parallel transitions
	 * therefore get their curve index in symbol order.
	 */
	private class TransitionComparator implements Comparator<Transition> {
		private Comparator<String> symbol_comparator;
		
		public TransitionComparator(Comparator<String> comp) {
			symbol_comparator = comp;
		}
		
		public int compare(Transition t1, Transition t2) {
			// A null transition sorts before any other.
			if (t1 == null) {
				return -1;
			}
			if (t2 == null) {
				return 1;
			}
			return symbol_comparator.compare(t1.getLabel(), t2.getLabel());
		}
	}
	
	private DrawerUtils utils = DrawerUtils.getInstance();
	
	// map from states to nodes (non-persistent).
	// synchronize on this map whenever possible.
	private transient Map<State, Node> node_map = new HashMap<State, Node>();	
	// map from transitions to curves (non-persistent).
	// synchronize on this map whenever possible.
	private transient Map<Transition, Curve> curve_map = new HashMap<Transition, Curve>();
	
	// map from graph components (states/transitions) 
	// to the automaton's highlight colors.
	private transient Map<GraphComponent, Color> highlights = new HashMap<GraphComponent, Color>();
	// set of selected graph components.
	private transient Set<GraphComponent> selected = new HashSet<GraphComponent>();
	// map from graph components to the opacity
	// (overriding the local opacity properties).
	private transient Map<GraphComponent, Integer> opacity = new HashMap<GraphComponent, Integer>();
	
	/**
	 * Stays 0 until the first draw; curves built by an earlier invalidate get height 0.
	 */
	private int cached_font_height = 0;
	
	/**
	 * Read from the preferences once per drawer; changed later only through setOnStateProperty.
	 */
	private int on_state_property = Preference.getPreferenceAsInteger("OnStateProperty");

	private TransitionComparator comparator = null;

	protected AutomatonDrawer(T aut) {
		super(aut);
		comparator = new TransitionComparator(aut.getAlphabetType().getSymbolComparator());
	}
	
	public void setBelowStatePropertyNames(Collection<String> names) {
		setBelowStatePropertyNames(names.toArray(new String[0]));
	}
	
	public void setBelowStatePropertyNames(String[] names) {
		T aut = getObject();
		aut.getProperties().setProperty("BelowState", Strings.concat(names, ", "));
	}
	
	public void clearBelowStatePropertyNames() {
		T aut = getObject();
		aut.getProperties().setProperty("BelowState", null);
	}

	public List<String> getBelowStatePropertyNames() {
		List<String> names = new ArrayList<String>();
		T aut = getObject();
		String value = aut.getProperties().getProperty("BelowState");
		// Splits on commas and ignores surrounding whitespace, matching the ", " separator the
		// setters pass.
		for (String name : value.split("\\s*,\\s*")) {
			names.add(name);
		}
		return names;
	}
	
	public void setAboveTransitionPropertyNames(Collection<String> names) {
		setAboveTransitionPropertyNames(names.toArray(new String[0]));
	}
	
	public void setAboveTransitionPropertyNames(String[] names) {
		T aut = getObject();
		aut.getProperties().setProperty("AboveTransition", Strings.concat(names, ", "));
	}
	
	public void clearAboveTransitionPropertyNames() {
		T aut = getObject();
		aut.getProperties().setProperty("AboveTransition", null);
	}

	public List<String> getAboveTransitionPropertyNames() {
		List<String> names = new ArrayList<String>();
		T aut = getObject();
		String value = aut.getProperties().getProperty("AboveTransition");
		for (String name : value.split("\\s*,\\s*")) {
			names.add(name);
		}
		return names;
	}

	/**
	 * Set on-state property.
	 * 
	 * @param i the on-state property.
	 * 
	 * @see #getOnStateProperty()
	 */
	public void setOnStateProperty(int i) {
		on_state_property = i;
	}
	
	/**
	 * Get on-state property.
	 * 
	 * @return the on-state property.
	 * 
	 * @see #setOnStateProperty(int)
	 */
	public int getOnStateProperty() {
		return on_state_property;
	}
	
	/**
	 * Mark a graph components as selected.
	 * 
	 * @param comp the graph component to be 
	 *             marked as selected or deselected.
	 * @param b   mark it as selected (if true) or deselected (false).
	 * 
	 * @see #isSelected(GraphComponent)
	 * @see #getSelected()
	 * @see #getSelectedStates()
	 * @see #clearSelection()
	 */
	public void setSelected(GraphComponent comp, boolean b) {
		// A null component is ignored rather than stored.
		if (comp == null) {
			return;
		}
		List<GraphComponent> comps = new ArrayList<GraphComponent>();
		comps.add(comp);
		if (b) {
			for (GraphComponent c : comps) {
				selected.add(c);
			}
		} else {
			for (GraphComponent c : comps) {
				selected.remove(c);
			}
		}
	}
	
	/**
	 * Check if a graph component is marked as selected.
	 * 
	 * @param comp the graph component to be checked.
	 * @return true if it is marked as selected, false otherwise.
	 * 
	 * @see #setSelected(GraphComponent, boolean)
	 * @see #getSelected()
	 * @see #getSelectedStates()
	 * @see #clearSelection()
	 */
	public boolean isSelected(GraphComponent comp) {
		return selected.contains(comp);
	}
	
	/**
	 * Get all graph components that are marked as selected.
	 * 
	 * @return all graph components that are marked as selected.
	 * 
	 * @see #setSelected(GraphComponent, boolean)
	 * @see #isSelected(GraphComponent)
	 * @see #getSelectedStates()
	 * @see #clearSelection()
	 */
	public GraphComponent[] getSelected() {
		return selected.toArray(new GraphComponent[0]);
	}
	
	/**
	 * Get all states that are marked as selected.
	 * 
	 * @return all states that are marked as selected.
	 * 
	 * @see #setSelected(GraphComponent, boolean)
	 * @see #isSelected(GraphComponent)
	 * @see #getSelected()
	 * @see #clearSelection()
	 */
	public StateSet getSelectedStates() {
		StateSet selected = new StateSet();
		for (GraphComponent c : getSelected()) {
			if (c instanceof State) {
				selected.add((State)c);
			}
		}
		return selected;
	}
	
	/**
	 * Clear all selections, including states and transitions.
	 * 
	 * @see #setSelected(GraphComponent, boolean)
	 * @see #isSelected(GraphComponent)
	 * @see #getSelected()
	 * @see #getSelectedStates()
	 */
	public void clearSelection() {
		selected.clear();
	}
	
	/**
	 * Set the color to highlight a graph component.
	 * 
	 * @param comp the graph component to be highlighted.
	 * @param color the color to highlight the graph component.
	 * 
	 * @see #setHighlight(Collection, Color)
	 * @see #setHighlight(GraphComponent, boolean)
	 * @see #isHighlighted(GraphComponent)
	 * @see #clearHighlight()
	 * @see #getHighlightColor(GraphComponent)
	 * @see #dumpHightlightColor()
	 * @see #restoreHighlightColor(Map)
	 */	
	public void setHighlight(GraphComponent comp, Color color) {
		// A null color removes the highlight instead of storing null.
		if (color == null) {
			highlights.remove(comp);
		} else {
			highlights.put(comp, color);
		}
	}
	
	public void setHighlight(Collection<? extends GraphComponent> comps, Color color) {
		for (GraphComponent comp : comps) {
			setHighlight(comp, color);
		}
	}
	
	/**
	 * Mark a graph component as highlighted.
	 * 
	 * @param comp the graph component to be marked as highlighted or not highlighted.
	 * @param b    mark it as highlighted (if true), or not highlighted (if false).
	 * 
	 * @see #setHighlight(GraphComponent, Color)
	 * @see #setHighlight(Collection, boolean)
	 * @see #isHighlighted(GraphComponent)
	 * @see #clearHighlight()
	 * @see #getHighlightColor(GraphComponent)
	 * @see #dumpHightlightColor()
	 * @see #restoreHighlightColor(Map)
	 */
	public void setHighlight(GraphComponent comp, boolean b) {
		if (b) {
			// The highlight color is read from the preferences at each call, so a later preference
			// change affects only later calls.
			highlights.put(comp, Colors.fromString(Preference.getPreference("HighlightColor")));
		} else {
			highlights.remove(comp);
		}
	}
	
	/**
	 * Mark a group of graph components as highlighted.
	 * 
	 * @param comps the graph components to be marked as highlighted or not highlighted.
	 * @param b     mark them as highlighted (if true) or not highlighted (if false).
	 * 
	 * @see #setHighlight(GraphComponent, Color)
	 * @see #setHighlight(Collection, Color)
	 * @see #setHighlight(GraphComponent, boolean)
	 * @see #isHighlighted(GraphComponent)
	 * @see #clearHighlight()
	 * @see #getHighlightColor(GraphComponent)
	 * @see #dumpHightlightColor()
	 * @see #restoreHighlightColor(Map)
	 */
	public void setHighlight(Collection<? extends GraphComponent> comps, boolean b) {
		Color color = b ? Colors.fromString(Preference.getPreference("HighlightColor")) : null;
		setHighlight(comps, color);
	}
	
	/**
	 * Mark a transition from a state to another state as highlighted.
	 * 
	 * @param pred the predessor state.
	 * @param succ the successor state.
	 * @param color the color to highlight the transitions from state <code>pred</code> to state <code>succ</code>.
	 */
	public void highlight(State pred, State succ, Color color) {
		for (Transition tran : getObject().getTransitionsFromStateToState(pred, succ)) {
			setHighlight(tran, color);
		}
	}
	
	/**
	 * Mark a state run as highlighted.
	 * 
	 * @param run the infinite state run. The prefix and suffix of the run are expected to be non-<code>null</code>.
	 * @param color the color to highlight for the run.
	 */
	public void highlight(StateRun run, Color color) {
		// Highlights each step of prefix, then prefix to suffix, then suffix, then suffix back to
		// its start. For example, prefix [a,b] and suffix [c,d] give a→b, b→c, c→d, d→c. A
		// one-state suffix [c] gives the self-loop c→c.
		StateList prefix = run.getPrefix();
		StateList suffix = run.getSuffix();
		for (int i = 0; i < prefix.size() - 1; i++) {
			highlight(prefix.get(i), prefix.get(i + 1), color);
		}

		// With an empty suffix only the prefix steps are highlighted, and there is no loop back.
		if (suffix.isEmpty()) {
			return;
		}
		
		if (!prefix.isEmpty()) {
			highlight(prefix.getLast(), suffix.getFirst(), color);
		}
		
		for (int i = 0; i < suffix.size() - 1; i++) {
			highlight(suffix.get(i), suffix.get(i + 1), color);
		}
		
		highlight(suffix.getLast(), suffix.getFirst(), color);
	}
	
	/**
	 * Check if a graph component is highlighted or not.
	 * 
	 * @param c the graph component to be checked.
	 * @return true if it is highlighted, false otherwise.
	 * 
	 * @see #setHighlight(GraphComponent, Color)
	 * @see #setHighlight(Collection, Color)
	 * @see #setHighlight(GraphComponent, boolean)
	 * @see #setHighlight(Collection, boolean)
	 * @see #clearHighlight()
	 * @see #getHighlightColor(GraphComponent)
	 * @see #dumpHightlightColor()
	 * @see #restoreHighlightColor(Map)
	 */
	public boolean isHighlighted(GraphComponent c) {
		return highlights.containsKey(c);
	}
	
	/**
	 * Clear all highlights from the automaton.
	 * 
	 * @see #setHighlight(GraphComponent, Color)
	 * @see #setHighlight(Collection, Color)
	 * @see #setHighlight(GraphComponent, boolean)
	 * @see #setHighlight(Collection, boolean)
	 * @see #isHighlighted(GraphComponent)
	 * @see #getHighlightColor(GraphComponent)
	 * @see #dumpHightlightColor()
	 * @see #restoreHighlightColor(Map)
	 */
	public void clearHighlight() {
		highlights.clear();
	}
	
	/**
	 * Get the color to highlight a specified graph component.
	 * 
	 * @param c the graph component.
	 * @return     the color to highlight the graph component,
	 *             or null if the component is not highlighted.
	 * 
	 * @see #setHighlight(GraphComponent, Color)
	 * @see #setHighlight(Collection, Color)
	 * @see #setHighlight(GraphComponent, boolean)
	 * @see #setHighlight(Collection, boolean)
	 * @see #isHighlighted(GraphComponent)
	 * @see #clearHighlight()
	 * @see #dumpHightlightColor()
	 * @see #restoreHighlightColor(Map)
	 */
	public Color getHighlightColor(GraphComponent c) {
		return highlights.get(c);
	}
	
	/**
	 * Dump the current state of graph component highlights for future restoration.
	 * 
	 * @return a snapshot map storing the highlights of all graph components.
	 * 
	 * @see #setHighlight(GraphComponent, Color)
	 * @see #setHighlight(Collection, Color)
	 * @see #setHighlight(GraphComponent, boolean)
	 * @see #setHighlight(Collection, boolean)
	 * @see #isHighlighted(GraphComponent)
	 * @see #clearHighlight()
	 * @see #getHighlightColor(GraphComponent)
	 * @see #restoreHighlightColor(Map)
	 */
	public Map<GraphComponent, Color> dumpHightlightColor() {
		// Returns a separate map, so later highlight changes leave the snapshot as it was.
		Map<GraphComponent, Color> map = new HashMap<GraphComponent, Color>();
		map.putAll(highlights);
		return map;
	}
	
	/**
	 * Restore the highlights of graph components to the specified colors.
	 * 
	 * @param map the snapshot storing the highlights of graph components.
	 * 
	 * @see #setHighlight(GraphComponent, Color)
	 * @see #setHighlight(Collection, Color)
	 * @see #setHighlight(GraphComponent, boolean)
	 * @see #setHighlight(Collection, boolean)
	 * @see #isHighlighted(GraphComponent)
	 * @see #clearHighlight()
	 * @see #getHighlightColor(GraphComponent)
	 * @see #dumpHightlightColor()
	 */
	public void restoreHighlightColor(Map<GraphComponent, Color> map) {
		// Replaces all current highlights; components absent from the map lose theirs.
		highlights.clear();
		highlights.putAll(map);
	}
	
	public Integer getRuntimeOpacity(GraphComponent c) {
		return opacity.get(c);
	}
	
	public void setRuntimeOpacity(GraphComponent c, int o) {
		// Clamps to 0..100; for example, 150 becomes 100 and -5 becomes 0.
		o = o < 0 ? 0 : o > 100 ? 100 : o;
		opacity.put(c, o);
	}
	
	public void clearRuntimeOpacity(GraphComponent c) {
		opacity.remove(c);
	}
	
	public void clearRuntimeOpacity() {
		opacity.clear();
	}
	
	public Map<GraphComponent, Integer> dumpRuntimeOpacity() {
		Map<GraphComponent, Integer> map = new HashMap<GraphComponent, Integer>();
		map.putAll(opacity);
		return map;
	}
	
	public void restoreRuntimeOpacity(Map<GraphComponent, Integer> map) {
		opacity.clear();
		opacity.putAll(map);
	}
	
	public void resetCurve() {
		// Only clears the stored control points; the curves change at the next invalidate.
		for (Transition t : getObject().getTransitions()) {
			t.getProperties().setProperty("ControlPointX", null);
			t.getProperties().setProperty("ControlPointY", null);
		}
	}
	
	/**
	 * Invalidate the drawer.
	 * <p>
	 * All nodes and curves for the automaton (re)drawn at the last <code>draw()</code> call
	 * will be computed and redrawn based on the current layout of states and transitions.
	 * </p>
	 * 
	 * @see #draw(Graphics2D)
	 */
	public void invalidate() {
		T aut = getObject();
		
		// invalidate all nodes.
		synchronized (node_map) {
			node_map.clear();
			for (State s : aut.getStates()) {
				Node n = drawState(s);
				node_map.put(s, n);
			}
		}
		
		// invalidate all curves.
		synchronized (curve_map) {
			curve_map.clear();
			State[] states = aut.getStates();
			// Visits each unordered pair of distinct states once (i < j) and handles both
			// directions together.
			for (int i = 0; i < states.length - 1; ++i) {
				for (int j = i + 1; j < states.length; ++j) {
					Transition[] trans1 = aut.getTransitionsFromStateToState(states[i], states[j]);
					Transition[] trans2 = aut.getTransitionsFromStateToState(states[j], states[i]);
					
					Arrays.sort(trans1, comparator);
					Arrays.sort(trans2, comparator);
					
					// If transitions run both ways, each direction's indices start at 1 instead of
					// 0. For example, two transitions i→j and one j→i get indices 1, 2 and 1,
					// while a single direction gets 0, 1.
					int offset1 = (trans2.length == 0 ? 0 : 1);
					int offset2 = (trans1.length == 0 ? 0 : 1);
					
					for (int k = 0; k < trans1.length; ++k) {
						// Only the first transition of each direction is passed visible = true.
						Curve curve = drawTransitionCurve(trans1[k], k + offset1, (k == 0));
						if (curve != null) {
							curve_map.put(trans1[k], curve);
						}
					}
					
					for (int k = 0; k < trans2.length; ++k) {
						Curve curve = drawTransitionCurve(trans2[k], k + offset2, (k == 0));
						if (curve != null) {
							curve_map.put(trans2[k], curve);
						}
					}
				}
			}
			
			// Self-loops are indexed from 0, separately from the pairs above.
			for (int i = 0; i < states.length; ++i) {
				Transition[] trans = aut.getTransitionsFromStateToState(states[i], states[i]);
				for (int k = 0; k < trans.length; ++k) {
					Curve curve = drawTransitionCurve(trans[k], k, (k == 0));
					if (curve != null) {
						curve_map.put(trans[k], curve);
					}
				}
			}
		}
	}
	
	/**
	 * Draw the automaton to the specified graphics device.
	 * 
	 * @param g the graphics device for drawing.
	 * 
	 * @see #invalidate()
	 */
	public void draw(Graphics2D g) {
		// Changes the transform of the caller's Graphics2D; it is not restored afterwards.
		g.transform(getTransform());
		
		// Must come before invalidate, because curve layout uses the font height.
		cached_font_height = g.getFontMetrics().getHeight();
		
		// always invalidate...
		invalidate();
		
		// draw curves first... so nodes will be drawn on top of curves.
		synchronized (curve_map) {
			for (Curve curve : curve_map.values()) {
				curve.draw(g);
			}
		}
		
		synchronized (node_map) {
			for (Node n : node_map.values()) {
				n.draw(g);
			}
		}
	}
	
	/**
	 * Get all graph components that fall within a rectangle.
	 * 
	 * @param rect the rectangle.
	 * @return     all graph components that fall within the specified rectangle.
	 */
	public GraphComponent[] getAutomatonComponentsIn(Rectangle rect) {
		// Uses the nodes and curves from the last invalidate; a component counts only if its
		// bounds lie wholly inside the rectangle.
		List<GraphComponent> comps = new ArrayList<GraphComponent>();
		
		synchronized (node_map) {
			for (State s : node_map.keySet()) {
				if (rect.contains(node_map.get(s).getBounds())) {
					comps.add(s);
				}
			}
		}
		
		synchronized (curve_map) {
			for (Transition t : curve_map.keySet()) {
				if (rect.contains(curve_map.get(t).getBounds())) {
					comps.add(t);
				}
			}
		}
		
		return comps.toArray(new GraphComponent[0]);
	}
	
	/**
	 * Get the graph component (state/transition) that intersects with
	 * a pixel point.
	 * 
	 * @param p pixel position.
	 * @return  the graph component that intersects with the pixel point, or 
	 *          <code>null</code> if no graph component intersects with the point.
	 */
	public GraphComponent getAutomatonComponentAt(Point p) {
		// States take priority over transitions at the same point.
		GraphComponent comp = getStateAt(p);
		if (comp == null) {
			comp = getTransitionAt(p);
		}
		return comp;
	}
	
	/**
	 * Get the state that intersects with a pixel point.
	 * @param p pixel position.
	 * @return  the state that intersects with the pixel point,
	 *          or <code>null</code> if no state intersects with the point.
	 */
	public State getStateAt(Point p) {
		// With overlapping nodes, the state returned follows the HashMap's iteration order.
		synchronized (node_map) {
			for (State s : node_map.keySet()) {
				if (node_map.get(s).contains(p)) {
					return s;
				}
			}
		}
		return null;
	}
	
	/**
	 * Get the transition that intersects with a pixel point.
	 * @param p pixel position.
	 * @return  the transition that intersects with the pixel point, 
	 *          or <code>null</code> if no transition intersects with the point.
	 */
	public Transition getTransitionAt(Point p) {
		synchronized (curve_map) {
			for (Transition t : curve_map.keySet()) {
				if (curve_map.get(t).intersects(p)) {
					return t;
				}
			}
		}
		return null;
	}
	
	protected Color getColor(GraphComponent c, Color def) {
		T aut = getObject();
		
		boolean selected = isSelected(c);
		// a transition is also drawn as selected if any transition
		// between the same pair of states is selected.
		if (c instanceof Transition) {
			Transition t = (Transition)c;
			Transition[] trans = aut.getTransitionsFromStateToState(t.getFromState(), t.getToState());
			for (int i = 0; i < trans.length && !selected; ++i) {
				selected = selected || isSelected(trans[i]);
			}
		}
		
		boolean highlighted = isHighlighted(c);
		
		Color color = utils.getComponentColor(c, def);
		
		// Selection wins over highlight, and highlight wins over the component's own color.
		return selected ? Colors.fromString(Preference.getPreference("SelectedColor")) :
			   highlighted  ? getHighlightColor(c) : color;
	}
	
	protected Color getTextColor(GraphComponent c, Color def) {
		Color color = utils.getComponentTextColor(c, def);
		
		// Only transitions show selection or highlight in their text color; states always keep
		// their component text color.
		if (c instanceof Transition) {
			boolean selected = isSelected(c);
			boolean highlighted = isHighlighted(c);
			return selected ? Colors.fromString(Preference.getPreference("SelectedColor")) :
				   highlighted ? getHighlightColor(c) : color;
		}
		
		return color;
	}
	
	protected int getOpacity(GraphComponent c) {
		// 1. runtime feature should override static feature.
		// 2. if runtime possess, use runtime value.
		Integer o = getRuntimeOpacity(c);
		if (o == null) {
			o = c.getOpacity();
		}
		return o;
	}
	
	protected Node drawState(State s) {
		T aut = getObject();
		
		Color color = getColor(s, Colors.fromString(Preference.getPreference("DefaultStateColor")));
		Color text_color = getTextColor(s, Colors.fromString(Preference.getPreference("DefaultTextColor")));
		int opacity = getOpacity(s);
		
		// AltConnector states show no below-state properties.
		List<String> props = (s instanceof AltConnector) ? new ArrayList<String>() : DrawerUtils.getInstance().getBelowStatePropertyNames(aut);
		
		return utils.drawState(aut, s, color, text_color, opacity, on_state_property, props);
	}
	
	protected Curve drawTransitionCurve(Transition tran, int index, boolean visible) {		
		State fromState = tran.getFromState();
		State toState = tran.getToState();
		
		Node fromNode = null;
		Node toNode = null;
		
		synchronized (node_map) {
			fromNode = node_map.get(fromState);
			toNode = node_map.get(toState);		
		}
		
		// Returns null when either end state has no node in node_map, for example before the nodes
		// are built.
		if (fromNode != null && toNode != null) {
			Color color = getColor(tran, Colors.fromString(Preference.getPreference("DefaultLineColor")));
			Color text_color = getTextColor(tran, Colors.fromString(Preference.getPreference("DefaultTextColor")));
			int opacity = getOpacity(tran);
			
			return utils.drawTransition(tran, fromNode, toNode, index, visible, cached_font_height, 
								 color, text_color, opacity, DrawerUtils.getInstance().getAboveTransitionPropertyNames(getObject()));
		}
		
		return null;
	}
	
	/**
	 * Get the bounds of the bounding box that can capture the content of the canvas.
	 * 
	 * @return the bounding box on the canvas.
	 */
	public Rectangle getBounds() {
		Rectangle rect = null;
		
		// For example, a state radius of 20 gives a padding of 70 on every side.
		int padding = Preference.getStateRadius() + 50;
		
		// use snapshot to avoid data changed during access.
		Node[] nodes = null;
		// Copies the values under each lock, so the bounds are computed without holding either
		// lock.
		synchronized (node_map) {
			nodes = node_map.values().toArray(new Node[0]);
		}
		
		Curve[] curves = null;
		synchronized (curve_map) {
			curves = curve_map.values().toArray(new Curve[0]);
		}
		
		State[] states = getObject().getStates();
		Transition[] trans = getObject().getTransitions();
		
		// means the nodes haven't been drawn yet...
		if ((nodes.length == 0 || curves.length == 0) && states.length > 0) {
			// we compute the node/curve bounds on-the-fly.
			int minx = Integer.MAX_VALUE, miny = Integer.MAX_VALUE;
			int maxx = Integer.MIN_VALUE, maxy = Integer.MIN_VALUE;
			
			for (State s : states) {
				Point p = s.getPosition();
				minx = Math.min(p.x, minx);
				miny = Math.min(p.y, miny);
				maxx = Math.max(p.x, maxx);
				maxy = Math.max(p.y, maxy);
			}
			
			for (Transition t : trans) {
				Point p = t.getControlPoint();
				if (p != null) {
					minx = Math.min(p.x, minx);
					miny = Math.min(p.y, miny);
					maxx = Math.max(p.x, maxx);
					maxy = Math.max(p.y, maxy);
				}
			}
			
			rect = new Rectangle(minx - padding, miny - padding, 
								 (maxx - minx) + (padding << 1), 
								 (maxy - miny) + (padding << 1));
		} else {
			
		
			for (Node n : nodes) {
				if (rect == null) {
					rect = n.getBounds(); 
				} else {
					rect.add(n.getBounds());
				}
			}
			
			for (Curve c : curves) {
				if (rect == null) {
					rect = c.getBounds(); 
				} else {
					rect.add(c.getBounds());
				}
			}
			
			if (rect != null) {
				// Growing the bottom-right first leaves rect.x and rect.y unchanged, so the next
				// add still pads from the original top-left.
				rect.add(rect.x + rect.width + padding, rect.y + rect.height + padding);
				rect.add(rect.x - padding, rect.y - padding);
			}
		
		}
		
		// An automaton with no states gives an empty rectangle at the origin.
		return rect == null ? new Rectangle() : rect;
	}
	
}
