/*
 * Groups the translators that turn LTL and QPTL formulae into automata by way of temporal testers.
 * Only LTL2LOSNGBW does the construction: it builds an FDS from the formula, turns it into an
 * automaton with JDS2GBA and prunes the result. Every other class wraps an existing translator in
 * a generic converter. For example, LTL2NBW runs LTL2LOSNGBW, then the NGBW step, then the NBW
 * step, and each QPTL class hands off to the LTL translator with the matching output.
 */
package org.pelrenex.goal.core.tran.tester;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.opt.StateReducer;
import org.pelrenex.goal.core.logic.Logic;
import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.logic.qptl.QPTLFormula;
import org.pelrenex.goal.core.tran.AbstractTranslator;
import org.pelrenex.goal.core.tran.QPTL2NBWByLTL2NBW;
import org.pelrenex.goal.core.tran.QPTL2NGBWByLTL2NGBW;
import org.pelrenex.goal.core.tran.TranslateToNBWByNGBW;
import org.pelrenex.goal.core.tran.TranslateToNGBWByLOSNGBW;
import org.pelrenex.goal.core.tran.Translator;

/**
 * Translation facility based on temporal testers.
 */
public class TemporalTesterTranslators {

	/**
	 * Passed to the base constructor, so every tester translator built here carries this one name.
	 */
	private static String name = "Temporal Tester (KP)";

	private static abstract class AbstractTesterTranslator<T extends Logic> extends
			AbstractTranslator<T, FSA> {

		protected AbstractTesterTranslator() {
			super(name);
		}
	}

	public static class LTL2LOSNGBW extends
			AbstractTesterTranslator<LTL> {


		@Override
		public Editable getIntermediateResult() {
			return null;
		}

		@Override
		public boolean isApplicable(Object obj) {
			return obj instanceof LTL;
		}

		@Override
		public FSA translate(LTL f)
				throws UnsupportedException {
			FDS jds = new FDS(f);

			FSA o = new JDS2GBA(jds).getGBA();

			// Unreachable states are removed first, then dead ones, and the pruned automaton is
			// returned.
			StateReducer.removeUnreachable(o);
			StateReducer.removeDead(o);
			
			return o;
		}

		
		/**
		 * Returns a fresh translator rather than this one.
		 */
		public Translator<LTL, FSA> newInstance() {
			return new LTL2LOSNGBW();
		}
	}

	public static class LTL2NGBW extends
			TranslateToNGBWByLOSNGBW<LTL> {

		public LTL2NGBW() {
			super(
					new LTL2LOSNGBW());
		}
	}
	
	/**
	 * Unlike LTL2NBW, this skips the NGBW conversion and feeds the raw tester automaton straight
	 * to the NBW step.
	 */
	public static class LTL2LOSNBW extends
	TranslateToNBWByNGBW<LTL> {

		public LTL2LOSNBW() {
		super(
			new LTL2LOSNGBW());
		}		
	}

	public static class LTL2NBW extends
			TranslateToNBWByNGBW<LTL> {

		public LTL2NBW() {
			super(new LTL2NGBW());
		}
	}

	
	public static class QPTL2LOSNGBW extends
			QPTL2NGBWByLTL2NGBW {

		public QPTL2LOSNGBW() {
			super(
					new LTL2LOSNGBW());
		}
	}

	public static class QPTL2NGBW extends
			QPTL2NGBWByLTL2NGBW {

		public QPTL2NGBW() {
			super(new LTL2NGBW());
		}
	}
	
	public static class QPTL2LOSNBW extends
	QPTL2NBWByLTL2NBW {

		public QPTL2LOSNBW() {
			super(new LTL2LOSNBW());
		}
	}

	public static class QPTL2NBW extends
			QPTL2NBWByLTL2NBW {

		public QPTL2NBW() {
			super(new LTL2NBW());
		}
	}
}
