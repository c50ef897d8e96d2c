package org.pelrenex.goal.core.io;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.Loggers;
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
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.ClassicAcc;
import org.pelrenex.goal.core.aut.CoBuchiAcc;
import org.pelrenex.goal.core.aut.GeneralizedBuchiAcc;
import org.pelrenex.goal.core.aut.MullerAcc;
import org.pelrenex.goal.core.aut.ParityAcc;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.RabinAcc;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.StreettAcc;
import org.pelrenex.goal.core.aut.TBuchiAcc;
import org.pelrenex.goal.core.aut.TGeneralizedBuchiAcc;
import org.pelrenex.goal.core.aut.TMullerAcc;
import org.pelrenex.goal.core.aut.TParityAcc;
import org.pelrenex.goal.core.aut.TRabinAcc;
import org.pelrenex.goal.core.aut.TStreettAcc;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.TransitionSet;
import org.pelrenex.goal.core.util.Colors;
import org.pelrenex.goal.core.util.Pair;
import org.pelrenex.goal.core.util.XMLUtil;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * An abstract codec that encodes and decodes automata in the old XML file
 * format.
 */
public abstract class OldAutomatonCodec extends XMLCodec {

	/**
	 * Lower-case name to canonical spelling for automaton-level builtins; fromDOM passes it as the
	 * exclude map, so a Properties entry named e.g. "NAME" is dropped rather than stored beside
	 * the name set through setName.
	 */
	private Map<String, String> AUTOMATON_BUILTIN = new HashMap<String, String>();
	/**
	 * State builtins: encodeState uses the keys to write builtin properties as lower-case
	 * elements, and decodeState uses the values to restore the canonical spelling, e.g. element
	 * "x" back to property "X".
	 */
	private Map<String, String> STATE_BUILTIN = new HashMap<String, String>();
	/**
	 * Transition builtins, used like the state map; the "Label" property is written under a
	 * different element name, so "read" is not a key here.
	 */
	private Map<String, String> TRANSITION_BUILTIN = new HashMap<String, String>();

	private static final String TAG_PROPERTIES = "Properties";
	private static final String TAG_ENTRY = "Entry";
	private static final String ATTRIB_ENTRY_NAME = "name";

	/**
	 * Keys are lowered once here so that every lookup, which lowers its own key first, matches
	 * whatever casing the XML or the property used.
	 */
	protected OldAutomatonCodec() {
		AUTOMATON_BUILTIN.put("Name".toLowerCase(), "Name");
		AUTOMATON_BUILTIN.put("Description".toLowerCase(), "Description");
		AUTOMATON_BUILTIN.put("Formula".toLowerCase(), "Formula");

		STATE_BUILTIN.put("Name".toLowerCase(), "Name");
		STATE_BUILTIN.put("Description".toLowerCase(), "Description");
		STATE_BUILTIN.put("Label".toLowerCase(), "Label");
		STATE_BUILTIN.put("X".toLowerCase(), "X");
		STATE_BUILTIN.put("Y".toLowerCase(), "Y");
		STATE_BUILTIN.put("Color".toLowerCase(), "Color");
		STATE_BUILTIN.put("Opacity".toLowerCase(), "Opacity");
		STATE_BUILTIN.put("InitOrientation".toLowerCase(), "InitOrientation");
		STATE_BUILTIN.put("SelfloopOrientation".toLowerCase(), "SelfloopOrientation");

		TRANSITION_BUILTIN.put("Name".toLowerCase(), "Name");
		TRANSITION_BUILTIN.put("Description".toLowerCase(), "Description");
		TRANSITION_BUILTIN.put("Label".toLowerCase(), "Label");
		TRANSITION_BUILTIN.put("ControlPointX".toLowerCase(), "ControlPointX");
		TRANSITION_BUILTIN.put("ControlPointY".toLowerCase(), "ControlPointY");
		TRANSITION_BUILTIN.put("Color".toLowerCase(), "Color");
		TRANSITION_BUILTIN.put("Opacity".toLowerCase(), "Opacity");
	}

	/**
	 * Get the type of the codec.
	 * 
	 * @return The type of the codec.
	 */
	public abstract String getType();

