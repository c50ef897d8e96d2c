/*
 * Menu action that removes one proposition or classic symbol from the automaton in the active tab.
 * execute lists the automaton's atomic propositions in a chooser and contracts the alphabet by the
 * chosen one. It then posts an edit to the active editor that holds the transitions returned by
 * the contraction. The action is offered for any tab holding an Automaton, and
 * isReadOnlyApplicable reports false.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import javax.swing.JOptionPane;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.undo.ContractAlphabetEdit;

public class ContractAlphabetAction extends EditableAction<Automaton, Void> {

  private static final long serialVersionUID = -8317988147245049586L;

  public ContractAlphabetAction(Window win) {
    super(win, "Contract Alphabet (Projection)");
  }

  @Override
  public boolean isApplicable(Tab tab) {
    if (super.isApplicable(tab) && tab.getObject() instanceof Automaton) {
      return true;
    }
    return false;
  }

  @Override
  public boolean isReadOnlyApplicable() {
    return false;
  }

  @Override
  public int getMnemonic() {
    return KeyEvent.VK_C;
  }

  public String getToolTip() {
    return "Remove a proposition or a classic symbol from the alphabet of the automaton.";
  }

  @Override
  public Void execute(ProgressDialog dialog) throws ExecutionException, FinishedException {
    Automaton aut = this.getInput();
    // The lower-cased proposition name of the alphabet type is used in the prompt and in the error
    // text.
    String type = aut.getAlphabetType().getPropositionName().toLowerCase();
    String[] values = aut.getAtomicPropositions();

    // An empty list fails with an error instead of opening an empty chooser. Checking it here also
    // makes values[0] safe to use as the default choice.
    if (values.length == 0) {
      throw new ExecutionException("There is no " + type + " to be deleted.");
    }

    Object obj = JOptionPane.showInputDialog(
        this.getWindow(),
        "Select the " + type + " to be deleted (projected out).",
        "Contract Alphabet (Projection)",
        JOptionPane.PLAIN_MESSAGE,
        null,
        values,
        values[0]);

    // The chooser returns null when it is closed without a choice; the action then ends with no
    // change to the automaton.
    if (obj == null) {
      throw new FinishedException();
    }
    String p = obj.toString();

    Transition[] removed = aut.contractAlphabet(p);
    // The edit receives the transitions that contractAlphabet removed, along with the automaton
    // and the proposition, so undo has what it needs.
    getWindow().getActiveEditor().postEdit(new ContractAlphabetEdit(aut, p, removed));
    return null;
  }

}
