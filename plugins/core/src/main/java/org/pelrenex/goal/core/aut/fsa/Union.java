package org.pelrenex.goal.core.aut.fsa;

import java.util.HashMap;
import java.util.Map;

import org.pelrenex.goal.core.aut.AbstractNBWLikeAcc;
import org.pelrenex.goal.core.aut.AbstractNGBWLikeAcc;
import org.pelrenex.goal.core.aut.Acc;
import org.pelrenex.goal.core.aut.AutomatonType;
import org.pelrenex.goal.core.aut.MullerAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.Transition;

/**
 * The union of two automata as their disjoint sum: the states and transitions of both, each run
 * staying in the automaton it starts in, and one fresh initial state that moves as the initial
 * states of both do (accepting for finite words if one of them was). Two NFWs, or two automata
 * with the same state-set (e.g. Büchi) or Muller acceptance, keep their acceptance kind; other
 * omega automata are both converted to NBWs first.
 */
public class Union {

	/**
	 * Neither input is changed. Both must have the same alphabet type and label position, and be
	 * both on finite or both on infinite words; otherwise an IllegalArgumentException is thrown.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static FSA union(FSA aut1, FSA aut2) throws IllegalArgumentException {
		if (aut1.getAlphabetType() != aut2.getAlphabetType()) {
			throw new IllegalArgumentException("The alphabet type is required to be the same.");
		}
		if (aut1.getLabelPosition() != aut2.getLabelPosition()) {
			throw new IllegalArgumentException("The label position is required to be the same.");
		}
		boolean nfw = OmegaUtil.isNFW(aut1);
		if (nfw != OmegaUtil.isNFW(aut2)) {
			throw new IllegalArgumentException(
					"The union of an automaton on finite words and one on infinite words is not supported.");
		}

		Acc<?> acc1 = aut1.getAcc();
		Acc<?> acc2 = aut2.getAcc();
		boolean same = acc1 != null && acc2 != null && acc1.getClass().equals(acc2.getClass())
				&& (acc1 instanceof AbstractNBWLikeAcc || acc1 instanceof MullerAcc);
		if (nfw || same) {
			aut1 = aut1.clone();
			aut2 = aut2.clone();
		} else {
			aut1 = (FSA) AutomatonType.NBW.convert(aut1);
			aut2 = (FSA) AutomatonType.NBW.convert(aut2);
			if (aut1 == null || aut2 == null) {
				throw new IllegalArgumentException("The union of these automata is not supported.");
			}
		}
		OmegaUtil.equalizeAlphabet(aut1, aut2);

		FSA ret = new FSA(aut1.getAlphabetType(), aut1.getLabelPosition());
		ret.expandAlphabet(aut1.getAtomicPropositions());

		Map<State, State> smap1 = new HashMap<State, State>();
		Map<Transition, Transition> tmap1 = new HashMap<Transition, Transition>();
		Map<State, State> smap2 = new HashMap<State, State>();
		Map<Transition, Transition> tmap2 = new HashMap<Transition, Transition>();
		copy(aut1, ret, smap1, tmap1);
		copy(aut2, ret, smap2, tmap2);

		Acc acc = aut1.getAcc().clone(smap1, tmap1);
		Acc other = aut2.getAcc().clone(smap2, tmap2);
		if (acc instanceof AbstractNGBWLikeAcc) {
			// Muller sets of the two automata never meet, so each keeps its meaning.
			for (Object set : ((AbstractNGBWLikeAcc) other).get()) {
				((AbstractNGBWLikeAcc) acc).add((StateSet) set);
			}
		} else {
			for (State s : smap2.values()) {
				if (other.contains(s)) {
					((AbstractNBWLikeAcc) acc).add(s);
				}
			}
		}
		ret.setAcc(acc);
		OmegaUtil.mergeInitialStates(ret);
		return ret;
	}

	private static void copy(FSA aut, FSA ret, Map<State, State> smap, Map<Transition, Transition> tmap) {
		for (State s : aut.getStates()) {
			State ns = ret.createState();
			ns.copyInfo(s);
			smap.put(s, ns);
			if (aut.containsInitialState(s)) {
				ret.addInitialState(ns);
			}
		}
		for (Transition t : aut.getTransitions()) {
			tmap.put(t, ret.createTransition(smap.get(t.getFromState()), smap.get(t.getToState()), t.getLabel()));
		}
	}
}