	/**
	 * Decode a property element into an {@link Editable} properties field.
	 * 
	 * @param e
	 *            The property element
	 * @param obj
	 *            The editable
	 * @param excludes
	 *            Properties to exclude, keyed by lower-case name
	 * @throws CodecException
	 */
	protected void decodeProperties(Element e, Editable obj, Map<String, String> excludes) throws CodecException {
		// Tag checks are case-insensitive, so "properties" and "PROPERTIES" are accepted as well.
		if (e.getNodeName().equalsIgnoreCase(TAG_PROPERTIES) == false) {
			throw new CodecException("The tag of custom properties must be \"" + TAG_PROPERTIES + "\"");
		}

		// Every element child must be an Entry; a single foreign tag rejects the whole block
		// instead of being skipped.
		for (Element elm : XMLUtil.elementsOfNodeList(e.getChildNodes())) {
			if (elm.getNodeName().equalsIgnoreCase(TAG_ENTRY) == false) {
				throw new CodecException("The tag of a custom property entry must be \"" + TAG_ENTRY + "\"");
			}

			// DOM getAttribute returns an empty string for a missing attribute, so the isEmpty
			// test is what catches an absent name.
			String name = elm.getAttribute(ATTRIB_ENTRY_NAME);

			if (name == null || name.isEmpty()) {
				throw new CodecException("A custom property entry must have a name attribute.");
			}

			// Exclusion compares in lower case while the stored name keeps its written casing;
			// e.g. for a state, an entry "LABEL" is dropped but "Weight" is stored as "Weight"
			// with its text trimmed.
			if (excludes.containsKey(name.toLowerCase()) == false) {

				obj.getProperties().setProperty(name, elm.getTextContent().trim());
			}
		}
	}

	/**
	 * Decode an array of state IDs.
	 * 
	 * @param aut
	 *            Working automaton
	 * @param states
	 *            A node list containing state ID elements
	 * @return The decoded state array
	 * @throws CodecException
	 */
	protected State[] decodeStateIDSet(Automaton aut, NodeList states) throws CodecException {
		// Only children named stateID (any case) are read; text nodes and other elements in the
		// list are ignored, so an empty list gives an empty array.
		StateSet set = new StateSet();

		for (int i = 0; i < states.getLength(); i++) {
			Node state = states.item(i);
			if (state.getNodeName().equalsIgnoreCase("stateID")) {
				// A non-numeric ID throws NumberFormatException out of this method; decodeAcc
				// turns that into a CodecException.
				int id = Integer.parseInt(state.getTextContent());
				State s = aut.getStateByID(id);
				// IDs resolve against states already in the automaton, so states must be added
				// before any acceptance condition is decoded.
				if (s == null) {
					throw new CodecException("Failed to decode the acceptance condition because the state with ID " + id + " is not found.");
				}

				set.add(s);
			}
		}

		return set.toArray(new State[0]);
	}

	/**
	 * Decode an array of transition IDs.
	 * 
	 * @param aut
	 *            Working automaton
	 * @param trans
	 *            A node list containing transition ID elements
	 * @return The decoded transition array
	 * @throws CodecException
	 */
	protected Transition[] decodeTransitionIDSet(Automaton aut, NodeList trans) throws CodecException {
		TransitionSet set = new TransitionSet();

		for (int i = 0; i < trans.getLength(); i++) {
			Node tran = trans.item(i);
			if (tran.getNodeName().equalsIgnoreCase("transitionID")) {
				int id = Integer.parseInt(tran.getTextContent());
				Transition t = aut.getTransitionByID(id);
				if (t == null) {
					throw new CodecException("Failed to decode the acceptance condition because the transition with ID " + id + " is not found.");
				}

				set.add(t);
			}
		}

		return set.toArray(new Transition[0]);
	}

	/**
	 * Encode an array of states into an array of corresponding state ID
	 * elements.
	 * 
	 * @param doc
	 *            DOM document
	 * @param states
	 *            The array of states to encode
	 * @return An array of state ID elements
	 */
	protected Element[] encodeStateIDSet(Document doc, State[] states) {
		// Builds one detached stateID element per state, in array order; the caller must append
		// them to a parent in the same document.
		ArrayList<Element> al = new ArrayList<Element>();

		for (State s : states) {
			Element e = doc.createElement("stateID");
			e.setTextContent(String.valueOf(s.getID()));
			al.add(e);
		}

		return al.toArray(new Element[0]);
	}

	/**
	 * Encode an array of transitions into an array of corresponding transition
	 * ID elements.
	 * 
	 * @param doc
	 *            DOM document
	 * @param trans
	 *            The array of transitions to encode
	 * @return An array of transition ID elements
	 */
	protected Element[] encodeTransitionIDSet(Document doc, Transition[] trans) {
		// Transition counterpart of encodeStateIDSet: one detached transitionID element per
		// transition, in array order.
		ArrayList<Element> al = new ArrayList<Element>();

		for (Transition t : trans) {
			Element e = doc.createElement("transitionID");
			e.setTextContent(String.valueOf(t.getID()));
			al.add(e);
		}

		return al.toArray(new Element[0]);
	}

	/**
	 * Encode {@link State} into DOM Element.
	 * 
	 * @param e
	 *            DOM Element
	 * @param s
	 *            State
	 */
	public void encodeState(Element e, State s) {
		// The ID goes in the "sid" attribute, which decodeState parses back as the state's ID.
		e.setAttribute("sid", String.valueOf(s.getID()));

		Properties props = s.getProperties();
		for (String key : props.stringPropertyNames()) {
			String value = props.getProperty(key);
			// Builtin keys become lower-case element names and custom keys are used verbatim, so a
			// custom key must be a legal XML name or DOM createElement throws.
			key = STATE_BUILTIN.containsKey(key.toLowerCase()) ? key.toLowerCase() : key;
			Element p = e.getOwnerDocument().createElement(key);

			// Color is written from s.getColor() as three r/g/b integer attributes rather than
			// from the property string; decodeState rebuilds it into the "Color" property.
			if (key.equalsIgnoreCase("color")) {
				Color color = s.getColor();
				p.setAttribute("r", String.valueOf(color.getRed()));
				p.setAttribute("g", String.valueOf(color.getGreen()));
				p.setAttribute("b", String.valueOf(color.getBlue()));
			} else {
				p.setTextContent(value);
			}

			e.appendChild(p);
		}
	}

