package org.pelrenex.goal.core.tran.qptl2ba;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.CoBuchiAcc;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.alt.AltState;
import org.pelrenex.goal.core.aut.alt.AltStyle;
import org.pelrenex.goal.core.aut.alt.twoway.TwoWayAltAutomaton;
import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.logic.ltl.LTLAnd;
import org.pelrenex.goal.core.logic.ltl.LTLAtomic;
import org.pelrenex.goal.core.logic.ltl.LTLBackto;
import org.pelrenex.goal.core.logic.ltl.LTLBefore;
import org.pelrenex.goal.core.logic.ltl.LTLBinary;
import org.pelrenex.goal.core.logic.ltl.LTLEquivalence;
import org.pelrenex.goal.core.logic.ltl.LTLImplication;
import org.pelrenex.goal.core.logic.ltl.LTLNegation;
import org.pelrenex.goal.core.logic.ltl.LTLOnce;
import org.pelrenex.goal.core.logic.ltl.LTLOr;
import org.pelrenex.goal.core.logic.ltl.LTLPolyadic;
import org.pelrenex.goal.core.logic.ltl.LTLPrevious;
import org.pelrenex.goal.core.logic.ltl.LTLSince;
import org.pelrenex.goal.core.logic.ltl.LTLSofar;
import org.pelrenex.goal.core.logic.ltl.LTLTrigger;
import org.pelrenex.goal.core.logic.ltl.LTLUnary;
import org.pelrenex.goal.core.util.HashSet;

/**
 * A complete deterministic automaton that reads a word from its first letter and is in a final
 * state exactly when a past formula holds at the letter just read. Quantified propositions are
 * projected out (with a subset construction), and the automaton can be minimized. From it the
 * two-way alternating co-Büchi automata (moving forward only) of the canonical forms are built:
 * the formula at the second position ( () ), at every position ( [] ), at some position ( <> ),
 * at infinitely many positions ( []<> ) and at all but finitely many positions ( <>[] ).
 */
public class PastAutomaton {

	/** The propositions, in the order of the bits of a letter. */
	private List<String> props;

	/** delta.get(q)[letter], state 0 is the initial one (nothing read). */
	private List<int[]> delta = new ArrayList<int[]>();

	private Set<Integer> finals = new TreeSet<Integer>();

	/**
	 * The automaton of a past formula (without future operators).
	 */
	public PastAutomaton(LTL formula) {
		Set<String> names = new TreeSet<String>();
		for (Proposition p : formula.getFreeVariables()) {
			names.add(p.getName());
		}
		props = new ArrayList<String>(names);
		List<LTL> closure = new ArrayList<LTL>();
		addSubformulae(formula, closure);

		Map<Set<LTL>, Integer> ids = new HashMap<Set<LTL>, Integer>();
		List<Set<LTL>> states = new ArrayList<Set<LTL>>();
		states.add(null);
		delta.add(null);
		for (int q = 0; q < states.size(); q++) {
			int[] row = new int[1 << props.size()];
			for (int a = 0; a < row.length; a++) {
				Set<LTL> now = new HashSet<LTL>();
				for (LTL g : closure) {
					if (eval(g, a, now, states.get(q))) {
						now.add(g);
					}
				}
				Integer id = ids.get(now);
				if (id == null) {
					id = states.size();
					ids.put(now, id);
					states.add(now);
					delta.add(null);
					if (now.contains(formula)) {
						finals.add(id);
					}
				}
				row[a] = id;
			}
			delta.set(q, row);
		}
	}

	private static void addSubformulae(LTL f, List<LTL> closure) {
		if (closure.contains(f)) {
			return;
		}
		if (f instanceof LTLUnary) {
			addSubformulae(((LTLUnary) f).getSubFormula(), closure);
		} else if (f instanceof LTLBinary) {
			addSubformulae(((LTLBinary) f).getLeftSubFormula(), closure);
			addSubformulae(((LTLBinary) f).getRightSubFormula(), closure);
		} else if (f instanceof LTLPolyadic) {
			for (LTL g : ((LTLPolyadic) f).getSubformulae()) {
				addSubformulae(g, closure);
			}
		}
		closure.add(f);
	}

