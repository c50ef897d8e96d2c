/*
 * Builds the LTL2BA chain as three stages, where each stage owns its inner stage and runs it
 * through the inherited translate(tran, formula) call. LTL2VWAA produces the very weak alternating
 * automaton. LTL2NTGBW converts that automaton and may simplify the result. LTL2NBW may trim the
 * NTGBW, degeneralizes it and may simplify the NBW. Each stage keeps the last automaton it built,
 * so getIntermediateResult shows the deepest result reached so far. The QPTL front ends accept
 * only quantifier-free formulae and pass them on as LTL, except QPTL2NBW, which delegates to
 * QPTL2NBWByLTL2NBW.
 */
package org.pelrenex.goal.core.tran.ltl2ba;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.alt.AltAutomaton;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.opt.SimulationOptimizer;
import org.pelrenex.goal.core.aut.opt.StateReducer;
import org.pelrenex.goal.core.aut.opt.SupersetReduction;
import org.pelrenex.goal.core.logic.LogicSimplifier;
import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.logic.qptl.QPTL;
import org.pelrenex.goal.core.logic.qptl.QPTLUtil;
import org.pelrenex.goal.core.tran.AbstractTranslator;
import org.pelrenex.goal.core.tran.QPTL2NBWByLTL2NBW;
import org.pelrenex.goal.core.tran.TranslationConstants;
import org.pelrenex.goal.core.tran.Translator;

/**
 * The translators of LTL2BA (Gastin and Oddoux): the formula becomes a co-Büchi very weak
 * alternating automaton ({@link LTL2VWAA}), then a transition-based generalized Büchi automaton
 * ({@link VWAA2NTGBW}), then a Büchi automaton ({@link NTGBW2NBW}).
 */
public class LTL2BATranslators {

	private static final String NAME = "LTL2BA (GO)";

	/**
	 * A null options object counts as every option switched off, so the optional steps are then
	 * skipped rather than failing.
	 */
	private static boolean isSet(Properties options, String key) {
		return options != null && options.getPropertyAsBoolean(key);
	}

	public static class LTL2VWAA extends AbstractTranslator<LTL, AltAutomaton> {

		/**
		 * Stays null until the first translate call, then holds the last VWAA that was built.
		 */
		private AltAutomaton aut = null;

		public LTL2VWAA() {
			super(NAME, new LTL2BAOptions());
		}

		public AltAutomaton getIntermediateResult() {
			return aut;
		}

		public AltAutomaton translate(LTL formula) throws UnsupportedException {
			if (TranslationConstants.isSimplifyFormula(getOptions())) {
				appendStageMessage("Simplifying the formula.\n");
				formula = (LTL) LogicSimplifier.simplify(formula);
				stagePause("Simplified formula: " + formula + ".\n");
			}
			// The fully qualified name is needed because this nested class shadows the package
			// class of the same name, which does the actual construction.
			aut = new org.pelrenex.goal.core.tran.ltl2ba.LTL2VWAA().ltl2vwaa(formula);
			// The event is fired only after aut has been assigned, so getIntermediateResult
			// already returns the new automaton.
			fireReferenceChangedEvent();
			stagePause("Translated the formula into a co-B\u00fcchi VWAA.\n");
			return aut;
		}

		public Translator<LTL, AltAutomaton> newInstance() {
			return new LTL2VWAA();
		}
	}

	public static class LTL2NTGBW extends AbstractTranslator<LTL, FSA> {

		/**
		 * The inner stage that supplies the VWAA; its own aut field is what getIntermediateResult
		 * falls back to.
		 */
		private LTL2VWAA tran = new LTL2VWAA();

		private FSA aut = null;

		public LTL2NTGBW() {
			super(NAME, new LTL2BAOptions());
		}

		public Editable getIntermediateResult() {
			// Before this stage has built an NTGBW, the inner stage's VWAA is shown instead.
			return aut == null ? tran.getIntermediateResult() : aut;
		}

