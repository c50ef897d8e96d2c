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
 * Translates a Büchi automaton into a Promela never claim.
 */
public class Promela {
	
	private final static String INDENT = "    ";
	
	private FSA aut = null;
	
	/**
	 * Create a promela converter.
	 * @param aut a Buchi automaton to be converted.
	 */
	public Promela(FSA aut) {
		// Rejects anything other than a Büchi automaton at construction, so the acceptance lookups
		// below apply.
		if (!OmegaUtil.isNBW(aut)) {
			throw new IllegalArgumentException(Message.onlyForFSA(BuchiAcc.class));
		}		
		this.aut = aut;
	}
	
	/**
	 * The order matters. The head opens "never {", the initial label and "if". The initial part
	 * adds its guarded commands and the "fi;". The body adds the other labels, and the tail closes
	 * the brace.
	 */
	public String getPromelaCode() {
		String ret = "";
		ret += makeHeadString();
		ret += makeInitialString();
		ret += makeBodyString();
		ret += makeTailString();
		return ret;
	}
		  
	/**
	 * Create a '}' string.
	 * @return '}' string.
	 */
	private static String makeTailString() {
		return "}";
	}
	
	 
	/**
	 * Get a state's name used in conversions.
	 * <p>
	 * When a state's name is not assigned, 
	 * this method returns a state's identity name.
	 *
	 * @param s a state whose name in conversions is returned.
	 * @return a state's name used in conversions.
	 */
	private String getName(State s) {
		// Named states become "<identity name>_<name>". Unnamed states use the identity name
		// alone.
		if (s.getName() == null) {
			return s.getIdentityName();
		}
		
		return s.getIdentityName() + "_" + s.getName();
	}

	 
	/**
	 * Create the transitions of the initial state.
	 *
	 * @return initial state's definition string.
	 * @see #makeHeadString() makeHeadString
	 */
	private String makeInitialString() {
		// Only the state returned by getInitialState gets this block. With no initial state
		// nothing is written, which matches makeHeadString.
		String initialString = "";
		if (this.aut.getInitialState() != null) { 			
			Transition[] transitions = this.aut.getTransitionsFromState(this.aut.getInitialState());
			if (transitions.length != 0) {
				for (int i = 0; i < transitions.length; i++) {
					initialString += INDENT + ":: ";
					initialString += convTransitionLabel(transitions[i]);
					initialString += " -> goto ";	
					// Goto targets follow the same scheme as the label definitions. Initial states
					// take the "_init" suffix even when accepting, accepting states take the
					// "accept_" prefix, and all others use the bare name.
					if (this.isInitialState(transitions[i].getToState())) {
						initialString += this.getName(transitions[i].getToState()) + "_init"; 
					} else if (this.isFinalState(transitions[i].getToState())) {
						initialString += "accept_" + this.getName(transitions[i].getToState()); 					
					} else {
						initialString += this.getName(transitions[i].getToState());
					}
					initialString += "\n";									
				}
			} else {
				// A state with no outgoing transitions gets a guard that never holds, so the if
				// block is not empty but blocks.
				initialString += INDENT + ":: (0) -> skip" + "\n";
			}
			initialString += INDENT + "fi;" + "\n";
		}
		return initialString;
	}
	
