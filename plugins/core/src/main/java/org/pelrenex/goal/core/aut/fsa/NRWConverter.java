/*
 * Converts a Rabin automaton (NRW) into other acceptance forms. The Büchi construction builds one
 * initial copy of the states plus one copy per Rabin pair, named "name" and "name-k". The
 * recursive helpers share a visited set and a name-to-state map, which convert resets before any
 * exploration starts. The Muller conversion keeps the transitions and replaces the pairs with a
 * table of state sets that satisfy some pair and form a cycle. The generalized Büchi, Streett and
 * parity outputs are made by first building the Büchi automaton and passing it to NBWConverter,
 * while the complement reuses the pairs of a deterministic input as Streett pairs.
 */
package org.pelrenex.goal.core.aut.fsa;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.MullerAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.RabinAcc;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateList;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.StreettAcc;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.opt.StateReducer;
import org.pelrenex.goal.core.util.HashSet;
import org.pelrenex.goal.core.util.Pair;
import org.pelrenex.goal.core.util.Sets;

/**
 * A <code>NRWConverter</code> provides functionalities of transforming a NRW to
 * others.
 */
public class NRWConverter {
    static class NRW2NBWConverter {
	/**
	 * Holds explored copy keys. The plain name marks the initial copy and "name-k" marks copy k,
	 * so the same state q can be explored as "q", "q-0" and "q-1" with two pairs.
	 */
	private static HashSet<String> visited;
	/**
	 * Maps each copy key to its state in the result, so a copy is created once and later edges
	 * reuse it; convert must reinitialize it before the helpers run.
	 */
	private static Hashtable<String, State> stateMap;

	// Explores the copy of the automaton for the Rabin pair at index
	// loop, whose states are labelled "name-loop".
	private static void toInfinite(State from, FSA nbw, FSA nrw, int loop) {
	    if (!visited.contains(from.getDisplayName() + "-" + loop)) {
		visited.add(from.getDisplayName() + "-" + loop);
		State bfrom = stateMap.get(from.getDisplayName() + "-" + loop);
		List<Pair<StateSet, StateSet>> pairs = ((RabinAcc) nrw.getAcc()).get();
		Transition[] transitions = nrw.getTransitionsFromState(from);
		Pair<StateSet, StateSet> pair = pairs.get(loop);
		for (int i = 0; i < transitions.length; i++) {
		    State toState = transitions[i].getToState();
		    String label = transitions[i].getLabel();
		    // A state in the pair's left set keeps its copy node but gets no outgoing edges here.
		    // A run that stays in copy k forever therefore avoids the left set and must pass
		    // accepting right-set copies infinitely often.
		    if (!(pair.getLeft().contains(from))) {
			if (!stateMap.containsKey(toState.getDisplayName() + "-"
				+ loop)) {
			    State state = nbw.createState();
			    state.setLabel(toState.getDisplayName() + "-"
				    + loop);
			    // Right-set copies are marked accepting only when first created. Each place that
			    // creates a "-k" copy repeats this check, so the marking does not depend on which
			    // path reached the copy first.
			    if (pair.getRight().contains(toState)) {
				((BuchiAcc) nbw.getAcc()).add(state);
			    }
			    stateMap.put(toState.getDisplayName() + "-" + loop,
				    state);
			}
			State to = stateMap.get(toState.getDisplayName() + "-"
				+ loop);
			nbw.createTransition(bfrom, to, label);
			// Recursion continues only inside copy k; a run never returns from a pair copy to the
			// initial copy or moves to another pair's copy.
			toInfinite(toState, nbw, nrw, loop);
		    }
		}
	    }
	}

	// Explores the initial copy of the automaton, from which every
	// transition may also jump into the copy of each Rabin pair.
	private static void stayFinite(State from, FSA nbw, FSA nrw, int loops) {
	    if (!visited.contains(from.getDisplayName())) {
		visited.add(from.getDisplayName());
		List<Pair<StateSet, StateSet>> pairs = ((RabinAcc) nrw.getAcc()).get();
		Transition[] transitions = nrw.getTransitionsFromState(from);
		State bfrom = stateMap.get(from.getDisplayName());
		for (int i = 0; i < transitions.length; i++) {
		    State toState = transitions[i].getToState();
		    String label = transitions[i].getLabel();
		    if (!stateMap.containsKey(toState.getDisplayName())) {
			State state = nbw.createState();
			state.setLabel(toState.getDisplayName());
			stateMap.put(toState.getDisplayName(), state);
		    }
		    State bto = stateMap.get(toState.getDisplayName());
		    nbw.createTransition(bfrom, bto, label);
		    for (int k = 0; k < loops; k++) {
			Pair<StateSet, StateSet> pair = pairs.get(k);
			if (!stateMap
				.containsKey(toState.getDisplayName() + "-" + k)) {
			    State state = nbw.createState();
			    state.setLabel(toState.getDisplayName() + "-" + k);
			    if (pair.getRight().contains(toState)) {
				((BuchiAcc) nbw.getAcc()).add(state);
			    }
			    stateMap.put(toState.getDisplayName() + "-" + k,
				    state);
			}
			State to = stateMap.get(toState.getDisplayName() + "-"
				+ k);
			nbw.createTransition(bfrom, to, label);
			toInfinite(toState, nbw, nrw, k);
		    }
		    // After all jumps from this edge are added, exploration continues along the initial
		    // copy itself.
		    stayFinite(toState, nbw, nrw, loops);
		}
	    }
	}

