/*
 * Four tests build editor components directly, with no plug-ins started and no display check. They
 * cover coordinate mapping under zoom, printing of a run tree viewer, and the selection kept by
 * two list models after a removal from their sets. The list tests select the last of three states,
 * remove the first, and expect the selection to follow that state to its new index.
 */
package org.pelrenex.goal.gui.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;

import org.junit.jupiter.api.Test;
import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.GraphComponentSet;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.InputSequence;
import org.pelrenex.goal.core.aut.fsa.RunTree;
import org.pelrenex.goal.core.draw.FSADrawer;
import org.pelrenex.goal.core.util.Colors;

/**
 * The tools place and pick states through the canvas' mapping from view to
 * automaton coordinates, which follows the zoom.
 */
class AutomatonCanvasTest {

	@Test
	void viewPointsMapThroughTheZoom() {
		FSA aut = new FSA(AlphabetType.CLASSICAL, Position.OnTransition);
		aut.createState(new Point(100, 60));
		FSACanvas canvas = new FSACanvas(new FSADrawer(aut));
		canvas.setScaleFactor(2.0);
		canvas.setSize(canvas.getPreferredSize());
		// The canvas is sized and painted once before mapping; at scale 2, the view point (100,
		// 60) divides to (50, 30) in automaton coordinates.
		canvas.paint(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB).createGraphics());

		assertEquals(new Point(50, 30), canvas.transformFromViewToAutomaton(new Point(100, 60)));
	}

	/** A printed run tree shows its states, not only the background. */
	@Test
	void runTreeIsPrinted() throws Exception {
		FSA aut = new FSA(AlphabetType.CLASSICAL, Position.OnTransition);
		aut.expandAlphabet(new String[] { "a" });
		State q0 = aut.createState(new Point(100, 100));
		aut.addInitialState(q0);
		aut.createTransition(q0, q0, "a");
		RunTree tree = new RunTree(aut, new InputSequence("a", false));
		tree.grow();
		RunTreeViewer viewer = new RunTreeViewer(tree);
		// The viewer's first child is a scroll pane whose view is the canvas, and the canvas is
		// sized and painted once before printing.
		JComponent canvas = (JComponent) ((JScrollPane) viewer.getComponent(0)).getViewport().getView();
		canvas.setSize(400, 300);
		canvas.paint(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB).createGraphics());

		Color bg = Colors.fromString(Preference.getPreference("BackgroundColor"));
		// The page is filled with the background colour from the preferences, so any pixel of
		// another colour after printing page 0 was drawn by the viewer; the count runs over all
		// 612 by 792 pixels.
		BufferedImage page = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = page.createGraphics();
		g.setColor(bg);
		g.fillRect(0, 0, 612, 792);
		g.setClip(0, 0, 612, 792);
		viewer.print(g, new PageFormat(), 0);
		int drawn = 0;
		for (int x = 0; x < 612; x++) {
			for (int y = 0; y < 792; y++) {
				if (page.getRGB(x, y) != bg.getRGB()) {
					drawn++;
				}
			}
		}
		assertTrue(drawn > 0, "the page shows only the background");
	}

	/** Removing a state from a listed set keeps the selection on the state that was selected. */
	@Test
	void stateListSelectionFollowsARemoval() {
		State a = new State(0), b = new State(1), c = new State(2);
		StateSet set = new StateSet();
		set.add(a);
		set.add(b);
		set.add(c);
		JList<Object> list = new JList<Object>(new StateListModel(set));
		list.setSelectedValue(c, false);
		// Removing a shifts c from index 2 to index 1, and the model must move the selection with
		// it, leaving 2 entries with c still selected.
		set.remove(a);

		assertEquals(2, list.getModel().getSize());
		assertEquals(c, list.getSelectedValue());
	}

	/** The acceptance set editor's component list keeps its selection in step the same way. */
	@Test
	void componentListSelectionFollowsARemoval() {
		State a = new State(0), b = new State(1), c = new State(2);
		GraphComponentSet set = new GraphComponentSet();
		set.add(a);
		set.add(b);
		set.add(c);
		JList<Object> list = new JList<Object>(new GraphComponentListModel(set));
		list.setSelectedValue(c, false);
		set.remove(a);

		assertEquals(2, list.getModel().getSize());
		assertEquals(c, list.getSelectedValue());
	}

}
