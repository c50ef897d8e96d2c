/*
 * Translates an LTL formula into a generalized Büchi automaton with acceptance on transitions,
 * built by exploring states on the fly. translate simplifies and normalizes the formula and
 * collects the past subformulae whose value must be guessed. It then runs a worklist: getState
 * queues each new state key, and expand splits that state's obligations into consistent
 * expansions, each of which becomes a transition labelled with its literals. The promises that
 * each transition postpones then yield one acceptance set per until or eventually formula. The
 * fields aut, guesses and guessed are shared by these methods and reset on every translate call.
 */
package org.pelrenex.goal.core.tran.couvreur;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.TGeneralizedBuchiAcc;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.TransitionSet;
import org.pelrenex.goal.core.aut.fsa.FSA;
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
import org.pelrenex.goal.core.logic.ltl.LTLPolyadic;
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
 * Couvreur's on-the-fly translation of an LTL formula (in negation normal form) into a
 * generalized Büchi automaton with acceptance on transitions. A state is the set of formulae that
 * must hold from now on; each way of expanding that set into literals (the label) and next-step
 * obligations (the target) is a transition. For each until (and eventually) formula there is one
 * acceptance set: the transitions that do not postpone it.
 * <p>
 * This class translates future formulae only; {@link ExtendedCouvreur} also takes past ones.
 */
public class Couvreur extends AbstractTranslator<LTL, FSA> {

	/**
	 * One expansion of a state: the formulae made true now, the obligations for the next step,
	 * the promises postponed, and the guessed past facts the next step may refer to.
	 */
	private static class Expansion {
		/**
		 * done holds what this step makes true, and its literals form the label; next holds the
		 * obligations that form the target state; postponed holds the until and eventually
		 * formulae this expansion defers.
		 */
		final Set<LTL> done, next, postponed;

		Expansion(Set<LTL> done, Set<LTL> next, Set<LTL> postponed) {
			this.done = done;
			this.next = next;
			this.postponed = postponed;
		}
	}

	/**
	 * Rebuilt by each translate call; getIntermediateResult exposes it while the translation
	 * pauses between stages.
	 */
	private FSA aut = null;

	/** The formulae whose value at the previous step past operators ask for, and their negations. */
	private final List<LTL> guesses = new ArrayList<LTL>();
	/**
	 * Holds every guessed formula together with its negation in negation normal form; the formulae
	 * made true that fall in this set are carried into the next state as its prev facts.
	 */
	private final Set<LTL> guessed = new HashSet<LTL>();

	public Couvreur() {
		this(new CouvreurOptions());
	}

	public Couvreur(Properties options) {
		super("Couvreur's Algorithm", options);
	}

	/**
	 * Lets subclasses give their own name, which then appears in the unsupported-formula messages.
	 */
	protected Couvreur(String name, Properties options) {
		super(name, options);
	}

	@Override
	public Editable getIntermediateResult() {
		return aut;
	}

	@Override
	public Translator<LTL, FSA> newInstance() {
		// A fresh translator with the same options, so its automaton and guess lists are separate
		// from this one's.
		return new Couvreur(getOptions());
	}

	/**
	 * Past formulae are not taken.
	 */
	protected void check(LTL f) throws UnsupportedException {
		if (!f.isPureFuture()) {
			throw new UnsupportedException("Past formulae are not supported in " + getName() + ".");
		}
	}

