/*
 * Builds the drawable shapes for an automaton: a Node for each state and a Curve for each
 * transition, styled from global preferences and from each component's own properties. A single
 * shared instance is created lazily by getInstance, which also registers it for preference changes
 * so its accepting-state flags stay current. drawState and drawTransition both call methods on
 * that shared instance, so getInstance must have run before either is used. Where the initial
 * arrow and self-loops go is chosen by counting nearby states and transition endpoints on each
 * side of a state and taking the least crowded side. getStateImage renders one state's node into
 * an image.
 */
package org.pelrenex.goal.core.draw;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.AbstractNBWLikeAcc;
import org.pelrenex.goal.core.aut.AbstractNTBWLikeAcc;
import org.pelrenex.goal.core.aut.Acc;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.GraphComponent;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.alt.AbstractAltAutomaton;
import org.pelrenex.goal.core.aut.alt.AltConnector;
import org.pelrenex.goal.core.aut.alt.AltState;
import org.pelrenex.goal.core.aut.alt.AltStyle;
import org.pelrenex.goal.core.aut.alt.AltTransition;
import org.pelrenex.goal.core.aut.alt.twoway.Direction;
import org.pelrenex.goal.core.aut.alt.twoway.TwoWayAltAutomaton;
import org.pelrenex.goal.core.aut.alt.twoway.TwoWayAltTransition;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.game.Game;
import org.pelrenex.goal.core.aut.game.GamePlayer;
import org.pelrenex.goal.core.aut.game.GameState;
import org.pelrenex.goal.core.util.Colors;
import org.pelrenex.goal.core.util.Pair;
import org.pelrenex.goal.core.util.Strings;

public class DrawerUtils implements PropertyChangeListener {

	/**
	 * Shared instance created by getInstance and registered as a preference listener; drawState
	 * and drawTransition call through it rather than through this.
	 */
	private static DrawerUtils utils = null;

	/**
	 * Dashed stroke (10 px on, 10 px off) used for backward two-way transitions and for final
	 * states of two-way alternating automata.
	 */
	private BasicStroke dash = new BasicStroke(1f, BasicStroke.CAP_BUTT,
			BasicStroke.JOIN_MITER, 10.0f, new float[] { 10 }, 0f);
	/**
	 * Dotted stroke (2 px on, 2 px off) used for two-way transitions that go in both directions.
	 */
	private BasicStroke dotted = new BasicStroke(1f, BasicStroke.CAP_BUTT,
			BasicStroke.JOIN_MITER, 2.0f, new float[] { 2 }, 0f);

	private String accepting_style;
	/**
	 * Derived from accepting_style; the combined style "Accepting State Color and Double Circles"
	 * sets both this flag and use_double_circle.
	 */
	private boolean use_accepting_color;
	boolean use_double_circle;

	/**
	 * Reads the accepting-state style once; later changes reach this object only through
	 * propertyChange, and only if it was registered by getInstance.
	 */
	public DrawerUtils() {
		accepting_style = Preference.getPreference("AcceptingStateStyle");
		use_accepting_color = "Accepting State Color and Double Circles".equals(accepting_style)
				|| "Accepting State Color".equals(accepting_style);
		use_double_circle = "Double Circles".equals(accepting_style)
				|| "Accepting State Color and Double Circles".equals(accepting_style);
	}

	/**
	 * Lazily creates the shared instance and registers it as a listener exactly once; later calls
	 * return the same object.
	 */
	public static DrawerUtils getInstance(){
		if( utils == null ){
			utils = new DrawerUtils();
			Preference.addPropertyChangeListener(utils);
		}
		return utils;
	}

