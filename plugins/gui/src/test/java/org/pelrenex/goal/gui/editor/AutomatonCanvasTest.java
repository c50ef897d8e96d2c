package org.pelrenex.goal.gui.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Point;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.draw.FSADrawer;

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
		canvas.paint(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB).createGraphics());

		assertEquals(new Point(50, 30), canvas.transformFromViewToAutomaton(new Point(100, 60)));
	}

}
