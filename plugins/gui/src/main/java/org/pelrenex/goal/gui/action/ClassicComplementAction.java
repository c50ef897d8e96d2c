/*
 * Menu action that complements a finite-word automaton. It is offered only when the input is an
 * NFW, and execute passes the input straight to the core complementation routine and returns its
 * result as the output automaton.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.fsa.Complementation;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Window;

public class ClassicComplementAction extends AutomatonOperationAction<FSA, FSA> {

  private static final long serialVersionUID = 2151193532562012299L;

  public ClassicComplementAction(Window win) {
    super(win, "Classic Complementation");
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
    return "Complement a classic automaton.";
  }

  @Override
  public FSA execute(ProgressDialog dialog) throws ExecutionException, FinishedException {
    // No stage messages are posted, so the progress dialog argument goes unused.
    return Complementation.complementNFW(this.getInput());
  }

}
