/*
 * Menu action that closes every open tab of the window, bound to the menu shortcut plus Shift plus
 * W.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.UIUtil;
import org.pelrenex.goal.gui.Window;

public class CloseAllTabsAction extends EditableAction<Editable, Void> {

  private static final long serialVersionUID = 4869031881596142212L;

  public CloseAllTabsAction(Window win) {
    super(win, "Close All");
  }

  @Override
  public int getMnemonic() {
    return KeyEvent.VK_L;
  }

  public String getToolTip() {
    return "Close all opened tabs.";
  }

  @Override
  public KeyStroke getAccelerator() {
    return KeyStroke.getKeyStroke(KeyEvent.VK_W, UIUtil.getMenuShortcutKeyMask() | InputEvent.SHIFT_DOWN_MASK);
  }

  /**
   * Removes the active tab again and again and stops only when removeActiveTab returns null.
   * Unlike closing a single tab, this never exits the window, even when it ends up empty.
   */
  @Override
  public Void execute(ProgressDialog dialog) throws ExecutionException, FinishedException {
    while (getWindow().removeActiveTab(true) != null);
    return null;
  }

}
