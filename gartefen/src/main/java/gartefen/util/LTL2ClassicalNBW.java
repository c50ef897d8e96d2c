package gartefen.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Logger;

import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.logic.ParseException;
import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.logic.qptl.QPTL;
import org.pelrenex.goal.core.logic.qptl.QPTLParser;
import org.pelrenex.goal.core.tran.qptl2ba.QPTL2BATranslators;

public class LTL2ClassicalNBW {

	/**
	 * Builds an NBW whose edges each carry a single proposition. Names starting with "~" and
	 * "true"/"True" are kept out of the label alphabet but still enter the appendix.
	 */
	public static FSA convert(LTL ltl, List<Proposition> propositions) {
		String stringLTL = ltl.toString();
		QPTL qptl = null;
		try {

			qptl = new QPTLParser().parse(stringLTL);

		} catch(ParseException e) {
			LOGGER.info("Error while translating LTL to classical NBW\n" + e.getMessage());
		}
		QPTL2BATranslators.QPTL2NBW translator = new QPTL2BATranslators.QPTL2NBW();
		
		List<String> ltlAlphabet = new ArrayList<String>();
		for(Proposition p : propositions) {
			String propName = p.getName();
			// Proposition names must be non-empty, because charAt(0) is read.
			if(propName.charAt(0) != '~' && !propName.equals("true") && !propName.equals("True")) {
				ltlAlphabet.add(propName);
			}
		}
		// Sorting fixes the proposition order inside each minterm key below. A label matches only
		// if it is written in this order.
		Collections.sort(ltlAlphabet);
		
		/*
		 * The formula is conjoined with G of the disjunction of all minterms in which
		 * exactly one proposition is positive and all others are negated, so that
		 * every position of a run carries exactly one proposition.
		 */

		// Parse the formula again with the appendix
		try {
			stringLTL = "(" + ltl.toString() + ") /\\ " + appendix(propositions);
			LOGGER.fine("LTL with appendix: " + stringLTL);
			qptl = new QPTLParser().parse(stringLTL);
		} catch(ParseException e) {
			LOGGER.info(e.getMessage());
			throw new IllegalArgumentException(e.getMessage(), e);
		}

		// Translate the parsed QPTL into an NBW
		FSA ltlAutoTemp = null;
		try {

			ltlAutoTemp = translator.translate(qptl);

		} catch(UnsupportedException e) {
			LOGGER.info(e.getMessage());
			throw new IllegalArgumentException(e.getMessage(), e);
		}

		// Map each minterm label (one proposition positive, all others negated, in
		// sorted order) to that single proposition
		HashMap<String, String> symbolMapping = new HashMap<String, String>();
		// For the alphabet [a, b, c], the key for b is "~a b ~c".
		for(String prop : ltlAlphabet) {
			String key = "";
			for(String prop2 : ltlAlphabet) {
				if(prop.equals(prop2)) {
					key += prop + " ";
				} else {
					key += "~" + prop2 + " ";
				}
			}
			key = key.trim();
			symbolMapping.put(key, prop);
		}
		LOGGER.fine("Symbol mapping: " + symbolMapping);

		// Copy the states, initial state and acceptance into a classical automaton
		FSA ltlAuto = new FSA(AlphabetType.CLASSICAL, Position.OnTransition);
		// The translator's acceptance must be a BuchiAcc, or this cast fails.
		BuchiAcc accTemp = (BuchiAcc) ltlAutoTemp.getAcc();
		BuchiAcc acc = new BuchiAcc();
		ltlAuto.setAcc(acc);
		HashMap<State, State> stateMapping = new HashMap<State, State>();

		for(State s : ltlAutoTemp.getStates()) {
			State state = ltlAuto.createState();
			stateMapping.put(s, state);

			// The initial state is matched by identity, not equality.
			if(ltlAutoTemp.getInitialState() == s) {
				ltlAuto.setInitialState(state);
			}
			if(accTemp.contains(s)) {
				acc.add(state);
			}
		}
		// Create the transitions with only one symbol per edge
		for(Transition t : ltlAutoTemp.getTransitions()) {
			// Edges whose label is not exactly one single-positive minterm are dropped.
			if(symbolMapping.containsKey(t.getLabel())) {
				String newLabel = symbolMapping.get(t.getLabel());
				ltlAuto.createTransition(stateMapping.get(t.getFromState()), stateMapping.get(t.getToState()), newLabel);
			}
		}

		// Make all propositions known to the automaton
		ltlAuto.expandAlphabet(propositions.toArray(new Proposition[propositions.size()]));
		return ltlAuto;

	}

	/**
	 * For [p, q] this returns " G ((p/\~q) \/ (~p/\q))". An empty list gives " G ()".
	 */
	private static String appendix(List<Proposition> propositions) {
		String appendix = " G (";
		// Build the following string:
		// G ((propA /\ notPropB /\ ...) \/ (notPropA /\ propB /\ ..) \/ ...)
		// Disjunction, conjunction of possibly negated of all allowed propositions
		int counter1 = 1;
		for(Proposition p : propositions) {
			String clause = "(";
			int counter2 = 1;
			for(Proposition p2 : propositions) {
				if(p.equals(p2)) {
					clause += p2.getName();
				} else {
					clause += "~" + p2.getName();
				}
				if(counter2 < propositions.size()) {
					clause += "/\\";
					counter2++;
				} else {
					clause += ")";
					counter2 = 1;
				}
			}
			appendix += clause;
			if(counter1 < propositions.size()) {
				appendix += " \\/ ";
				counter1++;
			} else {
				counter1 = 1;
			}
		}

		appendix += ")";
		return appendix;
	}

	private static final Logger LOGGER = Logger.getLogger("global");
}
