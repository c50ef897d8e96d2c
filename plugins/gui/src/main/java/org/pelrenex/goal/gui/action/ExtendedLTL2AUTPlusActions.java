/*
 * Provides five GUI actions that translate a QPTL formula into an FSA using
 * ExtendedLTL2AUTPlusTranslators. Each action gives the superclass its Window and one translator,
 * and is enabled only when the superclass check passes and the tab holds a QPTLFormula. Each also
 * supplies a tool tip and an ExtendedLTL2AUTPlusOptionsPanel for its target type. The nested
 * classes share no state, so adding a variant means adding another nested class with its own
 * translator and panel type.
 */
package org.pelrenex.goal.gui.action;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.AutomatonType;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.logic.qptl.QPTL;
import org.pelrenex.goal.core.logic.qptl.QPTLFormula;
import org.pelrenex.goal.core.tran.Translator;
import org.pelrenex.goal.core.tran.extendedonthefly.ExtendedLTL2AUTPlusTranslators;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.pref.ExtendedLTL2AUTPlusOptionsPanel;
import org.pelrenex.goal.gui.pref.OptionsPanel;

/**
 * Only groups the nested action classes; it is never used as an action itself.
 */
public class ExtendedLTL2AUTPlusActions {
	
	public static class QPTL2NBWAction extends AbstractTranslationAction<QPTL, FSA> {

		private static final long serialVersionUID = 9110925462393421155L;

		public QPTL2NBWAction(Window win) {
			// The raw cast bypasses generic checking, so a translator with other input or output
			// types would still compile here.
			super(win, (Translator) new ExtendedLTL2AUTPlusTranslators.QPTL2NBW());
		}

		/**
		 * The overriding implementation also requires that the currently selected
		 * tab must contain an QPTL object.
		 */
		public boolean isApplicable(Tab tab) {
			// Returns true only for a QPTLFormula in a tab the superclass also accepts; any other
			// tab contents give false.
			if (super.isApplicable(tab)
					&& tab.getObject() instanceof QPTLFormula) {
				return true;
			}

			return false;
		}

		@Override
		public String getToolTip() {
			return "Translate a QPTL formula into an NBW by extended LTL2AUT+ (DGV).";
		}

		@Override
		protected OptionsPanel<? extends Properties> getOptionsPanel() {
			// The panel gets the formula's own quantification flag, so two formulas can yield
			// panels built differently for the same NBW target.
			return new ExtendedLTL2AUTPlusOptionsPanel(AutomatonType.NBW, formula.hasQuantification());
		}
	}

	public static class QPTL2LOSNBWAction extends AbstractTranslationAction<QPTL, FSA> {

		private static final long serialVersionUID = 2162383879720537569L;

		public QPTL2LOSNBWAction(Window win) {
			super(win, (Translator) new ExtendedLTL2AUTPlusTranslators.QPTL2LOSNBW());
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
			return "Translate a QPTL formula into a label-on-state NBW by extended LTL2AUT+ (DGV).";
		}

		@Override
		protected OptionsPanel<? extends Properties> getOptionsPanel() {
			// Passes AutomatonType.NBW, the same type as the plain NBW action; only the translator
			// in the constructor marks this action as label-on-state.
			return new ExtendedLTL2AUTPlusOptionsPanel(AutomatonType.NBW, formula.hasQuantification());
		}
	}

	public static class QPTL2NGBWAction extends AbstractTranslationAction<QPTL, FSA> {

		private static final long serialVersionUID = 2864752344644916450L;

		public QPTL2NGBWAction(Window win) {
			super(win, (Translator) new ExtendedLTL2AUTPlusTranslators.QPTL2NGBW());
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
			return "Translate a QPTL formula into an NGBW by extended LTL2AUT+ (DGV).";
		}

		@Override
		protected OptionsPanel<? extends Properties> getOptionsPanel() {
			// NGBW target with the same quantification flag taken from the inherited formula
			// field.
			return new ExtendedLTL2AUTPlusOptionsPanel(AutomatonType.NGBW, formula.hasQuantification());
		}
	}

	public static class QPTL2LOSNGBWAction extends AbstractTranslationAction<QPTL, FSA> {

		private static final long serialVersionUID = -8094273983858255163L;

		public QPTL2LOSNGBWAction(Window win) {
			super(win, (Translator) new ExtendedLTL2AUTPlusTranslators.QPTL2LOSNGBW());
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
			return "Translate a QPTL formula into a label-on-state NGBW by extended LTL2AUT+ (DGV).";
		}

		@Override
		protected OptionsPanel<? extends Properties> getOptionsPanel() {
			// The label-on-state NGBW action also passes plain AutomatonType.NGBW, just as its
			// LTL2AUT counterpart does.
			return new ExtendedLTL2AUTPlusOptionsPanel(AutomatonType.NGBW, formula.hasQuantification());
		}
	}
	
	/**
	 * Uses the same translator as QPTL2LOSNGBWAction but extends
	 * AbstractStepByStepTranslationAction.
	 */
	public static class StepByStepQPTL2LOSNGBWAction extends AbstractStepByStepTranslationAction<QPTL, FSA> {

		private static final long serialVersionUID = -1449198830734248819L;

		public StepByStepQPTL2LOSNGBWAction(Window win) {
			super(win, (Translator) new ExtendedLTL2AUTPlusTranslators.QPTL2LOSNGBW());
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
			return "Step by step translate a QPTL formula into a label-on-state NGBW by extended LTL2AUT+ (DGV).";
		}

		@Override
		protected OptionsPanel<? extends Properties> getOptionsPanel() {
			// Does not consult the formula: the type is fixed to LOSNGBW and the quantification
			// flag to false.
			return new ExtendedLTL2AUTPlusOptionsPanel(AutomatonType.LOSNGBW, false);
		}
		
	}
}
