/*
 * Turns LTL formulas, and QPTL formulas without quantifiers, into a Büchi automaton, a
 * transition-based generalized Büchi automaton, or a co-Büchi two-way alternating automaton, each
 * exposed as a separately named translator. Each wrapper holds an inner translator and passes the
 * formula to the inherited two-argument translate, and its getIntermediateResult returns the inner
 * translator's intermediate result. The QPTL wrappers reject quantified formulas and convert the
 * rest to LTL before delegating. LTL2NTGBW runs its own pipeline: it builds the alternating
 * automaton, converts it, then optionally simplifies and reduces the result.
 */
package org.pelrenex.goal.core.tran.pltl2ba;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.alt.twoway.TwoWayAltAutomaton;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.opt.SimulationOptimizer;
import org.pelrenex.goal.core.aut.opt.SupersetReduction;
import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.logic.qptl.QPTL;
import org.pelrenex.goal.core.logic.qptl.QPTLUtil;
import org.pelrenex.goal.core.tran.AbstractTranslator;
import org.pelrenex.goal.core.tran.QPTL2NBWByLTL2NBW;
import org.pelrenex.goal.core.tran.TranslationConstants;
import org.pelrenex.goal.core.tran.Translator;

public class PLTL2BATranslators {

	public static class LTL2NBW extends AbstractTranslator<LTL, FSA> {

		private PLTL2BA tran = new PLTL2BA();

		public LTL2NBW() {
			super("PLTL2BA (GO)");
		}

		public Editable getIntermediateResult() {
			return tran.getIntermediateResult();
		}

		public FSA translate(LTL formula) throws UnsupportedException {
			// Delegates the whole translation to the inner PLTL2BA instance through the inherited
			// translate(translator, input).
			return translate(tran, formula);
		}

		public Translator<LTL, FSA> newInstance() {
			return new LTL2NBW();
		}

	}

	public static class LTL2NTGBW extends AbstractTranslator<LTL, FSA> {

		private LTL2TWVWAA tran = new LTL2TWVWAA();

		/**
		 * Holds the latest stage's automaton: first the alternating automaton, then the NTGBW.
		 * getIntermediateResult therefore reflects whichever stage was reached last.
		 */
		private Automaton aut = null;

		public LTL2NTGBW() {
			super("PLTL2BA (GO)");
		}

		public Editable getIntermediateResult() {
			return aut;
		}

		public FSA translate(LTL formula) throws UnsupportedException {
			appendStageMessage("Translating the formula into a co-B\u00fcchi two-way VWAA.\n");
			TwoWayAltAutomaton vwaa = translate(tran, formula);
			// The alternating automaton is published as the intermediate result before conversion
			// starts, so observers see that stage.
			aut = vwaa;
			fireReferenceChangedEvent();

			appendStageMessage("Converting the co-B\u00fcchi two-way VWAA into an NTGBW.\n");
			// The converter is built with this translator's options, so option flags such as
			// simplification settings carry over to it.
			TWVWAA2NTGBW vwaa2ntgbw = new TWVWAA2NTGBW(getOptions()); 
			addSubAlgorithm(vwaa2ntgbw);
			FSA ntgbw = vwaa2ntgbw.convert(vwaa);
			
			if (getOptions().getPropertyAsBoolean(PLTL2BAOptions.O_SIMPLIFY_NTGBW)) {
				appendStageMessage("Simplifying the NTGBW by simulation relations.\n");
				// Simulation-based simplification runs in place on ntgbw, and only when the
				// O_SIMPLIFY_NTGBW option is true.
				new SimulationOptimizer().optimize(ntgbw);
			}
			
			aut = ntgbw;
			
			if (TranslationConstants.isSupersetReduction(getOptions())) {
				appendStageMessage("Applying superset reduction to the acceptance "
						+ "condition of the NTGBW.\n");
				// aut refers to the same object as ntgbw at this point, so the in-place superset
				// reduction is also part of the automaton that is returned.
				new SupersetReduction().optimize(aut);
			}
			
			fireReferenceChangedEvent();
			stagePause("Converted the co-B\u00fcchi two-way VWAA into an NTGBW.\n");

			return ntgbw;
		}

		public Translator<LTL, FSA> newInstance() {
			return new LTL2NTGBW();
		}

	}

	public static class LTL2TWVWAA extends
			AbstractTranslator<LTL, TwoWayAltAutomaton> {

		/**
		 * The fully qualified name is needed because inside this nested class the simple name
		 * LTL2TWVWAA refers to the nested class itself, not to the package-level translator.
		 */
		private org.pelrenex.goal.core.tran.pltl2ba.LTL2TWVWAA tran = new org.pelrenex.goal.core.tran.pltl2ba.LTL2TWVWAA();

		public LTL2TWVWAA() {
			super("PLTL2BA (GO)");
		}

		public TwoWayAltAutomaton getIntermediateResult() {
			return tran.getIntermediateResult();
		}

		public TwoWayAltAutomaton translate(LTL formula)
				throws UnsupportedException {
			return translate(tran, formula);
		}

		public Translator<LTL, TwoWayAltAutomaton> newInstance() {
			return new LTL2TWVWAA();
		}
	}

	public static class QPTL2NTGBW extends AbstractTranslator<QPTL, FSA> {

		private LTL2NTGBW tran = new LTL2NTGBW();

		public QPTL2NTGBW() {
			super("PLTL2BA (GO)");
		}

		public Editable getIntermediateResult() {
			return tran.getIntermediateResult();
		}

		public FSA translate(QPTL formula) throws UnsupportedException {
			// Quantified formulas are rejected before conversion, with a message that names this
			// translator.
			if (formula.hasQuantification()) {
				throw new UnsupportedException(Message
						.quantificationNotSupported(getName()));
			}
			// Delegates to the nested LTL2NTGBW, so the NTGBW pipeline and its options apply to
			// the converted formula.
			return translate(tran, QPTLUtil.convQPTL2LTL(formula));
		}

		public Translator<QPTL, FSA> newInstance() {
			return new QPTL2NTGBW();
		}

	}

	public static class QPTL2TWVWAA extends
			AbstractTranslator<QPTL, TwoWayAltAutomaton> {

		/**
		 * This is the nested wrapper class, not the package-level translator, because the member
		 * class name shadows the package-level one.
		 */
		private LTL2TWVWAA tran = new LTL2TWVWAA();

		public QPTL2TWVWAA() {
			super("PLTL2TWVWAA (GO)");
		}

		public Editable getIntermediateResult() {
			return tran.getIntermediateResult();
		}

		public TwoWayAltAutomaton translate(QPTL formula)
				throws UnsupportedException {
			if (formula.hasQuantification()) {
				throw new UnsupportedException(Message
						.quantificationNotSupported(getName()));
			}
			return translate(tran, QPTLUtil.convQPTL2LTL(formula));
		}

		public Translator<QPTL, TwoWayAltAutomaton> newInstance() {
			return new QPTL2TWVWAA();
		}

	}

	public static class QPTL2NBW extends QPTL2NBWByLTL2NBW {

		public QPTL2NBW() {
			// Reuses the generic QPTL-through-LTL scheme, with LTL2NBW as the inner LTL
			// translator.
			super(new LTL2NBW());
		}

	}

}
