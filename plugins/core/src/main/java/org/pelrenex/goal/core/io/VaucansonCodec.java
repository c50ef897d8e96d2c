/*
 * Writes an automaton as a LaTeX document that draws it with the Vaucanson-G package, and refuses
 * to read such files back. encode fetches the drawer's bounding rectangle and writes an optional
 * header. It then defines extra macros according to the automaton's kind and opens a VCPicture
 * sized from the bounds. Inside it goes one command per state and one per ordered pair of
 * connected states, after which the picture and the writer are closed. State and edge labels come
 * either straight from component labels or from small templates in which $Name tokens are replaced
 * by component values.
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
import org.pelrenex.goal.core.aut.alt.AltState;
import org.pelrenex.goal.core.aut.alt.AltStyle;
import org.pelrenex.goal.core.aut.alt.AltTransition;
import org.pelrenex.goal.core.aut.alt.twoway.Direction;
import org.pelrenex.goal.core.aut.alt.twoway.TwoWayAltAutomaton;
import org.pelrenex.goal.core.aut.alt.twoway.TwoWayAltTransition;
import org.pelrenex.goal.core.aut.game.Game;
import org.pelrenex.goal.core.aut.game.GamePlayer;
import org.pelrenex.goal.core.aut.game.GameState;
import org.pelrenex.goal.core.draw.DrawerRepository;
import org.pelrenex.goal.core.draw.DrawerUtils;
import org.pelrenex.goal.core.draw.EditableDrawer;
import org.pelrenex.goal.core.draw.Orientation;
import org.pelrenex.goal.core.util.Strings;

/**
 * Implement the {@link Codec} interface for Vaucanson-G.
 * <p>
 * The {@link #decode(InputStream)} method is not supported.
 */
public class VaucansonCodec implements Codec {

	/**
	 * The options which stores the settings for this codec.
	 */
	private Properties options;

	/**
	 * The denominator to transform lengths to coordinates in the LaTeX picture.
	 */
	private int denominator = 40;

	/**
	 * Shared drawing helper that supplies state text, transition property names, and the sides on
	 * which initial arrows and loops are drawn.
	 */
	private DrawerUtils util = DrawerUtils.getInstance();

	/**
	 * Template token names; getProperty matches them case-insensitively, so $initial or $id expand
	 * the same way.
	 */
	private static final String INITIAL = "Initial";
	private static final String ID = "ID";

	/**
	 * Keys for the codec's switches; O_HEADER, O_FOOTER and O_ENABLE_HEADER_FOOTER are read from
	 * the instance options, the other switches from the global Preference store.
	 */
	public static final String O_LABEL_AS_NAME;
	public static final String O_CUSTOM_STATE_NAME;
	public static final String O_STATE_NAME;
	public static final String O_CUSTOM_TRANSITION_LABEL;
	public static final String O_TRANSITION_LABEL;
	public static final String O_REPLACE_TRUE;
	public static final String O_REPLACE_NEGATION;
	public static final String O_STACK_TRANSITION_LABELS;
	public static final String O_VARIABLE_STATE_SIZE;
	public static final String O_ENABLE_HEADER_FOOTER;
	public static final String O_HEADER;
	public static final String O_FOOTER;
	static {
		O_LABEL_AS_NAME = "VaucansonCodecLabelAsName";
		O_CUSTOM_STATE_NAME = "VaucansonCodecCustomStateName";
		O_STATE_NAME = "VaucansonCodecStateName";
		O_CUSTOM_TRANSITION_LABEL = "VaucansonCodecCustomTransitionLabel";
		O_TRANSITION_LABEL = "VaucansonCodecTransitionLabel";
		O_REPLACE_TRUE = "VaucansonCodecReplaceTrue";
		O_REPLACE_NEGATION = "VaucansonCodecReplaceNegation";
		O_STACK_TRANSITION_LABELS = "VaucansonCodecStackTransitionLabels";
		O_VARIABLE_STATE_SIZE = "VaucansonCodecVariableStateSize";
		O_ENABLE_HEADER_FOOTER = "VaucansonCodecEnableHeaderFooter";
		O_HEADER = "VaucansonCodecHeader";
		O_FOOTER = "VaucansonCodecFooter";
		Preference.setDefault(O_LABEL_AS_NAME, true);
		Preference.setDefault(O_CUSTOM_STATE_NAME, false);
		// The default state template expands to the StatePrefix preference, an underscore and the
		// state ID in braces; with prefix s and ID 3, getText yields s_{3}.
		Preference.setDefault(O_STATE_NAME, "$" + INITIAL + "_{$" + ID + "}");
		Preference.setDefault(O_CUSTOM_TRANSITION_LABEL, false);
		Preference.setDefault(O_TRANSITION_LABEL, "$Label");
		Preference.setDefault(O_REPLACE_TRUE, true);
		Preference.setDefault(O_REPLACE_NEGATION, true);
		Preference.setDefault(O_STACK_TRANSITION_LABELS, false);
		Preference.setDefault(O_VARIABLE_STATE_SIZE, false);
		Preference.setDefault(O_ENABLE_HEADER_FOOTER, true);
		// The default header is a minimal LaTeX article loading vaucanson-g and the footer ends
		// the document, so with both enabled the output is a complete document.
		Preference.setDefault(O_HEADER,
				"\\documentclass{article}\n" + "\\usepackage{vaucanson-g}\n\n" + "\\begin{document}\n");

		Preference.setDefault(O_FOOTER, "\\end{document}");

	}

