/*
 * Menu action that tests whether the language of the active tab's automaton is contained in that
 * of a second automaton the user picks, and shows the outcome in a message box. preProcess records
 * the first automaton and its tab name, prompts for a second open automaton that passes the
 * filter, and records it with its tab name. execute reads these four fields, runs the containment
 * check with the progress dialog as listener, and shows either a success line or a failure line
 * with the counterexample. An NFW pairs only with an NFW; two non-NFW automata pair only when both
 * can be converted to NBW.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.AutomatonType;
import org.pelrenex.goal.core.aut.ContainmentResult;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.fsa.Containment;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.InputSequence;
import org.pelrenex.goal.core.util.FilterRule;
import org.pelrenex.goal.gui.LabelArea;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.UIUtil;
import org.pelrenex.goal.gui.Window;

public class ContainmentAction extends EditableAction<FSA, Void> {

  private static final long serialVersionUID = -5870603823921852456L;

  public ContainmentAction(Window win) {
    super(win, "With Naive Approach");
  }

  private FSA fa1 = null;
  private FSA fa2 = null;
  private String name1 = null;
  private String name2 = null;

  /**
   * Accepts an NFW, or any automaton that AutomatonType.NBW reports it can be converted from.
   */
  private boolean isApplicable(Editable obj) {
    if (OmegaUtil.isNFW(obj) ||
        (obj instanceof Automaton && AutomatonType.NBW.isConversionFromSupported((Automaton)obj))) {
      return true;
    }
    return false;
  }

  /**
   * The two must both be NFW, or both be non-NFW with the second convertible to NBW. A mix is
   * refused; for example, an NFW against an NBW gives false.
   */
  private boolean isCompatible(FSA aut, Editable obj) {
    boolean nfw1 = OmegaUtil.isNFW(aut);
    boolean nfw2 = OmegaUtil.isNFW(obj);
    if (nfw1 && nfw2) {
      return true;
    } else if (!nfw1 && !nfw2 && isApplicable(obj)) {
      return true;
    } else {
      return false;
    }
  }

  @Override
  public boolean isApplicable(Tab tab) {
    // The tab must pass the base check and also hold an object that the private isApplicable
    // accepts.
    if (super.isApplicable(tab) && isApplicable(tab.getObject())) {
      return true;
    }
    return false;
  }

  @Override
  protected String getProgressBarTitle() {
    return "Containment Test";
  }

  @Override
  protected boolean isProgressBarRequired() {
    return true;
  }

  @Override
  public int getMnemonic() {
    return KeyEvent.VK_C;
  }

  public String getToolTip() {
    return "Test if the language of an automaton is contained in the language of another automaton by explicit complementation and intersection. The default complementation construction in the user preference will be used.";
  }

  @Override
  public void preProcess(ProgressDialog dialog) throws Exception {
    super.preProcess(dialog);

    dialog.appendStageMessage("Selecting another automaton.\n");

    fa1 = this.getInput();
    // The tab names are captured here because execute uses them in the result message.
    this.name1 = this.getWindow().getActiveTab().getName();

    FilterRule<Editable> rule = new FilterRule<Editable>() {

      public boolean isSatisfied(Editable obj) {
        if (obj instanceof FSA) {
          FSA aut = (FSA)obj;
          if (aut != fa1 &&
              aut.getLabelPosition() == fa1.getLabelPosition() &&
              aut.getAlphabetType() == fa1.getAlphabetType() &&
              isCompatible(fa1, aut)) {
            return true;
          }
          return false;
        }
        return false;
      }

    };

    Tab tab = UIUtil.promptSelection(this.getWindow().getActiveTab(), "Containment",
        "Please select an automaton below to check if this automaton is contained in the selected one.", rule);

    // If nothing was selected (null), the action ends with FinishedException, and fa2 and name2
    // stay unset.
    if (tab == null) {
      throw new FinishedException();
    }
    fa2 = (FSA)tab.getObject();
    name2 = tab.getName();
  }

  @Override
  public Void execute(ProgressDialog dialog) throws ExecutionException, FinishedException {
    Containment cont = new Containment();
    // The progress dialog is registered on the algorithm before isContained runs, so the algorithm
    // can report to it.
    cont.addAlgorithmListener(dialog);
    ContainmentResult<InputSequence> ret = cont.isContained(fa1, fa2);

    InputSequence ce = ret.getCounterexample();

    Box box = Box.createVerticalBox();

    if (ret.isContained()) {
      box.add(new JLabel(name1 + " is contained in " + name2 + "."));
    } else {
      // A missing counterexample is shown as empty text.
      String str = (ce == null) ? "" : ce.toString();
      box.add(new JLabel(name1 + " is not contained in " + name2));
      // The counterexample area is 50 columns wide and gets one row for each started block of 50
      // characters, capped at 5. For example, 120 characters give ceil(2.4) = 3 rows, 400
      // characters give 8 rows, cut to 5, and an empty string gives 0 rows.
      int rows = Math.min(5, (int)Math.ceil(str.length() / 50f));
      box.add(Box.createVerticalStrut(10));
      box.add(new LabelArea("Counterexample", str, rows, 50));
    }
    // The progress dialog is hidden before the modal message box opens, so it does not stay over
    // the result.
    dialog.setVisible(false);
    JOptionPane.showMessageDialog(
        this.getWindow(),
        box,
        "Containment Test",
        JOptionPane.PLAIN_MESSAGE);

    return null;
  }

}