	/**
	 * Recomputes both accepting-style flags with the same rules as the constructor, and only when
	 * the changed property is AcceptingStateStyle.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent event) {
		String name = event.getPropertyName();
		if ("AcceptingStateStyle".equals(name)) {
			accepting_style = Preference.getPreference("AcceptingStateStyle");
			use_accepting_color = "Accepting State Color and Double Circles".equals(accepting_style)
					|| "Accepting State Color".equals(accepting_style);
			use_double_circle = "Double Circles".equals(accepting_style)
					|| "Accepting State Color and Double Circles".equals(accepting_style);
		}
	}
	
	public boolean isAcceptingColorStyled(){
		return use_accepting_color;
	}
	
	public boolean isAcceptingDoubleCircleStyled(){
		return use_double_circle;
	}

	/**
	 * Returns a triangle whose tip, points[0], touches the circle of the given radius on the
	 * chosen side. Its base lies r + r/2 + r/16 from the center with half-width r/4 + r/8, using
	 * integer shifts; for r = 16 and Top the tip is (x, y-16) and the base corners are (x∓6,
	 * y-25).
	 */
	public Point[] getInitialIndicator(Point2D center, int radius,
			Orientation orient) {

		int x = (int) center.getX();
		int y = (int) center.getY();

		final int r = radius;
		Point[] points = new Point[3];

		//@formatter:off
		switch (orient) {
		case Top:
			points[0] = new Point(x, y - r);
			points[1] = new Point(x - (r >> 2) - (r >> 3),
					y - r - (r >> 1) - (r >> 4));
			points[2] = new Point(x + (r >> 2) + (r >> 3),
					y - r - (r >> 1) - (r >> 4));
			break;
		case Bottom:
			points[0] = new Point(x, y + r);
			points[1] = new Point(x - (r >> 2) - (r >> 3),
					y + r + (r >> 1) + (r >> 4));
			points[2] = new Point(x + (r >> 2) + (r >> 3),
					y + r + (r >> 1) + (r >> 4));
			break;
		case Right:
			points[0] = new Point(x + r, y);
			points[1] = new Point(x + r + (r >> 1) + (r >> 4), y - (r >> 2)
					- (r >> 3));
			points[2] = new Point(x + r + (r >> 1) + (r >> 4), y + (r >> 2)
					+ (r >> 3));
			break;
		// Left falls through to here, so any orientation other than Top, Bottom or Right gets the
		// left-side triangle.
		default:
			points[0] = new Point(x - r, y);
			points[1] = new Point(x - r - (r >> 1) - (r >> 4), y - (r >> 2)
					- (r >> 3));
			points[2] = new Point(x - r - (r >> 1) - (r >> 4), y + (r >> 2)
					+ (r >> 3));
		}
		//@formatter:on

		return points;

	}

	// 0: top;
	// 1: bottom;
	// 2: right;
	// 3: left
	public Orientation getInitialTrianglePosition(State state) {

		Automaton aut = state.getAutomaton();

		// An explicit InitOrientation property on the state overrides the computed side.
		Orientation o = Orientation.fromString(state.getProperties().getProperty("InitOrientation"));

		if( o != null ){
			return o;
		}
		
		int pos = 0;
		short top = 0;
		short bot = 0;
		short rig = 0;
		short lef = 0;

		// Maps each position into the state's own frame (translate first, then rotate 45°), so
		// each quadrant test below covers a 90° sector centred on a screen direction. A point
		// straight to the right becomes (0.7, 0.7) and counts as right; a point straight above (y
		// smaller) becomes (0.7, -0.7) and counts as top.
		AffineTransform matrix = new AffineTransform();
		Point2D pt = state.getPosition();
		matrix.rotate(Math.PI / 4);
		matrix.translate(-pt.getX(), -pt.getY());

		Point result = new Point();
		State[] states = aut.getStates();
		// States within 2.5 radii weigh 2 each, and each transition endpoint weighs 1, so nearby
		// crowding counts more than edge directions.
		for (int i = 0; i < states.length; i++) {
			State st = states[i];
			if (st != state
					&& state.getPosition().distance(st.getPosition()) < Preference.getStateRadius() * 2.5) {
				matrix.transform(st.getPosition(), result);
				// A point that rounds onto the origin matches none of the four tests and is not
				// counted; this includes the state itself, so self-loops add nothing.
				if (result.x > 0 && result.y >= 0) {
					rig += 2; // right
				} else if (result.x >= 0 && result.y < 0) {
					top += 2; // top
				} else if (result.x <= 0 && result.y > 0) {
					bot += 2; // bottom
				} else if (result.x < 0 && result.y <= 0) {
					lef += 2; // left
				}
			}
		}

		Transition[] trans = aut.getTransitionsFromState(state);
		for (int i = 0; i < trans.length; i++) {
			State toState = trans[i].getToState();
			matrix.transform(toState.getPosition(), result);
			if (result.x > 0 && result.y >= 0) {
				rig++; // right
			} else if (result.x >= 0 && result.y < 0) {
				top++; // top
			} else if (result.x <= 0 && result.y > 0) {
				bot++; // bottom
			} else if (result.x < 0 && result.y <= 0) {
				lef++; // left
			}
		}

		trans = aut.getTransitionsToState(state);
		for (int i = 0; i < trans.length; i++) {
			State fromState = trans[i].getFromState();
			matrix.transform(fromState.getPosition(), result);
			if (result.x > 0 && result.y >= 0) {
				rig++; // right
			} else if (result.x >= 0 && result.y < 0) {
				top++; // top
			} else if (result.x <= 0 && result.y > 0) {
				bot++; // bottom
			} else if (result.x < 0 && result.y <= 0) {
				lef++; // left
			}
		}

		// Finds the least crowded side, moving to a later candidate on ties, so ties go to left,
		// then right, then top, then bottom. With all counts 0 the result is Left; with top=0,
		// bot=2, rig=1, lef=3 it is Top.
		int[] position = { top, bot, rig, lef };
		pos = 2;
		if (position[pos - 1] >= position[0]) {
			pos = 1;
		}
		if (position[pos - 1] >= position[2]) {
			pos = 3;
		}
		if (position[pos - 1] >= position[3]) {
			pos = 4;
		}

		//@formatter: off
		if (pos == 1) {
			o = Orientation.Top;
		} else if (pos == 2) {
			o = Orientation.Bottom;
		} else if (pos == 3) {
			o = Orientation.Right;
		} else if (pos == 4) {
			o = Orientation.Left;
		}
		//@formatter: on

		return o;
	}

