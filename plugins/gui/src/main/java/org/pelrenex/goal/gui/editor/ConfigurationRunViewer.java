/*
 * Shows one simulated run of an FSA on a word. A read-only text area at the top holds the expanded
 * input sequence of the run's last configuration. A scrollable canvas below draws each
 * configuration's state as a node, stacked from top to bottom and joined by lines labelled with
 * the symbol read. For an accepting run of an automaton whose acceptance is infinite, a dashed
 * bracket on the right links the last node to the earlier configuration equal to it. Each paint
 * measures the drawing and resizes the canvas, so the scroll pane follows the content.
 */
package org.pelrenex.goal.gui.editor;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.fsa.Configuration;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.InputSequence;
import org.pelrenex.goal.core.aut.fsa.InputSimulator;
import org.pelrenex.goal.core.draw.DrawerUtils;
import org.pelrenex.goal.core.draw.Node;
import org.pelrenex.goal.core.util.Colors;

public class ConfigurationRunViewer extends JPanel {

	private static final long serialVersionUID = 8343434875024715109L;
	/**
	 * Gap between nodes in addition to their diameter; the bracket's horizontal arms also use it
	 * as their length.
	 */
	private static final int v_distance = 20;
	/**
	 * Room on the left for the symbol labels. Node centres sit at x = word_width + 40 + radius;
	 * with radius 15 that is 205.
	 */
	private static final int word_width = 150;
	private static final int padding = 40;

	private final DrawerUtils drawer = DrawerUtils.getInstance();

	class ConfigurationRunCanvas extends ScrollablePanel {

		private static final long serialVersionUID = 4423949555331606220L;

		private final InputSimulator.Run run;

		public ConfigurationRunCanvas(InputSimulator.Run r) {
			run = r;

			setOpaque(true);
			setLayout(null);
		}

		/**
		 * Draws the run and returns the bounds it needs. With radius 15, v_dist is 20 + 30 = 50
		 * and each row advances 2*15 + 50 = 80 pixels, starting at y = 40.
		 */
		private Rectangle draw(Graphics2D g2, InputSimulator.Run run) {
			int radius = Preference.getStateRadius();
			int v_dist = v_distance + 2 * radius;
			Color line_color = Colors.fromString(Preference
					.getPreference("DefaultLineColor"));
			Color text_color = Colors.fromString(Preference
					.getPreference("DefaultTextColor"));

			FSA aut = run.getAutomaton();
			int x = word_width + 40 + radius;
			int y = padding;

			List<Configuration> confs = run.getConfigurations();
			for (int i = 0; i < confs.size(); i++) {
				Configuration conf = confs.get(i);
				State state = conf.getState();

				InputSequence word = conf.getInputSequence();
				// The next symbol of this configuration's remaining input labels the link drawn
				// below this node.
				String symbol = word.getNextSymbol();

				Node node = drawer.drawState(aut, state);
				node.setDrawInitial(false);

				// A copy of the graphics context is shifted so that the node's own centre lands at
				// (x, y). Disposing the copy keeps that shift out of g2.
				Graphics2D g = (Graphics2D) g2.create();
				g.translate(-node.getCenter().getX(), -node.getCenter().getY());
				g.translate(x, y);
				node.draw(g);
				g.dispose();
				int ny = y + 2 * radius + v_dist;

				// y advances only between nodes, so it ends at the centre of the last node, and no
				// symbol is drawn below the last node.
				if (i < confs.size() - 1) {
					g2.setColor(line_color);
					g2.drawLine(x, y + radius, x, ny - radius);
					g2.setColor(text_color);
					g2.drawString(symbol, padding, (y + ny) / 2);
					y = ny;
				}
			}

			if (run.isAccepting() && aut.getAcc().isInfinite()) {
				Configuration last = run.getLastConfiguration();
				int j = 1;
				// Counts rows back from the last configuration to the nearest earlier equal one.
				// Example with five configurations where index 1 equals the last: i=3 gives j=2,
				// i=2 gives j=3, and i=1 breaks, so y0 lies 3 rows up, at index 1. With no match,
				// j ends at the number of configurations.
				for (int i = run.getConfigurations().size() - 2; i >= 0; i--) {
					Configuration conf = run.getConfigurations().get(i);
					if (conf.equals(last)) {
						break;
					}
					j++;
				}

				int y0 = y - (2 * radius + v_dist) * j;
				g2.setColor(line_color);

				// Dashed stroke with 9-pixel dashes; it stays set on g2 for the rest of this call.
				Stroke s = new BasicStroke(1f, BasicStroke.CAP_ROUND,
						BasicStroke.JOIN_ROUND, 1f, new float[] { 9f }, 0.1f);
				g2.setStroke(s);
				// The bracket runs right from the last node, up to row y0, then back left to that
				// node.
				g2.drawLine(x + radius + 2, y, x + radius + 2 + v_distance, y);
				g2.drawLine(x + radius + 2 + v_distance, y, x + radius + 2
						+ v_distance, y0);
				g2.drawLine(x + radius + 2, y0, x + radius + 2 + v_distance, y0);
			}

			// Width and height reach one radius plus padding past the last node centre. With the
			// numbers above and three nodes, that gives 260 by 255.
			return new Rectangle(0, 0, x + radius + padding, y + radius
					+ padding);
		}

