/*
 * Groups two GUI actions that run the LTL2BUCHI translators on a QPTL formula, one yielding an
 * NTGBW and one an NBW, both as FSA. Each hands its translator to AbstractTranslationAction,
 * accepts only tabs whose object is a QPTLFormula, and returns an LTL2BuchiOptionsPanel set to the
 * AutomatonType it produces.
 */
package org.pelrenex.goal.gui.action;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.AutomatonType;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.logic.qptl.QPTL;
import org.pelrenex.goal.core.logic.qptl.QPTLFormula;
import org.pelrenex.goal.core.tran.ltl2buchi.LTL2BuchiTranslators;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.pref.LTL2BuchiOptionsPanel;
import org.pelrenex.goal.gui.pref.OptionsPanel;

public class LTL2BuchiActions {
	
	public static class QPTL2NTGBWAction extends AbstractTranslationAction<QPTL, FSA> {
		
		private static final long serialVersionUID = 3465546188744823969L;

		public QPTL2NTGBWAction(Window win){
			super(win, new LTL2BuchiTranslators.QPTL2NTGBW());
		}
		
		@Override
		public boolean isApplicable(Tab tab) {
			if ( super.isApplicable(tab) && tab.getObject() instanceof QPTLFormula ){
				return true;
			}
			return false;
		}
		
		@Override
		public String getToolTip() {
			return "Translate a QPTL formula into an NTGBW by LTL2BUCHI (GL).";
		}
		
		protected OptionsPanel<? extends Properties> getOptionsPanel(){
			return new LTL2BuchiOptionsPanel(AutomatonType.NTGBW);
		}
	}
	
	public static class QPTL2NBWAction extends AbstractTranslationAction<QPTL, FSA> {
		
		private static final long serialVersionUID = -764791126049103680L;

		
		public QPTL2NBWAction(Window win){
			super(win, new LTL2BuchiTranslators.QPTL2NBW());
		}
		
		@Override
		public boolean isApplicable(Tab tab) {
			if ( super.isApplicable(tab) && tab.getObject() instanceof QPTLFormula ){
				return true;
			}
			return false;
		}
		
		@Override
		public String getToolTip() {
			return "Translate a QPTL formula into an NBW by LTL2BUCHI (GL).";
		}
		
		/**
		 * Creates a new panel on each call; the NBW type keeps the offered options in line with
		 * the translator's output.
		 */
		protected OptionsPanel<? extends Properties> getOptionsPanel(){
			return new LTL2BuchiOptionsPanel(AutomatonType.NBW);
		}
		
	}
}
