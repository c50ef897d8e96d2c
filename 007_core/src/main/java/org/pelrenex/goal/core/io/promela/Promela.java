/*
 * Renders a Büchi automaton as a Promela never claim made of one labelled if...fi block per state.
 * getPromelaCode joins four pieces in a fixed order. The header opens the claim, the initial
 * state's label and its "if". makeInitialString fills in that state's options and closes it with
 * "fi;". makeBodyString adds the other non-accepting states and then the other accepting ones, and
 * the tail closes the claim. Every jump target uses the same naming: an initial state gets an
 * "_init" suffix, any other accepting state an "accept_" prefix, and every other state its plain
 * getName label.
 */
package org.pelrenex.goal.core.io.promela;

import java.util.StringTokenizer;

import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.FSATransition;
import org.pelrenex.goal.core.logic.ltl.LTL;

/**
 * translate fsa into Promela never claim
 * 
 */
public class Promela {

	/** Indentation of four spaces */
	private static final String INDENT = "    ";

	private FSA aut = null;

	/**
	 * Rejects any automaton that OmegaUtil does not classify as an NBW, so every later method
	 * works on a Büchi automaton.
	 */
	public Promela(FSA aut) {
		if (!OmegaUtil.isNBW(aut)) {
			throw new IllegalArgumentException(
					Message.onlyForFSA(BuchiAcc.class));
		}
		this.aut = aut;
	}

	/**
	 * The order matters: the header leaves an "if" open under the initial label, and
	 * makeInitialString must fill and close it before the other state blocks begin.
	 */
	public String getPromelaCode() {
		String ret = "";
		ret = ret + makeHeadString();
		ret = ret + makeInitialString();
		ret = ret + makeBodyString();
		ret = ret + makeTailString();
		return ret;
	}

	private static String makeTailString() {
		String str = "}";
		return str;
	}

	/**
	 * Uses the identity name and appends the user-visible name only when it is non-blank. For
	 * example, identity s1 with name q gives s1_q, and a blank name gives just s1.
	 */
	private String getName(State s) {
		if (s.getName() == null || s.getName().trim().isEmpty()) {
			return s.getIdentityName();
		}
		return s.getIdentityName() + "_" + s.getName();
	}
	
	private String makeInitialString() {
		String initialString = "";
		if (aut.getInitialState() != null) {

			Transition[] transitions = aut.getTransitionsFromState(aut
					.getInitialState());
			if (transitions.length != 0) {
				for (int i = 0; i < transitions.length; i++) {
					initialString = initialString + INDENT;
					initialString = initialString + ":: ";
					initialString = initialString
							+ convTransitionLabel(transitions[i]);
					initialString = initialString + " -> goto ";
					// Initial is tested before accepting, so a target that is both still jumps to
					// its _init label, which is the label the header writes for it.
					if (isInitialState(transitions[i].getToState())) {
						initialString = initialString + getName(transitions[i].getToState()) + "_init";
					} else if (isFinalState(transitions[i].getToState())) {
						initialString = initialString + "accept_" + getName(transitions[i].getToState());
					} else {
						initialString = initialString + getName(transitions[i].getToState());
					}
					initialString = initialString + "\n";
				}
			} else {
				// A state without outgoing transitions gets an option that is never executable, so
				// the "if" is not empty and the claim blocks there.
				initialString = initialString + INDENT + ":: (0) -> skip\n";
			}
			initialString = initialString + INDENT + "fi;\n";
		}
		return initialString;
	}

