/*
 * Writes an automaton as Graphviz DOT text and does not support reading it back. encode checks the
 * input type and then builds a Graph tree through encodeAutomaton. That tree holds two clusters:
 * encodeStructure adds the states, initial arrows and transitions, and encodeAcceptance adds a
 * text node listing the acceptance or winning sets. All of these methods share one State-to-Node
 * map filled lazily by getNode, so an edge and its state's declaration use the same node name
 * whichever is built first. Every formatting choice is read from the options Properties on each
 * call.
 */
package org.pelrenex.goal.core.io.dot;

import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.AbstractNBWLikeAcc;
import org.pelrenex.goal.core.aut.AbstractNGBWLikeAcc;
import org.pelrenex.goal.core.aut.AbstractNRWLikeAcc;
import org.pelrenex.goal.core.aut.AbstractNTBWLikeAcc;
import org.pelrenex.goal.core.aut.AbstractNTGBWLikeAcc;
import org.pelrenex.goal.core.aut.AbstractNTRWLikeAcc;
import org.pelrenex.goal.core.aut.Acc;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.GraphComponent;
import org.pelrenex.goal.core.aut.ParityAcc;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.TParityAcc;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.TransitionList;
import org.pelrenex.goal.core.aut.alt.AbstractAltAutomaton;
import org.pelrenex.goal.core.aut.alt.AltConnector;
import org.pelrenex.goal.core.aut.alt.AltState;
import org.pelrenex.goal.core.aut.alt.AltStyle;
import org.pelrenex.goal.core.aut.alt.twoway.Direction;
import org.pelrenex.goal.core.aut.alt.twoway.TwoWayAltAutomaton;
import org.pelrenex.goal.core.aut.alt.twoway.TwoWayAltTransition;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.game.Game;
import org.pelrenex.goal.core.aut.game.GamePlayer;
import org.pelrenex.goal.core.aut.game.GameState;
import org.pelrenex.goal.core.draw.DrawerUtils;
import org.pelrenex.goal.core.io.Codec;
import org.pelrenex.goal.core.io.CodecException;
import org.pelrenex.goal.core.util.Colors;
import org.pelrenex.goal.core.util.Strings;

public class DotCodec implements Codec {

	/**
	 * These are the keys looked up in the options Properties. The static block registers a default
	 * for each of them in Preference.
	 */
	public static final String
	/**
	 * The orientation to draw the automaton.
	 * <ul>
	 * <li> LR: from left to right</li>
	 * <li> TB: from top to bottom</li>
	 * <li> BT: from bottom to top</li>
	 * <li> RL: from right to left</li>
	 * </ul>
	 */
	O_RANKDIR = "DotCodecRankdir",

	/**
	 * If the HTML is used in the label.
	 */
	O_HTML = "DotCodecHTML",

	/**
	 * If HTML entities are used in the HTML label.
	 */
	O_HTML_ENTITIES = "DotCodecHTMLEntities",

	/**
	 * If the nodes are assumed to be of a fixed size.
	 */
	O_FIXED_SIZE = "DotCodecFixedSize",

	/**
	 * The radius of drawing a state.
	 */
	O_STATE_RADIUS = "DotCodecStateRadius",

	/**
	 * If the labels should be displayed in a form of logical formula.
	 */
	O_LOGICAL_FORMULA_LABEL = "DotCodecLogicalFormulaLabel",

	/**
	 * The arrow head style for a directed edge.
	 */
	O_ARROW_HEAD = "DotCodecArrowHead",

	/**
	 * The background color of the drawn automaton.
	 */
	O_BACKGROUND_COLOR = "DotCodecBackgroundColor",

	/**
	 * The color of the states.
	 */
	O_STATE_COLOR = "DotCodecStateColor",

	/**
	 * The color of the accepting states.
	 */
	O_ACCEPTING_STATE_COLOR = "DotCodecAcceptingStateColor",

	/**
	 * The color of the connectors for alternating automata.
	 */
	O_CONNECTOR_COLOR = "DotCodecConnectorColor",

	/**
	 * The color of transitions.
	 */
	O_LINE_COLOR = "DotCodecLineColor",

	/**
	 * The color of text, such as the label of states, connectors and
	 * transitions.
	 */
	O_TEXT_COLOR = "DotCodecTextColor";

