/*
 * Simplifies the formula in the active tab by applying every matching rewriter again and again
 * until a full pass changes nothing. The result is written back into the holder as a string. A
 * formula that cannot be parsed, or that no rewriter accepts, is reported as an
 * ExecutionException.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;
import java.util.List;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.logic.FormulaHolder;
import org.pelrenex.goal.core.logic.Logic;
import org.pelrenex.goal.core.logic.ParseException;
import org.pelrenex.goal.core.logic.util.FormulaRewriter;
import org.pelrenex.goal.core.logic.util.FormulaRewriterRepository;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.Window;

public class SimplifyFormulaAction extends
		EditableAction<FormulaHolder<?>, Void> {

	private static final long serialVersionUID = -4024391792743780750L;

	public SimplifyFormulaAction(Window win) {
		super(win, "Simplify");
	}

	@Override
	public boolean isApplicable(Tab tab) {
		if (super.isApplicable(tab) && tab.getObject() instanceof FormulaHolder<?>) {
			return true;
		}
		return false;
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_S;
	}

	@Override
	public String getToolTip() {
		return "Simplify a logic formula.";
	}

	@Override
	public Void execute(ProgressDialog dialog) throws ExecutionException,
			FinishedException {
		FormulaHolder<?> holder = getInput();
		Logic formula=null;
		// A ParseException becomes an ExecutionException that carries only the parser's localized
		// message.
		try {
			formula = holder.getFormula();
		} catch (ParseException e) {
			throw new ExecutionException(e.getLocalizedMessage());
		}
		// The rewriters are looked up once, for the formula as first parsed, and that same list is
		// used on every pass.
		List<FormulaRewriter> rewriters = FormulaRewriterRepository.getFormulaRewriters(formula);
		
		// With no rewriters the loop below could never change the formula, so the action stops
		// with an error instead.
		if(rewriters.isEmpty()){
			throw new ExecutionException("There is no formula rewriter that supports this logic formula.");
		}
		
		// Each pass feeds the output of one rewriter into the next. The loop ends only when a
		// whole pass returns a formula equal to the one the pass started with, as judged by
		// Logic.equals.
		while(true){
			Logic previous = formula;
			for(FormulaRewriter rewriter:rewriters){
				try {
					formula = rewriter.rewrite(formula);
				} catch (UnsupportedException e) {
					//ignore 
				}
			}
			if(previous.equals(formula)){
				break;
			}
		}
		
		// The result is stored through its toString form, so the holder parses it again when it is
		// next read.
		holder.setFormulaString(formula.toString());

		return null;
	}

}
