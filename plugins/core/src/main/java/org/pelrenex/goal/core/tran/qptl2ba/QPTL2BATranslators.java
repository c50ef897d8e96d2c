package org.pelrenex.goal.core.tran.qptl2ba;

import java.util.HashMap;
import java.util.Map;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.CoBuchiAcc;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.TraverseStrategy;
import org.pelrenex.goal.core.aut.alt.AltAutomaton;
import org.pelrenex.goal.core.aut.alt.AltState;
import org.pelrenex.goal.core.aut.alt.AltStyle;
import org.pelrenex.goal.core.aut.alt.DNFNABW2NBW;
import org.pelrenex.goal.core.aut.alt.twoway.TwoWayAltAutomaton;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.opt.SimulationOptimizer;
import org.pelrenex.goal.core.comp.slice.SliceConstruction;
import org.pelrenex.goal.core.comp.slice.SliceOptions;
import org.pelrenex.goal.core.logic.LogicSimplifier;
import org.pelrenex.goal.core.logic.qptl.QPTL;
import org.pelrenex.goal.core.logic.qptl.QPTLExists;
import org.pelrenex.goal.core.logic.qptl.QPTLForall;
import org.pelrenex.goal.core.logic.qptl.QPTLUtil;
import org.pelrenex.goal.core.tran.AbstractTranslator;
import org.pelrenex.goal.core.tran.TranslationAlgorithm;
import org.pelrenex.goal.core.tran.Translator;
import org.pelrenex.goal.core.tran.ltl2ba.LTL2VWAA;

/**
 * The translators of QPTL2BA. A formula in canonical forms goes through a two-way alternating
 * co-Büchi automaton ({@link QPTL2NTWACWCanonical}); a future formula in prenex normal form goes
 * through the alternating automaton of its matrix ({@link LTL2VWAA}), its quantifiers being
 * applied on Büchi automata (projection, and complementation for universal ones). The
 * alternating automata built here are weak, so that their co-Büchi acceptance is read as a
 * Büchi one on the other states.
 */
public class QPTL2BATranslators {

	private static final String NAME = "QPTL2BA";

	private static boolean isSet(Properties options, String key) {
		return options != null && options.getPropertyAsBoolean(key);
	}

	/**
	 * A weak alternating co-Büchi automaton as a Büchi one: a run stays at last among states that
	 * are all in the co-Büchi set or all out of it.
	 */
	static AltAutomaton toBuchi(AltAutomaton aut) {
		CoBuchiAcc co = (CoBuchiAcc) aut.getAcc();
		BuchiAcc acc = new BuchiAcc();
		for (State s : aut.getStates()) {
			if (s instanceof AltState && !co.contains(s)) {
				acc.add(s);
			}
		}
		aut.setAcc(acc);
		return aut;
	}

	/**
	 * The complement by the slice-based construction.
	 */
	private static FSA complement(FSA aut) {
		SliceOptions o = new SliceOptions();
		o.setTraverseStrategy(TraverseStrategy.DFS);
		o.setEnhancedGuessing(true);
		o.setMergeAdjacent(true);
		o.setReduceStates(true);
		o.setReduceTransitions(true);
		return new SliceConstruction(aut, o).complement();
	}

	/**
	 * The NBW of a future formula in prenex normal form.
	 */
	static FSA futureNBW(QPTL f, Properties options) {
		FSA aut;
		if (f instanceof QPTLExists || f instanceof QPTLForall) {
			boolean forall = f instanceof QPTLForall;
			String p = forall ? ((QPTLForall) f).getQuantification().getName()
					: ((QPTLExists) f).getQuantification().getName();
			aut = futureNBW(forall ? ((QPTLForall) f).getSubFormula() : ((QPTLExists) f).getSubFormula(), options);
			if (forall) {
				aut = complement(aut);
			}
			aut.contractAlphabet(p);
			if (isSet(options, QPTL2BAOptions.O_SIMPLIFY_INTERMEDIATE_NBW)) {
				new SimulationOptimizer().optimize(aut);
			}
			if (forall) {
				aut = complement(aut);
			}
		} else {
			aut = new DNFNABW2NBW().convert(toBuchi(new LTL2VWAA().ltl2vwaa(QPTLUtil.convQPTL2LTL(f))));
		}
		return aut;
	}

	private static QPTL prepare(QPTL f, Properties options) {
		if (isSet(options, QPTL2BAOptions.O_SIMPLIFY_FORMULA)) {
			f = (QPTL) LogicSimplifier.simplify(f);
		}
		return f.isPrenexNormalForm() ? f : f.getPrenexNormalForm();
	}

