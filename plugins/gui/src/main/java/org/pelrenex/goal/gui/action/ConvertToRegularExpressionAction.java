/*
 * Offers an action that turns an NFW over a classical alphabet into a regular expression and opens
 * it as a new editable. isApplicable filters tabs by both conditions. execute runs an REExtractor
 * with the progress dialog as its listener and stores the expression's string in an EditableRE.
 * postProcess then adds that output to the window.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.ClassicAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.logic.re.EditableRE;
import org.pelrenex.goal.core.logic.re.REExtractor;
import org.pelrenex.goal.core.logic.re.RegularExpression;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.Window;

public class ConvertToRegularExpressionAction extends EditableAction<FSA, EditableRE> {

    private static final long serialVersionUID = -2952485250214042326L;

    public ConvertToRegularExpressionAction(Window win) {
        super(win, "To Regular Expression");
    }
    
    public boolean isApplicable(Tab tab){
        if(super.isApplicable(tab)
              && OmegaUtil.isNFW(tab.getObject())){
            // Both conditions must hold, so an NFW over a non-classical alphabet is rejected.
            if(((Automaton)tab.getObject()).getAlphabetType() == AlphabetType.CLASSICAL){
                return true;
            }
        }
        return false;
    }
    
    protected boolean isProgressBarRequired(){
        return true;
    }
    
    protected String getProgressBarTitle(){
        return "Conversion To Regular Expression";
    }
    
    public int getMnemonic(){
        return KeyEvent.VK_R;
    }
    
    public String getToolTip(){
        return "Convert an NFW with a classical alphabet to a regular expression.";
    }

    public EditableRE execute(ProgressDialog dialog) throws ExecutionException, FinishedException {
        Automaton aut = getInput();
        RegularExpression expr = null;
        // execute re-checks isNFW on its own input instead of relying on isApplicable; any other
        // input fails with an ExecutionException built from Message.onlyForFSA naming ClassicAcc.
        if (OmegaUtil.isNFW(aut)) {
            REExtractor extractor = new REExtractor((FSA) aut);
            extractor.addAlgorithmListener(dialog);
            expr = extractor.getRegularExpression();
        } else {
            throw new ExecutionException(Message.onlyForFSA(new Class[]{ClassicAcc.class}));
        }
        EditableRE ret = new EditableRE();
        // Only the expression's string form is carried into the EditableRE.
        ret.setFormulaString(expr.toString());
        return ret;
    }
    
    public void postProcess(ProgressDialog dialog) throws Exception {
        super.postProcess(dialog);
        getWindow().addEditable(getOutput());
    }
}
