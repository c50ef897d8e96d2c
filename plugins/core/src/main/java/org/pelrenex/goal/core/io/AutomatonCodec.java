package org.pelrenex.goal.core.io;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.pelrenex.goal.core.Editable;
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
import org.pelrenex.goal.core.util.Pair;
import org.pelrenex.goal.core.util.XMLUtil;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class AutomatonCodec extends XMLCodec {
	
	/**
	 * Maps each lower-cased builtin automaton property name to its canonical spelling; keys serve
	 * case-insensitive membership tests and values give tag names. Here it is only the exclusion
	 * list for the automaton's Properties block, since Name, Description and Formula are written
	 * as their own root children.
	 */
	protected Map<String, String> AUTOMATON_BUILTIN = new HashMap<String, String>();
	
	/**
	 * Same key/value scheme for states: encodeState writes one child per value the state has set,
	 * decodeState routes any child whose lower-cased name is a key into a state property, and both
	 * pass the map to the Properties helpers so these names never also appear as Entry items.
	 */
	protected Map<String, String> STATE_BUILTIN = new HashMap<String, String>();

	/**
	 * Same scheme for transitions; decodeTransition additionally accepts the legacy child name
	 * "read", which is not a key here and is turned into Label.
	 */
	protected Map<String, String> TRANSITION_BUILTIN = new HashMap<String, String>();
	
    public static final String TAG_STRUCTURE = "Structure";
    
    public static final String TAG_PROPERTIES = "Properties";
    
    public static final String TAG_ENTRY = "Entry";

    public static final String TAG_FORMULA = "Formula";
    
    public static final String TAG_ALPHABET = "Alphabet";

    public static final String TAG_NAME = "Name";
    
    public static final String TAG_DESCRIPTION = "Description";

    public static final String TAG_STATE = "State";

    public static final String TAG_STATE_ID = "StateID";
    
    public static final String TAG_STATE_SET = "StateSet";
    
    public static final String TAG_INITIAL_STATE_SET = "InitialStateSet";

    public static final String TAG_TRANSITION = "Transition";

    public static final String TAG_TRANSITION_ID = "TransitionID";
    
    public static final String TAG_TRANSITION_SET = "TransitionSet";
    
    /**
     * From and To hold the bare decimal IDs of the endpoint states, resolved with getStateByID
     * when decoding.
     */
    public static final String TAG_TRANSITION_FROM_STATE = "From";
    
    public static final String TAG_TRANSITION_TO_STATE = "To";
    
    public static final String TAG_ACC = "Acc";

    public static final String TAG_ACC_SET = "AccSet";

    public static final String TAG_ACC_PAIR = "AccPair";
    
    /**
     * An AccPair holds an E child and an F child, each a list of StateID or TransitionID elements;
     * E carries the pair's left set and F its right set in both directions.
     */
    public static final String TAG_ACC_PAIR_E = "E";

    public static final String TAG_ACC_PAIR_F = "F";

    /**
     * The sid attribute on a State element and the tid attribute on a Transition element carry the
     * IDs that From, To, StateID and TransitionID elements refer to.
     */
    public static final String ATTRIB_STATE_ID = "sid";
    
    public static final String ATTRIB_TRANSITION_ID = "tid";

    /**
     * The type attribute appears on three elements: the Structure root (structure type), each
     * Alphabet (alphabet type) and Acc (acceptance condition name).
     */
    public static final String ATTRIB_TYPE = "type";

    /**
     * Holds a Position string; getLabelPosition parses it with Position.fromString and rejects
     * values it cannot map.
     */
    public static final String ATTRIB_LABEL_POSITION = "label-on";
    
    public static final String ATTRIB_ENTRY_NAME = "name";
    
    /**
     * Keys are built with toLowerCase so that lookups made with name.toLowerCase() match whatever
     * case the XML uses; for example, a child <name> and a child <NAME> both hit the key "name",
     * while the value "Name" is what encoders emit.
     */
    protected AutomatonCodec() {
    	AUTOMATON_BUILTIN.put("Name".toLowerCase(),
    			"Name");
    	AUTOMATON_BUILTIN.put("Description".toLowerCase(),
    			"Description");
    	AUTOMATON_BUILTIN.put("Formula".toLowerCase(),
    				"Formula");
    	
        STATE_BUILTIN.put("Name".toLowerCase(), "Name");
        STATE_BUILTIN.put("Description".toLowerCase(),
        		"Description");
        STATE_BUILTIN.put("Label".toLowerCase(),
        		"Label");
        STATE_BUILTIN.put("X".toLowerCase(), "X");
        STATE_BUILTIN.put("Y".toLowerCase(), "Y");
        STATE_BUILTIN.put("Color".toLowerCase(), 
        		"Color");
        STATE_BUILTIN.put("Opacity".toLowerCase(),
        		"Opacity");
        STATE_BUILTIN.put("InitOrientation".toLowerCase(), 
        		"InitOrientation");
        STATE_BUILTIN.put("SelfloopOrientation".toLowerCase(),
        		"SelfloopOrientation");
        
        TRANSITION_BUILTIN.put("Name".toLowerCase(), 
        		"Name");
        TRANSITION_BUILTIN.put("Description".toLowerCase(),
        		"Description");
        TRANSITION_BUILTIN.put("Label".toLowerCase(), 
        		"Label");
        TRANSITION_BUILTIN.put("ControlPointX".toLowerCase(),
        		"ControlPointX");
        TRANSITION_BUILTIN.put("ControlPointY".toLowerCase(),
        		"ControlPointY");
        TRANSITION_BUILTIN.put("Color".toLowerCase(),
        		"Color");
        TRANSITION_BUILTIN.put("Opacity".toLowerCase(), 
        		"Opacity");
    }
    
    public abstract String getType();
    
    /**
     * Case-insensitive comparison, so a document type differing from getType() only in
     * capitalisation is accepted.
     */
    public boolean isTypeAccepted(String type) {
    	return type.equalsIgnoreCase(getType());
    }
    
    /**
     * Overridable element name for an encoded state. decodeState accepts only elements named State
     * ignoring case, so a round trip through this class needs the returned name to equal that.
     */
    protected String proposeTagName(State s) {
    	/*
         * Each state is represented by the state tag, while the information
         * like initial, accepting, etc. is represented by either the set or
         * the transition.
         */
    	return "State";
    }

    protected void addRootAttributes(Automaton aut, Element root) {}
    
    /**
     * Resolves each StateID child of the list to a state already registered in aut, skipping every
     * other node, such as whitespace text between elements. The ID text goes to Integer.parseInt
     * untrimmed, so it must be bare digits, otherwise a NumberFormatException reaches the caller,
     * which decodeAcc turns into a CodecException. An ID with no matching state throws
     * CodecException. Example: <StateID>0</StateID><StateID>2</StateID> yields the states with IDs
     * 0 and 2.
     */
    protected State[] decodeStateIDSet(Automaton aut, NodeList states) 
    		throws CodecException {
        StateSet set = new StateSet();
        
        for (int i = 0; i < states.getLength(); ++i) {
            Node state = states.item(i);
            if (!state.getNodeName().equalsIgnoreCase(TAG_STATE_ID)) {
                continue;
            }
            int id = Integer.parseInt(state.getTextContent());
            State s = aut.getStateByID(id);
            if (s == null) {
                throw new CodecException("Failed to decode state because the "
                		+ "state with ID " + id + " is not found.");
            }
            set.add(s);
        }
        
        return set.toArray(new State[0]);
    }
    
    /**
     * Transition counterpart of decodeStateIDSet with the same skipping and parsing rules; its
     * error message names the acceptance condition because decodeAcc is its only caller here.
     */
    protected Transition[] decodeTransitionIDSet(Automaton aut, NodeList trans) 
    		throws CodecException {
    	TransitionSet set = new TransitionSet();
    	
    	for (int i = 0; i < trans.getLength(); ++i) {
    		Node tran = trans.item(i);
    		if (!tran.getNodeName().equalsIgnoreCase(TAG_TRANSITION_ID)) {
    			continue;
    		}
    		int id = Integer.parseInt(tran.getTextContent());
    		Transition t = aut.getTransitionByID(id);
    		if (t == null) {
    			throw new CodecException("Failed to decode the acceptance "
    					+ "condition because the transition with ID " + id 
    					+ " is not found.");
    		}
    		set.add(t);
    	}
    	
    	return set.toArray(new Transition[0]);
    }

    /**
     * Creates one StateID element per state in array order, with the decimal ID as text. The
     * elements belong to doc but are not attached; callers append them where needed.
     */
    protected Element[] encodeStateIDSet(Document doc, State[] states) {
        ArrayList<Element> al = new ArrayList<Element>();
        for (State s : states) {
            Element e = doc.createElement(TAG_STATE_ID);
            e.setTextContent(String.valueOf(s.getID()));
            al.add(e);
        }
        return al.toArray(new Element[0]);
    }
    
    /**
     * Same as encodeStateIDSet but emits TransitionID elements holding transition IDs.
     */
    protected Element[] encodeTransitionIDSet(Document doc, 
    		Transition[] trans) {
    	ArrayList<Element> al = new ArrayList<Element>();
    	for (Transition t : trans) {
    		Element e = doc.createElement(TAG_TRANSITION_ID);
    		e.setTextContent(String.valueOf(t.getID()));
    		al.add(e);
    	}
    	return al.toArray(new Element[0]);
    }
    
    /**
     * Builds a Properties element with one Entry per property of obj whose lower-cased name is not
     * a key of excludes, so names already written as dedicated tags are not repeated. Example:
     * with STATE_BUILTIN, a state holding Name and a custom "weight" produces only <Entry
     * name="weight">…</Entry>. The element is returned even when empty, so every encoded object
     * carries a Properties child.
     */
    protected Element encodeProperties(Document doc, Editable obj, 
    		Map<String, String> excludes) {
    	Element e = doc.createElement(TAG_PROPERTIES);
    	
    	for (String name : obj.getPropertyNames()) {
    		if (excludes.containsKey(name.toLowerCase())) {
    			continue;
    		}
    		Element entry = doc.createElement(TAG_ENTRY);
    		entry.setAttribute(ATTRIB_ENTRY_NAME, name);
    		entry.setTextContent(obj.getProperty(name));
    		e.appendChild(entry);
    	}
    	
    	return e;
    }
    
    /**
     * Inverse of encodeProperties. Every child element must be an Entry with a non-empty name
     * attribute, or CodecException is thrown; DOM getAttribute returns an empty string for a
     * missing attribute, which the isEmpty test catches. Names found in excludes are dropped, so a
     * Properties block cannot reset a builtin value taken from its own tag. Kept values are
     * trimmed before setProperty.
     */
    protected void decodeProperties(Element e, Editable obj, 
    		Map<String, String> excludes) throws CodecException {
    	if (!e.getNodeName().equalsIgnoreCase(TAG_PROPERTIES)) {
    		throw new CodecException("The tag of custom properties must be "
    				+ "\"" + TAG_PROPERTIES + "\"");
    	}
    	
    	for (Element elm : XMLUtil.elementsOfNodeList(e.getChildNodes())) {
    		if (!elm.getNodeName().equalsIgnoreCase(TAG_ENTRY)) {
    			throw new CodecException("The tag of a custom property entry "
    					+ "must be \"" + TAG_ENTRY + "\"");
    		}
    		String name = elm.getAttribute(ATTRIB_ENTRY_NAME);
    		if (name == null || name.isEmpty()) {
    			throw new CodecException("A custom property entry must "
    					+ "have a name attribute.");
    		}
    		if (excludes.containsKey(name.toLowerCase())) {
    			continue;
    		}
    		obj.setProperty(name, elm.getTextContent().trim());
    	}
    }
    
    /**
     * Writes the sid attribute, then one child per builtin name for which the state has a non-null
     * value, then the Properties block. Builtin children follow the HashMap's iteration order
     * rather than the constructor's insertion order; decodeState does not depend on child order.
     */
    public Element encodeState(Document doc, State s) {
        Element e = doc.createElement(proposeTagName(s));

        e.setAttribute(ATTRIB_STATE_ID, String.valueOf(s.getID()));

        for (String name : STATE_BUILTIN.values()) {
        	String value = s.getProperty(name);
        	if (value == null) {
        		continue;
        	}
        	Element p = e.getOwnerDocument().createElement(name);
        	p.setTextContent(value);
        	e.appendChild(p);
        }
        
        e.appendChild(encodeProperties(doc, s, STATE_BUILTIN));

        return e;
    }
    
    /**
     * Accepts only an element named State ignoring case. Builtin children are stored under the
     * node name as spelled in the XML, Properties blocks are collected and decoded after the scan,
     * and other children are ignored. Any failure inside the try, such as a non-numeric sid, a
     * CodecException from decodeProperties or an error while formatting the label, is printed and
     * rethrown as a CodecException naming the element.
     */
    public State decodeState(Element e, Automaton aut) throws CodecException {
        if (!e.getNodeName().equalsIgnoreCase(TAG_STATE)) {
            throw new CodecException("The node name in a StateSet should "
            		+ "be \"" + TAG_STATE + "\".");
        }
        
        try {
            State s = new State(Integer.parseInt(
            		e.getAttribute(ATTRIB_STATE_ID)));
            
            // Collected in a HashSet, so when a state has several Properties blocks their decoding
            // order is unspecified.
            Set<Element> properties = new HashSet<Element>();
            
            for (Element child : XMLUtil.elementsOfNodeList(e.getChildNodes())) {
            	String name = child.getNodeName();
            	if (STATE_BUILTIN.containsKey(name.toLowerCase())) {
            		String value = child.getTextContent().trim();
            		s.setProperty(name, value);
            	} else if (name.equalsIgnoreCase(
            			AutomatonCodec.TAG_PROPERTIES)) {
            		properties.add(child);
            	}
            }
            
            for (Element prop : properties) {
            	decodeProperties(prop, s, STATE_BUILTIN);
            }
            
            // With labels on states, the raw Label text is normalised by the automaton's alphabet
            // type, so aut must already report its label position and alphabet type when states
            // are decoded.
            if (aut.getLabelPosition() == Position.OnState) {
            	String symbol = s.getLabel();
            	s.setLabel(aut.getAlphabetType().formatLabel(symbol));
            }
            
            return s;
        } catch (Exception ee) {
        	ee.printStackTrace();
            throw new CodecException("Error in decoding the XML element: "
            		+ e.toString());
        }
    }
    
    /**
     * Layout is: tid attribute, From and To holding the endpoint state IDs, the builtin properties
     * the transition has set, then the Properties block. decodeTransition reads these children in
     * any order.
     */
    public Element encodeTransition(Document doc, Transition t) {
        Element e = doc.createElement(TAG_TRANSITION);
        e.setAttribute(ATTRIB_TRANSITION_ID, String.valueOf(t.getID()));
        
        Element from = e.getOwnerDocument().createElement(
        		TAG_TRANSITION_FROM_STATE);
        from.setTextContent(String.valueOf(t.getFromState().getID()));
        e.appendChild(from);
        
        Element to = e.getOwnerDocument().createElement(
        		TAG_TRANSITION_TO_STATE);
        to.setTextContent(String.valueOf(t.getToState().getID()));
        e.appendChild(to);

        for (String name : TRANSITION_BUILTIN.values()) {
        	String value = t.getProperty(name);
        	if (value == null) {
        		continue;
        	}
        	Element p = e.getOwnerDocument().createElement(name);
        	p.setTextContent(value);
        	e.appendChild(p);
        }

        e.appendChild(encodeProperties(doc, t, TRANSITION_BUILTIN));
        
        return e;
    }
    
    /**
     * Parses tid first; a non-numeric value becomes a CodecException showing the bad text. One
     * scan of the children then resolves From and To against states already in aut, puts "read"
     * and builtin names into a property bag, and keeps Properties blocks for later; other children
     * are ignored. Because endpoints are looked up by ID, fromDOM must add all states before
     * decoding transitions.
     */
    public Transition decodeTransition(Element e, Automaton aut) throws CodecException {
        if (!e.getNodeName().equalsIgnoreCase(TAG_TRANSITION)) {
            throw new CodecException("The node name in a transitionSet should "
            		+ "be \"" + TAG_TRANSITION + "\".");
        }
        
        int tid = -1;
        
        try {
        	tid = Integer.parseInt(e.getAttribute(ATTRIB_TRANSITION_ID));
        } catch (NumberFormatException ee) {
        	throw new CodecException("Invalid transition ID: " 
        			+ e.getAttribute(ATTRIB_TRANSITION_ID));
        }
        
        State from = null;
        State to = null;
        
        Properties builtin_props = new Properties();
        
        Set<Element> properties = new HashSet<Element>();
        
        for (Element child : XMLUtil.elementsOfNodeList(e.getChildNodes())) {
        	String name = child.getNodeName();
        	
        	if (name.equalsIgnoreCase(TAG_TRANSITION_FROM_STATE)) {
        		from = aut.getStateByID(Integer.parseInt(child.getTextContent()));
        	} else if (name.equalsIgnoreCase(TAG_TRANSITION_TO_STATE)) {
        		to = aut.getStateByID(Integer.parseInt(child.getTextContent()));
        	} else if (name.equalsIgnoreCase("read")) {
        		builtin_props.setProperty("read", child.getTextContent().trim());
        	} else if (TRANSITION_BUILTIN.containsKey(name.toLowerCase())) {
        		String value = child.getTextContent().trim();
        		builtin_props.setProperty(name, value);
        	} else if (name.equalsIgnoreCase(
        			AutomatonCodec.TAG_PROPERTIES)) {
        		properties.add(child);
        	}
        }
        
        // Covers both a missing From or To child and an ID for which getStateByID returns null.
        if (from == null || to == null) {
        	throw new CodecException(
        			"Cannot find the states connected by the"
        			+ " transition with ID " + tid);
        }
        
        /*
         * The legacy label key "read" is renamed to "Label".
         */
        String old_label_key = "read";
        // Example: <read> a </read> ends up as the property Label with value "a", and the "read"
        // key is removed so it does not survive as a property.
        if (builtin_props.containsKey(old_label_key)) {
        	String label = builtin_props.getProperty(old_label_key);
        	builtin_props.remove(old_label_key);
        	builtin_props.setProperty("Label", 
        			label.trim());
        }
        
        
        // The builtin bag is installed in one call before custom entries are decoded;
        // decodeProperties excludes builtin names, so those entries cannot replace it.
        Transition t = new Transition(tid, from, to);
        
        t.setProperties(builtin_props);
        
        for (Element prop : properties) {
        	decodeProperties(prop, t, TRANSITION_BUILTIN);
        }
        
        // Same label normalisation as in decodeState, applied when labels sit on transitions.
        if (aut.getLabelPosition() == Position.OnTransition) {
        	String symbol = t.getLabel();
        	t.setLabel(aut.getAlphabetType().formatLabel(symbol));
        }
        
        return t;
    }

    /**
     * Sets type to the display name, then picks the first of six base classes the condition
     * extends and writes its sets: a flat StateID list for the Buchi-like base, one AccSet per set
     * for the generalized base, and one AccPair with E then F per pair for the Rabin-like base.
     * The three transition-based bases use the same shapes with TransitionID. A condition matching
     * none of them gets only its type attribute.
     */
    public void encodeAcc(Element e, Acc<?> acc) {
        e.setAttribute(ATTRIB_TYPE, acc.getDisplayName());

        if (acc instanceof AbstractNBWLikeAcc) {

            /*
             * Encode BA
             */
            AbstractNBWLikeAcc<?> ba = (AbstractNBWLikeAcc<?>) acc;

            for (Element n : encodeStateIDSet(e.getOwnerDocument(), 
            		ba.get().toArray(new State[0]))) {
                e.appendChild(n);
            }

            return;
        }

        if (acc instanceof AbstractNGBWLikeAcc) {

            /*
             * Encode GBA
             */
            AbstractNGBWLikeAcc<?> gba = (AbstractNGBWLikeAcc<?>) acc;

            for (StateSet set : gba.get()) {
                Element ss = e.getOwnerDocument().createElement(TAG_ACC_SET);
                e.appendChild(ss);
                for (Element s : encodeStateIDSet(e.getOwnerDocument(), 
                		set.toArray(new State[0]))) {
                    ss.appendChild(s);
                }
            }

            return;
        }

        if (acc instanceof AbstractNRWLikeAcc) {
            /*
             * Encode RA
             */
            AbstractNRWLikeAcc<?> ra = (AbstractNRWLikeAcc<?>) acc;

            // Example: a pair with left {1} and right {2, 3} becomes
            // <AccPair><E><StateID>1</StateID></E><F><StateID>2</StateID><StateID>3</StateID></F></AccPair>,
            // with IDs in each set's iteration order.
            for (Pair<StateSet, StateSet> pair : ra.get()) {
                Element ss = e.getOwnerDocument().createElement(
                		TAG_ACC_PAIR);
                e.appendChild(ss);

                Element setE = e.getOwnerDocument().createElement(
                		TAG_ACC_PAIR_E);
                Element setF = e.getOwnerDocument().createElement(
                		TAG_ACC_PAIR_F);

                ss.appendChild(setE);
                ss.appendChild(setF);

                for (Element s : encodeStateIDSet(e.getOwnerDocument(), 
                		pair.getLeft().toArray(new State[0]))) {
                    setE.appendChild(s);
                }
                for (Element s : encodeStateIDSet(e.getOwnerDocument(), 
                		pair.getRight().toArray(new State[0]))) {
                    setF.appendChild(s);
                }
            }

            return;
        }
        
        if (acc instanceof AbstractNTBWLikeAcc) {
            /*
             * Encode TBA
             */
            AbstractNTBWLikeAcc<?> ba = (AbstractNTBWLikeAcc<?>) acc;
            
            for (Element n : encodeTransitionIDSet(
            		e.getOwnerDocument(), ba.get().toArray(new Transition[0]))) {
            	e.appendChild(n);
            }
            
            return;
        }
        
        if (acc instanceof AbstractNTGBWLikeAcc) {
        	 /*
             * Encode TGBA
             */
            AbstractNTGBWLikeAcc<?> gba = (AbstractNTGBWLikeAcc<?>) acc;
            
            for (TransitionSet set : gba.get()) {
            	Element ss = e.getOwnerDocument().createElement(TAG_ACC_SET);
            	e.appendChild(ss);
            	
            	for (Element t : encodeTransitionIDSet(
            			e.getOwnerDocument(), set.toArray(new Transition[0]))) {
            		ss.appendChild(t);
            	}
            }
            
            return;
        }
        
        if (acc instanceof AbstractNTRWLikeAcc) {
            /*
             * Encode TRA
             */
            AbstractNTRWLikeAcc<?> ra = (AbstractNTRWLikeAcc<?>) acc;

            for (Pair<TransitionSet, TransitionSet> pair : ra.get()) {
                Element ss = e.getOwnerDocument().createElement(
                		TAG_ACC_PAIR);
                e.appendChild(ss);

                Element setE = e.getOwnerDocument().createElement(
                		TAG_ACC_PAIR_E);
                Element setF = e.getOwnerDocument().createElement(
                		TAG_ACC_PAIR_F);

                ss.appendChild(setE);
                ss.appendChild(setF);

                for (Element t : encodeTransitionIDSet(e.getOwnerDocument(), 
                		pair.getLeft().toArray(new Transition[0]))) {
                    setE.appendChild(t);
                }
                for (Element t : encodeTransitionIDSet(e.getOwnerDocument(), 
                		pair.getRight().toArray(new Transition[0]))) {
                    setF.appendChild(t);
                }
            }
        }
    }
    
    /**
     * Maps the type attribute, ignoring case, to a concrete condition. Each condition accepts a
     * display-style name, spellings with u-umlaut where relevant, and a short N…W code; for
     * example "co-buchi" and "NCW" both give CoBuchiAcc. The new condition is then filled from the
     * children using the shapes encodeAcc writes. An unknown type leaves acc null, and instanceof
     * is false for null, so the filling is skipped and the method ends in the "Unrecognized"
     * CodecException.
     */
    public Acc<?> decodeAcc(Element e, Automaton aut) throws CodecException {
    	Acc<?> acc = null;
    	String type = e.getAttribute(ATTRIB_TYPE);
    	
    	try {
    	if (type.equalsIgnoreCase("Classic") || 
    			type.equalsIgnoreCase("Finite") || 
    			type.equalsIgnoreCase("NFW")) {
    		acc = new ClassicAcc();
    	} else if (type.equalsIgnoreCase("Buchi") ||
    			type.equalsIgnoreCase("B\u00fcchi") ||
    			type.equalsIgnoreCase("NBW")) {
    		acc = new BuchiAcc();
    	} else if (type.equalsIgnoreCase("CoBuchi") ||
    			type.equalsIgnoreCase("CoB\u00fcchi") ||
    			type.equalsIgnoreCase("Co-Buchi") ||
    			type.equalsIgnoreCase("Co-B\u00fcchi") ||
    			type.equalsIgnoreCase("NCW")) {
    		acc = new CoBuchiAcc();
    	} else if (type.equalsIgnoreCase("Generalized Buchi") ||
    			type.equalsIgnoreCase("Generalized B\u00fcchi") ||
    			type.equalsIgnoreCase("NGBW")) {
    		acc = new GeneralizedBuchiAcc();
    	} else if (type.equalsIgnoreCase("Muller") ||
    			type.equalsIgnoreCase("NMW")) {
    		acc = new MullerAcc();
    	} else if (type.equalsIgnoreCase("Rabin") ||
    			type.equalsIgnoreCase("NRW")) {
    		acc = new RabinAcc();
    	} else if (type.equalsIgnoreCase("Streett") ||
    			type.equalsIgnoreCase("NSW")) {
    		acc = new StreettAcc();
    	} else if (type.equalsIgnoreCase("Parity") ||
    			type.equalsIgnoreCase("NPW")) {
    		acc = new ParityAcc();
    	} else if (type.equalsIgnoreCase("Transition Buchi") ||
    			type.equalsIgnoreCase("Transition B\u00fcchi") ||
    			type.equalsIgnoreCase("NTBW")) {
    		acc = new TBuchiAcc();
    	} else if (type.equalsIgnoreCase("Transition Generalized Buchi") ||
    			type.equalsIgnoreCase("Transition Generalized B\u00fcchi") ||
    			type.equalsIgnoreCase("NTGBW")) {
    		acc = new TGeneralizedBuchiAcc();
    	} else if (type.equalsIgnoreCase("Transition Muller") ||
    			type.equalsIgnoreCase("NTMW")) {
    		acc = new TMullerAcc();
    	} else if (type.equalsIgnoreCase("Transition Rabin") ||
    			type.equalsIgnoreCase("NTRW")) {
    		acc = new TRabinAcc();
    	} else if (type.equalsIgnoreCase("Transition Streett") ||
    			type.equalsIgnoreCase("NTSW")) {
    		acc = new TStreettAcc();
    	} else if (type.equalsIgnoreCase("Transition Parity") ||
    			type.equalsIgnoreCase("NTPW")) {
    		acc = new TParityAcc();
    	}
    	
    	if (acc instanceof AbstractNBWLikeAcc) {
    		AbstractNBWLikeAcc ba = (AbstractNBWLikeAcc) acc;
    		NodeList states = e.getChildNodes();
    		
    		for (State s : decodeStateIDSet(aut, states)) {
    			ba.add(s);
    		}
    	} else if (acc instanceof AbstractNGBWLikeAcc) {
    		AbstractNGBWLikeAcc gba = (AbstractNGBWLikeAcc) acc;
    		NodeList sets = e.getChildNodes();
    		
    		// Children other than AccSet, including whitespace text nodes, are skipped. An AccSet
    		// with no StateID children still adds an empty set.
    		for (int i = 0; i < sets.getLength(); ++i) {
    			StateSet set = new StateSet();
    			Node set_node = sets.item(i);
    			
    			if (!set_node.getNodeName().equalsIgnoreCase(TAG_ACC_SET)) {
    				continue;
    			}
    			
    			NodeList states = set_node.getChildNodes();
    			for (State s : decodeStateIDSet(aut, states)) {
    				set.add(s);
    			}
    			
    			gba.add(set);
    		}
    	} else if (acc instanceof AbstractNRWLikeAcc) {
    		AbstractNRWLikeAcc ra = (AbstractNRWLikeAcc) acc;
    		NodeList sets = e.getChildNodes();
    		
    		for (int i = 0; i < sets.getLength(); ++i) {
    			StateSet setE = new StateSet();
    			StateSet setF = new StateSet();
    			Node set_node = sets.item(i);
    			
    			if (!set_node.getNodeName().equalsIgnoreCase(TAG_ACC_PAIR)) {
    				continue;
    			}
    			
    			// E and F children may repeat, and their IDs accumulate into the same set. A pair
    			// lacking E or F is still added, with that side empty.
    			NodeList pairs = set_node.getChildNodes();
    			for (int j = 0; j < pairs.getLength(); ++j) {
    				Node pair_node = pairs.item(j);
    				if (pair_node.getNodeName().equalsIgnoreCase(
    						TAG_ACC_PAIR_E)) {
    					setE.addAll(Arrays
    							.asList(decodeStateIDSet(aut, 
    							pair_node.getChildNodes())));
    				} else if (pair_node.getNodeName().equalsIgnoreCase(
    						TAG_ACC_PAIR_F)) {
    					setF.addAll(Arrays
    							.asList(decodeStateIDSet(aut, 
    							pair_node.getChildNodes())));
    				}
    			}
    			
    			ra.add(new Pair<StateSet, StateSet>(setE, setF));
    		}
    	} else if (acc instanceof AbstractNTBWLikeAcc) {
    		AbstractNTBWLikeAcc ba = (AbstractNTBWLikeAcc) acc;
    		NodeList trans = e.getChildNodes();
    		
    		for (Transition t : decodeTransitionIDSet(aut, trans)) {
    			ba.add(t);
    		}
    	} else if (acc instanceof AbstractNTGBWLikeAcc) {
    		AbstractNTGBWLikeAcc gba = (AbstractNTGBWLikeAcc) acc;
    		NodeList sets = e.getChildNodes();
    		
    		for (int i = 0; i < sets.getLength(); ++i) {
    			TransitionSet set = new TransitionSet();
    			Node set_node = sets.item(i);
    			
    			if (!set_node.getNodeName().equalsIgnoreCase(TAG_ACC_SET)) {
    				continue;
    			}
    			
    			NodeList trans = set_node.getChildNodes();
    			for (Transition t : decodeTransitionIDSet(aut, trans)) {
    				set.add(t);
    			}
    			
    			gba.add(set);
    		}
    	} else if (acc instanceof AbstractNTRWLikeAcc) {
    		AbstractNTRWLikeAcc ra = (AbstractNTRWLikeAcc) acc;
    		NodeList sets = e.getChildNodes();
    		
    		// Same AccPair handling as the state-based branch, using TransitionSet and
    		// TransitionID.
    		for (int i = 0; i < sets.getLength(); ++i) {
    			TransitionSet setE = new TransitionSet();
    			TransitionSet setF = new TransitionSet();
    			Node set_node = sets.item(i);
    			
    			if (!set_node.getNodeName().equalsIgnoreCase(TAG_ACC_PAIR)) {
    				continue;
    			}
    			
    			NodeList pairs = set_node.getChildNodes();
    			for (int j = 0; j < pairs.getLength(); ++j) {
    				Node pair_node = pairs.item(j);
    				if (pair_node.getNodeName().equalsIgnoreCase(
    						TAG_ACC_PAIR_E)) {
    					setE.addAll(Arrays
    							.asList(decodeTransitionIDSet(aut, 
    							pair_node.getChildNodes())));
    				} else if (pair_node.getNodeName().equalsIgnoreCase(
    						TAG_ACC_PAIR_F)) {
    					setF.addAll(Arrays
    							.asList(decodeTransitionIDSet(aut, 
    							pair_node.getChildNodes())));
    				}
    			}
    			
    			ra.add(new Pair<TransitionSet, TransitionSet>(setE, setF));
    		}
    	}
    	} catch (NumberFormatException ee) {
    		throw new CodecException("Failed to decode the acceptance condition.");
    	}
    	
    	if (acc == null) {
        	throw new CodecException("Unrecognized acceptance condition.");
        }
    	
    	return acc;
    }
    
    /**
     * Each header getter below calls this separately instead of sharing one root, so each
     * validates the Structure root on its own.
     */
    protected Element getRoot(Document doc) throws CodecException {
    	return getRootElement(doc, TAG_STRUCTURE);
    }
    
    /**
     * Returns the type as spelled in the document after checking that it equals getType() ignoring
     * case.
     */
    protected String getType(Document doc) throws CodecException {
    	Element root = getRoot(doc);
        
        String type = root.getAttribute(ATTRIB_TYPE);
        if (!type.equalsIgnoreCase(getType())) {
        	throw new CodecException(
        			"The type of the structure is not a " + getType() + ".");
        }
        
        return type;
    }

    /**
     * A label-on value that Position.fromString cannot map gives null, which is rejected here.
     */
    protected Position getLabelPosition(Document doc) throws CodecException {
    	Element root = getRoot(doc);
    	
        Position lpos = Position.fromString(root.getAttribute(
        		ATTRIB_LABEL_POSITION));
        
        if (lpos == null) {
        	throw new CodecException("Unrecognized value of the attribute \""
        			+ ATTRIB_LABEL_POSITION + "\".");
        }
        
        return lpos;
    }
    
    /**
     * Every Alphabet child must carry the same type ignoring case, or CodecException is thrown.
     * With no Alphabet child, a null type is handed to AlphabetType.fromString, and a null result
     * fails as an unrecognized type.
     */
    protected AlphabetType getAlphabetType(Document doc) throws CodecException {
    	Element root = getRoot(doc);
        String type = null;
        
        for (Element child : XMLUtil.elementsOfNodeList(root.getChildNodes())) {
        	if (child.getNodeName().equalsIgnoreCase(TAG_ALPHABET)) {
        		String childType = child.getAttribute(ATTRIB_TYPE);
        		if (type != null && !type.equalsIgnoreCase(childType)) {
        			throw new CodecException(
        					"The alphabet types are not consistent.");
        		} else {
        			type = childType;
        		}
        	}
        }
        
        AlphabetType atype = AlphabetType.fromString(type);
        if (atype == null) {
        	throw new CodecException("Unrecognized alphabet type.");
        }
        
        return atype;
    }
    
    /**
     * Collects symbol text from every Alphabet child, reading Prop children when the type is
     * PROPOSITIONAL and Symbol children otherwise; other children are ignored. The HashSet drops
     * duplicates across Alphabet elements, so the returned array has no defined order. Text is not
     * trimmed.
     */
    protected String[] getAlphabet(Document doc) throws CodecException {
    	Element root = getRoot(doc);
        AlphabetType type = getAlphabetType(doc);
        String tag = type == AlphabetType.PROPOSITIONAL ?
        		"Prop" : 
        		"Symbol";
        
        HashSet<String> al = new HashSet<String>();
        
        for (Element child : XMLUtil.elementsOfNodeList(root.getChildNodes())) {
        	if (!child.getNodeName().equalsIgnoreCase(TAG_ALPHABET)) {
        		continue;
        	}
        	
        	for (Element prop : XMLUtil
        			.elementsOfNodeList(child.getChildNodes())) {
        		if (prop.getNodeName().equalsIgnoreCase(tag)) {
        			al.add(prop.getTextContent());
        		}
        	}
        }
        
        return al.toArray(new String[0]);
    }
    
    /**
     * Subclass hook that builds the empty automaton; fromDOM calls it after the type check and
     * before expanding the alphabet. decodeState and decodeTransition later ask the result for
     * getLabelPosition and getAlphabetType.
     */
    protected abstract Automaton createAutomaton(Document doc) 
    		throws CodecException;

    @Override
    public Automaton fromDOM(Document doc) throws CodecException {
        Element root = getRoot(doc);
        
        String type = getType(doc);
        if (!isTypeAccepted(type)) {
        	throw new CodecException("The type \"" + type + "\" is not "
        			+ "supported.");
        }
        
        Automaton aut = createAutomaton(doc);
        // An IllegalArgumentException from expandAlphabet is rethrown as a CodecException carrying
        // the same message.
        try {
        	aut.expandAlphabet(getAlphabet(doc));
        } catch (IllegalArgumentException e) {
        	throw new CodecException(e.getMessage());
        }
        
        List<Element> states = new ArrayList<Element>();
        List<Element> inits = new ArrayList<Element>();
        List<Element> trans = new ArrayList<Element>();
        List<Element> props = new ArrayList<Element>();
        
        Element acc = null;
        
        // One pass sorts the root children. Several StateSet, InitialStateSet or TransitionSet
        // elements are concatenated; if several Acc elements appear the last one is used. Name,
        // Description and Formula take the untrimmed text content.
        for (Element child : XMLUtil.elementsOfNodeList(root.getChildNodes())) {
        	String key = child.getNodeName();
        	String value = child.getTextContent();
        	
        	if (key.equalsIgnoreCase(TAG_STATE_SET)) {
        		states.addAll(Arrays.asList(XMLUtil
        				.elementsOfNodeList(child.getChildNodes())));
        	} else if (key.equalsIgnoreCase(TAG_INITIAL_STATE_SET)) {
        		inits.addAll(Arrays.asList(XMLUtil
        				.elementsOfNodeList(child.getChildNodes())));
        	} else if (key.equalsIgnoreCase(TAG_TRANSITION_SET)) {
        		trans.addAll(Arrays.asList(XMLUtil
        				.elementsOfNodeList(child.getChildNodes())));
        	} else if (key.equalsIgnoreCase(TAG_ACC)) {
        		acc = child;
        	} else if (key.equalsIgnoreCase(TAG_NAME)) {
        		aut.setName(value);
        	} else if (key.equalsIgnoreCase(TAG_DESCRIPTION)) {
        		aut.setDescription(value);
        	} else if (key.equalsIgnoreCase(TAG_FORMULA)) {
        		aut.setFormula(value);
        	} else if (key.equalsIgnoreCase(TAG_PROPERTIES)) {
        		props.add(child);
        	}
        }
        
        // States go first because initial states, transitions and the acceptance condition all
        // look states up by ID.
        for (Element state : states) {
            aut.addState(decodeState(state, aut));
        }
        
        // Each child's text is parsed untrimmed as a state ID and looked up among the states just
        // added; the child's tag name is not checked.
        for (Element init : inits) {
        	aut.addInitialState(aut.getStateByID(Integer
        			.parseInt(init.getTextContent())));
        }
        
        // Transitions come after the states their From and To refer to and before the acceptance
        // condition, which may reference transition IDs.
        for (Element t : trans) {
        	aut.addTransition(decodeTransition(t, aut));
        }
        
        // The Acc check runs only after states and transitions have been added, so a document
        // without Acc fails after aut has already been partly filled.
        if (acc == null) {
        	throw new CodecException("The acceptance condition is not defined.");
        }
        
        aut.setAcc(decodeAcc(acc, aut));
        
        // Automaton-level custom properties, skipping Name, Description and Formula, which came
        // from their own tags.
        for (Element prop : props) {
        	decodeProperties(prop, aut, AUTOMATON_BUILTIN);
        }
        
        aut.updateTransitionDisplay();
		
        return aut;
    }

    /**
     * Rejects objects that are not automata or that canEncode refuses. Transitions are completed
     * on aut itself before encoding, so the written TransitionSet is the completed set.
     * simplifyTransitions is called afterwards only when isCompleteTransition was false
     * beforehand.
     */
    @Override
    public Document toDOM(Editable obj) throws CodecException {
        if (! (obj instanceof Automaton)) {
            throw new CodecException("The input is not supported by this codec.");
        }
        
        if (!canEncode(obj)) {
        	throw new CodecException("The input is not supported by this codec.");
        }

        Automaton aut = (Automaton) obj;

        // Recorded before completeTransitions, because afterwards the flag can no longer tell
        // whether to call simplifyTransitions at the end.
        boolean complete = aut.isCompleteTransition();
        aut.completeTransitions();
        
        Document doc = XMLUtil.getDocumentBuilder().newDocument();

        // Root children are appended in this order: Name, Description, Formula, Alphabet,
        // StateSet, InitialStateSet, TransitionSet, Acc, Properties. fromDOM reads them in any
        // order.
        Element root = doc.createElement(TAG_STRUCTURE);
        root.setAttribute(ATTRIB_TYPE, getType());
        root.setAttribute(ATTRIB_LABEL_POSITION, aut.getLabelPosition()
        		.toString());
        addRootAttributes(aut, root);
        doc.appendChild(root);
        
        Element name = doc.createElement(TAG_NAME);
        name.setTextContent(aut.getName());
        root.appendChild(name);
        
        Element desc = doc.createElement(TAG_DESCRIPTION);
        desc.setTextContent(aut.getDescription());
        root.appendChild(desc);
        
        Element formula = doc.createElement(TAG_FORMULA);
        formula.setTextContent(aut.getFormula());
        root.appendChild(formula);
        
        Element alphabet = doc.createElement(TAG_ALPHABET);
        alphabet.setAttribute(ATTRIB_TYPE, aut.getAlphabetType().toString());
        // Symbol is chosen for CLASSICAL and Prop otherwise, while getAlphabet reads Prop for
        // PROPOSITIONAL and Symbol otherwise; the two agree for these two alphabet types.
        String tag_name = aut.getAlphabetType() == AlphabetType.CLASSICAL ? 
        		"Symbol" : "Prop";
        
        for (String symbol : aut.getAtomicPropositions()) {
        	Node n = doc.createElement(tag_name);
        	n.setTextContent(symbol);
            alphabet.appendChild(n);
        }
        root.appendChild(alphabet);

        Element states = doc.createElement(TAG_STATE_SET);
        for (State state : aut.getStates()) {
            states.appendChild(encodeState(doc, state));
        }
        root.appendChild(states);
        
        // Initial states are stored only as StateID references to states already listed in
        // StateSet.
        Element inits = doc.createElement(TAG_INITIAL_STATE_SET);
        for (Element e : encodeStateIDSet(doc, 
        		aut.getInitialStates().toArray(new State[0]))) {
            inits.appendChild(e);
        }
        root.appendChild(inits);
        
        Element trans = doc.createElement(TAG_TRANSITION_SET);
        for (Transition tran : aut.getTransitions()) {
            trans.appendChild(encodeTransition(doc, tran));
        }
        root.appendChild(trans);

        // encodeAcc fills this element's type attribute and its children according to the
        // condition's base class.
        Element acc = doc.createElement(TAG_ACC);
        encodeAcc(acc, aut.getAcc());
        root.appendChild(acc);
        
        root.appendChild(encodeProperties(doc, aut, AUTOMATON_BUILTIN));

        if (!complete) {
            aut.simplifyTransitions();
        }

        return doc;
    }
}
