/*
 * Builds the right-click menu of an automaton editor canvas and carries out what each item does to
 * the automaton, its drawer or the selection. show() hit-tests the click point, stores the
 * component found in the shared field aut_comp, and enables or checks items to suit that component
 * and the automaton's kind. The popup's own items and each inner submenu then read aut_comp when
 * they fire or open, so show() must run before any of them. Some actions post an undoable edit to
 * the editor. Others change the automaton, its states or the drawer directly.
 */
package org.pelrenex.goal.gui.menu;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTextField;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.undo.UndoableEdit;

import org.pelrenex.goal.core.aut.AbstractNBWLikeAcc;
import org.pelrenex.goal.core.aut.AbstractNGBWLikeAcc;
import org.pelrenex.goal.core.aut.AbstractNRWLikeAcc;
import org.pelrenex.goal.core.aut.AbstractNTBWLikeAcc;
import org.pelrenex.goal.core.aut.AbstractNTGBWLikeAcc;
import org.pelrenex.goal.core.aut.AbstractNTRWLikeAcc;
import org.pelrenex.goal.core.aut.Acc;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.GraphComponent;
import org.pelrenex.goal.core.aut.ParityAcc;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.TParityAcc;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.alt.AltState;
import org.pelrenex.goal.core.aut.alt.twoway.Direction;
import org.pelrenex.goal.core.aut.alt.twoway.TwoWayAltAutomaton;
import org.pelrenex.goal.core.aut.alt.twoway.TwoWayAltTransition;
import org.pelrenex.goal.core.aut.game.GamePlayer;
import org.pelrenex.goal.core.aut.game.GameState;
import org.pelrenex.goal.core.draw.AutomatonDrawer;
import org.pelrenex.goal.core.draw.DrawerUtils;
import org.pelrenex.goal.core.util.Colors;
import org.pelrenex.goal.gui.PropertyNamesSelector;
import org.pelrenex.goal.gui.UIPlugin;
import org.pelrenex.goal.gui.UIUtil;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.editor.AutomatonCanvas;
import org.pelrenex.goal.gui.editor.AutomatonEditor;
import org.pelrenex.goal.gui.editor.PropertyDialog;
import org.pelrenex.goal.gui.pref.OptionsDialog;
import org.pelrenex.goal.gui.pref.Preference;
import org.pelrenex.goal.gui.undo.AbstractSetAccEdit;
import org.pelrenex.goal.gui.undo.ReorderEdit;
import org.pelrenex.goal.gui.undo.ToggleFinalStateEdit;
import org.pelrenex.goal.gui.undo.ToggleInitialStateEdit;

