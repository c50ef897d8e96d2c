/*
 * Groups three GUI actions that run the LTL2BA translators on a QPTL formula, giving a co-Büchi
 * VWAA as an AltAutomaton, or an NTGBW or an NBW as an FSA. Each nested action hands its
 * translator to AbstractTranslationAction and accepts only tabs whose object is a QPTLFormula.
 * Each also returns an LTL2BAOptionsPanel tied to the AutomatonType it produces, so one panel
 * class serves all three outputs.
 */
package org.pelrenex.goal.gui.action;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.AutomatonType;
import org.pelrenex.goal.core.aut.alt.AltAutomaton;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.logic.qptl.QPTL;
import org.pelrenex.goal.core.logic.qptl.QPTLFormula;
import org.pelrenex.goal.core.tran.ltl2ba.LTL2BATranslators;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.pref.LTL2BAOptionsPanel;
import org.pelrenex.goal.gui.pref.OptionsPanel;

public class LTL2BAActions {
	
	/**
	 * Unlike its siblings, this action declares AltAutomaton as its output, matching what the
	 * QPTL2VWAA translator yields.
	 */
	public static class QPTL2VWAAAction extends AbstractTranslationAction<QPTL, AltAutomaton>{
		
		private static final long serialVersionUID = -645918514203576534L;

		public QPTL2VWAAAction(Window win){
			super(win, new LTL2BATranslators.QPTL2VWAA());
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
			return "Translate a QPTL formula into a co-B\u00fcchi VWAA by LTL2VWAA (GO).";
		}
		
		protected OptionsPanel<? extends Properties> getOptionsPanel(){
			return new LTL2BAOptionsPanel(AutomatonType.VWAA);
		}
		
	}
	
	public static class QPTL2NTGBWAction extends AbstractTranslationAction<QPTL, FSA>{
		
		private static final long serialVersionUID = -645918514203576534L;

		public QPTL2NTGBWAction(Window win){
			super(win, new LTL2BATranslators.QPTL2NTGBW());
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
			return "Translate a QPTL formula into an NTGBW by LTL2BA (GO).";
		}
		
		/**
		 * The panel's AutomatonType has to match the translator's output, which here is NTGBW.
		 */
		protected OptionsPanel<? extends Properties> getOptionsPanel(){
			return new LTL2BAOptionsPanel(AutomatonType.NTGBW);
		}
		
	}
	
	public static class QPTL2NBWAction extends AbstractTranslationAction<QPTL, FSA>{
		
		private static final long serialVersionUID = 3631407765596503929L;

		
		public QPTL2NBWAction(Window win){
			super(win, new LTL2BATranslators.QPTL2NBW());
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
			return "Translate a QPTL formula into an NBW by LTL2BA (GO).";
		}
		
		/**
		 * A new panel is created on each call, fixed to NBW.
		 */
		@Override
		protected OptionsPanel<? extends Properties> getOptionsPanel(){
			return new LTL2BAOptionsPanel(AutomatonType.NBW);
		}
		
	}
}
