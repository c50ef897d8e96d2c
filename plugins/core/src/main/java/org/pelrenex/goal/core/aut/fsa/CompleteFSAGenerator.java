package org.pelrenex.goal.core.aut.fsa;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.pelrenex.goal.core.aut.AbstractNBWLikeAcc;
import org.pelrenex.goal.core.aut.Acc;
import org.pelrenex.goal.core.aut.AcceptanceCondition;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.util.Pair;

/**
 * One should also notice that this algorithm may generate some automata that
 * denote an identical language as the previously generated ones by this
 * algorithm. This is because some states are not necessarily accepting, and
 * removing these states (through {@link StateReducer}) will not change the
 * language. That's why we provide boolean attributes to skip some automata that
 * seem to be simpler in their representation. The user can control the
 * generation with these two attributes, i.e., skip automata without any
 * accepting state, and skip empty automata.
 * 
 */
public class CompleteFSAGenerator {

	/**
	 * Called as begin once, generated once for each emitted automaton, then end once. end is also
	 * called when the maximum number stops generation early.
	 */
	public static interface Callback {

		void begin();

		void generated(FSA aut);

		void end();
	}

	private boolean skip_noaccepting = false;
	private boolean skip_empty = false;

	private final int ssize;
	private final int apsize;
	private final AlphabetType atype;
	private final AcceptanceCondition cond;
	private final Callback callback;

	private int num = 0;

	public CompleteFSAGenerator(int s, int a, AlphabetType t, AcceptanceCondition c, Callback b) {
		this.ssize = s;
		this.apsize = a;
		this.atype = t;
		this.cond = c;
		this.callback = b;

		Acc<?> acc = cond.newInstance();
		if (!(acc instanceof AbstractNBWLikeAcc)) {
			throw new IllegalArgumentException("The acceptance condition should "
					+ "be Buchi-like, that is, the acceptance condition is a set of "
					+ "states.");
		}
	}

	/**
	 * Zero or a negative value means no limit.
	 */
	public void setMaximumNumber(int n) {
		this.num = n;
	}

	public void setSkipEmpty(boolean b) {
		this.skip_empty = b;
	}

	public void setSkipNoAccepting(boolean b) {
		this.skip_noaccepting = b;
	}

	private FSA generateSkeleton() {
		FSA skeleton = new FSA(atype, Position.OnTransition);

		/*
		 * Generate the alphabet.
		 */
		if (atype == AlphabetType.PROPOSITIONAL) {
			/*
			 * Start from letter "p" for propositional aps.
			 */
			for (int i = 0; i < apsize; i++) {
				// Names start at "p": i = 0 gives 'a' + 15. After "z" (i = 10) they wrap to "a",
				// so more than 26 propositions repeat names.
				skeleton.expandAlphabet(String.valueOf((char) ('a' + (i + 15) % 26)));
			}
		} else {
			/*
			 * Start from 1 for enumeration type aps.
			 */
			for (int i = 0; i < apsize; i++) {
				skeleton.expandAlphabet(String.valueOf(i + 1));
			}
		}

		/*
		 * Generate the states.
		 */
		for (int i = 0; i < ssize; i++) {
			skeleton.createState();
		}

		/*
		 * Generate the acceptance.
		 */
		skeleton.setAcc(cond.newInstance());

		return skeleton;
	}

	private List<Pair<Integer, Integer>> generateStatePairs() {
		List<Pair<Integer, Integer>> pairs = new ArrayList<Pair<Integer, Integer>>();

		for (int i = 0; i < ssize; i++) {
			for (int j = 0; j < ssize; j++) {
				pairs.add(Pair.create(i, j));
			}
		}

		return pairs;
	}

	private List<FSA> generateAcceptingStates(FSA skeleton) {
		List<FSA> auts = new ArrayList<FSA>();

		// Masks run from 2^ssize - 1 down. With either skip flag set, mask 0 (no accepting state)
		// is left out, so for ssize = 3 the masks are 7 to 1.
		for (int i = (int) Math.pow(2, ssize) - 1; skip_empty || skip_noaccepting ? i > 0
				: i >= 0; i--) {
			FSA aut = skeleton.clone();
			BuchiAcc acc = (BuchiAcc) aut.getAcc();

			int j = i;
			int id = 0;
			// Bit id of the mask marks state id as accepting; mask 5 (binary 101) marks states 0
			// and 2.
			while (j > 0) {
				if (j % 2 > 0) {
					acc.add(aut.getStateByID(id));
				}
				j = j / 2;
				id++;
			}

			auts.add(aut);
		}

		return auts;
	}

	public void generate() {
		callback.begin();

		// The transition relation is defined by bs, which is a boolean array.
		// For the state pair at index t in pairs and the symbol at index k in
		// the alphabet, bs[t * |alphabet| + k] denotes the existence of a
		// transition between them.
		FSA skeleton = generateSkeleton();
		String[] alphabet = skeleton.getAlphabet();
		List<Pair<Integer, Integer>> pairs = generateStatePairs();
		int asize = alphabet.length;
		int tsize = pairs.size();
		int[] bs = new int[tsize * asize];
		int[] fs = new int[tsize * asize];

		Arrays.fill(bs, 0);
		Arrays.fill(fs, 1);

		int count = 0;
		while (true) {
			FSA aut = skeleton.clone();
			for (int i = 0; i < bs.length; i++) {
				if (bs[i] == 0) {
					continue;
				}

				// Pair index t is src * ssize + dst, so with ssize = 2 and two symbols, i = 5
				// gives pair (1, 0) and symbol index 1.
				int ti = i / asize;
				int ai = i % asize;
				Pair<Integer, Integer> pair = pairs.get(ti);
				State src = aut.getStateByID(pair.getLeft());
				State dst = aut.getStateByID(pair.getRight());
				String symbol = alphabet[ai];
				aut.createTransition(src, dst, symbol);
			}

			// State 0 is always the only initial state.
			aut.setInitialState(aut.getStateByID(0));

			for (FSA a : generateAcceptingStates(aut)) {
				if (skip_empty && Emptiness.isEmpty(a).isEmpty()) {
					continue;
				}

				// The count is checked before the callback, so at most num automata reach
				// generated(). Automata dropped by the emptiness check are not counted.
				if (num > 0) {
					if (count++ >= num) {
						callback.end();
						return;
					}
				}

				callback.generated(a);
			}

			/* Step forward */
			int i;
			// Adds one to bs as a binary number with bs[0] as its lowest bit. The loop ends after
			// all 2^(ssize*ssize*asize) relations, e.g. 16 for two states and one symbol.
			for (i = 0; i < bs.length && bs[i] == 1; i++) {
				bs[i] = 0;
			}
			if (i < bs.length) {
				bs[i] = 1;
			} else {
				break;
			}
		}

		callback.end();
	}
}