	/**
	 * Chooses the side for a state's self-loops the same way as getInitialTrianglePosition, but
	 * looks for nearby states within 4 radii instead of 2.5, and uses the SelfloopOrientation
	 * property as the override.
	 */
	public Orientation getLoopPosition(State state) {

		Automaton automaton = state.getAutomaton();

		Orientation o = Orientation.fromString(state.getProperties().getProperty("SelfloopOrientation"));
		
		if( o != null ){
			return o;
		}
		
		short top = 0;
		short bot = 0;
		short rig = 0;
		short lef = 0;

		AffineTransform matrix = new AffineTransform();
		Point2D pt = state.getPosition();
		matrix.rotate(Math.PI / 4);
		matrix.translate(-pt.getX(), -pt.getY());

		Point result = new Point();
		State[] states = automaton.getStates();
		for (int i = 0; i < states.length; i++) {
			State st = states[i];
			if (st != state
					&& state.getPosition().distance(st.getPosition()) < Preference.getStateRadius() * 4) {
				matrix.transform(st.getPosition(), result);
				if (result.x > 0 && result.y >= 0) {
					rig += 2; // right
				} else if (result.x >= 0 && result.y < 0) {
					top += 2; // top
				} else if (result.x <= 0 && result.y > 0) {
					bot += 2; // bottom
				} else if (result.x < 0 && result.y <= 0) {
					lef += 2; // left
				}
			}
		}

		Transition[] trans = automaton.getTransitionsFromState(state);
		for (int i = 0; i < trans.length; i++) {
			State toState = trans[i].getToState();
			// Self-loops are skipped explicitly so they cannot bias the side they are being placed
			// on.
			if (toState == state)
				continue;
			matrix.transform(toState.getPosition(), result);
			if (result.x > 0 && result.y >= 0) {
				rig++; // right
			} else if (result.x >= 0 && result.y < 0) {
				top++; // top
			} else if (result.x <= 0 && result.y > 0) {
				bot++; // bottom
			} else if (result.x < 0 && result.y <= 0) {
				lef++; // left
			}
		}

		trans = automaton.getTransitionsToState(state);
		for (int i = 0; i < trans.length; i++) {
			State fromState = trans[i].getFromState();
			if (fromState == state)
				continue;
			matrix.transform(fromState.getPosition(), result);
			if (result.x > 0 && result.y >= 0) {
				rig++; // right
			} else if (result.x >= 0 && result.y < 0) {
				top++; // top
			} else if (result.x <= 0 && result.y > 0) {
				bot++; // bottom
			} else if (result.x < 0 && result.y <= 0) {
				lef++; // left
			}
		}

		// An initial state's arrow adds 1 to its side, either the explicit InitOrientation or the
		// computed one, so the loop tends to avoid the arrow.
		if (automaton.containsInitialState(state)) {
			Orientation orient = Orientation.fromString(state.getProperties()
					.getProperty("InitOrientation"));

			if (orient == null) {
				orient = getInitialTrianglePosition(state);
			}

			switch (orient) {
			case Top:
				++top;
				break;
			case Bottom:
				++bot;
				break;
			case Left:
				++lef;
				break;
			case Right:
				++rig;
				break;
			}
		}

		// Also takes the minimum, but compares in the order left, right, top; ties therefore go to
		// top, then right, then left, then bottom. All counts equal to 0 yields Top.
		int[] position = { top, bot, rig, lef };

		int pos = 2;
		if (position[pos - 1] >= position[3]) {
			pos = 4;
		}
		if (position[pos - 1] >= position[2]) {
			pos = 3;
		}
		if (position[pos - 1] >= position[0]) {
			pos = 1;
		}

		//@formatter: off
		if (pos == 1) {
			o = Orientation.Top;
		} else if (pos == 2) {
			o = Orientation.Bottom;
		} else if (pos == 3) {
			o = Orientation.Right;
		} else if (pos == 4) {
			o = Orientation.Left;
		}
		//@formatter: on		

		return o;
	}

