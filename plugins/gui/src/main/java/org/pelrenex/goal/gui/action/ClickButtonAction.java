/*
 * Swing action that forwards every action event to a given button by calling doClick on it, and
 * does nothing when the button is null.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

public class ClickButtonAction extends AbstractAction {

  private static final long serialVersionUID = 7800336656222473702L;
  private AbstractButton button = null;

  public ClickButtonAction(AbstractButton b) {
    button = b;
  }

  public void actionPerformed(ActionEvent e) {
    if (button != null) {
      button.doClick();
    }
  }

}
