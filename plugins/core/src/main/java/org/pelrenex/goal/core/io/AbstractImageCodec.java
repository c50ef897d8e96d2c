package org.pelrenex.goal.core.io;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.imageio.ImageIO;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.draw.DrawerRepository;
import org.pelrenex.goal.core.draw.EditableDrawer;

/**
 * Exports an object as a raster image drawn by its registered drawer. Images
 * cannot be decoded.
 */
public abstract class AbstractImageCodec implements Codec {

	/**
	 * The empty border around the drawing, in pixels.
	 */
	public static final int MARGIN = 10;

	/**
	 * @return the informal name of the image format for ImageIO
	 */
	public abstract String getFormat();

	/**
	 * Creates an image of the given size with its background painted.
	 */
	public abstract BufferedImage createImage(int width, int height);

	@Override
	public boolean canEncode(Editable obj) {
		try {
			DrawerRepository.getDrawer(obj);
			return true;
		} catch (UnsupportedException e) {
			return false;
		}
	}

	@Override
	public boolean canDecode() {
		return false;
	}

	@Override
	public void encode(Editable obj, OutputStream out) throws CodecException {
		EditableDrawer<?> drawer;
		try {
			drawer = DrawerRepository.getDrawer(obj);
		} catch (UnsupportedException e) {
			throw new CodecException(e);
		}
		Rectangle bounds = drawer.getBounds();
		int width = Math.max(1, bounds.width + 2 * MARGIN);
		int height = Math.max(1, bounds.height + 2 * MARGIN);
		BufferedImage image = createImage(width, height);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.translate(MARGIN - bounds.x, MARGIN - bounds.y);
		drawer.draw(g);
		g.dispose();
		try {
			if (!ImageIO.write(image, getFormat(), out)) {
				throw new CodecException("No writer for the image format " + getFormat() + ".");
			}
		} catch (IOException e) {
			throw new CodecException(e);
		}
	}

	@Override
	public Editable decode(InputStream in) throws IOException, CodecException {
		throw new CodecException("The " + getName() + " codec cannot decode files.");
	}

}
