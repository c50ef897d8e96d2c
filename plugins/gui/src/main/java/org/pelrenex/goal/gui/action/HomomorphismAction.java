/*
 * Tests whether one automaton is homomorphic to another and reports the answer in a message box.
 * preProcess takes the active tab's automaton as the first operand and asks the user to pick a
 * compatible second one from the other tabs. It stores both automata and their tab names in
 * fields, and execute reads them. preProcess must therefore run before execute. execute passes the
 * pair to Morphism.isHomomorphism and shows the result; it returns no object.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import javax.swing.JOptionPane;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.Morphism;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.util.FilterRule;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.UIUtil;
import org.pelrenex.goal.gui.Window;

public class HomomorphismAction extends EditableAction<Automaton, Void> {

    private static final long serialVersionUID = -2239759667151888030L;

    /**
     * Operands chosen in preProcess. fa1 comes from the active tab and fa2 from the user's
     * selection.
     */
    private Automaton fa1 = null;
    private Automaton fa2 = null;

    /**
     * Tab names of the two operands, used only to build the result message.
     */
    private String name1 = null;
    private String name2 = null;

    public HomomorphismAction(Window win) {
        super(win, "Homomorphism");
    }
    
    /**
     * Two automata are compatible only if all four checks pass: same runtime class, same label
     * position, same alphabet according to OmegaUtil, and same acceptance-condition class. The
     * first mismatch returns false.
     */
    private boolean isCompatible(Automaton aut1, Automaton aut2) {
        
        if (!aut1.getClass().equals(aut2.getClass())) {
            return false;
        }

        if (aut1.getLabelPosition() != aut2.getLabelPosition()) {
            return false;
        }
        
        if (!OmegaUtil.hasSameAlphabet(aut1, aut2)) {
            return false;
        }
        
        if (!aut1.getAcc().getClass().equals(aut2.getAcc().getClass())) {
            return false;
        }
        
        return true;
    }
    
    @Override
    public boolean isApplicable(Tab tab) {
        if (!super.isApplicable(tab)) {
            return false;
        }
        
        // Any Automaton qualifies here; the compatibility checks are applied later, when the
        // second operand is chosen.
        if (tab.getObject() instanceof Automaton) {
            return true;
        }
        
        return false;
    }
    
    @Override
    protected boolean isProgressBarRequired() {
        return true;
    }
    
    @Override
    protected String getProgressBarTitle() {
        return "Automaton Homomorphism";
    }
    
    @Override
    public int getMnemonic() {
        return KeyEvent.VK_I;
    }

    @Override
    public String getToolTip() {
        return "Test if two automata are homomorphic.";
    }

    @Override
    public void preProcess(ProgressDialog dialog) throws Exception {
        super.preProcess(dialog);
        
        dialog.appendStageMessage("Selecting another automaton.\n");
        
        fa1 = getInput();
        // The name is read from the active tab, which is the tab the input came from when
        // preProcess starts.
        name1 = getWindow().getActiveTab().getName();
        
        // Offers only automata that are compatible with fa1. fa1 itself is left out by reference
        // identity, so a tab holding the same object can never be chosen.
        FilterRule<Editable> rule = new FilterRule<Editable>() {
            public boolean isSatisfied(Editable obj) {
                if (obj instanceof Automaton) {
                    Automaton aut = (Automaton)obj;
                    if (aut != fa1 && isCompatible(fa1, aut)) {
                        return true;
                    }
                    return false;
                }
                return false;
            }
        };

        Tab tab = UIUtil.promptSelection(getWindow().getActiveTab(),
                "Automaton Homomorphism",
                "Please select an automaton below to check if this automaton is homomorphic to the selected one.",
                rule);

        // A null tab means the selection was cancelled. FinishedException ends the action without
        // running execute.
        if (tab == null) {
            throw new FinishedException();
        }

        fa2 = (Automaton)tab.getObject();
        name2 = tab.getName();
    }

    @Override
    public Void execute(ProgressDialog dialog) throws ExecutionException, FinishedException {
        
        boolean iso = Morphism.isHomomorphism(fa1, fa2);
        
        // The progress dialog is hidden first so that the modal result box is not shown alongside
        // it.
        dialog.setVisible(false);
        
        // For tabs named A and B with a negative result, the message reads "A is not homomorphic
        // to B.".
        JOptionPane.showMessageDialog(getWindow(),
                name1 + " is " + (iso ? "" : "not ") + "homomorphic to " + name2 + ".",
                "Automaton Homomorphism",
                JOptionPane.PLAIN_MESSAGE);
        
        return null;
    }
    
}