	/**
	 * Decode DOM Element to {@link State} in a specified automaton.
	 * 
	 * @param e
	 *            DOM Element
	 * @param aut
	 *            Automaton
	 * @return State
	 * @throws CodecException
	 */
	public State decodeState(Element e, Automaton aut) throws CodecException {

		// Rejecting the wrong tag before the try keeps this specific message instead of the
		// generic wrapper below.
		if (!e.getNodeName().equalsIgnoreCase("state")) {
			throw new CodecException("The node name in a stateSet should be \"state\".");
		}

		try {
			// A missing or non-numeric sid fails here and is rewrapped by the outer catch.
			State s = new State(Integer.parseInt(e.getAttribute("sid")));

			for (Element child : XMLUtil.elementsOfNodeList(e.getChildNodes())) {
				String key = child.getNodeName();
				String value = child.getTextContent();

				// A color child with an unparsable component is logged and skipped, and the state
				// is still returned; a parsable value outside 0..255 makes new Color throw
				// IllegalArgumentException, which reaches the outer catch and fails the whole
				// state.
				if (key.equalsIgnoreCase("color")) {
					try {
						int r = Integer.valueOf(child.getAttribute("r"));
						int g = Integer.valueOf(child.getAttribute("g"));
						int b = Integer.valueOf(child.getAttribute("b"));
						s.getProperties().setProperty("Color", Colors.toString(new Color(r, g, b)));
					} catch (NumberFormatException ee) {
						ee.printStackTrace();
						Loggers.CORE.fine("The color of " + this.toString() + " has an incorrect format.");
					}
				} else if (key.equalsIgnoreCase(TAG_PROPERTIES)) {
					// A nested Properties block cannot override builtins because STATE_BUILTIN is
					// passed as the exclude map.
					decodeProperties(child, s, STATE_BUILTIN);
				} else {
					// Builtin elements get canonical keys, e.g. "label" or "LABEL" becomes
					// "Label", while an unknown element "foo" is stored under "foo" with its raw,
					// untrimmed text.
					key = STATE_BUILTIN.containsKey(key.toLowerCase()) ? STATE_BUILTIN.get(key.toLowerCase()) : key;

					s.getProperties().setProperty(key, value);
				}
			}

			return s;
		} catch (Exception ee) {
			// Any failure, including a CodecException from decodeProperties, is replaced by this
			// generic CodecException naming the element.
			ee.printStackTrace();
			throw new CodecException("Error in decoding the XML element: " + e.toString());
		}
	}

	/**
	 * Encode {@link Transition} into DOM Element.
	 * 
	 * @param e
	 *            DOM Element
	 * @param t
	 *            Transition
	 */
	public void encodeTransition(Element e, Transition t) {
		// Writes the tid attribute and the endpoint state IDs first, as "from" and "to" children
		// that decodeTransition resolves through the automaton.
		e.setAttribute("tid", String.valueOf(t.getID()));

		Element from = e.getOwnerDocument().createElement("from");
		from.setTextContent(String.valueOf(t.getFromState().getID()));
		e.appendChild(from);
		Element to = e.getOwnerDocument().createElement("to");
		to.setTextContent(String.valueOf(t.getToState().getID()));
		e.appendChild(to);

		Properties props = t.getProperties();
		for (String key : props.stringPropertyNames()) {
			String value = props.getProperty(key);
			// Builtin keys are lowered, e.g. "ControlPointX" becomes element "controlpointx";
			// custom keys stay as written.
			key = TRANSITION_BUILTIN.containsKey(key.toLowerCase()) ? key.toLowerCase() : key;

			// The label is stored under "read", which decodeTransition maps back to "Label".
			if (key.equalsIgnoreCase("Label")) {
				key = "read";
			}

			Element p = e.getOwnerDocument().createElement(key);
			p.setTextContent(value);
			e.appendChild(p);
		}
	}

