/*
 * Groups the CCJ09 translation actions. Its one nested action translates the QPTL formula in the
 * active tab into an NBW by handing CCJ09Translators.QPTL2NBW to AbstractTranslationAction.
 */
package org.pelrenex.goal.gui.action;

import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.logic.qptl.QPTL;
import org.pelrenex.goal.core.logic.qptl.QPTLFormula;
import org.pelrenex.goal.core.tran.Translator;
import org.pelrenex.goal.core.tran.ccj09.CCJ09Translators;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.Window;

public class CCJ09Actions {

	public static class QPTL2NBWAction extends AbstractTranslationAction<QPTL, FSA> {
		private static final long serialVersionUID = 5644412778243017585L;

		@SuppressWarnings({ "unchecked", "rawtypes" })
		public QPTL2NBWAction(Window win) {
			// A raw cast fits the translator to the Translator<QPTL, FSA> that the superclass
			// expects; the translator's name becomes the action's name.
			super(win, (Translator) new CCJ09Translators.QPTL2NBW());
		}
		
		
		
		@Override
		public boolean isApplicable(Tab tab) {
			// In addition to the base check, the tab must hold a QPTLFormula.
			if (super.isApplicable(tab) && tab.getObject() instanceof QPTLFormula) {
				return true;
			}
			else {
				return false;
			}
		}
		
		@Override
		public String getToolTip() {
			return "Translate a QPTL formula into an NBW by CCJ09.";
		}
	}
}
