package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.AutomatonType;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Window;

/**
 * An action used to convert the selected automaton to an equivalent
 * NRW.
 */
public class ConvertToNRWAction extends
    AutomatonOperationAction<Automaton, FSA> {
  private static final long serialVersionUID = 2223434961573216622L;

  /**
   * Constructor.
   * 
   * @param win
   *          the window the action associates with.
   */
  public ConvertToNRWAction(Window win) {
    super(win, "To NRW");
  }

  /**
   * Indicates if this action should be enabled for the given automaton.
   * 
   * @param aut
   *          the automaton used to perform the action.
   * @return <code>true</code> if this action should be enabled,
   *         <code>false</code> otherwise.
   */
  @Override
  public boolean isApplicable(Automaton aut) {
    return AutomatonType.NRW.isConversionFromSupported(aut);
  }

  @Override
  public int getMnemonic() {
    // VK_R is also the mnemonic of ConvertToNRGAction.
    return KeyEvent.VK_R;
  }

  @Override
  public String getToolTip() {
    return "Convert an automaton to an equivalent NRW.";
  }

  @Override
  public FSA execute(ProgressDialog dialog) throws ExecutionException,
      FinishedException {
    Automaton aut = getInput();
    // No options dialog is shown for this target, because preProcess is not overridden and convert
    // takes no options. The cast throws ClassCastException for a non-FSA result. Null skips
    // simplifyTransitions.
    FSA ret = (FSA) AutomatonType.NRW.convert(aut);
    if (ret != null) {
      ret.simplifyTransitions();
    }
    return ret;
  }

}
