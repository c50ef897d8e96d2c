package org.pelrenex.goal.core.io;

import java.awt.Font;
import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.xml.transform.OutputKeys;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.alt.AbstractAltAutomaton;
import org.pelrenex.goal.core.aut.alt.AltConnector;
import org.pelrenex.goal.core.aut.alt.AltState;
import org.pelrenex.goal.core.aut.alt.AltStyle;
import org.pelrenex.goal.core.aut.game.Game;
import org.pelrenex.goal.core.aut.game.GamePlayer;
import org.pelrenex.goal.core.aut.game.GameState;
import org.pelrenex.goal.core.draw.Curve;
import org.pelrenex.goal.core.draw.DrawerUtils;
import org.pelrenex.goal.core.draw.Node;
import org.pelrenex.goal.core.util.Colors;
import org.pelrenex.goal.core.util.XMLUtil;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SVGCodec extends XMLCodec {

	/**
	 * Id of the marker built by createMarker; encodeTransition refers to it through url(#...), so
	 * both must use this constant.
	 */
	private static final String ARROW_ID = "Arrow";
	
	/**
	 * Stroke width shared by state outlines, the initial indicator, edges and the arrowhead, kept
	 * as the attribute string.
	 */
	private static final String LINE_WIDTH = "1.5";

	/**
	 * Orders transitions by label with the alphabet's symbol comparator, so edges between the same
	 * two states get a stable index when encodeTransitions numbers them.
	 */
	private class TransitionComparator implements Comparator<Transition> {
		private Comparator<String> symbol_comparator;

		public TransitionComparator(Comparator<String> comp) {
			this.symbol_comparator = comp;
		}

		@Override
		public int compare(Transition t1, Transition t2) {
			if (t1 == null) {
				return -1;
			}
			if (t2 == null) {
				return 1;
			}
			// Non-null transitions compare only by label.
			return this.symbol_comparator.compare(t1.getLabel(), t2.getLabel());
		}
	}

	@Override
	public String getName() {
		return "SVG";
	}

	@Override
	public String getSuffix() {
		return ".svg";
	}

	@Override
	public String getDescription() {
		return "Scalable Vector Graphics";
	}

	/**
	 * Supplies the SVG 1.1 public and system DOCTYPE identifiers as output properties.
	 */
	@Override
	protected Properties getOutputProperties() {
		Properties props = new Properties();
		props.setProperty(OutputKeys.DOCTYPE_PUBLIC,
				"-//W3C//DTD SVG 1.1//EN");
		props.setProperty(OutputKeys.DOCTYPE_SYSTEM,
				"http://www.w3.org/Graphics/SVG/1.1/DTD/svg11.dtd");
		return props;
	}

	/**
	 * Only encoding is offered; fromDOM always throws.
	 */
	@Override
	public boolean canDecode() {
		return false;
	}

	@Override
	public boolean canEncode(Editable obj) {
		return obj instanceof Automaton;
	}

	/**
	 * Walks the shape's segments under an identity transform and emits SVG path commands M, L, Q,
	 * C and Z. Locale.ROOT keeps a dot as the decimal mark, so a comma-decimal locale cannot break
	 * the comma-separated pairs; a move to (10.456, 3) becomes "M10.46,3.00 ".
	 */
	private String getPathFromShape(Shape shape) {
		PathIterator pi = shape.getPathIterator(new AffineTransform());

		StringBuffer sb = new StringBuffer();
		// PathIterator writes up to three points here; each case reads only the 2, 4 or 6 values
		// its segment type fills.
		double[] c = new double[6];
		while (!pi.isDone()) {
			int type = pi.currentSegment(c);
			switch (type) {
			case PathIterator.SEG_MOVETO:
				sb.append(String.format(Locale.ROOT, "M%.2f,%.2f ", c[0], c[1]));
				break;
			case PathIterator.SEG_LINETO:
				sb.append(String.format(Locale.ROOT, "L%.2f,%.2f ", c[0], c[1]));
				break;
			case PathIterator.SEG_QUADTO:
				sb.append(String.format(Locale.ROOT, "Q%.2f,%.2f,%.2f,%.2f ", c[0], c[1],
						c[2], c[3]));
				break;
			case PathIterator.SEG_CUBICTO:
				sb.append(String.format(Locale.ROOT, "C%.2f,%.2f,%.2f,%.2f,%.2f,%.2f ", c[0],
						c[1], c[2], c[3], c[4], c[5]));
				break;
			case PathIterator.SEG_CLOSE:
				sb.append("Z");
				break;
			}
			pi.next();
		}
		return sb.toString();
	}

	/**
	 * Divides by 100 for the SVG opacity attribute, so 75 becomes "0.75".
	 */
	private String encodeOpacity(int opacity) {
		return String.valueOf(opacity / 100.0);
	}

	/**
	 * text-anchor middle and the central baseline center the string on cp both ways; size, family,
	 * bold and italic come from the drawing font on each call.
	 */
	private Element createTextNode(Document doc, String text, Point2D cp,
			String color) {
		Font font = Preference.getDrawingFont();

		Element e = doc.createElement("text");
		e.setAttribute("x", String.valueOf(cp.getX()));
		e.setAttribute("y", String.valueOf(cp.getY()));
		e.setAttribute("font-size", font.getSize() + "px");
		e.setAttribute("font-family", font.getFamily());
		if (font.isBold()) {
			e.setAttribute("font-weight", "bold");
		}
		if (font.isItalic()) {
			e.setAttribute("font-style", "italic");
		}
		e.setAttribute("text-anchor", "middle");
		e.setAttribute("fill", color);
		e.setAttribute("alignment-baseline", "central");
		e.setTextContent(text);
		return e;
	}

	/**
	 * Draws the node's initial-indicator shape as an unfilled stroke in the state's line color.
	 */
	private Element createInitialIndicator(Document doc, Shape shape,
			String lineColor) {
		String path = getPathFromShape(shape);

		Element e = doc.createElement("path");
		e.setAttribute("d", path);
		e.setAttribute("stroke", lineColor);
		e.setAttribute("fill", "none");
		e.setAttribute("stroke-width", LINE_WIDTH);
		return e;
	}

	/**
	 * Builds an open chevron in a 30x20 view box; refX 30 and refY 10 put its tip at the end of
	 * the edge, orient auto turns it along the edge, and strokeWidth units scale it with the
	 * stroke. Its color is the DefaultLineColor preference, not the line color of each curve.
	 */
	private Element createMarker(Document doc) {
		Element marker = doc.createElement("marker");
		marker.setAttribute("id", ARROW_ID);
		marker.setAttribute("viewBox", "0 0 30 20");
		marker.setAttribute("refX", "30");
		marker.setAttribute("refY", "10");
		marker.setAttribute("markerUnits", "strokeWidth");
		marker.setAttribute("markerWidth", "8");
		marker.setAttribute("markerHeight", "8");
		marker.setAttribute("orient", "auto");

		Element path = doc.createElement("path");
		path.setAttribute("d", "M 0 0 L 30 10 L 0 20");
		path.setAttribute("fill", "none");
		path.setAttribute("stroke", Preference.getPreference("DefaultLineColor"));
		path.setAttribute("stroke-width", LINE_WIDTH);

		marker.appendChild(path);
		return marker;
	}

	private Element createCircle(Document doc, Point cp, double radius,
			String lineColor, String fillColor) {
		Element e = doc.createElement("circle");
		e.setAttribute("cx", String.valueOf(cp.x));
		e.setAttribute("cy", String.valueOf(cp.y));
		e.setAttribute("r", String.valueOf(radius));
		e.setAttribute("stroke", lineColor);
		e.setAttribute("stroke-width", LINE_WIDTH);
		e.setAttribute("fill", fillColor);
		return e;
	}

	/**
	 * cp is the center, so x and y step back by half the size to the top-left corner that rect
	 * needs: center (100,50) with width 40 and height 20 gives x 80, y 40.
	 */
	private Element createRectangle(Document doc, Point cp, double width,
			double height, String lineColor, String fillColor) {
		Element e = doc.createElement("rect");
		e.setAttribute("x", String.valueOf(cp.x - width / 2));
		e.setAttribute("y", String.valueOf(cp.y - height / 2));
		e.setAttribute("width", String.valueOf(width));
		e.setAttribute("height", String.valueOf(height));
		e.setAttribute("stroke", lineColor);
		e.setAttribute("stroke-width", LINE_WIDTH);
		e.setAttribute("fill", fillColor);
		return e;
	}

	/**
	 * Encodes a state as a group whose id is the state's identity name, holding the outer shape,
	 * an optional inner ring, the initial indicator, the name and an optional label box.
	 */
	private Element encodeState(Document doc, Automaton aut, State state,
			Node node) {
		Element e = doc.createElement("g");
		e.setAttribute("id", state.getIdentityName());

		Point center = state.getPosition();
		int radius = node.getRadius();
		String fillColor = Colors.toString(node.getFillColor());
		String textColor = Colors.toString(node.getTextColor());
		String lineColor = Colors.toString(node.getLineColor());
		int fontSize = Preference.getDrawingFont().getSize();
		int opacity = node.getOpacity();
		boolean double_circle = node.isAccepting();

		boolean circle = true;

		// Alternating automata in DNF style draw AltState nodes as circles, in CNF style
		// AltConnector nodes; every other state there is a square. Game states owned by P0 are
		// circles, the rest squares; any other automaton uses circles.
		if (aut instanceof AbstractAltAutomaton) {
			AbstractAltAutomaton alt = (AbstractAltAutomaton) aut;
			circle = (alt.getAltStyle() == AltStyle.DNF && state instanceof AltState)
					|| (alt.getAltStyle() == AltStyle.CNF && state instanceof AltConnector);
		} else if (aut instanceof Game && state instanceof GameState) {
			GameState s = (GameState) state;
			circle = s.getPlayer() == GamePlayer.P0;
		}

		Element outer = circle ? createCircle(doc, center, radius, lineColor, fillColor)
				: createRectangle(doc, center, radius * 2, radius * 2,
						lineColor, fillColor);
		// Only the outer shape is tagged with this custom type attribute; the inner ring and label
		// box are not.
		outer.setAttribute("type", "state");
		e.appendChild(outer);

		if (double_circle) {
			// The inner ring is 80% of the radius; radius is an int, so the result truncates (24
			// becomes 19), and the smaller radius also feeds the label placement below.
			radius *= 0.8;
			Element inner = circle ? createCircle(doc, center, radius, lineColor, fillColor)
					: createRectangle(doc, center, radius * 2, radius * 2,
							lineColor, fillColor);
			e.appendChild(inner);
		}

		if (aut.containsInitialState(state)) {
			Element init = createInitialIndicator(doc, node.getInitialIndicator(),
					lineColor);
			e.appendChild(init);
		}

		Element name = createTextNode(doc, node.getName(), center, textColor);
		e.appendChild(name);

		String label = node.getLabel();
		if (label != null && !label.isEmpty()) {
			int padding = 10;
			// Moves center down by radius + fontSize/2 + padding/2; with radius 20 and font 12
			// that is 20+6+5 = 31, and the 22-high box then spans +20 to +42, its top touching the
			// shape's bottom. The Point from getPosition is changed in place.
			center.translate(0, radius + fontSize / 2 + padding / 2);
			e.appendChild(createRectangle(doc, center, radius * 2, fontSize
					+ padding, lineColor, fillColor));
			e.appendChild(createTextNode(doc, node.getLabel(), center, textColor));
		}

		// Opacity on the group fades every child of the state together.
		e.setAttribute("opacity", this.encodeOpacity(opacity));

		return e;
	}

	/**
	 * Encodes one transition as a group recording its end states' identity names in from and to,
	 * with a quadratic Bézier edge ending in the shared arrow marker and an optional rotated
	 * label.
	 */
	private Element encodeTransition(Document doc, Automaton aut,
			Transition tran, Curve curve) {
		Element e = doc.createElement("g");

		Point2D start = curve.getStartPoint();
		Point2D end = curve.getEndPoint();
		Point2D control = curve.getControlPoint();
		String lineColor = Colors.toString(curve.getLineColor());
		String textColor = Colors.toString(curve.getTextColor());
		int fontSize = Preference.getDrawingFont().getSize();
		int opacity = curve.getOpacity();

		e.setAttribute("from", tran.getFromState().getIdentityName());
		e.setAttribute("to", tran.getToState().getIdentityName());

		if (curve.isLineVisible()) {

			Element path = doc.createElement("path");
			// These coordinates use plain Double text, not the two-decimal format of
			// getPathFromShape.
			path.setAttribute("d", "M" + start.getX() + "," + start.getY()
					+ " Q" + control.getX() + "," + control.getY() + " "
					+ end.getX() + "," + end.getY());
			path.setAttribute("fill", "none");
			path.setAttribute("stroke", lineColor);
			path.setAttribute("stroke-width", LINE_WIDTH);
			path.setAttribute("marker-end", "url(#" + ARROW_ID + ")");

			e.appendChild(path);
		}

		if (curve.isLabelVisible()) {
			Point2D cp = curve.getLabelPosition();
			double offset = curve.getLabelYOffset(fontSize);
			// The curve gives its rotation in radians; SVG rotate takes degrees, so Math.PI/2
			// becomes 90.0. Rotating about the label point and then translating by offset moves
			// the text along the rotated y axis, off the edge.
			double theta = curve.getLabelRotation() * 180 / Math.PI;

			Element text = createTextNode(doc, curve.getLabel(), cp, textColor);

			text.setAttribute(
					"transform",
					"rotate(" + theta + "," + cp.getX() + "," + cp.getY() + ") "
							+ "translate(0," + offset + ")");
			e.appendChild(text);
		}

		e.setAttribute("opacity", encodeOpacity(opacity));

		return e;
	}

	/**
	 * Encodes every state in aut.getStates() order and records each computed Node in map for
	 * encodeTransitions. The drag handlers name script functions; mouseUp sits on the enclosing
	 * automaton group.
	 */
	private Element encodeStates(Document doc, Automaton aut,
			Map<State, Node> map) {
		Element sg = doc.createElement("g");
		sg.setAttribute("id", "states");
		sg.setAttribute("cursor", "move");
		sg.setAttribute("onmousedown", "mouseDown(evt)");
		sg.setAttribute("onmousemove", "mouseMove(evt)");

		DrawerUtils utils = DrawerUtils.getInstance();
		for (State state : aut.getStates()) {
			Node node = utils.drawState(aut, state);
			map.put(state, node);

			sg.appendChild(encodeState(doc, aut, state, node));
		}
		return sg;
	}

	/**
	 * Visits each unordered pair of distinct states once and lays out both directions, then
	 * self-loops. When the reverse direction also has transitions, numbering starts at 1 instead
	 * of 0: with one a-to-b and two b-to-a edges, a-to-b gets index 1 and b-to-a gets 1 and 2. k
	 * == 0 flags the first edge of each direction.
	 */
	private Element encodeTransitions(Document doc, Automaton aut,
			Map<State, Node> map) {
		Element tg = doc.createElement("g");
		tg.setAttribute("id", "transitions");

		DrawerUtils utils = DrawerUtils.getInstance();
		// Holds the font size; it is passed as the ascent argument of drawTransition.
		int ascent = Preference.getDrawingFont().getSize();
		TransitionComparator comparator = new TransitionComparator(aut.getAlphabetType()
				.getSymbolComparator());
		State[] states = aut.getStates();

		// With zero or one state this loop does not run and only self-loops are drawn.
		for (int i = 0; i < states.length - 1; i++) {
			for (int j = i + 1; j < states.length; j++) {
				Transition[] trans1 = aut.getTransitionsFromStateToState(
						states[i], states[j]);
				Transition[] trans2 = aut.getTransitionsFromStateToState(
						states[j], states[i]);
				// Sorting before numbering ties each edge's index to its label order rather than
				// the order the automaton returns.
				Arrays.sort(trans1, comparator);
				Arrays.sort(trans2, comparator);

				int offset1 = (trans2.length == 0) ? 0 : 1;
				int offset2 = (trans1.length == 0) ? 0 : 1;

				for (int k = 0; k < trans1.length; k++) {
					Transition tran = trans1[k];
					Curve curve = utils.drawTransition(tran,
							map.get(tran.getFromState()),
							map.get(tran.getToState()), k + offset1, k == 0,
							ascent);
					tg.appendChild(encodeTransition(doc, aut, tran, curve));
				}

				for (int k = 0; k < trans2.length; k++) {
					Transition tran = trans2[k];
					Curve curve = utils.drawTransition(tran,
							map.get(tran.getFromState()),
							map.get(tran.getToState()), k + offset2, k == 0,
							ascent);
					tg.appendChild(encodeTransition(doc, aut, tran, curve));
				}
			}
		}

		// Self-loops are numbered from 0 in returned order, without sorting.
		for (int i = 0; i < states.length; i++) {
			Transition[] trans = aut.getTransitionsFromStateToState(states[i],
					states[i]);
			for (int k = 0; k < trans.length; k++) {
				Transition tran = trans[k];
				Curve curve = utils.drawTransition(tran,
						map.get(tran.getFromState()), map.get(tran.getToState()),
						k, k == 0, ascent);
				tg.appendChild(encodeTransition(doc, aut, tran, curve));
			}
		}

		return tg;
	}

	@Override
	public Editable fromDOM(Document doc) throws CodecException {
		throw new CodecException("This codec does not support decoding.");
	}

	@Override
	public Document toDOM(Editable obj) throws CodecException {
		// Anything that is not an Automaton falls to the CodecException at the end.
		if (obj instanceof Automaton && this.canEncode(obj)) {
			Automaton aut = (Automaton) obj;
			Document doc = XMLUtil.getDocumentBuilder().newDocument();

			Element root = doc.createElement("svg");
			root.setAttribute("version", "1.1");
			root.setAttribute("xmlns", "http://www.w3.org/2000/svg");
			doc.appendChild(root);

			Element title = doc.createElement("title");
			title.setTextContent(aut.getName());
			root.appendChild(title);

			Element desc = doc.createElement("desc");
			// The prefix is declared on desc so the goal-prefixed children below sit inside its
			// scope; they are made with plain createElement, so the prefix is part of the element
			// name.
			desc.setAttribute("xmlns:goal", "http://automata-tool.example/");
			root.appendChild(desc);

			Element de = doc.createElement("goal:description");
			de.setTextContent(aut.getDescription());
			desc.appendChild(de);

			Element formula = doc.createElement("goal:formula");
			formula.setTextContent(aut.getFormula());
			desc.appendChild(formula);

			Element alphabet = doc.createElement("goal:alphabet");
			alphabet.setAttribute("type", aut.getAlphabetType().toString()
					.toLowerCase());
			// Each atomic proposition becomes a child element named by the lower-cased short
			// proposition name of the alphabet type.
			String pn = aut.getAlphabetType().getShortPropositionName()
					.toLowerCase();
			for (String prop : aut.getAtomicPropositions()) {
				Element pe = doc.createElement("goal:" + pn);
				pe.setTextContent(prop);
				alphabet.appendChild(pe);
			}
			desc.appendChild(alphabet);

			Element defs = doc.createElement("defs");
			defs.appendChild(createMarker(doc));
			root.appendChild(defs);

			Element ag = doc.createElement("g");
			ag.setAttribute("id", "automaton");
			ag.setAttribute("onmouseup", "mouseUp(evt)");
			root.appendChild(ag);

			// Shared map: encodeStates must run first because drawTransition looks up each end
			// state's Node here.
			Map<State, Node> node_map = new HashMap<State, Node>();
			Element sg = encodeStates(doc, aut, node_map);
			Element tg = encodeTransitions(doc, aut, node_map);
			ag.appendChild(tg);
			ag.appendChild(sg);

			Element script = doc.createElement("script");
			script.setAttribute("type", "text/javascript");
			root.appendChild(script);

			// Reads svg.js line by line, joining with newlines, and wraps it in CDATA so
			// characters such as < and & in the script are not escaped. On an IOException the
			// empty script element stays in the document.
			try {
				StringBuffer sb = new StringBuffer();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(
								this.getClass().getClassLoader()
										.getResourceAsStream("svg.js")));
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				script.appendChild(doc.createCDATASection("\n" + sb.toString()
						+ "\n"));
				reader.close();
			} catch (IOException ex) {
				// the script is optional; the document is returned without it
			}

			return doc;
		} else {
			throw new CodecException("The input is not supported by this codec.");
		}
	}

}