	/**
	 * An explicit component color wins. Otherwise a State contained in a state-based acceptance
	 * (AbstractNBWLikeAcc) gets the AcceptingColor preference when color styling is on, and
	 * anything else gets def. A component with no automaton is never treated as accepting.
	 */
	public Color getComponentColor(GraphComponent comp, Color def) {

		Automaton aut = comp.getAutomaton();

		boolean accepting = aut == null ? false : (aut.getAcc() instanceof AbstractNBWLikeAcc
				&& isAcceptingColorStyled() && comp instanceof State && aut.getAcc().contains(comp));

		Color color = comp.getColor();

		return color == null ? (accepting ? Colors.fromString(Preference
				.getPreference("AcceptingColor")) : def) : color;
	}

	/**
	 * For transitions in a transition-based acceptance (AbstractNTBWLikeAcc), the accepting color
	 * is applied to the label text, not the line. Other components use only their own text color
	 * or def.
	 */
	public Color getComponentTextColor(GraphComponent comp, Color def) {

		Color color = comp.getTextColor();

		if (comp instanceof Transition) {
			Automaton aut = comp.getAutomaton();
			boolean accepting = aut == null ? false
					: (aut.getAcc() instanceof AbstractNTBWLikeAcc && isAcceptingColorStyled() && aut
							.getAcc().contains(comp));
			return color == null ? (accepting ? Colors.fromString(Preference
					.getPreference("AcceptingColor")) : def) : color;
		} else {
			return color == null ? def : color;
		}
	}

	/**
	 * Fills in colors, opacity and the on-state and below-state settings from the component and
	 * the preferences, then delegates to the styled overload on the shared instance.
	 */
	public Node drawState(Automaton aut, State s) {
		Color color = getComponentColor(s,
				Colors.fromString(Preference.getPreference("DefaultStateColor")));
		Color text_color = getComponentTextColor(s,
				Colors.fromString(Preference.getPreference("DefaultTextColor")));
		int opacity = s.getOpacity();
		int on_state_property = Preference.getPreferenceAsInteger("OnStateProperty");
		List<String> below_state_properties = new ArrayList<String>(
				Preference.getBelowStatePropertyNames());

		return utils.drawState(aut, s, color, text_color, opacity, on_state_property,
				below_state_properties);
	}

