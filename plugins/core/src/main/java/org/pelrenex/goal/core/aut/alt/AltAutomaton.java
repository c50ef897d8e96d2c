/*
 * Models an alternating automaton whose graph holds two kinds of node: AltState for real states
 * and AltConnector for nodes that bundle several targets. A transition from a state to a connector
 * stands for moving to all of the connector's successors at once, and those successors hang off
 * the connector by empty-labelled edges. createTransition with a set of targets builds or reuses
 * such connectors, and getAltSuccessors reads them back as sets of states. The style is kept as a
 * text property, and addState and addTransition admit only the alternating types, which the
 * narrowing getters at the end rely on when they cast.
 */
package org.pelrenex.goal.core.aut.alt;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.util.HashSet;

public class AltAutomaton extends AbstractAltAutomaton {

	private static final long serialVersionUID = 3080642520393600947L;
	
	/**
	 * Property key under which setAltStyle stores the style's text and getAltStyle reads it back.
	 */
	public static final String AlternatingStyle = "AlternatingStyle";

	public AltAutomaton(AlphabetType atype, Position lpos, AltStyle style) {
		super(atype, lpos);
		this.setAltStyle(style);
	}
	
	public void setAltStyle(AltStyle style) {
		this.setProperty(AlternatingStyle, style.toString());
	}
	
	public AltStyle getAltStyle() {
		// valueOf needs the stored text to be an AltStyle constant name, so the round trip relies
		// on setAltStyle having stored style.toString(); any other text makes valueOf throw
		// IllegalArgumentException.
		return AltStyle.valueOf(this.getProperty(AlternatingStyle));
	}
	
	@Override
	public boolean addState(State s) {
		// Connectors count as states too; any other State subtype is rejected before it reaches
		// the base class.
		if(!(s instanceof AltState) && !(s instanceof AltConnector)) {
			throw new IllegalArgumentException("The state is not a valid state for an "
					+ "alternating automaton. It should be of type AltState or AltConnector.");
		}
		return super.addState(s);
	}
	
	@Override
	public AltState newState(int id) {
	    return new AltState(id);
    }

	@Override
	public AltState createState() {
		// Narrows the base result; a ClassCastException follows if the base ever produced
		// something other than an AltState.
		return (AltState)super.createState();
	}
	
	@Override
	public AltState createState(Point p) {
		return (AltState)super.createState(p);
	}

	public AltConnector createConnector(Point p) {
		// The pre-increment takes the next value of the id counter gsid as the connector's id.
		AltConnector s = new AltConnector(++gsid);

		// A null point leaves the position untouched here.
		if (p != null) {
			s.setPosition(p);
		}
		// Adding through addState registers the connector, whose type passes the check there.
		this.addState(s);

		return s;
	}
	
	public AltConnector createConnector() {
		return this.createConnector(null);
	}
	
	public AltState[] getAltStates() {
		// Filters the base's states by runtime type and keeps their order; getAltConnectors below
		// does the same for connectors.
		State[] states = super.getStates();
		List<AltState> altstates = new ArrayList<AltState>();
		for(State s : states) {
			if(s instanceof AltState) {
				altstates.add((AltState)s);
			}
		}
		return altstates.toArray(new AltState[0]);
	}
	
	public AltConnector[] getAltConnectors() {
		State[] states = super.getStates();
		List<AltConnector> conns = new ArrayList<AltConnector>();
		for(State s : states) {
			if(s instanceof AltConnector) {
				conns.add((AltConnector)s);
			}
		}
		return conns.toArray(new AltConnector[0]);
	}
	
    @Override
    public boolean addTransition(Transition t) {
	    // Only AltTransition objects reach the base, which the casting getters below depend on.
	    if(t instanceof AltTransition) {
	    	return super.addTransition(t);
	    }
	    throw new IllegalArgumentException("The transition is not an alternating transition.: "+ t);
    }

	@Override
	public AltTransition newTransition(int id, State from, State to) {
	    return new AltTransition(id, from, to);
    }

	@Override
	public AltTransition createTransition(State from, State to, String label) {
		return super.createTransition(from, to, label);
	}
	
	public AltTransition createTransition(AltState from, Set<AltState> tos, String symbol) {
		AltTransition t = null;
		// Zero targets match neither branch, so t stays null and nothing is created.
		int to_size = tos.size();
		if(to_size == 1) {
			AltState to = tos.toArray(new AltState[0])[0];
			t = this.createTransition(from, to, symbol);
		}
		else if(to_size > 1) {
			// reuse a connector whose successors are exactly the given states
			AltConnector conn = null;
			for(AltConnector c : this.getAltConnectors()) {
				StateSet c_tos = this.getSuccessors(c);
				// Equality is checked both ways with containsAll, so targets {p, r} match a
				// connector leading to {p, r} but not one leading to {p, r, s}.
				if(c_tos.containsAll(tos) && tos.containsAll(c_tos)) {
					conn = c;
					break;
				}
			}
			if(conn != null) {
				t = this.createTransition(from, conn, symbol);
				return t;
			}
			// With no match, a new connector gets the labelled edge from the source plus one edge
			// to each target, so a later call with the same targets finds and reuses it.
			conn = this.createConnector();
			t = this.createTransition(from, conn, symbol);
			for(State to : tos) {
				// Edges out of a connector always carry the empty label of the alphabet type ("" is
				// no classical symbol).
				this.createTransition(conn, to, getAlphabetType().getEmptyLabel());
			}
		}
		return t;
	}
	
