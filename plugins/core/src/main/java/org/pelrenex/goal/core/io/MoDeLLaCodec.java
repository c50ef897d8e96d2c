/*
 * Decodes XML whose root is buechi into a propositional generalized Büchi automaton, and refuses
 * to encode. decode rewrites the operators &, | and ! in the raw text into /\, \/ and ~, then
 * parses the XML and hands it to fromDOM. fromDOM reads vertices into the map field, builds the
 * FSA, adds edges and turns fairset elements into acceptance sets. If any vertex label contains a
 * disjunction, the type field switches to transition labels. Each edge then carries its target
 * vertex's label, split into one transition per conjunction of literals; otherwise labels stay on
 * states.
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

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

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
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class MoDeLLaCodec implements Codec {
	/**
	 * Keys are raw vertex id strings. Both fields are instance state and are reset at the start of
	 * each decode.
	 */
	private HashMap<String, State> map = new HashMap<String, State>();
	/**
	 * Switched to OnTransition by createState when it sees a disjunction, and read by
	 * createTransition and fromDOM, so all vertices must be created before any edge.
	 */
	private Position type = Position.OnState;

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
	 * Distributes a conjunction over two disjunctions by taking every union of one cube from each
	 * side, e.g. {{p},{q}} with {{r}} gives {{p,r},{q,r}}; a null or empty side counts as neutral
	 * and the other side is returned.
	 */
	private Set<Set<String>> combine(Set<Set<String>> set1, Set<Set<String>> set2) {
		if (set2 == null || set2.size() == 0)
			return set1;

		if (set1 == null || set1.size() == 0)
			return set2;

		Set<Set<String>> ret = new HashSet<Set<String>>();
		Iterator<Set<String>> itr1 = set1.iterator();
		while (itr1.hasNext()) {
			Set<String> label1 = itr1.next();
			Iterator<Set<String>> itr2 = set2.iterator();
			while (itr2.hasNext()) {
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
	 * Turns a formula in negation normal form into a set of cubes: And multiplies its parts with
	 * combine, Or collects them, and a plain or negated atom becomes a one-literal cube. Any other
	 * formula kind yields an empty set, which And passes over as neutral and which adds nothing
	 * under Or.
	 */
	private Set<Set<String>> splitTransitionLabel(QPTL f) {
		Set<Set<String>> ret = new HashSet<Set<String>>();
		if (f instanceof QPTLAnd) {
			QPTLAnd g = (QPTLAnd) f;
			Iterator<QPTL> subfs = g.getSubformulae().iterator();
			while (subfs.hasNext()) {
				Set<Set<String>> set = splitTransitionLabel(subfs.next());
				ret = combine(ret, set);
			}
		} else if (f instanceof QPTLOr) {
			QPTLOr g = (QPTLOr) f;
			Iterator<QPTL> subfs = g.getSubformulae().iterator();
			while (subfs.hasNext()) {
				Set<Set<String>> set = splitTransitionLabel(subfs.next());
				ret.addAll(set);
			}
		} else if (f instanceof QPTLNegation) {
			Set<String> set = new HashSet<String>();
			String literal = "~" + ((QPTLNegation) f).getSubFormula().toString();
			set.add(literal);
			ret.add(set);
		} else if (f instanceof QPTLAtomic) {
			Set<String> set = new HashSet<String>();
			String literal = ((QPTLAtomic) f).getProposition().toString();
			set.add(literal);
			ret.add(set);
		}
		return ret;
	}

	private String[] splitTransitionLabel(String label) {
		String[] ret = null;

		try {
			// Negation normal form pushes ~ down onto atoms, which is the only place the recursive
			// split reads a negation.
			QPTL f = new QPTLParser().parse(label).getNegationNormalForm();
			Set<Set<String>> labels = splitTransitionLabel(f);
			ret = new String[labels.size()];
			Iterator<Set<String>> itr = labels.iterator();
			int index = 0;
			// Each cube becomes its literals joined by spaces, e.g. {q, ~r} gives "q ~r" or "~r
			// q", because set order is not fixed.
			while (itr.hasNext()) {
				String l = "";
				Iterator<String> literals = itr.next().iterator();
				while (literals.hasNext()) {
					l += literals.next() + " ";
				}
				ret[index++] = l.trim();
			}
			return ret;

		} catch (ParseException e) {
			e.printStackTrace();
		}

		return ret;
	}

	private String processStateLabel(String label) {
		// Rewrites a conjunction into the alphabet's delimiter and drops parentheses, e.g. "(p /\
		// ~q)" becomes "p " + DELIMITER + " ~q".
		return label.replaceAll("/\\\\", AlphabetType.DELIMITER).replaceAll("\\(", "").replaceAll("\\)", "");
	}

	private State createState(Node id, Node label) {
		FSAState s = new FSAState(getID(id));
		String l = label.getNodeValue();
		l = l.replaceAll("TRUE", "True");
		// A single disjunctive label anywhere switches the whole automaton to transition labels.
		if (l.contains("\\/"))
			type = Position.OnTransition;

		s.setLabel(l);
		map.put(id.getNodeValue(), s);
		return s;
	}

	private void createTransition(FSA o, Node from, Node to) throws CodecException {
		State f = map.get(from.getNodeValue());
		State t = map.get(to.getNodeValue());
		createTransition(o, f, t);
	}

	private void createTransition(FSA o, State f, State t) throws CodecException {
		// The label comes from the target state, so every edge into a state is split by the same
		// formula; with labels on states, the transition gets no label.
		if (type == Position.OnTransition) {
			String[] ss = splitTransitionLabel(t.getLabel());
			if (ss == null)
				throw new CodecException("Unrecognizable MoDeLLa file");
			for (String s : ss) {
				String label = AlphabetType.PROPOSITIONAL.formatLabel(s);
				o.createTransition(f, t, label);
			}
			return;
		}
		o.createTransition(f, t, null);
	}

	private void setAcc(FSA o, Vector<Vector<String>> states) {
		GeneralizedBuchiAcc gbaacc = new GeneralizedBuchiAcc();
		o.setAcc(gbaacc);
		List<StateSet> acc_sets = gbaacc.get();
		// Each fairset becomes one acceptance set; with no fairsets, a single set holding all
		// states is used, which every infinite run meets.
		if (!states.isEmpty()) {
			for (int i = 0; i < states.size(); i++) {
				StateSet F = new StateSet();
				for (int j = 0; j < states.get(i).size(); j++) {
					// Ids are trimmed because fairset values are split on single spaces.
					State s = map.get(states.get(i).get(j).trim());
					F.add(s);
				}
				acc_sets.add(F);
			}
		} else {
			State[] sts = o.getStates();
			acc_sets.add(new StateSet(sts));
		}
	}

	/**
	 * Drops the first character and parses the rest, e.g. "x12" gives 12; any other shape raises
	 * NumberFormatException, while the map itself stays keyed by the full value.
	 */
	private int getID(Node n) {
		return Integer.valueOf(n.getNodeValue().substring(1));
	}

	private Editable fromDOM(Document document) throws CodecException {

		map.clear();
		type = Position.OnState;

		Element root = document.getDocumentElement();
		if (!root.getNodeName().equals("buechi"))
			throw new CodecException("Unrecognizable MoDeLLa file");

		NodeList nodes = root.getChildNodes();
		// All children are checked before anything is built, so an unknown element rejects the
		// file before any automaton exists.
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (!node.getNodeName().equals("#text") &&
					!node.getNodeName().equals("vertex") &&
					!node.getNodeName().equals("edge") &&
					!node.getNodeName().equals("fairset")) {
				throw new CodecException("Unrecognizable MoDeLLa file");
			}
		}

		// Decode all the states first. There could be self-loop, so
		// put the initial states in a hashmap first
		Map<State, Boolean> states_map = new HashMap<State, Boolean>();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (node.getNodeName().equals("vertex")) {
				NamedNodeMap attr = node.getAttributes();
				Node id = attr.getNamedItem("id");
				Node label = attr.getNamedItem("label");
				boolean init = attr.getNamedItem("initial") != null;
				State s = createState(id, label);
				states_map.put(s, init);
			}
		}

		// The FSA is created only here because createState may have switched type, which fixes the
		// label position.
		FSA o = new FSA(AlphabetType.PROPOSITIONAL, type);
		for (State state : states_map.keySet()) {
			boolean init = states_map.get(state);
			o.addState(state);
			if (init)
				o.addInitialState(state);
		}

		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (node.getNodeName().equals("edge")) {
				NamedNodeMap attr = node.getAttributes();
				Node from = attr.getNamedItem("from");
				Node to = attr.getNamedItem("to");
				createTransition(o, from, to);
			}
		}

		Vector<Vector<String>> acc = new Vector<Vector<String>>();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (node.getNodeName().equals("fairset")) {
				NamedNodeMap attr = node.getAttributes();
				Node fairset = attr.getNamedItem("set");
				Vector<String> F = new Vector<String>();
				// The set attribute lists raw vertex ids separated by spaces, the same values the
				// map is keyed on.
				String[] state_strs = fairset.getNodeValue().trim().split(" ");
				for (int j = 0; j < state_strs.length; j++) {
					F.add(state_strs[j]);
				}
				acc.add(F);
			}

		}

		// Moves labels off the states: a fresh state becomes the only initial state, with
		// transitions into each former initial state labelled by that state's formula, so the
		// first letter is constrained too. After that, every vertex label is cleared.
		if (type == Position.OnTransition) {
			Iterator<State> itr = map.values().iterator();
			// The new state is not in map, so the loop neither relabels it nor treats it as a
			// former initial state.
			State init = o.createState();
			while (itr.hasNext()) {
				State s = itr.next();
				if (o.getInitialStates().contains(s)) {
					createTransition(o, init, s);
					o.removeInitialState(s);
				}
				s.setLabel("");
			}
			o.addInitialState(init);
		} else {
			// With labels on states, each label is rewritten by processStateLabel and then
			// formatted for the propositional alphabet.
			State[] states = o.getStates();
			for (int i = 0; i < states.length; i++) {
				State state = states[i];
				String label = AlphabetType.PROPOSITIONAL.formatLabel(processStateLabel(state.getLabel()));
				state.setLabel(label);
			}
		}

		setAcc(o, acc);
		return o;
	}

	@Override
	public Editable decode(InputStream in) throws CodecException {
		Editable ret = null;
		try {
			StringBuffer sb = new StringBuffer();
			BufferedReader reader = new BufferedReader(new InputStreamReader(in));
			String line = null;
			while ((line = reader.readLine()) != null) {
				// These rewrites run on every raw line before XML parsing, producing the /\, \/
				// and ~ forms that createState, the QPTL parser and processStateLabel look for.
				line = line.replaceAll("&", "/\\\\");
				line = line.replaceAll("\\|", "\\\\/");
				line = line.replaceAll("!", "~");
				sb.append(line + "\n");
			}

			InputStream stream = new ByteArrayInputStream(sb.toString().getBytes());
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Do not resolve external entities or DTDs
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setExpandEntityReferences(false);
			Document doc = factory.newDocumentBuilder().parse(stream);
			ret = fromDOM(doc);
			reader.close();
			return ret;
		} catch (SAXException e) {
			throw new CodecException("Failed to parse the XML file. The XML file may not be valid.");
		} catch (ParserConfigurationException e) {
			throw new CodecException(e.getMessage());
		} catch (IOException e) {
			throw new CodecException(e.getMessage());
		}
	}

	@Override
	public void encode(Editable obj, OutputStream out) throws CodecException {
		throw new CodecException("This codec does not implement encoder functions.");
	}
}
