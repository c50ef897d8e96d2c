/*
 * Writes JPEG images by supplying the format name and suffix, and by creating the blank canvas
 * that the base image codec draws on.
 */
package org.pelrenex.goal.core.io;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class JPEGCodec extends AbstractImageCodec {

	@Override
	public String getDescription() {
		return "JPEG";
	}

	@Override
	public String getName() {
		return "JPEG";
	}

	@Override
	public String getSuffix() {
		return ".jpg";
	}

	@Override
	public String getFormat() {
		return "jpg";
	}

	@Override
	public BufferedImage createImage(int width, int height) {
		// TYPE_3BYTE_BGR has no alpha channel, and its pixels start as zero, which is black.
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_3BYTE_BGR);
		// Paint the background with a white color
		Graphics2D g2d = image.createGraphics();
		g2d.setColor(Color.WHITE);
		g2d.fillRect(0, 0, width, height);
		g2d.dispose();
		return image;
	}
}