	@Override
	public FSA translate(LTL f) throws UnsupportedException {
		check(f);
		// Only when the options ask for it; the simplified formula then replaces f in every later
		// step, including the alphabet taken from its free variables.
		if (TranslationConstants.isSimplifyFormula(getOptions())) {
			appendStageMessage("Simplifying the formula.\n");
			f = (LTL) LogicSimplifier.simplify(f);
			stagePause("Simplified formula: " + f + ".\n");
		}
		// expand handles negation only on atoms, so the formula must be in negation normal form
		// before any state is built.
		LTL nnf = ExtendedOnTheFlyUtil.preprocessFormula(f).getNegationNormalForm();

		aut = new FSA(AlphabetType.PROPOSITIONAL, Position.OnTransition);
		// Every free proposition joins the alphabet, even one that no transition label mentions.
		for (Proposition p : f.getFreeVariables()) {
			aut.expandAlphabet(p.getName());
		}
		TGeneralizedBuchiAcc acc = new TGeneralizedBuchiAcc();
		aut.setAcc(acc);
		// Fired once aut holds the new automaton, so listeners reading the intermediate result see
		// this translation's automaton.
		fireReferenceChangedEvent();

		// The guesses depend on the formula, so those left by an earlier translate call must not
		// carry over.
		guesses.clear();
		guessed.clear();
		collectGuesses(nnf);

		// A state key is the list [obligations, held guesses]; equal keys map to one state, which
		// is how expansions reaching the same obligations and facts share a target.
		Map<List<Set<LTL>>, State> states = new HashMap<List<Set<LTL>>, State>();
		// For each transition, the promises that every expansion merged into it postpones.
		Map<Transition, Set<LTL>> postponed = new HashMap<Transition, Set<LTL>>();
		Set<LTL> promises = new HashSet<LTL>();
		// getState appends a key here exactly when it creates the state, so each state is expanded
		// once and the loop ends when expansions reach only known keys.
		LinkedList<List<Set<LTL>>> unexpanded = new LinkedList<List<Set<LTL>>>();

		Set<LTL> init_obligations = new HashSet<LTL>();
		init_obligations.add(nnf);
		// A null second component marks the first step: previous formulae fail there and before
		// formulae hold.
		List<Set<LTL>> init = Arrays.asList(init_obligations, null);
		aut.addInitialState(getState(states, init, unexpanded));

		while (!unexpanded.isEmpty()) {
			List<Set<LTL>> key = unexpanded.removeFirst();
			State from = states.get(key);
			List<Expansion> expansions = new ArrayList<Expansion>();
			expand(new LinkedList<LTL>(key.get(0)), new HashSet<LTL>(), new HashSet<LTL>(),
					new HashSet<LTL>(), key.get(1), expansions);
			for (Expansion e : expansions) {
				// Only guessed formulae matter to the next step, so restricting done to them keeps
				// states that differ in other formulae merged. For example, with previous p in the
				// formula, p and ~p are guessed, and an expansion making p true gives the target
				// key [next, {p}], where previous p can hold.
				Set<LTL> held = new HashSet<LTL>(e.done);
				held.retainAll(guessed);
				State to = getState(states, Arrays.asList(e.next, held), unexpanded);
				Transition t = aut.createTransition(from, to,
						aut.getAlphabetType().formatLabel(literals(e.done).toArray()));
				// expansions with the same label and target make one transition, accepting for a
				// promise when one of them does not postpone it
				if (postponed.containsKey(t)) {
					postponed.get(t).retainAll(e.postponed);
				} else {
					postponed.put(t, new HashSet<LTL>(e.postponed));
				}
				for (LTL g : e.done) {
					// Eventually and until formulae are put into done before expand branches, so
					// each one met at a step is recorded here whether it was fulfilled or
					// postponed.
					if (g instanceof LTLUntil || g instanceof LTLSometime) {
						promises.add(g);
					}
				}
				pause("Created a transition from " + from + " to " + to + ".\n");
			}
		}

		List<TransitionSet> sets = new ArrayList<TransitionSet>();
		// The acceptance set for u holds the transitions that do not postpone u. For eventually p,
		// the branch where p holds is in the set and the branch keeping eventually p pending is
		// not, so a run that postpones it forever is rejected.
		for (LTL u : promises) {
			TransitionSet set = new TransitionSet();
			for (Transition t : postponed.keySet()) {
				if (!postponed.get(t).contains(u)) {
					set.add(t);
				}
			}
			sets.add(set);
		}
		if (TranslationConstants.isSupersetReduction(getOptions())) {
			// Visiting a set infinitely often also visits every superset of it.
			for (TransitionSet s : sets.toArray(new TransitionSet[0])) {
				for (TransitionSet t : sets) {
					// Iterating a copy lets s be removed from sets during the scan; of two equal
					// sets the first is dropped and the second kept, because the first is no
					// longer in sets when the second is checked.
					if (s != t && s.containsAll(t)) {
						sets.remove(s);
						break;
					}
				}
			}
		}
		// With no promises every infinite run should accept, so a single set of all transitions is
		// used; every created transition is a key of postponed.
		if (sets.isEmpty()) {
			sets.add(new TransitionSet(postponed.keySet()));
		}
		for (TransitionSet s : sets) {
			acc.add(s);
		}
		stagePause("Translated the formula to an equivalent NTGBW.\n");
		return aut;
	}