	static {
		// Runs once when the class loads. The colour defaults copy the defaults of the general
		// drawing preferences, for example the connector colour copies the background colour, so
		// connectors blend into the background.
		Preference.setDefault(O_RANKDIR, "LR");
		Preference.setDefault(O_HTML, true);
		Preference.setDefault(O_HTML_ENTITIES, true);
		Preference.setDefault(O_FIXED_SIZE, true);
		Preference.setDefault(O_STATE_RADIUS, new Double(0.5));
		Preference.setDefault(O_LOGICAL_FORMULA_LABEL, true);
		Preference.setDefault(O_ARROW_HEAD, "vee");

		Preference.setDefault(O_BACKGROUND_COLOR,
				Preference.getDefault("BackgroundColor"));
		Preference.setDefault(O_STATE_COLOR,
				Preference.getDefault("DefaultStateColor"));
		Preference.setDefault(O_ACCEPTING_STATE_COLOR,
				Preference.getDefault("AcceptingColor"));
		Preference.setDefault(O_CONNECTOR_COLOR,
				Preference.getDefault("BackgroundColor"));
		Preference.setDefault(O_LINE_COLOR,
				Preference.getDefault("DefaultLineColor"));
		Preference.setDefault(O_TEXT_COLOR,
				Preference.getDefault("DefaultTextColor"));
	}

	/**
	 * Holds the object passed to the constructor, so changes the caller makes to it later affect
	 * the next encode.
	 */
	private Properties options;

	public DotCodec() {
		this(new Properties());
	}

	public DotCodec(Properties options) {
		this.options = options;
	}

	/**
	 * The name of the codec.
	 */
	@Override
	public String getName() {
		return "DOT";
	}

	/**
	 * The suffix name for DOT format.
	 */
	@Override
	public String getSuffix() {
		return ".dot";
	}

	/**
	 * Return the brief description of the codec/format.
	 */
	@Override
	public String getDescription() {
		return "DOT Format";
	}

	/**
	 * Whether the codec can encode the given object, that is, whether the
	 * object is an automaton.
	 * 
	 * @param obj
	 *            The object to be checked.
	 * @return true if the object can be encoded by the codec, false if the
	 *         object <b>cannot</b> be encoded by the codec.
	 */
	@Override
	public boolean canEncode(Editable obj) {
		return obj instanceof Automaton;
	}

	/**
	 * DotCodec does not support decoding.
	 */
	@Override
	public boolean canDecode() {
		return false;
	}

	/**
	 * Entities are used only when both O_HTML and O_HTML_ENTITIES are set. With them, "~a b"
	 * becomes "&not;a&and;b". The patterns are regexes, but "~" and " " match literally.
	 */
	private String getLabel(GraphComponent c) {
		// The label is rewritten step by step: first negation, then the space that separates
		// conjuncts. The space is replaced only when O_LOGICAL_FORMULA_LABEL is on.
		String l = c.getLabel();
		boolean html = options.getPropertyAsBoolean(O_HTML)
				&& options.getPropertyAsBoolean(O_HTML_ENTITIES);

		if (html) {
			l = l.replaceAll("~", "&not;");
		}

		if (options.getPropertyAsBoolean(O_LOGICAL_FORMULA_LABEL)) {
			if (html) {
				l = l.replaceAll(" ", "&and;");
			} else {
				// The literal holds four backslashes, and replaceAll's replacement syntax halves
				// them. So "a b" becomes "a/\\b" in the DOT text, which shows as an ASCII
				// conjunction.
				l = l.replaceAll(" ", "/\\\\\\\\");
			}
		}

		return l;
	}

	/**
	 * Nodes are named by state ID and cached, so a state with ID 3 always maps to node "3". The
	 * initial-state edges can therefore create the node before encodeState fills in its
	 * attributes.
	 */
	private Node getNode(Map<State, Node> map, State s) {
		Node node = map.get(s);
		if (node == null) {
			node = new Node(String.valueOf(s.getID()));
			map.put(s, node);
		}
		return node;
	}

	private String getName(State s) {
		String name = null;
		// A state with an empty name gets the configured prefix plus its ID. With prefix "s" and
		// ID 2, this gives "s<sub>2</sub>" when HTML is on, or "s2" otherwise.
		if (s.getName().isEmpty()) {
			if (options.getPropertyAsBoolean(O_HTML)) {
				name = Preference.getStatePrefix() + "<sub>" + s.getID()
						+ "</sub>";
			} else {
				name = Preference.getStatePrefix() + s.getID();
			}
		} else {
			name = s.getName();
		}
		return name;
	}

