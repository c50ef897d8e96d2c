package org.pelrenex.goal.core.aut;

import java.util.HashMap;
import java.util.Map;

/**
 * The interpretations of the numbers of a parity condition: the minimal (maximal) parity seen
 * infinitely often must be even (odd). The parity acceptance conditions of this program are
 * read as {@link #DEFAULT}, i.e. min-even.
 */
public enum Parity {

	MIN_EVEN, MIN_ODD, MAX_EVEN, MAX_ODD;

	public static final Parity DEFAULT = MIN_EVEN;

	/**
	 * Maps parity p of this interpretation to a min-even parity accepting the same runs. m is an
	 * even bound not below any parity in use.
	 */
	private int toMinEven(int p, int m) {
		switch (this) {
		case MIN_ODD:
			return p + 1;
		case MAX_EVEN:
			return m - p;
		case MAX_ODD:
			return m + 1 - p;
		default:
			return p;
		}
	}

	/**
	 * The inverse of {@link #toMinEven(int, int)}: maps a min-even parity q to this
	 * interpretation.
	 */
	private int fromMinEven(int q, int m) {
		switch (this) {
		case MIN_ODD:
			return q + 1;
		case MAX_EVEN:
			return m - q;
		case MAX_ODD:
			return m + 1 - q;
		default:
			return q;
		}
	}

	/**
	 * Renumbers the parities so that, read in this interpretation, they accept the runs they
	 * accepted when read in the interpretation src. Components without parity keep none.
	 */
	private <T> Map<T, Integer> convert(Map<T, Integer> old, Parity src) {
		int max = 0;
		for (int p : old.values()) {
			max = Math.max(max, p);
		}
		int m1 = max + (max % 2);
		Map<T, Integer> mid = new HashMap<T, Integer>();
		int max2 = 0;
		for (Map.Entry<T, Integer> e : old.entrySet()) {
			int q = src.toMinEven(e.getValue(), m1);
			mid.put(e.getKey(), q);
			max2 = Math.max(max2, q);
		}
		int m2 = max2 + (max2 % 2);
		Map<T, Integer> res = new HashMap<T, Integer>();
		for (Map.Entry<T, Integer> e : mid.entrySet()) {
			res.put(e.getKey(), fromMinEven(e.getValue(), m2));
		}
		return res;
	}

	/**
	 * Converts the parity condition of aut, read in the interpretation src, to this
	 * interpretation. Other acceptance conditions are left unchanged.
	 */
	public void convertFrom(Automaton aut, Parity src) {
		Acc<?> acc = aut.getAcc();
		if (acc instanceof ParityAcc) {
			convertFrom((ParityAcc) acc, src);
		} else if (acc instanceof TParityAcc) {
			convertFrom((TParityAcc) acc, src);
		}
	}

	public void convertFrom(ParityAcc acc, Parity src) {
		Map<State, Integer> old = new HashMap<State, Integer>();
		for (int i = 0; i < acc.size(); i++) {
			for (State s : acc.getAt(i)) {
				old.put(s, i);
			}
		}
		Map<State, Integer> res = convert(old, src);
		while (acc.size() > 0) {
			acc.removeAt(acc.size() - 1);
		}
		for (Map.Entry<State, Integer> e : res.entrySet()) {
			acc.setParity(e.getKey(), e.getValue());
		}
	}

	public void convertFrom(TParityAcc acc, Parity src) {
		Map<Transition, Integer> old = new HashMap<Transition, Integer>();
		for (int i = 0; i < acc.size(); i++) {
			for (Transition t : acc.getAt(i)) {
				old.put(t, i);
			}
		}
		Map<Transition, Integer> res = convert(old, src);
		while (acc.size() > 0) {
			acc.removeAt(acc.size() - 1);
		}
		for (Map.Entry<Transition, Integer> e : res.entrySet()) {
			acc.setParity(e.getKey(), e.getValue());
		}
	}

	/**
	 * Prints e.g. "min-even"; {@link #valueOf(String)} reads it back after upper-casing and
	 * replacing '-' by '_'.
	 */
	@Override
	public String toString() {
		return name().toLowerCase().replace('_', '-');
	}

}