		public FSA translate(LTL formula) throws UnsupportedException {
			AltAutomaton vwaa = translate(tran, formula);
			appendStageMessage("Converting the co-B\u00fcchi VWAA into an NTGBW.\n");
			aut = new VWAA2NTGBW().vwaa2ntgbw(vwaa);
			// Both optimizers work on aut itself, because their return values are not used.
			// Simulation runs before superset reduction, so the reduction sees the already
			// simplified acceptance sets.
			if (isSet(getOptions(), LTL2BAOptions.O_SIMPLIFY_NTGBW)) {
				appendStageMessage("Simplifying the NTGBW by simulation relations.\n");
				new SimulationOptimizer().optimize(aut);
			}
			if (TranslationConstants.isSupersetReduction(getOptions())) {
				appendStageMessage("Applying superset reduction to the acceptance condition of the NTGBW.\n");
				new SupersetReduction().optimize(aut);
			}
			fireReferenceChangedEvent();
			stagePause("Converted the co-B\u00fcchi VWAA into an NTGBW.\n");
			return aut;
		}

		public Translator<LTL, FSA> newInstance() {
			return new LTL2NTGBW();
		}
	}

	public static class LTL2NBW extends AbstractTranslator<LTL, FSA> {

		/**
		 * The inner NTGBW stage, which in turn owns the VWAA stage.
		 */
		private LTL2NTGBW tran = new LTL2NTGBW();

		private FSA aut = null;

		public LTL2NBW() {
			super(NAME, new LTL2BAOptions());
		}

		public Editable getIntermediateResult() {
			return aut == null ? tran.getIntermediateResult() : aut;
		}

		public FSA translate(LTL formula) throws UnsupportedException {
			FSA ntgbw = translate(tran, formula);
			// Unreachable states are removed first and dead states second. Both removals happen
			// before degeneralization, so NTGBW2NBW runs on the smaller automaton.
			if (isSet(getOptions(), LTL2BAOptions.ReduceBeforeMergeKey)) {
				StateReducer.removeUnreachable(ntgbw);
				StateReducer.removeDead(ntgbw);
			}
			appendStageMessage("Converting the NTGBW into an NBW.\n");
			aut = new NTGBW2NBW().ntgbw2nbw(ntgbw);
			// The simulation optimization changes aut itself before the final event, so listeners
			// see the simplified NBW.
			if (TranslationConstants.isSimplifyNBW(getOptions())) {
				new SimulationOptimizer().optimize(aut);
				stagePause("Simplified the NBW using simulation relations.\n");
			}
			fireReferenceChangedEvent();
			stagePause("Converted the NTGBW into an NBW.\n");
			return aut;
		}

		public Translator<LTL, FSA> newInstance() {
			return new LTL2NBW();
		}
	}

	public static class QPTL2VWAA extends AbstractTranslator<QPTL, AltAutomaton> {

		private LTL2VWAA tran = new LTL2VWAA();

		public QPTL2VWAA() {
			super(NAME, new LTL2BAOptions());
		}

		/**
		 * This stage has no automaton of its own and reports whatever the wrapped LTL stage
		 * currently shows.
		 */
		public Editable getIntermediateResult() {
			return tran.getIntermediateResult();
		}

		public AltAutomaton translate(QPTL formula) throws UnsupportedException {
			// Quantified input is rejected with an UnsupportedException that names this
			// translator. Only quantifier-free formulae reach the LTL conversion.
			if (formula.hasQuantification()) {
				throw new UnsupportedException(Message.quantificationNotSupported(getName()));
			}
			return translate(tran, QPTLUtil.convQPTL2LTL(formula));
		}

		public Translator<QPTL, AltAutomaton> newInstance() {
			return new QPTL2VWAA();
		}
	}

	public static class QPTL2NTGBW extends AbstractTranslator<QPTL, FSA> {

		private LTL2NTGBW tran = new LTL2NTGBW();

		public QPTL2NTGBW() {
			super(NAME, new LTL2BAOptions());
		}

		public Editable getIntermediateResult() {
			return tran.getIntermediateResult();
		}

		public FSA translate(QPTL formula) throws UnsupportedException {
			if (formula.hasQuantification()) {
				throw new UnsupportedException(Message.quantificationNotSupported(getName()));
			}
			return translate(tran, QPTLUtil.convQPTL2LTL(formula));
		}

		public Translator<QPTL, FSA> newInstance() {
			return new QPTL2NTGBW();
		}
	}

	/**
	 * Quantified formulae are handled by projecting the NBW of their matrix.
	 */
	public static class QPTL2NBW extends QPTL2NBWByLTL2NBW {
		/**
		 * Each instance wraps a fresh LTL2NBW stage, so the whole LTL2BA chain does the
		 * translation of the matrix.
		 */
		public QPTL2NBW() {
			super(new LTL2NBW());
		}
	}
}
