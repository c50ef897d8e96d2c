/*
 * Writes an automaton as a LaTeX TikZ picture; decoding is not supported. encode checks the type,
 * reads the drawing bounds, and builds the tikzpicture option list from preferences and the
 * automaton's kind. It then writes an optional header, one \node per state (encodeStates), a
 * single \path holding every edge (encodeTransitions) and an optional footer, all through output
 * into one writer that is closed at the end. State and transition text comes from getText, which
 * expands $Name placeholders in a template from getPropertiesString through getProperty and
 * getLabel. Most settings come from the global Preference store, whose defaults the static block
 * registers; only the header/footer switch and its text come from the constructor's options.
 */
package org.pelrenex.goal.core.io;

import java.awt.Rectangle;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.AbstractNBWLikeAcc;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.GraphComponent;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.alt.AbstractAltAutomaton;
import org.pelrenex.goal.core.aut.alt.AltConnector;
import org.pelrenex.goal.core.aut.alt.AltStyle;
import org.pelrenex.goal.core.aut.alt.AltTransition;
import org.pelrenex.goal.core.aut.alt.twoway.Direction;
import org.pelrenex.goal.core.aut.alt.twoway.TwoWayAltAutomaton;
import org.pelrenex.goal.core.aut.alt.twoway.TwoWayAltTransition;
import org.pelrenex.goal.core.aut.game.Game;
import org.pelrenex.goal.core.aut.game.GameState;
import org.pelrenex.goal.core.draw.DrawerRepository;
import org.pelrenex.goal.core.draw.DrawerUtils;
import org.pelrenex.goal.core.draw.EditableDrawer;
import org.pelrenex.goal.core.draw.Orientation;
import org.pelrenex.goal.core.util.Strings;

public class TikzCodec implements Codec {

	/**
	 * Per-codec settings; encode reads only O_ENABLE_HEADER_FOOTER, O_HEADER and O_FOOTER from
	 * here.
	 */
	private Properties options;

	/**
	 * Divisor that turns drawing coordinates into TikZ units, e.g. x = 150 becomes 3.0.
	 */
	private float denominator = 50.0f;
	/**
	 * Bend angle used when two states have edges in both directions, so the pair is drawn as two
	 * curves instead of overlapping lines.
	 */
	private int bend = 10;

	private DrawerUtils util = DrawerUtils.getInstance();

	/**
	 * Placeholder names that getProperty resolves specially; they are used in the default
	 * state-name template.
	 */
	private static final String INITIAL = "Initial";
	private static final String ID = "ID";

	public static final String O_LABEL_AS_NAME;
	public static final String O_CUSTOM_STATE_NAME;
	public static final String O_STATE_NAME;
	public static final String O_CUSTOM_TRANSITION_LABEL;
	public static final String O_TRANSITION_LABEL;
	public static final String O_REPLACE_TRUE;
	public static final String O_REPLACE_NEGATION;
	public static final String O_STACK_TRANSITION_LABELS;

	public static final String O_ARROW_TIPS;
	public static final String O_THICKNESS;

	public static final String O_ENABLE_HEADER_FOOTER;
	public static final String O_HEADER;
	public static final String O_FOOTER;

