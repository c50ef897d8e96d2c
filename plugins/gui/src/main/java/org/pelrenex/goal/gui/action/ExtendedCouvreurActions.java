/*
 * Groups two menu actions that translate a QPTL formula into an automaton with the extended
 * Couvreur translators, one producing an NTGBW and the other an NBW. Each passes its translator to
 * AbstractTranslationAction, accepts only tabs holding a QPTLFormula, and supplies an options
 * panel built for its target automaton type.
 */
package org.pelrenex.goal.gui.action;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.AutomatonType;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.logic.qptl.QPTL;
import org.pelrenex.goal.core.logic.qptl.QPTLFormula;
import org.pelrenex.goal.core.tran.couvreur.ExtendedCouvreurTranslators;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.pref.ExtendedCouvreurOptionsPanel;
import org.pelrenex.goal.gui.pref.OptionsPanel;

public class ExtendedCouvreurActions {
	public static class QPTL2NTGBWAction extends AbstractTranslationAction<QPTL, FSA> {

		private static final long serialVersionUID = 5998517753928064810L;

		public QPTL2NTGBWAction(Window win) {
			super(win, new ExtendedCouvreurTranslators.QPTL2NTGBW());
		}

		@Override
		public boolean isApplicable(Tab tab) {
			// The base class check must pass first; the instanceof test then rejects tabs whose
			// object is not a QPTL formula.
			if (super.isApplicable(tab)) {
				if (tab.getObject() instanceof QPTLFormula) {
					return true;
				}
			}
			return false;
		}
		
		@Override
		public String getToolTip() {
			return "Translate a QPTL formula into an NTGBW by Extended Couvreur's Algorithm.";
		}

		@Override
		protected OptionsPanel<? extends Properties> getOptionsPanel() {
			// The panel type is NTGBW, the same target as the translator given in the constructor.
			return new ExtendedCouvreurOptionsPanel(AutomatonType.NTGBW);
		}
	}

	public static class QPTL2NBWAction extends AbstractTranslationAction<QPTL, FSA> {

		private static final long serialVersionUID = 88906656237540686L;

		public QPTL2NBWAction(Window win) {
			super(win, new ExtendedCouvreurTranslators.QPTL2NBW());
		}

		@Override
		public boolean isApplicable(Tab tab) {
			if (super.isApplicable(tab)) {
				if (tab.getObject() instanceof QPTLFormula) {
					return true;
				}
			}
			return false;
		}
		
		@Override
		public String getToolTip() {
			return "Translate a QPTL formula into an NBW by Extended Couvreur's Algorithm.";
		}

		@Override
		protected OptionsPanel<? extends Properties> getOptionsPanel() {
			// The panel type is NBW, the same target as the QPTL2NBW translator.
			return new ExtendedCouvreurOptionsPanel(AutomatonType.NBW);
		}
	}
}
