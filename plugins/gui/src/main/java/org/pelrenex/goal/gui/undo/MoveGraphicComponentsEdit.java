/*
 * Shifts states and transition control points by a fixed offset. Redo moves each stored point by
 * (dx, dy), undo moves it by (-dx, -dy), and each point is then written to its component. The
 * map's points are changed in place. Because a Swing edit starts out done, the first call is undo,
 * so a stored point holding the moved position yields the original one.
 */
package org.pelrenex.goal.gui.undo;

import java.awt.Point;
import java.util.Map;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.pelrenex.goal.core.aut.GraphComponent;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.Transition;

public class MoveGraphicComponentsEdit extends AbstractUndoableEdit {

	private static final long serialVersionUID = 1380215293008468268L;

	private Map<GraphComponent, Point> map;

	private int dx;

	private int dy;

	public MoveGraphicComponentsEdit(Map<GraphComponent, Point> m, int dx,
			int dy) {
		this.map = m;
		this.dx = dx;
		this.dy = dy;
	}

	@Override
	public String getPresentationName() {
		return "Move states/transitions";
	}

	@Override
	public void redo() throws CannotRedoException {
		super.redo();
		for (GraphComponent c : map.keySet()) {
			Point p = map.get(c);
			// For example, a point at (100, 50) with dx = 10 and dy = -5 becomes (110, 45). The
			// same Point object is then passed to setPosition or setControlPoint.
			p.translate(dx, dy);
			// A component that is neither a State nor a Transition keeps its place, although its
			// stored point still shifts.
			if (c instanceof State) {
				State s = (State) c;
				s.setPosition(p);
			} else if (c instanceof Transition) {
				Transition t = (Transition) c;
				t.setControlPoint(p);
			}
		}
	}

	@Override
	public void undo() throws CannotUndoException {
		super.undo();
		for (GraphComponent c : map.keySet()) {
			Point p = map.get(c);
			p.translate(-dx, -dy);
			if (c instanceof State) {
				State s = (State) c;
				s.setPosition(p);
			} else if (c instanceof Transition) {
				Transition t = (Transition) c;
				t.setControlPoint(p);
			}
		}
	}

}