	static {
		O_LABEL_AS_NAME = "TikzCodecLabelAsName";
		O_CUSTOM_STATE_NAME = "TikzCodecCustomStateName";
		O_STATE_NAME = "TikzCodecStateName";
		O_CUSTOM_TRANSITION_LABEL = "TikzCodecCustomTransitionLabel";
		O_TRANSITION_LABEL = "TikzCodecTransitionLabel";
		O_REPLACE_TRUE = "TikzCodecReplaceTrue";
		O_REPLACE_NEGATION = "TikzCodecReplaceNegation";
		O_STACK_TRANSITION_LABELS = "TikzCodecStackTransitionLabels";
		O_ARROW_TIPS = "TikzCodecArrowTips";
		O_THICKNESS = "TikzCodecThickness";
		O_ENABLE_HEADER_FOOTER = "TikzCodecEnableHeaderFooter";
		O_HEADER = "TikzCodecHeader";
		O_FOOTER = "TikzCodecFooter";
		// Defaults are registered once when the class loads, before any codec is created. The
		// state template "\$$Initial_{$ID}\$" expands in getText to "$" + StatePrefix + "_{" + ID
		// + "}$".
		Preference.setDefault(O_LABEL_AS_NAME, true);
		Preference.setDefault(O_CUSTOM_STATE_NAME, false);
		Preference.setDefault(O_STATE_NAME, "\\$$" + INITIAL + "_{$" + ID
				+ "}\\$");
		Preference.setDefault(O_CUSTOM_TRANSITION_LABEL, false);
		Preference.setDefault(O_TRANSITION_LABEL, "\\$$Label\\$");
		Preference.setDefault(O_REPLACE_TRUE, true);
		Preference.setDefault(O_REPLACE_NEGATION, true);
		Preference.setDefault(O_STACK_TRANSITION_LABELS, false);

		// Stored as enum constants; encode reads them back as strings and maps them with valueOf.
		Preference.setDefault(O_ARROW_TIPS, TikzArrowTip.STEALTH);
		Preference.setDefault(O_THICKNESS, TikzThickness.SEMITHICK);

		Preference.setDefault(O_ENABLE_HEADER_FOOTER, true);
		Preference.setDefault(
				O_HEADER,
				"\\documentclass{article}\n"
						+ "\\usepackage{tikz}\n"
						+ "\\usetikzlibrary{automata}\n"
						+ "\\usetikzlibrary{arrows}\n\n" + "\\begin{document}\n");
		Preference.setDefault(O_FOOTER, "\\end{document}");

	}

	/**
	 * Creates a tikz codec with default options.
	 */
	public TikzCodec() {
		this(new Properties());
	}

	/**
	 * Creates a tikz codec with given options.
	 * 
	 * @param props
	 *            the options to use for the tikz codec.
	 */
	public TikzCodec(Properties props) {
		options = props;
	}

	public String getName() {
		return "TikZ";
	}

	public String getSuffix() {
		return ".tex";
	}

	public String getDescription() {
		return "TikZ";
	}

	public boolean canDecode() {
		return false;
	}

	public boolean canEncode(Editable obj) {
		return obj instanceof Automaton;
	}

	private void output(OutputStreamWriter writer, String text)
			throws CodecException {
		try {
			// Every call writes exactly one line; an IOException is rethrown as a CodecException
			// so callers handle a single exception type.
			writer.write(text + "\n");
		} catch (IOException e) {
			throw new CodecException(e);
		}
	}

	private Rectangle getBounds(Automaton aut) throws CodecException {
		try {
			// Bounds come from the drawer registered for this automaton; if no drawer supports it,
			// the UnsupportedException becomes a CodecException.
			EditableDrawer<?> drawer = DrawerRepository.getDrawer(aut);
			return drawer.getBounds();
		} catch (UnsupportedException e) {
			throw new CodecException(e);
		}
	}

	private boolean isAccepting(Automaton aut, State s) {
		// Only NBW-like acceptance conditions can mark a state accepting; for any other condition
		// no state gets the accepting style.
		if (aut.getAcc() instanceof AbstractNBWLikeAcc) {
			AbstractNBWLikeAcc<?> acc = (AbstractNBWLikeAcc<?>) aut.getAcc();
			return acc.contains(s);
		}
		return false;
	}

	/**
	 * Picks the template that getText expands: the custom preference if enabled, otherwise the
	 * drawer's state text or a transition template built from the property names shown above
	 * transitions.
	 */
	private String getPropertiesString(GraphComponent comp) {
		String result;
		if (comp instanceof State) {
			if (Preference.getPreferenceAsBoolean(O_CUSTOM_STATE_NAME)) {
				result = Preference.getPreference(O_STATE_NAME);
			} else {
				result = this.util.getOnStateText((State) comp);
			}
		} else if (comp instanceof Transition) {
			if (Preference.getPreferenceAsBoolean(O_CUSTOM_TRANSITION_LABEL)) {
				result = Preference.getPreference(O_TRANSITION_LABEL);
			} else {
				List<String> names = new ArrayList<String>();

				for (String name : this.util.getAboveTransitionPropertyNames(
						comp.getAutomaton())) {
					// Each name becomes a $placeholder. For names Label and W the template is
					// "\$$Label / $W\$", which renders as "$a / 5$".
					names.add("$" + name);
				}

				result = "\\$" + Strings.concat(names, " / ") + "\\$";
			}
		} else {
			result = "";
		}

		return result;
	}