	/**
	 * Decode DOM Element to {@link Transition} in a specified automaton.
	 * 
	 * @param e
	 *            DOM Element
	 * @param aut
	 *            Automaton
	 * @return Transition
	 * @throws CodecException 
	 */
	public Transition decodeTransition(Element e, Automaton aut) throws CodecException {

		if (!e.getNodeName().equalsIgnoreCase("transition")) {
			throw new CodecException("The node name in a transitionSet should be \"transition\".");
		}

		// Placeholder only; the parse below either assigns the real ID or throws.
		int tid = -1;

		try {
			tid = Integer.parseInt(e.getAttribute("tid"));
		} catch (NumberFormatException ee) {
			throw new CodecException("Invalid transition ID: " + e.getAttribute("tid"));
		}

		State from = null;
		State to = null;
		Properties props = new Properties();

		// Properties blocks are held until the Transition exists, since decodeProperties writes
		// into an Editable.
		Set<Element> properties = new HashSet<Element>();
		
		for (Element child : XMLUtil.elementsOfNodeList(e.getChildNodes())) {
			String key = child.getNodeName();
			String value = child.getTextContent();

			if (key.equalsIgnoreCase("from")) {
				// A non-numeric endpoint throws NumberFormatException out of this method; an
				// unknown ID leaves the endpoint null, which the check below rejects.
				from = aut.getStateByID(Integer.parseInt(value));
			} else if (key.equalsIgnoreCase("to")) {
				to = aut.getStateByID(Integer.parseInt(value));
			} else if (key.equalsIgnoreCase(TAG_PROPERTIES)) {
				properties.add(child);
			} else {
				// "read" is not a builtin, so it is stored under "read" unchanged and renamed just
				// below; a "label" element goes straight to "Label".
				key = TRANSITION_BUILTIN.containsKey(key.toLowerCase()) ? TRANSITION_BUILTIN.get(key.toLowerCase()) : key;
				props.setProperty(key, value);
			}
		}

		if (from == null || to == null) {
			throw new CodecException("Cannot find the states connected by the transition with ID " + tid);
		}

		// The old format stores the transition label under "read".
		String old_label_key = "read";
		// Example: <read>a</read> gives props {read=a}, which becomes {Label=a}; if both "label"
		// and "read" elements are present, the value from "read" wins.
		if (props.containsKey(old_label_key)) {
			String label = props.getProperty(old_label_key);
			props.remove(old_label_key);
			props.setProperty("Label", label);
		}
		
		// A duplicate ID only prints a warning and decoding continues; a NoSuchElementException
		// from the lookup is ignored.
		try {
			Transition old = aut.getTransitionByID(tid);
			
			if(old != null) {
				System.err.println("Warning: The are more than two transitions wiwh ID " + tid + ".");
			}
		} catch (NoSuchElementException ee) {

		}

		Transition t = new Transition(tid, from, to);

		// Element-derived properties go in first, then the Properties blocks add non-builtin
		// entries on top.
		t.getProperties().addProperties(props);

		for (Element prop : properties) {
			this.decodeProperties(prop, t, TRANSITION_BUILTIN);
		}

		// With labels on transitions, the raw label is passed through the alphabet type's
		// formatLabel before the transition is returned.
		if (aut.getLabelPosition() == Position.OnTransition) {
			String symbol = t.getLabel();
			t.setLabel(aut.getAlphabetType().formatLabel(symbol));
		}

		return t;
	}

