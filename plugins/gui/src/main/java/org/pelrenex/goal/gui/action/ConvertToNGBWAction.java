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
 * NGBW.
 */
public class ConvertToNGBWAction extends
    AutomatonOperationAction<Automaton, FSA> {
  private static final long serialVersionUID = 1159161885816271539L;

  /**
   * Constructor.
   * 
   * @param win
   *          the window the action associates with.
   */
  public ConvertToNGBWAction(Window win) {
    super(win, "To NGBW");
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
    return AutomatonType.NGBW.isConversionFromSupported(aut);
  }

  @Override
  public int getMnemonic() {
    // VK_G is also the mnemonic of ConvertToNGBGAction.
    return KeyEvent.VK_G;
  }

  @Override
  public String getToolTip() {
    return "Convert an automaton to an equivalent NGBW.";
  }

  @Override
  public FSA execute(ProgressDialog dialog) throws ExecutionException,
      FinishedException {
    Automaton aut = getInput();
    // No options dialog is shown for this target, because preProcess is not overridden and convert
    // takes no options. The cast throws ClassCastException for a non-FSA result. Null skips
    // simplifyTransitions.
    FSA ret = (FSA) AutomatonType.NGBW.convert(aut);
    if (ret != null) {
      ret.simplifyTransitions();
    }
    return ret;
  }

}
