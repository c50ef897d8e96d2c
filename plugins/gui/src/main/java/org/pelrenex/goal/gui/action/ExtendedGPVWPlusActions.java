/*
 * Groups five actions that translate a QPTL formula into automata with the extended GPVW+
 * translators: label-on-state NGBW and NBW, plain NGBW and NBW, and a step-by-step label-on-state
 * NGBW. The structure mirrors the extended GPVW actions: each passes a translator to its base
 * class and accepts only tabs holding a QPTLFormula once the base check passes. The four one-shot
 * actions pass the formula's quantification flag, from the inherited formula field, to an
 * ExtendedGPVWPlusOptionsPanel, so that field must be set before getOptionsPanel runs.
 */
package org.pelrenex.goal.gui.action;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.AutomatonType;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.logic.qptl.QPTL;
import org.pelrenex.goal.core.logic.qptl.QPTLFormula;
import org.pelrenex.goal.core.tran.extendedonthefly.ExtendedGPVWPlusTranslators;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.pref.ExtendedGPVWPlusOptionsPanel;
import org.pelrenex.goal.gui.pref.OptionsPanel;

public class ExtendedGPVWPlusActions {
	public static class QPTL2LOSNGBWAction extends AbstractTranslationAction<QPTL, FSA> {

		private static final long serialVersionUID = -8759294585090792701L;

		public QPTL2LOSNGBWAction(Window win) {
			super(win, new ExtendedGPVWPlusTranslators.QPTL2LOSNGBW());
		}

		@Override
		public boolean isApplicable(Tab tab) {
			// The base class check runs first, then the object must be a QPTL formula.
			if (super.isApplicable(tab)) {
				if (tab.getObject() instanceof QPTLFormula) {
					return true;
				}
			}
			return false;
		}
		
		@Override
		public String getToolTip() {
			return "Translate a QPTL formula into a label-on-state NGBW by extended GPVW+.";
		}

		@Override
		protected OptionsPanel<? extends Properties> getOptionsPanel() {
			// The panel is given the NGBW type, not LOSNGBW as in the step-by-step action,
			// together with the formula's quantification flag.
			return new ExtendedGPVWPlusOptionsPanel(AutomatonType.NGBW, formula.hasQuantification());
		}
	}


	public static class QPTL2LOSNBWAction extends AbstractTranslationAction<QPTL, FSA> {

		private static final long serialVersionUID = -8893975786866271380L;

		public QPTL2LOSNBWAction(Window win) {
			super(win, new ExtendedGPVWPlusTranslators.QPTL2LOSNBW());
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
			return "Translate a QPTL formula into a label-on-state NBW by extended GPVW+.";
		}

		@Override
		protected OptionsPanel<? extends Properties> getOptionsPanel() {
			// The panel settings match the plain NBW action; only the translator differs.
			return new ExtendedGPVWPlusOptionsPanel(AutomatonType.NBW, formula.hasQuantification());
		}
	}

	public static class QPTL2NGBWAction extends AbstractTranslationAction<QPTL, FSA> {

		private static final long serialVersionUID = 5037783396450803094L;

		public QPTL2NGBWAction(Window win) {
			super(win, new ExtendedGPVWPlusTranslators.QPTL2NGBW());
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
			return "Translate a QPTL formula into an NGBW by extended GPVW+.";
		}

		@Override
		protected OptionsPanel<? extends Properties> getOptionsPanel() {
			// The panel settings match the label-on-state NGBW action; only the translator
			// differs.
			return new ExtendedGPVWPlusOptionsPanel(AutomatonType.NGBW, formula.hasQuantification());
		}
	}

	public static class QPTL2NBWAction extends AbstractTranslationAction<QPTL, FSA> {

		private static final long serialVersionUID = -8207830259622389475L;

		public QPTL2NBWAction(Window win) {
			super(win, new ExtendedGPVWPlusTranslators.QPTL2NBW());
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
			return "Translate a QPTL formula into an NBW by extended GPVW+.";
		}

		@Override
		protected OptionsPanel<? extends Properties> getOptionsPanel() {
			// The NBW panel gets the quantification flag from the formula currently set on the
			// action.
			return new ExtendedGPVWPlusOptionsPanel(AutomatonType.NBW, formula.hasQuantification());
		}
	}

	/**
	 * Uses the same label-on-state NGBW translator as QPTL2LOSNGBWAction, but runs it through
	 * AbstractStepByStepTranslationAction.
	 */
	public static class StepByStepQPTL2LOSNGBWAction extends AbstractStepByStepTranslationAction<QPTL, FSA> {

		private static final long serialVersionUID = -4336458423972243568L;

		public StepByStepQPTL2LOSNGBWAction(Window win) {
			super(win, new ExtendedGPVWPlusTranslators.QPTL2LOSNGBW());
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
			return "Step by step translate a QPTL formula into a label-on-state NGBW by extended GPVW+.";
		}

		@Override
		protected OptionsPanel<? extends Properties> getOptionsPanel() {
			// The panel gets LOSNGBW and a fixed false instead of the quantification flag, so the
			// formula field is not read here.
			return new ExtendedGPVWPlusOptionsPanel(AutomatonType.LOSNGBW, false);
		}
	}
}
