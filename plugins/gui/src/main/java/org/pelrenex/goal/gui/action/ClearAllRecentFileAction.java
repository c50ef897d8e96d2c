/*
 * Menu action that empties the recent-file history kept in the preferences. execute makes that
 * single Preference call and returns no value, and it needs no selected tab or stage messages.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.pref.Preference;

public class ClearAllRecentFileAction extends WindowAction<Void> {

  private static final long serialVersionUID = 6408152039411438427L;

  public ClearAllRecentFileAction(Window win) {
    super(win, "Clear Recent Files");
  }

  @Override
  public int getMnemonic() {
    return KeyEvent.VK_C;
  }

  public String getToolTip() {
    return "Clear the recent file history.";
  }

  @Override
  public Void execute(ProgressDialog dialog) throws ExecutionException, FinishedException {
    Preference.clearRecentFiles();
    return null;
  }

}
