/*
 * Exposes the PMT02 construction in four forms. ACTL2LOSNGBW wraps PMT02 directly. ACTL2NGBW
 * passes it to TranslateToNGBWByLOSNGBW, and ACTL2LOSNBW passes it to TranslateToNBWByNGBW.
 * ACTL2NBW chains the two by giving TranslateToNBWByNGBW an ACTL2NGBW.
 */
package org.pelrenex.goal.core.tran.pmt02;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.logic.actl.ACTL;
import org.pelrenex.goal.core.tran.AbstractTranslator;
import org.pelrenex.goal.core.tran.TranslateToNBWByNGBW;
import org.pelrenex.goal.core.tran.TranslateToNGBWByLOSNGBW;
import org.pelrenex.goal.core.tran.Translator;

public class PMT02Translators {

	public static class ACTL2LOSNGBW extends AbstractTranslator<ACTL, FSA> {

		/**
		 * The inner PMT02 is built with default options.
		 */
		private PMT02 tran = new PMT02();

		public ACTL2LOSNGBW() {
			super(PMT02.NAME);
		}

		public Editable getIntermediateResult() {
			return tran.getIntermediateResult();
		}

		public FSA translate(ACTL formula) throws UnsupportedException {
			// Delegates to PMT02 through the inherited translate(translator, input).
			return translate(tran, formula);
		}

		public Translator<ACTL, FSA> newInstance() {
			return new ACTL2LOSNGBW();
		}

	}
	
	public static class ACTL2NGBW extends TranslateToNGBWByLOSNGBW<ACTL> {

		public ACTL2NGBW() {
			super(new ACTL2LOSNGBW());
		}

		public Translator<ACTL, FSA> newInstance() {
			return new ACTL2NGBW();
		}

	}

	public static class ACTL2LOSNBW extends TranslateToNBWByNGBW<ACTL> {

		public ACTL2LOSNBW() {
			super(new ACTL2LOSNGBW());
		}

		public Translator<ACTL, FSA> newInstance() {
			return new ACTL2LOSNBW();
		}

	}
	
	public static class ACTL2NBW extends TranslateToNBWByNGBW<ACTL> {

		public ACTL2NBW() {
			// Nests the wrappers: ACTL2NGBW first turns PMT02's output into an NGBW, which the
			// enclosing wrapper then turns into an NBW.
			super(new ACTL2NGBW());
		}

		public Translator<ACTL, FSA> newInstance() {
			return new ACTL2NBW();
		}

	}

}
