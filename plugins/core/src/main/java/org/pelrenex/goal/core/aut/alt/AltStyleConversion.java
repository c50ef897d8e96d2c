package org.pelrenex.goal.core.aut.alt;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.Transition;

/**
 * Turns a DNF alternating automaton into an equivalent CNF one and back. For every state and
 * symbol, the alternatives (a disjunction of conjunctions, or the other way round) are multiplied
 * out into the dual form, and sets that contain another set are dropped, which keeps the meaning.
 */
public class AltStyleConversion extends AbstractAlgorithm {

	public AltStyleConversion() {
		super("Alternation Style Conversion");
	}

	/**
	 * The dual normal form of sets: one set for each way of picking one element of every set,
	 * minimal sets only. No set gives the one empty set; an empty set among them gives none.
	 */
	static Set<StateSet> dual(Set<StateSet> sets) {
		Set<StateSet> res = new HashSet<StateSet>();
		res.add(new StateSet());
		for (StateSet set : sets) {
			Set<StateSet> next = new HashSet<StateSet>();
			for (StateSet r : res) {
				for (State s : set) {
					StateSet u = new StateSet(r);
					u.add(s);
					next.add(u);
				}
			}
			res = next;
		}
		Set<StateSet> min = new HashSet<StateSet>();
		for (StateSet r : res) {
			boolean minimal = true;
			for (StateSet o : res) {
				if (o.size() < r.size() && r.containsAll(o)) {
					minimal = false;
					break;
				}
			}
			if (minimal) {
				min.add(r);
			}
		}
		return min;
	}

	public AltAutomaton convert(AltAutomaton aut) {
		return convert(aut, new HashMap<State, State>());
	}

	/**
	 * Converts aut and puts each of its states, mapped to its state in the result, into map.
	 */
	public AltAutomaton convert(AltAutomaton aut, Map<State, State> map) {
		AltStyle style = aut.getAltStyle() == AltStyle.DNF ? AltStyle.CNF : AltStyle.DNF;
		appendStageMessage("Converting the alternation style to " + style + ".\n");
		AltAutomaton res = new AltAutomaton(aut.getAlphabetType(), aut.getLabelPosition(), style);
		res.expandAlphabet(aut.getAtomicPropositions());
		for (AltState s : aut.getAltStates()) {
			AltState t = res.createState(s.getPosition());
			t.copyInfo(s);
			map.put(s, t);
		}
		for (State s : aut.getInitialStates()) {
			res.addInitialState(map.get(s));
		}
		res.setAcc(aut.getAcc().clone(map, new HashMap<Transition, Transition>()));
		for (AltState s : aut.getAltStates()) {
			for (String symbol : aut.getAlphabet()) {
				for (StateSet set : dual(aut.getAltSuccessors(s, symbol))) {
					Set<AltState> tos = new HashSet<AltState>();
					for (State q : set) {
						tos.add((AltState) map.get(q));
					}
					if (tos.isEmpty()) {
						// an empty set: a connector with no successor
						res.createTransition(map.get(s), res.createConnector(), symbol);
					} else {
						res.createTransition((AltState) map.get(s), tos, symbol);
					}
				}
			}
		}
		return res;
	}
}
