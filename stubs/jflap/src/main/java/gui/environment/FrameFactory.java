/*
 * Stand-in for the JFLAP host (gui.environment.FrameFactory): JFLAP is served by no
 * reachable registry, so this file gives only the members the games call.
 */
package gui.environment;

import java.awt.Component;
import java.io.Serializable;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Opens a frame for an object: a component (e.g. a game's panel) is shown as it is,
 * any other object (e.g. an automaton) as its text.
 */
public class FrameFactory {

	public static JFrame createFrame(Serializable object) {
		if (object == null) {
			return null;
		}
		JFrame frame = new JFrame(object.getClass().getSimpleName());
		Component content;
		if (object instanceof Component) {
			content = (Component) object;
		} else {
			JTextArea text = new JTextArea(object.toString());
			text.setEditable(false);
			content = new JScrollPane(text);
		}
		frame.getContentPane().add(content);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.pack();
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
		return frame;
	}
}
