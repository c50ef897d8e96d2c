/*
 * Opens an interactive simulator that steps an automaton over a word entered by the user.
 * preProcess checks the input automaton, asks for a word, and stores it as an InputSequence in a
 * field. execute builds the InputSimulator from a clone of the input and that sequence.
 * postProcess then shows the simulator in a new tab. preProcess must therefore run before execute.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import javax.swing.JOptionPane;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.InputSequence;
import org.pelrenex.goal.core.aut.fsa.InputSimulator;
import org.pelrenex.goal.gui.InputSimulatorTab;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.editor.WordEditor;

public class InputSimulatorAction extends EditableAction<FSA, InputSimulator> {

    private static final long serialVersionUID = 5016680558660030298L;

    /**
     * Built in preProcess from the entered word and the input automaton, then consumed in execute.
     */
    private InputSequence seq = null;

    public InputSimulatorAction(Window win) {
        super(win, "Input Simulator");
    }

    @Override
    public String getToolTip() {
        return "Display an input simulator.";
    }

    /**
     * Returns true, so the action is offered for read-only objects as well.
     */
    @Override
    public boolean isReadOnlyApplicable() {
        return true;
    }
    
    @Override
    public boolean isApplicable(Tab tab) {
        if (!super.isApplicable(tab)) {
            return false;
        }

        Object obj = tab.getObject();

        // Eight acceptance kinds are allowed: NFW, NBW, NCW, NGBW, NMW, NRW, NSW and NPW. Anything
        // else is rejected.
        if (!OmegaUtil.isNFW(obj) && !OmegaUtil.isNBW(obj)
                && !OmegaUtil.isNCW(obj) && !OmegaUtil.isNGBW(obj) && !OmegaUtil.isNMW(obj)
                && !OmegaUtil.isNRW(obj) && !OmegaUtil.isNSW(obj) && !OmegaUtil.isNPW(obj)) {
            return false;
        }

        return true;
    }
    
    @Override
    public int getMnemonic() {
        return KeyEvent.VK_S;
    }

    @Override
    public void preProcess(ProgressDialog dialog) throws Exception {
        super.preProcess(dialog);
        FSA aut = getInput();
        // The automaton is validated before the word dialog appears, so the user is never asked
        // for input on an automaton with no initial state.
        if (aut.getInitialState() == null) {
            throw new IllegalArgumentException("The automaton without an initial state is invalid");
        }

        WordEditor editor = new WordEditor(getInput());

        int res = JOptionPane.showConfirmDialog(getWindow(), editor, "Input Simulator", JOptionPane.OK_CANCEL_OPTION);

        if (res == JOptionPane.OK_OPTION) {
            String word = editor.getWord();
            seq = new InputSequence(word, aut);
        } else {
            throw new FinishedException();
        }
    }

    @Override
    public InputSimulator execute(ProgressDialog dialog) throws ExecutionException, FinishedException {
        return new InputSimulator(getInput().clone(), seq);
    }

    @Override
    public void postProcess(ProgressDialog dialog) throws Exception {
        super.postProcess(dialog);
        
        InputSimulator simulator = getOutput();
        
        // The simulator gets its own tab in the window rather than changing the automaton's tab.
        InputSimulatorTab tab = new InputSimulatorTab(simulator);
        getWindow().addTab(tab);
    }

}
