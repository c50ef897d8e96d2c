/*
 * Minimizes a classic finite-word automaton with Hopcroft's algorithm through
 * Minimization.minimizeByHopcroft. The action is offered only for automata that OmegaUtil.isNFW
 * accepts, and the result goes back to AutomatonOperationAction as the output.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.Minimization;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Window;

public class HopcroftMinimizationAction extends AutomatonOperationAction<FSA, FSA> {

    private static final long serialVersionUID = 4825443964914888595L;

    public HopcroftMinimizationAction(Window win) {
        super(win, "By Hopcroft's Algorithm");
    }

    @Override
    public boolean isApplicable(Automaton aut) {
        return OmegaUtil.isNFW(aut);
    }

    @Override
    public int getMnemonic() {
        return KeyEvent.VK_H;
    }

    @Override
    public String getToolTip() {
        return "Minimize a classic finite state automaton by the Hopcroft's algorithm.";
    }

    @Override
    public FSA execute(ProgressDialog dialog) throws ExecutionException, FinishedException {
        FSA aut = Minimization.minimizeByHopcroft(getInput());
        // simplifyTransitions is applied to the minimized automaton that was returned, not to the
        // input.
        aut.simplifyTransitions();
        return aut;
    }
    
}
