/*
 * Provides five GUI actions that translate a QPTL formula into an FSA with
 * ExtendedModellaTranslators. Each action gives the superclass its Window and a translator, and is
 * enabled only when the tab holds a QPTLFormula the superclass also accepts. The four direct
 * actions build an ExtendedModellaOptionsPanel from a target type and the formula's quantification
 * flag. Tool tips append ExtendedModella.NAME, so they follow that constant rather than a fixed
 * algorithm name.
 */
package org.pelrenex.goal.gui.action;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.AutomatonType;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.logic.qptl.QPTL;
import org.pelrenex.goal.core.logic.qptl.QPTLFormula;
import org.pelrenex.goal.core.tran.Translator;
import org.pelrenex.goal.core.tran.modella.ExtendedModella;
import org.pelrenex.goal.core.tran.modella.ExtendedModellaTranslators;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.pref.ExtendedModellaOptionsPanel;
import org.pelrenex.goal.gui.pref.OptionsPanel;

/**
 * Acts only as a namespace for the nested actions, which share no fields.
 */
public class ExtendedModellaActions {
	
	public static class QPTL2NBWAction extends AbstractTranslationAction<QPTL, FSA> {

		private static final long serialVersionUID = -8465757575430926408L;

		public QPTL2NBWAction(Window win) {
			// The raw cast removes the generic check on the translator's input and output types.
			super(win, (Translator) new ExtendedModellaTranslators.QPTL2NBW());
		}

		/**
		 * The overriding implementation also requires that the currently selected
		 * tab must contain an QPTL object.
		 */
		public boolean isApplicable(Tab tab) {
			// A tab passes only if the superclass accepts it and its object is a QPTLFormula.
			if (super.isApplicable(tab)
					&& tab.getObject() instanceof QPTLFormula) {
				return true;
			}

			return false;
		}

		@Override
		public String getToolTip() {
			// The algorithm name comes from the ExtendedModella.NAME constant, so changing that
			// constant changes all five tool tips.
			return "Translate a QPTL formula into an NBW by "+ExtendedModella.NAME+".";
		}

		@Override
		protected OptionsPanel<? extends Properties> getOptionsPanel() {
			// Depends on the inherited formula field being set when the panel is requested,
			// because hasQuantification() is called on it directly.
			return new ExtendedModellaOptionsPanel(AutomatonType.NBW, formula.hasQuantification());
		}
	}

	public static class QPTL2LOSNBWAction extends AbstractTranslationAction<QPTL, FSA> {


		private static final long serialVersionUID = -8242677992614330093L;

		public QPTL2LOSNBWAction(Window win) {
			super(win, (Translator) new ExtendedModellaTranslators.QPTL2LOSNBW());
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
			return "Translate a QPTL formula into a label-on-state NBW by "+ExtendedModella.NAME+".";
		}

		@Override
		protected OptionsPanel<? extends Properties> getOptionsPanel() {
			// The label-on-state NBW action reuses AutomatonType.NBW; only its translator differs
			// from the plain NBW action.
			return new ExtendedModellaOptionsPanel(AutomatonType.NBW, formula.hasQuantification());
		}
	}

	public static class QPTL2NGBWAction extends AbstractTranslationAction<QPTL, FSA> {

		private static final long serialVersionUID = -7122680075569065951L;

		public QPTL2NGBWAction(Window win) {
			super(win, (Translator) new ExtendedModellaTranslators.QPTL2NGBW());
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
			return "Translate a QPTL formula into an NGBW by "+ExtendedModella.NAME+".";
		}

		@Override
		protected OptionsPanel<? extends Properties> getOptionsPanel() {
			// NGBW target, with the flag again taken from the current formula.
			return new ExtendedModellaOptionsPanel(AutomatonType.NGBW, formula.hasQuantification());
		}
	}

	public static class QPTL2LOSNGBWAction extends AbstractTranslationAction<QPTL, FSA> {

		private static final long serialVersionUID = -2165066947850580368L;

		public QPTL2LOSNGBWAction(Window win) {
			super(win, (Translator) new ExtendedModellaTranslators.QPTL2LOSNGBW());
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
			return "Translate a QPTL formula into a label-on-state NGBW by "+ExtendedModella.NAME+".";
		}

		@Override
		protected OptionsPanel<? extends Properties> getOptionsPanel() {
			// Same arguments as the NGBW action; the label-on-state difference lies only in the
			// translator passed to the constructor.
			return new ExtendedModellaOptionsPanel(AutomatonType.NGBW, formula.hasQuantification());
		}
	}
	
	/**
	 * Same translator as QPTL2LOSNGBWAction, run through the step-by-step superclass.
	 */
	public static class StepByStepQPTL2LOSNGBWAction extends AbstractStepByStepTranslationAction<QPTL, FSA> {

		private static final long serialVersionUID = -4165527959885269686L;

		public StepByStepQPTL2LOSNGBWAction(Window win) {
			super(win, (Translator) new ExtendedModellaTranslators.QPTL2LOSNGBW());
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
			// Unlike its LTL2AUT and LTL2AUT+ counterparts, this class defines no getOptionsPanel,
			// so whatever the superclass provides applies.
			return "Step by step translate a QPTL formula into a label-on-state NGBW by "+ExtendedModella.NAME+".";
		}
		
	}
}
