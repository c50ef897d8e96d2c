/*
 * Builds a two-way very weak alternating co-Büchi automaton from a formula with past operators.
 * translate normalizes the formula, then runs a worklist: state creates one automaton state per
 * formula and enqueues it once, and delta expands each dequeued formula into a list of moves, each
 * becoming one transition. The aut field is shared by translate, state and getIntermediateResult,
 * so translate creates it before state is called.
 */
package org.pelrenex.goal.core.tran.pltl2ba;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.CoBuchiAcc;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.alt.AltState;
import org.pelrenex.goal.core.aut.alt.AltStyle;
import org.pelrenex.goal.core.aut.alt.twoway.TwoWayAltAutomaton;
import org.pelrenex.goal.core.logic.LogicSimplifier;
import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.logic.ltl.LTLAlways;
import org.pelrenex.goal.core.logic.ltl.LTLAnd;
import org.pelrenex.goal.core.logic.ltl.LTLAtomic;
import org.pelrenex.goal.core.logic.ltl.LTLBackto;
import org.pelrenex.goal.core.logic.ltl.LTLBefore;
import org.pelrenex.goal.core.logic.ltl.LTLBinary;
import org.pelrenex.goal.core.logic.ltl.LTLNegation;
import org.pelrenex.goal.core.logic.ltl.LTLNext;
import org.pelrenex.goal.core.logic.ltl.LTLOnce;
import org.pelrenex.goal.core.logic.ltl.LTLOr;
import org.pelrenex.goal.core.logic.ltl.LTLPrevious;
import org.pelrenex.goal.core.logic.ltl.LTLRelease;
import org.pelrenex.goal.core.logic.ltl.LTLSince;
import org.pelrenex.goal.core.logic.ltl.LTLSofar;
import org.pelrenex.goal.core.logic.ltl.LTLSometime;
import org.pelrenex.goal.core.logic.ltl.LTLTrigger;
import org.pelrenex.goal.core.logic.ltl.LTLUnary;
import org.pelrenex.goal.core.logic.ltl.LTLUnless;
import org.pelrenex.goal.core.logic.ltl.LTLUntil;
import org.pelrenex.goal.core.tran.AbstractTranslator;
import org.pelrenex.goal.core.tran.TranslationConstants;
import org.pelrenex.goal.core.tran.Translator;
import org.pelrenex.goal.core.tran.extendedonthefly.ExtendedOnTheFlyUtil;
import org.pelrenex.goal.core.util.HashSet;

/**
 * Translates a formula with past operators (in negation normal form) into a two-way very weak
 * alternating co-Büchi automaton (Gastin and Oddoux): a state per subformula reached, whose
 * transitions (in disjunctive normal form) read the literals of the current position and go
 * forward to the states of next obligations and backward to the states of previous ones. The
 * states of until and eventually formulae are in the co-Büchi set. Before and weak past formulae
 * hold at the first position by moving backward to the final state "init", which stands for the
 * left end of the word.
 */
public class LTL2TWVWAA extends AbstractTranslator<LTL, TwoWayAltAutomaton> {

	/** A move: the literals read, and the formulae to hold at the previous and next positions. */
	private static class Move {
		final Set<String> lits;
		final Set<LTL> back, fwd;

		Move(Set<String> lits, Set<LTL> back, Set<LTL> fwd) {
			this.lits = lits;
			this.back = back;
			this.fwd = fwd;
		}

		/**
		 * Conjoins two moves by uniting literals and both target sets; returns null when the union
		 * holds a literal and its negation, so {p} and {~p} give null.
		 */
		Move and(Move m) {
			Set<String> l = new HashSet<String>(lits);
			l.addAll(m.lits);
			for (String lit : l) {
				if (l.contains("~" + lit)) {
					return null;
				}
			}
			Set<LTL> b = new HashSet<LTL>(back), f = new HashSet<LTL>(fwd);
			b.addAll(m.back);
			f.addAll(m.fwd);
			return new Move(l, b, f);
		}
	}

	/** The left end of the word. */
	private static final LTL INIT = null;

	/**
	 * The automaton of the latest translate call, replaced on each call.
	 */
	private TwoWayAltAutomaton aut = null;

	public LTL2TWVWAA() {
		this(new PLTL2BAOptions());
	}

	public LTL2TWVWAA(Properties options) {
		super("PLTL2BA (GO)", options);
	}

