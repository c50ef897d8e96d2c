/*
 * Groups three translation actions that turn a QPTL formula tab into an automaton by way of
 * QPTL2BATranslators. Each nested class passes one translator to AbstractTranslationAction,
 * enables itself only for tabs holding a QPTLFormula, and builds a QPTL2BAOptionsPanel from an
 * AutomatonType and whether the formula is pure future. The three differ only in the translator,
 * the AutomatonType handed to the panel and their tooltips.
 */
package org.pelrenex.goal.gui.action;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.AutomatonType;
import org.pelrenex.goal.core.aut.alt.AltAutomaton;
import org.pelrenex.goal.core.aut.alt.twoway.TwoWayAltAutomaton;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.logic.ParseException;
import org.pelrenex.goal.core.logic.qptl.QPTL;
import org.pelrenex.goal.core.logic.qptl.QPTLFormula;
import org.pelrenex.goal.core.tran.Translator;
import org.pelrenex.goal.core.tran.qptl2ba.QPTL2BATranslators;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.pref.OptionsPanel;
import org.pelrenex.goal.gui.pref.QPTL2BAOptionsPanel;

public class QPTL2BAActions {
	
	/**
	 * Translate a QPTL formula in canonical forms to a two-way alternating
	 * co-Büchi automaton.
	 */
	public static class CanonicalQPTL2NTWACWAction extends AbstractTranslationAction<QPTL, TwoWayAltAutomaton> {

		private static final long serialVersionUID = -5344241590008963544L;

		public CanonicalQPTL2NTWACWAction(Window win) {
			// The translator is cast to the raw Translator type before it reaches the superclass
			// constructor.
			super(win, (Translator) new QPTL2BATranslators.CanonicalQPTL2NTWACW());
		}

		@Override
		public boolean isApplicable(Tab tab) {
			// Both the superclass checks and the QPTLFormula type test have to pass.
			if (super.isApplicable(tab) && tab.getObject() instanceof QPTLFormula) {
				return true;
			}
			return false;
		}
		
		@Override
		public String getToolTip() {
			return "Translate a QPTL formula in canonical forms into a two-way alternating co-Büchi automaton by QPTL2BA.";
		}
		
		@Override
		protected OptionsPanel<? extends Properties> getOptionsPanel() {
			try {
				// getFormula may throw ParseException; in that case no options panel is built and
				// the caller receives null.
				return new QPTL2BAOptionsPanel(AutomatonType.TWLWAA, getFormula().isPureFuture());
			} catch (ParseException e) {
				return null;
			}
		}

	}

	/**
	 * Translate a QPTL formula with no past operator to an alternating
	 * Büchi automaton.
	 */
	public static class FutureQPTL2NABWAction extends AbstractTranslationAction<QPTL, AltAutomaton> {

		private static final long serialVersionUID = 5279540546035286482L;

		public FutureQPTL2NABWAction(Window win) {
			// Same raw cast as above, here for the FutureQPTL2NABW translator.
			super(win, (Translator) new QPTL2BATranslators.FutureQPTL2NABW());
		}

		@Override
		public boolean isApplicable(Tab tab) {
			if (super.isApplicable(tab) && tab.getObject() instanceof QPTLFormula) {
				return true;
			}
			return false;
		}
		
		@Override
		public String getToolTip() {
			return "Translate a QPTL formula without past operators into an alternating Büchi automaton by QPTL2BA.";
		}
		
		@Override
		protected OptionsPanel<? extends Properties> getOptionsPanel() {
			try {
				// DNFNABW is the panel type for this alternating Büchi output, where the first
				// action uses TWLWAA.
				return new QPTL2BAOptionsPanel(AutomatonType.DNFNABW, getFormula().isPureFuture());
			} catch (ParseException e) {
				return null;
			}
		}

	}

	/**
	 * Translate a QPTL to a NBW.
	 */
	public static class QPTL2NBWAction extends AbstractTranslationAction<QPTL, FSA> {

		private static final long serialVersionUID = 3196406746822282768L;

		public QPTL2NBWAction(Window win) {
			// This action's output type parameter is FSA, and its panel below uses
			// AutomatonType.NBW.
			super(win, (Translator) new QPTL2BATranslators.QPTL2NBW());
		}

		@Override
		public boolean isApplicable(Tab tab) {
			if (super.isApplicable(tab) && tab.getObject() instanceof QPTLFormula) {
				return true;
			}
			return false;
		}
		
		@Override
		public String getToolTip() {
			return "Translate a QPTL formula into an NBW by QPTL2BA.";
		}
		
		@Override
		protected OptionsPanel<? extends Properties> getOptionsPanel() {
			try {
				// As in the other two actions, a formula that fails to parse leaves the action
				// with no options panel.
				return new QPTL2BAOptionsPanel(AutomatonType.NBW, getFormula().isPureFuture());
			} catch (ParseException e) {
				return null;
			}
		}

	}
	
}
