/*
 * Groups three translation actions that each hand a QPTL formula to a translator from
 * PLTL2BATranslators. They differ only in the target: the two-way co-Büchi VWAA named in the first
 * tooltip, an NTGBW, or an NBW. Each action is offered only when the active tab holds a
 * QPTLFormula. Each supplies a PLTL2BAOptionsPanel set to its own AutomatonType, so the options
 * shown match the output. Running the translation is left to AbstractTranslationAction.
 */
package org.pelrenex.goal.gui.action;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.AutomatonType;
import org.pelrenex.goal.core.aut.alt.twoway.TwoWayAltAutomaton;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.logic.qptl.QPTL;
import org.pelrenex.goal.core.logic.qptl.QPTLFormula;
import org.pelrenex.goal.core.tran.pltl2ba.PLTL2BATranslators;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.pref.OptionsPanel;
import org.pelrenex.goal.gui.pref.PLTL2BAOptionsPanel;

public class PLTL2BAActions {

	public static class QPTL2TWVWAAAction extends AbstractTranslationAction<QPTL, TwoWayAltAutomaton> {

		private static final long serialVersionUID = -4751889837001884854L;

		public QPTL2TWVWAAAction(Window win) {
			super(win, new PLTL2BATranslators.QPTL2TWVWAA());
		}

		@Override
		public boolean isApplicable(Tab tab) {
			// The superclass check runs first; the instanceof test then restricts the tab's object
			// to a QPTL formula.
			if ( super.isApplicable(tab) ) {
				if ( tab.getObject() instanceof QPTLFormula ) {
					return true;
				}
			}
			return false;
		}

		@Override
		public String getToolTip() {
			return "Translate a QPTL formula into a two-way co-Büchi VWAA by " +
					"PLTL22VWAA (GO).";
		}

		@Override
		protected OptionsPanel<? extends Properties> getOptionsPanel() {
			// The AutomatonType argument tells the shared options panel which target automaton the
			// options configure.
			return new PLTL2BAOptionsPanel(AutomatonType.TWVWAA);
		}

	}

	public static class QPTL2NTGBWAction extends AbstractTranslationAction<QPTL, FSA> {

		private static final long serialVersionUID = 8679636881005502470L;

		public QPTL2NTGBWAction(Window win) {
			super(win, new PLTL2BATranslators.QPTL2NTGBW());
		}

		@Override
		public boolean isApplicable(Tab tab) {
			if ( super.isApplicable(tab) ) {
				if ( tab.getObject() instanceof QPTLFormula ) {
					return true;
				}
			}
			return false;
		}

		@Override
		public String getToolTip() {
			return "Translate a QPTL formula into an NTGBW by PLTL2BA (GO).";
		}

		@Override
		protected OptionsPanel<? extends Properties> getOptionsPanel() {
			// Same panel class as the other two actions, here keyed to NTGBW to match the
			// QPTL2NTGBW translator.
			return new PLTL2BAOptionsPanel(AutomatonType.NTGBW);
		}

	}

	public static class QPTL2NBWAction extends AbstractTranslationAction<QPTL, FSA> {

		private static final long serialVersionUID = -5493734448957475333L;

		public QPTL2NBWAction(Window win) {
			super(win, new PLTL2BATranslators.QPTL2NBW());
		}

		@Override
		public boolean isApplicable(Tab tab) {
			if ( super.isApplicable(tab) ) {
				if ( tab.getObject() instanceof QPTLFormula ) {
					return true;
				}
			}
			return false;
		}

		@Override
		public String getToolTip() {
			return "Translate a QPTL formula into an NBW by PLTL2BA (GO).";
		}

		@Override
		protected OptionsPanel<? extends Properties> getOptionsPanel() {
			// Keyed to NBW, matching the QPTL2NBW translator passed in the constructor.
			return new PLTL2BAOptionsPanel(AutomatonType.NBW);
		}

	}

}