	@Override
	public TwoWayAltAutomaton getIntermediateResult() {
		return aut;
	}

	@Override
	public Translator<LTL, TwoWayAltAutomaton> newInstance() {
		// The copy shares this translator's options.
		return new LTL2TWVWAA(getOptions());
	}

	/** Read the literals and move nowhere. */
	private static List<Move> one(Set<String> lits) {
		List<Move> l = new ArrayList<Move>();
		l.add(new Move(lits, new HashSet<LTL>(), new HashSet<LTL>()));
		return l;
	}

	/**
	 * Conjunction distributes over the disjunctions: every pair of moves is combined and
	 * contradictory pairs are dropped, so [{p}, {q}] and [{~p}] give [{q, ~p}].
	 */
	private static List<Move> and(List<Move> m1, List<Move> m2) {
		List<Move> l = new ArrayList<Move>();
		for (Move a : m1) {
			for (Move b : m2) {
				Move m = a.and(b);
				if (m != null) {
					l.add(m);
				}
			}
		}
		return l;
	}

	/**
	 * Disjunction just concatenates the move lists; duplicates are kept.
	 */
	private static List<Move> or(List<Move> m1, List<Move> m2) {
		List<Move> l = new ArrayList<Move>(m1);
		l.addAll(m2);
		return l;
	}

	/** Read nothing and move nowhere: true. */
	private static List<Move> tt() {
		return one(new HashSet<String>());
	}

	private static List<Move> fwd(LTL f) {
		List<Move> l = new ArrayList<Move>();
		Set<LTL> fw = new HashSet<LTL>();
		fw.add(f);
		l.add(new Move(new HashSet<String>(), new HashSet<LTL>(), fw));
		return l;
	}

	private static List<Move> back(LTL f) {
		List<Move> l = new ArrayList<Move>();
		Set<LTL> b = new HashSet<LTL>();
		b.add(f);
		l.add(new Move(new HashSet<String>(), b, new HashSet<LTL>()));
		return l;
	}

	/**
	 * The moves of a formula.
	 */
	private List<Move> delta(LTL f) throws UnsupportedException {
		if (f.equals(LTL.TRUE)) {
			return tt();
		} else if (f.equals(LTL.FALSE)) {
			// False has no move, so its state gets no transitions.
			return new ArrayList<Move>();
		} else if (f instanceof LTLAtomic) {
			Set<String> l = new HashSet<String>();
			l.add(((LTLAtomic) f).getProposition().getName());
			return one(l);
		} else if (f instanceof LTLNegation && ((LTLNegation) f).getSubFormula() instanceof LTLAtomic) {
			Set<String> l = new HashSet<String>();
			l.add("~" + ((LTLAtomic) ((LTLNegation) f).getSubFormula()).getProposition().getName());
			return one(l);
		} else if (f instanceof LTLAnd) {
			// Starts from the single empty move, the identity of conjunction; an empty operand
			// list yields true.
			List<Move> m = tt();
			for (LTL g : ((LTLAnd) f).getSubformulae()) {
				m = and(m, delta(g));
			}
			return m;
		} else if (f instanceof LTLOr) {
			// Starts from the empty list, the identity of disjunction; an empty operand list
			// yields no move.
			List<Move> m = new ArrayList<Move>();
			for (LTL g : ((LTLOr) f).getSubformulae()) {
				m = or(m, delta(g));
			}
			return m;
		} else if (f instanceof LTLNext) {
			return fwd(((LTLUnary) f).getSubFormula());
		} else if (f instanceof LTLPrevious) {
			return back(((LTLUnary) f).getSubFormula());
		} else if (f instanceof LTLBefore) {
			// The previous position must satisfy the subformula, or the current one is the first,
			// shown as a backward move to INIT.
			return or(back(((LTLUnary) f).getSubFormula()), back(INIT));
		} else if (f instanceof LTLSometime) {
			return or(delta(((LTLUnary) f).getSubFormula()), fwd(f));
		} else if (f instanceof LTLAlways) {
			return and(delta(((LTLUnary) f).getSubFormula()), fwd(f));
		} else if (f instanceof LTLOnce) {
			return or(delta(((LTLUnary) f).getSubFormula()), back(f));
		} else if (f instanceof LTLSofar) {
			// The subformula holds now, and either the previous position satisfies the same
			// formula or no previous position exists.
			return and(delta(((LTLUnary) f).getSubFormula()), or(back(f), back(INIT)));
		} else if (f instanceof LTLBinary) {
			List<Move> l = delta(((LTLBinary) f).getLeftSubFormula());
			List<Move> r = delta(((LTLBinary) f).getRightSubFormula());
			// Until and unless share their moves; only until states join the co-Büchi set in
			// state, so an unless may defer forever. For p U q this gives [{q}, {p, forward p U
			// q}].
			if (f instanceof LTLUntil || f instanceof LTLUnless) {
				return or(r, and(l, fwd(f)));
			} else if (f instanceof LTLRelease) {
				// Release needs the right operand now, and either the left operand now or the same
				// formula at the next position.
				return and(r, or(l, fwd(f)));
			} else if (f instanceof LTLSince) {
				return or(r, and(l, back(f)));
			} else if (f instanceof LTLBackto) {
				return or(r, and(l, or(back(f), back(INIT))));
			} else if (f instanceof LTLTrigger) {
				return and(r, or(l, or(back(f), back(INIT))));
			}
		}
		// In negation normal form negations sit only on atoms, so a negation of a non-atom or any
		// formula type not matched above ends here.
		throw new UnsupportedException("The formula " + f + " is not supported by " + getName() + ".");
	}

