/*
 * Implements the editor's selection tool: a press selects, a drag either rubber-band selects or
 * moves the selection, and a double click opens the property dialog or an inline label editor.
 * Mouse callbacks share gesture state: drag_point is set on the first press, press_point and
 * drag_mode on the first drag, and mouseReleased resets them all. Moves are applied step by step
 * while their sum is kept in accum_dx and accum_dy, so release can post one undoable edit. The
 * inline editor lives in field and last_tran until Enter, Escape, the next press, or deselecting
 * the tool's button closes it.
 */
package org.pelrenex.goal.gui.tool;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;

import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.GraphComponent;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.TransitionSet;
import org.pelrenex.goal.core.aut.alt.AltConnector;
import org.pelrenex.goal.core.aut.alt.AltTransition;
import org.pelrenex.goal.core.draw.AutomatonDrawer;
import org.pelrenex.goal.core.util.Colors;
import org.pelrenex.goal.core.util.CoreUtil;
import org.pelrenex.goal.gui.UIPlugin;
import org.pelrenex.goal.gui.UIUtil;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.editor.AutomatonCanvas;
import org.pelrenex.goal.gui.editor.PropertyDialog;
import org.pelrenex.goal.gui.pref.Preference;
import org.pelrenex.goal.gui.undo.MoveGraphicComponentsEdit;