	public FSA convert(FSA nrw) {
	    // Completion runs on a clone so the caller's automaton is not changed.
	    nrw = nrw.clone();
	    nrw.completeTransitions();
	    FSA nbw = new FSA(nrw.getAlphabetType(), nrw.getLabelPosition());
	    nbw.expandAlphabet(nrw.getAtomicPropositions());

	    visited = new HashSet<String>();
	    stateMap = new Hashtable<String, State>();
	    BuchiAcc buchiAcc = new BuchiAcc();
	    nbw.setAcc(buchiAcc);

	    // One copy is built per pair. With no pairs, loops is 0, no copy is built and no state is
	    // accepting.
	    List<Pair<StateSet, StateSet>> pairs = ((RabinAcc) nrw.getAcc()).get();
	    int loops = pairs.size();
	    State init = nbw.createState();
	    nbw.addInitialState(init);
	    State rinit = nrw.getInitialState();
	    init.setLabel(rinit.getDisplayName());
	    stateMap.put(rinit.getDisplayName(), init);
	    // The initial state is marked visited up front because the loop below handles its edges,
	    // so stayFinite will not expand it again if a later edge returns to it.
	    visited.add(rinit.getDisplayName());
	    Transition[] transitions = nrw.getTransitionsFromState(rinit);
	    for (int i = 0; i < transitions.length; i++) {
		State toState = transitions[i].getToState();
		State bto;
		String label;
		if (!stateMap.containsKey(toState.getDisplayName())) {
		    bto = nbw.createState();
		    stateMap.put(toState.getDisplayName(), bto);
		    bto.setLabel(toState.getDisplayName());
		}
		label = transitions[i].getLabel();
		bto = stateMap.get(toState.getDisplayName());
		nbw.createTransition(init, bto, label);
		// Each edge from the initial state also enters every pair copy, the same pattern
		// stayFinite applies to later states.
		for (int j = 0; j < loops; j++) {
		    Pair<StateSet, StateSet> pair = pairs.get(j);
		    if (!stateMap.containsKey(toState.getDisplayName() + "-" + j)) {
			State state = nbw.createState();
			state.setLabel(toState.getDisplayName() + "-" + j);
			if (pair.getRight().contains(toState)) {
			    buchiAcc.add(state);
			}
			stateMap.put(toState.getDisplayName() + "-" + j, state);
		    }
		    State to = stateMap.get(toState.getDisplayName() + "-" + j);
		    nbw.createTransition(init, to, label);
		    toInfinite(toState, nbw, nrw, j);
		}
		stayFinite(toState, nbw, nrw, loops);
	    }
	    // Pruning runs after construction because copies are created for every successor,
	    // including left-set copies whose outgoing edges were cut.
	    StateReducer.removeUnreachable(nbw);
	    StateReducer.removeDead(nbw);
	    nbw.reorder();
	    return nbw;
	}
    }

    static class NRW2NMWConverter {
	// A set is accepting if, for some pair, it avoids the left set and
	// meets the right set.
	public boolean good(StateSet cycle, List<Pair<StateSet, StateSet>> pairs) {
	    // The condition is met as soon as one pair matches. For example, with the pair (L={q0},
	    // R={q1}), the set {q1,q2} avoids q0 and contains q1, so the result is true. An empty pair
	    // list always yields false.
	    for (Pair<StateSet, StateSet> pair : pairs) {
		if (Sets.intersect(cycle, pair.getLeft()).isEmpty()
			&& !Sets.intersect(cycle, pair.getRight()).isEmpty()) {
		    return true;
		}
	    }
	    return false;
	}

	public FSA convertByCycles(FSA f) {
	    FSA aut = f.clone();
	    MullerAcc acc = new MullerAcc();
	    List<Pair<StateSet, StateSet>> pairs = ((RabinAcc) aut.getAcc()).get();
	    // Each enumerated cycle is turned into an unordered state set before it is tested, because
	    // a Muller entry is a set and not a sequence.
	    List<StateList> cycles = new ArrayList<StateList>(OmegaUtil.getCycles(aut));
	    for (StateList cycle : cycles) {
		StateSet sset = new StateSet(cycle);
		if (good(sset, pairs)) {
		    acc.add(sset);
		}
	    }
	    aut.setAcc(acc);
	    return aut;
	}

