/*
 * Nested GUI actions, one per QPTL2BA translation target: an alternating Büchi automaton, a
 * two-way alternating co-Büchi automaton, or an NBW. Each class hands its translator to
 * AbstractTranslationAction and adds three things: a tab check, a tooltip and an options panel.
 * Every class offers itself only for a tab holding a QPTLFormula. Each builds a
 * QPTL2BAOptionsPanel for its own automaton type. That panel is also told whether the current
 * formula uses only future operators, which needs the formula to parse first.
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
import org.pelrenex.goal.core.tran.qptl2ba.QPTL2BATranslators;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.pref.OptionsPanel;
import org.pelrenex.goal.gui.pref.QPTL2BAOptionsPanel;

public class QPTL2BAActions {
	
	public static class FutureQPTL2ABWAction extends
			AbstractTranslationAction<QPTL, AltAutomaton> {
		private static final long serialVersionUID = 5279540546035286482L;

		public FutureQPTL2ABWAction(Window win) {
			super(win, new QPTL2BATranslators.FutureQPTL2ABW());
		}

		@Override
		public boolean isApplicable(Tab tab) {
			// Both checks must pass: the superclass conditions, and the tab's object being a
			// QPTLFormula.
			if (super.isApplicable(tab)
					&& tab.getObject() instanceof QPTLFormula) {
				return true;
			}
			return false;
		}

		@Override
		public String getToolTip() {
			return "Translate a QPTL formula without past operators into an alternating B\u00fcchi automaton by QPTL2BA.";
		}

		@Override
		protected OptionsPanel<? extends Properties> getOptionsPanel() {
			// getFormula() can throw ParseException, because the text is parsed before
			// isPureFuture() can be asked.
			try {
				return new QPTL2BAOptionsPanel(AutomatonType.DNFABW, getFormula().isPureFuture());
			} catch (ParseException e) {
				// If the formula does not parse, no options panel is returned.
				return null;
			}
		}
	}
	
	public static class CanonicalQPTL2TWACWAction extends
			AbstractTranslationAction<QPTL, TwoWayAltAutomaton> {
		private static final long serialVersionUID = -5344241590008963544L;

		public CanonicalQPTL2TWACWAction(Window win) {
			super(win, new QPTL2BATranslators.CanonicalQPTL2TWACW());
		}
		
		@Override
		public boolean isApplicable(Tab tab) {
			// Same test as in the other nested actions: the superclass must accept the tab and the
			// tab must hold a QPTLFormula.
			if (super.isApplicable(tab)
					&& tab.getObject() instanceof QPTLFormula) {
				return true;
			}
			return false;
		}

		@Override
		public String getToolTip() {
			return "Translate a QPTL formula in canonical forms into a two-way alternating co-B\u00fcchi automaton by QPTL2BA.";
		}

		@Override
		protected OptionsPanel<? extends Properties> getOptionsPanel() {
			try {
				// Unlike the other two actions, this one passes TWLWAA as the target type. The
				// pure-future flag still comes from the parsed formula.
				return new QPTL2BAOptionsPanel(AutomatonType.TWLWAA, getFormula().isPureFuture());
			} catch (ParseException e) {
				return null;
			}
		}
	}

	public static class QPTL2NBWAction extends
			AbstractTranslationAction<QPTL, FSA> {
		private static final long serialVersionUID = 3196406746822282768L;

		public QPTL2NBWAction(Window win) {
			super(win, new QPTL2BATranslators.QPTL2NBW());
		}

		@Override
		public boolean isApplicable(Tab tab) {
			if (super.isApplicable(tab)
					&& tab.getObject() instanceof QPTLFormula) {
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
				// NBW target. On a ParseException no panel is built, as in the sibling actions.
				return new QPTL2BAOptionsPanel(AutomatonType.NBW, getFormula().isPureFuture());
			} catch (ParseException e) {
				return null;
			}
		}
	}

}
