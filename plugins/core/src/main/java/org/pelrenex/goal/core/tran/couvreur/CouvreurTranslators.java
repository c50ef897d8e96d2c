package org.pelrenex.goal.core.tran.couvreur;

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
 * This class defines all the translators related to NTGBA.
 */
public class CouvreurTranslators {
	
	/**
	 * The translator from LTL to NTGBW.
	 */
	public static class LTL2NTGBW extends AbstractTranslator<LTL, FSA> {
		/** The translator being called to perform the translation. **/
		private Couvreur tran = new Couvreur();
		
		/**
		 * Both translators in this class use the same display name.
		 */
		public LTL2NTGBW() {
			super("Couvreur's Algorithm");
		}

		@Override
		public Editable getIntermediateResult() {
			return tran.getIntermediateResult();
		}

		@Override
		public Translator<LTL, FSA> newInstance() {
			// A new instance gets its own Couvreur, so no state carries over from an earlier
			// translation.
			return new CouvreurTranslators.LTL2NTGBW();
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
		/** The translator being called to perform the partial (intermediate) translation. **/
		private LTL2NTGBW tran = new LTL2NTGBW();
		/** The translated automaton. **/
		private FSA aut = null;
		
		public LTL2NBW() {
			super("Couvreur's Algorithm");
		}

		@Override
		public Editable getIntermediateResult() {
			// Until translate has stored an automaton, progress comes from the inner NTGBW
			// translator. After that, the automaton held here is shown.
			return aut == null ? tran.getIntermediateResult() : aut;
		}

		@Override
		public Translator<LTL, FSA> newInstance() {
			return new CouvreurTranslators.LTL2NBW();
		}

		@Override
		public FSA translate(LTL formula) throws UnsupportedException {
			// The NTGBW is stored and announced before conversion, so listeners can show the
			// generalized automaton during the NBW step.
			aut = translate(tran, formula);
			fireReferenceChangedEvent();

			// generalized buchi to buchi automata
			NTGBW2NBW tran = new NTGBW2NBW();
			// aut now refers to the converted NBW, so the second event and later calls to
			// getIntermediateResult show the NBW instead of the NTGBW.
			aut = tran.ntgbw2nbw(aut);
			fireReferenceChangedEvent();

			stagePause("Converted the NTGBW to an equivalent NBW.\n");

			// simplify the result
			if (TranslationConstants.isSimplifyNBW(getOptions())) {
				SimulationOptimizer opt = new SimulationOptimizer();
				opt.optimize(aut);
				stagePause("Simplified the NBW using simulation relations.\n");
			}
			return aut;

		}
	}
	
	/**
	 * The translator from QPTL to NTGBW using LTL2NTGBW.
	 * @see LTL2NTGBW
	 */
	public static class QPTL2NTGBW extends QPTL2NBWByLTL2NBW {
		public QPTL2NTGBW() {
			super(new LTL2NTGBW());
		}
	}
	/**
	 * The translator from QPTL to NBW by transforming it to NBW using LTL2NBW.
	 * @see LTL2NBW
	*/
	public static class QPTL2NBW extends QPTL2NBWByLTL2NBW {
		public QPTL2NBW() {
			super(new LTL2NBW());
		}
	}
}
