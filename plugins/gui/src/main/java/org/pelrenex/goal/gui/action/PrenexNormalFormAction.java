/*
 * Rewrites the active tab's formula into prenex normal form in place. execute parses the holder's
 * formula and checks whether the parsed logic implements PrenexNormalForm. If it does, the
 * holder's string is replaced by the string of that form; otherwise an ExecutionException reports
 * that the logic is not supported. Parse errors also become an ExecutionException carrying the
 * parser's message.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.logic.FormulaHolder;
import org.pelrenex.goal.core.logic.Logic;
import org.pelrenex.goal.core.logic.ParseException;
import org.pelrenex.goal.core.logic.PrenexNormalForm;
import org.pelrenex.goal.core.logic.qptl.QPTL;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.Window;

public class PrenexNormalFormAction extends LogicAction<QPTL, Void> {
	
	private static final long serialVersionUID = 7685598560813038348L;
	
	public PrenexNormalFormAction(Window host) {
		super(host, "Prenex Normal Form");
	}
	
	public boolean isApplicable(Tab tab) {
		// Any FormulaHolder is accepted here; whether its logic supports prenex form is decided
		// only in execute.
		if(!super.isApplicable(tab) || !(tab.getObject() instanceof FormulaHolder<?>)) {
			return false;
		}
		return true;
	}
	
	@Override
	public int getMnemonic() {
		return KeyEvent.VK_P;
	}
	
	@Override
	public String getToolTip() {
		return "Convert a logic formula into prenex normal form.";
	}
	
	@Override
	public Void execute(ProgressDialog dialog) throws ExecutionException, FinishedException {
		FormulaHolder<?> fh = getInput();
		Logic f = null;
		try {
			f = fh.getFormula();
		}
		catch(ParseException e) {
			throw new ExecutionException(e.getMessage());
		}
		if(f instanceof PrenexNormalForm) {
			@SuppressWarnings("rawtypes")
			PrenexNormalForm pnf = (PrenexNormalForm)f;
			String str = pnf.getPrenexNormalForm().toString();
			fh.setFormulaString(str);
			return null;
		}
		throw new ExecutionException("The prenex normal form of formulae in this logic is not supported.");
	}
}
