/*
 * Searches an automaton's states and transitions with a regular expression and shows the results
 * on the active editor's canvas. The SearchDialog overrides work together: search returns the
 * matching components, selected dims the canvas and highlights the given objects, and unselected
 * restores their colors. When the active editor is an automaton editor, the constructor saves the
 * drawer's opacity and color maps. dispose restores those maps and makes the dialog's selection
 * the canvas selection. With any other editor the drawer stays null, and the canvas methods do
 * nothing.
 */
package org.pelrenex.goal.gui;

import java.awt.Color;
import java.awt.Component;
import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.GraphComponent;
import org.pelrenex.goal.core.aut.GraphComponentSet;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.draw.AutomatonDrawer;
import org.pelrenex.goal.gui.editor.AutomatonCanvas;
import org.pelrenex.goal.gui.editor.AutomatonEditor;

public class AutomatonSearchDialog extends SearchDialog<Automaton> {
	private static final long serialVersionUID = 6295467872118311984L;

	private Map<GraphComponent, Integer> opacity = null;
	private Map<GraphComponent, Color> color = null;
	
	private AutomatonCanvas<?> canvas = null;
	private AutomatonDrawer<?> drawer = null;
	
	public AutomatonSearchDialog(Window win, Automaton aut) {
		super(win, aut);

		if (win.getActiveEditor() instanceof AutomatonEditor) {
			canvas = ((AutomatonEditor<?>)win.getActiveEditor()).getAutomatonCanvas();
			drawer = canvas.getAutomatonDrawer();
			opacity = drawer.dumpRuntimeOpacity();
			color = drawer.dumpHightlightColor();
		}
	}

	@Override
	protected ListCellRenderer<Object> getListCellRenderer() {
		return new DefaultListCellRenderer() {
			private static final long serialVersionUID = -4428429123715909917L;

			@Override
			public Component getListCellRendererComponent(JList<?> list,
					Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				Component comp = super.getListCellRendererComponent(list, value,
						index, isSelected, cellHasFocus);
				if (comp instanceof JLabel && value instanceof State) {
					JLabel label = (JLabel) comp;
					State state = (State) value;
					label.setText(state.getDisplayName() + ": " + state.getLabel());
				}
				return comp;
			}
		};
	}

	@Override
	protected Collection<?> search(Pattern pattern) {
		Automaton aut = getEditable();

		GraphComponentSet set = new GraphComponentSet();
		
		for (State s : aut.getStates()) {
			if (pattern.matcher(s.getDisplayName()).matches()) {
				set.add(s);
			} else if (pattern.matcher(s.getLabel()).matches()) {
				set.add(s);
			} else if (pattern.matcher(s.getDescription()).matches()) {
				set.add(s);
			}
		}
		
		// Transitions are tested on label, then on the alphabet's empty label, then name, then
		// description, and the first field that matches adds the transition.
		for (Transition t : aut.getTransitions()) {
			if (pattern.matcher(t.getLabel()).matches()) {
				set.add(t);
			} else if (pattern.matcher(aut.getAlphabetType().getEmptyLabel()).matches() && "".equals(t.getLabel())) {
				// An empty transition label matches through the alphabet's empty label.
				set.add(t);
			} else if (pattern.matcher(t.getName()).matches()) {
				set.add(t);
			} else if (pattern.matcher(t.getDescription()).matches()) {
				set.add(t);
			}
		}
		
		// This compares the pattern's own text, so initial states are added only when the typed
		// pattern is exactly ".*init.*", even if none of their fields contains "init".
		if (pattern.toString().equals(".*init.*")) {
			set.addAll(aut.getInitialStates());
		}
		
		return set;
	}

	@Override
	protected void unselected(Set<Object> objs) {
		if (drawer == null)	return;

		for (Object obj : objs) {
			if (obj instanceof GraphComponent) {
				GraphComponent c = (GraphComponent)obj;
				// Each released component goes back to the color it had when the dialog was built.
				drawer.setHighlight(c, color.get(c));
			}
		}
	}

	@Override
	protected void selected(Set<Object> objs) {
		if (drawer == null) return;
		
		// Every component is dimmed to opacity 10, and the selected ones are raised to 100 and
		// highlighted. Earlier highlight colors are reverted only by unselected.
		Automaton aut = (Automaton)drawer.getObject();
		
		for (GraphComponent c : aut.getGraphicComponents()) {
			drawer.setRuntimeOpacity(c, 10);
		}

		for (Object obj : objs) {
			if (obj instanceof GraphComponent) {
				GraphComponent c = (GraphComponent)obj;
				drawer.setHighlight(c, true);
				drawer.setRuntimeOpacity(c, 100);
			}
		}
		
		canvas.repaint();
	}
	
	@Override
	public void dispose() {
		// Restores the opacity and colors saved at construction, then copies the dialog's
		// selection onto the canvas. The old canvas selection is cleared only when something is
		// selected, so closing with no selection leaves it as it was.
		if (drawer != null) {
			drawer.restoreRuntimeOpacity(opacity);
			drawer.restoreHighlightColor(color);

			Set<Object> objs = getSelected();
			if (!objs.isEmpty()) {
				drawer.clearSelection();
			}
			
			for (Object obj : objs) {
				if (obj instanceof GraphComponent) {
					GraphComponent c = (GraphComponent)obj;
					drawer.setSelected(c, true);
				}
			}
		}
		super.dispose();
	}
}
