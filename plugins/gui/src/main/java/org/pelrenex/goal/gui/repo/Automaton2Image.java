package org.pelrenex.goal.gui.repo;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.draw.DrawerRepository;
import org.pelrenex.goal.core.draw.EditableDrawer;

/**
 * Draws an automaton, as its registered drawer does, on a white image that
 * just holds it; repository entries without a thumbnail are previewed so.
 */
public class Automaton2Image {

	/**
	 * @throws UnsupportedException
	 *             if no drawer is registered for the automaton.
	 */
	public static BufferedImage convert(Automaton aut) throws UnsupportedException {
		EditableDrawer<?> drawer = DrawerRepository.getDrawer(aut);
		Rectangle bounds = drawer.getBounds();
		if (bounds == null || bounds.isEmpty()) {
			bounds = new Rectangle(0, 0, 1, 1);
		}
		BufferedImage image = new BufferedImage(bounds.width, bounds.height,
				BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, bounds.width, bounds.height);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(Color.BLACK);
		drawer.setTransform(AffineTransform.getTranslateInstance(-bounds.x, -bounds.y));
		drawer.draw(g);
		g.dispose();
		return image;
	}

}