	/**
	 * Encode an {@link Acc} into a DOM Element
	 * 
	 * @param e
	 *            The root DOM Element, where the property fields of the
	 *            acceptance condition should be attached.
	 * @param acc
	 *            The acceptance condition.
	 */
	public void encodeAcc(Element e, Acc<?> acc) {
		// Dispatch goes by abstract family first and picks the type string by concrete class
		// second; a family member not listed here gets no type attribute but its contents are
		// still written.
		if (acc instanceof AbstractNBWLikeAcc) {
			if (acc instanceof ClassicAcc) {
				e.setAttribute("type", "classic");
			} else if (acc instanceof BuchiAcc) {
				e.setAttribute("type", "buchi");
			} else if (acc instanceof CoBuchiAcc) {
				e.setAttribute("type", "co-buchi");
			}
			// Buchi-like conditions are a flat list of stateID children directly under the acc
			// element.
			for (Element n : encodeStateIDSet(e.getOwnerDocument(), ((AbstractNBWLikeAcc<?>) acc).get().toArray(new State[0]))) {
				e.appendChild(n);
			}

		} else if (acc instanceof AbstractNGBWLikeAcc) {
			if (acc instanceof GeneralizedBuchiAcc) {
				e.setAttribute("type", "generalized buchi");
			} else if (acc instanceof MullerAcc) {
				e.setAttribute("type", "muller");
			} else if (acc instanceof ParityAcc) {
				e.setAttribute("type", "parity");
			}

			// Each state set becomes an accSet child holding its stateID elements, in the order
			// the condition returns the sets.
			for (StateSet set : ((AbstractNGBWLikeAcc<?>) acc).get()) {
				Element ss = e.getOwnerDocument().createElement("accSet");
				e.appendChild(ss);
				for (Element s : encodeStateIDSet(e.getOwnerDocument(), set.toArray(new State[0]))) {
					ss.appendChild(s);
				}
			}
		} else if (acc instanceof AbstractNRWLikeAcc) {
			if (acc instanceof RabinAcc) {
				e.setAttribute("type", "rabin");
			} else if (acc instanceof StreettAcc) {
				e.setAttribute("type", "streett");
			}

			// Each pair becomes an accPair with E holding the left set and F the right set;
			// decodeAcc reads them back in the same roles.
			for (Pair<StateSet, StateSet> pair : ((AbstractNRWLikeAcc<?>) acc).get()) {
				Element ss = e.getOwnerDocument().createElement("accPair");
				e.appendChild(ss);
				Element setE = e.getOwnerDocument().createElement("E");
				Element setF = e.getOwnerDocument().createElement("F");
				ss.appendChild(setE);
				ss.appendChild(setF);

				for (Element s : encodeStateIDSet(e.getOwnerDocument(), pair.getLeft().toArray(new State[0]))) {
					setE.appendChild(s);
				}

				for (Element s : encodeStateIDSet(e.getOwnerDocument(), pair.getRight().toArray(new State[0]))) {
					setF.appendChild(s);
				}
			}
		} else if (acc instanceof AbstractNTBWLikeAcc) {
			if (acc instanceof TBuchiAcc) {
				e.setAttribute("type", "transition buchi");
			}
			// Transition-based Buchi: a flat list of transitionID children directly under acc.
			for (Element n : encodeTransitionIDSet(e.getOwnerDocument(), ((AbstractNTBWLikeAcc<?>) acc).get().toArray(new Transition[0]))) {
				e.appendChild(n);
			}

		} else if (acc instanceof AbstractNTGBWLikeAcc) {
			if (acc instanceof TGeneralizedBuchiAcc) {
				e.setAttribute("type", "transition generalized buchi");
			} else if (acc instanceof TMullerAcc) {
				e.setAttribute("type", "transition muller");
			} else if (acc instanceof TParityAcc) {
				e.setAttribute("type", "transition parity");
			}

			// Each transition set becomes an accSet child holding transitionID elements.
			for (TransitionSet set : ((AbstractNTGBWLikeAcc<?>) acc).get()) {
				Element ss = e.getOwnerDocument().createElement("accSet");
				e.appendChild(ss);
				for (Element t : encodeTransitionIDSet(e.getOwnerDocument(), set.toArray(new Transition[0]))) {
					ss.appendChild(t);
				}
			}
		} else if (acc instanceof AbstractNTRWLikeAcc) {
			if (acc instanceof TRabinAcc) {
				e.setAttribute("type", "transition rabin");
			} else if (acc instanceof TStreettAcc) {
				e.setAttribute("type", "transition streett");
			}

			// Pairs of transition sets are written like the state pairs: left in E, right in F.
			for (Pair<TransitionSet, TransitionSet> pair : ((AbstractNTRWLikeAcc<?>) acc).get()) {
				Element ss = e.getOwnerDocument().createElement("accPair");
				e.appendChild(ss);
				Element setE = e.getOwnerDocument().createElement("E");
				Element setF = e.getOwnerDocument().createElement("F");
				ss.appendChild(setE);
				ss.appendChild(setF);

				for (Element t : encodeTransitionIDSet(e.getOwnerDocument(), pair.getLeft().toArray(new Transition[0]))) {
					setE.appendChild(t);
				}

				for (Element t : encodeTransitionIDSet(e.getOwnerDocument(), pair.getRight().toArray(new Transition[0]))) {
					setF.appendChild(t);
				}
			}
		}
	}

