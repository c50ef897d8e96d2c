package org.pelrenex.goal.core.tran.inctableau;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.opt.StateReducer;
import org.pelrenex.goal.core.aut.opt.WringOptimizer;
import org.pelrenex.goal.core.logic.LogicSimplifier;
import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.tran.AbstractTranslator;
import org.pelrenex.goal.core.tran.QPTL2NBWByLTL2NBW;
import org.pelrenex.goal.core.tran.QPTL2NGBWByLTL2NGBW;
import org.pelrenex.goal.core.tran.TranslateToNBWByNGBW;
import org.pelrenex.goal.core.tran.TranslateToNGBWByLOSNGBW;
import org.pelrenex.goal.core.tran.TranslationConstants;
import org.pelrenex.goal.core.tran.Translator;

/**
 * This class defines all the translators related to the IncrementalTableau+
 * construction (LOSNGBA).
 */
public class IncTableauPlusTranslators {
	
	/**
	 * This is the display name for every translator built in this class.
	 */
	private static String name = "Incremental Tableau+ (KMMP)";

	/**
	 * The translator from LTL to LOSNGBW.
	 */
	public static class LTL2LOSNGBW extends AbstractTranslator<LTL, FSA> {
		/** The translated automaton. **/
		private FSA aut = null;

		public LTL2LOSNGBW() {
			super(name);
		}

		@Override
		public Editable getIntermediateResult() {
			// This is null until translate has run.
			return aut;
		}

		@Override
		public FSA translate(LTL formula) {
			// Simplification happens before the tableau is built, so the construction and the
			// reported formula both use the simplified form.
			if(TranslationConstants.isSimplifyFormula(this.getOptions())){
				this.appendStepMessage("Simplifying the formula.\n");
				formula = (LTL)LogicSimplifier.simplify(formula);
				this.stagePause("Simplified formula: " + formula + ".\n");
			}
			// Each call builds a new tableau and replaces aut. The event lets listeners show the
			// raw NGBW before any pruning.
			aut = new IncrementalTableauPlus(formula).getGBA();
			fireReferenceChangedEvent();
			this.stagePause("Translated the formula to an equivalent NGBW.\n");

			// Remove unreachable and dead states
			StateReducer.removeUnreachable(aut);
			StateReducer.removeDead(aut);
			
			if(TranslationConstants.isSimplifyNGBW(this.getOptions())){
				new WringOptimizer().optimize(aut);
				this.stagePause("Simplified the NGBW by the Wring approach.\n");
			}

			return aut;
		}

		@Override
		public Translator<LTL, FSA> newInstance() {
			// A new instance starts with no automaton from an earlier translation.
			return new IncTableauPlusTranslators.LTL2LOSNGBW();
		}
		
		
	}

	/**
	 * The translator from LTL to NGBW by calling TranslateToNGBWByLOSNGBW
	 * @see TranslateToNGBWByLOSNGBW
	 */
	public static class LTL2NGBW extends TranslateToNGBWByLOSNGBW<LTL> {
		public LTL2NGBW() {
			super(new LTL2LOSNGBW());
		}
	}
	/**
	 * The translator from LTL to LOSNBW by calling TranslateToNBWByNGBW
	 * @see TranslateToNBWByNGBW
	 */
	public static class LTL2LOSNBW extends TranslateToNBWByNGBW<LTL> {
		/**
		 * This translator degeneralizes the LOSNGBW directly, without the TranslateToNGBWByLOSNGBW
		 * step.
		 */
		public LTL2LOSNBW() {
			super(new LTL2LOSNGBW());
		}
	}
	/**
	 * The translator from LTL to NBW by calling TranslateToNBWByNGBW
	 * @see TranslateToNBWByNGBW
	 */
	public static class LTL2NBW extends TranslateToNBWByNGBW<LTL> {
		public LTL2NBW() {
			// This translator goes through LTL2NGBW, so the LOSNGBW is first converted by
			// TranslateToNGBWByLOSNGBW and then degeneralized.
			super(new LTL2NGBW());
		}
	}
	
	/**
	 * The translator from QPTL to LOSNGBW using LTL2LOSNGBW.
	 * @see LTL2LOSNGBW
	 * @see QPTL2NGBWByLTL2NGBW
	 */
	public static class QPTL2LOSNGBW extends QPTL2NGBWByLTL2NGBW {
		public QPTL2LOSNGBW() {
			super(new LTL2LOSNGBW());
		}
	}
	/**
	 * The translator from QPTL to NGBW using LTL2NGBW.
	 * @see LTL2NGBW
	 * @see QPTL2NGBWByLTL2NGBW
	 */
	public static class QPTL2NGBW extends QPTL2NGBWByLTL2NGBW {
		public QPTL2NGBW() {
			super(new LTL2NGBW());
		}
	}
	
	/**
	 * The translator from QPTL to LOSNBW using LTL2LOSNBW.
	 * @see LTL2LOSNBW
	 * @see QPTL2NBWByLTL2NBW
	 */
	public static class QPTL2LOSNBW extends QPTL2NBWByLTL2NBW {
		public QPTL2LOSNBW() {
			super(new LTL2LOSNBW());
		}
	}
	/**
	 * The translator from QPTL to NBW using LTL2NBW.
	 * @see LTL2NBW
	 * @see QPTL2NBWByLTL2NBW
	 */
	public static class QPTL2NBW extends QPTL2NBWByLTL2NBW {
		public QPTL2NBW() {
			super(new LTL2NBW());
		}
	}
}