	private String getName(Transition t) {
		// For example, this yields "(s0, a, s1)". The label goes through getLabel, so it is
		// formatted the same way as the edge labels.
		return "(" + getName(t.getFromState()) + ", " + getLabel(t) + ", "
				+ getName(t.getToState()) + ")";
	}

	private String getNames(Collection<? extends GraphComponent> cs) {
		List<String> names = new ArrayList<String>();

		// Components that are neither a State nor a Transition contribute nothing to the list.
		for (GraphComponent c : cs) {
			if (c instanceof State) {
				names.add(getName((State) c));
			} else if (c instanceof Transition) {
				names.add(getName((Transition) c));
			}
		}

		return Strings.concat(names, ", ");
	}

	private Node encodeState(Automaton aut, Map<State, Node> map, State s) {
		Node n = getNode(map, s);
		// A connector of an alternating automaton becomes a tiny node with no label, so edges
		// appear to meet at a point.
		boolean invis = aut instanceof AbstractAltAutomaton
				&& s instanceof AltConnector;

		if (invis) {
			n.setAttribute(Attribute.LABEL, "");
		} else {
			boolean html = options.getPropertyAsBoolean(O_HTML);

			Attribute<String> attr = html ? Attribute.HTML_LABEL
					: Attribute.LABEL;

			String name = getName(s);

			// When labels sit on states, the state's label goes on a second line under its name,
			// using a break that matches the HTML mode.
			if (aut.getLabelPosition() == Position.OnState) {
				name = name + (html ? "<br/>" : "\\n") + getLabel(s);
			}

			n.setAttribute(attr, name);
		}

		if (invis) {
			n.setAttribute(Attribute.WIDTH, 0.05);
			n.setAttribute(Attribute.HEIGHT, 0.05);
		}

		// A square is used for player-1 game states, for ordinary states of CNF alternating
		// automata, and for connectors of DNF alternating automata.
		boolean square = (aut instanceof Game
				&& s instanceof GameState && ((GameState) s).getPlayer() == GamePlayer.P1)
				|| (aut instanceof AbstractAltAutomaton
						&& s instanceof AltState && ((AbstractAltAutomaton) aut)
						.getAltStyle() == AltStyle.CNF)
				|| (aut instanceof AbstractAltAutomaton
						&& s instanceof AltConnector && ((AbstractAltAutomaton) aut)
						.getAltStyle() == AltStyle.DNF);

		// Only games and alternating automata set a shape per node. Other automata keep the shape
		// from the default "node" statement in encodeStructure.
		if (aut instanceof Game || aut instanceof AbstractAltAutomaton) {
			if (square) {
				n.setAttribute(Attribute.SHAPE, "square");
			} else {
				n.setAttribute(Attribute.SHAPE, "circle");
			}
		}

		// Fill colour precedence is: a connector gets the connector colour, then the state's own
		// colour, then the accepting colour for members of a Büchi-like set. Because of this
		// order, a state with its own colour is neither filled with the accepting colour nor drawn
		// as a double circle.
		Color color = s.getColor();
		if (invis) {
			n.setAttribute(Attribute.FILLCOLOR,
					options.getProperty(O_CONNECTOR_COLOR));
		} else if (color != null) {
			n.setAttribute(Attribute.FILLCOLOR, Colors.toString(color));
		} else {
			Acc<?> acc = aut.getAcc();
			if (acc instanceof AbstractNBWLikeAcc && acc.contains(s)) {
				// A double circle would clash with the square shape or with the game shapes set
				// above, so it is skipped there.
				if (!square && !(aut instanceof Game)) {
					n.setAttribute(Attribute.SHAPE, "doublecircle");
				}
				n.setAttribute(Attribute.FILLCOLOR,
						options.getProperty(O_ACCEPTING_STATE_COLOR));
			}
		}

		Color tcolor = s.getTextColor();
		if (tcolor != null) {
			n.setAttribute(Attribute.FONTCOLOR, Colors.toString(tcolor));
		}

		// The y coordinate is written negated, flipping the vertical axis. With integer
		// coordinates, x 10 and y 20 give "10,-20".
		n.setAttribute(Attribute.POSITION, s.getPosition().x + ",-"
				+ s.getPosition().y);

		return n;
	}

