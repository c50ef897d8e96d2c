/*
 * Writes an automaton as a LaTeX document drawn with the GasTeX package, and refuses to decode.
 * encode measures the drawing bounds, then emits the optional header, a gpicture sized from those
 * bounds, one \node per state, one edge command per ordered state pair, external state labels and
 * the footer. Pixel coordinates are divided by denominator, and y is flipped against the bounds
 * height because screen y grows downward. State names and edge labels come from templates in which
 * $name expands to a property of the component. The header and footer settings are read from
 * options; the other switches are read from Preference.
 */
package org.pelrenex.goal.core.io;

import java.awt.Point;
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

public class GasTeXCodec implements Codec {

	/**
	 * Supplies the header, the footer and their on/off switch to encode; the default constructor
	 * starts it empty.
	 */
	private Properties options;
	
	/**
	 * Curve depth set by \gasset before the edges whose reverse edge also exists, so those pairs
	 * are drawn with this depth.
	 */
	private int curve_depth=3;
	/**
	 * Divisor from drawing pixels to picture units, applied with integer division: x=101 gives 25.
	 */
	private int denominator=4;
	/**
	 * Width and height written for connector nodes.
	 */
	private int connector_size=3;
	/**
	 * When true, encode adds \gasset{Nadjust=w} before the nodes.
	 */
	private boolean adjust_width = false;
	
	private DrawerUtils util=DrawerUtils.getInstance();
	
	private static final String INITIAL="Initial";
	private static final String ID="ID";
	
	public static final String O_LABEL_AS_NAME;
	public static final String O_CUSTOM_STATE_NAME;
	public static final String O_STATE_NAME;
	public static final String O_CUSTOM_TRANSITION_LABEL;
	public static final String O_TRANSITION_LABEL;
	public static final String O_REPLACE_TRUE;
	public static final String O_REPLACE_NEGATION;
	public static final String O_STACK_TRANSITION_LABELS;
	public static final String O_ENABLE_HEADER_FOOTER;
	public static final String O_HEADER;
	public static final String O_FOOTER;
	
	static {
		// Registers the defaults when the class loads, so Preference lookups find values before a
		// user changes them. In the templates a backslash escapes the next character and $name is
		// a variable, so the default state name expands to $, the StatePrefix preference, _{, the
		// state ID and }$.
		O_LABEL_AS_NAME = "GasTeXCodecLabelAsName";
		O_CUSTOM_STATE_NAME = "GasTeXCodecCustomStateName";
		O_STATE_NAME = "GasTeXCodecStateName";
		O_CUSTOM_TRANSITION_LABEL = "GasTeXCodecCustomTransitionLabel";
		O_TRANSITION_LABEL = "GasTeXCodecTransitionLabel";
		O_REPLACE_TRUE = "GasTeXCodecReplaceTrue";
		O_REPLACE_NEGATION = "GasTeXCodecReplaceNegation";
		O_STACK_TRANSITION_LABELS = "GasTeXCodecStackTransitionLabels";
		O_ENABLE_HEADER_FOOTER = "GasTeXCodecEnableHeaderFooter";
		O_HEADER = "GasTeXCodecHeader";
		O_FOOTER = "GasTeXCodecFooter";
		Preference.setDefault(O_LABEL_AS_NAME, true);
		Preference.setDefault(O_CUSTOM_STATE_NAME, false);
		Preference.setDefault(O_STATE_NAME, "\\$$Initial_{$ID}\\$");
		Preference.setDefault(O_CUSTOM_TRANSITION_LABEL, false);
		Preference.setDefault(O_TRANSITION_LABEL, "\\$$Label\\$");
		Preference.setDefault(O_REPLACE_TRUE, true);
		Preference.setDefault(O_REPLACE_NEGATION, true);
		Preference.setDefault(O_STACK_TRANSITION_LABELS, false);
		Preference.setDefault(O_ENABLE_HEADER_FOOTER, true);
		Preference.setDefault(O_HEADER, "\\documentclass{article}\n\\usepackage{gastex}\n\n\\begin{document}\n");
		Preference.setDefault(O_FOOTER, "\\end{document}");
	}