	private String getText(GraphComponent comp) {
		// Connectors and the transitions leaving them carry no visible text.
		if (comp instanceof AltTransition
				&& ((AltTransition) comp).getFromState() instanceof AltConnector) {
			return "";
		}
		if (comp instanceof AltConnector) {
			return "";
		}
		String attrs = getPropertiesString(comp);

		StringBuffer sb = new StringBuffer();
		StringBuffer var = new StringBuffer();
		// Single pass over the template. "\" escapes the next character. "$" starts a variable
		// name made of the following letters. The name ends at any non-letter or escaped
		// character, and its value is inserted before that character. Example: "\$$ID\$" gives '$'
		// (escaped), variable "ID" flushed when the next "\" arrives, then '$', producing "$7$"
		// for ID 7.
		boolean escape = false;
		char ch;
		for (int i = 0; i < attrs.length(); i++) {
			ch = attrs.charAt(i);
			if (var.length() > 0 && (escape || !Character.isLetter(ch))) {
				// var holds the leading '$', so substring(1) is the bare name.
				sb.append(getProperty(comp, var.substring(1)));
				var.delete(0, var.length());
			}
			if (escape) {
				sb.append(ch);
				escape = false;
			} else if (ch == '\\') {
				escape = true;
			} else if (ch == '$') {
				var.append(ch);
			} else if (Character.isLetter(ch)) {
				if (var.length() == 0) {
					sb.append(ch);
				} else {
					var.append(ch);
				}
			} else {
				sb.append(ch);
			}
		}
		// A variable that runs to the end of the template is flushed here.
		if (var.length() != 0) {
			sb.append(getProperty(comp, var.substring(1)));
		}

		return sb.toString();
	}

	private String getProperty(GraphComponent comp, String key) {
		String value;
		// Names are matched case-insensitively. Initial maps to the StatePrefix preference, ID to
		// the component ID, Label to the LaTeX-ready label; any other name is looked up in the
		// component's properties, and a missing one gives an empty string.
		if (key.equalsIgnoreCase(INITIAL)) {
			value = Preference.getPreference("StatePrefix");
		} else if (key.equalsIgnoreCase(ID)) {
			value = String.valueOf(comp.getID());
		} else if (key.equalsIgnoreCase("Label")) {
			value = getLabel(comp);
		} else {
			value = comp.getProperties().getProperty(key, "");
		}

		return value;
	}

	private String getLabel(GraphComponent comp) {
		String label = comp.getLabel();
		AlphabetType atype = comp.getAutomaton().getAlphabetType();
		if (atype == AlphabetType.PROPOSITIONAL) {
			// Propositional labels are typeset in math mode, so spaces become "\ ", and "~"
			// becomes \neg when enabled. The empty label is set upright in \mathit when
			// O_REPLACE_TRUE is on.
			label = label.replace(" ", "\\ ");
			if (Preference.getPreferenceAsBoolean(O_REPLACE_NEGATION)) {
				label = label.replace("~", "\\neg ");
			}
			if (label.equals(atype.getEmptyLabel())
					&& Preference.getPreferenceAsBoolean(O_REPLACE_TRUE)) {
				label = "\\mathit{" + atype.getEmptyLabel() + "}";
			}
		} else if (atype == AlphabetType.CLASSICAL
				&& label.equals(atype.getEmptyLabel())) {
			// For classical alphabets the empty label is written as \epsilon.
			label = "\\epsilon";
		}
		return label;
	}