	/**
	 * Returns the state for key, creating it and queuing it for expansion the first time the key
	 * is seen.
	 */
	private State getState(Map<List<Set<LTL>>, State> states, List<Set<LTL>> key,
			LinkedList<List<Set<LTL>>> unexpanded) {
		State s = states.get(key);
		if (s == null) {
			s = aut.createState();
			// An empty obligation set leaves nothing to satisfy, hence the description True.
			s.setDescription(key.get(0).isEmpty() ? "True" : key.get(0).toString());
			states.put(key, s);
			unexpanded.add(key);
		}
		return s;
	}

	/**
	 * The formulae at the previous step that previous and before formulae refer to, taken with
	 * their negations, are guessed at every step so that the next step can check them.
	 */
	private void collectGuesses(LTL f) {
		// Breadth-first walk over all subformulae; seen keeps a shared subformula from being
		// visited twice.
		LinkedList<LTL> todo = new LinkedList<LTL>();
		todo.add(f);
		Set<LTL> seen = new HashSet<LTL>();
		while (!todo.isEmpty()) {
			LTL g = todo.removeFirst();
			if (!seen.add(g)) {
				continue;
			}
			LTL arg = null;
			// Previous and before look one step back at their argument; since, backto, once, sofar
			// and trigger unfold in expand into a previous or before of the formula itself, so the
			// formula itself is guessed.
			if (g instanceof LTLPrevious || g instanceof LTLBefore) {
				arg = ((LTLUnary) g).getSubFormula();
			} else if (g instanceof LTLSince || g instanceof LTLBackto || g instanceof LTLOnce
					|| g instanceof LTLSofar || g instanceof LTLTrigger) {
				arg = g;
			}
			// Each argument is guessed once; its negation is walked too, as it may hold past
			// operators of its own.
			if (arg != null && guessed.add(arg)) {
				LTL neg = new LTLNegation(arg).getNegationNormalForm();
				guesses.add(arg);
				guessed.add(neg);
				todo.add(neg);
			}
			if (g instanceof LTLUnary) {
				todo.add(((LTLUnary) g).getSubFormula());
			} else if (g instanceof LTLBinary) {
				todo.add(((LTLBinary) g).getLeftSubFormula());
				todo.add(((LTLBinary) g).getRightSubFormula());
			} else if (g instanceof LTLPolyadic) {
				todo.addAll(((LTLPolyadic) g).getSubformulae());
			}
		}
	}

	/**
	 * Whether a formula to do need not be expanded because the formulae made true already imply
	 * it. Here only formulae made true are.
	 */
	protected boolean isRedundant(Set<LTL> done, LTL f) {
		// Always false here, so only the done.contains test skips a formula.
		return false;
	}

	private static boolean isAtom(LTL f) {
		return f instanceof LTLAtomic;
	}

	private static boolean isNegatedAtom(LTL f) {
		return f instanceof LTLNegation && ((LTLNegation) f).getSubFormula() instanceof LTLAtomic;
	}

