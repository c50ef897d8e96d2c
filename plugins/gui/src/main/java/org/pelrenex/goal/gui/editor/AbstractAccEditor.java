/*
 * Property editor for the acceptance condition of an automaton. It shows the condition type, a
 * list of acceptance sets and buttons to edit, create, remove and reorder them. Button clicks and
 * list double clicks dispatch to abstract hooks that subclasses implement for a concrete
 * condition. List selection changes are forwarded to the registered AccSelectionListeners with the
 * components of the selected set. doEditInternal is the shared editing path: it picks the set to
 * edit, opens the matching set editor inside the enclosing UIDialog and posts one undoable toggle
 * edit for the changed components.
 */
package org.pelrenex.goal.gui.editor;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.pelrenex.goal.core.aut.AbstractGraphComponentSet;
import org.pelrenex.goal.core.aut.AbstractNBWLikeAcc;
import org.pelrenex.goal.core.aut.AbstractNTBWLikeAcc;
import org.pelrenex.goal.core.aut.Acc;
import org.pelrenex.goal.core.aut.GraphComponent;
import org.pelrenex.goal.core.aut.GraphComponentSet;
import org.pelrenex.goal.core.aut.HanoiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.ParityAcc;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.TParityAcc;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.TransitionSet;
import org.pelrenex.goal.gui.UIDialog;
import org.pelrenex.goal.gui.UIPlugin;
import org.pelrenex.goal.gui.undo.ToggleAccSetEdit;

