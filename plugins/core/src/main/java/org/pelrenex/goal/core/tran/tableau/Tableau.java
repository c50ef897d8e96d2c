package org.pelrenex.goal.core.tran.tableau;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.GeneralizedBuchiAcc;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.opt.StateReducer;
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
 * The (full) tableau of Manna and Pnueli for a formula with future and past operators, as a
 * generalized Büchi automaton labeled on states. The formula is put in negation normal form; its
 * elementary formulae are its propositions and the next, previous and before formulae of its
 * closure (each until, release, always, ... formula adds the next formula of itself, each since,
 * once, sofar, ... formula the previous or before formula of itself). An atom is a valuation of the
 * elementary formulae, with the other formulae of the closure valued by their one-step
 * expansions. Atom A goes to atom B when every next formula of A holds exactly if its operand holds
 * in B, and every previous and before formula of B holds exactly if its operand holds in A. The
 * initial atoms hold the formula, no previous formula and every before formula. There is one
 * acceptance set per until and eventually formula: the atoms where it is not pending.
 */
public class Tableau extends AbstractTranslator<LTL, FSA> {

	private FSA aut = null;

	/** The closure in negation normal form, subformulae first. */
	private List<LTL> closure = new ArrayList<LTL>();

	/** The elementary formulae. */
	private List<LTL> elementary = new ArrayList<LTL>();

	public Tableau() {
		this(new TableauOptions());
	}

	public Tableau(Properties options) {
		super("Tableau (MP)", options);
	}

	@Override
	public Editable getIntermediateResult() {
		return aut;
	}

	@Override
	public Translator<LTL, FSA> newInstance() {
		return new Tableau(getOptions());
	}

	@Override
	public FSA translate(LTL f) throws UnsupportedException {
		if (TranslationConstants.isSimplifyFormula(getOptions())) {
			appendStageMessage("Simplifying the formula.\n");
			f = (LTL) LogicSimplifier.simplify(f);
			stagePause("Simplified formula: " + f + ".\n");
		}
		LTL nnf = ExtendedOnTheFlyUtil.preprocessFormula(f).getNegationNormalForm();
		closure.clear();
		elementary.clear();
		addToClosure(nnf);

		aut = new FSA(AlphabetType.PROPOSITIONAL, Position.OnState);
		for (Proposition p : f.getFreeVariables()) {
			aut.expandAlphabet(p.getName());
		}
		aut.setAcc(new GeneralizedBuchiAcc());
		fireReferenceChangedEvent();

		// the atoms
		Map<State, Set<LTL>> atoms = new HashMap<State, Set<LTL>>();
		int n = elementary.size();
		if (n > 20) {
			throw new UnsupportedException("The formula has too many elementary formulae for the tableau.");
		}
		for (long v = 0; v < (1L << n); v++) {
			Set<LTL> el = new HashSet<LTL>();
			for (int i = 0; i < n; i++) {
				if ((v & (1L << i)) != 0) {
					el.add(elementary.get(i));
				}
			}
			Set<LTL> atom = new HashSet<LTL>();
			for (LTL g : closure) {
				if (eval(g, el)) {
					atom.add(g);
				}
			}
			State s = aut.createState();
			List<String> lits = new ArrayList<String>();
			for (LTL g : elementary) {
				if (g instanceof LTLAtomic) {
					lits.add((atom.contains(g) ? "" : "~") + ((LTLAtomic) g).getProposition().getName());
				}
			}
			s.setLabel(aut.getAlphabetType().formatLabel(lits.toArray()));
			s.setDescription(atom.toString());
			atoms.put(s, atom);
			if (atom.contains(nnf) && isInitial(atom)) {
				aut.addInitialState(s);
			}
		}
		stagePause("Created the atoms.\n");

		for (State s : atoms.keySet()) {
			for (State t : atoms.keySet()) {
				if (isSuccessor(atoms.get(s), atoms.get(t))) {
					aut.createTransition(s, t, null);
				}
			}
		}
		stagePause("Created the transitions.\n");

		GeneralizedBuchiAcc acc = (GeneralizedBuchiAcc) aut.getAcc();
		for (LTL g : closure) {
			LTL promised = null;
			if (g instanceof LTLUntil) {
				promised = ((LTLUntil) g).getRightSubFormula();
			} else if (g instanceof LTLSometime) {
				promised = ((LTLSometime) g).getSubFormula();
			}
			if (promised != null) {
				StateSet set = new StateSet();
				for (State s : atoms.keySet()) {
					if (!atoms.get(s).contains(g) || atoms.get(s).contains(promised)) {
						set.add(s);
					}
				}
				acc.add(set);
			}
		}
		if (getOptions() != null && getOptions().getPropertyAsBoolean(TableauOptions.O_REDUCE_UNREACHABLE)) {
			StateReducer.removeUnreachable(aut);
		}
		if (getOptions() != null && getOptions().getPropertyAsBoolean(TableauOptions.O_REDUCE_DEAD)) {
			StateReducer.removeDead(aut);
		}
		stagePause("Imposed the fairness condition.\n");
		return aut;
	}