	/**
	 * Chooses the shape by automaton type and returns null for any automaton that is not an FSA,
	 * an alternating automaton, or a Game with a GameState.
	 */
	public Node drawState(Automaton aut, State s, Color color, Color text_color,
			int opacity, int onState, List<String> belowState) {
		Node node = null;
		if (aut instanceof FSA) {
			node = drawState(aut, s, new CircleNode(s.getPosition(), 1.0), color, text_color,
					opacity, onState, belowState, null);
		} else if (aut instanceof AbstractAltAutomaton) {
			AltStyle style = ((AbstractAltAutomaton) aut).getAltStyle();
			// Connectors are drawn at half size.
			double factor = s instanceof AltConnector ? 0.5 : 1.0;
			// In DNF style ordinary states are circles and connectors are squares; in CNF style
			// the shapes are swapped.
			boolean circle = (style == AltStyle.DNF && !(s instanceof AltConnector))
					|| (style == AltStyle.CNF && s instanceof AltConnector);
			// Only final states of a two-way alternating automaton get the dashed outline.
			Stroke stroke = aut instanceof TwoWayAltAutomaton
					&& s instanceof AltState
					&& ((TwoWayAltAutomaton) aut).containsFinalState((AltState) s) ? this.dash
					: null;

			if (circle) {
				node = drawState(aut, s, new CircleNode(s.getPosition(), factor), color,
						text_color, opacity, onState, belowState, stroke);
			} else {
				node = drawState(aut, s, new SquareNode(s.getPosition(), factor), color,
						text_color, opacity, onState, belowState, stroke);
			}
		} else if (aut instanceof Game && s instanceof GameState) {
			if (((GameState) s).getPlayer() == GamePlayer.P0) {
				node = drawState(aut, s, new CircleNode(s.getPosition(), 1.0), color, text_color,
						opacity, onState, belowState, null);
			} else {
				node = drawState(aut, s, new SquareNode(s.getPosition(), 1.0), color, text_color,
						opacity, onState, belowState, null);
			}
		}
		return node;
	}

	private Node drawState(Automaton aut, State s, Node n, Color color, Color text_color,
			int opacity, int onState, List<String> belowState, Stroke stroke) {

		// Common styling for every shape: initial arrow and its side, double circle, name, label,
		// colors, opacity and stroke.
		boolean init = aut.containsInitialState(s);

		if (init) {
			n.setDrawInitial(true);
			n.setInitialOrientation(getInitialTrianglePosition(s));
		}

		Acc<?> acc = aut.getAcc();
		
		// Reads the accepting style from preferences at call time rather than from the cached
		// flags.
		String  accepting_style = Preference.getPreference("AcceptingStateStyle");
		boolean use_double_circle = "Double Circles".equals(accepting_style)
				|| "Accepting State Color and Double Circles".equals(accepting_style);

		n.setAccepting(use_double_circle && (acc instanceof AbstractNBWLikeAcc && acc
				.contains(s)));

		// Connectors carry no name. An onState value matching none of the three constants also
		// leaves the name unset.
		if (!(s instanceof AltConnector)) {
			if (onState == Preference.OnStateID) {
				n.setName(String.valueOf(s.getID()));
			} else if (onState == Preference.OnStateInitialID) {
				n.setName(s.getIdentityName());
			} else if (onState == Preference.OnStateCustomName) {
				n.setName(s.getDisplayName());
			}
		}

		if (belowState != null) {
			n.setLabel(getCustomProperties(s, belowState));
		}

		if (color != null) {
			n.setFillColor(color);
		}

		if (text_color != null) {
			n.setTextColor(text_color);
		}

		n.setOpacity(opacity);

		if (stroke != null) {
			n.setStroke(stroke);
		}

		return n;
	}

	/**
	 * Uses preference defaults for colors and label properties, then calls the fully parameterised
	 * overload.
	 */
	public Curve drawTransition(Transition tran, Node fromNode, Node toNode,
			int index, boolean visible, int ascent) {
		Color color = getComponentColor(tran,
				Colors.fromString(Preference.getPreference("DefaultLineColor")));
		Color text_color = getComponentTextColor(tran,
				Colors.fromString(Preference.getPreference("DefaultTextColor")));
		int opacity = tran.getOpacity();
		List<String> aboveTransition = new ArrayList<String>(
				Preference
				.getAboveTransitionPropertyNames());
		return drawTransition(tran, fromNode, toNode, index, visible, ascent, color,
				text_color, opacity, aboveTransition);
	}