	/**
	 * Builds one DOT edge for a group of transitions that share source and target. The group must
	 * be non-empty, because its first element is read later.
	 */
	private Edge encodeTransitions(Automaton aut, Map<State, Node> map,
			State from, State to, Collection<Transition> trans) {
		Edge e = new Edge(getNode(map, from), getNode(map, to));
		List<String> label = new ArrayList<String>();

		String delim;

		List<String> names = DrawerUtils.getInstance()
				.getAboveTransitionPropertyNames(aut);

		// Transition labels are joined as one formula only when the label is the sole property
		// shown above transitions. The joiner is ", " for non-propositional alphabets, "&or;" with
		// HTML entities, and otherwise "\\/", which DOT displays as \/.
		if (options.getPropertyAsBoolean(O_LOGICAL_FORMULA_LABEL)
				&& names.size() == 1 && names.contains("Label")) {
			// For example, labels "a" and "~b" in a propositional alphabet with HTML entities are
			// joined as "a&or;&not;b".
			delim = aut.getAlphabetType() != AlphabetType.PROPOSITIONAL ? ", "
					: options.getPropertyAsBoolean(O_HTML)
							&& options.getPropertyAsBoolean(O_HTML_ENTITIES) ? "&or;"
							: "\\\\/";

			for (Transition tran : trans) {
				label.add(getLabel(tran));
			}
		} else {
			// Each transition gets one line listing the properties shown above transitions, joined
			// by " / ". A missing property gives an empty slot. For example, the names ["Label",
			// "Weight"] give "a / 3".
			delim = "\n";

			for (Transition tran : trans) {
				List<String> strs = new ArrayList<String>();
				Properties props = tran.getProperties();
				for (String name : names) {
					if (name.equals("Label")) {
						strs.add(getLabel(tran));
					} else {
						String value = props.getProperty(name);
						value = value == null ? "" : value;
						strs.add(value);
					}
				}
				label.add(Strings.concat(strs, " / "));
			}
		}

		e.setAttribute(Attribute.LABEL, Strings.concat(label, delim));

		// Edges into a connector have no arrow head, so only the edge leaving the connector shows
		// direction.
		if (to instanceof AltConnector) {
			e.setAttribute(Attribute.ARROW_HEAD, "none");
		}

		// Only the first transition decides the line style. On an empty group, iterator().next()
		// throws NoSuchElementException.
		Transition first = trans.iterator().next();
		if (aut instanceof TwoWayAltAutomaton
				&& first instanceof TwoWayAltTransition) {
			TwoWayAltTransition tt = (TwoWayAltTransition) first;
			if (tt.getDirection() == Direction.BACKWARD) {
				e.setAttribute(Attribute.STYLE, "dashed");
			} else if (tt.getDirection() == Direction.BOTH) {
				e.setAttribute(Attribute.STYLE, "dotted");
			}
		}

		Color lcolor = null;
		Color tcolor = null;
		// Within a group, the first transition that has a non-null colour sets the line colour.
		// The text colour is chosen the same way, independently.
		for (Transition t : trans) {
			Color c = t.getColor();
			if (c != null && lcolor == null) {
				lcolor = c;
			}
			c = t.getTextColor();
			if (c != null && tcolor == null) {
				tcolor = c;
			}
		}

		if (lcolor != null) {
			e.setAttribute(Attribute.COLOR, Colors.toString(lcolor));
		}

		if (tcolor != null) {
			e.setAttribute(Attribute.FONTCOLOR, Colors.toString(tcolor));
		}

		return e;
	}

