/*
 * Menu actions that translate a QPTL formula into an automaton with the Modella translators. Each
 * of the four plain actions wraps one ModellaTranslators translator: NGBW or NBW, each with or
 * without labels on states. The action hands that translator to AbstractTranslationAction, is
 * enabled only for a tab holding a QPTLFormula, and builds a ModellaOptionsPanel for its target
 * type. It tells the panel whether the formula has quantification. The fifth action reuses the
 * label-on-state NGBW translator in step-by-step mode and supplies no options panel of its own.
 */
package org.pelrenex.goal.gui.action;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.AutomatonType;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.logic.qptl.QPTL;
import org.pelrenex.goal.core.logic.qptl.QPTLFormula;
import org.pelrenex.goal.core.tran.Translator;
import org.pelrenex.goal.core.tran.modella.Modella;
import org.pelrenex.goal.core.tran.modella.ModellaTranslators;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.pref.ModellaOptionsPanel;
import org.pelrenex.goal.gui.pref.OptionsPanel;

public class ModellaActions {
	public static class QPTL2LOSNGBWAction extends
			AbstractTranslationAction<QPTL, FSA> {
		private static final long serialVersionUID = 6349497206806995174L;

		public QPTL2LOSNGBWAction(Window win) {
			// Casting to the raw Translator type means the translator's generic parameters are not
			// checked against QPTL and FSA at compile time.
			super(win, (Translator) new ModellaTranslators.QPTL2LOSNGBW());
		}

		@Override
		public boolean isApplicable(Tab tab) {
			// Both conditions must hold: the base class must accept the tab and its object must be
			// a QPTLFormula.
			if (super.isApplicable(tab)
					&& tab.getObject() instanceof QPTLFormula) {
				return true;
			}

			return false;
		}

		@Override
		public String getToolTip() {
			return new StringBuilder()
					.append("Translate a QPTL formula into a label-on-state NGBW by ")
					.append(Modella.NAME).append(".").toString();
		}

		@Override
		protected OptionsPanel<? extends Properties> getOptionsPanel() {
			// formula comes from the base class, and its hasQuantification result is passed to the
			// panel. formula must therefore already hold the input when the options panel is
			// requested.
			return new ModellaOptionsPanel(AutomatonType.NGBW,
					formula.hasQuantification());
		}
	}

	public static class QPTL2LOSNBWAction extends
			AbstractTranslationAction<QPTL, FSA> {
		private static final long serialVersionUID = -9222158439559183693L;

		public QPTL2LOSNBWAction(Window win) {
			// Same structure as the NGBW action above, but with the label-on-state NBW translator.
			super(win, (Translator) new ModellaTranslators.QPTL2LOSNBW());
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
			return new StringBuilder()
					.append("Translate a QPTL formula into a label-on-state NBW by ")
					.append(Modella.NAME).append(".").toString();
		}

		@Override
		protected OptionsPanel<? extends Properties> getOptionsPanel() {
			// Same panel as for the label-on-state NGBW action, except that the target type is
			// NBW.
			return new ModellaOptionsPanel(AutomatonType.NBW,
					formula.hasQuantification());
		}
	}

	public static class QPTL2NGBWAction extends
			AbstractTranslationAction<QPTL, FSA> {
		private static final long serialVersionUID = 4261144691387228718L;

		public QPTL2NGBWAction(Window win) {
			// Differs from QPTL2LOSNGBWAction only in the translator, which does not put labels on
			// states.
			super(win, (Translator) new ModellaTranslators.QPTL2NGBW());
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
			return new StringBuilder()
					.append("Translate a QPTL formula into an NGBW by ")
					.append(Modella.NAME).append(".").toString();
		}

		@Override
		protected OptionsPanel<? extends Properties> getOptionsPanel() {
			// Target type NGBW, as in the label-on-state variant.
			return new ModellaOptionsPanel(AutomatonType.NGBW,
					formula.hasQuantification());
		}
	}

	public static class QPTL2NBWAction extends
			AbstractTranslationAction<QPTL, FSA> {
		private static final long serialVersionUID = -8182776379437105414L;

		public QPTL2NBWAction(Window win) {
			// Plain NBW translator, without labels on states.
			super(win, (Translator) new ModellaTranslators.QPTL2NBW());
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
			return new StringBuilder()
					.append("Translate a QPTL formula into an NBW by ")
					.append(Modella.NAME).append(".").toString();
		}

		@Override
		protected OptionsPanel<? extends Properties> getOptionsPanel() {
			// Target type NBW, with the quantification flag taken from the current formula.
			return new ModellaOptionsPanel(AutomatonType.NBW,
					formula.hasQuantification());
		}
	}

	public static class StepByStepQPTL2LOSNGBWAction extends
			AbstractStepByStepTranslationAction<QPTL, FSA> {
		private static final long serialVersionUID = 2344516814432342056L;

		public StepByStepQPTL2LOSNGBWAction(Window win) {
			// Uses the same translator as QPTL2LOSNGBWAction, but through the step-by-step base
			// class. getOptionsPanel is not overridden here.
			super(win, (Translator) new ModellaTranslators.QPTL2LOSNGBW());
		}

		@Override
		public boolean isApplicable(Tab tab) {
			// Same applicability rule as the other four actions: the base class must accept the
			// tab and its object must be a QPTLFormula.
			if (super.isApplicable(tab)
					&& tab.getObject() instanceof QPTLFormula) {
				return true;
			}

			return false;
		}

		@Override
		public String getToolTip() {
			return new StringBuilder()
					.append("Step by step translate a QPTL formula into a label-on-state NGBW by ")
					.append(Modella.NAME).append(".").toString();
		}
	}
}