	private void encodeStates(OutputStreamWriter writer, Automaton aut,
			Rectangle bounds) throws CodecException {
		for (State s : aut.getStates()) {
			String init = aut.containsInitialState(s) ? ",initial" : "";
			String accepting = isAccepting(aut, s) ? ",accepting" : "";
			String name;
			// With labels on states, the label is either the whole node name or, when
			// O_LABEL_AS_NAME is off, the lower part of a two-part node under the state text;
			// encode adds the "state with output" style for that case.
			if (aut.getLabelPosition() == Position.OnState) {
				if (Preference.getPreferenceAsBoolean(O_LABEL_AS_NAME)) {
					name = "$" + getLabel(s) + "$";
				} else {
					name = getText(s) + " \\nodepart{lower} " + "$"
							+ getLabel(s) + "$";
				}
			} else {
				name = getText(s);
			}
			// Connectors in alternating automata take the connector style. Game states take their
			// player name in lower case as a style.
			String shape = aut instanceof AbstractAltAutomaton
					&& s instanceof AltConnector ? ",connector"
					: aut instanceof Game && s instanceof GameState ? ","
							+ ((GameState) s).getPlayer().toString()
									.toLowerCase() : "";
			// Final states of a two-way automaton get the final style, which encode defines as
			// dashed.
			String end = aut instanceof TwoWayAltAutomaton
					&& ((TwoWayAltAutomaton) aut).getFinalStates().contains(s) ? ",final"
					: "";
			String opts = "[state" + init + accepting + shape + end + "]";
			// The y coordinate is flipped because TikZ y grows upward. With bounds height 200,
			// position (100, 50) becomes (2.0, 3.0).
			output(writer, "  \\node" + opts + "(" + s.getIdentityName() + ")"
					+ " at (" + s.getPosition().x / denominator + ","
					+ (bounds.height - s.getPosition().y) / denominator + ")"
					+ "{" + name + "};");
		}
	}

	/**
	 * Maps a drawer orientation to the TikZ placement word after "loop"; an unknown orientation
	 * leaves a bare "loop".
	 */
	private String getPosition(Orientation o) {
		switch (o) {
		case Left:
			return "left";
		case Right:
			return "right";
		case Top:
			return "above";
		case Bottom:
			return "below";
		default:
			return "";
		}
	}

	/**
	 * Folds one transition's direction into the running value d. It starts at null and takes the
	 * first direction; a later different direction gives BOTH, e.g. FORWARD then BACKWARD gives
	 * BOTH. Transitions that are not two-way leave d unchanged.
	 */
	private Direction or(Direction d, Transition t) {
		if (t instanceof TwoWayAltTransition) {
			TwoWayAltTransition tran = (TwoWayAltTransition) t;
			Direction dd = tran.getDirection();
			if (d == null) {
				d = dd;
			} else if (d != dd) {
				d = Direction.BOTH;
			}
		}
		return d;
	}

	private void encodeTransitions(OutputStreamWriter writer, Automaton aut)
			throws CodecException {
		output(writer, "  \\path[->]");
		// Emits one edge per source/successor pair, carrying every transition between them. All
		// edges go into one \path statement that is ended by the final ";".
		for (State src : aut.getStates()) {
			for (State dst : aut.getSuccessors(src)) {
				List<String> options = new ArrayList<String>();
				Direction d = null;
				Transition[] trans = aut.getTransitionsFromStateToState(src,
						dst);
				String[] labels = new String[trans.length];
				for (int j = 0; j < trans.length; j++) {
					labels[j] = getText(trans[j]);
					d = or(d, trans[j]);
				}
				// Labels are sorted so the order of transitions in the automaton does not change
				// the output.
				Arrays.sort(labels);
				String label;
				if (Preference.getPreferenceAsBoolean(O_STACK_TRANSITION_LABELS)) {
					label = "{\\begin{tabular}{c} "
							+ Strings.concat(labels, " \\\\ ")
							+ " \\end{tabular}}";
				} else {
					label = "{" + Strings.concat(labels, ",\\ ") + "}";
				}

				// A self-loop is placed on the side the drawer chose. A pair of states with edges
				// both ways bends each edge left, so the two edges curve apart.
				if (src == dst) {
					options.add("loop "
							+ getPosition(DrawerUtils.getInstance()
									.getLoopPosition(src)));
				} else if (aut.getSuccessors(dst).contains(src)) {
					options.add("bend left=" + bend);
				}

				// Backward-only edges are dashed and mixed-direction edges dotted; forward or
				// non-two-way edges stay solid.
				if (d == Direction.BACKWARD) {
					options.add("dashed");
				} else if (d == Direction.BOTH) {
					options.add("dotted");
				}
				String edge = "    (" + src.getIdentityName() + ")" + " edge ["
						+ Strings.concat(options, ",") + "] node " + label
						+ " (" + (src == dst ? "" : dst.getIdentityName()) + ")";

				output(writer, edge);
			}
		}
		output(writer, "  ;");
	}

