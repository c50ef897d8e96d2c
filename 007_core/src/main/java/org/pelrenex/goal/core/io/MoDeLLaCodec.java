/*
 * Reads a Büchi automaton from an XML document with a buechi root, whose vertex, edge and fairset
 * children give states, transitions and acceptance sets, and builds a propositional FSA from it;
 * encoding is refused. decode first rewrites &, | and ! in every line into the /\, \/ and ~
 * operators, then parses the XML and passes the tree to fromDOM. fromDOM creates all states before
 * any transition, because a vertex label holding a disjunction switches the shared type field to
 * transition labels. In that mode each target state's label is split into its disjuncts and copied
 * onto the edges entering it. The map and type fields are reset at the start of each fromDOM, so
 * one instance should decode one stream at a time.
 */
package org.pelrenex.goal.core.io;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.GeneralizedBuchiAcc;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.FSAState;
import org.pelrenex.goal.core.logic.ParseException;
import org.pelrenex.goal.core.logic.qptl.QPTL;
import org.pelrenex.goal.core.logic.qptl.QPTLAnd;
import org.pelrenex.goal.core.logic.qptl.QPTLAtomic;
import org.pelrenex.goal.core.logic.qptl.QPTLNegation;
import org.pelrenex.goal.core.logic.qptl.QPTLOr;
import org.pelrenex.goal.core.logic.qptl.QPTLParser;
import org.pelrenex.goal.core.util.HashSet;
import org.pelrenex.goal.core.util.XMLUtil;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class MoDeLLaCodec implements Codec {
	
	/**
	 * Maps each vertex id string, exactly as written in the file, to its state; edges and fair
	 * sets look their states up by these raw ids.
	 */
	private HashMap<String, State> map;

	/**
	 * Starts as OnState and becomes OnTransition once any vertex label contains a disjunction; it
	 * decides both the kind of FSA built and how edges are labelled.
	 */
	private Position type;
	
	public MoDeLLaCodec() {
		map = new HashMap<String, State>();
		type = Position.OnState;
	}

	@Override
	public String getName() {
		return "MoDeLLa";
	}

	@Override
	public String getSuffix() {
		return ".modella";
	}

	@Override
	public String getDescription() {
		return "MoDeLLa";
	}

	@Override
	public boolean canEncode(Editable obj) {
		return false;
	}

	@Override
	public boolean canDecode() {
		return true;
	}
	
	/**
	 * Conjoins two sets of literal sets pairwise: each result member is the union of one member
	 * from each side, e.g. {{a},{b}} and {{c}} give {{a,c},{b,c}}. A null or empty side counts as
	 * neutral, and the other side is returned as it is.
	 */
	private Set<Set<String>> combine(Set<Set<String>> set1, Set<Set<String>> set2) {
		if(set2 == null || set2.size() == 0) return set1;
		if(set1 == null || set1.size() == 0) return set2;
		Set<Set<String>> ret = new HashSet<Set<String>>();
	
		for(Iterator<Set<String>> itr1 = set1.iterator(); itr1.hasNext();) {
			Set<String> label1 = itr1.next();
			for(Iterator<Set<String>> itr2 = set2.iterator(); itr2.hasNext();) {
				Set<String> label2 = itr2.next();
				Set<String> set = new HashSet<String>();
				set.addAll(label1);
				set.addAll(label2);
				ret.add(set);
			}
		}
		return ret;
	}
	
	/**
	 * Turns a formula in negation normal form into its disjuncts, each a set of literal strings.
	 * Or unions the two sides, And combines them pairwise, and a negation or an atomic proposition
	 * yields one singleton set (a negation as ~ followed by its operand's text). Any other formula
	 * kind yields an empty set, which combine then ignores.
	 */
	private Set<Set<String>> splitTransitionLabel(QPTL f) {
		Set<Set<String>> ret = new HashSet<Set<String>>();
		if(f instanceof QPTLAnd) {
			QPTLAnd g = (QPTLAnd)f;
			ret = combine(splitTransitionLabel(g.getLeftSubFormula()), splitTransitionLabel(g.getRightSubFormula()));
		}
		else if(f instanceof QPTLOr) {
			QPTLOr g = (QPTLOr)f;
			ret.addAll(splitTransitionLabel(g.getLeftSubFormula()));
			ret.addAll(splitTransitionLabel(g.getRightSubFormula()));
		}
		else if(f instanceof QPTLNegation) {
			Set<String> set = new HashSet<String>();
			String literal = "~" + ((QPTLNegation)f).getSubFormula().toString();
			set.add(literal);
			ret.add(set);
		}
		else if(f instanceof QPTLAtomic) {
			Set<String> set = new HashSet<String>();
			String literal = ((QPTLAtomic)f).getProposition().toString();
			set.add(literal);
			ret.add(set);
		}
		return ret;
	}
	
	/**
	 * Parses the label, puts it in negation normal form and renders each disjunct as its literals
	 * joined by single spaces; e.g. a /\ (b \/ ~c) gives "a b" and "a ~c", in whatever order the
	 * sets iterate. Returns null if the label does not parse, which createTransitions reports as
	 * an unrecognizable file.
	 */
	private String[] splitTransitionLabel(String label) {
		String[] ret = null;
		
		try {
			QPTL f = new QPTLParser().parse(label).getNegationNormalForm();
			Set<Set<String>> labels = splitTransitionLabel(f);
			ret = new String[labels.size()];
			int index = 0;
			for(Iterator<Set<String>> itr = labels.iterator(); itr.hasNext();) {
				String l = "";
				for(Iterator<String> literals = itr.next().iterator(); literals.hasNext();) {
					l += literals.next() + " ";
				}
				ret[index++] = l.trim();
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	private String processStateLabel(String label) {
		// Prepares a state label for the on-state case: each /\ becomes the alphabet delimiter and
		// all parentheses are dropped, so (a /\ ~b) becomes a and ~b separated by that delimiter.
		return label.replaceAll("/\\\\", AlphabetType.DELIMITER).replaceAll("\\(", "").replaceAll("\\)", "");
	}
	
	private State createState(Node id, Node label) {
		// The state number is the id with its first character removed, while the map keeps the
		// full id string. A label containing \/ on any one vertex switches the whole automaton to
		// transition labels.
		FSAState s = new FSAState(getID(id));
		String l = label.getNodeValue().replaceAll("TRUE", "True");
		if(l.contains("\\/")) {
			type = Position.OnTransition;
		}
		s.setLabel(l);
		map.put(id.getNodeValue(), s);
		return s;
	}
	
	private Set<String> createTransitions(FSA o, Node from, Node to) throws CodecException {
		State f = map.get(from.getNodeValue());
		State t = map.get(to.getNodeValue());
		return createTransitions(o, f, t);
	}
	
	/**
	 * With transition labels, one parallel edge from f to t is created per disjunct of t's label,
	 * each formatted as a propositional label, and the propositions used are returned for the
	 * alphabet. With state labels, a single unlabelled edge is made and an empty set is returned.
	 * Because the labels come from t, this must run before fromDOM clears the state labels.
	 */
	private Set<String> createTransitions(FSA o, State f, State t) throws CodecException {
		Set<String> props = new HashSet<String>();
		if(type == Position.OnTransition) {
			String[] labels = splitTransitionLabel(t.getLabel());
			if(labels == null) {
				throw new CodecException("Unrecognizable MoDeLLa file");
			}
			for(String label : labels) {
				label = AlphabetType.PROPOSITIONAL.formatLabel(label);
				o.createTransition(f, t, label);
				props.addAll(AlphabetType.PROPOSITIONAL.getPropositions(label));
			}
		}
		else {
			o.createTransition(f, t, null);
		}
		return props;
	}
	
	/**
	 * Builds a generalized Büchi condition with one state set per fairset, finding each trimmed id
	 * in the map. With no fairsets at all, every state of o, including the initial state fromDOM
	 * may add, forms the single acceptance set.
	 */
	private void setAcc(FSA o, Vector<Vector<String>> states) {
		GeneralizedBuchiAcc gbaacc = new GeneralizedBuchiAcc();
		o.setAcc(gbaacc);
		List<StateSet> acc_sets = gbaacc.get();
		if(!states.isEmpty()) {
			for(int i = 0; i < states.size(); i++) {
				StateSet F = new StateSet();
				for(int j = 0; j < states.get(i).size(); j++) {
					State s = map.get(states.get(i).get(j).trim());
					F.add(s);
				}
				acc_sets.add(F);
			}
		}
		else {
			State[] sts = o.getStates();
			acc_sets.add(new StateSet(sts));
		}
	}
	
	/**
	 * Drops the first character and parses the rest as a decimal, e.g. "v12" gives 12; a
	 * non-numeric remainder throws NumberFormatException.
	 */
	private int getID(Node n) {
		return Integer.valueOf(n.getNodeValue().substring(1));
	}
	
	private Editable fromDOM(Document document) throws CodecException {
		// Clear what a previous decode left in the shared fields.
		map.clear();
		type = Position.OnState;
		
		Element root = document.getDocumentElement();
		if(!root.getNodeName().equals("buechi")) {
			throw new CodecException("Unrecognizable MoDeLLa file");
		}
		
		NodeList nodes = root.getChildNodes();
		// Validate before building anything: any element other than vertex, edge or fairset, and
		// any node kind other than text (an XML comment, for example), makes the file
		// unrecognizable.
		for(int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if(!node.getNodeName().equals("#text") && 
					!node.getNodeName().equals("vertex") && 
					!node.getNodeName().equals("edge") && 
					!node.getNodeName().equals("fairset")) {
				throw new CodecException("Unrecognizable MoDeLLa file");
			}
		}
		
		Map<State, Boolean> states_map = new HashMap<State, Boolean>();
		// All vertices are read first so that type is final before the FSA is created and before
		// any edge consults it.
		for(int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if(node.getNodeName().equals("vertex")) {
				NamedNodeMap attr = node.getAttributes();
				Node id = attr.getNamedItem("id");
				Node label = attr.getNamedItem("label");
				// A vertex is initial when it has an initial attribute, whatever its value.
				boolean init = attr.getNamedItem("initial") != null;
				State s = createState(id, label);
				states_map.put(s, init);
			}
		}
		
		FSA o = new FSA(AlphabetType.PROPOSITIONAL, type);
		Set<String> props = new HashSet<String>();
		
		// States are added in the hash map's iteration order, not in file order.
		for(State state : states_map.keySet()) {
			boolean init = states_map.get(state);
			o.addState(state);
			if(init) {
				o.addInitialState(state);
			}
		}
		
		for(int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if(node.getNodeName().equals("edge")) {
				NamedNodeMap attr = node.getAttributes();
				Node from = attr.getNamedItem("from");
				Node to = attr.getNamedItem("to");
				props.addAll(createTransitions(o, from, to));
			}
		}
		
		Vector<Vector<String>> acc = new Vector<Vector<String>>();
		
		for(int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if(node.getNodeName().equals("fairset")) {
				NamedNodeMap attr = node.getAttributes();
				Node fairset = attr.getNamedItem("set");
				Vector<String> F = new Vector<String>();
				// The set attribute is a space-separated list of raw vertex ids, e.g. "v1 v3"
				// gives two ids.
				String[] state_strs = fairset.getNodeValue().trim().split(" ");
				for(int j = 0; j < state_strs.length; j++) {
					F.add(state_strs[j]);
				}
				acc.add(F);
			}
		}
		
		if(type == Position.OnTransition) {
			// Labels move onto incoming transitions, so a fresh initial state feeds the old ones.
			State init = o.createState();
			// Each former initial state gets an incoming edge per disjunct of its label and loses
			// its initial mark; its label is cleared only after that, since createTransitions
			// reads it.
			for(State s : map.values()) {
				if(o.getInitialStates().contains(s)) {
					props.addAll(createTransitions(o, init, s));
					o.removeInitialState(s);
				}
				s.setLabel("");
			}
			o.addInitialState(init);
		}
		else {
			// State labels are normalized in place, and their propositions are collected for the
			// alphabet.
			State[] states = o.getStates();
			for(int i = 0; i < states.length; i++) {
				State state = states[i];
				String label = AlphabetType.PROPOSITIONAL.formatLabel(processStateLabel(state.getLabel()));
				state.setLabel(label);
				props.addAll(AlphabetType.PROPOSITIONAL.getPropositions(label));
			}
		}
		
		// The alphabet is expanded once, from the propositions gathered over every edge or state
		// label.
		o.expandAlphabet(props.toArray(new String[0]));
		
		// Done last so that the no-fairset fallback also covers the state added above.
		setAcc(o, acc);
		
		return o;
	}

	@Override
	public Editable decode(InputStream in) throws CodecException {
		Editable ret = null;
		try {
			// The whole stream is read as text first, because the operators must be rewritten
			// before the XML parser sees them.
			StringBuffer sb = new StringBuffer();
			BufferedReader reader = new BufferedReader(new InputStreamReader(in));
			String line = null;
			while((line = reader.readLine()) != null) {
				// Rewrite the boolean operators into QPTL syntax before parsing the XML.
				line = line.replaceAll("&", "/\\\\");
				line = line.replaceAll("\\|", "\\\\/");
				line = line.replaceAll("!", "~");
				sb.append(line + "\n");
			}
			
			// Re-encoded with the platform default charset, the same one the InputStreamReader
			// used to decode the stream.
			InputStream stream = new ByteArrayInputStream(sb.toString().getBytes());
			
			DocumentBuilder builder = XMLUtil.getDocumentBuilder();
			Document doc = builder.parse(stream);
			ret = fromDOM(doc);
			
			reader.close();
			
			return ret;
			
		} catch (SAXParseException e) {
			throw new CodecException("Failed to parse the XML file. The XML file may not be valid.");
		} catch (SAXException e) {
			throw new CodecException("Failed to parse the XML file. The XML file may not be valid.");
		} catch (IOException e) {
			throw new CodecException(e);
		}
	}

	@Override
	public void encode(Editable obj, OutputStream out) throws CodecException {
		throw new CodecException("This codec does not implement encoder functions.");
	}
}
