/*
 * Checks whether a word entered by the user is accepted by the active automaton. While the verdict
 * is shown, it highlights an accepting run on the canvas. The last word entered is kept per window
 * ID in a static map shared by all instances, so the dialog opens prefilled next time. Acceptance
 * comes from InputTester.isAccepted, and the run highlight is cleared once the message box is
 * dismissed.
 */
package org.pelrenex.goal.gui.action;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.StateRun;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.InputSequence;
import org.pelrenex.goal.core.aut.fsa.InputTester;
import org.pelrenex.goal.core.draw.AutomatonDrawer;
import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.editor.AutomatonEditor;
import org.pelrenex.goal.gui.editor.WordEditor;

public class InputTestAction extends EditableAction<FSA, Void> {

    private static final long serialVersionUID = 7597531572625059759L;

    /**
     * Maps a window ID to the last word tested in that window. The shown code only adds or
     * replaces entries and never removes them.
     */
    private static Map<Integer, String> map = new HashMap<Integer, String>();

    public InputTestAction(Window win) {
        super(win, "Direct Input Test");
    }

    @Override
    public boolean isApplicable(Tab tab) {
        if (!super.isApplicable(tab)) {
            return false;
        }

        Editable obj = tab.getObject();

        // Nine acceptance kinds are allowed, NREW among them. Any other object is rejected.
        if (!OmegaUtil.isNFW(obj) && !OmegaUtil.isNREW(obj) && !OmegaUtil.isNBW(obj)
                && !OmegaUtil.isNGBW(obj) && !OmegaUtil.isNCW(obj) && !OmegaUtil.isNMW(obj)
                && !OmegaUtil.isNRW(obj) && !OmegaUtil.isNSW(obj) && !OmegaUtil.isNPW(obj)) {
            return false;
        }

        return true;
    }

    @Override
    public int getMnemonic() {
        return KeyEvent.VK_I;
    }

    @Override
    public String getToolTip() {
        return "Test directly if an input sequence is accepted by a finite state automaton or not.";
    }

    @Override
    public Void execute(ProgressDialog dialog) throws ExecutionException, FinishedException {

        int wid = getWindow().getWindowID();

        String prev = map.get(wid);
        prev = (prev == null) ? "" : prev;

        WordEditor editor = new WordEditor(getInput());
        // Prefills the editor with the last word confirmed in this window, if there is one.
        if (map.containsKey(wid)) {
           editor.setWord(map.get(wid));
        }
        
        int res = JOptionPane.showConfirmDialog(getWindow(), editor, "Input Test", JOptionPane.OK_CANCEL_OPTION);

        if (res == JOptionPane.OK_OPTION) {

            String input = editor.getWord();

            // The word is saved before testing, so the next dialog in this window offers it
            // whatever the result is.
            map.put(wid, input);

            InputTester.Result result = InputTester.isAccepted(getInput(), input);
            StateRun run = result.getAcceptingRun();
            boolean accepted = result.isAccepted();

            InputSequence seq = new InputSequence(input, getInput());
            String msg;
            
            if (accepted) {
                if (input.trim().isEmpty()) {
                    input = Proposition.Epsilon.toString();
                }
                
                // The message shows the InputSequence form of the word. The accepting run is
                // appended only in the accepted case, where it is non-null.
                msg = new StringBuilder("The input sequence ").append(seq).append(" is accepted.\n")
                        .append("An accepting run: ").append(run.toString()).toString();
            } else {
                msg = new StringBuilder("The input sequence ").append(seq).append(" is not accepted.").toString();
            }

            // Casts the active editor to AutomatonEditor to reach the canvas drawer; the cast
            // fails if the active editor is not one.
            AutomatonDrawer<?> drawer = ((AutomatonEditor) getWindow().getActiveEditor()).getAutomatonCanvas().getAutomatonDrawer();

            if (accepted) {
                // Earlier highlights are cleared so that only this run shows in green.
                drawer.clearHighlight();
                drawer.highlight(run, Color.GREEN);
            }
            
            // The message box is modal, so the green run stays visible until it is dismissed and
            // the highlight is cleared.
            JOptionPane.showMessageDialog(getWindow(), msg, "Input Test", JOptionPane.PLAIN_MESSAGE);

            if (accepted) {
                drawer.clearHighlight();
            }

        }
        return null;
    }

}
