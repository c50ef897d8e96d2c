/*
 * Defines translators from an LTL or QPTL formula to automata on top of IncrementalTableau, whose
 * graph is built from plain Edge objects. LTL2LOSNGBW is the only class that runs the tableau, and
 * the other classes wrap it. LTL2NGBW adds TranslateToNGBWByLOSNGBW, LTL2LOSNBW adds
 * TranslateToNBWByNGBW, and LTL2NBW applies that same step to LTL2NGBW. Each QPTL class wraps the
 * LTL class with the same suffix.
 */
package org.pelrenex.goal.core.tran.inctableau;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.opt.StateReducer;
import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.tran.AbstractTranslator;
import org.pelrenex.goal.core.tran.QPTL2NBWByLTL2NBW;
import org.pelrenex.goal.core.tran.QPTL2NGBWByLTL2NGBW;
import org.pelrenex.goal.core.tran.TranslateToNBWByNGBW;
import org.pelrenex.goal.core.tran.TranslateToNGBWByLOSNGBW;
import org.pelrenex.goal.core.tran.Translator;

public class IncTableauTranslators {
	
	/**
	 * Display name for this family; only LTL2LOSNGBW passes it to its superclass.
	 */
	private static String name = "Incremental Tableau (KMMP)";
	
	public static class LTL2LOSNGBW extends AbstractTranslator<LTL, FSA> {
		
		public LTL2LOSNGBW() {
			super(name);
		}

		@Override
		public boolean isApplicable(Object o) {
			return o instanceof LTL;
		}

		@Override
		public Editable getIntermediateResult() {
			// There is no intermediate result between the formula and the automaton, so this
			// returns null.
			return null;
		}

		/**
		 * Translate a given LTL formula to an equivalent GBA. 
		 */
		@Override
		public FSA translate(LTL f) {
			FSA o = new IncrementalTableau(f).getGBA();
			// The tableau's automaton is pruned in place, first of unreachable states and then
			// through removeDead, before it is returned.
			StateReducer.removeUnreachable(o);
			StateReducer.removeDead(o);
			return o;			
		}
		
		@Override
		public Translator<LTL, FSA> newInstance() {
			// Each call yields a new translator.
			return new LTL2LOSNGBW();
		}
	}

	public static class LTL2NGBW extends TranslateToNGBWByLOSNGBW<LTL> {
		public LTL2NGBW() {
			super(new LTL2LOSNGBW());			
		}
	}
	
	public static class LTL2LOSNBW extends TranslateToNBWByNGBW<LTL> {
		public LTL2LOSNBW() {
			super(new LTL2LOSNGBW());			
		}
	}

	public static class LTL2NBW extends TranslateToNBWByNGBW<LTL> {
		public LTL2NBW() {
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
