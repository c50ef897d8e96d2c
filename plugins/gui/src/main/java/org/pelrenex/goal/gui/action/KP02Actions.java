/*
 * Wraps the KP02 QPTL-to-NBW translator as a GUI action that accepts only tabs holding a
 * QPTLFormula and offers a KP02OptionsPanel set to AutomatonType.NBW, so the options shown match
 * the translator's output.
 */
package org.pelrenex.goal.gui.action;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.AutomatonType;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.logic.qptl.QPTL;
import org.pelrenex.goal.core.logic.qptl.QPTLFormula;
import org.pelrenex.goal.core.tran.kp02.KP02Translators;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.pref.KP02OptionsPanel;
import org.pelrenex.goal.gui.pref.OptionsPanel;

public class KP02Actions {
	
	public static class QPTL2NBWAction extends AbstractTranslationAction<QPTL, FSA> {
		
		private static final long serialVersionUID = -7453143780581711645L;

		public QPTL2NBWAction(Window win){
			super(win, new KP02Translators.QPTL2NBW());
		}
		
		@Override
		public boolean isApplicable(Tab tab) {
			if ( super.isApplicable(tab) && tab.getObject() instanceof QPTLFormula ){
				return true;
			}
			return false;
		}
		
		@Override
		public String getToolTip(){
			return "Translate a QPTL formula into an B\u00fcchi automaton by KP02.";
		}
		
		/**
		 * A new panel is built on each call, fixed to NBW to match the translator passed to the
		 * constructor.
		 */
		protected OptionsPanel<? extends Properties> getOptionsPanel(){
			return new KP02OptionsPanel(AutomatonType.NBW);
		}
		
	}
}
