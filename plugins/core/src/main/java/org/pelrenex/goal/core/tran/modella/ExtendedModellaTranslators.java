/*
 * Composes the extended Modella rules into translators, where every chain starts from LTL2LOSNGBW,
 * which wraps a new ExtendedModella in ModellaAdapter. LTL2NGBW converts that output with
 * TranslateToNGBWByLOSNGBW. The two NBW translators degeneralize either the LOS NGBW directly or
 * the converted NGBW. Each QPTL translator wraps the matching LTL translator.
 */
package org.pelrenex.goal.core.tran.modella;

import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.tran.QPTL2NBWByLTL2NBW;
import org.pelrenex.goal.core.tran.QPTL2NGBWByLTL2NGBW;
import org.pelrenex.goal.core.tran.TranslateToNBWByNGBW;
import org.pelrenex.goal.core.tran.TranslateToNGBWByLOSNGBW;
import org.pelrenex.goal.core.tran.Translator;
import org.pelrenex.goal.core.aut.fsa.FSA;

/**
 * The translators built on the extended Modella (past operators too) rules; every chain starts from LTL2LOSNGBW.
 */
public class ExtendedModellaTranslators {

	public static class LTL2LOSNGBW extends ModellaAdapter {
		public LTL2LOSNGBW() {
			super(new ExtendedModella());
		}

		@Override
		public Translator<LTL, FSA> newInstance() {
			// A copy gets a fresh ExtendedModella through the no-argument constructor.
			return new LTL2LOSNGBW();
		}
	}

	public static class LTL2NGBW extends TranslateToNGBWByLOSNGBW<LTL> {
		public LTL2NGBW() {
			super(new LTL2LOSNGBW());
		}
	}

	/**
	 * Degeneralizes the LOS NGBW directly, while LTL2NBW goes through LTL2NGBW first.
	 */
	public static class LTL2LOSNBW extends TranslateToNBWByNGBW<LTL> {
		public LTL2LOSNBW() {
			super(new LTL2LOSNGBW());
		}
	}

	public static class LTL2NBW extends TranslateToNBWByNGBW<LTL> {
		public LTL2NBW() {
			// This route first converts through LTL2NGBW and then degeneralizes with
			// TranslateToNBWByNGBW.
			super(new LTL2NGBW());
		}
	}

	public static class QPTL2LOSNGBW extends QPTL2NGBWByLTL2NGBW {
		public QPTL2LOSNGBW() {
			super(new LTL2LOSNGBW());
		}
	}

	public static class QPTL2NGBW extends QPTL2NGBWByLTL2NGBW {
		public QPTL2NGBW() {
			super(new LTL2NGBW());
		}
	}

	public static class QPTL2LOSNBW extends QPTL2NBWByLTL2NBW {
		public QPTL2LOSNBW() {
			super(new LTL2LOSNBW());
		}
	}

	public static class QPTL2NBW extends QPTL2NBWByLTL2NBW {
		public QPTL2NBW() {
			super(new LTL2NBW());
		}
	}
}
