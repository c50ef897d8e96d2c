/*
 * Translates a formula with past operators into a Büchi automaton in three stages: a two-way very
 * weak alternating automaton, a generalized Büchi automaton with transition acceptance, and a
 * Büchi automaton. After each stage the aut field takes the new result and a reference-changed
 * event is fired, so getIntermediateResult returns the latest stage. Optional reductions between
 * stages run only when options exist and enable them.
 */
package org.pelrenex.goal.core.tran.pltl2ba;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.alt.twoway.TwoWayAltAutomaton;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.opt.SimulationOptimizer;
import org.pelrenex.goal.core.aut.opt.SupersetReduction;
import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.tran.AbstractTranslator;
import org.pelrenex.goal.core.tran.TranslationConstants;
import org.pelrenex.goal.core.tran.Translator;
import org.pelrenex.goal.core.tran.ltl2ba.NTGBW2NBW;

/**
 * PLTL2BA (Gastin and Oddoux): a formula with past operators into a two-way very weak
 * alternating automaton ({@link LTL2TWVWAA}), then a transition-based generalized Büchi
 * automaton ({@link TWVWAA2NTGBW}), then a Büchi automaton ({@link NTGBW2NBW}).
 */
public class PLTL2BA extends AbstractTranslator<LTL, FSA> {

	/**
	 * Holds the alternating automaton, then the NTGBW, then the NBW, as each stage finishes.
	 */
	private Editable aut = null;

	public PLTL2BA() {
		this(new PLTL2BAOptions());
	}

	public PLTL2BA(Properties options) {
		super("PLTL2BA (GO)", options);
	}

	@Override
	public Editable getIntermediateResult() {
		return aut;
	}

	@Override
	public Translator<LTL, FSA> newInstance() {
		return new PLTL2BA(getOptions());
	}

	@Override
	public FSA translate(LTL formula) throws UnsupportedException {
		TwoWayAltAutomaton vwaa = translate(new LTL2TWVWAA(), formula);
		aut = vwaa;
		fireReferenceChangedEvent();
		appendStageMessage("Converting the two-way VWAA into an NTGBW.\n");
		TWVWAA2NTGBW conv = new TWVWAA2NTGBW(getOptions());
		// The converter is registered as a sub-algorithm only while it runs and removed
		// afterwards.
		addSubAlgorithm(conv);
		FSA ntgbw = conv.convert(vwaa);
		removeSubAlgorithm(conv);
		Properties o = getOptions();
		// Simulation-based simplification runs before superset reduction on the NTGBW.
		if (o != null && o.getPropertyAsBoolean(PLTL2BAOptions.O_SIMPLIFY_NTGBW)) {
			new SimulationOptimizer().optimize(ntgbw);
		}
		if (o != null && TranslationConstants.isSupersetReduction(o)) {
			new SupersetReduction().optimize(ntgbw);
		}
		aut = ntgbw;
		fireReferenceChangedEvent();
		appendStageMessage("Converting the NTGBW into an NBW.\n");
		// Degeneralization uses the possibly reduced NTGBW.
		FSA nbw = new NTGBW2NBW().ntgbw2nbw(ntgbw);
		if (o != null && TranslationConstants.isSimplifyNBW(o)) {
			new SimulationOptimizer().optimize(nbw);
		}
		aut = nbw;
		fireReferenceChangedEvent();
		stagePause("Translated the formula into an NBW.\n");
		return nbw;
	}
}
