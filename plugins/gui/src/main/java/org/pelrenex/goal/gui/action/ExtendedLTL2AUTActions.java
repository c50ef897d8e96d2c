/*
 * Provides five GUI actions, each wrapping one ExtendedLTL2AUTTranslators translator that turns a
 * QPTL formula into an FSA. Each action passes its Window and translator to a shared superclass
 * and is enabled only when the selected tab holds a QPTLFormula. Each returns a fixed tool tip and
 * builds an ExtendedLTL2AUTOptionsPanel from a target automaton type. Four actions extend
 * AbstractTranslationAction, while the step-by-step one extends
 * AbstractStepByStepTranslationAction with the same label-on-state NGBW translator.
 */
package org.pelrenex.goal.gui.action;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.AutomatonType;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.logic.qptl.QPTL;
import org.pelrenex.goal.core.logic.qptl.QPTLFormula;
import org.pelrenex.goal.core.tran.Translator;
import org.pelrenex.goal.core.tran.extendedonthefly.ExtendedLTL2AUTTranslators;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.pref.ExtendedLTL2AUTOptionsPanel;
import org.pelrenex.goal.gui.pref.OptionsPanel;

/**
 * Has no fields or methods of its own; it only groups the nested static actions, each created
 * separately from a Window.
 */
public class ExtendedLTL2AUTActions {
	
	public static class QPTL2NBWAction extends AbstractTranslationAction<QPTL, FSA> {

		private static final long serialVersionUID = 4256256808769387518L;

		public QPTL2NBWAction(Window win) {
			// The raw Translator cast drops the generic parameters, so the compiler does not check
			// the translator against QPTL and FSA.
			super(win, (Translator) new ExtendedLTL2AUTTranslators.QPTL2NBW());
		}

		/**
		 * The overriding implementation also requires that the currently selected
		 * tab must contain an QPTL object.
		 */
		public boolean isApplicable(Tab tab) {
			// Both tests must pass; a tab holding any object other than a QPTLFormula leaves the
			// action disabled even when the superclass would accept it.
			if (super.isApplicable(tab)
					&& tab.getObject() instanceof QPTLFormula) {
				return true;
			}

			return false;
		}

		@Override
		public String getToolTip() {
			return "Translate a QPTL formula into an NBW by extended LTL2AUT (DGV).";
		}

		@Override
		protected OptionsPanel<? extends Properties> getOptionsPanel() {
			// The flag comes from the inherited formula field, so the panel depends on the current
			// formula; if that field were null here, the call would throw a NullPointerException.
			return new ExtendedLTL2AUTOptionsPanel(AutomatonType.NBW, formula.hasQuantification());
		}
	}

	public static class QPTL2LOSNBWAction extends AbstractTranslationAction<QPTL, FSA> {

		private static final long serialVersionUID = -5837454213402093335L;

		public QPTL2LOSNBWAction(Window win) {
			// Label-on-state NBW translator; its options panel below still receives
			// AutomatonType.NBW, the same value the plain NBW action uses.
			super(win, (Translator) new ExtendedLTL2AUTTranslators.QPTL2LOSNBW());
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
			return "Translate a QPTL formula into a label-on-state NBW by extended LTL2AUT (DGV).";
		}

		@Override
		protected OptionsPanel<? extends Properties> getOptionsPanel() {
			return new ExtendedLTL2AUTOptionsPanel(AutomatonType.NBW, formula.hasQuantification());
		}
	}

	public static class QPTL2NGBWAction extends AbstractTranslationAction<QPTL, FSA> {

		private static final long serialVersionUID = -8001376453165788378L;

		public QPTL2NGBWAction(Window win) {
			// Follows the same pattern as the NBW action, differing only in the NGBW translator
			// and the AutomatonType.NGBW panel.
			super(win, (Translator) new ExtendedLTL2AUTTranslators.QPTL2NGBW());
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
			return "Translate a QPTL formula into an NGBW by extended LTL2AUT (DGV).";
		}

		@Override
		protected OptionsPanel<? extends Properties> getOptionsPanel() {
			return new ExtendedLTL2AUTOptionsPanel(AutomatonType.NGBW, formula.hasQuantification());
		}
	}

	public static class QPTL2LOSNGBWAction extends AbstractTranslationAction<QPTL, FSA> {

		private static final long serialVersionUID = -3435421543906448941L;

		public QPTL2LOSNGBWAction(Window win) {
			super(win, (Translator) new ExtendedLTL2AUTTranslators.QPTL2LOSNGBW());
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
			return "Translate a QPTL formula into a label-on-state NGBW by extended LTL2AUT (DGV).";
		}

		@Override
		protected OptionsPanel<? extends Properties> getOptionsPanel() {
			return new ExtendedLTL2AUTOptionsPanel(AutomatonType.NGBW, formula.hasQuantification());
		}
	}
	
	/**
	 * Uses the same QPTL2LOSNGBW translator as QPTL2LOSNGBWAction but runs it through the
	 * step-by-step superclass.
	 */
	public static class StepByStepQPTL2LOSNGBWAction extends AbstractStepByStepTranslationAction<QPTL, FSA> {

		private static final long serialVersionUID = 2660021644431086642L;

		public StepByStepQPTL2LOSNGBWAction(Window win) {
			super(win, (Translator) new ExtendedLTL2AUTTranslators.QPTL2LOSNGBW());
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
			return "Step by step translate a QPTL formula into a label-on-state NGBW by extended LTL2AUT (DGV).";
		}

		@Override
		protected OptionsPanel<? extends Properties> getOptionsPanel() {
			// Unlike the other four actions, this one passes AutomatonType.LOSNGBW and a fixed
			// false, so it never reads formula.
			return new ExtendedLTL2AUTOptionsPanel(AutomatonType.LOSNGBW, false);
		}
		
	}
}