	/**
	 * Decode an {@link Acc} from a DOM Element.
	 * 
	 * @param e
	 *            The root DOM Element, where the property fields of the
	 *            acceptance condition is attached.
	 * @param aut
	 *            The working automaton.
	 * @return An {@link Acc} decoded from a DOM Element.
	 */
	public Acc<?> decodeAcc(Element e, Automaton aut) throws CodecException {
		Acc<?> acc = null;

		// A missing attribute yields an empty string, which matches no branch below, leaves acc
		// null and ends in the "Unrecognized" exception.
		String type = e.getAttribute("type");

		try {
			if (type.equalsIgnoreCase("classic")) {
				acc = new ClassicAcc();
			} else if (type.equalsIgnoreCase("buchi")) {
				acc = new BuchiAcc();
			} else if (type.equalsIgnoreCase("co-buchi")) {
				acc = new CoBuchiAcc();
			} else if (type.equalsIgnoreCase("generalized buchi")) {
				acc = new GeneralizedBuchiAcc();
			} else if (type.equalsIgnoreCase("muller")) {
				acc = new MullerAcc();
			} else if (type.equalsIgnoreCase("rabin")) {
				acc = new RabinAcc();
			} else if (type.equalsIgnoreCase("streett")) {
				acc = new StreettAcc();
			} else if (type.equalsIgnoreCase("parity")) {
				acc = new ParityAcc();
			} else if (type.equalsIgnoreCase("transition buchi")) {
				acc = new TBuchiAcc();
			} else if (type.equalsIgnoreCase("transition generalized buchi")) {
				acc = new TGeneralizedBuchiAcc();
			} else if (type.equalsIgnoreCase("transition muller")) {
				acc = new TMullerAcc();
			} else if (type.equalsIgnoreCase("transition rabin")) {
				acc = new TRabinAcc();
			} else if (type.equalsIgnoreCase("transition streett")) {
				acc = new TStreettAcc();
			} else if (type.equalsIgnoreCase("transition parity")) {
				acc = new TParityAcc();
			}

			// Each branch reads the layout encodeAcc writes for the same family; an unrecognized
			// type skips all of them.
			if (acc instanceof AbstractNBWLikeAcc) {
				@SuppressWarnings("unchecked")
				AbstractNBWLikeAcc<?> ba = (AbstractNBWLikeAcc<?>) acc;
				NodeList states = e.getChildNodes();
				for (State s : decodeStateIDSet(aut, states)) {
					ba.add(s);
				}
			} else if (acc instanceof AbstractNGBWLikeAcc) {
				@SuppressWarnings("unchecked")
				AbstractNGBWLikeAcc<?> gba = (AbstractNGBWLikeAcc<?>) acc;

				NodeList sets = e.getChildNodes();
				for (int i = 0; i < sets.getLength(); i++) {
					// A fresh set is made for every child but added only for accSet children, so
					// an accSet with no stateIDs still adds an empty set.
					StateSet set = new StateSet();
					Node set_node = sets.item(i);
					if (set_node.getNodeName().equalsIgnoreCase("accSet")) {
						NodeList states = set_node.getChildNodes();
						for (State s : decodeStateIDSet(aut, states)) {
							set.add(s);
						}
						gba.add(set);
					}
				}
			} else if (acc instanceof AbstractNRWLikeAcc) {
				@SuppressWarnings("unchecked")
				AbstractNRWLikeAcc<?> ra = (AbstractNRWLikeAcc<?>) acc;

				NodeList sets = e.getChildNodes();
				for (int i = 0; i < sets.getLength(); i++) {
					StateSet setE = new StateSet();
					StateSet setF = new StateSet();
					Node set_node = sets.item(i);
					// Within a pair, E fills the left set and F the right; a missing E or F leaves
					// that side empty, and a repeated E or F is merged in.
					if (set_node.getNodeName().equalsIgnoreCase("accPair")) {
						NodeList pairs = set_node.getChildNodes();
						for (int j = 0; j < pairs.getLength(); j++) {
							Node pair_node = pairs.item(j);
							if (pair_node.getNodeName().equalsIgnoreCase("E")) {
								setE.addAll(Arrays.asList(decodeStateIDSet(aut, pair_node.getChildNodes())));
							} else if (pair_node.getNodeName().equalsIgnoreCase("F")) {
								setF.addAll(Arrays.asList(decodeStateIDSet(aut, pair_node.getChildNodes())));
							}
						}
						ra.add(Pair.create(setE, setF));
					}
				}
			} else if (acc instanceof AbstractNTBWLikeAcc) {
				@SuppressWarnings("unchecked")
				AbstractNTBWLikeAcc<?> ba = (AbstractNTBWLikeAcc<?>) acc;
				NodeList trans = e.getChildNodes();
				// IDs resolve against transitions already added, so fromDOM decodes transitions
				// before this runs.
				for (Transition t : decodeTransitionIDSet(aut, trans)) {
					ba.add(t);
				}
			} else if (acc instanceof AbstractNTGBWLikeAcc) {
				@SuppressWarnings("unchecked")
				AbstractNTGBWLikeAcc<?> gba = (AbstractNTGBWLikeAcc<?>) acc;
				NodeList sets = e.getChildNodes();
				for (int i = 0; i < sets.getLength(); i++) {
					TransitionSet set = new TransitionSet();
					Node set_node = sets.item(i);
					if (set_node.getNodeName().equalsIgnoreCase("accSet")) {
						NodeList trans = set_node.getChildNodes();
						for (Transition t : decodeTransitionIDSet(aut, trans)) {
							set.add(t);
						}
						gba.add(set);
					}
				}
			} else if (acc instanceof AbstractNTRWLikeAcc) {
				@SuppressWarnings("unchecked")
				AbstractNTRWLikeAcc<?> ra = (AbstractNTRWLikeAcc<?>) acc;
				NodeList sets = e.getChildNodes();
				for (int i = 0; i < sets.getLength(); i++) {
					TransitionSet setE = new TransitionSet();
					TransitionSet setF = new TransitionSet();
					Node set_node = sets.item(i);
					// Same E/F pairing as the state-based pairs, with transition IDs.
					if (set_node.getNodeName().equalsIgnoreCase("accPair")) {
						NodeList pairs = set_node.getChildNodes();
						for (int j = 0; j < pairs.getLength(); j++) {
							Node pair_node = pairs.item(j);
							if (pair_node.getNodeName().equalsIgnoreCase("E")) {
								setE.addAll(Arrays.asList(decodeTransitionIDSet(aut, pair_node.getChildNodes())));
							} else if (pair_node.getNodeName().equalsIgnoreCase("F")) {
								setF.addAll(Arrays.asList(decodeTransitionIDSet(aut, pair_node.getChildNodes())));
							}
						}
						ra.add(Pair.create(setE, setF));
					}
				}
			}
		} catch (NumberFormatException ee) {
			// Only number-format errors are rewrapped here; CodecExceptions for unknown IDs pass
			// through with their own message.
			throw new CodecException("Failed to decode the acceptance condition.");
		}

		if (acc == null) {
			throw new CodecException("Unrecognized acceptance condition.");
		}

		return acc;
	}