	private void addElementary(LTL g) {
		if (!elementary.contains(g)) {
			elementary.add(g);
		}
		if (!closure.contains(g)) {
			closure.add(g);
		}
	}

	private void addToClosure(LTL f) throws UnsupportedException {
		if (closure.contains(f)) {
			return;
		}
		if (f.equals(LTL.TRUE) || f.equals(LTL.FALSE)) {
			closure.add(f);
			return;
		}
		if (f instanceof LTLAtomic) {
			addElementary(f);
			return;
		}
		if (f instanceof LTLNegation) {
			LTL g = ((LTLNegation) f).getSubFormula();
			if (!(g instanceof LTLAtomic)) {
				throw new UnsupportedException("The formula " + f + " is not in negation normal form.");
			}
			addToClosure(g);
		} else if (f instanceof LTLUnary) {
			addToClosure(((LTLUnary) f).getSubFormula());
		} else if (f instanceof LTLBinary) {
			addToClosure(((LTLBinary) f).getLeftSubFormula());
			addToClosure(((LTLBinary) f).getRightSubFormula());
		} else if (f instanceof LTLPolyadic) {
			for (LTL g : ((LTLPolyadic) f).getSubformulae()) {
				addToClosure(g);
			}
		}
		if (f instanceof LTLNext || f instanceof LTLPrevious || f instanceof LTLBefore) {
			addElementary(f);
			return;
		}
		if (f instanceof LTLUntil || f instanceof LTLSometime || f instanceof LTLAlways
				|| f instanceof LTLRelease || f instanceof LTLUnless) {
			addElementary(new LTLNext(f));
		} else if (f instanceof LTLSince || f instanceof LTLOnce) {
			addElementary(new LTLPrevious(f));
		} else if (f instanceof LTLBackto || f instanceof LTLSofar || f instanceof LTLTrigger) {
			addElementary(new LTLBefore(f));
		} else if (!(f instanceof LTLNegation || f instanceof LTLAnd || f instanceof LTLOr)) {
			throw new UnsupportedException("The formula " + f + " is not supported by the tableau.");
		}
		closure.add(f);
	}

	/**
	 * The value of a formula of the closure under a valuation of the elementary formulae.
	 */
	private boolean eval(LTL f, Set<LTL> el) {
		if (f.equals(LTL.TRUE)) {
			return true;
		} else if (f.equals(LTL.FALSE)) {
			return false;
		} else if (elementary.contains(f)) {
			return el.contains(f);
		} else if (f instanceof LTLNegation) {
			return !eval(((LTLNegation) f).getSubFormula(), el);
		} else if (f instanceof LTLAnd) {
			for (LTL g : ((LTLAnd) f).getSubformulae()) {
				if (!eval(g, el)) {
					return false;
				}
			}
			return true;
		} else if (f instanceof LTLOr) {
			for (LTL g : ((LTLOr) f).getSubformulae()) {
				if (eval(g, el)) {
					return true;
				}
			}
			return false;
		} else if (f instanceof LTLUnary) {
			boolean a = eval(((LTLUnary) f).getSubFormula(), el);
			if (f instanceof LTLSometime) {
				return a || el.contains(new LTLNext(f));
			} else if (f instanceof LTLAlways) {
				return a && el.contains(new LTLNext(f));
			} else if (f instanceof LTLOnce) {
				return a || el.contains(new LTLPrevious(f));
			} else {
				return a && el.contains(new LTLBefore(f));
			}
		} else {
			LTLBinary b = (LTLBinary) f;
			boolean l = eval(b.getLeftSubFormula(), el), r = eval(b.getRightSubFormula(), el);
			if (f instanceof LTLUntil || f instanceof LTLUnless) {
				return r || (l && el.contains(new LTLNext(f)));
			} else if (f instanceof LTLRelease) {
				return r && (l || el.contains(new LTLNext(f)));
			} else if (f instanceof LTLSince) {
				return r || (l && el.contains(new LTLPrevious(f)));
			} else if (f instanceof LTLBackto) {
				return r || (l && el.contains(new LTLBefore(f)));
			} else {
				return r && (l || el.contains(new LTLBefore(f)));
			}
		}
	}

	/**
	 * At the first position no previous formula holds and every before formula holds.
	 */
	private boolean isInitial(Set<LTL> atom) {
		for (LTL g : elementary) {
			if (g instanceof LTLPrevious && atom.contains(g)) {
				return false;
			}
			if (g instanceof LTLBefore && !atom.contains(g)) {
				return false;
			}
		}
		return true;
	}

	private boolean isSuccessor(Set<LTL> a, Set<LTL> b) {
		for (LTL g : elementary) {
			if (g instanceof LTLNext) {
				if (a.contains(g) != b.contains(((LTLNext) g).getSubFormula())) {
					return false;
				}
			} else if (g instanceof LTLPrevious || g instanceof LTLBefore) {
				if (b.contains(g) != a.contains(((LTLUnary) g).getSubFormula())) {
					return false;
				}
			}
		}
		return true;
	}
}
