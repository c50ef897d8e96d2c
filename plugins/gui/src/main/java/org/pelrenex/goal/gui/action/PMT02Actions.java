/*
 * Groups four actions that translate an ACTL formula with a PMT02Translators translator into an
 * NGBW or an NBW, each in a label-on-state form and a plain form. Each action is offered only when
 * the active tab holds an ACTLFormula. None of them overrides getOptionsPanel, so option handling
 * is whatever AbstractTranslationAction does by default. Each class differs only in its translator
 * and tooltip.
 */
package org.pelrenex.goal.gui.action;

import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.logic.actl.ACTL;
import org.pelrenex.goal.core.logic.actl.ACTLFormula;
import org.pelrenex.goal.core.tran.pmt02.PMT02Translators;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.Window;

public class PMT02Actions {

	public static class ACTL2LOSNGBWAction extends AbstractTranslationAction<ACTL, FSA> {

		private static final long serialVersionUID = -5133889920574402044L;

		public ACTL2LOSNGBWAction(Window win) {
			// The translator instance is fixed at construction; the action only chooses which of
			// the four is used.
			super(win, new PMT02Translators.ACTL2LOSNGBW());
		}

		@Override
		public boolean isApplicable(Tab tab) {
			// The base check runs first, then the tab's object must be an ACTLFormula. Any other
			// object, including other formula types, makes the action inapplicable.
			if ( super.isApplicable(tab) ) {
				if ( tab.getObject() instanceof ACTLFormula ) {
					return true;
				}
			}
			return false;
		}

		@Override
		public String getToolTip() {
			return "Translate an ACTL formula into a label-on-state NGBW by [PMT02].";
		}

	}

	public static class ACTL2LOSNBWAction extends AbstractTranslationAction<ACTL, FSA> {

		private static final long serialVersionUID = 1060344329970861107L;

		public ACTL2LOSNBWAction(Window win) {
			super(win, new PMT02Translators.ACTL2LOSNBW());
		}

		@Override
		public boolean isApplicable(Tab tab) {
			if ( super.isApplicable(tab) ) {
				if ( tab.getObject() instanceof ACTLFormula ) {
					return true;
				}
			}
			return false;
		}

		@Override
		public String getToolTip() {
			return "Translate an ACTL formula into a label-on-state NBW by [PMT02].";
		}

	}

	public static class ACTL2NGBWAction extends AbstractTranslationAction<ACTL, FSA> {

		private static final long serialVersionUID = 7467030136424907526L;

		public ACTL2NGBWAction(Window win) {
			// The plain NGBW variant, as opposed to the label-on-state one above.
			super(win, new PMT02Translators.ACTL2NGBW());
		}

		@Override
		public boolean isApplicable(Tab tab) {
			if ( super.isApplicable(tab) ) {
				if ( tab.getObject() instanceof ACTLFormula ) {
					return true;
				}
			}
			return false;
		}

		@Override
		public String getToolTip() {
			return "Translate an ACTL formula into an NGBW by [PMT02].";
		}

	}

	public static class ACTL2NBWAction extends AbstractTranslationAction<ACTL, FSA> {

		private static final long serialVersionUID = 8475973601269292805L;

		public ACTL2NBWAction(Window win) {
			super(win, new PMT02Translators.ACTL2NBW());
		}

		@Override
		public boolean isApplicable(Tab tab) {
			if ( super.isApplicable(tab) ) {
				if ( tab.getObject() instanceof ACTLFormula ) {
					return true;
				}
			}
			return false;
		}

		@Override
		public String getToolTip() {
			return "Translate an ACTL formula into an NBW by [PMT02].";
		}

	}

}