	/**
	 * Formulae in canonical forms into two-way alternating co-Büchi automata.
	 */
	public static class CanonicalQPTL2NTWACW extends AbstractTranslator<QPTL, TwoWayAltAutomaton> {

		private QPTL2NTWACWCanonical tran = new QPTL2NTWACWCanonical();

		public CanonicalQPTL2NTWACW() {
			super(NAME, new QPTL2BAOptions());
		}

		public Editable getIntermediateResult() {
			return tran.getIntermediateResult();
		}

		public TwoWayAltAutomaton translate(QPTL formula) throws UnsupportedException {
			return translate(tran, formula);
		}

		public Translator<QPTL, TwoWayAltAutomaton> newInstance() {
			return new CanonicalQPTL2NTWACW();
		}
	}

	/**
	 * Future formulae into alternating Büchi automata (in disjunctive normal form).
	 */
	public static class FutureQPTL2NABW extends AbstractTranslator<QPTL, AltAutomaton> {

		private AltAutomaton aut = null;

		public FutureQPTL2NABW() {
			super(NAME, new QPTL2BAOptions());
		}

		public Editable getIntermediateResult() {
			return aut;
		}

		public AltAutomaton translate(QPTL formula) throws UnsupportedException {
			if (!formula.isPureFuture()) {
				throw new UnsupportedException("Past formulae are not supported by the translation of future formulae.");
			}
			QPTL f = prepare(formula, getOptions());
			if (!f.hasQuantification()) {
				aut = toBuchi(new LTL2VWAA().ltl2vwaa(QPTLUtil.convQPTL2LTL(f)));
			} else {
				// a nondeterministic automaton is an alternating one with single successors
				FSA nbw = futureNBW(f, getOptions());
				aut = new AltAutomaton(nbw.getAlphabetType(), nbw.getLabelPosition(), AltStyle.DNF);
				aut.expandAlphabet(nbw.getAtomicPropositions());
				Map<State, State> map = new HashMap<State, State>();
				BuchiAcc acc = new BuchiAcc();
				for (State s : nbw.getStates()) {
					map.put(s, aut.createState());
					if (((BuchiAcc) nbw.getAcc()).contains(s)) {
						acc.add(map.get(s));
					}
				}
				for (State s : nbw.getInitialStates()) {
					aut.addInitialState(map.get(s));
				}
				for (Transition t : nbw.getTransitions()) {
					aut.createTransition(map.get(t.getFromState()), map.get(t.getToState()), t.getLabel());
				}
				aut.setAcc(acc);
			}
			fireReferenceChangedEvent();
			return aut;
		}

		public Translator<QPTL, AltAutomaton> newInstance() {
			return new FutureQPTL2NABW();
		}
	}

	/**
	 * QPTL formulae into NBW: formulae in canonical forms through their two-way alternating
	 * co-Büchi automata, the others by the default translation when delegation is on, or else as
	 * future formulae.
	 */
	public static class QPTL2NBW extends AbstractTranslator<QPTL, FSA> {

		private FSA aut = null;

		public QPTL2NBW() {
			super(NAME, new QPTL2BAOptions());
		}

		public Editable getIntermediateResult() {
			return aut;
		}

		public FSA translate(QPTL formula) throws UnsupportedException {
			if (QPTL2NTWACWCanonical.isApplicable(formula)) {
				appendStageMessage("Translating the formula into a two-way alternating co-B\u00fcchi automaton.\n");
				TwoWayAltAutomaton tw = translate(new QPTL2NTWACWCanonical(), formula);
				aut = new DNFNABW2NBW().convert(toBuchi(tw));
			} else if (isSet(getOptions(), QPTL2BAOptions.O_DELEGATE_TRANSLATION)) {
				TranslationAlgorithm alg = Preference.getTranslationAlgorithm();
				appendStageMessage("Delegating the translation to " + alg + ".\n");
				aut = translate(alg.getQPTL2NBWTranslator(), formula);
			} else if (formula.isPureFuture()) {
				aut = futureNBW(prepare(formula, getOptions()), getOptions());
			} else {
				throw new UnsupportedException("The formula is neither in canonical forms nor a future formula.");
			}
			if (isSet(getOptions(), QPTL2BAOptions.O_SIMPLIFY_NBW)) {
				new SimulationOptimizer().optimize(aut);
			}
			fireReferenceChangedEvent();
			return aut;
		}

		public Translator<QPTL, FSA> newInstance() {
			return new QPTL2NBW();
		}
	}
}