	private Graph encodeStructure(Automaton aut, Map<State, Node> map) {
		// The name begins with "cluster" because Graphviz draws a subgraph as a boxed cluster only
		// when its name does.
		Graph g = new Graph(2, "clusterStructure");

		g.setAttribute(Attribute.STYLE, "setlinewidth(0)");

		// Nodes named "node" and "edge" act as DOT default attribute statements for everything
		// after them in this cluster.
		Node node = new Node("node");
		if (options.getPropertyAsBoolean(O_FIXED_SIZE)) {
			node.setAttribute(Attribute.FIXED_SIZE, true);
		}
		node.setAttribute(Attribute.WIDTH,
				options.getPropertyAsDouble(O_STATE_RADIUS));
		node.setAttribute(Attribute.HEIGHT,
				options.getPropertyAsDouble(O_STATE_RADIUS));
		node.setAttribute(Attribute.STYLE, "filled");
		node.setAttribute(Attribute.FILLCOLOR,
				options.getProperty(O_STATE_COLOR));
		if (aut instanceof FSA) {
			node.setAttribute(Attribute.SHAPE, "circle");
		}
		g.addElement(node);

		node = new Node("edge");
		node.setAttribute(Attribute.STYLE, "solid");
		node.setAttribute(Attribute.COLOR, options.getProperty(O_LINE_COLOR));
		node.setAttribute(Attribute.ARROW_HEAD,
				options.getProperty(O_ARROW_HEAD));
		g.addElement(node);

		g.addElement(new Comment("Dummy nodes for the initial indicators."));

		Graph dummys = new Graph();

		// The dummy nodes are named initial0, initial1 and so on, in the order of the initial
		// states. Each is placed three state radii to the left of its state; with radius 10, a
		// state at x 100 gets a dummy at x 70.
		int c = 0;
		Map<State, Node> imap = new HashMap<State, Node>();
		for (State s : aut.getInitialStates()) {
			Node init = new Node("initial" + (c++));
			init.setAttribute(Attribute.SHAPE, "none");
			init.setAttribute(Attribute.STYLE, "solid");
			init.setAttribute(Attribute.LABEL, "");
			init.setAttribute(Attribute.POSITION, (s.getPosition().x - Preference.getStateRadius() * 3)
					+ ",-" + s.getPosition().y);
			imap.put(s, init);
			dummys.addElement(init);
		}

		g.addElement(dummys);

		g.addElement(new Comment("Initial states"));

		// This second pass over the initial states uses imap to pair each state with its own
		// dummy. The edge ends at the shared node from getNode.
		for (State s : aut.getInitialStates()) {
			Edge e = new Edge(imap.get(s), getNode(map, s));
			e.setAttribute(Attribute.ARROW_HEAD,
					options.getProperty(O_ARROW_HEAD));
			g.addElement(e);
		}

		g.addElement(new Comment("States"));

		for (State s : aut.getStates()) {
			g.addElement(encodeState(aut, map, s));
		}

		g.addElement(new Comment("Transitions"));

		// Transitions are grouped per source and target pair, and each group returned by
		// groupTransitions becomes one edge.
		for (State src : aut.getStates()) {
			for (State dst : aut.getSuccessors(src)) {
				for (TransitionList trans : aut.groupTransitions(aut
						.getTransitionsFromStateToState(src, dst))) {
					g.addElement(encodeTransitions(aut, map, src, dst, trans));
				}
			}
		}

		return g;
	}

	/**
	 * Builds one line per acceptance set, formatted "{names}", "i: {names}", or "Fi"/"Ei" for
	 * indexed sets. Parity conditions skip empty indices; generalized Büchi and Rabin-like
	 * conditions list every index. For example, a parity condition with {s0} at 0, nothing at 1
	 * and {s1} at 2 gives "0: {s0}\l2: {s1}\l" without HTML.
	 */
	private String getAcceptance(Acc<?> acc) {
		List<String> strs = new ArrayList<String>();
		if (acc instanceof AbstractNBWLikeAcc) {
			AbstractNBWLikeAcc<?> nbw = (AbstractNBWLikeAcc<?>) acc;
			strs.add("{" + getNames(nbw.get()) + "}");
		} else if (acc instanceof ParityAcc) {
			ParityAcc parity = (ParityAcc) acc;
			for (int i = 0; i < parity.size(); i++) {
				if (!parity.getAt(i).isEmpty()) {
					strs.add(i + ": {" + getNames(parity.getAt(i)) + "}");
				}
			}
		} else if (acc instanceof AbstractNGBWLikeAcc) {
			AbstractNGBWLikeAcc<?> ngbw = (AbstractNGBWLikeAcc<?>) acc;
			for (int i = 0; i < ngbw.size(); i++) {
				strs.add("F" + i + ": {" + getNames(ngbw.getAt(i)) + "}");
			}
		} else if (acc instanceof AbstractNRWLikeAcc) {
			AbstractNRWLikeAcc<?> nrw = (AbstractNRWLikeAcc<?>) acc;
			for (int i = 0; i < nrw.size(); i++) {
				strs.add("E" + i + ": {" + getNames(nrw.getAt(i).getLeft())
						+ "}");
				strs.add("F" + i + ": {" + getNames(nrw.getAt(i).getRight())
						+ "}");
			}
		} else if (acc instanceof AbstractNTBWLikeAcc) {
			AbstractNTBWLikeAcc<?> ntbw = (AbstractNTBWLikeAcc<?>) acc;
			strs.add("{" + getNames(ntbw.get()) + "}");
		} else if (acc instanceof TParityAcc) {
			TParityAcc tparity = (TParityAcc) acc;
			for (int i = 0; i < tparity.size(); i++) {
				if (!tparity.getAt(i).isEmpty()) {
					strs.add(i + ": {" + getNames(tparity.getAt(i)) + "}");
				}
			}
		} else if (acc instanceof AbstractNTGBWLikeAcc) {
			AbstractNTGBWLikeAcc<?> ntgbw = (AbstractNTGBWLikeAcc<?>) acc;
			for (int i = 0; i < ntgbw.size(); i++) {
				strs.add("F" + i + ": {" + getNames(ntgbw.getAt(i)) + "}");
			}
		} else if (acc instanceof AbstractNTRWLikeAcc) {
			AbstractNTRWLikeAcc<?> ntrw = (AbstractNTRWLikeAcc<?>) acc;
			for (int i = 0; i < ntrw.size(); i++) {
				strs.add("E" + i + ": {" + getNames(ntrw.getAt(i).getLeft())
						+ "}");
				strs.add("F" + i + ": {" + getNames(ntrw.getAt(i).getRight())
						+ "}");
			}
		}

		// The delimiter is also appended after the last line, because "\l" and align="left"
		// justify the line before them. Without it, the last line would be centred. An
		// unrecognised acceptance type yields only this delimiter.
		String delim = options.getPropertyAsBoolean(O_HTML) ? "<br align=\"left\" />"
				: "\\l";

		return Strings.concat(strs, delim) + delim;
	}

