/*
 * Groups two translation actions that turn a QPTL formula into an automaton by Couvreur's
 * algorithm, one yielding an NTGBW and one an NBW. Each hands its CouvreurTranslators translator
 * to the AbstractTranslationAction base, accepts only tabs holding a QPTLFormula, and supplies a
 * CouvreurOptionsPanel configured for its own target type. The two classes differ only in
 * translator, tooltip and that target type.
 */
package org.pelrenex.goal.gui.action;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.AutomatonType;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.logic.qptl.QPTL;
import org.pelrenex.goal.core.logic.qptl.QPTLFormula;
import org.pelrenex.goal.core.tran.Translator;
import org.pelrenex.goal.core.tran.couvreur.CouvreurTranslators;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.pref.CouvreurOptionsPanel;
import org.pelrenex.goal.gui.pref.OptionsPanel;

public class CouvreurActions {

    public static class QPTL2NTGBWAction extends AbstractTranslationAction<QPTL, FSA> {

        private static final long serialVersionUID = 5998517753928064810L;

        public QPTL2NTGBWAction(Window win) {
            // The translator is passed to the base as a raw Translator, bypassing the generic
            // parameters.
            super(win, (Translator) new CouvreurTranslators.QPTL2NTGBW());
        }

        public boolean isApplicable(Tab tab){
            // Base checks come first; the tab's object must also be a QPTLFormula instance.
            if(super.isApplicable(tab) && tab.getObject() instanceof QPTLFormula){
                return true;
            }
            return false;
        }

        public String getToolTip(){
            return "Translate a QPTL formula into an NTGBW by Couvreur's Algorithm.";
        }

        protected OptionsPanel<? extends Properties> getOptionsPanel(){
            // A fresh panel is built on each call and given NTGBW, matching this action's output
            // type.
            return new CouvreurOptionsPanel(AutomatonType.NTGBW);
        }
    }

    public static class QPTL2NBWAction extends AbstractTranslationAction<QPTL, FSA> {

        private static final long serialVersionUID = 88906656237540686L;

        public QPTL2NBWAction(Window win) {
            super(win, (Translator) new CouvreurTranslators.QPTL2NBW());
        }

        public boolean isApplicable(Tab tab){
            // Same filter as the NTGBW action: base checks plus a QPTLFormula object.
            if(super.isApplicable(tab) && tab.getObject() instanceof QPTLFormula){
                return true;
            }
            return false;
        }

        public String getToolTip(){
            return "Translate a QPTL formula into an NBW by Couvreur's Algorithm.";
        }

        protected OptionsPanel<? extends Properties> getOptionsPanel(){
            // Built per call with NBW, so its options match this translator's target.
            return new CouvreurOptionsPanel(AutomatonType.NBW);
        }
    }
}
