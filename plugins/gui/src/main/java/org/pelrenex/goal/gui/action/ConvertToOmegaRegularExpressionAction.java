/*
 * Turns an omega-automaton with a classical alphabet into an omega-regular expression and opens it
 * as a new editable in the window. isApplicable limits the action to a fixed set of acceptance
 * kinds. execute runs OREExtractor with the progress dialog attached and wraps the expression's
 * text in an EditableORE. postProcess then adds that output to the window.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.logic.ore.EditableORE;
import org.pelrenex.goal.core.logic.ore.OREExtractor;
import org.pelrenex.goal.core.logic.ore.ORExpression;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.Window;

@SuppressWarnings("unused")
public class ConvertToOmegaRegularExpressionAction extends EditableAction<FSA, EditableORE> {
	
	private static final long serialVersionUID = 7353372067387467110L;
	
	public ConvertToOmegaRegularExpressionAction(Window win) {
		super(win, "To \u03C9-Regular Expression");
	}
	
	@Override
	public boolean isApplicable(Tab tab) {
		if(!super.isApplicable(tab)){
			return false;
		}
		
		Object obj = tab.getObject();
		// Rejects anything outside the listed kinds (an APW only if it is also a CNF alternating
		// automaton), then requires a CLASSICAL alphabet. Short-circuiting means the cast to
		// Automaton is reached only for objects that passed one of the kind checks.
		if(!(OmegaUtil.isNBW(obj) ||
		     OmegaUtil.isLOSNBW(obj) ||
		     OmegaUtil.isLOSNGBW(obj) ||
		     OmegaUtil.isNGBW(obj) ||
		     OmegaUtil.isNMW(obj) ||
		     OmegaUtil.isNRW(obj) ||
		     OmegaUtil.isNSW(obj) ||
		     OmegaUtil.isNPW(obj) ||
		     (OmegaUtil.isAPW(obj) && OmegaUtil.isCNFAltAutomaton(obj)))
		   ||
		   ((Automaton)obj).getAlphabetType() != AlphabetType.CLASSICAL
		   ){
			return false;
		}
		return true;
	}

	
	@Override
	protected boolean isProgressBarRequired() {
		return true;
	}
	
	@Override
	protected String getProgressBarTitle() {
		return "Conversion To \u03C9-Regular Expression";
	}
	
	@Override
	public int getMnemonic() {
		return KeyEvent.VK_O;
	}

	@Override
	public String getToolTip() {
		return "Convert an \u03C9-automaton with a classical alphabet to an \u03C9-regular expression.";
	}

	@Override
	public EditableORE execute(ProgressDialog dialog) throws ExecutionException, FinishedException {
		Automaton aut = getInput();
		ORExpression expr = null;
		try{
			OREExtractor extractor = new OREExtractor(aut);
			// Attached before the expression is requested so the progress dialog receives the
			// extractor's updates.
			extractor.addAlgorithmListener(dialog);
			expr = extractor.getOmegaRegularExpression();
		}catch(IllegalArgumentException e){
			// An IllegalArgumentException from the extractor is rethrown wrapped in
			// ExecutionException.
			throw new ExecutionException(e);
		}

		EditableORE ret = new EditableORE();
		// Only the expression's string form is kept, stored as the formula text of the new
		// EditableORE.
		ret.setFormulaString(expr.toString());
		return ret;
	}
	
	@Override
	public void postProcess(ProgressDialog dialog) throws Exception {
		super.postProcess(dialog);
		// After the base post-processing, the produced expression is opened in the window as a new
		// editable.
		getWindow().addEditable(getOutput());
	}
}
