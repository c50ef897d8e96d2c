/*
 * Builds a CNF-style alternating automaton from an NCW. Each NCW state gets a fresh state, with
 * the same initial states and labelled transitions. Symbols a state cannot read go to a sink that
 * loops on every symbol. Unreachable states are dropped at the end, and a non-NCW throws
 * UnsupportedException.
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

/**
 * Complements by dualisation. The transitions are kept and read universally, and the co-Büchi
 * states become the Büchi set: every run has to visit them infinitely often.
 */
public class NCW2ComplementUBW extends AbstractAlgorithm implements Conversion<FSA, AltAutomaton> {

	public NCW2ComplementUBW() {

	}

	public AltAutomaton convert(FSA ncw) throws UnsupportedException {
		if (!OmegaUtil.isNCW(ncw)) {
			throw new UnsupportedException(Message.onlyForFSA(CoBuchiAcc.class));
		}
		// expandAlphabet below alters the automaton it is called on, so it runs on the clone.
		ncw = ncw.clone();

		// With no atomic propositions an "aux" one is added here, and contractAlphabet removes it
		// again before returning.
		boolean expand = ncw.getAtomicPropositions().length == 0;
		if (expand) {
			ncw.expandAlphabet("aux");
		}

		Map<State, AltState> smap = new HashMap<State, AltState>();
		List<String> alphabet = Arrays.asList(ncw.getAlphabet());
		AltAutomaton ubw = new AltAutomaton(ncw.getAlphabetType(), ncw.getLabelPosition(), AltStyle.CNF);
		ubw.expandAlphabet(ncw.getAtomicPropositions());
		BuchiAcc bacc = new BuchiAcc();
		ubw.setAcc(bacc);

		for (State cs : ncw.getStates()) {
			AltState bs = ubw.createState();
			smap.put(cs, bs);

			if (ncw.containsInitialState(cs)) {
				ubw.addInitialState(bs);
			}
		}

		/*
		 * The sink state for the symbols without outgoing transitions. The NCW has no run there,
		 * so the sink is a Büchi state and accepts.
		 */
		State sink = ubw.createState();
		bacc.add(sink);

		for (State fs : ncw.getStates()) {
			// Starts as the whole alphabet and loses each label read from fs. With alphabet {a, b}
			// and only an a-transition, b is left and goes to the sink.
			Set<String> symbols = new HashSet<String>(alphabet);
			for (Transition ct : ncw.getTransitionsFromState(fs)) {
				State ts = ct.getToState();
				String symbol = ct.getLabel();
				symbols.remove(symbol);

				ubw.createTransition((State) smap.get(fs), smap.get(ts), symbol);
			}
			for (String symbol : symbols) {
				ubw.createTransition((State) smap.get(fs), sink, symbol);
			}
		}
		// The sink never leaves itself, so a run that enters it visits a Büchi state forever.
		for (String symbol : alphabet) {
			ubw.createTransition(sink, sink, symbol);
		}

		// The cast relies on the isNCW check above.
		CoBuchiAcc cacc = (CoBuchiAcc) ncw.getAcc();
		for (State cs : cacc.get()) {
			bacc.add(smap.get(cs));
		}

		if (expand) {
			ubw.contractAlphabet("aux");
		}

		// This can drop the sink when every state reads every symbol.
		StateReducer.removeUnreachable(ubw);

		return ubw;
	}

}