	/**
	 * Get the root element.
	 * 
	 * @param doc
	 *            The DOM document.
	 * @return The root <code>Element</code>.
	 * @throws CodecException
	 */
	protected Element getRoot(Document doc) throws CodecException {
		// The root is looked up under the name "Structure" through XMLCodec's getRootElement.
		return getRootElement(doc, "Structure");
	}

	protected String getType(Document doc) throws CodecException {
		Element root = getRoot(doc);

		String type = root.getAttribute("type");

		// Matching is case-insensitive, and the document's own spelling is returned.
		if (type.equalsIgnoreCase(getType())) {
			return type;
		}

		throw new CodecException("The type of the structure is not a " + getType() + ".");
	}

	protected Position getLabelPosition(Document doc) throws CodecException {
		Element root = getRoot(doc);

		// The label-on value is parsed by Position.fromString; a null result, as for a missing
		// attribute, is rejected.
		Position lpos = Position.fromString(root.getAttribute("label-on"));
		if (lpos == null) {
			throw new CodecException("Unrecognized value of the attribute \"label-on\".");
		}

		return lpos;
	}

	protected AlphabetType getAlphabetType(Document doc) throws CodecException {
		Element root = getRoot(doc);

		String type = null;
		// Several alphabet elements are allowed only if their types agree case-insensitively; with
		// none, type stays null and goes to AlphabetType.fromString.
		for (Element child : XMLUtil.elementsOfNodeList(root.getChildNodes())) {
			if (child.getNodeName().equalsIgnoreCase("alphabet")) {
				String childType = child.getAttribute("type");
				if (type != null && !type.equalsIgnoreCase(childType)) {
					throw new CodecException("The alphabet types are not consistent.");
				}
				type = childType;
			}
		}

		AlphabetType atype = AlphabetType.fromString(type);
		if (atype == null) {
			throw new CodecException("Unrecognized alphabet type.");
		}

		return atype;
	}

	protected String[] getAlphabet(Document doc) throws CodecException {
		Element root = getRoot(doc);
		AlphabetType type = getAlphabetType(doc);
		// A propositional alphabet reads "prop" children and any other type reads "symbol"
		// children.
		String tag = type == AlphabetType.PROPOSITIONAL ? "prop" : "symbol";

		// A HashSet drops duplicate symbols across all alphabet elements, and the returned order
		// is not the document order.
		Set<String> al = new HashSet<String>();

		for (Element child : XMLUtil.elementsOfNodeList(root.getChildNodes())) {
			if (child.getNodeName().equalsIgnoreCase("alphabet")) {
				for (Element prop : XMLUtil.elementsOfNodeList(child.getChildNodes())) {
					if (prop.getNodeName().equalsIgnoreCase(tag)) {
						al.add(prop.getTextContent());
					}
				}
			}
		}

		return al.toArray(new String[0]);

	}

	/**
	 * Subclass hook returning the automaton that fromDOM then fills with alphabet, states,
	 * transitions and acceptance condition.
	 */
	protected abstract Automaton createAutomaton(Document doc) throws CodecException;

