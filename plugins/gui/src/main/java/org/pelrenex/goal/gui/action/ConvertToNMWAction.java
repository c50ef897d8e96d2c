package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.AutomatonType;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.pref.ConversionOptionsPanel;

/**
 * An action used to convert the selected automaton to an equivalent NMW.
 */
public class ConvertToNMWAction extends
    AutomatonOperationAction<Automaton, FSA> {
  private static final long serialVersionUID = 2223434961573216622L;

  /**
   * Filled by preProcess from the options dialog and read by execute. It stays null until
   * preProcess has run without throwing.
   */
  private Properties options = null;

  /**
   * Constructor.
   * 
   * @param win
   *          the window the action associates with.
   */
  public ConvertToNMWAction(Window win) {
    super(win, "To NMW");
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
    return AutomatonType.NMW.isConversionFromSupported(aut);
  }

  @Override
  public int getMnemonic() {
    // VK_M is also the mnemonic of ConvertToNMGAction.
    return KeyEvent.VK_M;
  }

  @Override
  public String getToolTip() {
    return "Convert an automaton to an equivalent NMW.";
  }

  @Override
  public void preProcess(ProgressDialog dialog) throws Exception {
    super.preProcess(dialog);
    // The dialog receives the input's own type and the NMW target. A null result becomes
    // FinishedException rather than letting execute run with null options.
    options = ConversionOptionsPanel.getOptions(getWindow(),
        AutomatonType.getType(getInput()), AutomatonType.NMW);
    if (options == null) {
      throw new FinishedException();
    }
  }

  @Override
  public FSA execute(ProgressDialog dialog) throws ExecutionException,
      FinishedException {
    Automaton aut = getInput();
    // The cast throws ClassCastException if the result is not an FSA. A null result skips
    // simplifyTransitions and is returned as is.
    FSA ret = (FSA) AutomatonType.NMW.convert(aut, options);
    if (ret != null) {
      ret.simplifyTransitions();
    }
    return ret;
  }
}