public class SelectTool extends AutomatonTool<Automaton> implements
		ItemListener {
	private static final long serialVersionUID = -3851167732948375020L;

	/**
	 * Anchor of the current drag in automaton coordinates, set on the first drag event and null
	 * between gestures.
	 */
	private Point press_point = null;
	/**
	 * Last pointer position in automaton coordinates, updated on every drag so each move step is
	 * incremental.
	 */
	private Point drag_point = null;
	/**
	 * State under the press point; when snapping, each move step is computed from this state's
	 * position.
	 */
	private State drag_state = null;
	/**
	 * -1 means no mode has been chosen yet; the first drag event of a gesture picks MOVE or
	 * SELECT.
	 */
	private int drag_mode = -1;

	private static final int MOVE = 0;
	private static final int SELECT = 1;

	/**
	 * Non-null only during a rubber-band drag; draw paints it.
	 */
	private Rectangle select_rect = null;

	/**
	 * Non-null only while the inline label editor is open; last_tran is the transition being
	 * edited.
	 */
	private JTextField field = null;
	private Transition last_tran = null;

	/**
	 * Rebuilt on each move step and read again on release to build the undo map.
	 */
	private StateSet states_moving = new StateSet();
	private TransitionSet trans_moving = new TransitionSet();

	/**
	 * Sum of all move deltas in one drag; a nonzero sum on release triggers the undo edit.
	 */
	private int accum_dx = 0;
	private int accum_dy = 0;

	public SelectTool(Window win) {
		super(win, "Select", new JToggleButton());
		// The tool starts in the selected state.
		this.putValue(Action.SELECTED_KEY, true);
		this.getButton().addItemListener(this);
	}

	@Override
	public String getToolTip() {
		return "Select a state or a transition.";
	}

	@Override
	public KeyStroke getAccelerator() {
		return KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.SHIFT_DOWN_MASK);
	}

	@Override
	public Icon getLargeIcon() {
		return UIPlugin.getImageIcon("arrow_24x24.png");
	}

	@Override
	public Icon getSmallIcon() {
		return UIPlugin.getImageIcon("arrow_16x16.png");
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// A pending label edit is applied before anything else, even when the tool is inactive.
		if (field != null) {
			applyTransitionEditing();
		}

		if (!isSelected() || !isEnabled()) {
			return;
		}

		PropertyDialog dialog = PropertyDialog.getDialog(getWindow());
		AutomatonCanvas<?> canvas = getAutomatonCanvas();

		AutomatonDrawer<Automaton> drawer = getAutomatonDrawer();
		Point curr_point = canvas.transformFromViewToAutomaton(e.getPoint());

		GraphComponent comp = drawer.getAutomatonComponentAt(curr_point);

		// Right press: if the component under the cursor is already selected, the whole selection
		// is kept; otherwise only that component is selected, or the selection is cleared if the
		// press is on empty space.
		if ((e.getModifiersEx() & InputEvent.BUTTON3_DOWN_MASK) == InputEvent.BUTTON3_DOWN_MASK) {
			if (comp != null) {
				boolean already_selected = false;
				for (GraphComponent item : drawer.getSelected()) {
					already_selected = already_selected
							|| (item == comp);
				}
				if (!already_selected) {
					drawer.clearSelection();
					drawer.setSelected(comp, true);
				}
			} else {
				drawer.clearSelection();
			}
		} else if ((e.getModifiersEx() & KeyEvent.BUTTON1_DOWN_MASK) == KeyEvent.BUTTON1_DOWN_MASK) {
			boolean selected = drawer.isSelected(comp);
			boolean meta_down = (e.getModifiersEx() & UIUtil
					.getMenuShortcutKeyDownMask()) == UIUtil
					.getMenuShortcutKeyDownMask();
			// Mac OS ==> Command
			// Windows/Unix ==> Control

			if (!meta_down && !selected) {
				drawer.clearSelection();
			}

			if (meta_down) {
				drawer.setSelected(comp, !selected);
			} else {
				drawer.setSelected(comp, true);
			}

			// A press on empty space points the property dialog at the automaton itself.
			if (comp == null) {
				dialog.setObject(getActiveEditor(), getInput());
			} else {
				dialog.setObject(getActiveEditor(), comp);
			}
			getActiveEditor().repaint();
		}

		// drag_point is set only on the first press of a gesture, because mouseReleased resets it
		// to null.
		if (drag_point == null) {
			drag_point = curr_point;
			drag_state = drawer.getStateAt(drag_point);
		}
	}

	/**
	 * Opens a 100 by 25 text field on the canvas, centered on p, holding the current label of
	 * last_tran; p is shifted in place.
	 */
	private void startTransitionEditing(Point p) {
		AutomatonCanvas<Automaton> canvas = getAutomatonCanvas();

		int width = 100;
		int height = 25;

		field = new JTextField(last_tran.getLabel().toString());

		// The size is halved by shifting: 50 and 12, so a click at (200,100) puts the field's
		// top-left corner at (150,88).
		p.translate(-(width >> 1), -(height >> 1));
		field.setLocation(p);
		field.setSize(width, height);

		field.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					applyTransitionEditing();
				} else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					stopTransitionEditing();
				}
			}
		});

		canvas.add(field);
		canvas.repaint();

		// Focus is moved into the field so that typing and the Enter or Escape keys reach it at
		// once.
		field.requestFocus();
	}

	/**
	 * Discards the edit without touching the label; calling it again after the field is closed
	 * does nothing.
	 */
	private void stopTransitionEditing() {
		if (field == null) {
			return;
		}

		AutomatonCanvas<Automaton> canvas = getAutomatonCanvas();

		canvas.remove(field);
		field = null;
		last_tran = null;

		canvas.repaint();
	}

	private void applyTransitionEditing() {
		if (field == null) {
			return;
		}

		Automaton aut = getInput();
		AlphabetType type = aut.getAlphabetType();
		String label = field.getText();

		// When labels sit on transitions, the text is first normalized by the alphabet type, and
		// its propositions are added to the alphabet before the label is set.
		if (aut.getLabelPosition() == Position.OnTransition) {
			try {
				label = type.formatLabel(label);
			} catch (IllegalArgumentException e) {
				JOptionPane.showMessageDialog(getWindow(),
						e.getLocalizedMessage(), "Error",
						JOptionPane.ERROR_MESSAGE);
				// On a format error the field stays open so the text can be corrected.
				return;
			}
			aut.expandAlphabet(type.getPropositions(label).toArray(
					new String[0]));
		}

		last_tran.setLabel(label);
		stopTransitionEditing();
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (!isSelected() || !isEnabled() || e.isPopupTrigger()) {
			return;
		}

		// Double left click: with nothing selected, the property dialog opens; with exactly one
		// editable transition selected, the inline editor opens at the click point; any other case
		// does nothing.
		if (e.getClickCount() == 2
				&& e.getButton() == MouseEvent.BUTTON1) {
			AutomatonDrawer<Automaton> drawer = getAutomatonDrawer();

			GraphComponent[] selected = drawer.getSelected();
			if (selected.length == 0) {
				PropertyDialog.getDialog(getWindow()).setVisible(true);
			} else if (selected.length == 1 && selected[0] instanceof Transition
					&& isTransitionLabelEditable((Transition) selected[0])) {
				last_tran = (Transition) selected[0];
				startTransitionEditing(e.getPoint());
			}
		}
	}

	/**
	 * Non-alternating transitions are always editable; an alternating one is editable unless it
	 * leaves an AltConnector.
	 */
	private boolean isTransitionLabelEditable(Transition tran) {
		if (!(tran instanceof AltTransition)) {
			return true;
		}

		AltTransition t = (AltTransition) tran;
		return !(t.getFromState() instanceof AltConnector);
	}

	private void updateSelection(boolean clear) {
		AutomatonCanvas<Automaton> canvas = getAutomatonCanvas();
		AutomatonDrawer<Automaton> drawer = canvas.getAutomatonDrawer();

		// The rectangle is normalized whatever the drag direction: a press at (50,80) and a drag
		// to (20,100) give x=20, y=80, width 30, height 20.
		int x = Math.min(drag_point.x, press_point.x);
		int y = Math.min(drag_point.y, press_point.y);
		int width = Math.abs(drag_point.x - press_point.x);
		int height = Math.abs(drag_point.y - press_point.y);

		select_rect = new Rectangle(x, y, width, height);

		// With clear false (Ctrl held), hits are added to the existing selection, and components
		// the rectangle has swept over stay selected.
		if (clear) {
			drawer.clearSelection();
		}

		for (GraphComponent comp : drawer
				.getAutomatonComponentsIn(select_rect)) {
			drawer.setSelected(comp, true);
		}

		getActiveEditor().repaint();
	}

	private void moveSelection(Point curr_point) {
		AutomatonCanvas<Automaton> canvas = getAutomatonCanvas();
		AutomatonDrawer<Automaton> drawer = canvas.getAutomatonDrawer();

		states_moving.clear();
		trans_moving.clear();

		// The moving set holds the selected states with their unselected incident transitions,
		// plus the selected transitions with every transition between the same two states.
		for (GraphComponent comp : drawer.getSelected()) {
			if (comp instanceof State) {
				State s = (State) comp;
				states_moving.add(s);
				for (Transition t : getInput().getTransitionsFromState(s)) {
					if (!drawer.isSelected(t)) {
						trans_moving.add(t);
					}
				}

				for (Transition t : getInput().getTransitionsToState(s)) {
					if (!drawer.isSelected(t)) {
						trans_moving.add(t);
					}
				}
			} else if (comp instanceof Transition) {
				Transition t = (Transition) comp;
				trans_moving.add(t);
				for (Transition tran : getInput()
						.getTransitionsFromStateToState(t.getFromState(),
								t.getToState())) {
					trans_moving.add(tran);
				}
			}
		}

		// The delta is taken from the previous drag point, so each call moves things only by the
		// latest increment.
		int dx = curr_point.x - drag_point.x;
		int dy = curr_point.y - drag_point.y;

		// With snapping and a state under the press, the delta places that state at the grid
		// position moveToGrid gives for the cursor: if that is 120 and the state is at 105, dx is
		// 15.
		if (Preference.SnapToGrid && drag_state != null) {
			Point orig = drag_state.getPosition();
			dx = CoreUtil.moveToGrid(curr_point.x) - orig.x;
			dy = CoreUtil.moveToGrid(curr_point.y) - orig.y;
		}

		accum_dx += dx;
		accum_dy += dy;

		canvas.setFreeze(true);

		// When only transitions move, their curves are bent: a transition without a control point
		// gets one at the midpoint of its ends, so (0,0) to (100,40) gives (50,20), and the point
		// is then shifted.
		if (states_moving.size() == 0) {
			for (Transition t : trans_moving) {
				Point point = t.getControlPoint();
				if (point == null) {
					Point from = t.getFromState().getPosition();
					Point to = t.getToState().getPosition();
					point = new Point((from.x + to.x) >> 1, (from.y + to.y) >> 1);
				}
				point.translate(dx, dy);
				t.setControlPoint(point);
			}
		} else {
			// When states move, only existing control points shift with them; transitions without
			// one follow their end states.
			for (State s : states_moving) {
				Point point = s.getPosition();
				point.translate(dx, dy);
				s.setPosition(point);
			}
			for (Transition t : trans_moving) {
				Point point = t.getControlPoint();
				if (point != null) {
					point.translate(dx, dy);
					t.setControlPoint(point);
				}
			}
		}

		canvas.setFreeze(false);
		canvas.repaint();
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		if (!isSelected() || !isEnabled() || e.isPopupTrigger()) {
			return;
		}

		AutomatonCanvas<Automaton> canvas = getAutomatonCanvas();
		AutomatonDrawer<Automaton> drawer = canvas.getAutomatonDrawer();
		Point curr_point = canvas.transformFromViewToAutomaton(e.getPoint());

		// The first drag event fixes the anchor and the mode: SELECT if nothing is selected or
		// Ctrl is held, MOVE otherwise.
		if (press_point == null) {
			press_point = (drag_point != null) ? drag_point : curr_point;
			if (drawer.getSelected().length == 0 || e.isControlDown()) {
				drag_mode = SELECT;
			} else {
				drag_mode = MOVE;
			}
		}

		if ((e.getModifiersEx() & KeyEvent.BUTTON1_DOWN_MASK) == KeyEvent.BUTTON1_DOWN_MASK
				&& drag_mode == SELECT) {
			// drag_point is updated before updateSelection because the rectangle spans from
			// press_point to it.
			drag_point = curr_point;
			updateSelection(!e.isControlDown());
		} else if ((e.getModifiersEx() & KeyEvent.BUTTON1_DOWN_MASK) == KeyEvent.BUTTON1_DOWN_MASK
				&& drag_mode == MOVE) {
			moveSelection(curr_point);
		}

		// Updating the point after moveSelection makes the next delta relative to this position.
		drag_point = curr_point;
	}

	private void drawSelectionRectangle(Graphics2D g) {
		// Translucent light grey fill with a blue outline.
		g.setColor(new Color(0.8f, 0.8f, 0.8f, 0.3f));
		g.fillRect(select_rect.x, select_rect.y, select_rect.width,
				select_rect.height);

		g.setColor(Color.BLUE);
		g.drawRect(select_rect.x, select_rect.y, select_rect.width,
				select_rect.height);
	}
	
	/**
	 * Guidelines appear only when exactly one state is selected.
	 */
	private void drawGuideLines(Graphics2D g) {
		AutomatonCanvas<?> canvas = getAutomatonCanvas();
		AutomatonDrawer<?> drawer = getAutomatonDrawer();
		GraphComponent[] comps = drawer.getSelected();
		
		AffineTransform transform = drawer.getTransform();
			
		if (comps.length == 1 && comps[0] instanceof State) {
			State s = (State) comps[0];
			int sx = s.getPosition().x;
			int sy = s.getPosition().y;
			
			Rectangle rect = canvas.getVisibleRect();
			
			// The visible view rectangle is mapped back into automaton coordinates so the lines
			// span the visible area; if the inversion fails, the rectangle stays in view
			// coordinates.
			try {
				Point2D ul = transform.inverseTransform(new Point2D.Double(rect.getMinX(), rect.getMinY()), new Point2D.Double());
				Point2D dr = transform.inverseTransform(new Point2D.Double(rect.getMaxX(), rect.getMaxY()), new Point2D.Double());
				rect.setBounds((int)ul.getX(), (int)ul.getY(), (int)(dr.getX() - ul.getX()), (int)(dr.getY() - ul.getY()));
			} catch (Exception e) {
				
			}

			int x0 = rect.x;
			int y0 = rect.y;
			int x1 = rect.x + rect.width;
			int y1 = rect.y + rect.height;
			
			g.setColor(Colors.fromString(Preference.getPreference("GuidelinesColor")));
			g.setStroke(new BasicStroke(1, BasicStroke.CAP_ROUND,
					BasicStroke.JOIN_ROUND, 1, new float[] { 2 }, 0));
			g.setComposite(AlphaComposite
					.getInstance(AlphaComposite.SRC_OVER, 0.5f));
			g.drawLine(sx, y0, sx, y1);
			g.drawLine(x0, sy, x1, sy);
			// The two diagonals run at 45 degrees through the state: for a state at (100,100) with
			// y0=0 and y1=300, they go from (0,0) to (300,300) and from (200,0) to (-100,300).
			g.drawLine(sx + y0 - sy, y0, sx + y1 - sy, y1);
			g.drawLine(sx - y0 + sy, y0, sx - y1 + sy, y1);
		}
	}

	@Override
	public void draw(Graphics2D g) {
		// The selection rectangle takes priority, and guidelines are drawn only during a move when
		// the preference is on.
		if (select_rect != null) {
			drawSelectionRectangle(g);
		} else if (drag_mode == MOVE && Preference.DisplayGuidelines) {
			drawGuideLines(g);
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		// One undo edit covers the whole drag: it maps each moved state to its position and each
		// moved transition with a control point to that point, along with the total offset. A net
		// move of zero posts nothing.
		if (drag_mode == MOVE && (accum_dx != 0 || accum_dy != 0)) {
			Map<GraphComponent, Point> map = new HashMap<GraphComponent, Point>();
			for (State s : states_moving) {
				map.put(s, s.getPosition());
			}
			for (Transition t : trans_moving) {
				Point p = t.getControlPoint();
				if (p != null) {
					map.put(t, p);
				}
			}
			getActiveEditor().postEdit(
					new MoveGraphicComponentsEdit(map, accum_dx, accum_dy));
		}

		accum_dx = 0;
		accum_dy = 0;

		// All gesture state is reset so that the next press starts a new gesture.
		press_point = null;
		drag_point = null;
		drag_state = null;
		select_rect = null;
		drag_mode = -1;
		if (getActiveEditor() != null) {
			getActiveEditor().repaint();
		}
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		// Switching to another tool discards an open inline edit without applying it.
		if (e.getStateChange() == ItemEvent.DESELECTED && field != null) {
			stopTransitionEditing();
		}
	}
}