		/**
		 * After drawing, the measured size replaces both the preferred size and the size,
		 * including the 400x300 preferred size set in the viewer's constructor, so the scroll pane
		 * resizes its view.
		 */
		@Override
		public void paintComponent(Graphics g) {
			super.paintComponent(g);
			Graphics2D g2d = (Graphics2D) g.create();
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
			g2d.setRenderingHint(RenderingHints.KEY_DITHERING,
					RenderingHints.VALUE_DITHER_ENABLE);
			g2d.setFont(Preference.getDrawingFont());
			g2d.setColor(Colors.fromString(Preference
					.getPreference("BackgroundColor")));
			g2d.fillRect(0, 0, getWidth(), getHeight());
			Rectangle rect = draw(g2d, run);
			g2d.dispose();

			this.setPreferredSize(rect.getSize());
			this.setSize(rect.getSize());
		}

		/**
		 * Uses the same drawing as paintComponent, but fills only the clip area and leaves the
		 * component's size unchanged.
		 */
		@Override
		public void printComponent(Graphics g) {
			Graphics2D g2 = (Graphics2D) g.create();
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setRenderingHint(RenderingHints.KEY_DITHERING,
					RenderingHints.VALUE_DITHER_ENABLE);
			g2.setFont(Preference.getDrawingFont());
			g2.setColor(Colors.fromString(Preference
					.getPreference("BackgroundColor")));
			g2.fillRect(0, 0, g2.getClipBounds().width, g2.getClipBounds().height);
			draw(g2, run);
			g2.dispose();
		}
	}

	public ConfigurationRunViewer(InputSimulator.Run run) {

		InputSequence word = run.getLastConfiguration().getInputSequence();
		JTextArea area = new JTextArea(3, 30);
		area.setLineWrap(true);
		area.setEditable(false);
		area.setText(word.toExpandedString());
		JScrollPane north = new JScrollPane(area);
		north.setBorder(BorderFactory.createTitledBorder("Word"));

		ConfigurationRunCanvas canvas = new ConfigurationRunCanvas(run);
		canvas.setPreferredSize(new Dimension(400, 300));
		JScrollPane center = new JScrollPane(canvas);
		center.setBorder(BorderFactory.createTitledBorder("Run on the Word"));

		this.setBorder(new BevelBorder(BevelBorder.LOWERED));
		this.setLayout(new BorderLayout(10, 10));
		this.add(north, BorderLayout.NORTH);
		this.add(center, BorderLayout.CENTER);
	}
}
