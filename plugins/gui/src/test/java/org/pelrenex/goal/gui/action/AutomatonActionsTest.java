/*
 * Runs automaton menu actions against a real window, one job per test, each launched through
 * Gui.run only when a display exists. A job builds or takes an automaton, adds it as a tab, starts
 * actions and waits for a tab count, a message or an undoable edit before checking the result.
 */
package org.pelrenex.goal.gui.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.ParityAcc;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.gui.Window;

/**
 * Automaton menu: an NBW (infinitely many a's) is not empty; its complement is an NBW whose
 * intersection with it is empty; it is determinized into a DRW.
 */
class AutomatonActionsTest {

	public static class Job implements Runnable {
		@Override
		public void run() {
			Window win = Gui.window();
			FSA aut = Gui.nbw();
			Gui.edt(() -> win.addEditable(aut));
			// The wait ends once the expected message has been shown.
			Gui.act(win, EmptinessAction.class, () -> Gui.said("automaton is not empty"));

			// Each action that makes a new automaton opens one more tab, so the count of 2 marks
			// the complement, which is then the active object.
			Gui.act(win, MSComplementAction.class, () -> win.getTabs().size() == 2);
			FSA comp = (FSA) Gui.active(win);
			assertTrue(OmegaUtil.isNBW(comp));
			// Tab count 3 marks the intersection, whose emptiness is expected next.
			Gui.act(win, IntersectionAction.class, () -> win.getTabs().size() == 3);
			Gui.act(win, EmptinessAction.class, () -> Gui.said("automaton is empty"));

			// The original NBW in tab 0 is made active again before determinizing.
			Gui.edt(() -> { win.setActiveTab(win.getTabAt(0)); return null; });
			Gui.act(win, NBWToDRWByMSAction.class, () -> win.getTabs().size() == 4);
			FSA drw = (FSA) Gui.active(win);
			// The result must be both a Rabin automaton and deterministic.
			assertTrue(OmegaUtil.isNRW(drw) && OmegaUtil.isDeterministic(drw));
			Gui.act(win, EmptinessAction.class, () -> Gui.said("automaton is not empty"));
			Gui.edt(() -> { win.dispose(); return null; });
		}
	}

	@Test
	void complementDeterminizeCompare() throws Throwable {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (xvfb-run)");
		Gui.run(Job.class);
	}

	/** Simulation actions on a parity automaton with labels on states (two states p, both parity 0). */
	public static class LosParityJob implements Runnable {
		@Override
		public void run() {
			Window win = Gui.window();
			FSA aut = new FSA(AlphabetType.PROPOSITIONAL, Position.OnState);
			aut.expandAlphabet(new String[] { "p" });
			State q0 = aut.createState(new Point(100, 100)), q1 = aut.createState(new Point(250, 100));
			q0.setLabel("p");
			q1.setLabel("p");
			aut.addInitialState(q0);
			// Transitions carry no label, since labels sit on states; both states have label p and
			// parity 0.
			aut.createTransition(q0, q1, null);
			aut.createTransition(q1, q0, null);
			ParityAcc acc = new ParityAcc();
			acc.setParity(q0, 0);
			acc.setParity(q1, 0);
			aut.setAcc(acc);
			Gui.edt(() -> win.addEditable(aut));
			// Checks that the automaton counts as a labels-on-states NPW before the simulations
			// run.
			assertTrue(OmegaUtil.isLOSNPW(Gui.active(win)));
			for (Class<? extends Action> cls : List.of(NaiveSimulationAction.class, RefinedSimulationAction.class,
					EfficientSimulationAction.class, SchematicSimulationAction.class)) {
				// Each of the four simulation actions must show output naming simulation
				// relations.
				Gui.act(win, cls, () -> Gui.said("Simulation Relations"));
			}
			// Simplification is judged only by an undoable edit having been posted.
			Gui.act(win, SimulationSimplificationAction.class,
					() -> win.getActiveEditor().getUndoManager().canUndo());
			Gui.edt(() -> { win.dispose(); return null; });
		}
	}

	@Test
	void simulationsOnLabelsOnStatesParity() throws Throwable {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (xvfb-run)");
		Gui.run(LosParityJob.class);
	}

	/** Each cycle list: selecting a cycle and then clearing the selection. */
	public static class CycleListJob implements Runnable {
		@Override
		public void run() {
			Window win = Gui.window();
			FSA aut = Gui.nbw();
			Gui.edt(() -> win.addEditable(aut));
			for (Class<? extends Action> cls : List.of(FindElementaryCyclesAction.class, FindStateCyclesAction.class,
					FindTransitionCyclesAction.class)) {
				EditableAction<?, ?> action = Gui.edt(() -> (EditableAction<?, ?>) cls.getConstructor(Window.class).newInstance(win));
				// The action is told of the active tab, as the window would tell it, before it
				// runs.
				Gui.edt(() -> { action.tabSwitched(win.getActiveTab()); return null; });
				// invokeLater rather than invokeAndWait, since the action may show a modal dialog
				// that would block the waiting call.
				SwingUtilities.invokeLater(() -> action.actionPerformed(new ActionEvent(win, ActionEvent.ACTION_PERFORMED, "")));
				JDialog[] dialog = new JDialog[1];
				JList<?>[] list = new JList<?>[1];
				// Polls every 100 ms for up to 60 seconds over all showing dialogs until one
				// contains a JList.
				long end = System.currentTimeMillis() + 60000;
				while (list[0] == null) {
					assertTrue(System.currentTimeMillis() < end, cls.getSimpleName() + " shows no cycle list");
					Gui.edt(() -> {
						for (java.awt.Window w : java.awt.Window.getWindows()) {
							JList<?> l = w instanceof JDialog && w.isShowing() ? find((JDialog) w) : null;
							if (l != null) {
								list[0] = l;
								dialog[0] = (JDialog) w;
							}
						}
						return null;
					});
					LockSupport.parkNanos(100000000L);
				}
				Gui.edt(() -> {
					// Selecting the first cycle and then clearing the selection drives the list's
					// listener through both a chosen and an empty selection; disposing the dialog
					// leaves the next action a clean screen.
					list[0].setSelectedIndex(0);
					list[0].clearSelection();
					dialog[0].dispose();
					return null;
				});
			}
			Gui.edt(() -> { win.dispose(); return null; });
		}

		/**
		 * Depth-first and recursive, returning the first JList found.
		 */
		private static JList<?> find(java.awt.Container c) {
			for (java.awt.Component child : c.getComponents()) {
				JList<?> l = child instanceof JList ? (JList<?>) child
						: child instanceof java.awt.Container ? find((java.awt.Container) child) : null;
				if (l != null) {
					return l;
				}
			}
			return null;
		}
	}

	@Test
	void cycleListsTakeAClearedSelection() throws Throwable {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (xvfb-run)");
		Gui.run(CycleListJob.class);
	}

}
