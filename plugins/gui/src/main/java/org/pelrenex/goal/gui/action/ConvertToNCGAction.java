package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.game.Game;
import org.pelrenex.goal.core.aut.game.GameType;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.pref.GameConversionOptionsPanel;

/**
 * An action used to convert the selected game to an equivalent
 * NCG.
 */
public class ConvertToNCGAction extends AutomatonOperationAction<Game, Game> {
  private static final long serialVersionUID = -6612331946145520135L;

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
  public ConvertToNCGAction(Window win) {
    super(win, "To NCG");
  }

  /**
   * Indicates if this action should be enabled for the given
   * automaton.
   * 
   * @param aut
   *          the automaton used to perform the action.
   * @return <code>true</code> if this action should be enabled,
   *         <code>false</code> otherwise.
   */
  @Override
  public boolean isApplicable(Automaton aut) {
    // Only games qualify. Any other automaton returns false before the cast, so the cast to Game
    // cannot fail.
    if (aut instanceof Game) {
      if (GameType.NCG.isConversionFromSupported((Game) aut)) {
        return true;
      }
      return false;
    }
    return false;
  }

  @Override
  public int getMnemonic() {
    // VK_C is also the mnemonic of ConvertToNCWAction.
    return KeyEvent.VK_C;
  }

  @Override
  public String getToolTip() {
    return "Convert a game to an equivalent NCG.";
  }

  @Override
  public void preProcess(ProgressDialog dialog) throws Exception {
    super.preProcess(dialog);
    // The dialog receives the input game's type and the NCG target. A null result becomes
    // FinishedException rather than letting execute run with null options.
    options = GameConversionOptionsPanel.getOptions(getWindow(), GameType
        .getType(getInput()), GameType.NCG);
    if (options == null) {
      throw new FinishedException();
    }
  }

  @Override
  public Game execute(ProgressDialog dialog) throws ExecutionException,
      FinishedException {
    Game game = getInput();
    Game res = null;
    try {
      // UnsupportedException is rewrapped as ExecutionException, which execute declares. A null
      // result skips simplifyTransitions and is returned unchanged.
      res = GameType.NCG.convert(game, options);
    } catch (UnsupportedException e) {
      throw new ExecutionException(e);
    }
    if (res != null) {
      res.simplifyTransitions();
    }
    return res;
  }
}