	@Override
	public TwoWayAltAutomaton translate(LTL formula) throws UnsupportedException {
		// Simplification runs only when options exist and request it.
		if (getOptions() != null && TranslationConstants.isSimplifyFormula(getOptions())) {
			appendStageMessage("Simplifying the formula.\n");
			formula = (LTL) LogicSimplifier.simplify(formula);
		}
		// delta expects negation normal form, so preprocessing and normalization happen before any
		// state is made.
		LTL f = ExtendedOnTheFlyUtil.preprocessFormula(formula).getNegationNormalForm();
		aut = new TwoWayAltAutomaton(AlphabetType.PROPOSITIONAL, Position.OnTransition, AltStyle.DNF);
		// The alphabet comes from the free variables of the formula as given, after optional
		// simplification but before preprocessing.
		for (Proposition p : formula.getFreeVariables()) {
			aut.expandAlphabet(p.getName());
		}
		CoBuchiAcc acc = new CoBuchiAcc();
		aut.setAcc(acc);
		// The new automaton is announced before states are added, so observers hold it during
		// construction.
		fireReferenceChangedEvent();

		Map<LTL, AltState> states = new HashMap<LTL, AltState>();
		// The init state stands for the left end: it is final and gets no transitions here, since
		// it is never enqueued.
		AltState init = aut.createState();
		init.setDescription("init");
		aut.addFinalState(init);
		LinkedList<LTL> todo = new LinkedList<LTL>();
		// Creating the initial state also enqueues the formula, starting the worklist.
		aut.addInitialState(state(states, f, todo, acc));
		while (!todo.isEmpty()) {
			LTL g = todo.removeFirst();
			for (Move m : delta(g)) {
				StateSet back = new StateSet(), fwd = new StateSet();
				for (LTL h : m.back) {
					// A null target is INIT and maps to the init state; other targets are created
					// and enqueued on first sight.
					back.add(h == INIT ? init : state(states, h, todo, acc));
				}
				for (LTL h : m.fwd) {
					fwd.add(state(states, h, todo, acc));
				}
				String label = aut.getAlphabetType().formatLabel(m.lits.toArray());
				// g is in the map because state stored it before enqueueing it.
				aut.createTransition(states.get(g), back, fwd, label);
			}
			pause("Created the transitions of " + g + ".\n");
		}
		stagePause("Translated the formula into a two-way VWAA.\n");
		return aut;
	}

	/**
	 * Returns the state of f, creating, describing, storing and enqueueing it on first request, so
	 * each formula's transitions are built once.
	 */
	private AltState state(Map<LTL, AltState> states, LTL f, LinkedList<LTL> todo, CoBuchiAcc acc) {
		AltState s = states.get(f);
		if (s == null) {
			s = aut.createState();
			s.setDescription(f.toString());
			states.put(f, s);
			todo.add(f);
			// Only until and eventually states are co-Büchi, the obligations that must not be
			// postponed forever.
			if (f instanceof LTLUntil || f instanceof LTLSometime) {
				acc.add(s);
			}
		}
		return s;
	}
}
