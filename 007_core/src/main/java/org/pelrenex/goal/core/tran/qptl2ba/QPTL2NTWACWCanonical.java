/*
 * Translates a QPTL formula in one of the canonical forms into a two-way alternating co-Büchi
 * automaton. translate checks applicability, clears the per-call cache, optionally simplifies the
 * formula and puts it in negation normal form, then hands it to the recursive tran. tran combines
 * the automata of the operands for conjunctions and disjunctions under a fresh initial state. For
 * any other formula, getPast strips the leading temporal operators and tranPast builds a
 * PastAutomaton for the remaining past part. The stripped operators then select the next, safety,
 * guarantee, recurrence or persistence construction, and translate finally prunes unreachable and
 * dead states.
 */
package org.pelrenex.goal.core.tran.qptl2ba;

import java.util.HashMap;
import java.util.Map;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.alt.AltState;
import org.pelrenex.goal.core.aut.alt.twoway.TwoWayAltAutomaton;
import org.pelrenex.goal.core.aut.alt.twoway.TwoWaySuccessor;
import org.pelrenex.goal.core.aut.opt.StateReducer;
import org.pelrenex.goal.core.logic.LogicSimplifier;
import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.logic.qptl.QPTL;
import org.pelrenex.goal.core.logic.qptl.QPTLAlways;
import org.pelrenex.goal.core.logic.qptl.QPTLAnd;
import org.pelrenex.goal.core.logic.qptl.QPTLExists;
import org.pelrenex.goal.core.logic.qptl.QPTLForall;
import org.pelrenex.goal.core.logic.qptl.QPTLNext;
import org.pelrenex.goal.core.logic.qptl.QPTLOr;
import org.pelrenex.goal.core.logic.qptl.QPTLSometime;
import org.pelrenex.goal.core.logic.qptl.QPTLUtil;
import org.pelrenex.goal.core.tran.AbstractTranslator;
import org.pelrenex.goal.core.tran.TranslationConstants;
import org.pelrenex.goal.core.tran.Translator;

/**
 * The translator for QPTL to Co-Buechi Two-Way Alternating Automaton for the
 * canonical forms of QPTL.
 */
public class QPTL2NTWACWCanonical extends AbstractTranslator<QPTL, TwoWayAltAutomaton> {

	/**
	 * Memoizes tran per formula within one translate call, so equal subformulas are translated
	 * once and share one automaton object; translate empties it before each run.
	 */
	private Map<QPTL, TwoWayAltAutomaton> cache = new HashMap<QPTL, TwoWayAltAutomaton>();

	public QPTL2NTWACWCanonical() {
		this(new QPTL2BAOptions());
	}

	public QPTL2NTWACWCanonical(Properties options) {
		super("QPTL2BA", options);
	}

