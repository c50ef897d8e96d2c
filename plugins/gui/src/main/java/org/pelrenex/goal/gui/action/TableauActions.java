/*
 * Groups GUI actions that each turn a QPTL formula into an automaton using one translator from
 * TableauTranslators. Each action hands its translator to the superclass together with the Window.
 * An action is enabled only when the superclass check passes and the tab holds a QPTLFormula. The
 * four one-shot actions build a TableauOptionsPanel from their target AutomatonType and from
 * whether the inherited formula field has quantification. That field must therefore be set before
 * the panel is requested. The step-by-step action reuses the QPTL2LOSNGBW translator and leaves
 * the options panel to its superclass.
 */
package org.pelrenex.goal.gui.action;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.AutomatonType;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.logic.qptl.QPTL;
import org.pelrenex.goal.core.logic.qptl.QPTLFormula;
import org.pelrenex.goal.core.tran.tableau.TableauTranslators;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.pref.OptionsPanel;
import org.pelrenex.goal.gui.pref.TableauOptionsPanel;

public class TableauActions {
	/**
	 * Targets the label-on-state NGBW translator and opens the same NGBW options panel as
	 * QPTL2NGBWAction.
	 */
	public static class QPTL2LOSNGBWAction extends
			AbstractTranslationAction<QPTL, FSA> {

		private static final long serialVersionUID = -3635089780857987181L;

		public QPTL2LOSNGBWAction(Window win) {
			super(win, new TableauTranslators.QPTL2LOSNGBW());
		}

		@Override
		public boolean isApplicable(Tab tab) {
			// Both conditions must hold, so a tab the superclass rejects stays disabled even if it
			// holds a QPTLFormula.
			if (super.isApplicable(tab) && tab.getObject() instanceof QPTLFormula) {
				return true;
			}
			return false;
		}

		@Override
		public String getToolTip() {
			return "Translate a QPTL formula into a label-on-state NGBW by Tableau (MP).";
		}

		@Override
		protected OptionsPanel<? extends Properties> getOptionsPanel() {
			// The panel is built anew on each call from the inherited formula field. Whether
			// quantification options are offered can therefore change with the formula being
			// translated.
			return new TableauOptionsPanel(AutomatonType.NGBW, formula.hasQuantification());
		}
	}
	
	
	public static class QPTL2NGBWAction extends
			AbstractTranslationAction<QPTL, FSA> {

		private static final long serialVersionUID = -990113186699996462L;

		public QPTL2NGBWAction(Window win) {
			super(win, new TableauTranslators.QPTL2NGBW());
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
			return "Translate a QPTL formula into an NGBW by Tableau (MP).";
		}

		@Override
		protected OptionsPanel<? extends Properties> getOptionsPanel() {
			return new TableauOptionsPanel(AutomatonType.NGBW, formula.hasQuantification());
		}
	}
	
	
	/**
	 * Shares its translator with QPTL2LOSNGBWAction but extends the step-by-step base class. It
	 * does not override getOptionsPanel, so any options come from that base.
	 */
	public static class StepByStepQPTL2LOSNGBWAction extends
			AbstractStepByStepTranslationAction<QPTL, FSA> {

		private static final long serialVersionUID = 2344516814432342056L;

		public StepByStepQPTL2LOSNGBWAction(Window win) {
			super(win, new TableauTranslators.QPTL2LOSNGBW());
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
			return "Step by step translate a QPTL formula into a label-on-state NGBW by Tableau (MP).";
		}

	}
	
	
	/**
	 * Same pattern as the NGBW actions, with NBW passed to the options panel.
	 */
	public static class QPTL2LOSNBWAction extends
			AbstractTranslationAction<QPTL, FSA> {

		private static final long serialVersionUID = -520851487614608957L;

		public QPTL2LOSNBWAction(Window win) {
			super(win, new TableauTranslators.QPTL2LOSNBW());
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
			return "Translate a QPTL formula into a label-on-state NBW by Tableau (MP).";
		}

		@Override
		protected OptionsPanel<? extends Properties> getOptionsPanel() {
			return new TableauOptionsPanel(AutomatonType.NBW, formula.hasQuantification());
		}
	}
	
	
	/**
	 * Differs from QPTL2LOSNBWAction only in its translator and tooltip.
	 */
	public static class QPTL2NBWAction extends
			AbstractTranslationAction<QPTL, FSA> {

		private static final long serialVersionUID = -520851487614608957L;

		public QPTL2NBWAction(Window win) {
			super(win, new TableauTranslators.QPTL2NBW());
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
			return "Translate a QPTL formula into an NBW by Tableau (MP).";
		}

		@Override
		protected OptionsPanel<? extends Properties> getOptionsPanel() {
			return new TableauOptionsPanel(AutomatonType.NBW, formula.hasQuantification());
		}

	}
}