	/**
	 * Set a bodyString.
	 *
	 * @return automaton's body definition string.
	 * @see #makeHeadString() makeHeadString
	 */
	private String makeBodyString() {
		String bodyString = new String();		
		State [] states = this.aut.getStates();
		
		for (int i = 0; i < states.length; i++) {
			State state = states[i];

			/** Initial and accepting states are processed elsewhere. */
			if (isInitialState(state) || isFinalState(state)) {
				continue;
			} else {
				// This loop covers only states that are neither initial nor accepting.
				bodyString += this.getName(state) + ":" + "\n";
					
				Transition [] transitions = this.aut.getTransitionsFromState(state);
				
				bodyString += INDENT + "if" + "\n";
				if (transitions.length != 0) {
					for (int j = 0; j < transitions.length; j++) { 
						bodyString += INDENT;
						bodyString += ":: ";
						bodyString += convTransitionLabel((FSATransition) transitions[j]);
						bodyString += " -> goto ";
						if (isInitialState(transitions[j].getToState())) { 
							bodyString += this.getName(transitions[j].getToState()) + "_init";
						} else if (isFinalState(transitions[j].getToState())) {
							bodyString += "accept_" + this.getName(transitions[j].getToState());
						} else {
							bodyString += this.getName(transitions[j].getToState());						
						}					
						bodyString += "\n";
					}
				} else {
					bodyString += INDENT + ":: (0) -> skip" + "\n";
				}
				bodyString += INDENT + "fi;" + "\n";
			}
		}
		
		/** The accepting states that are not initial */
		for (int i = 0; i < states.length; i++) {
			State state = states[i];

			if (isFinalState(state) && (!isInitialState(state))) {
				/** This label name is added 'accept_' prefix */
				bodyString += "accept_" + this.getName(state) + ":" + "\n";				
				Transition [] transitions = this.aut.getTransitionsFromState(state);
				bodyString += INDENT + "if" + "\n";				
				if (transitions.length != 0) {
					for (int j = 0; j < transitions.length; j++) { 
						bodyString += INDENT;
						bodyString += ":: ";
						bodyString += convTransitionLabel((FSATransition) transitions[j]);
						bodyString += " -> goto ";
						if (isInitialState(transitions[j].getToState())) { 
							bodyString += this.getName(transitions[j].getToState()) + "_init";
						} else if (isFinalState(transitions[j].getToState())) {
							bodyString += "accept_" + this.getName(transitions[j].getToState());
						} else {
							bodyString += this.getName(transitions[j].getToState());						
						}					
						bodyString += "\n";
					}
				} else {
					bodyString += INDENT + ":: (0) -> skip" + "\n";
				}
				bodyString += INDENT + "fi;" + "\n";					
			}
			
		}

		return bodyString;

	}
	
	/**
	 * Turns a space-separated label into a conjunction, e.g. "p ~q" becomes "(p) && !(q)". True
	 * and false map to (1) and (0), and are swapped when negated. An empty label yields an empty
	 * string.
	 */
	private String convTransitionLabel(Transition t) {
		String label = "";
		
		boolean first = true;
		
		StringTokenizer st = new StringTokenizer(t.getLabel(), " ");
		while (st.hasMoreTokens()) {					
			String symbol = st.nextToken();

			if (!first) {
				label += " && ";
			}
			
			if (symbol.equalsIgnoreCase(LTL.TRUE.toString())) {
				label += "(1)";
			} else if (symbol.equalsIgnoreCase(LTL.FALSE.toString())) {
				label += "(0)";
			} else if (symbol.startsWith("~")) {
				symbol = symbol.replace('~', ' ');
				symbol = symbol.trim();
				if (symbol.equalsIgnoreCase(LTL.TRUE.toString())) {
					label += "(0)";
				} else if (symbol.equalsIgnoreCase(LTL.FALSE.toString())) {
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
	 * Set a head string.
	 *
	 * @return definition string.
	 */
	private String makeHeadString() {
		String head = new String();
		
		head += "never {" + "\n";
		/** An initial state that is an accepting state also gets the label 'accept_init' */ 
		if (this.aut.getInitialState() != null) {
			// An accepting initial state gets both "accept_init" and its "_init" label on the same
			// location.
			if (!isFinalState(this.aut.getInitialState())) {
				head += this.getName(this.aut.getInitialState()) + "_init" + ":"	+ "\n";
			} else {
				head += "accept_init:" + "\n";
				head += this.getName(this.aut.getInitialState()) + "_init" + ":"	+ "\n";				
			}
			// The "if" opened here is closed by makeInitialString.
			head += INDENT + "if" + "\n";
		}

		return head;
	}
	
	/**
	 * Returns {@code true} if the specified state is an initial state,
	 * {@code false} otherwise.
	 *
	 * @param state a state.
	 * @return {@code true} if the specified state is an initial state,
	 * 	{@code false} otherwise.
	 */
	private boolean isInitialState(State state) {
		// A null state is reported as not initial.
		if (state != null && this.aut.containsInitialState(state)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Returns {@code true} if the specified state is a final state,
	 * {@code false} otherwise.
	 *
	 * @param state a state.
	 * @return {@code true} if the specified state is a final state,
	 * 	{@code false} otherwise.
	 */
	private boolean isFinalState(State state) {
		return this.aut.getAcc().contains(state);
	}

	
}
