/*
 * Static helpers for platform detection, plugin activation through the Java Plugin Framework
 * manager, readable exception text, animated state movement, grid snapping and image conversion.
 * The methods share no state; only moveToGrid reads a preference, and only animatedMove blocks the
 * calling thread.
 */
package org.pelrenex.goal.core.util;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.java.plugin.PluginLifecycleException;
import org.java.plugin.PluginManager;
import org.java.plugin.registry.Extension;
import org.java.plugin.registry.PluginDescriptor;
import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.layout.DPoint;

public class CoreUtil {

	public static boolean isMacOS() {
		return System.getProperty("os.name").startsWith("Mac OS");
	}

	/**
	 * Returns without action when the declaring plugin is already active or activating; a
	 * PluginLifecycleException ends the call with nothing reported to the caller.
	 */
	public static void activatePlugin(PluginManager manager, Extension ext) {
		PluginDescriptor pd = ext.getDeclaringPluginDescriptor();
		if (manager.isPluginActivated(pd)) {
			return;
		}
		if (manager.isPluginActivating(pd)) {
			return;
		}
		try {
			manager.activatePlugin(pd.getId());
		} catch (PluginLifecycleException e) {

		}
	}

	/**
	 * Falls back to the full stack trace text when the localized message is null, empty or only
	 * whitespace.
	 */
	public static String getExceptionMessage(Throwable e) {
		String msg = e.getLocalizedMessage();
		if (msg == null || msg.trim().isEmpty()) {
			StringWriter writer = new StringWriter();
			e.printStackTrace(new PrintWriter(writer));
			try {
				writer.close();
			} catch (IOException ex) {
			}
			msg = writer.toString();
		}
		return msg;
	}

	/**
	 * Destinations must hold at least states.length points; each state moves by (dst - src) /
	 * frames per frame, e.g. x from 10 to 110 over 10 frames steps 10 each time and ends at 110.
	 */
	public static void animatedMove(State states[], Point2D[] destinations,
			int frames, int rate) {
		DPoint positions[] = new DPoint[states.length];
		DPoint movements[] = new DPoint[states.length];
		for (int i = 0; i < states.length; i++) {
			Point src = states[i].getPosition();
			Point2D dst = destinations[i];
			positions[i] = new DPoint(src.getX(), src.getY());
			// Running positions are kept as doubles in DPoint rather than re-read from the states
			// each frame.
			movements[i] = new DPoint((dst.getX() - src.getX()) / frames, (dst
					.getY() - src.getY())
					/ frames);
		}

		for (int frame = 0; frame < frames; frame++) {
			for (int i = 0; i < states.length; i++) {
				State s = states[i];
				DPoint p = positions[i];
				DPoint m = movements[i];
				p.translate(m.getX(), m.getY());
				s.setPosition(p.getX(), p.getY());
			}
			try {
				// Waits 1000 / rate ms per frame, e.g. 40 ms at rate 25; rate 0 throws
				// ArithmeticException, and an interrupt only cuts that wait short.
				Thread.sleep(1000 / rate);
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * Rounds the coordinate to the nearest multiple of the grid size (the GridlinesSize
	 * preference), e.g. 29 and 31 with size 20 give 20 and 40.
	 */
	public static int moveToGrid(int v) {
		int size = Preference.getPreferenceAsInteger("GridlinesSize");
		// Math.round rounds halves upward, so with size 20, 30 gives 40 but -30 gives -20.
		return (int) Math.round((double) v / size) * size;
	}

	/**
	 * Draws the image into a new RGB image of its size; the image must be fully loaded.
	 */
	public static BufferedImage getBufferedImage(Image image) {
		// getWidth and getHeight return -1 for an image not yet loaded, which makes the
		// BufferedImage constructor throw; TYPE_INT_RGB drops alpha, so transparent areas come out
		// black.
		BufferedImage bi = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = bi.createGraphics();
		g.drawImage(image, 0, 0, null);
		g.dispose();
		return bi;
	}
}