	/**
	 * Constructs the codec for Vaucanson-G with the default settings.
	 */
	public VaucansonCodec() {
		// Delegates with a fresh empty Properties object, so nothing is shared with other codec
		// instances.
		this(new Properties());
	}

	/**
	 * Constructs the codec for Vaucanson-G with the given settings.
	 * 
	 * @param properties
	 *            the settings.
	 */
	public VaucansonCodec(Properties properties) {
		// The object is kept by reference, so later changes to it affect subsequent encode calls.
		this.options = properties;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getName() {
		return "Vaucanson-G";
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getSuffix() {
		return ".tex";
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getDescription() {
		return "Vaucanson-G";
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean canDecode() {
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean canEncode(Editable obj) {
		// Any Automaton is accepted regardless of its label position or alphabet; everything else
		// is rejected, and encode throws for it.
		if (obj instanceof Automaton) {
			return true;
		}

		return false;
	}

	/**
	 * Appends a newline after every piece of text and turns an IOException into a CodecException,
	 * so the encoders only need to declare the codec exception.
	 */
	private void output(OutputStreamWriter writer, String text) throws CodecException {
		try {
			writer.write(text + "\n");
		} catch (IOException e) {
			throw new CodecException(e);
		}
	}

	/**
	 * The drawer's bounds are the pixel rectangle of the drawn automaton; they fix both the
	 * picture frame and the mirroring of y coordinates.
	 */
	private Rectangle getBounds(Automaton aut) throws CodecException {
		try {
			@SuppressWarnings("rawtypes")
			EditableDrawer drawer = DrawerRepository.getDrawer(aut);
			return drawer.getBounds();
		} catch (UnsupportedException e) {
			// An automaton type without a drawer ends encoding here, before any output has been
			// written.
			throw new CodecException(e);
		}
	}

	private boolean isAccepting(Automaton aut, State s) {
		// Only NBW-like acceptance conditions are consulted; for any other acceptance type every
		// state reports non-accepting and never gets the Final prefix.
		if (aut.getAcc() instanceof AbstractNBWLikeAcc<?>) {
			@SuppressWarnings("rawtypes")
			AbstractNBWLikeAcc acc = (AbstractNBWLikeAcc) aut.getAcc();
			return acc.contains(s);
		}
		return false;
	}

	/**
	 * Chooses the template that getText expands: for states the custom state name or the drawer's
	 * on-state text, for transitions the custom label or the names of the properties drawn above
	 * transitions, each prefixed with $ and passed to Strings.concat with the separator ' / ',
	 * e.g. Label and Weight give $Label / $Weight.
	 */
	private String getPropertiesString(GraphComponent comp) {
		String str;
		if (comp instanceof State) {
			if (Preference.getPreferenceAsBoolean(O_CUSTOM_STATE_NAME)) {
				str = Preference.getPreference(O_STATE_NAME);
			} else {
				str = util.getOnStateText((State) comp);
			}
		} else if (comp instanceof Transition) {
			if (!Preference.getPreferenceAsBoolean(O_CUSTOM_TRANSITION_LABEL)) {

				List<String> names = new ArrayList<String>();
				for (String name : util.getAboveTransitionPropertyNames(comp.getAutomaton())) {
					names.add("$" + name);
				}
				str = Strings.concat(names, " / ");

			} else {
				str = Preference.getPreference(O_TRANSITION_LABEL);
			}
		} else {
			// Other components have no template and therefore expand to an empty string.
			str = "";
		}
		return str;
	}

	private String getText(GraphComponent comp) {
		// Transitions leaving a connector, and connectors themselves, get no text at all.
		if (comp instanceof AltTransition && ((AltTransition) comp).getFromState() instanceof AltConnector) {
			return "";
		}

		if (comp instanceof AltConnector) {
			return "";
		}

		String attrs = getPropertiesString(comp);

		StringBuffer sb = new StringBuffer();
		StringBuffer var = new StringBuffer();
		boolean escape = false;

		// Scans the template once: $ starts a variable whose name is the following run of letters,
		// and the first non-letter or escaped character ends it, appending the value from
		// getProperty before that character is handled. A backslash copies the next character
		// literally, so \$ yields a plain dollar sign. Digits end a name, so $ID2 expands ID and
		// then copies 2.
		for (int i = 0; i < attrs.length(); i++) {
			char ch = attrs.charAt(i);

			// Flushing happens before the current character is processed, which is why a $ right
			// after a variable both ends the old one and starts a new one.
			if (var.length() > 0) {
				if (escape || !Character.isLetter(ch)) {
					sb.append(getProperty(comp, var.substring(1)));
					var.delete(0, var.length());
				}
			}

			if (escape) {
				sb.append(ch);
				escape = false;
			} else {
				if (ch == '\\') {
					escape = true;
				} else if (ch == '$') {
					var.append(ch);
				} else if (Character.isLetter(ch)) {
					// A letter outside a variable is copied as text; inside one it extends the
					// name.
					if (var.length() == 0) {
						sb.append(ch);
					} else {
						var.append(ch);
					}
				} else {
					sb.append(ch);
				}
			}
		}

		// A variable running to the end of the template has no terminating character, so it is
		// flushed here.
		if (var.length() != 0) {
			sb.append(getProperty(comp, var.substring(1)));
		}

		return sb.toString();
	}

	/**
	 * Resolves a template name: Initial gives the StatePrefix preference, ID the component ID,
	 * Label the LaTeX-ready label from getLabel; any other name is looked up in the component's
	 * own properties, giving an empty string when absent.
	 */
	private String getProperty(GraphComponent comp, String key) {
		String value;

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

	/**
	 * Adapts a label to LaTeX math: for propositional alphabets spaces become explicit \ spaces
	 * and, if enabled, ~ becomes \neg; for classical alphabets the empty label becomes \epsilon.
	 */
	private String getLabel(GraphComponent comp) {
		String label = comp.getLabel();
		AlphabetType atype = comp.getAutomaton().getAlphabetType();
		if (atype == AlphabetType.PROPOSITIONAL) {
			label = label.replace(" ", "\\ ");
			if (Preference.getPreferenceAsBoolean(O_REPLACE_NEGATION)) {
				label = label.replace("~", "\\neg ");
			}
			// When enabled, the empty propositional label is wrapped in \mathit so LaTeX sets it
			// as one word rather than as a product of single-letter variables.
			if (label.equals(atype.getEmptyLabel()) && Preference.getPreferenceAsBoolean(O_REPLACE_TRUE)) {
				label = "\\mathit{" + atype.getEmptyLabel() + "}";
			}
		} else if (atype == AlphabetType.CLASSICAL && label.equals(atype.getEmptyLabel())) {
			label = "\\epsilon";
		}
		return label;
	}

	/**
	 * Decides which states use box macros: connectors under DNF and ordinary states under CNF in
	 * alternating automata, and states owned by player P1 in games; every other state is round.
	 */
	private boolean isSquareState(Automaton aut, State s) {
		if (aut instanceof AbstractAltAutomaton) {
			AltStyle style = ((AbstractAltAutomaton) aut).getAltStyle();
			if ((style == AltStyle.DNF && s instanceof AltConnector)
					|| (style == AltStyle.CNF && s instanceof AltState)) {
				return true;
			} else {
				return false;
			}
		} else if (aut instanceof Game && s instanceof GameState) {
			if (((GameState) s).getPlayer() == GamePlayer.P1) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	/**
	 * Emits one node command per state, assembling the macro name from optional parts in the fixed
	 * order Dashed, Final, Box, then State or Connector, then Var. This order must match the
	 * macros defined in encode; e.g. an accepting CNF state with variable size gives
	 * \FinalBoxStateVar.
	 */
	private void encodeStates(OutputStreamWriter writer, Automaton aut, Rectangle bounds) throws CodecException {
		for (State s : aut.getStates()) {
			boolean accepting = isAccepting(aut, s);
			boolean initial = aut.containsInitialState(s);
			String cmd = "\\";
			// Dashed marks the final states of a two-way alternating automaton, which are tracked
			// separately from acceptance.
			cmd += aut instanceof TwoWayAltAutomaton && ((TwoWayAltAutomaton) aut).getFinalStates().contains(s) ? "Dashed"
				: "";
			cmd += accepting ? "Final" : "";
			cmd += isSquareState(aut, s) ? "Box" : "";
			cmd += s instanceof AltConnector ? "Connector" : "State";
			// Connectors never take the Var suffix, and the next step gives them no label
			// argument.
			cmd += Preference.getPreferenceAsBoolean(O_VARIABLE_STATE_SIZE) && !(s instanceof AltConnector) ? "Var"
				: "";

			// With labels placed on states the raw label is shown; otherwise the state template
			// from getPropertiesString is expanded.
			String label = (s instanceof AltConnector ? "" : ("[" + (aut.getLabelPosition() == Position.OnState ? getLabel(s) : getText(s)) + "]"));
			// Screen y grows downward, while the picture's y grows upward, so y is mirrored
			// within the bounds and then integer-divided. Example: bounds y 0, height 400, y 100
			// gives (400-100)/40 = 7. x 130 gives 3, truncated.
			output(writer, "  " + cmd + label + "{(" + (s.getPosition().x / denominator) + "," + ((2 * bounds.y + bounds.height - s.getPosition().y) / denominator) + ")}" + "{"
					+ s.getIdentityName() + "}");
			// Initial states get a separate \Initial command whose optional argument is the
			// compass side of the initial arrow, such as n for Top.
			if (initial) {
				output(writer, "  \\Initial[" + getAngle(DrawerUtils.getInstance().getInitialTrianglePosition(s))
						+ "]{" + s.getIdentityName() + "}");
			}
		}
	}

	/**
	 * Maps a drawer orientation to the compass letter used by Vaucanson-G; unmatched values give
	 * an empty string.
	 */
	private String getAngle(Orientation orientation) {
		switch (orientation) {
		case Top:
			return "n";
		case Bottom:
			return "s";
		case Left:
			return "w";
		case Right:
			return "e";
		default:
			return "";
		}
	}

	/**
	 * Folds the direction of one transition into the running direction d of a state pair: the
	 * first two-way transition sets it and a differing one turns it into BOTH. Other transitions
	 * leave it unchanged, so for ordinary automata it stays null. E.g. FORWARD then BACKWARD gives
	 * BOTH.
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

	/**
	 * Draws one edge per ordered pair of connected states, carrying the labels of all parallel
	 * transitions between them; a pair connected both ways thus yields two commands.
	 */
	private void encodeTransitions(OutputStreamWriter writer, Automaton aut, Rectangle bounds) throws CodecException {
		for (State src : aut.getStates()) {
			for (State dst : aut.getSuccessors(src)) {
				Direction d = null;
				Transition[] trans = aut.getTransitionsFromStateToState(src, dst);
				String[] labels = new String[trans.length];
				for (int j = 0; j < trans.length; j++) {
					labels[j] = getText(trans[j]);
					d = or(d, trans[j]);
				}
				// Sorting makes the combined label independent of the order in which the automaton
				// returns transitions, so repeated exports give the same text.
				Arrays.sort(labels);

				String label;
				// Stacked labels go into a one-column array with one label per row; otherwise they
				// are separated by a comma and a math space, e.g. {a,\ b}.
				if (Preference.getPreferenceAsBoolean(O_STACK_TRANSITION_LABELS)) {
					label = "{\\begin{array}{c} " + Strings.concat(labels, " \\\\ ") + " \\end{array}}";
				} else {
					label = "{" + Strings.concat(labels, ",\\ ") + "}";
				}
				// The prefix selects the line-style macro: B for backward, FB for both, and F for
				// forward or no direction at all.
				String dir = d == Direction.BACKWARD ? "B" : (d == Direction.BOTH ? "FB" : "F");

				String cmd;
				String edge;

				if (src == dst) {
					cmd = "  \\" + dir + "Loop"
							+ getAngle(DrawerUtils.getInstance().getLoopPosition(src)).toUpperCase();
					edge = "{" + src.getIdentityName() + "}";
				} else {
					// When the reverse edge also exists, ArcL draws a curved arc so the two
					// opposite edges do not lie on top of each other; a lone edge uses the
					// straight EdgeL.
					cmd = "  \\" + dir + (aut.getSuccessors(dst).contains(src) ? "ArcL" : "EdgeL");
					edge = "{" + src.getIdentityName() + "}" + "{" + dst.getIdentityName() + "}";
				}

				String str = cmd + edge + label;
				output(writer, str);
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void encode(Editable obj, OutputStream out) throws CodecException {
		// Output order matters: every macro used by the state and edge commands is defined before
		// the picture begins, and the writer is flushed and closed only after the footer.
		if (!canEncode(obj)) {
			throw new CodecException("A label-on-transition automaton is expected for the " + getName() + " codec.");
		}

		Automaton aut = (Automaton) obj;

		// The writer uses the platform's default charset, and closing it at the end also closes
		// the caller's stream.
		OutputStreamWriter writer = new OutputStreamWriter(out);

		// Bounds are fetched before anything is written, so a missing drawer fails without partial
		// output.
		Rectangle bounds = getBounds(aut);

		/* Write the header. */
		if (options.getPropertyAsBoolean(O_ENABLE_HEADER_FOOTER)) {
			output(writer, options.getProperty(O_HEADER));
		}

		// Edge commands always carry an F, B or FB prefix, so the F macros are defined for every
		// automaton and set a solid line before drawing; B and FB, defined only for two-way
		// automata, switch to dashed and dotted lines.
		output(writer,
				"\\newcommand{\\FLoopN}[2]{\\ChgEdgeLineStyle{solid} \\LoopN{#1}{#2}}%\n"
						+ "\\newcommand{\\FLoopS}[2]{\\ChgEdgeLineStyle{solid} \\LoopS{#1}{#2}}%\n"
						+ "\\newcommand{\\FLoopE}[2]{\\ChgEdgeLineStyle{solid} \\LoopE{#1}{#2}}%\n"
						+ "\\newcommand{\\FLoopW}[2]{\\ChgEdgeLineStyle{solid} \\LoopW{#1}{#2}}%\n"
						+ "\\newcommand{\\FEdgeL}[3]{\\ChgEdgeLineStyle{solid} \\EdgeL{#1}{#2}{#3}}%\n"
						+ "\\newcommand{\\FArcL}[3]{\\ChgEdgeLineStyle{solid} \\ArcL{#1}{#2}{#3}}%");

		// Box state macros are needed for alternating automata and games, the two kinds for which
		// isSquareState can return true.
		if (aut instanceof AbstractAltAutomaton || aut instanceof Game) {
			output(writer, "\\newpsstyle{VaucBoxStateStyle}%\n  {framesep=0pt,%\n  linewidth=\\StateLineWid,%\n"
					+ "  linecolor=\\StateLineCol,%\n  linestyle=\\StateLineSty,%\n  doubleline=false,%\n"
					+ "  fillcolor=\\StateFillCol,%\n  fillstyle=\\StateFillSta,%\n  border=0pt,%\n"
					+ "  dimen=\\StateDimen,%\n  cornersize=relative,%\n  framesize=\\StateDiam,%\n  framearc=0}%\n"
					+ "\\newpsstyle{VaucBoxStateDblStyle}%\n  {framesep=0pt,%\n  linewidth=\\StateLineDblCoef\\StateLineWid,%\n"
					+ "  linecolor=\\StateLineCol,%\n  linestyle=\\StateLineSty,%\n  doubleline=true,%\n"
					+ "  doublesep=\\StateLineDblSep\\StateLineWid,%\n  fillcolor=\\StateFillCol,%\n"
					+ "  fillstyle=\\StateFillSta,%\n  border=0pt,%\n  dimen=\\StateDimen,%\n  cornersize=relative,%\n"
					+ "  framesize=\\StateDiam,%\n  framearc=0}%\n\\newcommand{\\VaucBoxState}[3][{}]%\n"
					+ "  {\\rput#2%\n    {\\fnode{#3}%\n      \\ifVCShowState%\n        \\nput[labelsep=-.5\\StateDiam]%\n"
					+ "          {0}{#3}{\\makebox[0pt]{\\VaucStateLabel{#1}}}%\n      \\fi%\n"
					+ "      \\ifthenelse{\\equal{\\VCIFflag}{0}}%\n        {}%\n"
					+ "        {\\pnode(-\\VaucAOS,0){#3w}%\n         \\pnode(\\VaucAOS,0){#3e}%\n"
					+ "         \\pnode(0,\\VaucAOS){#3n}%\n         \\pnode(0,-\\VaucAOS){#3s}%\n"
					+ "         \\ifthenelse{\\equal{\\VCIFflag}{1}}%\n           {}%\n"
					+ "           {\\pnode(-\\VaucAOSdiag,\\VaucAOSdiag){#3nw}%\n"
					+ "            \\pnode(\\VaucAOSdiag,\\VaucAOSdiag){#3ne}%\n"
					+ "            \\pnode(-\\VaucAOSdiag,-\\VaucAOSdiag){#3sw}%\n"
					+ "            \\pnode(\\VaucAOSdiag,-\\VaucAOSdiag){#3se}}%\n"
					+ "         }%\n      }%\n  }%\n\\newcommand{\\BoxState}[3][{}]{\\psset{style=VaucBoxStateStyle} \\VaucBoxState[#1]{#2}{#3}}%\n"
					+ "\\newcommand{\\FinalBoxState}[3][{}]{\\psset{style=VaucBoxStateDblStyle} \\VaucBoxState[#1]{#2}{#3}}%");
		}

		// The round and boxed connector macros are defined only for alternating automata.
		if (aut instanceof AbstractAltAutomaton) {
			output(writer, "\\newpsstyle{VaucConnectorStyle}%\n  {framesep=0pt,%\n"
					+ "  linewidth=\\StateLineDblCoef\\StateLineWid,%\n  linecolor=\\StateLineCol,%\n"
					+ "  linestyle=\\StateLineSty,%\n  doubleline=false,%\n  fillcolor=\\StateFillCol,%\n"
					+ "  fillstyle=\\StateFillSta,%\n  border=0pt,%\n  dimen=\\StateDimen,%\n"
					+ "  cornersize=relative,%\n  radius=.15\\StateDiam,%\n  framearc=1}%\n"
					+ "\\newpsstyle{VaucBoxConnectorStyle}%\n  {framesep=0pt,%\n"
					+ "  linewidth=\\StateLineDblCoef\\StateLineWid,%\n  linecolor=\\StateLineCol,%\n"
					+ "  linestyle=\\StateLineSty,%\n  doubleline=false,%\n  fillcolor=\\StateFillCol,%\n"
					+ "  fillstyle=\\StateFillSta,%\n  border=0pt,%\n  dimen=\\StateDimen,%\n"
					+ "  cornersize=relative,%\n  framesize=.3\\StateDiam,%\n  framearc=0}%\n"
					+ "\\newcommand{\\BoxConnector}[2]{\\psset{style=VaucBoxConnectorStyle} \\fnode#1{#2}}%\n"
					+ "\\newcommand{\\Connector}[2]{\\psset{style=VaucConnectorStyle} \\Cnode#1{#2}}%");
		}

		// Two-way automata need the Dashed state variants and the backward and both-way edge
		// macros.
		if (aut instanceof TwoWayAltAutomaton) {
			output(writer, "\\newpsstyle{VaucDashedStyle}{linestyle=dashed}%\n\\newcommand{\\DashedState}[3][{}]{\\StateStyle \\psset{style=VaucDashedStyle} \\VaucState[#1]{#2}{#3}}%\n"
					+ "\\newcommand{\\DashedFinalState}[3][{}]{\\psset{style=VaucStateDblStyle} \\psset{style=VaucDashedStyle} \\VaucState[#1]{#2}{#3}}%\n"
					+ "\\newcommand{\\DashedBoxState}[3][{}]{\\psset{style=VaucBoxStateStyle} \\psset{style=VaucDashedStyle} \\VaucBoxState[#1]{#2}{#3}}%\n"
					+ "\\newcommand{\\DashedFinalBoxState}[3][{}]{\\psset{style=VaucBoxStateDblStyle} \\psset{style=VaucDashedStyle} \\VaucBoxState[#1]{#2}{#3}}%\n"
					+ "\\newcommand{\\BLoopN}[2]{\\ChgEdgeLineStyle{dashed} \\LoopN{#1}{#2}}%\n"
					+ "\\newcommand{\\FBLoopN}[2]{\\ChgEdgeLineStyle{dotted} \\LoopN{#1}{#2}}%\n"
					+ "\\newcommand{\\BLoopS}[2]{\\ChgEdgeLineStyle{dashed} \\LoopS{#1}{#2}}%\n"
					+ "\\newcommand{\\FBLoopS}[2]{\\ChgEdgeLineStyle{dotted} \\LoopS{#1}{#2}}%\n"
					+ "\\newcommand{\\BLoopE}[2]{\\ChgEdgeLineStyle{dashed} \\LoopE{#1}{#2}}%\n"
					+ "\\newcommand{\\FBLoopE}[2]{\\ChgEdgeLineStyle{dotted} \\LoopE{#1}{#2}}%\n"
					+ "\\newcommand{\\BLoopW}[2]{\\ChgEdgeLineStyle{dashed} \\LoopW{#1}{#2}}%\n"
					+ "\\newcommand{\\FBLoopW}[2]{\\ChgEdgeLineStyle{dotted} \\LoopW{#1}{#2}}%\n"
					+ "\\newcommand{\\BEdgeL}[3]{\\ChgEdgeLineStyle{dashed} \\EdgeL{#1}{#2}{#3}}%\n"
					+ "\\newcommand{\\FBEdgeL}[3]{\\ChgEdgeLineStyle{dotted} \\EdgeL{#1}{#2}{#3}}%\n"
					+ "\\newcommand{\\BArcL}[3]{\\ChgEdgeLineStyle{dashed} \\ArcL{#1}{#2}{#3}}%\n"
					+ "\\newcommand{\\FBArcL}[3]{\\ChgEdgeLineStyle{dotted} \\ArcL{#1}{#2}{#3}}%");
		}

		// Variable-size box states are defined only when the option is on and box states can
		// occur.
		if (Preference.getPreferenceAsBoolean(O_VARIABLE_STATE_SIZE)
				&& (aut instanceof AbstractAltAutomaton || aut instanceof Game)) {
			output(writer, "\\newcommand{\\VaucBoxStateVar}[3][]%\n"
					+ "   {\\settowidth{\\VariableStateWidth}%\n"
					+ "               {\\scalebox{\\StateLabelSca}%\n"
					+ "                         {\\scalebox{\\StateLabelScale}{$#1$}}}%\n"
					+ "    \\addtolength{\\VariableStateWidth}{\\ExtraSpace}%\n"
					+ "    \\ifthenelse{\\lengthtest{\\VariableStateWidth<\\VariableStateIntDiam}}%\n"
					+ "       {\\setlength{\\VariableStateWidth}{\\VariableStateIntDiam}}%\n"
					+ "       {}%\n"
					+ "    \\setlength{\\VariableStateITPos}{\\ArrowOnStateCoef\\StateDiam}%\n"
					+ "    \\addtolength{\\VariableStateITPos}{0.5\\VariableStateWidth}%\n"
					+ "    \\addtolength{\\VariableStateITPos}{-0.5\\StateDiam}%\n"
					+ "    \\rput#2%\n"
					+ "       {\\pnode(\\VariableStateITPos,0){#3e}%\n"
					+ "        \\pnode(-\\VariableStateITPos,0){#3w}%\n"
					+ "        \\pnode(0,\\ArrowOnStateCoef\\StateDiam){#3n}%\n"
					+ "        \\pnode(0,-\\ArrowOnStateCoef\\StateDiam){#3s}}%\n"
					+ "    \\rput#2%\n"
					+ "       {\\rnode{#3}%\n"
					+ "              {\\psframebox{\\protect\\rule[-.5\\VariableStateIntDiam]%\n"
					+ "                                        {0pt}%\n"
					+ "                                        {\\VariableStateIntDiam}%\n"
					+ "                           \\protect\\rule{\\VariableStateWidth}{0pt}}}}%\n"
					+ "    \\rput#2{\\VaucStateRBLabel{#1}}%\n   }%\n"
					+ "\\newcommand{\\BoxStateVar}[3][]{\\psset{style=VaucBoxStateStyle} \\VaucBoxStateVar[#1]{#2}{#3}}%\n"
					+ "\\newcommand{\\FinalBoxStateVar}[3][]{\\psset{style=VaucBoxStateDblStyle} \\VaucBoxStateVar[#1]{#2}{#3}}%");
		}

		// Sets one fixed state outline width for the whole picture.
		output(writer, "\\SetStateLineWidth{1pt}");
		output(writer, "");

		output(writer, "\\begin{center}");
		// The frame is the drawer's bounds divided by denominator with integer truncation; e.g. x
		// 40, y 0, width 400, height 200 give (1,0)(11,5).
		output(writer, "\\begin{VCPicture}{(" + (bounds.x / denominator) + "," + (bounds.y / denominator) + ")"
				+ "(" + ((bounds.x + bounds.width) / denominator) + "," + ((bounds.y + bounds.height) / denominator) + ")" + "}");

		// States come before transitions because edge commands refer to nodes by the identity
		// names that the state commands define.
		encodeStates(writer, aut, bounds);

		encodeTransitions(writer, aut, bounds);

		output(writer, "\\end{VCPicture}");
		output(writer, "\\end{center}");

		/* Write the footer. */
		if (options.getPropertyAsBoolean(O_ENABLE_HEADER_FOOTER)) {
			output(writer, options.getProperty(O_FOOTER));
		}

		try {
			// Flushing pushes buffered text to the stream before closing; an I/O failure here
			// surfaces as a CodecException.
			writer.flush();
			writer.close();
		} catch (IOException e) {
			throw new CodecException(e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Editable decode(InputStream in) throws IOException, CodecException {
		// Always refuses, in line with canDecode returning false.
		throw new CodecException("The " + getName() + " codec does not support decoding.");
	}

}