	/**
	 * The literals of the propositions among the formulae made true.
	 */
	private static List<String> literals(Set<LTL> done) {
		List<String> lits = new ArrayList<String>();
		for (LTL f : done) {
			// Only atoms and negated atoms contribute; a formula equal to TRUE is skipped in the
			// atom case and one equal to FALSE in the negated-atom case.
			if (isAtom(f) && !f.equals(LTL.TRUE)) {
				lits.add(((LTLAtomic) f).getProposition().getName());
			} else if (isNegatedAtom(f) && !f.equals(LTL.FALSE)) {
				lits.add("~" + ((LTLAtomic) ((LTLNegation) f).getSubFormula()).getProposition().getName());
			}
		}
		return lits;
	}

	/**
	 * Both plus helpers return copies, so one branch never changes the collections that its
	 * sibling branches use.
	 */
	private static <T> Set<T> plus(Set<T> set, T e) {
		Set<T> s = new HashSet<T>(set);
		s.add(e);
		return s;
	}

	private static LinkedList<LTL> plus(LinkedList<LTL> todo, LTL... fs) {
		LinkedList<LTL> l = new LinkedList<LTL>(todo);
		l.addAll(Arrays.asList(fs));
		return l;
	}

	/**
	 * Expands the formulae to do into all consistent expansions. prev holds the guessed facts of
	 * the previous step, null at the first step.
	 */
	private void expand(LinkedList<LTL> todo, Set<LTL> done, Set<LTL> next, Set<LTL> postponed,
			Set<LTL> prev, List<Expansion> out) throws UnsupportedException {
		if (todo.isEmpty()) {
			for (LTL g : guesses) {
				LTL neg = new LTLNegation(g).getNegationNormalForm();
				boolean pos_done = done.contains(g), neg_done = done.contains(neg);
				// A step that makes a guess and its negation both true is inconsistent and yields
				// no expansion.
				if (pos_done && neg_done) {
					return;
				}
				// The first undecided guess splits the branch, and the recursive calls decide the
				// rest, so every emitted expansion fixes every guess. Example: guesses [p] with
				// done {q} give one expansion with p and one with ~p.
				if (!pos_done && !neg_done) {
					expand(plus(todo, g), done, next, postponed, prev, out);
					expand(plus(todo, neg), done, next, postponed, prev, out);
					return;
				}
			}
			out.add(new Expansion(done, next, postponed));
			return;
		}
		LTL f = todo.removeFirst();
		if (done.contains(f) || isRedundant(done, f)) {
			expand(todo, done, next, postponed, prev, out);
			return;
		}
		// FALSE can never hold, so the branch ends without an expansion.
		if (f.equals(LTL.FALSE)) {
			return;
		}
		// Copied so that sibling branches of the caller keep their own done set.
		done = plus(done, f);
		if (isAtom(f)) {
			// An atom clashing with its negation already made true ends the branch.
			if (!done.contains(new LTLNegation(f))) {
				expand(todo, done, next, postponed, prev, out);
			}
		} else if (isNegatedAtom(f)) {
			if (!done.contains(((LTLNegation) f).getSubFormula())) {
				expand(todo, done, next, postponed, prev, out);
			}
		} else if (f instanceof LTLAnd) {
			expand(plus(todo, ((LTLAnd) f).getSubformulae().toArray(new LTL[0])), done, next, postponed, prev, out);
		} else if (f instanceof LTLOr) {
			for (LTL g : ((LTLOr) f).getSubformulae()) {
				expand(plus(todo, g), done, next, postponed, prev, out);
			}
		} else if (f instanceof LTLNext) {
			expand(todo, done, plus(next, ((LTLNext) f).getSubFormula()), postponed, prev, out);
		} else if (f instanceof LTLAlways) {
			expand(plus(todo, ((LTLAlways) f).getSubFormula()), done, plus(next, f), postponed, prev, out);
		} else if (f instanceof LTLSometime) {
			expand(plus(todo, ((LTLSometime) f).getSubFormula()), done, next, postponed, prev, out);
			// The second branch postpones: the eventually formula stays an obligation for the next
			// state and is marked postponed, which keeps the transition out of its acceptance set.
			expand(todo, done, plus(next, f), plus(postponed, f), prev, out);
		} else if (f instanceof LTLUntil) {
			LTLBinary u = (LTLBinary) f;
			expand(plus(todo, u.getRightSubFormula()), done, next, postponed, prev, out);
			// Either the right side holds now, or the left side holds now and the until is
			// postponed to the next step.
			expand(plus(todo, u.getLeftSubFormula()), done, plus(next, f), plus(postponed, f), prev, out);
		} else if (f instanceof LTLUnless) {
			LTLBinary u = (LTLBinary) f;
			expand(plus(todo, u.getRightSubFormula()), done, next, postponed, prev, out);
			// Unless may wait forever, so its waiting branch is not marked postponed and is not
			// held back by acceptance.
			expand(plus(todo, u.getLeftSubFormula()), done, plus(next, f), postponed, prev, out);
		} else if (f instanceof LTLRelease) {
			LTLBinary r = (LTLBinary) f;
			// Either both sides hold now and the release is discharged, or the right side holds
			// now and the release carries on, never as a promise.
			expand(plus(todo, r.getLeftSubFormula(), r.getRightSubFormula()), done, next, postponed, prev, out);
			expand(plus(todo, r.getRightSubFormula()), done, plus(next, f), postponed, prev, out);
		} else if (f instanceof LTLPrevious) {
			// Previous is false at the first step, where prev is null, and otherwise needs its
			// argument among the previous step's guessed facts.
			if (prev != null && prev.contains(((LTLPrevious) f).getSubFormula())) {
				expand(todo, done, next, postponed, prev, out);
			}
		} else if (f instanceof LTLBefore) {
			// Before holds at the first step and otherwise needs its argument among the previous
			// step's facts.
			if (prev == null || prev.contains(((LTLBefore) f).getSubFormula())) {
				expand(todo, done, next, postponed, prev, out);
			}
		} else if (f instanceof LTLSince) {
			LTLBinary s = (LTLBinary) f;
			expand(plus(todo, s.getRightSubFormula()), done, next, postponed, prev, out);
			// Either the right side holds now, or the left side holds now and the since must have
			// held one step back.
			expand(plus(todo, s.getLeftSubFormula(), new LTLPrevious(f)), done, next, postponed, prev, out);
		} else if (f instanceof LTLBackto) {
			LTLBinary s = (LTLBinary) f;
			expand(plus(todo, s.getRightSubFormula()), done, next, postponed, prev, out);
			// Like since, but through before, so at the first step the waiting branch holds.
			expand(plus(todo, s.getLeftSubFormula(), new LTLBefore(f)), done, next, postponed, prev, out);
		} else if (f instanceof LTLOnce) {
			expand(plus(todo, ((LTLOnce) f).getSubFormula()), done, next, postponed, prev, out);
			// Either the argument holds now, or once must have held one step back.
			expand(plus(todo, new LTLPrevious(f)), done, next, postponed, prev, out);
		} else if (f instanceof LTLSofar) {
			// The argument holds now and sofar must have held one step back, which before grants
			// at the first step.
			expand(plus(todo, ((LTLSofar) f).getSubFormula(), new LTLBefore(f)), done, next, postponed, prev, out);
		} else if (f instanceof LTLTrigger) {
			LTLBinary s = (LTLBinary) f;
			expand(plus(todo, s.getRightSubFormula(), s.getLeftSubFormula()), done, next, postponed, prev, out);
			// Either both sides hold now, or the right side holds now and the trigger must have
			// held one step back.
			expand(plus(todo, s.getRightSubFormula(), new LTLBefore(f)), done, next, postponed, prev, out);
		} else {
			// Any other operator, such as a negation of a non-atom, stops the translation.
			throw new UnsupportedException("The formula " + f + " is not supported by " + getName() + ".");
		}
	}
}