	/**
	 * Decode a DOM Document into an {@link Editable} object.
	 * 
	 * @param doc
	 *            The DOM Document.
	 * @return The automaton.
	 */
	@Override
	public Automaton fromDOM(Document doc) throws CodecException {
		Element root = getRoot(doc);
		// getType(doc) already throws on a mismatch, so a returned type always matches getType().
		String type = getType(doc);

		if (!type.equalsIgnoreCase(getType())) {
			throw new CodecException("The type \"" + type + "\" is not supported.");
		}

		Automaton aut = createAutomaton(doc);

		try {
			// Alphabet symbols are expanded before any state or transition is added, and an
			// IllegalArgumentException from the automaton becomes a CodecException.
			aut.expandAlphabet(getAlphabet(doc));
		} catch (IllegalArgumentException e) {
			throw new CodecException(e.getMessage());
		}

		ArrayList<Element> states = new ArrayList<Element>();
		ArrayList<Element> inits = new ArrayList<Element>();
		ArrayList<Element> trans = new ArrayList<Element>();
		List<Element> props = new ArrayList<Element>();

		Element acc = null;

		// This pass only collects children: several stateSet, initialStateSet or transitionSet
		// elements are concatenated, and with several acc elements the last one wins.
		for (Element child : XMLUtil.elementsOfNodeList(root.getChildNodes())) {
			String key = child.getNodeName();
			String value = child.getTextContent();
			if (key.equalsIgnoreCase("stateSet")) {
				states.addAll(Arrays.asList(XMLUtil.elementsOfNodeList(child.getChildNodes())));
			} else if (key.equalsIgnoreCase("initialStateSet")) {
				inits.addAll(Arrays.asList(XMLUtil.elementsOfNodeList(child.getChildNodes())));
			} else if (key.equalsIgnoreCase("transitionSet")) {
				trans.addAll(Arrays.asList(XMLUtil.elementsOfNodeList(child.getChildNodes())));
			} else if (key.equalsIgnoreCase("acc")) {
				acc = child;
			} else if (key.equalsIgnoreCase("name")) {
				aut.setName(value);
			} else if (key.equalsIgnoreCase("description")) {
				aut.setDescription(value);
			} else if (key.equalsIgnoreCase("formula")) {
				aut.setFormula(value);
			} else if (key.equalsIgnoreCase(TAG_PROPERTIES)) {
				props.add(child);
			}
		}

		// States first, since initial states, transitions and the acceptance condition all look
		// states up by ID.
		for (Element state : states) {
			aut.addState(decodeState(state, aut));
		}

		for (Element init : inits) {
			// Initial states are read as the plain text of each child, so any tag is accepted; an
			// unknown ID passes getStateByID's result straight to addInitialState, and non-numeric
			// text throws NumberFormatException.
			aut.addInitialState(aut.getStateByID(Integer.parseInt(init.getTextContent())));
		}

		// Transitions come after states because decodeTransition resolves its from/to IDs through
		// the automaton.
		for (Element tran : trans) {
			aut.addTransition(decodeTransition(tran, aut));
		}

		// The acc check comes only after states and transitions are added, so their decoding
		// errors surface first.
		if (acc == null) {
			throw new CodecException("The acceptance condition is not defined.");
		}

		aut.setAcc(decodeAcc(acc, aut));

		// Automaton-level Properties are applied last, with builtin names excluded so they cannot
		// override name, description or formula.
		for (Element prop : props) {
			decodeProperties(prop, aut, AUTOMATON_BUILTIN);
		}

		// Called once after every transition is in place.
		aut.updateTransitionDisplay();

		return aut;
	}

	/**
	 * Encode an {@link Editable} object into a DOM Document.
	 * 
	 * @param obj
	 *            The Editable object to encode.
	 * @return The DOM Document.
	 */
	@Override
	public Document toDOM(Editable obj) throws CodecException {
		// Only automata accepted by canEncode are encoded; anything else reaches the exception at
		// the end.
		if (obj instanceof Automaton && canEncode(obj)) {
			Automaton aut = (Automaton) obj;

			Document doc = XMLUtil.getDocumentBuilder().newDocument();

			// The root carries the type and label-on attributes that getType(doc) and
			// getLabelPosition read back.
			Element root = doc.createElement("structure");
			root.setAttribute("type", getType());
			root.setAttribute("label-on", aut.getLabelPosition().toString());
			doc.appendChild(root);

			Element name = doc.createElement("name");
			name.setTextContent(aut.getName());
			root.appendChild(name);

			Element desc = doc.createElement("description");
			desc.setTextContent(aut.getDescription());
			root.appendChild(desc);

			Element formula = doc.createElement("formula");
			formula.setTextContent(aut.getFormula());
			root.appendChild(formula);

			Element alphabet = doc.createElement("alphabet");
			// The alphabet type is written in lower case and compared case-insensitively when
			// reading.
			alphabet.setAttribute("type", aut.getAlphabetType().toString().toLowerCase());

			// Classical alphabets use "symbol" elements and every other type uses "prop".
			String tag_name = aut.getAlphabetType() == AlphabetType.CLASSICAL ? "symbol" : "prop";

			for (String symbol : aut.getAtomicPropositions()) {
				Node n = doc.createElement(tag_name);
				n.setTextContent(symbol);
				alphabet.appendChild(n);
			}

			root.appendChild(alphabet);

			Element states = doc.createElement("stateSet");
			for (State state : aut.getStates()) {
				Element n = doc.createElement("state");
				encodeState(n, state);
				states.appendChild(n);
			}

			root.appendChild(states);

			// Initial states are written as stateID elements whose text fromDOM parses back as
			// IDs.
			Element inits = doc.createElement("initialStateSet");
			for (State state : aut.getInitialStates()) {
				Element n = doc.createElement("stateID");
				n.setTextContent(String.valueOf(state.getID()));
				inits.appendChild(n);
			}

			root.appendChild(inits);

			Element trans = doc.createElement("transitionSet");
			for (Transition tran : aut.getTransitions()) {
				Element n = doc.createElement("transition");
				encodeTransition(n, tran);
				trans.appendChild(n);
			}

			root.appendChild(trans);

			// encodeAcc adds the type attribute and children to this element; decodeAcc reads the
			// same layout from "acc".
			Element acc = doc.createElement("acc");
			encodeAcc(acc, aut.getAcc());
			root.appendChild(acc);

			return doc;
		}
		throw new CodecException("The input is not supported by this codec.");
	}
}
