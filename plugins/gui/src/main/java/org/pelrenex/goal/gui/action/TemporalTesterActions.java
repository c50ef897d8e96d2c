/*
 * Groups GUI actions that each turn a QPTL formula into an automaton using one translator from
 * TemporalTesterTranslators. Each action is enabled only when the superclass check passes and the
 * tab holds a QPTLFormula. Each supplies a TemporalTesterOptionsPanel built from its target
 * AutomatonType and from whether the inherited formula field has quantification. That field must
 * be set before the panel is requested. Two actions target NGBW and two target NBW, each split
 * into a label-on-state variant and a plain variant.
 */
package org.pelrenex.goal.gui.action;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.AutomatonType;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.logic.qptl.QPTL;
import org.pelrenex.goal.core.logic.qptl.QPTLFormula;
import org.pelrenex.goal.core.tran.tester.TemporalTesterTranslators;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.pref.OptionsPanel;
import org.pelrenex.goal.gui.pref.TemporalTesterOptionsPanel;

public class TemporalTesterActions {
	/**
	 * Only the translator separates this from the Tableau action of the same name. The options
	 * panel type changes with it.
	 */
	public static class QPTL2LOSNGBWAction extends
			AbstractTranslationAction<QPTL, FSA> {

		private static final long serialVersionUID = 5970159338146007091L;

		public QPTL2LOSNGBWAction(Window win) {
			super(win, new TemporalTesterTranslators.QPTL2LOSNGBW());
		}

		@Override
		public boolean isApplicable(Tab tab) {
			// The superclass check runs first. The instanceof test then narrows the tab to QPTL
			// formulas only.
			if (super.isApplicable(tab) && tab.getObject() instanceof QPTLFormula) {
				return true;
			}
			return false;
		}

		@Override
		public String getToolTip() {
			return "Translate a QPTL formula into a label-on-state NGBW by Temporal Tester (KP).";
		}
		
		@Override
		protected OptionsPanel<? extends Properties> getOptionsPanel() {
			// The quantification flag is re-read from the formula on each call. A formula without
			// quantifiers therefore gets a panel built with false.
			return new TemporalTesterOptionsPanel(AutomatonType.NGBW, formula.hasQuantification());
		}
	}

	public static class QPTL2NGBWAction extends
			AbstractTranslationAction<QPTL, FSA> {

		private static final long serialVersionUID = 4707235338319361246L;

		public QPTL2NGBWAction(Window win) {
			super(win, new TemporalTesterTranslators.QPTL2NGBW());
		}

		@Override
		public boolean isApplicable(Tab tab) {
			if (super.isApplicable(tab) && tab.getObject() instanceof QPTLFormula) {
				return true;
			}
			return false;
		}

		@Override
		public String getToolTip() {
			return "Translate a QPTL formula into an NGBW by Temporal Tester (KP).";
		}
		
		@Override
		protected OptionsPanel<? extends Properties> getOptionsPanel() {
			return new TemporalTesterOptionsPanel(AutomatonType.NGBW, formula.hasQuantification());
		}
	}

	/**
	 * Passes NBW, not NGBW, to the options panel, which matches the translator's target type.
	 */
	public static class QPTL2LOSNBWAction extends
			AbstractTranslationAction<QPTL, FSA> {

		private static final long serialVersionUID = 1319647607935377870L;

		public QPTL2LOSNBWAction(Window win) {
			super(win, new TemporalTesterTranslators.QPTL2LOSNBW());
		}

		@Override
		public boolean isApplicable(Tab tab) {
			if (super.isApplicable(tab) && tab.getObject() instanceof QPTLFormula) {
				return true;
			}
			return false;
		}

		@Override
		public String getToolTip() {
			return "Translate a QPTL formula into a label-on-state NBW by Temporal Tester (KP).";
		}

		@Override
		protected OptionsPanel<? extends Properties> getOptionsPanel() {
			return new TemporalTesterOptionsPanel(AutomatonType.NBW, formula.hasQuantification());
		}
	}

	/**
	 * Plain NBW counterpart of QPTL2LOSNBWAction, using the same options panel arguments.
	 */
	public static class QPTL2NBWAction extends
			AbstractTranslationAction<QPTL, FSA> {

		private static final long serialVersionUID = -1813917139591729539L;

		public QPTL2NBWAction(Window win) {
			super(win, new TemporalTesterTranslators.QPTL2NBW());
		}

		@Override
		public boolean isApplicable(Tab tab) {
			if (super.isApplicable(tab) && tab.getObject() instanceof QPTLFormula) {
				return true;
			}
			return false;
		}

		@Override
		public String getToolTip() {
			return "Translate a QPTL formula into an NBW by Temporal Tester (KP).";
		}

		@Override
		protected OptionsPanel<? extends Properties> getOptionsPanel() {
			return new TemporalTesterOptionsPanel(AutomatonType.NBW, formula.hasQuantification());
		}

	}
}