	@Override
	public void setCompleteTransitions(boolean b) {
    	// Only automata with labels on transitions are completed or simplified; otherwise the flag
    	// is left unchanged as well.
    	if (this.getLabelPosition() != Position.OnTransition) {
    		return;
    	}
		complete_transition = b;
		AltState[] alt_states = getAltStates();
		// Sources are only AltStates while targets include connectors, so edges leaving a
		// connector are never completed or simplified here.
		State[] states = getStates();
		
		if (b) {
			/*
			 * Complete the automaton with transitions.
			 */
			for (AltState f : alt_states) {
				for (State t : states) {
					completeTransitions(f, t);
				}
			}
		} 
		else {
			/*
			 * Simplify/merge transitions.
			 */
			for (AltState f : alt_states) {
				for (State t : states) {
					simplifyTransitions(f, t);
				}
			}
		}
	}
	
	@Override
	public AltAutomaton clone() {
		// newInstance always starts at DNF, so the style is copied over from this automaton
		// explicitly.
		AltAutomaton aut = (AltAutomaton)super.clone();
		aut.setAltStyle(this.getAltStyle());
		return aut;
	}

	@Override
	protected Automaton newInstance() {
		return new AltAutomaton(getAlphabetType(), getLabelPosition(), AltStyle.DNF);
	}
	
	/**
	 * Each alternative of one state is a set: a plain successor on the symbol gives a singleton, a
	 * connector gives all its successors. Example: q goes on a to s and to connector c1, which
	 * leads to p and r, so getAltSuccessors(q, a) is {{s}, {p, r}}.
	 */
	public Set<StateSet> getAltSuccessors(State state, String symbol) {
		Set<StateSet> sets = new HashSet<StateSet>();
		// The unlabeled edges out of a connector are taken on every symbol.
		StateSet succs = state instanceof AltConnector ? super.getSuccessors(state) : super.getSuccessors(state, symbol);
		for(State s : succs) {
			StateSet set = new StateSet();
			if(s instanceof AltConnector) {
				for(State succ : super.getSuccessors(s)) {
					// The cast requires every successor of a connector to be an AltState.
					set.add((AltState)succ);
				}
			}
			else {
				set.add((AltState)s);
			}
			sets.add(set);
		}
		return sets;
	}
	
	/**
	 * The successors of a set of states read in DNF: one set for each way of picking one
	 * alternative of every state, joined. An empty set of states gives the one empty set.
	 */
	public Set<StateSet> getAltSuccessors(StateSet states, String symbol) {
		Set<StateSet> sets = new HashSet<StateSet>();
		// Starting from the single empty set lets the first state's alternatives be joined onto
		// nothing.
		sets.add(new StateSet());
		for(State s : states) {
			Set<StateSet> next = new HashSet<StateSet>();
			for(StateSet a : sets) {
				// Trace: for {q1, q2}, with q1 giving {{a}, {b}} and q2 giving {{c}}, the loop
				// yields {{a, c}, {b, c}}; a state with no alternatives leaves next empty, so the
				// whole result becomes the empty set.
				for(StateSet b : getAltSuccessors(s, symbol)) {
					StateSet u = new StateSet(a);
					u.addAll(b);
					next.add(u);
				}
			}
			sets = next;
		}
		return sets;
	}
	
	// ------------------------------------------------------ 
	// Overridden methods...

	@Override
	public AltState getInitialState() {
		// This and the getters below only narrow the base results to the alternating types.
		return (AltState)super.getInitialState();
	}

	@Override
	public AltTransition getTransitionByID(int id) throws NoSuchElementException {
		return (AltTransition)super.getTransitionByID(id);
	}

	@Override
	public AltTransition getTransitionFromStateToState(State from, State to, String label) {
		return (AltTransition)super.getTransitionFromStateToState(from, to, label);
	}

	@Override
	public AltTransition[] getTransitions() {
		return this.cast(super.getTransitions());
	}

	@Override
	public AltTransition[] getTransitionsFromState(State s) {
		return this.cast(super.getTransitionsFromState(s));
	}

	@Override
	public AltTransition[] getTransitionsFromStateToState(State from, State to) {
		return this.cast(super.getTransitionsFromStateToState(from, to));
	}

	@Override
	public AltTransition[] getTransitionsToState(State s) {
		return this.cast(super.getTransitionsToState(s));
	}
	
	private AltTransition[] cast(Transition[] trans) {
		// Copies element by element into a fresh AltTransition array, so the result has the narrow
		// array type whatever array the base returns; an element of another type throws
		// ClassCastException.
		AltTransition[] atrans = new AltTransition[trans.length];
		for(int i = 0; i < trans.length; ++i) {
			atrans[i] = (AltTransition)trans[i];
		}
		return atrans;
	}
	
	
}
