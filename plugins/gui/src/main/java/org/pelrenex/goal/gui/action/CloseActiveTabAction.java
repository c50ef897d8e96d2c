/*
 * Menu action that closes the active tab, bound to the menu shortcut plus W and shown with close
 * icons. After the tab is removed, a window left with no tabs is exited only if another window is
 * still open, so the last window stays up even when empty. Focus is then requested on the window.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.UIPlugin;
import org.pelrenex.goal.gui.UIUtil;
import org.pelrenex.goal.gui.Window;

public class CloseActiveTabAction extends EditableAction<Editable, Void> {

  private static final long serialVersionUID = 6271493624326088583L;

  public CloseActiveTabAction(Window win) {
    super(win, "Close");
  }

  @Override
  public int getMnemonic() {
    return KeyEvent.VK_C;
  }

  public String getToolTip() {
    return "Close the active tab.";
  }

  @Override
  public KeyStroke getAccelerator() {
    return KeyStroke.getKeyStroke(KeyEvent.VK_W, UIUtil.getMenuShortcutKeyMask());
  }

  @Override
  public Icon getLargeIcon() {
    return UIPlugin.getImageIcon("Crystal Clear/close_24x24.png");
  }

  @Override
  public Icon getSmallIcon() {
    return UIPlugin.getImageIcon("Crystal Clear/close_16x16.png");
  }

  @Override
  public Void execute(ProgressDialog dialog) throws ExecutionException, FinishedException {
    Window win = getWindow();
    win.removeTab(win.getActiveTab(), true);
    if (win.getTabs().isEmpty() && Window.getAllWindows().size() > 1) {
      win.onExit(false, false);
    }
    win.requestFocus();
    return null;
  }

}
