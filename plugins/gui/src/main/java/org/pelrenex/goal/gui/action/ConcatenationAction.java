/*
 * Menu action that concatenates the automaton in the active tab with a second one the user picks.
 * preProcess stores the input as fa1, asks the user to pick another open automaton that passes the
 * filter, and stores it as fa2. execute then concatenates fa1 and fa2 and simplifies the
 * transitions of the result. The two fields carry the state between these calls, so execute relies
 * on preProcess having completed.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.fsa.Concatenation;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.util.FilterRule;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.UIUtil;
import org.pelrenex.goal.gui.Window;

public class ConcatenationAction extends AutomatonOperationAction<FSA, FSA> {

  private static final long serialVersionUID = -6833837942765039305L;

  public ConcatenationAction(Window win) {
    super(win, "Concatenation");
  }

  private FSA fa1 = null;
  private FSA fa2 = null;

  /**
   * Accepts the pair only when the first automaton is an NFW and the second is an omega automaton;
   * every other combination gives false.
   */
  private boolean isCompatible(FSA aut1, FSA aut2) {
    boolean b1 = OmegaUtil.isNFW(aut1);
    boolean b2 = OmegaUtil.isOmegaAutomaton(aut2);
    if (b1 && b2) {
      return true;
    }
    // TODO
    // Other type of automata
    return false;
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
    return "Concatenate two automata.";
  }

  @Override
  public void preProcess(ProgressDialog dialog) throws Exception {
    super.preProcess(dialog);

    fa1 = this.getInput();

    FilterRule<Editable> rule = new FilterRule<Editable>() {

      public boolean isSatisfied(Editable obj) {
        if (obj instanceof FSA) {
          FSA aut = (FSA)obj;
          // A candidate must be a different object from fa1, must share its label position and
          // alphabet type, and must pass isCompatible with fa1 as the first automaton.
          if (aut != fa1 &&
              aut.getLabelPosition() == fa1.getLabelPosition() &&
              aut.getAlphabetType() == fa1.getAlphabetType() &&
              isCompatible(fa1, aut)) {
            return true;
          }
          return false;
        }
        return false;
      }

    };

    Tab tab = UIUtil.promptSelection(this.getWindow().getActiveTab(), "Concatenation",
        "Please select an automaton below to concatenate this automaton and the selected one.", rule);

    // If nothing was selected (null), preProcess ends with FinishedException and fa2 stays unset.
    if (tab == null) {
      throw new FinishedException();
    }
    fa2 = (FSA)tab.getObject();

  }

  @Override
  public FSA execute(ProgressDialog dialog) throws ExecutionException, FinishedException {
    FSA aut = Concatenation.concatenate(fa1, fa2);
    aut.simplifyTransitions();
    return aut;
  }

}
