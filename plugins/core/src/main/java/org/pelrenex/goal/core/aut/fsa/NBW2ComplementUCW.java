/*
 * Complements a nondeterministic Büchi automaton by building a universal co-Büchi automaton in CNF
 * style with the same states and transitions. Each Büchi accepting state becomes a co-Büchi state,
 * and each symbol a state has no transition for leads to a sink state that loops on every symbol.
 * After the construction, states that cannot be reached are removed.
 */
package org.pelrenex.goal.core.aut.fsa;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.Conversion;
import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.CoBuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.alt.AltAutomaton;
import org.pelrenex.goal.core.aut.alt.AltState;
import org.pelrenex.goal.core.aut.alt.AltStyle;
import org.pelrenex.goal.core.aut.opt.StateReducer;

public class NBW2ComplementUCW extends AbstractAlgorithm implements Conversion<FSA, AltAutomaton> {

	public NBW2ComplementUCW() {

	}

	public NBW2ComplementUCW(Properties options) {
		super(options);
	}

	public AltAutomaton convert(FSA nbw) throws UnsupportedException {
		if (!OmegaUtil.isNBW(nbw)) {
			throw new UnsupportedException(Message.onlyForFSA(BuchiAcc.class));
		}
		nbw = nbw.clone();

		// When the automaton has no atomic propositions, a temporary proposition named aux is
		// added before the alphabet is read, and it is contracted from the result before
		// returning.
		boolean expand = nbw.getAtomicPropositions().length == 0;
		if (expand) {
			nbw.expandAlphabet("aux");
		}

		Map<State, AltState> smap = new HashMap<State, AltState>();
		List<String> alphabet = Arrays.asList(nbw.getAlphabet());
		AltAutomaton ucw = new AltAutomaton(nbw.getAlphabetType(), nbw.getLabelPosition(), AltStyle.CNF);
		ucw.expandAlphabet(nbw.getAtomicPropositions());
		CoBuchiAcc cacc = new CoBuchiAcc();
		ucw.setAcc(cacc);

		for (State cs : nbw.getStates()) {
			AltState bs = ucw.createState();
			smap.put(cs, bs);

			if (nbw.containsInitialState(cs)) {
				ucw.addInitialState(bs);
			}
		}

		/*
		 * The sink state for the symbols without outgoing transitions.
		 */
		State sink = ucw.createState();

		for (State fs : nbw.getStates()) {
			Set<String> symbols = new HashSet<String>(alphabet);
			for (Transition ct : nbw.getTransitionsFromState(fs)) {
				State ts = ct.getToState();
				String symbol = ct.getLabel();
				symbols.remove(symbol);

				ucw.createTransition((State) smap.get(fs), smap.get(ts), symbol);
			}
			// The symbols left in the set are the alphabet symbols that no transition label from
			// this state removed. Such a branch goes to the sink and stays there forever without
			// touching a co-Büchi state.
			for (String symbol : symbols) {
				ucw.createTransition((State) smap.get(fs), sink, symbol);
			}
		}
		for (String symbol : alphabet) {
			ucw.createTransition(sink, sink, symbol);
		}

		BuchiAcc bacc = (BuchiAcc) nbw.getAcc();
		// The co-Büchi set is the image of the Büchi set, and the sink is never added to it.
		for (State cs : bacc.get()) {
			cacc.add(smap.get(cs));
		}

		if (expand) {
			ucw.contractAlphabet("aux");
		}

		// If every reachable state has a transition on every symbol, nothing can move into the
		// sink, so this step removes it.
		StateReducer.removeUnreachable(ucw);

		return ucw;
	}

}
