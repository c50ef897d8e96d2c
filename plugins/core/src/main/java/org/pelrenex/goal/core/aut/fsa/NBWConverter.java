package org.pelrenex.goal.core.aut.fsa;

import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.GeneralizedBuchiAcc;
import org.pelrenex.goal.core.aut.MullerAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.ParityAcc;
import org.pelrenex.goal.core.aut.RabinAcc;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.StreettAcc;
import org.pelrenex.goal.core.util.Pair;
import org.pelrenex.goal.core.util.Sets;

/**
 * A helper class to convert a Büchi automaton to its equivalent class of omega
 * automata (i.e., NPW, NRW, NSW, etc.).
 * 
 * 
 */
public class NBWConverter {
	/**
	 * Convert the input NBW into an equivalent NGBW automaton.
	 * 
	 * @param nbw
	 *            an NBW.
	 * @return an equivalent NGBW.
	 * @throws IllegalArgumentException
	 *             if the input is not an NBW.
	 */
	public static FSA toNGBW(FSA nbw) {
		// Both NBW and label-on-state NBW inputs are accepted.
		if (!(OmegaUtil.isNBW(nbw) || OmegaUtil.isLOSNBW(nbw))) {
			throw new IllegalArgumentException(Message
					.onlyForFSA(BuchiAcc.class));
		}

		// States and transitions come from the clone; only the acceptance condition is replaced.
		FSA ngbw = nbw.clone();
		GeneralizedBuchiAcc acc = new GeneralizedBuchiAcc();
		// A generalized Büchi condition with a single set is equivalent to the Büchi condition.
		acc.add(((BuchiAcc) ngbw.getAcc()).get());
		ngbw.setAcc(acc);
		return ngbw;
	}

	/**
	 * Convert an NBW to NMW automaton.
	 * 
	 * @param nbw
	 * @return
	 * @throws IllegalArgumentException
	 *             if the input is not an NBW.
	 */
	public static FSA toNMW(FSA nbw) {
		if (!(OmegaUtil.isNBW(nbw) || OmegaUtil.isLOSNBW(nbw))) {
			throw new IllegalArgumentException(Message
					.onlyForFSA(BuchiAcc.class));
		}

		FSA nmw = nbw.clone();
		MullerAcc macc = new MullerAcc();
		BuchiAcc bacc = (BuchiAcc) nmw.getAcc();
		nmw.setAcc(macc);

		// The power set grows as 2^n. For example, 20 states give over a million subsets, each
		// tested for a cycle.
		StateSet states = new StateSet(nmw.getStates());
		for (StateSet set : states.powerSet()) {
			/*
			 * We need to ensure that the state set has a non-empty
			 * intersection between itself and the buchi accepting set, and it
			 * forms a cycle in the NMW.
			 */
			if (!Sets.intersect(set, bacc.get()).isEmpty()
					&& OmegaUtil.isCycle(nmw, set)) {
				// Each accepted subset is added as a new StateSet.
				macc.add(new StateSet(set));
			}
		}

		return nmw;
	}

	/**
	 * Converts the input NBW automaton into an equivalent NRW automaton.
	 * 
	 * Since NBW is used to represent omega-regular languages, this NRW is
	 * equivalent to the NBW automaton.
	 * 
	 * @param nbw
	 *            an NBW.
	 * @return an equivalent NRW.
	 * @throws IllegalArgumentException
	 *             if the input is not an NBW.
	 */
	public static FSA toNRW(FSA nbw) throws IllegalArgumentException {
		if (!(OmegaUtil.isNBW(nbw) || OmegaUtil.isLOSNBW(nbw))) {
			throw new IllegalArgumentException(Message
					.onlyForFSA(BuchiAcc.class));
		}

		/*
		 * The idea behind the translation is quite simple. The Buchi automaton
		 * is an automaton that accepts a word when a run visits a Buchi
		 * accepting state infinitely often. This is equivalent to visit one pair
		 * in Rabin automaton where G part equals the Buchi acceptance set and
		 * the B part equals the empty set.
		 */
		FSA aut = nbw.clone();
		BuchiAcc buchi = (BuchiAcc) aut.getAcc();
		RabinAcc rabin = new RabinAcc();
		// The first component is the empty set and the second is the Büchi set, matching the B and
		// G roles described above.
		rabin.add(new Pair<StateSet, StateSet>(new StateSet(), buchi.get()));
		aut.setAcc(rabin);

		return aut;
	}

	/**
	 * Converts the input NBW automaton into an equivalent NSW automaton.
	 * 
	 * Since NBW is used to represent omega-regular languages, this NSW is
	 * equivalent to the NBW automaton.
	 * 
	 * @param nbw
	 *            an NBW.
	 * @return an equivalent NSW.
	 * @throws IllegalArgumentException
	 *             if the input is not an NBW.
	 */
	public static FSA toNSW(FSA nbw) throws IllegalArgumentException {
		if (!(OmegaUtil.isNBW(nbw) || OmegaUtil.isLOSNBW(nbw))) {
			throw new IllegalArgumentException(Message
					.onlyForFSA(BuchiAcc.class));
		}

		/*
		 * The idea follows from the Rabin case above. We construct an equivalent
		 * NSW such that the Strett pair has P = {B} and Q = S such that the
		 * resulting NSW has one pair {(B, S)}.
		 */
		FSA aut = nbw.clone();
		BuchiAcc buchi = (BuchiAcc) aut.getAcc();
		StreettAcc streett = new StreettAcc();
		// The second component holds every state, so every infinite run visits it infinitely
		// often.
		streett.add(new Pair<StateSet, StateSet>(buchi.get(), new StateSet(aut
				.getStates())));
		aut.setAcc(streett);
		return aut;
	}

	/**
	 * Converts the input NBW automaton into an equivalent NPW automaton.
	 *
	 * Since NBW is used to represent omega-regular languages, this NPW is
	 * equivalent to the NBW automaton.
	 * 
	 * @param nbw an NBW.
	 * @return an equivalent NPW.
	 * @throws IllegalArgumentException if the input is not an NBW.
	 */
	public static FSA toNPW(FSA nbw) throws IllegalArgumentException {
		if (!(OmegaUtil.isNBW(nbw) || OmegaUtil.isLOSNBW(nbw))) {
			throw new IllegalArgumentException(Message
					.onlyForFSA(BuchiAcc.class));
		}

		/*
		 * Transforming BW to PW is very easy. Note that the complement of a
		 * Büchi accepting set forms a safety set. Any infinite path in this
		 * safety set must visit the odd set infinitely often. The Büchi
		 * accepting set forms a liveness set. Any infinite path that always
		 * stays in the liveness set must visit the even set (the Büchi accepting
		 * set) infinitely often.
		 */
		FSA npw = nbw.clone();
		BuchiAcc buchi_acc = (BuchiAcc) npw.getAcc();
		ParityAcc parity_acc = new ParityAcc();
		npw.setAcc(parity_acc);

		// Order matters: the Büchi set is added first and the rest second. For example, states
		// {q0,q1,q2} with F={q1} give [{q1},{q0,q2}].
		StateSet acc = buchi_acc.get(), nonacc = new StateSet(npw.getStates());
		nonacc.removeAll(acc);
		parity_acc.add(acc);
		parity_acc.add(nonacc);

		return npw;
	}
}
