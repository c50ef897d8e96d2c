/*
 * Runs the core closure construction on the selected automaton and returns the result as the
 * output. isApplicable limits it to NBW and NFW input, and isReadOnlyApplicable reports false.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.fsa.Closure;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Window;

/**
 * Applies the closure construction to a Büchi or finite-word automaton. Only NBW and NFW input
 * is accepted.
 */
public class ClosureAction extends AutomatonOperationAction<FSA, FSA> {

  private static final long serialVersionUID = -933342879366996476L;

  public ClosureAction(Window win) {
    super(win, "Closure");
  }

  @Override
  public boolean isApplicable(Automaton aut) {
    return OmegaUtil.isNBW(aut) || OmegaUtil.isNFW(aut);
  }

  @Override
  public boolean isReadOnlyApplicable() {
    return false;
  }

  @Override
  public int getMnemonic() {
    return KeyEvent.VK_C;
  }

  public String getToolTip() {
    return "Make a B\u00fcchi automaton closed, or take the closure of a finite-word automaton.";
  }

  @Override
  public FSA execute(ProgressDialog dialog) throws ExecutionException, FinishedException {
    return Closure.closure(this.getInput());
  }

}