	@Override
	public void encode(Editable obj, OutputStream out) throws CodecException {
		if (!(obj instanceof Automaton)) {
			throw new CodecException("An automaton is expected for the "
					+ getName() + " codec.");
		}
		Automaton aut = (Automaton) obj;
		OutputStreamWriter writer = new OutputStreamWriter(out);

		Rectangle bounds = getBounds(aut);

		// Thickness and arrow tip come from the global preferences, unlike the header and footer
		// below; valueOf requires the stored text to match a constant name.
		TikzThickness thickness = TikzThickness.valueOf(Preference
				.getPreference(O_THICKNESS));
		TikzArrowTip tip = TikzArrowTip.valueOf(Preference
				.getPreference(O_ARROW_TIPS).toUpperCase());
		List<String> tikz_options = new ArrayList<String>();
		tikz_options.add("auto");
		// An empty initial text draws the initial arrow without a label.
		tikz_options.add("initial text=");
		tikz_options.add(thickness.getStyleName());
		tikz_options.add(">=" + tip.getStyleName());

		if (aut.getLabelPosition() == Position.OnState
				&& !Preference.getPreferenceAsBoolean(O_LABEL_AS_NAME)) {
			tikz_options.add("state/.style={state with output}");
		}

		if (aut instanceof AbstractAltAutomaton) {
			AbstractAltAutomaton alt = (AbstractAltAutomaton) aut;
			// DNF alternation draws connectors as small rectangles, and other styles as small
			// circles.
			tikz_options
					.add("connector/.style={minimum size=0.3cm,"
							+ ((alt.getAltStyle() == AltStyle.DNF) ? "rectangle"
									: "circle") + "}");
			if (aut instanceof TwoWayAltAutomaton) {
				tikz_options.add("final/.style={dashed}");
			}
		} else if (aut instanceof Game) {
			tikz_options.add(",\n  p0/.style={circle},p1/.style={rectangle}");
		}

		// The header and footer must stay paired so the document opens and closes its LaTeX
		// environment consistently.
		if (options.getPropertyAsBoolean(O_ENABLE_HEADER_FOOTER)) {
			output(writer, options.getProperty(O_HEADER));
		}
		output(writer, "\\begin{center}");
		output(writer, "\\begin{tikzpicture}[\n  "
				+ Strings.concat(tikz_options, ",\n  ") + "\n]");

		// States are written before transitions because the edges refer to node names defined by
		// the \node lines.
		encodeStates(writer, aut, bounds);

		encodeTransitions(writer, aut);

		output(writer, "\\end{tikzpicture}");
		output(writer, "\\end{center}");

		if (options.getPropertyAsBoolean(O_ENABLE_HEADER_FOOTER)) {
			output(writer, options.getProperty(O_FOOTER));
		}

		try {
			// Closing the writer also closes the caller's output stream.
			writer.flush();
			writer.close();
		} catch (IOException e) {
			throw new CodecException(e);
		}
	}

	@Override
	public Editable decode(InputStream in) throws IOException, CodecException {
		throw new CodecException("The " + getName()
				+ " codec does not support decoding.");
	}

}
