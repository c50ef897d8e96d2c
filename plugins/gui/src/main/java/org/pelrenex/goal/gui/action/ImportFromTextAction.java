/*
 * Lets the user paste text into a modal dialog and decodes it into an editable object with
 * FileHandler.importFromText. execute returns the decoded object, or null if the dialog is not
 * confirmed. postProcess then adds a non-null result to the window and marks it dirty. Automata
 * also have their transitions simplified before they are added.
 */
package org.pelrenex.goal.gui.action;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.io.FileHandler;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Window;

public class ImportFromTextAction extends WindowAction<Editable> {

    private static final long serialVersionUID = 6332782699018237824L;

    public ImportFromTextAction(Window win) {
        super(win, "From Text");
    }

    @Override
    public String getToolTip() {
        return "Decode a text as an editable object.";
    }

    @Override
    public Editable execute(ProgressDialog dialog) throws ExecutionException, FinishedException {
        JPanel panel = new JPanel();
        // A 10-pixel gap separates the label from the scrollable text area.
        panel.setLayout(new BorderLayout(10, 10));
        panel.add(new JLabel("Please enter the text below:"), BorderLayout.NORTH);

        final JTextArea area = new JTextArea();
        JScrollPane spane = new JScrollPane(area);
        spane.setPreferredSize(new Dimension(400, 300));
        panel.add(spane, BorderLayout.CENTER);

        JOptionPane p = new JOptionPane(panel, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
        JDialog d = p.createDialog(getWindow(), "Import From Text");
        // Focus goes to the text area once the dialog opens, so the user can type right away
        // without clicking.
        d.addWindowListener(new WindowAdapter() {
            public void windowOpened(WindowEvent e) {
                area.requestFocusInWindow();
            }
        });
        // The dialog is modal, so this call returns only after the user presses a button or closes
        // the window.
        d.setVisible(true);
        
        // The value is null when the dialog is closed without pressing a button.
        Object value = p.getValue();

        // Only OK proceeds. Cancel yields a different Integer, and closing yields null; both fall
        // through to return null.
        if (value instanceof Integer && (Integer)value == JOptionPane.OK_OPTION) {
            String text = area.getText();

            try {
                // Only the left element of the pair returned by importFromText is kept. Any
                // Throwable from decoding, errors included, is wrapped in ExecutionException.
                return FileHandler.importFromText(text).getLeft();
            } catch (Throwable e) {
                throw new ExecutionException(e);
            }
        }

        return null;
    }

    @Override
    public void postProcess(ProgressDialog dialog) throws Exception {
        super.postProcess(dialog);

        Editable obj = getOutput();
        // Only automata are simplified; other editable types are added as decoded.
        if (obj instanceof Automaton) {
            Automaton aut = (Automaton)obj;
            aut.simplifyTransitions();
        }

        // A null output from a cancelled dialog adds nothing to the window.
        if (obj != null) {
            getWindow().addEditable(obj);
            // Dirty is set on the imported object after it is added, so it starts out as unsaved.
            obj.getProperties().setProperty("Dirty", true);
        }
    }

}
