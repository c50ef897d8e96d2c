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
 * NPW.
 */
public class ConvertToNPWAction extends
    AutomatonOperationAction<Automaton, FSA> {
  private static final long serialVersionUID = 8961114264386880513L;

  /**
   * Constructor.
   * 
   * @param win
   *          the window the action associates with.
   */
  public ConvertToNPWAction(Window win) {
    super(win, "To NPW");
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
    return AutomatonType.NPW.isConversionFromSupported(aut);
  }

  @Override
  public int getMnemonic() {
    // VK_P is also the mnemonic of ConvertToNPGAction.
    return KeyEvent.VK_P;
  }

  @Override
  public String getToolTip() {
    return "Convert an automaton to an equivalent NPW.";
  }

  @Override
  public FSA execute(ProgressDialog dialog) throws ExecutionException,
      FinishedException {
    Automaton aut = getInput();
    // No options dialog is shown for this target, because preProcess is not overridden and convert
    // takes no options. The cast throws ClassCastException for a non-FSA result. Null skips
    // simplifyTransitions.
    FSA ret = (FSA) AutomatonType.NPW.convert(aut);
    if (ret != null) {
      ret.simplifyTransitions();
    }
    return ret;
  }

}
