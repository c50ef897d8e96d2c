/*
 * Groups five actions that translate a QPTL formula into automata with the extended GPVW
 * translators: label-on-state NGBW and NBW, plain NGBW and NBW, and a step-by-step label-on-state
 * NGBW. Each passes a translator instance to its base class and accepts only tabs whose object is
 * a QPTLFormula once the base class check passes. The four one-shot actions tell their options
 * panel whether the formula has quantification, read from the inherited formula field, so that
 * field must hold the input formula when getOptionsPanel runs.
 */
package org.pelrenex.goal.gui.action;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.AutomatonType;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.logic.qptl.QPTL;
import org.pelrenex.goal.core.logic.qptl.QPTLFormula;
import org.pelrenex.goal.core.tran.extendedonthefly.ExtendedGPVWTranslators;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.pref.ExtendedGPVWOptionsPanel;
import org.pelrenex.goal.gui.pref.OptionsPanel;

public class ExtendedGPVWActions {
	public static class QPTL2LOSNGBWAction extends AbstractTranslationAction<QPTL, FSA> {

		private static final long serialVersionUID = 4358236005143283932L;

		public QPTL2LOSNGBWAction(Window win) {
			super(win, new ExtendedGPVWTranslators.QPTL2LOSNGBW());
		}

		@Override
		public boolean isApplicable(Tab tab) {
			// The tab must first pass the base class check; the instanceof test then restricts the
			// action to QPTL formulas.
			if (super.isApplicable(tab)) {
				if (tab.getObject() instanceof QPTLFormula) {
					return true;
				}
			}
			return false;
		}
		
		@Override
		public String getToolTip() {
			return "Translate a QPTL formula into a label-on-state NGBW by extended GPVW.";
		}

		@Override
		protected OptionsPanel<? extends Properties> getOptionsPanel() {
			// The panel is given the NGBW type, not LOSNGBW as in the step-by-step action below,
			// together with the formula's quantification flag.
			return new ExtendedGPVWOptionsPanel(AutomatonType.NGBW, formula.hasQuantification());
		}
	}


	public static class QPTL2LOSNBWAction extends AbstractTranslationAction<QPTL, FSA> {

		private static final long serialVersionUID = 1607824984860805028L;

		public QPTL2LOSNBWAction(Window win) {
			super(win, new ExtendedGPVWTranslators.QPTL2LOSNBW());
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
			return "Translate a QPTL formula into a label-on-state NBW by extended GPVW.";
		}

		@Override
		protected OptionsPanel<? extends Properties> getOptionsPanel() {
			// The panel has the same type and flag as the plain NBW action below; only the
			// translator differs.
			return new ExtendedGPVWOptionsPanel(AutomatonType.NBW, formula.hasQuantification());
		}
	}

	public static class QPTL2NGBWAction extends AbstractTranslationAction<QPTL, FSA> {

		private static final long serialVersionUID = 1032270740166675821L;

		public QPTL2NGBWAction(Window win) {
			super(win, new ExtendedGPVWTranslators.QPTL2NGBW());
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
			return "Translate a QPTL formula into an NGBW by extended GPVW.";
		}

		@Override
		protected OptionsPanel<? extends Properties> getOptionsPanel() {
			// The panel settings match the label-on-state NGBW action; only the translator
			// differs.
			return new ExtendedGPVWOptionsPanel(AutomatonType.NGBW, formula.hasQuantification());
		}
	}

	public static class QPTL2NBWAction extends AbstractTranslationAction<QPTL, FSA> {

		private static final long serialVersionUID = 2222886410331459009L;

		public QPTL2NBWAction(Window win) {
			super(win, new ExtendedGPVWTranslators.QPTL2NBW());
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
			return "Translate a QPTL formula into an NBW by extended GPVW.";
		}

		@Override
		protected OptionsPanel<? extends Properties> getOptionsPanel() {
			return new ExtendedGPVWOptionsPanel(AutomatonType.NBW, formula.hasQuantification());
		}
	}

	/**
	 * Uses the same label-on-state NGBW translator as QPTL2LOSNGBWAction, but runs it through
	 * AbstractStepByStepTranslationAction.
	 */
	public static class StepByStepQPTL2LOSNGBWAction extends AbstractStepByStepTranslationAction<QPTL, FSA> {

		private static final long serialVersionUID = 1176782596688722806L;

		public StepByStepQPTL2LOSNGBWAction(Window win) {
			super(win, new ExtendedGPVWTranslators.QPTL2LOSNGBW());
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
			return "Step by step translate a QPTL formula into a label-on-state NGBW by extended GPVW.";
		}

		@Override
		protected OptionsPanel<? extends Properties> getOptionsPanel() {
			// The panel gets LOSNGBW and a fixed false instead of the quantification flag, so this
			// action never reads the formula field.
			return new ExtendedGPVWOptionsPanel(AutomatonType.LOSNGBW, false);
		}
	}
}