	public GasTeXCodec() {
		this(new Properties());
	}
	
	public GasTeXCodec(Properties properties) {
		this.options = properties;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getName() {
		return "GasTeX";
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
		return "GasTeX";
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
		return obj instanceof Automaton;
	}

	/**
	 * Adds a newline to each line and wraps IOException as CodecException, so every encoding step
	 * fails with one exception type.
	 */
	private void output(OutputStreamWriter writer, String line) throws CodecException {
		try {
			writer.write(line+"\n");
		} catch (IOException e) {
			throw new CodecException(e);
		}
	}
	
	/**
	 * Bounds come from the drawer registered for this automaton; an automaton without a drawer
	 * fails the whole encoding with CodecException.
	 */
	private Rectangle getBounds(Automaton aut) throws CodecException {
		try {
			EditableDrawer<?> drawer=DrawerRepository.getDrawer(aut);
			return drawer.getBounds();
		} catch (UnsupportedException e) {
			throw new CodecException(e);
		}
	}
	
	/**
	 * Only acceptance conditions derived from AbstractNBWLikeAcc are checked; under any other kind
	 * no state gets the accepting mark.
	 */
	private boolean isAccepting(Automaton aut, State s) {
		if ( aut.getAcc() instanceof AbstractNBWLikeAcc ) {
			AbstractNBWLikeAcc<?> acc=(AbstractNBWLikeAcc<?>)aut.getAcc();
			return acc.contains(s);
		}
		return false;
	}

	/**
	 * Returns the unexpanded template. States use the custom name preference or the drawer's
	 * on-state text. Transitions use the custom label preference, or each property name shown
	 * above transitions as $name joined with " / " inside escaped dollars, so names Label and Prop
	 * give \$$Label / $Prop\$. Any other component gets an empty template.
	 */
	private String getPropertiesString(GraphComponent comp) {
		String result;
		
		if ( comp instanceof State ) {
			if ( Preference.getPreferenceAsBoolean(O_CUSTOM_STATE_NAME) ) {
				result=Preference.getPreference(O_STATE_NAME);
			} else {
				result=util.getOnStateText((State)comp);
			}
		} else if ( comp instanceof Transition ) {
			if ( Preference.getPreferenceAsBoolean(O_CUSTOM_TRANSITION_LABEL) ) {
				result=Preference.getPreference(O_TRANSITION_LABEL);
			} else {
				List<String> names=new ArrayList<String>();
				for ( String name : util.getAboveTransitionPropertyNames(comp.getAutomaton()) ) {
					names.add("$"+name);
				}
				return "\\$"+Strings.concat(names, " / ")+"\\$";
			}
		} else {
			result="";
		}
		
		return result;
	}
	
	// Expands $name variables with the component's properties; a backslash escapes the next character.
	private String getText(GraphComponent comp) {
		// Connectors, and transitions that leave a connector, get no text at all.
		if ( comp instanceof AltTransition &&
				((AltTransition)comp).getFromState() instanceof AltConnector ) {
			return "";
		} 

		if ( comp instanceof AltConnector ) {
			return "";
		}
		
		String attrs=getPropertiesString(comp);
		
		StringBuffer sb=new StringBuffer();
		
		StringBuffer variable=new StringBuffer();
		
		boolean escape=false;
		
		// Trace of \$$Label\$: the backslash sets escape, so the next $ is copied; the following $
		// opens a variable that collects Label; the second backslash is not a letter, so Label is
		// expanded before escape is set again; the last $ is copied. Result: $, the label, $.
		for ( int i=0; i<attrs.length(); i++ ) {
			char ch=attrs.charAt(i);
			
			// An open variable ends at the first non-letter or at any character after a backslash;
			// its name without the leading $ is expanded and the buffer cleared. Digits therefore
			// end a name: $ID2 expands ID and keeps 2.
			if ( variable.length()>0 &&
					(escape || !Character.isLetter(ch)) ) {
				sb.append(getProperty(comp, variable.substring(1)));
				variable.delete(0, variable.length());
			}
			
			if ( escape ) {
				sb.append(ch);
				escape=false;
			} else 
			if ( ch=='\\' ) {
				escape=true;
			} else
			if ( ch=='$' ) {
				// A $ inside an open variable ends that variable above and then starts a new one.
				variable.append(ch);
			} else
			if ( Character.isLetter(ch) ) {
				// Letters outside a variable are plain text.
				if ( variable.length()==0 ) {
					sb.append(ch);
				} else {
					variable.append(ch);
				}
			} else {
				sb.append(ch);
			}
		}
		// A variable that runs to the end of the template is expanded too.
		if ( variable.length()!=0 ) {
			sb.append(getProperty(comp, variable.substring(1)));
		}
		
		return sb.toString();
	}
	
	private String getProperty(GraphComponent comp, String key) {
		String value;
		// Initial, ID and Label are matched ignoring case; any other name reads the component's
		// own property, and an absent one gives an empty string.
		if ( key.equalsIgnoreCase(INITIAL) ) {
			value=Preference.getPreference("StatePrefix");
		} else
		if ( key.equalsIgnoreCase(ID) ) {
			value=String.valueOf(comp.getID());
		} else 
		if ( key.equalsIgnoreCase("Label") ) {
			value=getLabel(comp);
		} else {
			value=comp.getProperties().getProperty(key, "");
		}
		
		return value;
	}
	
	private String getLabel(GraphComponent comp) {
		// Rewrites the label for LaTeX math mode. For propositional alphabets spaces become "\ "
		// before ~ becomes "\neg ", so "a ~b" gives "a\ \neg b", and the empty label may be set in
		// \mathit. For classical alphabets the empty label prints as \epsilon; other types pass
		// through unchanged.
		String label=comp.getLabel();
		AlphabetType atype=comp.getAutomaton().getAlphabetType();
		if ( atype==AlphabetType.PROPOSITIONAL ) {
			label=label.replace(" ", "\\ ");
			if ( Preference.getPreferenceAsBoolean(O_REPLACE_NEGATION) ) {
				label=label.replace("~", "\\neg ");
			}
			if ( label.equals(atype.getEmptyLabel()) &&
					Preference.getPreferenceAsBoolean(O_REPLACE_TRUE) ) {
				label="\\mathit{"+atype.getEmptyLabel()+"}";
			}
		} else {
			if ( atype==AlphabetType.CLASSICAL && label.equals(atype.getEmptyLabel()) ) {
				label="\\epsilon";
			}
		}
		return label;
	}
	
	private boolean isSquareState(Automaton aut, State s) {
		// Picks the states that get Nmr=0: connectors in DNF style, states in CNF style, and
		// player-one states of a game; all others keep the default shape.
		if ( aut instanceof AbstractAltAutomaton ) {
			AltStyle style=((AbstractAltAutomaton)aut).getAltStyle();
			if ( (style==AltStyle.DNF && s instanceof AltConnector) ||
					(style==AltStyle.CNF && s instanceof AltState) ) {
				return true;
			}
			return false;
		}
		
		if ( aut instanceof Game && s instanceof GameState ) {
			if ( ((GameState)s).getPlayer()==GamePlayer.P1 ) {
				return true;
			}
			return false;
		}
		
		return false;
	}
	
	private void encodeStates(OutputStreamWriter writer, Automaton aut, Rectangle bounds) throws CodecException {
		// Emits one \node per state with Nmarks i for initial and r for accepting, a fixed size
		// for connectors, square corners where chosen, and a dash for final states of two-way
		// automata. A state at (100,40) in bounds of height 200 goes to (25,40), since y becomes
		// (200-40)/4.
		for ( State s : aut.getStates() ) {
			boolean accepting=isAccepting(aut, s);
			
			boolean initial=aut.containsInitialState(s);
			
			String marks=accepting&&initial ? "Nmarks=ir" 
					: accepting ? "Nmarks=r"
					: initial ? "Nmarks=i"
					: "Nmarks=n";
			
			String nwh=s instanceof AltConnector ? ", Nw="+connector_size+",Nh="+connector_size : "";
			
			String nmr=isSquareState(aut, s) ? ",Nmr=0" : "";
			
			String dash=aut instanceof TwoWayAltAutomaton && s instanceof AltState && ((TwoWayAltAutomaton)aut).containsFinalState((AltState)s)
					? ",dash={1}0" : "";
			
			String opts="["+marks+nwh+nmr+dash+"]";

			// With labels on states and O_LABEL_AS_NAME set, the label itself becomes the node
			// name in math mode; otherwise the state template is expanded.
			String name= aut.getLabelPosition()==Position.OnState && Preference.getPreferenceAsBoolean(O_LABEL_AS_NAME)
					? "$"+getLabel(s)+"$"
					: getText(s);
	 		
			output(writer, "  \\node"+opts+"("+s.getIdentityName()+")" +
					"("+(s.getPosition().x/denominator)+","+((bounds.height-s.getPosition().y)/denominator)+")"+
					"{"+name+"}");
		}
	}
	
	private void encodeStateLabels(OutputStreamWriter writer, Automaton aut) throws CodecException {
		// Acts only when labels sit on states but are not node names; each non-empty label is
		// drawn outside its node at angle 270, below it. It runs after encodeStates because it
		// refers to node names.
		if ( aut.getLabelPosition()==Position.OnState && 
				!Preference.getPreferenceAsBoolean(O_LABEL_AS_NAME) ) {
			output(writer, "\\gasset{ExtNL=y,NLdist=1}");
			for ( State s : aut.getStates() ) { 
				String label=s.getLabel();
				if ( !label.isEmpty() ) {
					output(writer, "  \\nodelabel[NLangle="+270+"]("+s.getIdentityName()+"){$"+getLabel(s)+"$}");
				}
			}
		}
	}
	
	private int getAngle(Orientation orientation) {
		// Maps a loop side to degrees counter-clockwise from the right; any unmatched value falls
		// back to 0.
		switch (orientation) {
		case Top : return 90;
		case Bottom : return 270;
		case Left : return 180;
		case Right : return 0;
		default : return 0;
		}
	}
	
	private Direction or(Direction current, Transition transition) {
		// Folds directions over a state pair: the first two-way transition sets it and a differing
		// one turns it into BOTH. Other transition types leave it unchanged, so a pair without
		// two-way transitions keeps null.
		if ( transition instanceof TwoWayAltTransition ) {
			TwoWayAltTransition tran=(TwoWayAltTransition)transition;
			Direction dir=tran.getDirection();
			if ( current==null ) {
				current=dir;
			} else if ( current!=dir ) {
				current=Direction.BOTH;
			}
		}
		return current;
	}
	
	private void encodeTransitions(OutputStreamWriter writer, Automaton aut, Rectangle bounds) throws CodecException {
		// Emits one command per ordered pair of states, merging every transition between them into
		// one label, comma-separated or stacked in a tabular.
		List<String> twoways=new ArrayList<String>();
		for ( State src : aut.getStates() ) {
			for ( State dst : aut.getSuccessors(src) ) {
				List<String> options=new ArrayList<String>();
				Direction d=null;
				Transition[] trans=aut.getTransitionsFromStateToState(src, dst);
				String[] labels=new String[trans.length];
				Point control=null;
				for ( int j=0; j<trans.length; j++ ) {
					labels[j]=getText(trans[j]);
					d=or(d, trans[j]);
					// Only the first transition that has a control point shapes the edge; later
					// control points are ignored.
					if ( control==null ) {
						control=trans[j].getControlPoint();
					}
				}
				// Sorting makes the label independent of the order in which the transitions are
				// returned.
				Arrays.sort(labels);
				
				String label;
				if ( Preference.getPreferenceAsBoolean(O_STACK_TRANSITION_LABELS) ) {
					label="{\\begin{tabular}{c} "+Strings.concat(labels, " \\\\ ")+" \\end{tabular}}";
				} else {
					label="{"+Strings.concat(labels, ",\\ ")+"}";
				}
				
				String cmd;
				String edge;
				
				// Self-loops use \drawloop on the drawer's loop side; edges with a control point
				// use \drawqbedge through that point, scaled and flipped like the nodes; all
				// others are straight edges.
				if ( src==dst ) {
					cmd="  \\drawloop";
					edge="("+src.getIdentityName()+")";
					Orientation orient=DrawerUtils.getInstance().getLoopPosition(src);
					options.add("loopangle="+getAngle(orient));
				} else if ( control==null ) {
					cmd="  \\drawedge";
					edge="("+src.getIdentityName()+","+dst.getIdentityName()+")";
				} else {
					cmd="  \\drawqbedge";
					edge="("+src.getIdentityName()+","+(control.x/denominator)+","+((bounds.height-control.y)/denominator)+","+dst.getIdentityName()+")";
				}
				
				// Backward-only pairs get one dash pattern and mixed-direction pairs another;
				// forward or null adds no dash.
				if ( d==Direction.BACKWARD ) {
					options.add("dash={1.5}0");
				} else if ( d==Direction.BOTH ) {
					options.add("dash={0.2 0.5}0");
				}
				
				String statement=cmd+"["+Strings.concat(options, ",")+"]"+edge+label;
				// When the reverse pair also has transitions, the statement is held back and
				// written after curvedepth is set, so both opposite edges are drawn with that
				// depth.
				if ( src!=dst && aut.getTransitionsFromStateToState(dst, src).length != 0 ) {
					twoways.add(statement);
				} else {
					output(writer, statement);
				}
			}
		}
		output(writer, "  \\gasset{curvedepth="+curve_depth+"}");
		for ( String statement : twoways ) {
			output(writer, statement);
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void encode(Editable obj, OutputStream out) throws CodecException {
		// Only automata are accepted; anything else fails before a byte is written.
		if( !(obj instanceof Automaton) ){
			throw new CodecException("An automaton is expected for the "+getName()+" codec.");
		}
		
		Automaton aut=(Automaton)obj;
		
		// The writer uses the platform default charset.
		OutputStreamWriter writer=new OutputStreamWriter(out);
		
		Rectangle bounds=getBounds(aut);
		
		// The switch, header and footer are read from the codec's own Properties, which fall back
		// to Preference.
		if ( options.getPropertyAsBoolean(O_ENABLE_HEADER_FOOTER) ) {
			output(writer, options.getProperty(O_HEADER));
		}
		output(writer, "\\begin{center}");
		// The picture size is the bounds divided by denominator, with its origin at (0,0).
		output(writer, "\\begin{gpicture}("+(bounds.width/denominator)+","+(bounds.height/denominator)+")(0,0)");
		if ( adjust_width ) { output(writer, "  \\gasset{Nadjust=w}"); }

		// States come first because the edge and label commands refer to node names.
		encodeStates(writer, aut, bounds);
		encodeTransitions(writer, aut, bounds);
		encodeStateLabels(writer, aut);
		
		output(writer, "\\end{gpicture}");
		output(writer, "\\end{center}");

		if ( options.getPropertyAsBoolean(O_ENABLE_HEADER_FOOTER) ) {
			output(writer, options.getProperty(O_FOOTER));
		}
		
		// Closing the writer also closes the caller's stream.
		try {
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
		// Always fails, which matches canDecode returning false.
		throw new CodecException("The "+getName()+" codec does not support decoding.");
	}

}
