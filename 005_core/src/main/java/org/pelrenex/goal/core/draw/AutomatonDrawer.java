/*
 * Renders an automaton as state nodes and transition curves, and keeps the view state used for
 * painting and hit testing. draw applies the drawer transform, caches the font ascent, then calls
 * invalidate. invalidate rebuilds node_map through drawState and createNode, and curve_map through
 * createCurve, which AltAutomatonDrawer backs with drawTransitionCurve; curves are painted before
 * nodes. Selection, highlight colours and runtime opacity sit in maps keyed by component, and
 * getColor and getOpacity read them each time a node or curve is built. node_map and curve_map
 * also serve as the locks for every rebuild and lookup.
 */
package org.pelrenex.goal.core.draw;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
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
import org.pelrenex.goal.core.aut.AbstractNBWLikeAcc;
import org.pelrenex.goal.core.aut.Acc;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.GraphicComponent;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateList;
import org.pelrenex.goal.core.aut.StateRun;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.util.Colors;
import org.pelrenex.goal.core.util.Pair;
import org.pelrenex.goal.core.util.Strings;

public abstract class AutomatonDrawer<T extends Automaton> extends
	EditableDrawer<T> implements PropertyChangeListener {
    
    /**
     * Names of the state properties whose values are shown below each state
     * node, joined by " / ".
     */
    private List<String> below_state_properties;

    /**
     * Names of the transition properties whose values are shown above each
     * transition curve, joined by " / ".
     */
    private List<String> above_transition_properties;
    
    /**
     * Rebuilt from scratch by each invalidate call, and synchronized on whenever it is read or
     * rebuilt.
     */
    private transient Map<State, Node> node_map;

    /**
     * Holds only transitions whose endpoints both had nodes; drawTransitionCurve returns null
     * otherwise, and null curves are never stored.
     */
    private transient Map<Transition, Curve> curve_map;

    private transient Map<GraphicComponent, Color> highlights;

    private transient Set<GraphicComponent> selected;

    /**
     * Runtime overrides in the range 0 to 100 that take precedence over a component's own opacity
     * in getOpacity.
     */
    private transient Map<GraphicComponent, Integer> opacity;

    /**
     * Scratch transform reused by drawTransitionCurve, which resets it to identity before each
     * use.
     */
    private AffineTransform local_transform;

    /**
     * Set by draw before invalidate so drawTransitionCurve can size label spacing; it stays 0
     * until the first draw.
     */
    private int cached_font_ascent;

    /**
     * 0 shows the display name, 1 the identity name and 2 the numeric ID; any other value leaves
     * the node name unset.
     */
    private int on_state_property;
    
    private String accepting_style;

    private boolean use_accepting_color;

    boolean use_double_circle;

    private TransitionComparator comparator;

    /**
     * Copies the property-name lists and reads the style preferences. It registers itself for
     * preference changes so the accepting-style flags stay current. Integer.valueOf throws
     * NumberFormatException if the OnStateProperty preference is not a decimal integer.
     */
    @SuppressWarnings("unchecked")
	protected AutomatonDrawer(T aut) {
    	super(aut);

    	below_state_properties = new ArrayList<String>(
    			Preference.getBelowStatePropertyNames());
    	above_transition_properties = new ArrayList<String>(
    			Preference.getAboveTransitionPropertyNames());

    	node_map = new HashMap<State, Node>();
    	curve_map = new HashMap<Transition, Curve>();
    	highlights = new HashMap<GraphicComponent, Color>();
    	selected = new HashSet<GraphicComponent>();
    	opacity = new HashMap<GraphicComponent, Integer>();

    	local_transform = new AffineTransform();
    	cached_font_ascent = 0;

    	on_state_property = Integer.valueOf(Preference
    			.getPreference("OnStateProperty"));

    	accepting_style = Preference.getPreference("AcceptingStateStyle");

    	// Colour is used for two of the style strings, and double circles for two; the combined
    	// style turns on both.
    	use_accepting_color = "Accepting State Color and Double Circles"
    		.equals(accepting_style)
    		|| "Accepting State Color".equals(accepting_style);

    	use_double_circle = "Double Circles".equals(accepting_style)
    		|| "Accepting State Color and Double Circles"
    			.equals(accepting_style);

    	Preference.addPropertyChangeListener(this);
    	
    	// Transitions are ordered by label using the alphabet's symbol order, so parallel curves
    	// get stable offsets.
    	comparator = new TransitionComparator(aut.getAlphabetType()
    			.getSymbolComparator());
    }

	public Collection<String> getBelowStatePropertyNames() {
    	return below_state_properties;
    }

    public Collection<String> getAboveTransitionPropertyNames() {
    	return above_transition_properties;
    }

    public void setOnStateProperty(int i) {
    	on_state_property = i;
    }

    public int getOnStateProperty() {
    	return on_state_property;
    }

    public void setSelected(GraphicComponent comp, boolean b) {
        if (comp == null) {
            return;
        }

        List<GraphicComponent> comps = new ArrayList<GraphicComponent>();
        comps.add(comp);

        if (b) {
        	for (GraphicComponent c : comps) {
        		selected.add(c);
        	}
        } else {
        	for (GraphicComponent c : comps) {
        		selected.remove(c);
        	}
        }
    }

    public boolean isSelected(GraphicComponent comp) {
    	return selected.contains(comp);
    }

    public GraphicComponent[] getSelected() {
    	return selected.toArray(new GraphicComponent[0]);
    }

    public void clearSelection() {
    	selected.clear();
    }

    public void setHighlight(GraphicComponent comp, Color color) {
        if (color == null) {
        	highlights.remove(comp);
        } else {
        	highlights.put(comp, color);
        }
    }

    /**
     * True applies the HighlightColor preference as it is when called; later preference changes do
     * not recolour components that are already highlighted.
     */
    public void setHighlight(GraphicComponent comp, boolean b) {
        if (b) {
        	highlights.put(comp, Colors.fromString(Preference
        			.getPreference("HighlightColor")));
        } else {
        	highlights.remove(comp);
        }
    }

    /**
	 * Set the color of the transitions (from a state to another state) to value
	 * of color.
	 * 
	 * @param pred
	 * @param succ
	 * @param color
	 *            null for default color
	 */
	public void highlight(State pred, State succ, Color color) {
		for (Transition tran : ((Automaton) getObject())
				.getTransitionsFromStateToState(pred, succ)) {
			setHighlight(tran, color);
		}
	}

	/**
	 * Set the color of the StateRun to value of color.
	 * 
	 * @param run
	 * @param color
	 *            null for default color
	 */
	public void highlight(StateRun run, Color color) {
		StateList prefix = run.getPrefix();
		StateList suffix = run.getSuffix();

		for (int i = 0; i < prefix.size() - 1; ++i) {
			highlight(prefix.get(i), prefix.get(i + 1), color);
		}

		if (suffix.isEmpty()) {
			return;
		}

		if (!prefix.isEmpty()) {
			highlight(prefix.getLastState(), suffix.getFirstState(), color);
		}

		for (int i = 0; i < suffix.size() - 1; ++i) {
			highlight(suffix.get(i), suffix.get(i + 1), color);
		}

		highlight(suffix.getLastState(), suffix.getFirstState(), color);
	}

    public boolean isHighlighted(GraphicComponent c) {
    	return highlights.containsKey(c);
    }

    public void clearHighlight() {
    	highlights.clear();
    }

    public Color getHighlightColor(GraphicComponent c) {
    	return highlights.get(c);
    }

    /**
     * Returns a separate map so callers can snapshot highlights and later pass them to
     * restoreHighlightColor.
     */
    public Map<GraphicComponent, Color> dumpHightlightColor() {
        Map<GraphicComponent, Color> map = new HashMap<GraphicComponent, Color>();
        map.putAll(highlights);
        return map;
    }

    public void restoreHighlightColor(Map<GraphicComponent, Color> map) {
    	highlights.clear();
    	highlights.putAll(map);
    }

    public Integer getRuntimeOpacity(GraphicComponent c) {
    	return opacity.get(c);
    }

    public void setRuntimeOpacity(GraphicComponent c, int o) {
        // Clamps before storing, so 150 becomes 100 and -5 becomes 0.
        o = (o < 0 ? 0 : (o > 100 ? 100 : o));
        opacity.put(c, o);
    }

    public void clearRuntimeOpacity(GraphicComponent c) {
    	opacity.remove(c);
    }

    public void clearRuntimeOpacity() {
    	opacity.clear();
    }

    public Map<GraphicComponent, Integer> dumpRuntimeOpacity() {
        Map<GraphicComponent, Integer> map = new HashMap<GraphicComponent, Integer>();
        map.putAll(opacity);
        return map;
    }

    public void restoreRuntimeOpacity(Map<GraphicComponent, Integer> map) {
    	opacity.clear();
    	opacity.putAll(map);
    }

    public void resetCurve() {
        // Removes the stored control-point properties from every transition.
        for (Transition t : ((Automaton) getObject()).getTransitions()) {
            t.setProperty("ControlPointX", null);
            t.setProperty("ControlPointY", null);
        }
    }

    /**
     * Lays out all nodes first, because curves look up their endpoint nodes in node_map. Each
     * unordered state pair is handled once, with i < j, covering both directions. When both
     * directions have transitions, each side starts at index 1 so neither curve lies on the
     * straight line. Example: two a→b transitions and one b→a get indices 1, 2 and 1.
     */
    @SuppressWarnings("unchecked")
	public void invalidate() {
    	T aut = getObject();

        // Re-Draw all the states at first
        synchronized (node_map) {
        	node_map.clear();
            for (State s : aut.getStates()) {
                Node n = drawState(s);
                node_map.put(s, n);
            }
        }

        // Re-Draw all the transitions.
        synchronized (curve_map) {
        	curve_map.clear();
        	State[] states = aut.getStates();
            for (int i = 0; i < states.length - 1; ++i) {
                for (int j = i + 1; j < states.length; ++j) {
                    Transition[] trans1 = aut
                    		.getTransitionsFromStateToState(states[i],
                    				states[j]);
                    Transition[] trans2 = aut
                    		.getTransitionsFromStateToState(states[j],
                    				states[i]);

                    Arrays.sort(trans1, comparator);
                    Arrays.sort(trans2, comparator);

                    int offset1 = (trans2.length == 0 ? 0 : 1);
                    int offset2 = (trans1.length == 0 ? 0 : 1);
                    for (int k = 0; k < trans1.length; ++k) {
                        // Only the first curve in each sorted group is passed visible true; the
                        // others are built with their line drawing turned off.
                        Curve curve = createCurve(trans1[k], k + offset1, k == 0);
                        if (curve != null) {
                        	curve_map.put(trans1[k], curve);
                        }
                    }
                    for (int k = 0; k < trans2.length; ++k) {
                        Curve curve = createCurve(trans2[k], k + offset2, k == 0);
                        if (curve != null) {
                        	curve_map.put(trans2[k], curve);
                        }
                    }
                }
            }

            // Draw self loops last
            for (int i = 0; i < states.length; ++i) {
                Transition[] trans = aut.getTransitionsFromStateToState(
                		states[i], states[i]);
                for (int k = 0; k < trans.length; ++k) {
                    Curve curve = createCurve(trans[k], k, k == 0);
                    if (curve != null) {
                    	curve_map.put(trans[k], curve);
                    }
                }
            }
        }
    }

    /**
     * Draw the automaton.
     * 
     * The drawer's transform is applied before painting any objects.
     * 
     * @param g
     *            The graphic to be drawn to.
     */
    @Override
    public void draw(Graphics2D g) {
        // Apply the drawer's transform.
        g.transform(getTransform());

        // Must run before invalidate, because drawTransitionCurve derives label spacing from this
        // value.
        cached_font_ascent = g.getFontMetrics().getAscent();

        invalidate();

        synchronized (curve_map) {
            // Curves are painted before nodes, so nodes cover the curve ends.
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

    protected abstract Node createNode(State s);

    /**
     * A missing property becomes an empty string so every listed name keeps its slot in the " /
     * "-joined text.
     */
    private String getCustomProperties(GraphicComponent c, List<String> names) {
        List<String> strs = new ArrayList<String>();
        for (String name : names) {
            String value = c.getProperty(name);
            if (value == null) {
                value = "";
            }

            strs.add(value);
        }

        return Strings.concat(strs, " / ");
    }

    private Node drawState(State s) {
        Node n = createNode(s);

        boolean init = this.getObject().containsInitialState(s);

        if (init) {
            n.setDrawInitial(true);
            n.setInitialOrientation(DrawerUtils.initialTrianglePosition(s));
        }

        Acc<?> acc = this.getObject().getAcc();

        // The double-circle shape needs both the style flag and an NBW-like acceptance condition
        // that contains the state.
        n.setAcceptingShape(use_double_circle
        		&& acc instanceof AbstractNBWLikeAcc && acc.contains(s));

        if (on_state_property == 2) {
        	n.setName(String.valueOf(s.getID()));
        } else if (on_state_property == 1) {
        	n.setName(s.getIdentityName());
        } else if (on_state_property == 0) {
        	n.setName(s.getDisplayName());
        }

        n.setLabel(getCustomProperties(s, below_state_properties));

        n.setColor(getColor(s, Colors.fromString(Preference
        		.getPreference("StateColor"))));

        n.setOpacity(getOpacity(s));

        return n;
    }

    protected abstract Curve createCurve(Transition t, int index,
    		boolean visible);

    /**
     * Return the components which fall into the rectangle.
     * 
     * @param rect
     * @return
     */
    public GraphicComponent[] getAutomatonComponentsIn(Rectangle rect) {
        List<GraphicComponent> comps = new ArrayList<GraphicComponent>();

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

        return comps.toArray(new GraphicComponent[0]);
    }

    /**
     * States are tested before transitions, so a point over both picks the state.
     */
    public GraphicComponent getAutomatonComponentAt(Point p) {
        GraphicComponent comp = null;
        comp = getStateAt(p);
        if (comp == null) {
            comp = getTransitionAt(p);
        }
        return comp;
    }

    public State getStateAt(Point p) {
        synchronized (node_map) {
            for (State s : node_map.keySet()) {
                if (node_map.get(s).contains(p)) {
                    return s;
                }
            }
        }

        return null;
    }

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

    /**
     * The component's own colour wins. Next comes the AcceptingStateColor preference, for
     * accepting states in an NBW-like condition when colour styling is on. Otherwise the given
     * default is returned.
     */
    public Color getComponentColor(GraphicComponent comp, Color def) {
        Automaton aut = comp.getAutomaton();

        boolean accepting = false;

        if (aut != null) {
            Acc<?> acc = aut.getAcc();

            if (acc != null) {
                accepting = use_accepting_color
                        && comp instanceof State
                        && acc instanceof AbstractNBWLikeAcc
                        && acc.contains((State) comp);
            }
        }

        Color color = comp.getColor();
        return (color != null ? color : (accepting ? Colors.fromString(Preference
                        .getPreference("AcceptingStateColor"))
                        : def));
    }

    /**
     * Priority is selected, then highlighted, then the component colour. A transition counts as
     * selected if any transition between the same two states is selected, so parallel transitions
     * change colour together.
     */
    protected Color getColor(GraphicComponent c, Color def) {
    	Automaton aut = getObject();

        boolean selected = isSelected(c);
        if (c instanceof Transition) {
            Transition t = (Transition) c;
            Transition[] trans = aut.getTransitionsFromStateToState(
                    t.getFromState(), t.getToState());
            for (int i = 0; i < trans.length && !selected; ++i) {
                selected = selected || isSelected(trans[i]);
            }
        }

        boolean highlighted = isHighlighted(c);

        Color color = getComponentColor(c, def);

        // Selected color overrides highlighted color.
        return (selected ? Colors.fromString(Preference
        		.getPreference("SelectedColor")) : (highlighted ? getHighlightColor(c)
                : color));
    }

    protected int getOpacity(GraphicComponent c) {
        Integer o = getRuntimeOpacity(c);
        return o == null ? c.getOpacity() : o.intValue();
    }

    /**
     * Builds a quadratic-style curve from source to target through a control point, pushed outward
     * by index so parallel transitions do not overlap. Returns null when either endpoint has no
     * node in node_map.
     */
    protected Curve drawTransitionCurve(Transition tran, int index,
    		boolean visible) {
        State from_state = tran.getFromState();
        State to_state = tran.getToState();

        Node from_node = null;
        Node to_node = null;

        synchronized (node_map) {
            from_node = node_map.get(from_state);
            to_node = node_map.get(to_state);
        }

        if (from_node == null || to_node == null) {
            return null;
        }

        Point2D from_center = from_node.getCenter();
        Point2D to_center = to_node.getCenter();

        Point2D control = OmegaUtil.getTransitionControlPoint(tran);

        // Example: a font ascent of 12 gives a textHeight of 36.
        int textHeight = cached_font_ascent + 24;

        boolean self = from_state.equals(to_state);
        if (self) {
        	// It is a self loop.
            Orientation orient = DrawerUtils.loopPosition(from_state);

            local_transform.setToIdentity();
            local_transform.translate(from_center.getX(), from_center.getY());

            double theta = 0;
            switch (orient) {
            case Top:
                break;
            case Bottom:
            	theta = Math.PI;
                break;
            case Left:
            	theta = -Math.PI / 2;
                break;
            case Right:
            	theta = Math.PI / 2;
                break;
            }

            local_transform.rotate(theta);
            local_transform.translate(0, -80 - (textHeight * index));
            local_transform.rotate(-theta);

            local_transform.translate(-from_center.getX(), -from_center.getY());

            // The loop starts and ends at the two crossing points the node reports for that
            // orientation.
            control = local_transform.transform(from_center, null);

            Pair<Point2D, Point2D> pair = from_node.getCrossPoint(orient);
            from_center = pair.getLeft();
            to_center = pair.getRight();
        } else {
            double dx = to_center.getX() - from_center.getX();
            double dy = to_center.getY() - from_center.getY();

            // dy is negated because screen y grows downward, so theta is the usual
            // counter-clockwise angle.
            double theta = Math.atan2(-dy, dx);

            // With no stored control point, the curve starts from the straight-line midpoint.
            if (control == null) {
                control = new Point2D.Double(
                		(from_center.getX() + to_center.getX()) / 2,
                		(from_center.getY() + to_center.getY()) / 2);
            }

            local_transform.setToIdentity();
            local_transform.translate(from_center.getX(), from_center.getY());

            local_transform.rotate(-theta);
            // Shifts the control point perpendicular to the line between centres by
            // ((textHeight>>1)+4) per index. With textHeight 36 that is 22 units for index 1.
            local_transform.translate(0, -((textHeight >> 1) + 4) * index);
            local_transform.rotate(theta);

            local_transform.translate(-from_center.getX(), -from_center.getY());
            control = local_transform.transform(control, null);

            // Curves past index 0 leave and enter their nodes 0.05 radians off the direct angle,
            // so their endpoints separate slightly.
            double from_theta = index == 0 ? theta : theta + 0.05;
            from_center = from_node.getCrossPoint(from_theta);

            // Reverses the direction so the target crossing point faces back toward the source.
            double to_theta = (theta > 0 ? theta - Math.PI : theta + Math.PI);
            to_theta = (index == 0 ? to_theta : to_theta - 0.05);
            to_center = to_node.getCrossPoint(to_theta);
        }

        Color color = getColor(tran, Colors.fromString(Preference
        		.getPreference("LineColor")));

        Curve curve = new Curve(self, from_center.getX(), from_center.getY(),
        		control.getX(), control.getY(), to_center.getX(),
        		to_center.getY());

        curve.setLineColor(color);

        String label = getCustomProperties(tran, above_transition_properties);

        curve.setLabel(label);

        curve.setDrawCurve(visible);

        curve.setOpacity(getOpacity(tran));

        return curve;
    }

    /**
     * Get the bounds of the automaton, including padding.
     * 
     * @return
     */
    @Override
    public Rectangle getBounds() {
        Rectangle rect = null;

        // Padding is added on every side. Example: a state radius of 20 gives padding 70.
        int padding = Preference.getStateRadius() + 50;

        Node[] nodes = (Node[]) null;
        synchronized (node_map) {
        	nodes = node_map.values().toArray(new Node[0]);
        }

        Curve[] curves = (Curve[]) null;
        synchronized (curve_map) {
        	curves = curve_map.values().toArray(new Curve[0]);
        }

        State[] states = getObject().getStates();
        Transition[] trans = getObject().getTransitions();

        // This branch is used when the automaton has states but either map is empty, for example
        // before the first draw or when there are no transitions. Example: states at (0,0) and
        // (100,50) with padding 70 give the rectangle (-70,-70,240,190).
        if ((nodes.length == 0 || curves.length == 0) && states.length > 0) {
            int minx = Integer.MAX_VALUE;
            int miny = Integer.MAX_VALUE;
            int maxx = Integer.MIN_VALUE;
            int maxy = Integer.MIN_VALUE;

            for (State s : states) {
                Point p = s.getPosition();
                minx = Math.min(p.x, minx);
                miny = Math.min(p.y, miny);
                maxx = Math.max(p.x, maxx);
                maxy = Math.max(p.y, maxy);
            }

            for (Transition t : trans) {
                Point p = OmegaUtil.getTransitionControlPoint(t);
                if (p != null) {
                    minx = Math.min(p.x, minx);
                    miny = Math.min(p.y, miny);
                    maxx = Math.max(p.x, maxx);
                    maxy = Math.max(p.y, maxy);
                }
            }

            rect = new Rectangle(minx - padding, miny - padding, maxx - minx
            		+ (padding << 1), maxy - miny + (padding << 1));
        } else {
            for (Node n : nodes) {
                if (rect == null) {
                    rect = n.getBounds();
                } else {
                    rect.add(n.getBounds());
                }
            }

            for (Curve curve : curves) {
                if (rect == null) {
                    rect = curve.getBounds();
                } else {
                    rect.add(curve.getBounds());
                }
            }

            // Grows the union of node and curve bounds by the padding, first on the far corner and
            // then on the near corner.
            if (rect != null) {
                rect.add(rect.x + rect.width + padding, rect.y + rect.height
                		+ padding);
                rect.add(rect.x - padding, rect.y - padding);
            }
        }

        // An automaton with no states and no drawn components yields an empty rectangle.
        return (rect == null ? new Rectangle() : rect);
    }

    /**
     * Reacts only to AcceptingStateStyle and recomputes both flags exactly as the constructor
     * does. Other preferences, such as OnStateProperty, are not refreshed here.
     */
    @Override
    public void propertyChange(PropertyChangeEvent e) {
    	String name = e.getPropertyName();
        if ("AcceptingStateStyle".equals(name)) {
            accepting_style = Preference.getPreference("AcceptingStateStyle");

            use_accepting_color = "Accepting State Color and Double Circles"
            	.equals(accepting_style)
            	|| "Accepting State Color".equals(accepting_style);

            use_double_circle = "Double Circles".equals(accepting_style)
            	|| "Accepting State Color and Double Circles"
            		.equals(accepting_style);
        }
    }
    
    /**
     * Orders transitions by label through the alphabet's symbol comparator, and places a null
     * transition first.
     */
    private class TransitionComparator implements Comparator<Transition> {
    	
    	private Comparator<String> symbol_comparator;

		public TransitionComparator(Comparator<String> comp) {
			symbol_comparator = comp;
		}

		@Override
		public int compare(Transition t1, Transition t2) {
			if (t1 == null) {
				return -1;
			} else if (t2 == null) {
				return 1;
			}

			return symbol_comparator.compare(t1.getLabel(), t2.getLabel());
		}

    }

}
