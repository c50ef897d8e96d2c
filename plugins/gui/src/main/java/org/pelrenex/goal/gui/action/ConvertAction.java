/*
 * Menu action that converts an automaton into another type through a chain of conversions the user
 * chooses. preProcess detects the source type, loads it into a conversion dialog, hides the
 * progress dialog while the user picks, and stores the chosen options and type sequence. execute
 * shows the progress dialog again and runs a ChainedConversion over that sequence with those
 * options, reporting to the progress dialog. The two fields carry the choice from preProcess to
 * execute.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.AutomatonType;
import org.pelrenex.goal.core.aut.ChainedConversion;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.pref.CustomConversionDialog;

public class ConvertAction extends AutomatonOperationAction<Automaton, Automaton> {

  private static final long serialVersionUID = 1086714315575129925L;

  private Properties options = null;
  private AutomatonType[] conv_seq = null;

  public ConvertAction(Window win) {
    super(win, "To...");
  }

  @Override
  public boolean isApplicable(Automaton aut) {
    return true;
  }

  @Override
  public int getMnemonic() {
    return KeyEvent.VK_C;
  }

  public String getToolTip() {
    return "Convert an automaton to other types of automaton.";
  }

  @Override
  protected boolean isProgressBarRequired() {
    return true;
  }

  @Override
  protected String getProgressBarTitle() {
    return "Conversion";
  }

  @Override
  public void preProcess(ProgressDialog dialog) throws Exception {
    super.preProcess(dialog);

    dialog.appendStageMessage("Determining the type of the automaton.\n");
    AutomatonType src_type = AutomatonType.getType(this.getInput());
    // An unrecognized type fails before any dialog opens.
    if (src_type == null) {
      throw new ExecutionException("The automaton type is not recognized.");
    }

    CustomConversionDialog d = new CustomConversionDialog(this.getWindow());
    dialog.appendStageMessage("Finding available conversions.\n");
    // When setSourceType returns false, no conversion is available for this type, so the action
    // fails with a message.
    if (!d.setSourceType(src_type)) {
      throw new ExecutionException("There is no conversion available.");
    }

    // The progress dialog is hidden while the conversion dialog is open, and execute makes it
    // visible again.
    dialog.setVisible(false);
    d.setVisible(true);

    this.options = d.getOptions();
    // If the options are null, the action ends with FinishedException and no conversion runs.
    if (this.options == null) {
      throw new FinishedException();
    }

    this.conv_seq = d.getConversionSequence();
  }

  @Override
  public Automaton execute(ProgressDialog dialog) throws ExecutionException, FinishedException {
    dialog.setVisible(true);
    ChainedConversion conv = new ChainedConversion(this.conv_seq, this.options);
    conv.addAlgorithmListener(dialog);
    return conv.convert(this.getInput());
  }

}
