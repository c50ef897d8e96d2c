/*
 * Chains ExtendedLTL2Buchi, which accepts past operators, into translators for LTL and QPTL.
 * LTL2NTGBW runs ExtendedLTL2Buchi through the inherited translate(tran, formula) call. LTL2NBW
 * runs that stage, degeneralizes its output with NTGBW2NBW and may then apply simulation
 * simplification. The QPTL classes pass one of these LTL translators to QPTL2NBWByLTL2NBW, so
 * their result is whatever that LTL translator returns.
 */
package org.pelrenex.goal.core.tran.ltl2buchi;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.opt.SimulationOptimizer;
import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.tran.AbstractTranslator;
import org.pelrenex.goal.core.tran.QPTL2NBWByLTL2NBW;
import org.pelrenex.goal.core.tran.TranslationConstants;
import org.pelrenex.goal.core.tran.Translator;
import org.pelrenex.goal.core.tran.ltl2ba.NTGBW2NBW;

/**
 * The translators built on {@link ExtendedLTL2Buchi}.
 */
public class ExtendedLTL2BuchiTranslators {

	/**
	 * The translator from LTL to NTGBW.
	 */
	public static class LTL2NTGBW extends AbstractTranslator<LTL, FSA> {
		private ExtendedLTL2Buchi tran = new ExtendedLTL2Buchi();

		public LTL2NTGBW() {
			// The name is read from a separate ExtendedLTL2Buchi instance, so this wrapper reports
			// the same translator name.
			super(new ExtendedLTL2Buchi().getName());
		}

		@Override
		public Editable getIntermediateResult() {
			return tran.getIntermediateResult();
		}

		@Override
		public Translator<LTL, FSA> newInstance() {
			return new LTL2NTGBW();
		}

		@Override
		public FSA translate(LTL formula) throws UnsupportedException {
			return translate(tran, formula);
		}
	}

	/**
	 * The translator from LTL to NBW via an intermediate NTGBW.
	 */
	public static class LTL2NBW extends AbstractTranslator<LTL, FSA> {
		private LTL2NTGBW tran = new LTL2NTGBW();
		private FSA aut = null;

		public LTL2NBW() {
			super(new ExtendedLTL2Buchi().getName());
		}

		@Override
		public Editable getIntermediateResult() {
			// Falls back to the inner stage's intermediate result until this stage has stored an
			// automaton.
			return aut == null ? tran.getIntermediateResult() : aut;
		}

		@Override
		public Translator<LTL, FSA> newInstance() {
			return new LTL2NBW();
		}

		@Override
		public FSA translate(LTL formula) throws UnsupportedException {
			// aut first holds the NTGBW and an event is fired, so it can be shown before
			// degeneralization replaces it with the NBW.
			aut = translate(tran, formula);
			fireReferenceChangedEvent();
			aut = new NTGBW2NBW().ntgbw2nbw(aut);
			fireReferenceChangedEvent();
			stagePause("Converted the NTGBW to an equivalent NBW.\n");
			// The options are checked for null before the simplification flag is read.
			if (getOptions() != null && TranslationConstants.isSimplifyNBW(getOptions())) {
				new SimulationOptimizer().optimize(aut);
				stagePause("Simplified the NBW using simulation relations.\n");
			}
			return aut;
		}
	}

	public static class QPTL2NTGBW extends QPTL2NBWByLTL2NBW {
		public QPTL2NTGBW() {
			// The wrapped translator returns an NTGBW, so this class yields an NTGBW even though
			// its base class is named for NBW.
			super(new LTL2NTGBW());
		}
	}

	public static class QPTL2NBW extends QPTL2NBWByLTL2NBW {
		public QPTL2NBW() {
			super(new LTL2NBW());
		}
	}
}
