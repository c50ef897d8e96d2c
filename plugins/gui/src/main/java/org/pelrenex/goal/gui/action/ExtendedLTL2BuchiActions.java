/*
 * Provides two GUI actions that translate a QPTL formula into an FSA with
 * ExtendedLTL2BuchiTranslators, one targeting NBW and one NTGBW. Each action passes its Window and
 * translator to AbstractTranslationAction and is enabled only for a tab holding a QPTLFormula. Its
 * options panel depends only on the target type.
 */
package org.pelrenex.goal.gui.action;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.AutomatonType;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.logic.qptl.QPTL;
import org.pelrenex.goal.core.logic.qptl.QPTLFormula;
import org.pelrenex.goal.core.tran.Translator;
import org.pelrenex.goal.core.tran.ltl2buchi.ExtendedLTL2BuchiTranslators;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.pref.ExtendedLTL2BuchiOptionsPanel;
import org.pelrenex.goal.gui.pref.OptionsPanel;

public class ExtendedLTL2BuchiActions {

	public static class QPTL2NBWAction extends AbstractTranslationAction<QPTL, FSA> {

		private static final long serialVersionUID = -764791126049103680L;

		public QPTL2NBWAction(Window win) {
			// The raw Translator cast skips the compile-time check of the QPTL and FSA type
			// parameters.
			super(win, (Translator) new ExtendedLTL2BuchiTranslators.QPTL2NBW());
		}

		/**
		 * The overriding implementation also requires that the currently selected
		 * tab must contain an QPTL object.
		 */
		public boolean isApplicable(Tab tab) {
			// Requires both the superclass check and a QPTLFormula; otherwise it returns false.
			if (super.isApplicable(tab)
					&& tab.getObject() instanceof QPTLFormula) {
				return true;
			}

			return false;
		}

		@Override
		public String getToolTip() {
			return "Translate a QPTL formula into an NBW by Extended LTL2BUCHI (GL).";
		}

		@Override
		protected OptionsPanel<? extends Properties> getOptionsPanel() {
			// The panel takes only the automaton type, so, unlike the LTL2AUT actions, this one
			// never reads the formula.
			return new ExtendedLTL2BuchiOptionsPanel(AutomatonType.NBW);
		}
	}

	public static class QPTL2NTGBWAction extends AbstractTranslationAction<QPTL, FSA> {

		private static final long serialVersionUID = 7052162894489534876L;

		public QPTL2NTGBWAction(Window win) {
			super(win, (Translator) new ExtendedLTL2BuchiTranslators.QPTL2NTGBW());
		}

		/**
		 * The overriding implementation also requires that the currently selected
		 * tab must contain an QPTL object.
		 */
		public boolean isApplicable(Tab tab) {
			if (super.isApplicable(tab)
					&& tab.getObject() instanceof QPTLFormula) {
				return true;
			}

			return false;
		}

		@Override
		public String getToolTip() {
			return "Translate a QPTL formula into an NTGBW by Extended LTL2BUCHI (GL).";
		}

		@Override
		protected OptionsPanel<? extends Properties> getOptionsPanel() {
			// NTGBW target; the translator and panel type both name NTGBW.
			return new ExtendedLTL2BuchiOptionsPanel(AutomatonType.NTGBW);
		}
	}
}
