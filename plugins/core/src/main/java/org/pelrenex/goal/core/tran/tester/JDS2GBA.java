package org.pelrenex.goal.core.tran.tester;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.GeneralizedBuchiAcc;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.logic.ltl.LTLAtomic;
import org.pelrenex.goal.core.logic.ltl.LTLNegation;

/**
 * Turns a just discrete system into a generalized Büchi automaton labeled on states: one state
 * per system state, labeled with its literals over the propositions (auxiliary variables are
 * hidden), the initial states and transitions of the system, and one acceptance set per justice
 * requirement.
 */
public class JDS2GBA {

	private FSA gba;

	public JDS2GBA(FDS jds) {
		gba = new FSA(AlphabetType.PROPOSITIONAL, Position.OnState);
		for (LTL p : jds.getSystemVariable().getPropSet()) {
			gba.expandAlphabet(((LTLAtomic) p).getProposition().getName());
		}
		gba.setAcc(new GeneralizedBuchiAcc());
		Map<FDSState, State> smap = new HashMap<FDSState, State>();
		for (FDSState s : jds.getStates()) {
			State state = gba.createState();
			state.setLabel(gba.getAlphabetType().formatLabel(literals(s.getLabel()).toArray()));
			state.setDescription(s.getLabel().toString());
			smap.put(s, state);
		}
		for (FDSState s : jds.getInitialStates()) {
			gba.addInitialState(smap.get(s));
		}
		for (FDSTransition t : jds.getTransitions()) {
			gba.createTransition(smap.get(t.getFromState()), smap.get(t.getToState()), null);
		}
		GeneralizedBuchiAcc acc = (GeneralizedBuchiAcc) gba.getAcc();
		for (Set<FDSState> f : jds.getFinalStateSet()) {
			StateSet set = new StateSet();
			for (FDSState s : f) {
				set.add(smap.get(s));
			}
			acc.add(set);
		}
	}

	private static List<String> literals(Set<LTL> label) {
		List<String> lits = new ArrayList<String>();
		for (LTL l : label) {
			boolean neg = l instanceof LTLNegation;
			LTL atom = neg ? ((LTLNegation) l).getSubFormula() : l;
			if (atom instanceof LTLAtomic && !(((LTLAtomic) atom).getProposition() instanceof AuxVariable)) {
				lits.add((neg ? "~" : "") + ((LTLAtomic) atom).getProposition().getName());
			}
		}
		return lits;
	}

	public FSA getGBA() {
		return gba;
	}
}