public abstract class AbstractAccEditor extends EditablePropertyEditor
		implements ActionListener, MouseListener, ListSelectionListener {

	private static final long serialVersionUID = -5975125246532424188L;

	protected JList<Object> list = new JList<Object>();
	protected JButton create = new JButton(
			UIPlugin.getImageIcon("add_16x16.png"));
	protected JButton remove = new JButton(
			UIPlugin.getImageIcon("remove_16x16.png"));
	protected JButton up = new JButton(
			UIPlugin.getImageIcon("up_16x16.png"));
	protected JButton down = new JButton(
			UIPlugin.getImageIcon("down_16x16.png"));
	protected JButton edit = new JButton(
			UIPlugin.getImageIcon("left_right_16x16.png"));

	/**
	 * Notified on every list selection change, in the order they were added.
	 */
	private List<AccSelectionListener> listeners = new ArrayList<AccSelectionListener>();

	/**
	 * Handed to each ToggleAccSetEdit posted by doEditInternal; it stays null until setAccDialog
	 * is called.
	 */
	private AccDialog dialog = null;

	public AbstractAccEditor(AutomatonEditor<?> editor, Acc<?> acc) {
		super(editor, acc, false);

		JLabel label = new JLabel("Acc Type");

		JTextField field = new JTextField(acc.getDisplayName(), width);
		field.setEditable(false);
		addBuiltinProperty(label, field);

		list.setVisibleRowCount(-1);
		// With single selection, the index seen in actionPerformed is either -1 or exactly one
		// row.
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setLayoutOrientation(JList.VERTICAL);
		list.addMouseListener(this);
		list.addListSelectionListener(this);

		JScrollPane pane = new JScrollPane(list);
		pane.setPreferredSize(new Dimension(200, 150));

		addBuiltinProperty(new JLabel("Acc Set"), pane);

		JPanel but_panel = new JPanel();
		but_panel.setLayout(new BoxLayout(but_panel, BoxLayout.X_AXIS));

		edit.setMargin(new Insets(0, 0, 0, 0));
		edit.addActionListener(this);
		edit.setToolTipText("Edit the selected acceptance set");

		create.setMargin(new Insets(0, 0, 0, 0));
		create.addActionListener(this);
		create.setToolTipText("Create a new acceptance set");

		remove.setMargin(new Insets(0, 0, 0, 0));
		remove.addActionListener(this);
		remove.setToolTipText("Remove the selected accepting state or acceptance set");

		up.setMargin(new Insets(0, 0, 0, 0));
		up.addActionListener(this);
		up.setToolTipText("Move the selected acceptance set up");

		down.setMargin(new Insets(0, 0, 0, 0));
		down.addActionListener(this);
		down.setToolTipText("Move the selected acceptance set down");

		but_panel.add(edit);
		but_panel.add(Box.createHorizontalStrut(5));
		but_panel.add(create);
		but_panel.add(Box.createHorizontalStrut(5));
		but_panel.add(remove);
		but_panel.add(Box.createHorizontalStrut(5));
		but_panel.add(up);
		but_panel.add(Box.createHorizontalStrut(5));
		but_panel.add(down);
		
		addBuiltinProperty(new JLabel(), but_panel);
	}

	protected void setAccDialog(AccDialog d) {
		this.dialog = d;
	}

	public AccDialog getAccDialog() {
		return this.dialog;
	}

	public void addAccSelectionListener(AccSelectionListener l) {
		listeners.add(l);
	}

	public void removeAccSelectionListener(AccSelectionListener l) {
		listeners.remove(l);
	}

	protected abstract void toggleSelection(GraphComponent component);

	protected abstract void createAccSet();

	protected abstract void removeFromAcc(int index);

	protected abstract void moveUpAccSet(int index);

	protected abstract void moveDownAccSet(int index);

	/**
	 * The set behind the current list selection; valueChanged calls it on every selection change.
	 */
	protected abstract AbstractGraphComponentSet<?, ?> getSelected();

	protected void doEditInternal() {
		StateSet set = null;
		TransitionSet tset = null;
		GraphComponentSet cset = null;

		Acc<?> acc = (Acc<?>) getObject();

		// Büchi-like conditions on states or on transitions have one set, which is edited whatever
		// the list selection is. Other conditions edit the set selected in the list. With nothing
		// selected, all three variables stay null and no dialog is opened.
		if (acc instanceof AbstractNBWLikeAcc) {
			set = ((AbstractNBWLikeAcc<?>) acc).get();
		} else if (acc instanceof AbstractNTBWLikeAcc) {
			tset = ((AbstractNTBWLikeAcc<?>) acc).get();
		} else {
			if (list.getSelectedValue() != null) {
				// Hanoi conditions have their set edited as general graph components. Other
				// conditions use a state set or a transition set, as OmegaUtil.isAccOnState
				// decides.
				if (acc instanceof HanoiAcc) {
					cset = (GraphComponentSet) getSelected();
				} else {
					if (OmegaUtil.isAccOnState(acc)) {
						set = (StateSet) getSelected();
					} else {
						tset = (TransitionSet) getSelected();
					}
				}
			}
		}

		Map<State, StateSet> smap = new HashMap<State, StateSet>();
		Map<Transition, TransitionSet> tmap = new HashMap<Transition, TransitionSet>();

		// For parity conditions, this maps each state or transition to a set that holds it. When a
		// component is in several sets, the later set in the list wins, because put overwrites the
		// earlier entry.
		if (acc instanceof ParityAcc) {
			ParityAcc pacc = (ParityAcc) acc;

			for (StateSet aset : pacc.get()) {
				for (State s : aset) {
					smap.put(s, aset);
				}
			}
		} else if (acc instanceof TParityAcc) {
			TParityAcc pacc = (TParityAcc) acc;

			for (TransitionSet aset : pacc.get()) {
				for (Transition t : aset) {
					tmap.put(t, aset);
				}
			}
		}

		/* Find the enclosing dialog. */
		Container parent;
		// Walks up the component tree to the nearest UIDialog, which becomes the owner of the set
		// editor dialogs; outside such a dialog nothing is edited.
		for (parent = getParent(); parent != null
				&& !(parent instanceof UIDialog); parent = parent.getParent())
			;

		if (parent == null) {
			return;
		}

		if (set != null) {
			StateSet changed = AccSetEditor.display((UIDialog) parent,
					acc.getAutomaton(), set);

			// Take a changed state that set does not contain and that the map still points to the
			// edited set. It is pointed to the next set in the parity list, wrapping from the last
			// set to the first. For example, with three sets and the edited one at index 2, idx
			// becomes (2 + 1) % 3 = 0.
			for (State s : changed) {
				if (acc instanceof ParityAcc && !set.contains(s)) {
					if (smap.get(s) == set) {
						ParityAcc pacc = (ParityAcc) acc;

						int idx = pacc.get().indexOf(set);
						idx = (idx + 1) % pacc.size();

						smap.put(s, pacc.getAt(idx));
					}
				}
			}

			// When the dialog reports no change, no edit is posted, so the undo history gains no
			// empty step.
			if (!changed.isEmpty()) {
				getEditor().postEdit(
						new ToggleAccSetEdit<State>(getAccDialog(),
								(AbstractGraphComponentSet<State, ?>) set,
								smap, changed));
			}
		} else if (tset != null) {
			TransitionSet changed = TAccSetEditor.display((UIDialog) parent,
					acc.getAutomaton(), tset);

			// Same reassignment as for states, for transition-based parity conditions.
			for (Transition t : changed) {
				if (acc instanceof TParityAcc && !tset.contains(t)) {
					if (tmap.get(t) == tset) {
						TParityAcc pacc = (TParityAcc) acc;

						int idx = pacc.get().indexOf(tset);
						idx = (idx + 1) % pacc.size();

						tmap.put(t, pacc.getAt(idx));
					}
				}
			}

			if (!changed.isEmpty()) {
				getEditor().postEdit(
						new ToggleAccSetEdit<Transition>(getAccDialog(),
								(AbstractGraphComponentSet<Transition, ?>) tset,
								tmap, changed));
			}
		} else if (cset != null) {
			GraphComponentSet changed = GraphicComponentAccSetEditor
					.display((UIDialog) parent, acc.getAutomaton(), cset);

			// Hanoi sets get an empty map, so no component is reassigned to another set.
			if (!changed.isEmpty()) {
				getEditor().postEdit(
						new ToggleAccSetEdit<GraphComponent>(getAccDialog(),
								(AbstractGraphComponentSet<GraphComponent, ?>) cset,
								new HashMap<GraphComponent, GraphComponentSet>(),
								changed));
			}
		}
	}

	/**
	 * Entry point for the edit button and for list double clicks.
	 */
	protected abstract void doEdit();

	@Override
	public void actionPerformed(ActionEvent e) {
		// Remove, up and down act only on the selected row and are ignored when index is -1; edit
		// and create need no selection.
		int index = list.getSelectedIndex();

		if (e.getSource() == edit) {
			doEdit();
		} else if (e.getSource() == create) {
			createAccSet();
		} else if (e.getSource() == remove && index != -1) {
			removeFromAcc(index);
		} else if (e.getSource() == up && index != -1) {
			moveUpAccSet(index);
		} else if (e.getSource() == down && index != -1) {
			moveDownAccSet(index);
		}
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// A double click that is not a popup trigger acts like the edit button.
		if (e.getClickCount() == 2 && !e.isPopupTrigger()) {
			doEdit();
		}
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		// One array is built per selection change, and every listener receives that same array.
		GraphComponent[] comps = getSelected().toArray(new GraphComponent[0]);

		for (AccSelectionListener l : listeners) {
			l.accSelected(comps);
		}
	}

}
