/*
 * Draws one image at half opacity, centred on a stored point, over a window's content; the setters
 * only store values, so callers must repaint to show them.
 */
package org.pelrenex.goal.gui;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;

import javax.swing.JPanel;

/**
 * Transparent glass pane that paints a half-transparent image (the dragged
 * tab) centred at a given location.
 */
public class ImageGlassPane extends JPanel {

	private static final long serialVersionUID = 4472390631854270651L;

	private Image image = null;

	private Point location = new Point(0, 0);

	public ImageGlassPane() {
		setOpaque(false);
	}

	public void setImage(Image img) {
		this.image = img;
	}

	public void setImageLocation(Point p) {
		this.location = p;
	}

	@Override
	public void paintComponent(Graphics g) {
		if (image == null) {
			return;
		}
		// The composite is set on a disposable copy so it does not affect later painting.
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
		// A 100-pixel-wide image centred at x = 300 starts at 250.
		g2.drawImage(image, location.x - image.getWidth(this) / 2, location.y
				- image.getHeight(this) / 2, null);
		g2.dispose();
	}

}
