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
 * An action used to convert the selected automaton to an output NCW such
 * that the language of the output automaton is superset or equal to that of the
 * input automaton, and equal if the input automaton is NCW-recognizable.
 */
public class ConvertToNCWAction extends
    AutomatonOperationAction<Automaton, FSA> {
  private static final long serialVersionUID = -360108904533611105L;

  /**
   * Set by preProcess and read by execute. It stays null until preProcess has run without
   * throwing.
   */
  private Properties options = null;

  /**
   * Constructor.
   * 
   * @param win
   *          the window the action associates with.
   */
  public ConvertToNCWAction(Window win) {
    super(win, "To NCW");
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
    return AutomatonType.NCW.isConversionFromSupported(aut);
  }

  @Override
  public int getMnemonic() {
    // VK_C is also the mnemonic of ConvertToNCGAction.
    return KeyEvent.VK_C;
  }

  @Override
  public String getToolTip() {
    return "Convert an automaton to an equivalent NCW (if the source automaton is NCW-recognizable) or a larger NCW (in language).";
  }

  @Override
  protected boolean isProgressBarRequired() {
    // Asks for a progress bar during this conversion. Its title comes from getProgressBarTitle.
    return true;
  }

  @Override
  protected String getProgressBarTitle() {
    return "Conversion to NCW";
  }

  @Override
  public void preProcess(ProgressDialog dialog) throws Exception {
    super.preProcess(dialog);
    // The dialog receives the input's own type and the NCW target. A null result becomes
    // FinishedException rather than letting execute run with null options.
    options = ConversionOptionsPanel.getOptions(getWindow(),
        AutomatonType.getType(getInput()), AutomatonType.NCW);
    if (options == null) {
      throw new FinishedException();
    }
  }

  @Override
  public FSA execute(ProgressDialog dialog) throws ExecutionException,
      FinishedException {
    Automaton aut = getInput();
    // When the input is not NCW-recognizable, the result may accept more words than the input. The
    // cast throws ClassCastException for a non-FSA result, and null skips simplifyTransitions.
    FSA ret = (FSA) AutomatonType.NCW.convert(aut, options);
    if (ret != null) {
      ret.simplifyTransitions();
    }
    return ret;
  }
}
