package gartefen.util;

import automata.State;
import automata.Transition;
import automata.fsa.FSATransition;
import automata.fsa.FiniteStateAutomaton;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.HashSet;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A dialog for automaton input. An automaton is written as text: a line
 * "initial: q0", a line "final: q1 q2" and one transition a line, e.g. "q0 a q1".
 * 
 *
 */
public class AutomatonInputDialog extends JDialog implements ActionListener {

	private static final long serialVersionUID = 2920381759232815521L;

	/**
	 * The format shown above each automaton input.
	 */
	public static final String HELP = "One line \"initial: q0\", one line \"final: q1 q2\", one transition a line: \"q0 a q1\"";

	private JButton okButton, cancelButton;
	private JTextArea inputArea;
	private int type;

	/**
	 * This field is static so showInputDialog can return it after the dialog is gone.
	 */
	private static FiniteStateAutomaton automaton;

	private AutomatonInputDialog(int type) {
		this.type = type;
		this.setTitle(type == 0 ? "Enter your DFA" : "Enter your automaton");
		this.setModalityType(Dialog.DEFAULT_MODALITY_TYPE);

		Container content = getContentPane();
		content.setLayout(new BorderLayout());
		content.add(new JLabel(HELP), BorderLayout.NORTH);

		inputArea = new JTextArea("initial: q0\nfinal: \n", 10, 30);
		content.add(new JScrollPane(inputArea), BorderLayout.CENTER);

		okButton = new JButton("OK");
		okButton.addActionListener(this);

		cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(this);

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new GridLayout(1, 2, 5, 5));
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		content.add(buttonPanel, BorderLayout.SOUTH);
		setLocationRelativeTo(null);
		this.pack();
		// The dialog is modal, so this call blocks until OK or Cancel disposes it.
		this.setVisible(true);
	}

	/**
	 * Shows an input dialog and queries the user for an automaton
	 * 
	 * @param type 0 if the automaton must be deterministic, 1 if it may be nondeterministic
	 * @return The automaton the user entered, or null on Cancel
	 */
	public static FiniteStateAutomaton showInputDialog(int type) {
		automaton = null;
		new AutomatonInputDialog(type);
		return automaton;
	}

	/**
	 * Reads an automaton from its text. States are numbered in the order their names
	 * first appear.
	 * 
	 * @param text the automaton in the format of {@link #HELP}
	 * @param type 0 if the automaton must be deterministic, 1 if it may be nondeterministic
	 * @return the automaton
	 * @throws IllegalArgumentException if the text is no automaton of the type
	 */
	public static FiniteStateAutomaton parse(String text, int type) {
		FiniteStateAutomaton result = new FiniteStateAutomaton();
		HashMap<String, State> states = new HashMap<>();
		String[] finals = new String[0];
		for (String line : text.split("\n")) {
			line = line.trim();
			if (line.isEmpty()) {
				continue;
			}
			if (line.startsWith("initial:")) {
				result.setInitialState(getState(result, states, line.substring(8).trim()));
			} else if (line.startsWith("final:")) {
				finals = line.substring(6).trim().split("\\s+");
			} else {
				String[] parts = line.split("\\s+");
				if (parts.length != 3) {
					throw new IllegalArgumentException("Not a transition: " + line);
				}
				State from = getState(result, states, parts[0]);
				State to = getState(result, states, parts[2]);
				result.addTransition(new FSATransition(from, to, parts[1]));
			}
		}
		if (result.getInitialState() == null) {
			throw new IllegalArgumentException("The initial state is missing.");
		}
		for (String name : finals) {
			if (!name.isEmpty()) {
				result.addFinalState(getState(result, states, name));
			}
		}
		if (type == 0) {
			// A DFA has at most one transition per state and symbol.
			HashSet<String> seen = new HashSet<>();
			for (Transition t : result.getTransitions()) {
				if (!seen.add(t.getFromState().getID() + " " + ((FSATransition) t).getLabel())) {
					throw new IllegalArgumentException("Not deterministic: " + t);
				}
			}
		}
		return result;
	}

	private static State getState(FiniteStateAutomaton result, HashMap<String, State> states, String name) {
		if (name.isEmpty()) {
			throw new IllegalArgumentException("A state name is missing.");
		}
		State state = states.get(name);
		if (state == null) {
			state = result.createState(new Point(60 * states.size(), 60));
			states.put(name, state);
		}
		return state;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if(e.getSource() == okButton) {
			try {
				// On a wrong input the dialog stays open.
				automaton = parse(inputArea.getText(), type);
				setVisible(false);
				this.dispose();
			} catch(IllegalArgumentException exception) {
				JOptionPane.showMessageDialog(this, exception.getMessage());
			}
		} else if(e.getSource() == cancelButton) {
			automaton = null;
			setVisible(false);
			this.dispose();
		}
	}
}