	/**
	 * True only for one or more nested () operators around a convertible prenex past formula. For
	 * example, () () p with p past: the outer sub-formula () p is not past, so the method recurses
	 * and finds p, giving true. A bare past formula with no () gives false.
	 */
	private static boolean isNextPrenexPast(QPTL formula) {
		if (formula instanceof QPTLNext) {
			QPTL f = ((QPTLNext) formula).getSubFormula();
			if (QPTLUtil.isConvertiblePrenexPastFormula(f) || isNextPrenexPast(f)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * translate rejects with UnsupportedException any formula for which this returns false.
	 */
	public static boolean isApplicable(QPTL formula) {
		if (QPTLUtil.isConvertiblePrenexCanonicalForms(formula) || isNextPrenexPast(formula)) {
			return true;
		}
		return false;
	}

	@Override
	public Editable getIntermediateResult() {
		return null;
	}

	/**
	 * Mutates aut in place: the new initial state reaches the old one on any letter, which shifts
	 * the old behaviour one position later.
	 */
	public static void applyNext(TwoWayAltAutomaton aut) {
		AltState init = aut.createState();
		// Forward initial state.
		aut.createTransition(init, aut.getInitialState(), Proposition.TRUE.toString());
		aut.updateTransitionDisplay();
		aut.setInitialState(init);
	}

	/**
	 * For each letter, pairs every successor of s1 with every successor of s2 and gives s one
	 * transition per pair, whose backward and forward sets are the unions of the pair's sets. For
	 * example, 2 successors of s1 and 3 of s2 on letter a give s 6 transitions on a.
	 */
	private static void simulate2(TwoWayAltAutomaton aut, AltState s, State s1, State s2) {
		String[] alphabet = aut.getAlphabet();
		for (String a : alphabet) {
			for (TwoWaySuccessor succ1 : aut.get2AltSuccessors(s1, a)) {
				for (TwoWaySuccessor succ2 : aut.get2AltSuccessors(s2, a)) {
					StateSet bwd = new StateSet();
					bwd.addAll(succ1.getBackward());
					bwd.addAll(succ2.getBackward());

					StateSet fwd = new StateSet();
					fwd.addAll(succ1.getForward());
					fwd.addAll(succ2.getForward());

					aut.createTransition(s, bwd, fwd, a);
				}
			}
		}
	}

	public static TwoWayAltAutomaton applyConjunction(TwoWayAltAutomaton aut1, TwoWayAltAutomaton aut2) {
		TwoWayAltAutomaton aut = OmegaUtil.merge(aut1, aut2);
		AltState init = aut.createState();
		for (State aut1_init : aut1.getInitialStates()) {
			// Finds the operands' initial states in the merged automaton by their original IDs.
			State init1 = aut.getStateByID(aut1_init.getID());
			for (State aut2_init : aut2.getInitialStates()) {
				State init2 = aut.getStateByID(aut2_init.getID());
				simulate2(aut, init, init1, init2);
			}
		}
		aut.setInitialState(init);
		return aut;
	}

	public static TwoWayAltAutomaton applyDisjunction(TwoWayAltAutomaton aut1, TwoWayAltAutomaton aut2) {
		TwoWayAltAutomaton aut = OmegaUtil.merge(aut1, aut2);

		AltState init = aut.createState();
		// This loop reads the merged automaton's initial states, so it must run before
		// setInitialState replaces them with init.
		for (State prev_init : aut.getInitialStates()) {
			OmegaUtil.simulate(aut, init, prev_init);
		}

		aut.setInitialState(init);
		return aut;
	}
	
	/**
	 * Peels the quantifier prefix recursively and applies the quantifiers while unwinding,
	 * innermost first. For example, exists x. forall y. phi builds phi as LTL, then applies forall
	 * y, then exists x. A quantified formula that is neither exists nor forall at the top throws
	 * IllegalArgumentException.
	 */
	private PastAutomaton tranPast(QPTL formula) {
		stagePause("Translating " + formula + " to a classic finite state automaton.\n");
		
		PastAutomaton pa = null;
		if (!formula.hasQuantification()) {
			pa = new PastAutomaton(QPTLUtil.convQPTL2LTL(formula));
		} else if (formula instanceof QPTLExists) {
			QPTLExists f = (QPTLExists)formula;
			pa = tranPast(f.getSubFormula());
			pa.applyExists(f.getQuantification());
		} else if (formula instanceof QPTLForall) {
			QPTLForall f = (QPTLForall)formula;
			pa = tranPast(f.getSubFormula());
			pa.applyForall(f.getQuantification());
		} else {
			throw new IllegalArgumentException(formula + " is not a past formula in prenex normal form.");
		}
		
		return pa;
	}
	
	
	/**
	 * Drops any chain of leading (), <> and [] operators and returns the inner formula in prenex
	 * normal form. For example, []<>phi yields phi, and phi is converted only if it is not prenex
	 * already.
	 */
	private QPTL getPast(QPTL formula) {
		QPTL res = null;
		if (formula instanceof QPTLNext) {
			QPTLNext f = (QPTLNext)formula;
			res = getPast(f.getSubFormula());
		} else if (formula instanceof QPTLSometime) {
			QPTLSometime f = (QPTLSometime)formula;
			res = getPast(f.getSubFormula());
		} else if (formula instanceof QPTLAlways) {
			QPTLAlways f = (QPTLAlways)formula;
			res = getPast(f.getSubFormula());
		} else {
			res = formula;
			if (!res.isPrenexNormalForm()) {
				stagePause("Converting " + res + " to prenex normal form.\n");
				res = res.getPrenexNormalForm();
				appendStepMessage(formula + " => " + res + "\n");
			}
		}
		return res;
	}

	private TwoWayAltAutomaton tran(QPTL formula) {
		if (cache.containsKey(formula)) {
			return cache.get(formula);
		}
		
		TwoWayAltAutomaton tw = null;
		
		if (formula instanceof QPTLAnd) {
			QPTLAnd f = (QPTLAnd)formula;
			TwoWayAltAutomaton alt1 = tran(f.getLeftSubFormula());
			TwoWayAltAutomaton alt2 = tran(f.getRightSubFormula());
			tw = applyConjunction(alt1, alt2);
		} else if (formula instanceof QPTLOr) {
			QPTLOr f = (QPTLOr)formula;
			TwoWayAltAutomaton alt1 = tran(f.getLeftSubFormula());
			TwoWayAltAutomaton alt2 = tran(f.getRightSubFormula());
			tw = applyDisjunction(alt1, alt2);
		} else {
			// The past automaton is built from the stripped part, but the checks below classify
			// the original formula together with its leading operators.
			QPTL past = getPast(formula);
			PastAutomaton pa = tranPast(past);
			if (getOptions().getPropertyAsBoolean(QPTL2BAOptions.O_MINIMIZE_PAST_AUTOMATON)) {
				pa.minimize();
			}
			
			if (isNextPrenexPast(formula)) {
				stagePause("Applying () to " + past + ".\n");
				// One next step per leading () operator.
				QPTL next = formula;
				while (next instanceof QPTLNext) {
					// Only the first () is applied by the past automaton. Each further () adds one
					// more delaying initial state, so () () () phi makes one pa.applyNext call and
					// two applyNext(tw) calls.
					if (tw == null) {
						tw = pa.applyNext();
					} else {
						applyNext(tw);
					}
					next = ((QPTLNext)next).getSubFormula();
				}
			} else if (QPTLUtil.isConvertiblePrenexSafetyFormula(formula)) {
				stagePause("Applying [] to " + past + ".\n");
				tw = pa.applySafety();
			} else if (QPTLUtil.isConvertiblePrenexGuaranteeFormula(formula)) {
				stagePause("Applying <> to " + past + ".\n");
				tw = pa.applyGuarantee();
			} else if (QPTLUtil.isConvertiblePrenexRecurrenceFormula(formula)) {
				stagePause("Applying []<> to " + past + ".\n");
				tw = pa.applyRecurrence();
			} else if (QPTLUtil.isConvertiblePrenexPersistenceFormula(formula)) {
				stagePause("Applying <>[] to " + past + ".\n");
				tw = pa.applyPersistence();
			} else {
				throw new IllegalArgumentException(formula + " is not in canonical forms.");
			}
		}
		
		// A failing subformula throws before this line, so only completed automata are cached.
		cache.put(formula, tw);
		return tw;
	}

	@Override
	public TwoWayAltAutomaton translate(QPTL formula) throws UnsupportedException {
		if (!isApplicable(formula)) {
			throw new UnsupportedException("A formula in canonical forms is required for the translation to two-way alternating co-B\u00fcchi automaton by " + this.getName() + ".");
		}
		
		// Clearing the cache keeps automata from an earlier call out of this translation.
		cache.clear();

		if (TranslationConstants.isSimplifyFormula(getOptions())) {
			stagePause("Simplifying " + formula + ".\n");
			formula = (QPTL) LogicSimplifier.simplify(formula);
			appendStepMessage(" => " + formula + "\n");
		}
		
		stagePause("Converting " + formula + " to negation normal form.\n");
		// tran only splits on and/or, so every other node must already be a canonical form once
		// negations are pushed inward.
		formula = formula.getNegationNormalForm();
		appendStepMessage(" => " + formula + "\n");
		
		TwoWayAltAutomaton aut = tran(formula);
		
		// Conjunction and disjunction replace the initial state, which can leave the previous
		// initial states unreachable. Pruning happens once, on the final automaton.
		StateReducer.removeUnreachable(aut);
		StateReducer.removeDead(aut);

		return aut;
	}

	@Override
	public Translator<QPTL, TwoWayAltAutomaton> newInstance() {
		return new QPTL2NTWACWCanonical(this.getOptions());
	}

}
