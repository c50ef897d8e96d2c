/*
 * Groups four translation actions that turn a QPTL formula into a Büchi-style automaton by the
 * incremental tableau method. Each nested class hands a different IncTableauTranslators translator
 * to AbstractTranslationAction, and each uses the same applicability test, which requires a
 * QPTLFormula in the tab. They differ only in the translator, the tooltip, and the automaton type
 * passed to the options panel. The first two use NBW and the last two use NGBW.
 */
package org.pelrenex.goal.gui.action;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.AutomatonType;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.logic.qptl.QPTL;
import org.pelrenex.goal.core.logic.qptl.QPTLFormula;
import org.pelrenex.goal.core.tran.inctableau.IncTableauTranslators;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.pref.IncrementalTableauOptionsPanel;
import org.pelrenex.goal.gui.pref.OptionsPanel;

public class IncTableauActions {
    
    /**
     * Translates to an NBW.
     */
    public static class QPTL2NBWAction extends AbstractTranslationAction<QPTL, FSA> {

        private static final long serialVersionUID = -818142035518715171L;

        public QPTL2NBWAction(Window win) {
            super(win, new IncTableauTranslators.QPTL2NBW());
        }
        
        /**
         * The base check must pass, and then the tab must hold a QPTLFormula.
         */
        public boolean isApplicable(Tab tab) {
            if (!super.isApplicable(tab)) {
                return false;
            }

            if (tab.getObject() instanceof QPTLFormula) {
                return true;
            }

            return false;
        }

        @Override
        public String getToolTip() {
            return "Translate a QPTL formula into an NBW by Incremental Tableau (KMMP).";
        }

        /**
         * Builds the options panel from the inherited formula field, passing whether that formula
         * has quantification.
         */
        protected OptionsPanel<? extends Properties> getOptionsPanel() {
            return new IncrementalTableauOptionsPanel(AutomatonType.NBW, formula.hasQuantification());
        }

    }
    
    /**
     * Translates to a label-on-state NBW. It shares the NBW options panel type with the plain NBW
     * action.
     */
    public static class QPTL2LOSNBWAction extends AbstractTranslationAction<QPTL, FSA> {

        private static final long serialVersionUID = 8084245505458687588L;

        public QPTL2LOSNBWAction(Window win) {
            super(win, new IncTableauTranslators.QPTL2LOSNBW());
        }
        
        /**
         * Same applicability rule as the other three actions: the base check must pass and the tab
         * must hold a QPTLFormula.
         */
        public boolean isApplicable(Tab tab) {
            if (!super.isApplicable(tab)) {
                return false;
            }

            if (tab.getObject() instanceof QPTLFormula) {
                return true;
            }

            return false;
        }

        @Override
        public String getToolTip() {
            return "Translate a QPTL formula into a label-on-state NBW by Incremental Tableau (KMMP).";
        }

        /**
         * Uses NBW as the panel type, as the plain NBW action does; only the translator differs.
         */
        protected OptionsPanel<? extends Properties> getOptionsPanel() {
            return new IncrementalTableauOptionsPanel(AutomatonType.NBW, formula.hasQuantification());
        }

    }
    
    /**
     * Translates to an NGBW.
     */
    public static class QPTL2NGBWAction extends AbstractTranslationAction<QPTL, FSA> {

        private static final long serialVersionUID = 216853369913768020L;

        public QPTL2NGBWAction(Window win) {
            super(win, new IncTableauTranslators.QPTL2NGBW());
        }
        
        public boolean isApplicable(Tab tab) {
            if (!super.isApplicable(tab)) {
                return false;
            }

            if (tab.getObject() instanceof QPTLFormula) {
                return true;
            }

            return false;
        }

        @Override
        public String getToolTip() {
            return "Translate a QPTL formula into an NGBW by Incremental Tableau (KMMP).";
        }

        /**
         * NGBW is the panel type here and in the label-on-state NGBW action.
         */
        protected OptionsPanel<? extends Properties> getOptionsPanel() {
            return new IncrementalTableauOptionsPanel(AutomatonType.NGBW, formula.hasQuantification());
        }

    }
    
    /**
     * Translates to a label-on-state NGBW. It shares the NGBW options panel type with the plain
     * NGBW action.
     */
    public static class QPTL2LOSNGBWAction extends AbstractTranslationAction<QPTL, FSA> {

        private static final long serialVersionUID = -8001348129215001943L;

        public QPTL2LOSNGBWAction(Window win) {
            super(win, new IncTableauTranslators.QPTL2LOSNGBW());
        }
        
        public boolean isApplicable(Tab tab) {
            if (!super.isApplicable(tab)) {
                return false;
            }

            if (tab.getObject() instanceof QPTLFormula) {
                return true;
            }

            return false;
        }

        @Override
        public String getToolTip() {
            return "Translate a QPTL formula into a label-on-state NGBW by Incremental Tableau (KMMP).";
        }

        protected OptionsPanel<? extends Properties> getOptionsPanel() {
            return new IncrementalTableauOptionsPanel(AutomatonType.NGBW, formula.hasQuantification());
        }

    }
    
}