	/**
	 * Makes two passes over the states, plain states first and then accepting ones under accept_
	 * labels. Initial states are left out of both passes because the header and makeInitialString
	 * already emit them.
	 */
	private String makeBodyString() {
		String bodyString = new String();

		State[] states = aut.getStates();

		for (int i = 0; i < states.length; i++) {
			State state = states[i];
			if (isInitialState(state) || isFinalState(state)) {
				continue;
			}
			bodyString = bodyString + getName(state) + ":\n";
			Transition[] transitions = aut.getTransitionsFromState(state);
			bodyString = bodyString + INDENT;
			bodyString = bodyString + "if\n";
			if (transitions.length != 0) {
				for (int j = 0; j < transitions.length; j++) {
					bodyString = bodyString + INDENT;
					bodyString = bodyString + ":: ";
					bodyString = bodyString
							+ convTransitionLabel((FSATransition) transitions[j]);
					bodyString = bodyString + " -> goto ";
					if (isInitialState(transitions[j].getToState())) {
						bodyString = bodyString
								+ getName(transitions[j].getToState())
								+ "_init";
					} else if (isFinalState(transitions[j].getToState())) {
						bodyString = bodyString + "accept_"
								+ getName(transitions[j].getToState());
					} else {
						bodyString = bodyString
								+ getName(transitions[j].getToState());
					}
					bodyString = bodyString + "\n";
				}
			} else {
				bodyString = bodyString + INDENT + ":: (0) -> skip\n";
			}
			bodyString = bodyString + INDENT + "fi;\n";
		}

		for (int i = 0; i < states.length; i++) {
			State state = states[i];
			// An accepting initial state is excluded here because the header labels it accept_init
			// instead.
			if (isFinalState(state) && !isInitialState(state)) {
				bodyString = bodyString + "accept_" + getName(state)+ ":\n";
				Transition[] transitions = aut.getTransitionsFromState(state);
				bodyString = bodyString + INDENT;
				bodyString = bodyString + "if\n";
				if (transitions.length != 0) {
					for (int j = 0; j < transitions.length; j++) {
						bodyString = bodyString + INDENT;
						bodyString = bodyString + ":: ";
						bodyString = bodyString + convTransitionLabel((FSATransition) transitions[j]);
						bodyString = bodyString + " -> goto ";
						if (isInitialState(transitions[j].getToState())) {
							bodyString = bodyString + getName(transitions[j].getToState()) + "_init";
						} else if (isFinalState(transitions[j].getToState())) {
							bodyString = bodyString + "accept_" + getName(transitions[j].getToState());
						} else {
							bodyString = bodyString + getName(transitions[j].getToState());
						}
						bodyString = bodyString + "\n";
					}
				} else {
					bodyString = bodyString + INDENT + ":: (0) -> skip\n";
				}
				bodyString = bodyString + INDENT + "fi;\n";
			}
		}
		return bodyString;
	}

	/**
	 * Convert a transition label, a space-separated conjunction of literals,
	 * into a Promela guard whose literals are connected by "&&".
	 */
	private String convTransitionLabel(Transition t) {
		String label = "";
		boolean first = true;
		// Splits on spaces only. For example, "p ~q" becomes "(p) && !(q)", the true and false
		// constants become (1) and (0), and a label with no tokens yields an empty string.
		StringTokenizer st = new StringTokenizer(t.getLabel(), " ");

		while (st.hasMoreTokens()) {
			String symbol = st.nextToken();
			if(!first){
				label += " && ";
			}
			if (symbol.equalsIgnoreCase(LTL.TRUE.toString())) {
				label += "(1)";
			} else if (symbol.equalsIgnoreCase(LTL.FALSE.toString())) {
				label += "(0)";
			} else if (symbol.startsWith("~")) {
				// Every '~' becomes a space and is trimmed away, so a negated constant flips: a
				// negated true constant gives (0).
				symbol = symbol.replace('~', ' ').trim();
				if (symbol.equalsIgnoreCase(LTL.TRUE.toString())) {
					label += "(0)";
				} else if(symbol.equalsIgnoreCase(LTL.FALSE.toString())){
					label += "(1)";
				} else {
					label += "!(" + symbol + ")";
				}
			} else {
				label += "(" + symbol + ")";
			}
			
			first = false;
		}
		return label;
	}

	/**
	 * Writes the claim opening, then the name, formula and description as Promela comments when
	 * they are present, then the initial label and an open "if".
	 */
	private String makeHeadString() {
		String head = new String();
		head = head + "never {\n";
		if (!aut.getName().isEmpty()) {
			head = head + "/* Name: " + aut.getName() + " */\n";
		}
		if (aut.getFormula() != null && !aut.getFormula().isEmpty()) {
			head = head + "/* Formula: " + aut.getFormula() + " */\n";
		}
		if (!aut.getDescription().isEmpty()) {
			head = head + "/* Description: " + aut.getDescription() + " */\n";
		}
		if (aut.getInitialState() != null) {
			// An accepting initial state gets two consecutive labels, accept_init and its _init
			// label, so it is marked accepting while jumps to its _init label still reach it.
			if (!isFinalState(aut.getInitialState())) {
				head = head + getName(aut.getInitialState()) + "_init" + ":\n";
			} else {
				head = head + "accept_init:\n";
				head = head + getName(aut.getInitialState()) + "_init" + ":\n";
			}
			head = head + INDENT;
			head = head + "if\n";
		}
		return head;
	}

	private boolean isInitialState(State state) {
		// Returns false for null; otherwise asks the automaton whether the state is among its
		// initial states.
		if (state != null && aut.containsInitialState(state)) {
			return true;
		} else {
			return false;
		}
	}

	private boolean isFinalState(State state) {
		return aut.getAcc().contains(state);
	}
}