	public FSA convertByPowerSet(FSA f) {
	    FSA aut = f.clone();
	    MullerAcc acc = new MullerAcc();
	    List<Pair<StateSet, StateSet>> pairs = ((RabinAcc) aut.getAcc()).get();
	    StateSet states = new StateSet(aut.getStates());
	    // Enumerates all 2^n subsets, so 10 states give 1024 candidates. The cheap pair test runs
	    // first so the cycle check runs only on sets that would be accepting.
	    for (StateSet set : states.powerSet()) {
		if (good(set, pairs)) {
		    if (OmegaUtil.isCycle(aut, set)) {
			acc.add(set);
		    }
		}
	    }
	    aut.setAcc(acc);
	    return aut;
	}

	public FSA convert(FSA f) {
	    // The power-set variant is the one used by toNMW; convertByCycles is the alternative built
	    // from enumerated cycles.
	    return convertByPowerSet(f);
	}
    }

    /**
     * Converting <code>aut</code> to a NBW
     * 
     * @param aut
     *                point to the NRW
     * @return a NBW
     */
    public static FSA toNBW(FSA aut) {
	// Validation happens here and not in the converter, which casts the acceptance condition to
	// RabinAcc without checking.
	if (!OmegaUtil.isNRW(aut)) {
	    throw new IllegalArgumentException("The conversion only supports NRW.");
	}
	NRW2NBWConverter converter = new NRW2NBWConverter();
	return converter.convert(aut);
    }

    /**
     * Converting <code>aut</code> to a NGBW
     * 
     * @param aut
     *                point to the NRW
     * @return a NGBW
     */
    public static FSA toNGBW(FSA aut) {
	if (!OmegaUtil.isNRW(aut)) {
	    throw new IllegalArgumentException(Message.onlyForFSA(RabinAcc.class));
	}
	// The input is checked up front, then converted to NBW, and that result is passed on.
	return NBWConverter.toNGBW(toNBW(aut));
    }

    /**
     * Converting <code>aut</code> to a NMW
     * 
     * @param aut
     *                point to a NRW
     * @return a NMW
     */
    public static FSA toNMW(FSA aut) {
	if (!OmegaUtil.isNRW(aut)) {
	    throw new IllegalArgumentException("The conversion only supports NRW.");
	}
	NRW2NMWConverter converter = new NRW2NMWConverter();
	return converter.convert(aut);
    }

    /**
     * Converting <code>aut</code> to a NSW
     * 
     * @param aut
     *                point to a NRW
     * @return a NSW
     */
    public static FSA toNSW(FSA aut) {
	if (!OmegaUtil.isNRW(aut)) {
	    throw new IllegalArgumentException(Message.onlyForFSA(RabinAcc.class));
	}
	return NBWConverter.toNSW(toNBW(aut));
    }

    /**
     * Converting <code>drw</code> to a DSW by complementing it
     * 
     * @param drw
     *                point to a DRW
     * @return a DSW expressing the complementary language of the given DRW
     */
    public static FSA toComplementDSW(FSA drw) {
	if (!OmegaUtil.isNRW(drw)) {
	    throw new IllegalArgumentException(Message.onlyForFSA(RabinAcc.class));
	}
	// The complement depends on each word having a single run, which fails the Rabin condition
	// exactly when it meets the Streett condition with the same pairs. With nondeterminism, this
	// does not hold.
	if (!OmegaUtil.isDeterministic(drw)) {
	    throw new IllegalArgumentException(
		    "This operation requires a deterministic automaton.");
	}
	// The clone keeps the caller's Rabin automaton unchanged while its acceptance condition is
	// replaced.
	FSA streett = drw.clone();
	RabinAcc rabin_acc = ((RabinAcc) streett.getAcc());
	StreettAcc streett_acc = new StreettAcc();
	streett.setAcc(streett_acc);
	// The Rabin pairs, read as Streett pairs, accept the complement.
	for (Pair<StateSet, StateSet> pair : rabin_acc.get()) {
	    streett_acc.add(pair);
	}
	return streett;
    }

    /**
     * Converting <code>aut</code> to a NPW
     * 
     * @param aut
     *                point to a NRW
     * @return a NPW
     */
    public static FSA toNPW(FSA aut) {
	if (!OmegaUtil.isNRW(aut)) {
	    throw new IllegalArgumentException(Message.onlyForFSA(RabinAcc.class));
	}
	// The parity output is reached through the Büchi automaton, like the generalized Büchi and
	// Streett outputs.
	return NBWConverter.toNPW(toNBW(aut));
    }

}
