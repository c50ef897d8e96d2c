/*
 * Computes the intersection of the active automaton with a second automaton the user selects.
 * preProcess stores the input as fa1 and prompts for fa2 from the tabs that pass a compatibility
 * filter. execute intersects the two with Intersection.intersect and simplifies the result's
 * transitions. The fields carry the operands from preProcess to execute.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.Intersection;
import org.pelrenex.goal.core.util.FilterRule;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.UIUtil;
import org.pelrenex.goal.gui.Window;

public class IntersectionAction extends AutomatonOperationAction<FSA,FSA> {

    private static final long serialVersionUID = -5870603823921852456L;
    
    /**
     * Operands set in preProcess and read in execute.
     */
    private FSA fa1 = null;
    private FSA fa2 = null;

    public IntersectionAction(Window win) {
        super(win, "Intersection");
    }
    
    /**
     * There are three cases. Two NFWs are compatible. Exactly one NFW is not compatible: an NFW
     * with an NBW gives true XOR false, which is true, so the method returns false. With two omega
     * automata, the second must be a kind that isApplicable supports.
     */
    private boolean isCompatible(FSA aut1, FSA aut2) {
        
        boolean nfw1 = OmegaUtil.isNFW(aut1);
        boolean nfw2 = OmegaUtil.isNFW(aut2);
        
        if (nfw1 && nfw2) {
            // Classical automata is compatible with classical automata.
            return true;
        } else if (nfw1 ^ nfw2) {
            // Classical automata is not compatible with others.
            return false;
        } else {
            // Two omega automata are compatible if the second one is supported.
            return isApplicable(aut2);
        }
    }
    
    @Override
    public boolean isApplicable(Automaton aut) {
        
        // Seven kinds are supported: NFW, NBW, NGBW, NMW, NRW, NSW and NPW. All others are
        // rejected.
        if (!OmegaUtil.isNFW(aut) &&
                !OmegaUtil.isNBW(aut) &&
                !OmegaUtil.isNGBW(aut) &&
                !OmegaUtil.isNMW(aut) &&
                !OmegaUtil.isNRW(aut) &&
                !OmegaUtil.isNSW(aut) &&
                !OmegaUtil.isNPW(aut)
        ) {
            return false;
        }
        
        return true;
    }
    
    @Override
    public int getMnemonic() {
        return KeyEvent.VK_I;
    }
    
    @Override
    public String getToolTip() {
        return "Take the intersection of two automata.";
    }

    @Override
    public void preProcess(ProgressDialog dialog) throws Exception {
        super.preProcess(dialog);
        
        fa1 = getInput();
        
        FilterRule<Editable> rule = new FilterRule<Editable>() {
            public boolean isSatisfied(Editable obj) {
                // A candidate must be an FSA other than fa1, with the same label position and
                // alphabet type as fa1, and it must pass isCompatible.
                if (obj instanceof FSA) {
                    FSA aut = (FSA)obj;
                    // Same object is excluded.
                    if (aut != fa1 &&
                            // Automata with the same label position.
                            aut.getLabelPosition() == fa1.getLabelPosition() &&
                            // Automata with same alphabet type.
                            aut.getAlphabetType() == fa1.getAlphabetType() && 
                            // Automata of the same type.
                            isCompatible(fa1, aut)
                    ) {
                        return true;
                    }
                    return false;
                }
                return false;
            }
        };

        Tab tab = UIUtil.promptSelection(getWindow().getActiveTab(),
                "Intersection",
                "Please select an automaton below to take the intersection of this automaton and the selected one.",
                rule);

        // A null selection means the user cancelled. FinishedException stops the action before
        // execute runs.
        if (tab == null) {
            throw new FinishedException();
        }

        fa2 = (FSA)tab.getObject();
    }

    @Override
    public FSA execute(ProgressDialog dialog) throws ExecutionException, FinishedException {
        
        FSA aut = Intersection.intersect(fa1, fa2);
        // Transitions are simplified on the new intersection automaton; the operands are left as
        // they are.
        aut.simplifyTransitions();
        
        return aut;
    }
    
}
