/*
 * Menu action that minimizes a finite-word automaton with the classical construction, offered only
 * for NFW input. execute runs the minimization on the input, then simplifies the transitions of
 * the minimized automaton before returning it as the output.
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

public class ClassicalMinimizationAction extends AutomatonOperationAction<FSA, FSA> {

  private static final long serialVersionUID = 4825443964914888595L;

  public ClassicalMinimizationAction(Window win) {
    super(win, "By Classical Approach");
  }

  @Override
  public boolean isApplicable(Automaton aut) {
    return OmegaUtil.isNFW(aut);
  }

  @Override
  public int getMnemonic() {
    return KeyEvent.VK_C;
  }

  public String getToolTip() {
    return "Minimize a classical finite state automaton by a classical approach.";
  }

  @Override
  public FSA execute(ProgressDialog dialog) throws ExecutionException, FinishedException {
    FSA aut = Minimization.minimizeByClassical(this.getInput());
    aut.simplifyTransitions();
    return aut;
  }

}