	/**
	 * The value of g (its subformulae valued already in now) at a letter, given the values at the
	 * previous letter (null at the first letter).
	 */
	private boolean eval(LTL g, int letter, Set<LTL> now, Set<LTL> prev) {
		if (g.equals(LTL.TRUE)) {
			return true;
		} else if (g instanceof LTLAtomic) {
			int i = props.indexOf(((LTLAtomic) g).getProposition().getName());
			return (letter & (1 << i)) != 0;
		} else if (g instanceof LTLNegation) {
			return !now.contains(((LTLNegation) g).getSubFormula());
		} else if (g instanceof LTLAnd) {
			return now.containsAll(((LTLAnd) g).getSubformulae());
		} else if (g instanceof LTLOr) {
			for (LTL h : ((LTLOr) g).getSubformulae()) {
				if (now.contains(h)) {
					return true;
				}
			}
			return false;
		} else if (g instanceof LTLPrevious) {
			return prev != null && prev.contains(((LTLUnary) g).getSubFormula());
		} else if (g instanceof LTLBefore) {
			return prev == null || prev.contains(((LTLUnary) g).getSubFormula());
		} else if (g instanceof LTLOnce) {
			return now.contains(((LTLUnary) g).getSubFormula()) || (prev != null && prev.contains(g));
		} else if (g instanceof LTLSofar) {
			return now.contains(((LTLUnary) g).getSubFormula()) && (prev == null || prev.contains(g));
		} else if (g instanceof LTLBinary) {
			boolean l = now.contains(((LTLBinary) g).getLeftSubFormula());
			boolean r = now.contains(((LTLBinary) g).getRightSubFormula());
			if (g instanceof LTLImplication) {
				return !l || r;
			} else if (g instanceof LTLEquivalence) {
				return l == r;
			} else if (g instanceof LTLSince) {
				return r || (l && prev != null && prev.contains(g));
			} else if (g instanceof LTLBackto) {
				return r || (l && (prev == null || prev.contains(g)));
			} else if (g instanceof LTLTrigger) {
				return r && (l || prev == null || prev.contains(g));
			}
		}
		throw new IllegalArgumentException(g + " is not a past formula.");
	}

	/**
	 * Existential quantification: the formula holds when it holds for some values of the
	 * proposition at the letters read so far.
	 */
	public void applyExists(Proposition p) {
		int i = props.indexOf(p.getName());
		if (i < 0) {
			return;
		}
		List<String> rest = new ArrayList<String>(props);
		rest.remove(i);
		Map<Set<Integer>, Integer> ids = new HashMap<Set<Integer>, Integer>();
		List<Set<Integer>> sets = new ArrayList<Set<Integer>>();
		List<int[]> ndelta = new ArrayList<int[]>();
		Set<Integer> nfinals = new TreeSet<Integer>();
		Set<Integer> init = new TreeSet<Integer>(Arrays.asList(0));
		ids.put(init, 0);
		sets.add(init);
		for (int q = 0; q < sets.size(); q++) {
			int[] row = new int[1 << rest.size()];
			for (int b = 0; b < row.length; b++) {
				// b with the bit of p put back, once 0 and once 1
				int low = b & ((1 << i) - 1), high = (b >> i) << (i + 1);
				Set<Integer> succ = new TreeSet<Integer>();
				for (int s : sets.get(q)) {
					succ.add(delta.get(s)[high | low]);
					succ.add(delta.get(s)[high | low | (1 << i)]);
				}
				Integer id = ids.get(succ);
				if (id == null) {
					id = sets.size();
					ids.put(succ, id);
					sets.add(succ);
					for (int s : succ) {
						if (finals.contains(s)) {
							nfinals.add(id);
						}
					}
				}
				row[b] = id;
			}
			ndelta.add(row);
		}
		props = rest;
		delta = ndelta;
		finals = nfinals;
	}

	/**
	 * Universal quantification, as the negation of the existential quantification of the
	 * negation.
	 */
	public void applyForall(Proposition p) {
		complement();
		applyExists(p);
		complement();
	}

	private void complement() {
		Set<Integer> nfinals = new TreeSet<Integer>();
		for (int q = 0; q < delta.size(); q++) {
			if (!finals.contains(q)) {
				nfinals.add(q);
			}
		}
		finals = nfinals;
	}

	/**
	 * Merges the states that no word tells apart (partition refinement).
	 */
	public void minimize() {
		int n = delta.size();
		int[] block = new int[n];
		for (int q = 0; q < n; q++) {
			block[q] = finals.contains(q) ? 1 : 0;
		}
		int count = 0;
		while (true) {
			Map<List<Integer>, Integer> sigs = new HashMap<List<Integer>, Integer>();
			int[] nblock = new int[n];
			for (int q = 0; q < n; q++) {
				List<Integer> sig = new ArrayList<Integer>();
				sig.add(block[q]);
				for (int t : delta.get(q)) {
					sig.add(block[t]);
				}
				Integer b = sigs.get(sig);
				if (b == null) {
					b = sigs.size();
					sigs.put(sig, b);
				}
				nblock[q] = b;
			}
			block = nblock;
			if (sigs.size() == count) {
				break;
			}
			count = sigs.size();
		}
		// renumber so that the initial state stays 0
		int[] id = new int[count];
		Arrays.fill(id, -1);
		id[block[0]] = 0;
		int next = 1;
		for (int q = 0; q < n; q++) {
			if (id[block[q]] < 0) {
				id[block[q]] = next++;
			}
		}
		List<int[]> ndelta = new ArrayList<int[]>();
		Set<Integer> nfinals = new TreeSet<Integer>();
		for (int b = 0; b < count; b++) {
			ndelta.add(null);
		}
		for (int q = 0; q < n; q++) {
			int[] row = new int[delta.get(q).length];
			for (int a = 0; a < row.length; a++) {
				row[a] = id[block[delta.get(q)[a]]];
			}
			ndelta.set(id[block[q]], row);
			if (finals.contains(q)) {
				nfinals.add(id[block[q]]);
			}
		}
		delta = ndelta;
		finals = nfinals;
	}

