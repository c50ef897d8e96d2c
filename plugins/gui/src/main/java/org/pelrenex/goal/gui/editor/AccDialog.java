/*
 * Hosts the acceptance-condition editor for the active tab of a window, one dialog per window. The
 * dialog follows tab switches: it listens to the current automaton and rebuilds the editor when
 * the tab or the condition changes. It also passes clicked graph components to the editor and
 * highlights components the editor reports on the active canvas. Close applies the editor's
 * changes first and keeps the dialog open if they are rejected.
 */
package org.pelrenex.goal.gui.editor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.Acc;
import org.pelrenex.goal.core.aut.AccEvent;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.AutomatonEvent;
import org.pelrenex.goal.core.aut.AutomatonListener;
import org.pelrenex.goal.core.aut.GraphComponent;
import org.pelrenex.goal.core.aut.StateEvent;
import org.pelrenex.goal.core.aut.TransitionEvent;
import org.pelrenex.goal.core.aut.alt.AltConnector;
import org.pelrenex.goal.core.draw.AutomatonDrawer;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.TabSwitchedListener;
import org.pelrenex.goal.gui.UIDialog;
import org.pelrenex.goal.gui.Window;

public class AccDialog extends UIDialog implements TabSwitchedListener, AccSelectionListener, AutomatonListener {
	private static final long serialVersionUID = 5139361252536132969L;
	
	/**
	 * Per-window cache filled by getDialog. Entries are never removed here.
	 */
	private static HashMap<Window, AccDialog> map = new HashMap<Window, AccDialog>();
	private JPanel wrapper = new JPanel();

	private AbstractAccEditor editor = null;
	private Window window = null;
	private Automaton aut = null;
	
	private AccDialog(Window win) {
		super(win);
		
		this.window = win;

		this.setTitle("Acceptance/Winning Condition Editor");
		
		setLayout(new BorderLayout());
		
		wrapper.setMinimumSize(new Dimension(150, 250));
		add(wrapper, BorderLayout.CENTER);
		
		
		JPanel but_panel = new JPanel();
		but_panel.setLayout(new BoxLayout(but_panel, BoxLayout.X_AXIS));
		but_panel.add(Box.createHorizontalGlue());
		JButton close = new JButton("Close");
		close.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// apply may throw IllegalArgumentException; the dialog then stays open and the
				// message is shown.
				if (editor != null) {
					try {
						editor.apply();
						dispose();
					} catch (IllegalArgumentException ee) {
						JOptionPane.showMessageDialog(
								window,
								ee.getLocalizedMessage(),
								"Error",
								JOptionPane.ERROR_MESSAGE);
					}
				}
				else {
					dispose();
				}
			}
		});
		but_panel.add(close);
		
		
		but_panel.setBorder(createBorder());
		add(but_panel, BorderLayout.SOUTH);
		
		
		setMinimumSize(new Dimension(200, 300));
		setResizable(false);
		pack();

		// Places the dialog just right of the window with bottom edges aligned, then clamps it to
		// the screen. Example: a window at x=100 and 800 wide gives x=900, lowered to screen width
		// minus dialog width if it would overflow.
		int maxx = Toolkit.getDefaultToolkit().getScreenSize().width - this.getWidth();
		int maxy = Toolkit.getDefaultToolkit().getScreenSize().height - this.getHeight();
		
		int minx = 0;
		int miny = 0;

		int x = win.getLocation().x + win.getWidth();
		int y = win.getLocation().y + win.getHeight() - this.getHeight();
		
		x = Math.min(Math.max(x, minx), maxx);
		y = Math.min(Math.max(y, miny), maxy);

		this.setLocation(x, y);
		
		win.addTabSwitchedListener(this);
	}
	
	public void setReadOnly(boolean b) {
		if (editor != null) {
			editor.setReadOnly(b);
		}
	}
	
	/**
	 * The old editor is deactivated and unregistered first, so it stops feeding selections into
	 * this dialog.
	 */
	private void setAcc(AutomatonEditor<?> aut_editor, Acc<?> acc) {
		if (editor != null) {
			editor.editorInactivated();
			editor.removeAccSelectionListener(this);
			editor = null;
		}
		
		wrapper.removeAll();
		try {
			// If lookup throws UnsupportedException or returns something that is not an
			// AbstractAccEditor, the wrapper stays empty and editor stays null.
			editor = (AbstractAccEditor) EditorRepository.getPropertyEditor(aut_editor, acc);
			editor.setAccDialog(this);
			editor.editorActivated();
			editor.addAccSelectionListener(this);
			wrapper.add(editor);
		}
		catch (UnsupportedException e) {
			// Ignore.
		} catch (ClassCastException e) {
			// Ignore.
		}
		
		// Invalidating and packing resizes the dialog to the new editor.
		invalidate();
		pack();
	}
	
	public void toggleSelection(GraphComponent comp) {
		if (editor != null) {
			// Connector components are ignored and never reach the editor.
			if (comp instanceof AltConnector) {
				return;
			}
			editor.toggleSelection(comp);
		}
	}
	
	public static AccDialog getDialog(Window win) {
		AccDialog dialog = map.get(win);
		if (dialog == null) {
			dialog = new AccDialog(win);
			map.put(win, dialog);
		}
		
		return dialog;
	}
	
	public void tabSwitched(Tab tab) {
		// The listener moves from the previous automaton to the new one, so only the active
		// automaton's events trigger reloads.
		if (aut != null) {
			aut.removeAutomatonListener(this);
		}

		Editable obj = tab == null ? null : tab.getObject();
		if (obj instanceof Automaton) {
			AutomatonEditor<?> editor = (AutomatonEditor<?>) tab.getEditor();
			aut = (Automaton) obj;
			aut.addAutomatonListener(this);
			setAcc(editor, ((Automaton) obj).getAcc());
		}
		else {
			// Tabs without an automaton, or no tab at all, get an empty editor area.
			setAcc(null, null);
		}

		if (this.editor != null && tab != null) {
			this.editor.setReadOnly(tab.isReadOnly());
		}
	}

	public void reload() {
		tabSwitched(window.getActiveTab());
	}

	/**
	 * Replaces the canvas selection with the components the editor reports, then repaints.
	 */
	public void accSelected(GraphComponent[] comps) {
		Editor<?> editor = window.getActiveEditor();
		if (! (editor instanceof AutomatonEditor)) {
			return;
		}
		AutomatonEditor<?> aut_editor = (AutomatonEditor<?>) editor;
		AutomatonDrawer<?> drawer = aut_editor.getAutomatonCanvas().getAutomatonDrawer();
		drawer.clearSelection();
		
		for (GraphComponent comp : comps) {
			drawer.setSelected(comp, true);
		}
		aut_editor.repaint();
	}
	
	public void accChanged(AccEvent e) {
		// Event 8 rebuilds the whole editor. Event 7 only refreshes the list of an existing
		// editor, and falls back to a full rebuild if there is none.
		if (e.getID() == 8) {
			reload();
		}
		else if (e.getID() == 7) {
			if (editor != null) {
				editor.reload();
			}
			else {
				reload();
			}
			
		}
	}

	public void automatonChanged(AutomatonEvent e) {
		reload();
	}
	
	/**
	 * State and transition changes are ignored; only condition and automaton events cause reloads.
	 */
	public void stateChanged(StateEvent e) {}
	public void transitionChanged(TransitionEvent e) {}
}