/**
 * Raw and unchecked warnings are silenced because aut_comp is cast to State or Transition and
 * handed to generically typed acceptance and automaton methods. The popup listens to its own
 * top-level check boxes and plain items. Each submenu is its own listener.
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class AutomatonPopupMenu extends JPopupMenu implements ActionListener {

	private static final long serialVersionUID = -5709470067129925557L;

	// Source of the canvas, drawer and automaton that every handler uses. Submenus that have no
	// editor field of their own reach it through this outer field.
	private AutomatonEditor<? extends Automaton> editor = null;

	// Graph component under the cursor at the most recent show() call, or null when the click hit
	// empty space. Submenus read it when they act, so it describes the click that opened the
	// popup, not the drawer's current selection.
	private GraphComponent aut_comp = null;

	private JCheckBoxMenuItem init_state = new JCheckBoxMenuItem(
			"Initial State");

	private JCheckBoxMenuItem final_state = new JCheckBoxMenuItem(
			"Final State");

	// Assigned once in the constructor, because building it needs the editor argument.
	private final JMenu state_display_menu;
	
	private OnStateMenu on_state_menu = new OnStateMenu();

	private JMenu tran_display_menu;

	private JMenuItem state_reorder = new JMenuItem("Reorder States");
	
	private JCheckBoxMenuItem full_trans = new JCheckBoxMenuItem(
			"Full Transition Display");

	private JMenuItem reset_curve = new JMenuItem("Reset All Curves");

	private JMenuItem prop = new JMenuItem("Properties");

	// Enabled in show() only for two-way alternating transitions.
	private JMenu direction_menu = new DirectionMenu(); // for two-way automata
														// only.
	private JMenu player_menu = new PlayerMenu(); // for game only.
	
	// Enabled in show() only when the drawer has more than one selected component.
	private JMenu alignment = new AlignmentMenu();

	// Holds no fixed items. Its contents are rebuilt from the automaton's acceptance condition
	// each time it opens.
	private JMenu acceptance = new AcceptanceMenu();

	// Adds the items in display order, with separators between groups. Most enabled and checked
	// states set here are provisional, because show() recomputes them before every display.
	public AutomatonPopupMenu(AutomatonEditor<? extends Automaton> editor) {
		this.editor = editor;

		init_state.setMnemonic(KeyEvent.VK_I);
		init_state.addActionListener(this);
		init_state
				.setToolTipText("Add/remove a state to/from the initial states of an automaton.");
		this.add(init_state);

		final_state.setMnemonic(KeyEvent.VK_F);
		final_state.addActionListener(this);
		final_state
				.setToolTipText("Add/remove a state to/from the final states of a two-way alternating automaton.");
		this.add(final_state);
		
		state_display_menu = new StateDisplayMenu(editor);
		state_display_menu.setMnemonic(KeyEvent.VK_S);
		this.add(state_display_menu);
		
		on_state_menu.setMnemonic(KeyEvent.VK_N);
		this.add(on_state_menu);

		state_reorder.setMnemonic(KeyEvent.VK_R);
		state_reorder.addActionListener(this);
		state_reorder
				.setToolTipText("Reorder the IDs of states based on depth-first search.");
		this.add(state_reorder);
		
		alignment.setMnemonic(KeyEvent.VK_M);
		this.add(alignment);

		this.addSeparator();
		
		// Uses the automaton present at construction. show() later recomputes this together with
		// the read-only flag.
		full_trans.setEnabled(editor.getObject().getLabelPosition() == Position.OnTransition);
		
		full_trans.setMnemonic(KeyEvent.VK_F);
		full_trans.addActionListener(this);
		full_trans.setToolTipText("Fully display the transition symbols.");
		this.add(full_trans);
		
		tran_display_menu = new TransitionDisplayMenu(editor);
		tran_display_menu.setMnemonic(KeyEvent.VK_T);
		this.add(tran_display_menu);

		reset_curve.setMnemonic(KeyEvent.VK_U);
		reset_curve.addActionListener(this);
		reset_curve.setToolTipText("Reset the curves of transitions.");
		this.add(reset_curve);

		direction_menu.setMnemonic(KeyEvent.VK_D);
		this.add(direction_menu);

		player_menu.setMnemonic(KeyEvent.VK_P);
		this.add(player_menu);

		this.addSeparator();

		JMenu color = new ColorMenu();
		color.setMnemonic(KeyEvent.VK_C);
		this.add(color);

		JMenu text_color = new TextColorMenu();
		text_color.setMnemonic(KeyEvent.VK_X);
		this.add(text_color);
		
		JMenu opacity = new OpacityMenu();
		opacity.setMnemonic(KeyEvent.VK_O);
		this.add(opacity);

		this.addSeparator();
		
		// The layout submenu gets the window resolved from the editor at construction time, not at
		// display time.
		this.add(new LayoutMenu(getWindow()));
		
		this.addSeparator();
		
		acceptance.setMnemonic(KeyEvent.VK_A);
		acceptance.setToolTipText("Change the acceptance of a state or a transition.");
		this.add(acceptance);

		prop.setMnemonic(KeyEvent.VK_P);
		prop.addActionListener(this);
		prop.setToolTipText("Display properties.");
		this.add(prop);
	}
	
	// Resolves the window hosting this editor. It serves as the owner of the property, selector
	// and layout dialogs.
	private Window getWindow(){
		return Window.getWindowByEditor(editor);
	}
	
	
	/**
	 * Convenience method for quick access.
	 * 
	 * @return canvas of the current editor.
	 */
	protected AutomatonCanvas<? extends Automaton> getAutomatonCanvas(){
		return editor.getAutomatonCanvas();
	}

	/*
	 * Looks up the component under the cursor and updates the menu items
	 * before the popup menu appears.
	 */
	public void show(Component parent, int x, int y) {
		// Everything is re-fetched on each show, so the popup follows whatever automaton the
		// canvas currently holds.
		AutomatonCanvas<?> canvas = this.getAutomatonCanvas();
		AutomatonDrawer<?> drawer = canvas.getAutomatonDrawer();
		Automaton aut = (Automaton) canvas.getAutomaton();
		// The click is converted from view coordinates, which include zoom and scrolling, into
		// automaton coordinates before hit-testing. The result may be null.
		aut_comp = drawer.getAutomatonComponentAt(canvas
				.transformFromViewToAutomaton(new Point(x, y)));
		boolean readonly = editor.isReadOnly();

		// A state can always be made initial, but with labels on transitions an already-initial
		// state cannot be unmarked here. For example, with OnTransition labels and the clicked
		// state already initial, the item shows checked but disabled.
		init_state.setEnabled(!readonly && aut_comp instanceof State
				&& (aut.getLabelPosition() == Position.OnState
						|| !aut.containsInitialState((State) aut_comp)));
		init_state.setSelected(aut_comp instanceof State
				&& aut.containsInitialState((State) aut_comp));
		// The final-state toggle applies only when the automaton is a TwoWayAltAutomaton and the
		// clicked component is an AltState. Otherwise it stays disabled and unchecked.
		final_state.setEnabled(!readonly
				&& aut instanceof TwoWayAltAutomaton
				&& aut_comp instanceof AltState);
		final_state
				.setSelected(aut instanceof TwoWayAltAutomaton
						&& aut_comp instanceof AltState
						&& ((TwoWayAltAutomaton) aut)
								.containsFinalState((AltState) aut_comp));
		full_trans.setSelected(aut.isCompleteTransition());
		full_trans.setEnabled(!readonly
				&& aut.getLabelPosition() == Position.OnTransition);
		state_reorder.setEnabled(!readonly);
		direction_menu.setEnabled(!readonly
				&& aut_comp instanceof TwoWayAltTransition);
		player_menu.setEnabled(!readonly
				&& aut_comp instanceof GameState);
		// Only the selection count is checked here. The alignment action itself later ignores
		// selected components that are not states.
		alignment.setEnabled(drawer.getSelected().length > 1);
		
		Acc<?> acc = aut.getAcc();
		// Acceptance editing is enabled only when the clicked component's kind matches where the
		// condition lives: a state for OnState, a transition for OnTransition. A null condition
		// disables it. The acceptance submenu relies on this when it casts aut_comp.
		acceptance.setEnabled(acc != null && 
				(acc.getAcceptanceOn() == Position.OnState && aut_comp instanceof State || 
				acc.getAcceptanceOn() == Position.OnTransition && aut_comp instanceof Transition));
		
		// Items are updated before the superclass shows the popup, so the menu never appears with
		// stale settings.
		super.show(parent, x, y);
	}

	// the Implementation of ActionListener
	public void actionPerformed(ActionEvent e) {
		AutomatonCanvas<?> canvas = this.getAutomatonCanvas();
		AutomatonDrawer<?> drawer = canvas.getAutomatonDrawer();
		Automaton aut = (Automaton) canvas.getAutomaton();

		// The instanceof test also guards against aut_comp being null or a transition.
		if (e.getSource() == init_state && aut_comp instanceof State) {
			State state = (State) aut_comp;
			// The edit is posted before the change and records whether the state is added (it
			// was not initial), which is what the toggle needs to undo.
			editor.postEdit(new ToggleInitialStateEdit(aut, state, !aut
					.containsInitialState(state)));
			if (aut.containsInitialState(state))
				aut.removeInitialState(state);
			else {
				// Example: the initial states are {s0} and the user toggles s3. With labels on
				// transitions, s0 is removed and then s3 is added.
				if (aut.getLabelPosition() == Position.OnTransition) {
					// always only one initial state.
					for (State s : aut.getInitialStates()) {
						aut.removeInitialState(s);
					}
				}
				aut.addInitialState(state);
			}
		} else if (e.getSource() == final_state
				&& aut instanceof TwoWayAltAutomaton
				&& aut_comp instanceof AltState) {
			TwoWayAltAutomaton twaut = (TwoWayAltAutomaton) aut;
			AltState state = (AltState) aut_comp;
			// Same ordering as the initial-state toggle: the edit records whether the state is added
			// before it flips.
			editor.postEdit(new ToggleFinalStateEdit(twaut, state, !twaut
					.containsFinalState(state)));
			if (twaut.containsFinalState(state))
				twaut.removeFinalState(state);
			else
				twaut.addFinalState(state);
		} else if (e.getSource() == state_reorder) {
			// The edit is posted before reorder() runs, the same post-then-change order used by
			// the toggles above.
			editor.postEdit(new ReorderEdit(aut));
			aut.reorder();
		} else if (e.getSource() == full_trans) {
			// Swing flips a check-box item's selection before firing its action, so isSelected()
			// already holds the new value.
			aut.setCompleteTransitions(full_trans.isSelected());
		} else if (e.getSource() == reset_curve) {
			drawer.resetCurve();
		} else if (e.getSource() == prop) {
			PropertyDialog dialog = PropertyDialog.getDialog(getWindow());
			// Properties of the clicked component are shown. When the click hit empty space, those
			// of the whole automaton are shown instead.
			if (aut_comp != null) {
				dialog.setObject(editor, aut_comp);
			} else {
				dialog.setObject(editor, aut);
			}
			dialog.setVisible(true);
		}
	}

	// Radio group choosing which state properties the drawer prints below each state. Its
	// selection is derived from the drawer once, in the constructor, and afterwards changes only
	// through the user's clicks, since it registers no menu listener.
	class StateDisplayMenu extends JMenu implements ActionListener {

		private static final long serialVersionUID = -2527816134917653991L;

		private JRadioButtonMenuItem def = new JRadioButtonMenuItem("Default");
		private JRadioButtonMenuItem label = new JRadioButtonMenuItem("Label");
		private JRadioButtonMenuItem desc = new JRadioButtonMenuItem("Description");
		private JRadioButtonMenuItem none = new JRadioButtonMenuItem("None");
		private JRadioButtonMenuItem custom = new JRadioButtonMenuItem("Custom");

		/**
		 * Keeps its own editor reference, which shadows the popup's field inside this class.
		 */
		private AutomatonEditor<?> editor;
		private DrawerUtils utils = DrawerUtils.getInstance();
		
		public StateDisplayMenu(AutomatonEditor<?> ed) {
			super("State Attributes");
			this.editor = ed;

			ButtonGroup group = new ButtonGroup();

			def.addActionListener(this);
			label.addActionListener(this);
			desc.addActionListener(this);
			custom.addActionListener(this);
			none.addActionListener(this);

			group.add(def);
			group.add(label);
			group.add(desc);
			group.add(custom);
			group.add(none);

			this.add(def);
			this.add(label);
			this.add(desc);
			this.add(custom);
			this.add(none);

			Collection<String> defaults = Preference.getBelowStatePropertyNames();
			Collection<String> names = utils.getBelowStatePropertyNames((Automaton)editor.getAutomatonCanvas().getAutomatonDrawer().getObject());
			
			
			// Default is tested first and wins. For example, if the preference default is exactly
			// ["Label"] and the drawer shows ["Label"], Default is checked rather than Label. An
			// empty list selects None, and any other combination falls through to Custom.
			if (names.equals(defaults))
				def.setSelected(true);
			else if (names.size() == 0)
				none.setSelected(true);
			else if (names.size() == 1 && names.contains("Label"))
				label.setSelected(true);
			else if (names.size() == 1 && names.contains("Description"))
				desc.setSelected(true);
			else
				custom.setSelected(true);
		}
		
		@Override
		public String getToolTipText(){
			return "Decide which state attribute should be displayed.";
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			AutomatonCanvas<?> canvas = editor.getAutomatonCanvas();
			AutomatonDrawer<?> drawer = canvas.getAutomatonDrawer();
			Automaton aut = (Automaton) drawer.getObject();
			
			Object source = e.getSource();

			if (source == def) {
				utils.setBelowStatePropertyNames(aut, Preference.getBelowStatePropertyNames());
			} else if (source == none) {
				utils.setBelowStatePropertyNames(aut, new String[]{});
			} else if (source == label) {
				utils.setBelowStatePropertyNames(aut, new String[]{"Label"});
			} else if (source == desc) {
				utils.setBelowStatePropertyNames(aut, new String[]{"Description"});
			} else if (source == custom) {
				// Built-in names come from a throwaway State instance.
				Collection<String> builtin = new State(0).getBuiltinPropertyNames();
				List<String> available = new ArrayList<String>();
				List<String> selected = utils.getBelowStatePropertyNames(aut);
				available.addAll(builtin);
				available.addAll(Arrays.asList(Preference.getUserPropertyNames()));
				// The candidates are the built-in names plus the user-defined property names,
				// minus those already shown. This keeps the selector's two lists disjoint.
				available.removeAll(selected);

				PropertyNamesSelector selector = new PropertyNamesSelector(AutomatonPopupMenu.this.getWindow(),
						builtin, available, selected);
				selector.setTitle("Select Properties");
				selector.setVisible(true);

				// The chosen names are applied only when the selector reports action 0. Any other
				// action leaves the drawer's list unchanged.
				if (selector.getAction() == 0) {
					utils.setBelowStatePropertyNames(aut, selector.getSelectedValues());
				}
			}
			// The canvas is repainted after every choice, including a custom selection left
			// unapplied.
			canvas.repaint();
		}
	}


	// Radio group for the text drawn inside each state, as a mode number stored in the drawer. The
	// reset item is a plain item outside the group that clears the states' custom names.
	class OnStateMenu extends JMenu implements ActionListener, MenuListener {
		private static final long serialVersionUID = 106512906629544770L;

		private JRadioButtonMenuItem on_state_custom_name = new JRadioButtonMenuItem("Custom Name");
		private JRadioButtonMenuItem on_state_initial_id = new JRadioButtonMenuItem("Initial + ID");
		private JRadioButtonMenuItem on_state_id = new JRadioButtonMenuItem("ID");
		private JRadioButtonMenuItem on_state_none = new JRadioButtonMenuItem("None");
		private JMenuItem reset = new JMenuItem("Reset All Custom Names");

		public OnStateMenu() {
			super("State Name");

			ButtonGroup group = new ButtonGroup();

			group.add(on_state_custom_name);
			group.add(on_state_initial_id);
			group.add(on_state_id);
			group.add(on_state_none);
			on_state_custom_name.setToolTipText(UIUtil.wrapTooltip(
					"The user-defined name is displayed. If a state has no user-defined name, its ID following an initial character will be displayed."));
			on_state_initial_id.setToolTipText(UIUtil.wrapTooltip("Display an initial character followed by the state ID."));
			on_state_id.setToolTipText(UIUtil.wrapTooltip("Display only state ID."));
			on_state_none.setToolTipText(UIUtil.wrapTooltip("Do not display the state name."));

			on_state_custom_name.addActionListener(this);
			on_state_initial_id.addActionListener(this);
			on_state_id.addActionListener(this);
			on_state_none.addActionListener(this);
			reset.addActionListener(this);

			this.add(on_state_custom_name);
			this.add(on_state_initial_id);
			this.add(on_state_id);
			this.add(on_state_none);
			this.addSeparator();
			this.add(reset);

			this.addMenuListener(this);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			AutomatonCanvas<?> canvas = getAutomatonCanvas();
			AutomatonDrawer<?> drawer = canvas.getAutomatonDrawer();

			Object src = e.getSource();

			// 0: custom name, 1: initial + ID, 2: ID, 3: none
			if (src == on_state_custom_name) {
				drawer.setOnStateProperty(Preference.OnStateCustomName);
				canvas.repaint();
			} else if (src == on_state_initial_id) {
				drawer.setOnStateProperty(Preference.OnStateInitialID);
				canvas.repaint();
			} else if (src == on_state_id) {
				drawer.setOnStateProperty(Preference.OnStateID);
				canvas.repaint();
			} else if (src == on_state_none) {
				drawer.setOnStateProperty(Preference.OnStateNone);
				canvas.repaint();
			} else if (src == reset) {
				// Every state's name is set to null. No undoable edit is posted for this.
				for (State s : canvas.getAutomaton().getStates()) {
					s.setName(null);
				}
			}
		}

		@Override
		public void menuCanceled(MenuEvent e) {
		}

		@Override
		public void menuDeselected(MenuEvent e) {
		}

		/**
		 * The drawer's current mode is read again each time the submenu opens, so the radio
		 * buttons follow changes made elsewhere.
		 */
		@Override
		public void menuSelected(MenuEvent e) {
			AutomatonCanvas<?> canvas = getAutomatonCanvas();
			AutomatonDrawer<?> drawer = canvas.getAutomatonDrawer();

			int i = drawer.getOnStateProperty();
			on_state_custom_name.setSelected(i == Preference.OnStateCustomName);
			on_state_initial_id.setSelected(i == Preference.OnStateInitialID);
			on_state_id.setSelected(i == Preference.OnStateID);
			on_state_none.setSelected(i == Preference.OnStateNone);
		}

	}

	// Same selection logic as the state submenu, applied to the property names the drawer prints
	// above each transition.
	class TransitionDisplayMenu extends JMenu implements ActionListener {

		private static final long serialVersionUID = -2527816134917653991L;

		private JRadioButtonMenuItem def = new JRadioButtonMenuItem("Default");
		private JRadioButtonMenuItem label = new JRadioButtonMenuItem("Label");
		private JRadioButtonMenuItem desc = new JRadioButtonMenuItem("Description");
		private JRadioButtonMenuItem none = new JRadioButtonMenuItem("None");
		private JRadioButtonMenuItem custom = new JRadioButtonMenuItem("Custom");
		
		/**
		 * Stored, but the handlers below reach the canvas through the outer popup instead.
		 */
		private final AutomatonEditor<?> editor;
		private DrawerUtils utils = DrawerUtils.getInstance();

		public TransitionDisplayMenu(AutomatonEditor<?> ed) {
			super("Transition Attributes");
			this.editor = ed;

			ButtonGroup group = new ButtonGroup();

			def.addActionListener(this);
			label.addActionListener(this);
			desc.addActionListener(this);
			custom.addActionListener(this);
			none.addActionListener(this);

			group.add(def);
			group.add(label);
			group.add(desc);
			group.add(custom);
			group.add(none);

			this.add(def);
			this.add(label);
			this.add(desc);
			this.add(custom);
			this.add(none);

			Collection<String> defaults = Preference.getAboveTransitionPropertyNames();
			Collection<String> names = utils.getAboveTransitionPropertyNames((Automaton)editor.getAutomatonCanvas().getAutomatonDrawer().getObject());
			
			if (names.equals(defaults))
				def.setSelected(true);
			else if (names.size() == 0)
				none.setSelected(true);
			else if (names.size() == 1 && names.contains("Label"))
				label.setSelected(true);
			else if (names.size() == 1 && names.contains("Description"))
				desc.setSelected(true);
			else
				custom.setSelected(true);
		}
		
		@Override
		public String getToolTipText(){
			return "Decide which transition attribute should be displayed.";
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			AutomatonCanvas<?> canvas = getAutomatonCanvas();
			AutomatonDrawer<?> drawer = canvas.getAutomatonDrawer();
			Automaton aut = (Automaton) drawer.getObject();
			
			Object source = e.getSource();

			if (source == def) {
				DrawerUtils.getInstance().setAboveTransitionPropertyNames(aut, Preference.getAboveTransitionPropertyNames());
			} else if (source == none) {
				DrawerUtils.getInstance().setAboveTransitionPropertyNames(aut, new String[]{});
			} else if (source == label) {
				DrawerUtils.getInstance().setAboveTransitionPropertyNames(aut, new String[]{"Label"});
			} else if (source == desc) {
				DrawerUtils.getInstance().setAboveTransitionPropertyNames(aut, new String[]{"Description"});
			} else if (source == custom) {
				// Built-in transition property names come from a throwaway Transition built with
				// id 0 and null endpoints.
				Collection<String> builtin = new Transition(0, null, null).getBuiltinPropertyNames();
				List<String> available = new ArrayList<String>();
				List<String> selected = DrawerUtils.getInstance().getAboveTransitionPropertyNames(aut);
				available.addAll(builtin);
				available.addAll(Arrays.asList(Preference.getUserPropertyNames()));
				// Removing the names already shown keeps the selector's two lists disjoint, as in
				// the state submenu.
				available.removeAll(selected);

				PropertyNamesSelector selector = new PropertyNamesSelector(AutomatonPopupMenu.this.getWindow(),
						builtin, available, selected);
				selector.setTitle("Select Properties");
				selector.setVisible(true);

				// Only action 0 applies the selection. Any other outcome keeps the current list.
				if (selector.getAction() == 0) {
					DrawerUtils.getInstance().setAboveTransitionPropertyNames(aut, selector.getSelectedValues());
				}
			}
			canvas.repaint();
		}
	}


	// Sets the fill color of the drawer's selected components. Item enabling in menuSelected
	// depends only on aut_comp, the clicked component.
	class ColorMenu extends JMenu implements ActionListener, MenuListener {

		private static final long serialVersionUID = 193991137707788560L;

		private JMenuItem reset = new JMenuItem("Reset");
		private JMenuItem red = new JMenuItem("Red");
		private JMenuItem green = new JMenuItem("Green");
		private JMenuItem blue = new JMenuItem("Blue");
		private JMenuItem custom = new JMenuItem("Custom");
		private JMenuItem reset_all = new JMenuItem("Reset All");

		public ColorMenu() {
			super("Color");
			this.addMenuListener(this);
			reset.addActionListener(this);
			this.add(reset);
			red.addActionListener(this);
			this.add(red);
			green.addActionListener(this);
			this.add(green);
			blue.addActionListener(this);
			this.add(blue);
			custom.addActionListener(this);
			this.add(custom);
			this.addSeparator();
			reset_all.addActionListener(this);
			this.add(reset_all);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			AutomatonDrawer<?> drawer = editor.getAutomatonCanvas()
					.getAutomatonDrawer();
			// Stays null for the two reset items, whose branches below ignore it.
			Color color = null;

			if (e.getSource() == red) {
				color = Color.RED;
			} else if (e.getSource() == green) {
				color = Color.GREEN;
			} else if (e.getSource() == blue) {
				color = Color.BLUE;
			} else if (e.getSource() == custom) {
				// The Custom item is enabled only when aut_comp is non-null. The chooser starts
				// from that component's own color, or from the DefaultStateColor preference when
				// it has none.
				Color init = aut_comp.getColor();
				if (init == null) {
					init = Colors.fromString(Preference
							.getPreference("DefaultStateColor"));
				}
				// Cancelling the chooser returns null, which is passed to setColor. A null edit
				// from setColor is not posted.
				color = JColorChooser.showDialog(AutomatonPopupMenu.this,
						"Choose a color", init);
			}

			// Reset All clears colors across the whole automaton, while Reset and the color items
			// act only on the current selection.
			if (e.getSource() == reset_all) {
				Automaton aut = getAutomatonCanvas().getAutomaton();
				editor.postEdit(UIUtil.resetColor(aut));
			} else if (e.getSource() == reset) {
				editor.postEdit(UIUtil.resetColor(drawer.getSelected()));
			} else {
				UndoableEdit edit = UIUtil.setColor(drawer.getSelected(),
						color, true);
				if (edit != null) {
					editor.postEdit(edit);
				}
			}
		}

		@Override
		public void menuCanceled(MenuEvent e) {
		}

		@Override
		public void menuDeselected(MenuEvent e) {
		}

		@Override
		public void menuSelected(MenuEvent e) {
			// Reset is enabled only when the clicked component has an explicit color. Reset All is
			// always enabled.
			reset.setEnabled(aut_comp != null && aut_comp.getColor() != null);
			red.setEnabled(aut_comp != null);
			green.setEnabled(aut_comp != null);
			blue.setEnabled(aut_comp != null);
			custom.setEnabled(aut_comp != null);
			reset_all.setEnabled(true);
		}
	}

	// Same structure as the fill-color submenu, applied to text colors, with the DefaultTextColor
	// preference as the chooser's fallback.
	class TextColorMenu extends JMenu implements ActionListener, MenuListener {

		private static final long serialVersionUID = 193991137707788560L;

		private JMenuItem reset = new JMenuItem("Reset");
		private JMenuItem red = new JMenuItem("Red");
		private JMenuItem green = new JMenuItem("Green");
		private JMenuItem blue = new JMenuItem("Blue");
		private JMenuItem custom = new JMenuItem("Custom");
		private JMenuItem reset_all = new JMenuItem("Reset All");

		public TextColorMenu() {
			super("Text Color");
			this.addMenuListener(this);
			reset.addActionListener(this);
			this.add(reset);
			red.addActionListener(this);
			this.add(red);
			green.addActionListener(this);
			this.add(green);
			blue.addActionListener(this);
			this.add(blue);
			custom.addActionListener(this);
			this.add(custom);
			this.addSeparator();
			reset_all.addActionListener(this);
			this.add(reset_all);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			AutomatonDrawer<?> drawer = editor.getAutomatonCanvas()
					.getAutomatonDrawer();
			Color color = null;

			if (e.getSource() == red) {
				color = Color.RED;
			} else if (e.getSource() == green) {
				color = Color.GREEN;
			} else if (e.getSource() == blue) {
				color = Color.BLUE;
			} else if (e.getSource() == custom) {
				// The Custom item is enabled only when aut_comp is non-null, so the clicked
				// component is present here.
				Color init = aut_comp.getTextColor();
				if (init == null) {
					init = Colors.fromString(Preference
							.getPreference("DefaultTextColor"));
				}
				color = JColorChooser.showDialog(AutomatonPopupMenu.this,
						"Choose a color", init);
			}

			if (e.getSource() == reset_all) {
				Automaton aut = getAutomatonCanvas().getAutomaton();
				editor.postEdit(UIUtil.resetTextColor(aut));
			} else if (e.getSource() == reset) {
				editor.postEdit(UIUtil.resetTextColor(drawer.getSelected()));
			} else {
				// A null edit is not posted. A cancelled chooser reaches this call with a null
				// color.
				UndoableEdit edit = UIUtil.setTextColor(drawer.getSelected(),
						color, false);
				if (edit != null) {
					editor.postEdit(edit);
				}
			}
		}

		@Override
		public void menuCanceled(MenuEvent e) {
		}

		@Override
		public void menuDeselected(MenuEvent e) {
		}

		@Override
		public void menuSelected(MenuEvent e) {
			// Reset is enabled only when the clicked component has its own text color.
			reset.setEnabled(aut_comp != null && aut_comp.getTextColor() != null);
			red.setEnabled(aut_comp != null);
			green.setEnabled(aut_comp != null);
			blue.setEnabled(aut_comp != null);
			custom.setEnabled(aut_comp != null);
			reset_all.setEnabled(true);
		}
	}

	// Holds one check box per Direction constant. Each item's action command is the constant's
	// toString(), and Direction.valueOf turns it back into the constant. This relies on toString()
	// returning the constant's name.
	class DirectionMenu extends JMenu implements ActionListener, MenuListener {
		private static final long serialVersionUID = 6025563863989107080L;

		private JCheckBoxMenuItem[] dirs = null;

		public DirectionMenu() {
			super("Direction");
			this.addMenuListener(this);
			Direction[] directions = Direction.values();
			int size = directions.length;
			dirs = new JCheckBoxMenuItem[size];
			for (int i = 0; i < size; i++) {
				dirs[i] = new JCheckBoxMenuItem(directions[i].toString());
				dirs[i].setActionCommand(directions[i].toString());
				dirs[i].addActionListener(this);
				this.add(dirs[i]);
			}
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if (e.getSource() instanceof JCheckBoxMenuItem
					&& aut_comp instanceof TwoWayAltTransition) {
				TwoWayAltTransition tran = (TwoWayAltTransition) aut_comp;
				// The direction is changed in place and the editor repainted. No undoable edit is
				// posted.
				tran.setDirection(Direction.valueOf(e.getActionCommand()));
				if (editor != null) {
					editor.repaint();
				}
			}
		}

		@Override
		public void menuCanceled(MenuEvent e) {
		}

		@Override
		public void menuDeselected(MenuEvent e) {
		}

		@Override
		public void menuSelected(MenuEvent e) {
			// Only the transition's current direction is checked. When aut_comp is not a two-way
			// transition, the boxes keep their old states, but show() has disabled the menu in
			// that case.
			if (aut_comp instanceof TwoWayAltTransition) {
				TwoWayAltTransition tran = (TwoWayAltTransition) aut_comp;
				Direction dir = tran.getDirection();
				for (JCheckBoxMenuItem item : dirs) {
					item.setSelected(item.getActionCommand().equals(
							dir.toString()));
				}
			}
		}
	}
	
	// Holds one check box per GamePlayer. Labels use the long name, while the action command is
	// toString(), which GamePlayer.valueOf must accept.
	class PlayerMenu extends JMenu implements ActionListener, MenuListener {
		private static final long serialVersionUID = -6649911197494926397L;

		private JCheckBoxMenuItem[] players = null;

		public PlayerMenu() {
			super("Player");
			this.addMenuListener(this);
			GamePlayer[] ps = GamePlayer.values();
			int size = ps.length;
			players = new JCheckBoxMenuItem[size];
			for (int i = 0; i < size; i++) {
				players[i] = new JCheckBoxMenuItem(ps[i].getLongName());
				players[i].setActionCommand(ps[i].toString());
				players[i].addActionListener(this);
				this.add(players[i]);
			}
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if (e.getSource() instanceof JCheckBoxMenuItem
					&& aut_comp instanceof GameState) {
				GameState state = (GameState) aut_comp;
				// Sets the clicked game state's owner in place and repaints. No undoable edit is
				// posted.
				state.setPlayer(GamePlayer.valueOf(e.getActionCommand()));
				if (editor != null) {
					editor.repaint();
				}
			}
		}

		@Override
		public void menuCanceled(MenuEvent e) {
		}

		@Override
		public void menuDeselected(MenuEvent e) {
		}

		@Override
		public void menuSelected(MenuEvent e) {
			// Checks only the item matching the state's current player. When aut_comp is not a
			// GameState, the boxes are left untouched.
			if (aut_comp instanceof GameState) {
				GameState state = (GameState) aut_comp;
				GamePlayer player= state.getPlayer();
				for (JCheckBoxMenuItem item : players) {
					item.setSelected(item.getActionCommand().equals(
							player.toString()));
				}
			}
		}
	}
	
	class OpacityMenu extends JMenu implements ActionListener, MenuListener {

		private static final long serialVersionUID = -6396802646396958517L;

		/**
		 * items[i] stands for opacity i * 10, so the array runs from 0% to 100%.
		 */
		private JRadioButtonMenuItem[] items;

		/**
		 * Eleven steps give 0, 10, ..., 100.
		 */
		private int num = 11;
		
		private JMenuItem reset = new JMenuItem("Reset All");

		public OpacityMenu() {
			super("Opacity");
			ButtonGroup bg = new ButtonGroup();
			items = new JRadioButtonMenuItem[num];
			for (int i = 0; i < num; i++) {
				String opacity = String.valueOf(i * 10);
				items[i] = new JRadioButtonMenuItem(opacity + "%");
				items[i].addActionListener(this);
				items[i].setActionCommand(opacity);
				this.add(items[i]);
				bg.add(items[i]);
			}
			this.addSeparator();
			reset.addActionListener(this);
			this.add(reset);
			this.addMenuListener(this);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// The Reset All item's action command is its label, so it must be handled first. Only
			// the radio items reach the parse below, and their commands are always decimal
			// strings.
			if(e.getSource() == reset){
				Automaton aut = editor.getAutomatonCanvas().getAutomaton();
				editor.postEdit(UIUtil.resetOpacity(aut));
			}else{
				AutomatonDrawer<?> drawer = editor.getAutomatonCanvas()
						.getAutomatonDrawer();
				String opacity = e.getActionCommand();
				// Applies to the drawer's selection, not just the clicked component. A null edit
				// is not posted.
				UndoableEdit edit = UIUtil.setOpacity(drawer.getSelected(), Integer.valueOf(opacity));
				if (edit != null) {
					editor.postEdit(edit);
				}
			}
		}

		@Override
		public void menuCanceled(MenuEvent e) {
		}

		@Override
		public void menuDeselected(MenuEvent e) {
		}

		@Override
		public void menuSelected(MenuEvent e) {
			// Falls back to 100 when nothing was clicked or when the Opacity property cannot be
			// parsed as an integer.
			int opacity = 100;
			if(aut_comp != null){
				try {
					opacity = aut_comp.getProperties().getPropertyAsInteger("Opacity");
				} catch (NumberFormatException e1) {
				}
			}
			
			boolean b = aut_comp != null;
			for (int i = 0; i < num; i++) {
				items[i].setEnabled(b);
				// Only an exact multiple of 10 matches an item. For example, a stored 35 matches
				// none, so the group keeps whatever was selected before.
				if(items[i].getActionCommand().equals(String.valueOf(opacity))){
					items[i].setSelected(true);
				}
			}
		}
	}
	
	
	// Lines up the selected states on the first selected state's x coordinate (Vertical) or y
	// coordinate (Horizontal). Positions are set directly, with no undoable edit.
	class AlignmentMenu extends JMenu implements ActionListener{

		private static final long serialVersionUID = -8368807227524029210L;
	
		private JMenuItem vertical = new JMenuItem("Vertical");
		
		private JMenuItem horizontal = new JMenuItem("Horizontal");
		
		public AlignmentMenu(){
			super("Alignment");
			
			vertical.setIcon(UIPlugin.getImageIcon("valign.png"));
			vertical.setMnemonic(KeyEvent.VK_V);
			this.add(vertical);
			
			horizontal.setIcon(UIPlugin.getImageIcon("halign.png"));
			horizontal.setMnemonic(KeyEvent.VK_H);
			this.add(horizontal);
			
			vertical.addActionListener(this);
			horizontal.addActionListener(this);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			AutomatonDrawer<?> drawer = editor.getAutomatonCanvas()
					.getAutomatonDrawer();
			GraphComponent[] selected = drawer.getSelected();
			List<State> states = new ArrayList<State>();
			// Only states are aligned. Selected transitions and other components are skipped.
			for(GraphComponent comp:selected){
				if(comp instanceof State){
					states.add((State)comp);
				}
			}
			
			// Fewer than two states leaves nothing to align.
			if(states.size() <= 1){
				return;
			}
			// The reference is the first state in the drawer's selection order. For example,
			// states at (10,5) and (40,20) aligned vertically end at (10,5) and (10,20).
			State base = states.get(0);
			
			if(e.getSource() == vertical){
				int x = base.getPosition().x;
				for(State s:states){
					Point p = s.getPosition();
					s.setPosition(new Point(x, p.y));
				}
			}else if(e.getSource() == horizontal){
				int y = base.getPosition().y;
				for(State s:states){
					Point p = s.getPosition();
					s.setPosition(new Point(p.x, y));
				}
			}
		}
		
	}
	

	// Edits the clicked component's membership in the automaton's acceptance condition.
	// menuSelected rebuilds the items to suit the condition's class and encodes each choice in the
	// item's action command, which actionPerformed decodes. The command is a parity digit, an
	// empty string for Other, "true"/"false", a set index, or "E"/"F" followed by an index.
	class AcceptanceMenu extends JMenu implements ActionListener, MenuListener {

		private static final long serialVersionUID = -6396802646396958517L;

		public AcceptanceMenu() {
			super("Acceptance");
			this.addMenuListener(this);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			Automaton aut = editor.getAutomatonCanvas().getAutomaton();
			Acc<?> acc = aut.getAcc();
			// The condition is cloned before any change. This gives the posted edit the prior
			// state while the live condition is mutated in place.
			final Acc<?> old = acc.clone();
			String cmd = e.getActionCommand();
			if (acc instanceof ParityAcc || acc instanceof TParityAcc) {
				int parity = -1;
				// An empty command comes from the Other item. Cancelling the dialog or typing a
				// non-number leaves parity at -1, which is reported as invalid.
				if (cmd.isEmpty()) {
					Box box = Box.createVerticalBox();
					box.add(new JLabel(
							"Please enter a parity (non-negative integer) below."));
					JTextField field = new JTextField();
					box.add(field);
					if (OptionsDialog.showOptions(null, "Enter a parity", box)) {
						try {
							parity = Integer.parseInt(field.getText());
						} catch (NumberFormatException e1) {
							// Do nothing.
						}
					}
				} else {
					// Commands from the 0 to 9 radio items are always valid integers.
					parity = Integer.parseInt(cmd);
				}
				if (parity < 0) {
					JOptionPane.showMessageDialog(null, "Invalid parity.", "Error",
							JOptionPane.ERROR_MESSAGE);
				} else {
					// ParityAcc gives parities to states and TParityAcc to transitions. The casts
					// depend on show() having enabled this menu only when aut_comp is of the
					// matching kind.
					if (acc instanceof ParityAcc) {
						((ParityAcc) acc).setParity((State) aut_comp, parity);
					} else if (acc instanceof TParityAcc) {
						((TParityAcc) acc).setParity((Transition) aut_comp, parity);
					}
				}
			} else if (acc instanceof AbstractNBWLikeAcc) {
				AbstractNBWLikeAcc<?> a = (AbstractNBWLikeAcc<?>) acc;
				// Boolean.parseBoolean is true only for "true", ignoring case. So "true" adds the
				// component to the accepting set and "false" removes it.
				boolean accepting = Boolean.parseBoolean(cmd);
				if (accepting) {
					a.add((State) aut_comp);
				} else {
					a.remove((State) aut_comp);
				}
			}else if(acc instanceof AbstractNTBWLikeAcc){
				AbstractNTBWLikeAcc<?> a = (AbstractNTBWLikeAcc<?>) acc;
				boolean accepting = Boolean.parseBoolean(cmd);
				if (accepting) {
					a.add((Transition) aut_comp);
				} else {
					a.remove((Transition) aut_comp);
				}
			} else if (acc instanceof AbstractNGBWLikeAcc) {
				AbstractNGBWLikeAcc<?> a = (AbstractNGBWLikeAcc<?>) acc;
				int i = Integer.parseInt(cmd);
				// The index may equal size() for the New item, so it is range-checked before
				// containsAt. The component is removed from set i when present. Otherwise addAt is
				// called, including at i == size().
				if (i < a.size() && a.containsAt(aut_comp, i)) {
					a.getAt(i).remove(aut_comp);
				} else {
					a.addAt((State) aut_comp, i);
				}
			} else if (acc instanceof AbstractNTGBWLikeAcc) {
				AbstractNTGBWLikeAcc<?> a = (AbstractNTGBWLikeAcc<?>) acc;
				int i = Integer.parseInt(cmd);
				// Same toggle as the state-based case, applied to transitions.
				if (i < a.size() && a.containsAt(aut_comp, i)) {
					a.getAt(i).remove(aut_comp);
				} else {
					a.addAt((Transition) aut_comp, i);
				}
			} else if (acc instanceof AbstractNRWLikeAcc) {
				AbstractNRWLikeAcc<?> a = (AbstractNRWLikeAcc<?>) acc;
				// The first character picks the side ("E" is left, "F" is right), and the rest is
				// the index. For example, "F2" removes the component from pair 2's right set if it
				// is there, and otherwise calls rightAddAt at index 2.
				boolean left = cmd.startsWith("E");
				int i = Integer.parseInt(cmd.substring(1));
				if (i < a.size() && 
						((left && a.leftContainsAt(aut_comp, i)) || 
								(!left && a.rightContainsAt(aut_comp, i)))) {
					if (left) {
						a.getAt(i).getLeft().remove(aut_comp);
					} else {
						a.getAt(i).getRight().remove(aut_comp);
					}
				} else {
					if (left) {
						a.leftAddAt((State) aut_comp, i);
					} else {
						a.rightAddAt((State) aut_comp, i);
					}
				}
			}else if (acc instanceof AbstractNTRWLikeAcc) {
				AbstractNTRWLikeAcc<?> a = (AbstractNTRWLikeAcc<?>) acc;
				// Same decoding and toggle as the state-based pair case, applied to transitions.
				boolean left = cmd.startsWith("E");
				int i = Integer.parseInt(cmd.substring(1));
				if (i < a.size() && 
						((left && a.leftContainsAt(aut_comp, i)) || 
								(!left && a.rightContainsAt(aut_comp, i)))) {
					if (left) {
						a.getAt(i).getLeft().remove(aut_comp);
					} else {
						a.getAt(i).getRight().remove(aut_comp);
					}
				} else {
					if (left) {
						a.leftAddAt((Transition) aut_comp, i);
					} else {
						a.rightAddAt((Transition) aut_comp, i);
					}
				}
			}
			// Posted after the mutation, unlike the initial and final toggles. It pairs the cloned
			// old condition with the live one, and the anonymous subclass only supplies the undo
			// label.
			editor.postEdit(new AbstractSetAccEdit(aut, old, acc) {
				private static final long serialVersionUID = 1L;

				@Override
				public String getPresentationName() {
					return "Change the acceptance condition";
				}
			});
		}

		@Override
		public void menuCanceled(MenuEvent e) {
		}

		@Override
		public void menuDeselected(MenuEvent e) {
		}

		@Override
		public void menuSelected(MenuEvent e) {
			// Removing everything first discards items from an earlier opening, which may belong
			// to a different condition kind or a different number of sets.
			this.removeAll();
			Automaton aut = editor.getAutomatonCanvas().getAutomaton();
			Acc<?> acc = aut.getAcc();
			if (acc instanceof ParityAcc || acc instanceof TParityAcc) {
				int parity = -1;
				if (acc instanceof ParityAcc) {
					// aut_comp is cast to match the condition kind. The enabling rule in show()
					// ensures it is a state for ParityAcc and a transition for TParityAcc.
					parity = ((ParityAcc) acc).getParity((State) aut_comp);
				} else if (acc instanceof TParityAcc) {
					parity = ((TParityAcc) acc).getParity((Transition) aut_comp);
				}
				ButtonGroup bg = new ButtonGroup();
				// Only parities 0 to 9 get radio items. A component with parity 12 has none
				// checked, and larger values go through Other.
				for (int i = 0; i < 10; i++) {
					JRadioButtonMenuItem item = new JRadioButtonMenuItem(
							i + "");
					item.setActionCommand(i + "");
					item.addActionListener(this);
					bg.add(item);
					if(parity == i){
						item.setSelected(true);
					}
					this.add(item);
				}
				this.addSeparator();
				JRadioButtonMenuItem item = new JRadioButtonMenuItem("Other..");
				// The empty action command is what actionPerformed recognizes as a request for the
				// input dialog.
				item.setActionCommand("");
				item.addActionListener(this);
				this.add(item);
			} else if (acc instanceof AbstractNBWLikeAcc ||  acc instanceof AbstractNTBWLikeAcc) {
				ButtonGroup bg = new ButtonGroup();
				JRadioButtonMenuItem item;
				item = new JRadioButtonMenuItem("Accepting");
				item.setActionCommand(Boolean.TRUE.toString());
				item.addActionListener(this);
				// Both items share one group, so exactly one is checked, according to whether the
				// condition contains the component.
				item.setSelected(acc.contains(aut_comp));
				bg.add(item);
				this.add(item);

				item = new JRadioButtonMenuItem("Non-accepting");
				item.setActionCommand(Boolean.FALSE.toString());
				item.addActionListener(this);
				item.setSelected(!acc.contains(aut_comp));
				bg.add(item);
				this.add(item);
			} else if (acc instanceof AbstractNGBWLikeAcc) {
				AbstractNGBWLikeAcc<?> a = (AbstractNGBWLikeAcc<?>) acc;
				// The loop runs one step past the last set to add a New slot after a separator.
				// For example, with size 2 it yields F0, F1, a separator, then F2 (New), with
				// commands "0", "1" and "2".
				for (int i = 0; i <= a.size(); i++) {
					if (i == a.size())
						this.addSeparator();
					JCheckBoxMenuItem item = new JCheckBoxMenuItem("F" + i
							+ ((i == a.size()) ? " (New)" : ""));
					item.setActionCommand(i + "");
					item.addActionListener(this);
					// The New slot is always unchecked, since no set exists at that index yet.
					item.setSelected(((i < a.size()) ? a.containsAt(aut_comp,
							i) : false));
					this.add(item);
				}
			} else if (acc instanceof AbstractNTGBWLikeAcc) {
				AbstractNTGBWLikeAcc<?> a = (AbstractNTGBWLikeAcc<?>) acc;
				// Same layout as the state-based generalized case. Whether a transition belongs to
				// a set is asked of the same containsAt.
				for (int i = 0; i <= a.size(); i++) {
					if (i == a.size())
						this.addSeparator();
					JCheckBoxMenuItem item = new JCheckBoxMenuItem("F" + i
							+ ((i == a.size()) ? " (New)" : ""));
					item.setActionCommand(i + "");
					item.addActionListener(this);
					item.setSelected(((i < a.size()) ? a.containsAt(aut_comp,
							i) : false));
					this.add(item);
				}
			} else if (acc instanceof AbstractNRWLikeAcc) {
				AbstractNRWLikeAcc<?> a = (AbstractNRWLikeAcc<?>) acc;
				// Each index gets a pair of items: E for the left set and F for the right. For
				// example, size 1 gives E0, F0, a separator, E1 (New) and F1 (New).
				for (int i = 0; i <= a.size(); i++) {
					if (i == a.size())
						this.addSeparator();
					JCheckBoxMenuItem item = new JCheckBoxMenuItem("E" + i
							+ ((i == a.size()) ? " (New)" : ""));
					item.setActionCommand("E" + i);
					item.addActionListener(this);
					item.setSelected(((i < a.size()) ? a.leftContainsAt(
							aut_comp, i) : false));
					this.add(item);
					item = new JCheckBoxMenuItem("F" + i
							+ ((i == a.size()) ? " (New)" : ""));
					item.setActionCommand("F" + i);
					item.addActionListener(this);
					item.setSelected(((i < a.size()) ? a.rightContainsAt(
							aut_comp, i) : false));
					this.add(item);
				}
			} else if (acc instanceof AbstractNTRWLikeAcc) {
				AbstractNTRWLikeAcc<?> a = (AbstractNTRWLikeAcc<?>) acc;
				// Same paired layout as above. The selected flags come from the transition-based
				// condition's left and right membership tests.
				for (int i = 0; i <= a.size(); i++) {
					if (i == a.size())
						this.addSeparator();
					JCheckBoxMenuItem item = new JCheckBoxMenuItem("E" + i
							+ ((i == a.size()) ? " (New)" : ""));
					item.setActionCommand("E" + i);
					item.addActionListener(this);
					item.setSelected(((i < a.size()) ? a.leftContainsAt(
							aut_comp, i) : false));
					this.add(item);
					item = new JCheckBoxMenuItem("F" + i
							+ ((i == a.size()) ? " (New)" : ""));
					item.setActionCommand("F" + i);
					item.addActionListener(this);
					item.setSelected(((i < a.size()) ? a.rightContainsAt(
							aut_comp, i) : false));
					this.add(item);
				}
			}
		}
	}
}