	/**
	 * Returns null when either end has no node. index separates parallel transitions: index 0
	 * follows the base path, and each higher index is pushed further out.
	 */
	public Curve drawTransition(Transition tran, Node fromNode, Node toNode,
			int index, boolean visible, int ascent, Color color, Color text_color,
			int opacity, List<String> aboveTransition) {
		if (fromNode == null || toNode == null) {
			return null;
		}

		AffineTransform transform = new AffineTransform();

		State from_state = tran.getFromState();
		State to_state = tran.getToState();

		Point2D from_center = fromNode.getCenter();
		Point2D to_center = toNode.getCenter();
		Point2D control = tran.getControlPoint();

		// The spacing between parallel curves is (textHeight/2 + 4) per index; with ascent 12,
		// textHeight is 36, so index 2 sits 44 px out.
		int textHeight = ascent + 24;

		boolean self = from_state.equals(to_state);

		// For a self-loop the control point is the node center moved outward by the loop height
		// plus the index spacing toward the chosen side. Top uses theta 0, and rotating by ±π/2 or
		// π turns that upward offset to the right, left or bottom.
		if (self) {
			Orientation orient = utils.getLoopPosition(from_state);
			transform.setToIdentity();
			transform.translate(from_center.getX(), from_center.getY());
			double theta = 0;
			switch (orient) {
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

			transform.rotate(theta);
			// The translate, rotate, offset, rotate back, translate back sequence moves the point
			// by the offset vector rotated by theta around the center.
			transform.translate(0, -Preference.TRANSITION_LOOP_HEIGHT - ((textHeight >> 1) + 4) * index);
			transform.rotate(-theta);
			transform.translate(-from_center.getX(), -from_center.getY());

			control = transform.transform(from_center, null);

			// A self-loop starts and ends at the pair of crossing points that the node gives for
			// that side.
			Pair<Point2D, Point2D> pair = fromNode.getCrossPoint(orient);
			from_center = pair.getLeft();
			to_center = pair.getRight();
		} else {

			double dx = to_center.getX() - from_center.getX();
			double dy = to_center.getY() - from_center.getY();
			// dy is negated because screen y grows downward, so theta is the edge angle measured
			// counter-clockwise.
			double theta = Math.atan2(-dy, dx);

			// Without a stored control point the curve starts straight, with the control point at
			// the midpoint.
			if (control == null) {
				control = new Point2D.Double((from_center.getX() + to_center.getX()) / 2,
						(from_center.getY() + to_center.getY()) / 2);
			}

			// Shifts the control point perpendicular to the edge, to the left of the direction of
			// travel: for an edge pointing right (theta 0) it moves up. A reverse edge between the
			// same two states therefore bends the other way.
			transform.setToIdentity();
			transform.translate(from_center.getX(), from_center.getY());
			transform.rotate(-theta);
			int height = -((textHeight >> 1) + 4) * index;
			transform.translate(0, height);
			transform.rotate(theta);
			transform.translate(-from_center.getX(), -from_center.getY());
			control = transform.transform(control, null);

			// Parallel edges (index above 0) leave and enter at points turned 0.05 rad off the
			// straight line, so their ends do not overlap the index-0 edge.
			double from_theta = index == 0 ? theta : theta + 0.05;
			from_center = fromNode.getCrossPoint(from_theta);

			// The entry angle at the target points back toward the source; for theta π/4 it is
			// -3π/4.
			double to_theta = theta > 0 ? theta - Math.PI : theta + Math.PI;
			to_theta = index == 0 ? to_theta : to_theta - 0.05;
			to_center = toNode.getCrossPoint(to_theta);
		}

		Curve curve = new Curve(self, from_center.getX(), from_center.getY(),
				control.getX(), control.getY(), to_center.getX(), to_center.getY());

		// Transitions leaving a connector carry no visible label.
		if (tran instanceof AltTransition
				&& ((AltTransition) tran).getFromState() instanceof AltConnector) {
			curve.setLabel("");
			curve.setLabelVisible(false);
		} else {
			String label = getCustomProperties(tran, aboveTransition);
			curve.setLabel(label);
		}
		curve.setLineVisible(visible);
		curve.setLineColor(color);
		curve.setTextColor(text_color);
		curve.setOpacity(opacity);

		// Forward two-way transitions keep the default solid stroke.
		if (tran instanceof TwoWayAltTransition) {
			TwoWayAltTransition tt = (TwoWayAltTransition) tran;
			Direction d = tt.getDirection();
			if (d == Direction.BACKWARD) {
				curve.setStroke(dash);
			} else if (d == Direction.BOTH) {
				curve.setStroke(dotted);
			}
		}

		return curve;
	}

	/**
	 * Builds a label from the named properties in order. A missing property becomes an empty
	 * string, so each name keeps its position in the joined text.
	 */
	private String getCustomProperties(GraphComponent c, Collection<String> names) {
		List<String> strs = new ArrayList<String>();
		Properties props = c.getProperties();
		for (String name : names) {
			String value = props.getProperty(name);
			if (value == null) {
				value = "";
			}
			strs.add(value);
		}

		return Strings.concat(strs, " / ");
	}

	/**
	 * Uses the same OnStateProperty choices as drawState; an unrecognised value gives empty text.
	 */
	public String getOnStateText(State s) {
		String text;
		int on = Preference.getPreferenceAsInteger("OnStateProperty");

		if (on == Preference.OnStateID) {
			text = String.valueOf(s.getID());
		} else if (on == Preference.OnStateInitialID) {
			text = s.getIdentityName();
		} else if (on == Preference.OnStateCustomName) {
			text = s.getDisplayName();
		} else {
			text = "";
		}

		return text;
	}

	public void setBelowStatePropertyNames(Automaton aut, Collection<String> names) {
		setBelowStatePropertyNames(aut, names.toArray(new String[0]));
	}

	/**
	 * Stores the names joined with ", " so getBelowStatePropertyNames can split them again.
	 */
	public void setBelowStatePropertyNames(Automaton aut, String[] names) {
		aut.getProperties().setProperty("BelowState", Strings.concat(names, ", "));
	}

	public void clearBelowStatePropertyNames(Automaton aut) {
		aut.getProperties().setProperty("BelowState", null);
	}

	public List<String> getBelowStatePropertyNames(Automaton aut) {
		List<String> names = new ArrayList<String>();
		String prop = aut.getProperties().getProperty("BelowState");
		// The regex absorbs whitespace around each comma, undoing the ", " join. An empty stored
		// value yields one empty name.
		for (String name : prop.split("\\s*,\\s*")) {
			names.add(name);
		}
		return names;
	}

	public void setAboveTransitionPropertyNames(Automaton aut, Collection<String> names) {
		setAboveTransitionPropertyNames(aut, names.toArray(new String[0]));
	}

	public void setAboveTransitionPropertyNames(Automaton aut, String[] names) {
		aut.getProperties().setProperty("AboveTransition", Strings.concat(names, ", "));
	}

	public void clearAboveTransitionPropertyNames(Automaton aut) {
		aut.getProperties().setProperty("AboveTransition", null);
	}

	public List<String> getAboveTransitionPropertyNames(Automaton aut) {
		List<String> names = new ArrayList<String>();
		String prop = aut.getProperties().getProperty("AboveTransition");
		for (String name : prop.split("\\s*,\\s*")) {
			names.add(name);
		}
		return names;
	}

	public String getDisplayedLabel(State s) {
		Automaton a = s.getAutomaton();
		// A state with no automaton falls back to the global below-state property names.
		Collection<String> props = a == null ?
				Preference.getBelowStatePropertyNames() : getBelowStatePropertyNames(a);
		return getCustomProperties(s, props);
	}

	public String getDisplayedLabel(Transition t) {
		Automaton a = t.getAutomaton();
		String label;
		// Matches drawTransition: transitions leaving a connector always display an empty label.
		if (t instanceof AltTransition && ((AltTransition) t).getFromState() instanceof AltConnector) {
			label = "";
		} else {
			Collection<String> props = a == null ?
					Preference.getAboveTransitionPropertyNames() : getAboveTransitionPropertyNames(a);
			label = getCustomProperties(t, props);
		}

		return label;
	}

	/**
	 * Draws the state's node into a new RGB image, with init overriding whether the initial arrow
	 * is drawn. The image is the node bounds plus 10 px on a white background.
	 */
	public Image getStateImage(State state, boolean init) {
		Node node = drawState(state.getAutomaton(), state);
		node.setDrawInitial(init);

		Rectangle rect = node.getBounds();
		int width = rect.width + 10;
		int height = rect.height + 10;

		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);

		Graphics g = image.getGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, width, height);

		Graphics2D g2 = (Graphics2D) g.create();
		Point p = state.getPosition();
		// Moves the state's position to the image center; with a 50×50 image and the state at
		// (100, 80), this translates by (-75, -55).
		g2.translate(-p.x + width / 2, -p.y + height / 2);

		node.draw(g2);
		g2.dispose();
		g.dispose();
		return image;
	}

}
