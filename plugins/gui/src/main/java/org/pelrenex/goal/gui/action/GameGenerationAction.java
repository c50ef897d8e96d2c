/*
 * Creates a new game from user-named input and output variables through GameGeneration, then lays
 * it out if it is small enough. preProcess asks for the variables in a confirm dialog and hands
 * them to the creator; cancelling ends the action through FinishedException. postProcess runs
 * after generation and applies the preferred layout algorithm in the active editor.
 */
package org.pelrenex.goal.gui.action;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.aut.game.Game;
import org.pelrenex.goal.core.aut.game.GameGeneration;
import org.pelrenex.goal.core.layout.Layout;
import org.pelrenex.goal.core.layout.LayoutRepository;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.editor.AutomatonEditor;

public class GameGenerationAction extends AbstractNewAutomatonAction<Game> {

	private static final long serialVersionUID = -5067788282404552137L;

	public GameGenerationAction(Window win) {
		super(win, new GameGeneration());
		this.setProgressBarRequired(true);
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_G;
	}

	@Override
	public String getToolTip() {
		return "Generate games from inputs and outputs.";
	}

	@Override
	public void preProcess(ProgressDialog dialog) throws Exception {
		super.preProcess(dialog);
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout(0, 20));

		panel.add(
				new JLabel(
						"<html>Please specify the input and output variables (space separated) with their initial values."
								+ "<br/>"
								+ "For example, <i>req</i> is initially true while <i>~grant</i> is initially false."
								+ " </html>"), BorderLayout.NORTH);

		JTextArea in = new JTextArea(4, 40);
		in.setBorder(BorderFactory.createTitledBorder("Inputs"));
		JTextArea out = new JTextArea(4, 40);
		out.setBorder(BorderFactory.createTitledBorder("Outputs"));

		Box box = Box.createVerticalBox();
		box.add(in);
		box.add(Box.createVerticalStrut(20));
		box.add(out);

		panel.add(box, BorderLayout.CENTER);

		int ret = JOptionPane.showConfirmDialog(getWindow(), panel, "Options",
				JOptionPane.OK_CANCEL_OPTION);

		if (ret == JOptionPane.OK_OPTION) {
			GameGeneration gen = (GameGeneration) this.getCreator();

			String instext = in.getText();
			// Names are split on a comma or on any run of whitespace, so "req ~grant" yields the
			// two names req and ~grant. As the label explains, a leading ~ marks an initially
			// false variable.
			gen.setInputs(instext.split("(,|\\s+)"));
			String outstext = out.getText();
			gen.setOutputs(outstext.split("(,|\\s+)"));

			return;
		}

		throw new FinishedException();
	}

	@Override
	public void postProcess(ProgressDialog dialog) throws Exception {
		Game game = this.getOutput();

		// Nothing was generated, so there is nothing to lay out.
		if (game == null) {
			return;
		}

		// Layout is skipped for games with more states than the layout bound preference; for
		// example, a bound of 100 lays out a 100-state game but not a 101-state one.
		if (game.getStateSize() <= Preference.getLayoutBounds()) {
			dialog.appendStageMessage("Laying out game...\n");

			// Assumes the generated game is shown in the window's active editor.
			@SuppressWarnings("rawtypes")
			AutomatonEditor editor = (AutomatonEditor<?>) getWindow()
					.getActiveEditor();

			Layout layout = LayoutRepository.getLayout(Preference
					.getPreference("LayoutAlgorithm"));

			LayoutAction.layout(dialog, editor, layout);
		}
	}
}