	/**
	 * The number of states.
	 */
	public int getStateSize() {
		return delta.size();
	}

	/** The kinds of copies of the states in the built automata. */
	private static final int MAIN = 0, WAIT = 1, SAFE = 2;

	/**
	 * Builds the alternating automaton of a canonical form: copies of the states of kinds, the
	 * moves given by step, the co-Büchi states given by rejecting.
	 */
	private interface Step {
		/** The successors (copies: kind * size + state, or -1 for true, -2 for false) of a copy. */
		List<int[]> successors(int kind, int q, int letter);
	}

	private TwoWayAltAutomaton build(int kinds, int init_kind, boolean[] rejecting, Step step) {
		TwoWayAltAutomaton aut = new TwoWayAltAutomaton(AlphabetType.PROPOSITIONAL,
				Position.OnTransition, AltStyle.DNF);
		for (String p : props) {
			aut.expandAlphabet(p);
		}
		CoBuchiAcc acc = new CoBuchiAcc();
		aut.setAcc(acc);
		int n = delta.size();
		AltState[] copies = new AltState[kinds * n];
		AltState top = null, bottom = null;
		LinkedList<Integer> todo = new LinkedList<Integer>();
		copies[init_kind * n] = aut.createState();
		aut.addInitialState(copies[init_kind * n]);
		if (rejecting[init_kind]) {
			acc.add(copies[init_kind * n]);
		}
		todo.add(init_kind * n);
		while (!todo.isEmpty()) {
			int c = todo.removeFirst();
			for (String symbol : aut.getAlphabet()) {
				int letter = 0;
				for (String lit : symbol.split(" ")) {
					if (!lit.startsWith("~") && props.contains(lit)) {
						letter |= 1 << props.indexOf(lit);
					}
				}
				for (int[] succ : step.successors(c / n, c % n, letter)) {
					StateSet forward = new StateSet();
					for (int d : succ) {
						if (d == -1) {
							if (top == null) {
								top = aut.createState();
								aut.createTransition(top, top, Proposition.TRUE.toString());
							}
							forward.add(top);
						} else if (d == -2) {
							if (bottom == null) {
								bottom = aut.createState();
								aut.createTransition(bottom, bottom, Proposition.TRUE.toString());
								acc.add(bottom);
							}
							forward.add(bottom);
						} else {
							if (copies[d] == null) {
								copies[d] = aut.createState();
								if (rejecting[d / n]) {
									acc.add(copies[d]);
								}
								todo.add(d);
							}
							forward.add(copies[d]);
						}
					}
					aut.createTransition(copies[c], new StateSet(), forward, symbol);
				}
			}
		}
		return aut;
	}

	private static List<int[]> one(int... copies) {
		List<int[]> l = new ArrayList<int[]>();
		l.add(copies);
		return l;
	}

	/**
	 * The formula holds at the second position.
	 */
	public TwoWayAltAutomaton applyNext() {
		final int n = delta.size();
		return build(2, MAIN, new boolean[] { false, false }, (kind, q, a) -> {
			int t = delta.get(q)[a];
			if (kind == MAIN) {
				return one(WAIT * n + t);
			}
			return one(finals.contains(t) ? -1 : -2);
		});
	}

	/**
	 * The formula holds at every position.
	 */
	public TwoWayAltAutomaton applySafety() {
		return build(1, MAIN, new boolean[] { false }, (kind, q, a) -> {
			int t = delta.get(q)[a];
			return one(finals.contains(t) ? t : -2);
		});
	}

	/**
	 * The formula holds at some position.
	 */
	public TwoWayAltAutomaton applyGuarantee() {
		return build(1, MAIN, new boolean[] { true }, (kind, q, a) -> {
			int t = delta.get(q)[a];
			return one(finals.contains(t) ? -1 : t);
		});
	}

	/**
	 * The formula holds at infinitely many positions: every position starts a copy that waits
	 * (in the co-Büchi set) for a position where it holds.
	 */
	public TwoWayAltAutomaton applyRecurrence() {
		final int n = delta.size();
		return build(2, MAIN, new boolean[] { false, true }, (kind, q, a) -> {
			int t = delta.get(q)[a];
			if (kind == MAIN) {
				return finals.contains(t) ? one(MAIN * n + t) : one(MAIN * n + t, WAIT * n + t);
			}
			return one(finals.contains(t) ? -1 : WAIT * n + t);
		});
	}

	/**
	 * The formula holds at all but finitely many positions: a copy guesses (leaving the co-Büchi
	 * set) the position from which it always holds.
	 */
	public TwoWayAltAutomaton applyPersistence() {
		final int n = delta.size();
		return build(3, WAIT, new boolean[] { false, true, false }, (kind, q, a) -> {
			int t = delta.get(q)[a];
			if (kind == WAIT) {
				List<int[]> l = one(WAIT * n + t);
				if (finals.contains(t)) {
					l.add(new int[] { SAFE * n + t });
				}
				return l;
			}
			return one(finals.contains(t) ? SAFE * n + t : -2);
		});
	}
}
