/*
 * Wires a single tableau construction into a family of LTL and QPTL translators. LTL2LOSNGBW is
 * the only class here that holds the tableau, and it forwards every call to it. Every other class
 * passes a freshly built translator to a generic superclass. LTL2NGBW and LTL2LOSNBW build on
 * LTL2LOSNGBW, LTL2NBW goes through LTL2NGBW, and each QPTL class reuses the LTL translator with
 * the same output kind.
 */
package org.pelrenex.goal.core.tran.tableau;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.tran.AbstractTranslator;
import org.pelrenex.goal.core.tran.QPTL2NBWByLTL2NBW;
import org.pelrenex.goal.core.tran.QPTL2NGBWByLTL2NGBW;
import org.pelrenex.goal.core.tran.TranslateToNBWByNGBW;
import org.pelrenex.goal.core.tran.TranslateToNGBWByLOSNGBW;
import org.pelrenex.goal.core.tran.Translator;

public class TableauTranslators {

	public static class LTL2LOSNGBW extends AbstractTranslator<LTL, FSA>{

		/**
		 * Each translator instance owns its own Tableau, registered as a sub-algorithm in the
		 * constructor, so newInstance yields a translator with a new Tableau instead of sharing
		 * this one.
		 */
		private Tableau t= new Tableau();
		public LTL2LOSNGBW() {
			super("Tableau (MP)");
			addSubAlgorithm(t);
		}

		@Override
		public Editable getIntermediateResult(){
			return t.getIntermediateResult();
		}
		
		@Override
		public boolean isApplicable(Object obj) {
			return t.isApplicable(obj);
		}

		@Override
		public FSA translate(LTL formula) throws UnsupportedException {
			return t.translate(formula);
		}

		@Override
		public Translator<LTL, FSA> newInstance() {
			return new LTL2LOSNGBW();
		}
	}
	
	public static class LTL2NGBW extends TranslateToNGBWByLOSNGBW<LTL>{

		
		public LTL2NGBW() {
			super(new LTL2LOSNGBW());
		}

	}
	
	public static class LTL2LOSNBW extends TranslateToNBWByNGBW<LTL>{

		
		public LTL2LOSNBW() {
			super(new LTL2LOSNGBW());
		}

	}
	
	public static class LTL2NBW extends TranslateToNBWByNGBW<LTL>{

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
