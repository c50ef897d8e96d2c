package org.pelrenex.goal.gui.action;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.geom.Point2D;
import java.util.Map;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.layout.DPoint;
import org.pelrenex.goal.core.layout.Graph;
import org.pelrenex.goal.core.layout.Layout;
import org.pelrenex.goal.core.layout.Node;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.UIUtil;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.editor.AutomatonCanvas;
import org.pelrenex.goal.gui.editor.AutomatonEditor;
import org.pelrenex.goal.gui.undo.LayoutEdit;

/**
 * Execute a specified automaton layout algorithm.
 */
@SuppressWarnings("unchecked")
public class LayoutAction extends EditableAction<Automaton, Void> {
	private static final long serialVersionUID = -2014006891200410925L;

	private final Layout layout;

	public LayoutAction(Window win, Layout l) {
		super(win, l.getName());

		layout = l;
		
		// Mnemonic and tooltip are taken from the layout, so one action class serves every layout
		// algorithm.
		this.putValue(MNEMONIC_KEY, layout.getMnemonic());
		this.putValue(SHORT_DESCRIPTION, UIUtil.wrapTooltip(layout.getToolTip()));
	}

	@Override
	public boolean isApplicable(Tab tab) {
		if (super.isApplicable(tab) && tab.getObject() instanceof Automaton) {
			return true;
		}

		return false;
	}
	
	public String getToolTip(){
		// layout is final but still null while the superclass constructor runs; the guard returns
		// an empty tooltip if this is called then.
		return layout == null ? "" : layout.getToolTip();
	}

	protected boolean isProgressBarRequired() {
		return true;
	}

	public Layout getLayout() {
		return layout;
	}

	/**
	 * Remove the control points of all transitions in an automaton.
	 * 
	 * @param aut
	 *            the automaton to be processed.
	 */
	private static void removeControlPoints(Automaton aut) {
		// The old control points belong to the old state positions; clearing them lets transitions
		// be drawn between the new positions.
		for (Transition t : aut.getTransitions()) {
			t.getProperties().setProperty("ControlPointX", null);
			t.getProperties().setProperty("ControlPointY", null);
		}
	}

	/**
	 * Apply the layout result into an automaton
	 * 
	 * @param g
	 *            the layout results
	 * @param aut
	 *            the automaton to be applied with the layout results.
	 * @param canvas
	 *            the AutomatonCanvas which contains the automaton and does the
	 *            animation.
	 * @param animation
	 *            true if animation is required and false otherwise.
	 */
	private static void apply(Graph g, Automaton aut, AutomatonCanvas<?> canvas, boolean animation) {
		// Node i is applied to state i, so the node order of g must match the order of
		// aut.getStates().
		Node[] nodes = g.getNodes();

		State[] states = aut.getStates();

		if (!animation) {
			for (int i = 0; i < nodes.length; i++) {
				State s = states[i];
				DPoint p = nodes[i].getPoint();
				s.setPosition(p.getX(), p.getY());
			}
		} else {
			DPoint[] destinations = new DPoint[nodes.length];
			// The nodes are shifted so the topmost and leftmost sit three state radii from the
			// origin. With radius 20 and a smallest x of 100, min_x becomes 40 and that node moves
			// to x = 60.
			double min_x = Double.MAX_VALUE;
			double min_y = Double.MAX_VALUE;

			for (int i = 0; i < nodes.length; i++) {
				min_x = Math.min(min_x, nodes[i].getPoint().getX());
				min_y = Math.min(min_y, nodes[i].getPoint().getY());
			}

			min_x -= Preference.getStateRadius() * 3;
			min_y -= Preference.getStateRadius() * 3;

			for (int i = 0; i < nodes.length; i++) {
				DPoint p = nodes[i].getPoint();
				// This changes the node's own point in place; destinations holds those same
				// objects.
				p.setLocation(p.getX() - min_x, p.getY() - min_y);
				destinations[i] = p;
			}

			UIUtil.animatedMove(states, (Point2D[]) destinations, canvas, 30, 30);
		}
	}

	/**
	 * This always runs without animation, so dialog may be null here.
	 */
	public static void layout(ProgressDialog dialog, AutomatonEditor<?> editor, Layout layout) {
		layout(dialog, editor, layout, false);
	}

	/**
	 * Make the layout of an automaton.
	 * 
	 * @param dialog
	 * @param editor
	 * @param layout
	 * @param animation
	 *            true if the result needs to be animated.
	 */
	private static void layout(ProgressDialog dialog, AutomatonEditor<?> editor, Layout layout, boolean animation) {
		AutomatonCanvas<?> canvas = editor.getAutomatonCanvas();
		Automaton aut = (Automaton) editor.getObject();

		if (dialog != null) {
			dialog.setTitle(layout.getName());
			dialog.appendStageMessage(layout.getName() + " started.\n");
		}

		Graph g = Graph.fromAutomaton(aut);

		layout.layout(g, canvas.getVisibleRect(), dialog);

		// The animated path dereferences dialog, so it must not be null. Without animation the
		// canvas is frozen while positions are written.
		if (animation) {
			dialog.setVisible(false);
		} else {
			canvas.setFreeze(true);
		}

		removeControlPoints(aut);
		apply(g, aut, canvas, animation);

		// The freeze is lifted in both branches before the drawer is invalidated and the canvas
		// refit.
		canvas.setFreeze(false);
		canvas.getAutomatonDrawer().invalidate();
		canvas.fitToBounds(10, animation);
		canvas.repaint();
	}

	@Override
	public Void execute(ProgressDialog dialog) throws ExecutionException, FinishedException {
		AutomatonEditor<?> editor = (AutomatonEditor<?>) this.getWindow().getActiveEditor();
		Automaton aut = editor.getAutomatonCanvas().getAutomaton();
		// The editor is read-only while the layout runs, and its previous flag is restored at the
		// end.
		boolean readonly = editor.isReadOnly();
		editor.setReadOnly(true);
		try {
			// Snapshots before and after the layout make the whole move a single undoable edit.
			Map<State, Point> before = aut.dumpStateLocations();
			// animate the layout when the shift key is held
			layout(dialog, editor, layout, (event.getModifiers() & ActionEvent.SHIFT_MASK) == ActionEvent.SHIFT_MASK);
			Map<State, Point> after = aut.dumpStateLocations();
			editor.postEdit(new LayoutEdit(before, after));
		} finally {
			editor.setReadOnly(readonly);
		}
		return null;
	}

}