	private Graph encodeAcceptance(Automaton aut, Map<State, Node> map) {
		Acc<?> acc = aut.getAcc();

		// Games are labelled as a winning condition, and other automata as an acceptance
		// condition. Both names keep the "cluster" prefix.
		Graph g = new Graph(2, (aut instanceof Game ? "clusterWinningCondition"
				: "clusterAcceptanceCondition"));
		String title = aut instanceof Game ? "Winning Condition"
				: "Acceptance Condition";
		g.setAttribute(Attribute.LABEL, title + ": " + acc.getASCIIName());

		Node node = new Node("acceptance");
		node.setAttribute(Attribute.STYLE, "setlinewidth(0)");
		Attribute<String> attr = options.getPropertyAsBoolean(O_HTML) ? Attribute.HTML_LABEL
				: Attribute.LABEL;
		node.setAttribute(attr, getAcceptance(acc));
		node.setAttribute(Attribute.FONTCOLOR, options.getProperty(O_TEXT_COLOR));
		node.setAttribute(Attribute.POSITION, "0,0");
		g.addElement(node);

		return g;
	}

	private Graph encodeAutomaton(Automaton aut, Map<State, Node> map) {
		String name = aut.getName();
		// An unnamed automaton uses its class's simple name. Spaces become underscores, so "my
		// aut" becomes "my_aut".
		name = name.isEmpty() ? aut.getClass().getSimpleName() : name;
		name = name.replaceAll(" ", "_");

		Graph g = new Graph(name);
		g.setAttribute(Attribute.RANKDIR, options.getProperty(O_RANKDIR));
		g.setAttribute(Attribute.FILLCOLOR,
				options.getProperty(O_BACKGROUND_COLOR));

		// The structure cluster is added first, so the states appear in the DOT output before the
		// acceptance text.
		g.addElement(encodeStructure(aut, map));
		g.addElement(encodeAcceptance(aut, map));

		return g;
	}

	/**
	 * Encode the editable object (Automaton) into Graphviz's DOT language.
	 */
	@Override
	public void encode(Editable obj, OutputStream out) throws CodecException {
		if (!canEncode(obj)) {
			throw new CodecException(
					"The object is not supported by DotEncoder.");
		}

		PrintWriter writer = new PrintWriter(out);
		Automaton aut = (Automaton) obj;
		Map<State, Node> map = new HashMap<State, Node>();

		Graph g = encodeAutomaton(aut, map);

		writer.print(g.toDot(0));

		// Closing the PrintWriter also closes the caller's stream, and it flushes the text written
		// by print.
		writer.close();
	}

	@Override
	public Editable decode(InputStream in) throws IOException, CodecException {
		throw new CodecException(
				"This codec does not implement decoder functions.");
	}

}
