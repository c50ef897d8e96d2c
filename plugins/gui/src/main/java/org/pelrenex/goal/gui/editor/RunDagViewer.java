/*
 * Shows a RunDag as rows of circles inside an always-scrolling pane, one row per level from
 * dag.dump(). Nodes in a row are centred around x = 0 and then shifted right so every coordinate
 * is non-negative. Lines run from each parent's bottom to its child's top, and the symbol read
 * between levels is written in margins on both sides. The canvas redoes the layout on every paint
 * and resizes itself to the bounds draw returns, and print scales by those bounds. draw,
 * scrollToLevel and the debug line all get row heights from getMinY and getYAtLevel, so they agree
 * on where each level sits.
 */
package org.pelrenex.goal.gui.editor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.JScrollPane;
import javax.swing.border.BevelBorder;

import org.pelrenex.goal.core.Loggers;
import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.aut.AbstractNBWLikeAcc;
import org.pelrenex.goal.core.aut.Acc;
import org.pelrenex.goal.core.aut.fsa.RunDag;
import org.pelrenex.goal.core.aut.fsa.RunDag.Node;
import org.pelrenex.goal.core.draw.CircleNode;
import org.pelrenex.goal.core.util.Colors;

/**
 * RunDag Viewer.
 * 
 * @see RunDag
 */
public class RunDagViewer extends Editor<RunDag> {
	private static final long serialVersionUID = 2926052526030054076L;

	/**
	 * The RunDagCanvas for drawing an RunDag.
	 */
	private class RunDagCanvas extends ScrollablePanel {
		private static final long serialVersionUID = -5376544200994164886L;

		private final RunDag dag;

		/**
		 * Level marked by the debug line in paintComponent; setVisibleLevel writes it and nothing
		 * else reads it.
		 */
		private int level = 0;

		/**
		 * Creates a new RunDagCanvas from given RunTree Dag.
		 * 
		 * @param runDag
		 */
		public RunDagCanvas(RunDag runDag) {
			dag = runDag;

			setOpaque(true);
			setLayout(null);
		}

		/**
		 * Gets the name of a given state based on the user preference
		 */
		private String getName(Node node) {
			// The OnStateProperty preference picks custom name, identity name or numeric ID as the
			// label; any other value gives an empty label.
			int i = Preference.getPreferenceAsInteger("OnStateProperty");
			if (i == Preference.OnStateCustomName) {
				return node.getState().getDisplayName();
			} else if (i == Preference.OnStateInitialID) {
				return node.getState().getIdentityName();
			} else if (i == Preference.OnStateID) {
				return String.valueOf(node.getState().getID());
			} else {
				return "";
			}
		}

		/**
		 * Draws the RunDag in the canvas.
		 * 
		 * @param g2d
		 * @param dag
		 * 
		 * @return Bounds to be set by the client object
		 */
		private Rectangle draw(Graphics2D g2d, RunDag dag) {
			List<List<Node>> levels = dag.dump();
			Map<Node, Point2D> map = new HashMap<Node, Point2D>();

			int radius = Preference.getStateRadius();
			// Centre-to-centre spacing is the gap plus one diameter; with radius 20 both steps are
			// 50 + 40 = 90.
			int h_dist = h_distance + radius * 2;
			int v_dist = v_distance + radius * 2;

			double min_x = Double.MAX_VALUE;
			double min_y = getMinY();
			double max_x = Double.MIN_VALUE;
			double max_y = Double.MIN_VALUE;

			double x;
			double y = min_y;

			for (int h = 0; h < levels.size(); h++) {
				Collection<Node> nodes = levels.get(h);
				// Centres the row on zero: three nodes at 90 apart start at -(2 * 90) / 2.0 = -90
				// and land on -90, 0 and 90.
				x = -(nodes.size() - 1) * h_dist / 2.0;
				min_x = Math.min(min_x, x);

				for (Node node : nodes) {
					map.put(node, new Point2D.Double(x, y));
					max_x = Math.max(max_x, x);
					x += h_dist;
				}
				max_y = Math.max(max_y, y);
				y += v_dist;
			}

			// Adds room for the circle, padding and a word margin on each side. With radius 20,
			// min_x goes from -90 to -90 - 160 = -250, max_x to 250, and the width is 500.
			min_x -= (radius + padding + word_width);
			max_x += (radius + padding + word_width);
			// Rows start at getMinY (20 + 40 = 60), so three rows sit at 60, 150 and 240, and the
			// height is 240 + 60 = 300.
			max_y += (radius + padding);

			Rectangle rect = new Rectangle(0, 0, (int) (max_x - min_x),
					(int) max_y);

			if (Loggers.UI.isLoggable(Level.FINE)) {
				g2d.setColor(Color.RED);
				g2d.drawRect(rect.x, rect.y, rect.width - 2, rect.height - 2);
			}

			/* Translate to positive only */
			double dx = -min_x;
			// Adding -min_x moves the leftmost margin to x = 0; in the example above the nodes
			// move to 160, 250 and 340.
			for (int h = 0; h < levels.size(); h++) {
				for (Node node : levels.get(h)) {
					Point2D p = map.get(node);
					p.setLocation(p.getX() + dx, p.getY());
				}
			}

			Acc<?> acc = dag.getAutomaton().getAcc();
			Color accepting_color = Colors.fromString(Preference
					.getPreference("AcceptingColor"));
			Color nonaccepting_color = Colors.fromString(Preference
					.getPreference("DefaultStateColor"));
			String style = Preference.getAcceptingStateStyle();

			/* draw nodes */
			for (int h = 0; h < levels.size(); h++) {
				for (Node node : levels.get(h)) {
					// A state counts as accepting only for AbstractNBWLikeAcc conditions that
					// contain it. The style preference decides whether that shows as a fill
					// colour, a double circle, or both.
					boolean accepting = acc instanceof AbstractNBWLikeAcc
							&& acc.contains(node.getState());

					/* Determine the state color */
					Color state_color = accepting
							&& (style.equals("Accepting State Color") || style
									.equals("Accepting State Color and Double Circles")) ? accepting_color
							: nonaccepting_color;

					/* Determine the run color */
					Color color = null;
					// The run result overrides the state colour: green for YES, gray for NO, and
					// the state colour only when UNKNOWN.
					switch (node.isAccepting()) {
					case YES:
						color = Color.GREEN;
						break;
					case NO:
						color = Color.GRAY;
						break;
					case UNKNOWN:
						color = state_color;
						break;
					}

					Point2D p = map.get(node);
					CircleNode cn = new CircleNode(p, 1.0);
					if (accepting
							&& (style.equals("Double Circles") || style
									.equals("Accepting State Color and Double Circles"))) {
						cn.setAccepting(true);
					}
					cn.setFillColor(color);
					cn.setName(getName(node));
					cn.draw(g2d);

					// Every parent must have been placed by the layout loop, since its point is
					// looked up in the map.
					for (Node parent : node.getParents()) {
						Point2D pp = map.get(parent);
						g2d.setColor(Color.BLACK);
						g2d.drawLine((int) pp.getX(), (int) (pp.getY() + radius),
								(int) p.getX(), (int) (p.getY() - radius));
					}
				}
			}

			g2d.setColor(Color.BLACK);
			/* draw the word */
			int sx1 = padding / 4;
			// The left label starts a quarter of the padding in (10). The right one starts
			// word_width before the right edge plus the same offset, so it falls in the right
			// margin.
			int sx2 = (int) (max_x - min_x) - word_width + padding / 4;
			// Level 0 is skipped because it has no parents to read from. Each label sits halfway
			// between a node's row and its first parent's row.
			for (int h = dag.getHeight(); h > 0; h--) {
				/*
				 * The assumption is that all the nodes at each level can
				 * actually read at least one symbol albeit different symbols
				 */
				Node node = dag.getNodesAt(h).iterator().next();
				Node parent = node.getParents().iterator().next();

				String symbol = parent.getConfiguration().getInputSequence()
						.getNextSymbol();

				int sy = (int) (map.get(node).getY() + map.get(parent).getY()) / 2;

				g2d.drawString(symbol, sx1, sy);
				g2d.drawString(symbol, sx2, sy);
			}

			return rect;
		}

		/**
		 * Sets the level of the line (for displaying)
		 * 
		 * @param l
		 */
		public void setVisibleLevel(int l) {
			level = l;
		}

		/**
		 * Paints the dag in the canvas.
		 */
		@Override
		public void paintComponent(Graphics g) {
			super.paintComponent(g);

			// Works on a copy of the Graphics so the hints, font and colour set here do not change
			// the caller's context; the copy is disposed at the end.
			Graphics2D g2d = (Graphics2D) g.create();
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
			g2d.setRenderingHint(RenderingHints.KEY_DITHERING,
					RenderingHints.VALUE_DITHER_ENABLE);

			g2d.setFont(Preference.getDrawingFont());

			/* Set the back ground color */
			g2d.setColor(Colors.fromString(Preference
					.getPreference("BackgroundColor")));
			g2d.fillRect(0, 0, getWidth(), getHeight());

			Rectangle rect = draw(g2d, dag);
			// Resizing to the computed bounds lets the scroll pane follow the layout, and print
			// uses these bounds for scaling.
			setPreferredSize(rect.getSize());
			setSize(rect.getSize());

			if (Loggers.UI.isLoggable(Level.FINE)) {
				g2d.setColor(Color.RED);
				int x = 0;
				int y = (int) getYAtLevel(level);
				g2d.drawString(String.valueOf(level), 0, y);

				g2d.drawLine(x, y, this.getSize().width, y);
			}
			g2d.dispose();
		}

		@Override
		public void printComponent(Graphics g) {
			Graphics2D g2 = (Graphics2D) g.create();

			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setRenderingHint(RenderingHints.KEY_DITHERING,
					RenderingHints.VALUE_DITHER_ENABLE);

			g2.setFont(Preference.getDrawingFont());

			/* Set the back ground color */
			g2.setColor(Colors.fromString(Preference
					.getPreference("BackgroundColor")));
			// Fills only the clip area and leaves the component's size unchanged, unlike
			// paintComponent.
			g2.fillRect(0, 0, g2.getClipBounds().width, g2.getClipBounds().height);

			draw(g2, dag);

			g2.dispose();
		}
	}

	private RunDagCanvas canvas = null;
	private JScrollPane scroll = null;

	public RunDagViewer(RunDag dag) {
		super(dag);

		canvas = new RunDagCanvas(dag);
		scroll = new JScrollPane(canvas,
				JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
				JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);

		setBorder(new BevelBorder(BevelBorder.LOWERED));
		setLayout(new BorderLayout());
		add(scroll, BorderLayout.CENTER);
	}

	private static final int h_distance = 50;
	private static final int v_distance = 50;

	private static final int word_width = 100;

	private static final int padding = 40;

	/**
	 * Gets the minimum y value.
	 * 
	 * Used by both getYAtLevel and draw routine.
	 */
	private static double getMinY() {
		return Preference.getStateRadius() + padding;
	}

	/**
	 * Gets the y value at a given height.
	 */
	private static double getYAtLevel(int h) {
		return getMinY() + h * (Preference.getStateRadius() * 2 + v_distance);
	}

	/**
	 * Scrolls to the given level.
	 * 
	 * @param level
	 */
	public void scrollToLevel(int level) {
		// Aims at the row above the requested level unless the level is 0 or at least the dag
		// height. With height 5, level 3 scrolls to row 2 and level 5 to row 5.
		int l = level < getObject().getHeight() && level != 0 ? level - 1 : level;
		
		int y = (int) getYAtLevel(l);

		Point p = scroll.getViewport().getViewPosition();
		scroll.getViewport().setViewPosition(new Point(p.x, y));
		// The debug marker is still given the requested level, not the adjusted one.
		scroll.getViewport().scrollRectToVisible(new Rectangle(p.x, y, 1, 1));

		canvas.setVisibleLevel(level);
	}

	public void reposition() {
		// do nothing
	}

	@Override
	public int print(Graphics g, PageFormat format, int index)
			throws PrinterException {
		// Everything goes on one page, so any index after 0 reports no page.
		if (index > 0) {
			return Printable.NO_SUCH_PAGE;
		}

		Graphics2D g2d = (Graphics2D) g;
		g2d.translate(format.getImageableX(), format.getImageableY());

		/* Scale so that the dag fits into the printable area */
		Rectangle2D clip = g2d.getClipBounds();
		Rectangle2D size = canvas.getBounds();

		double wratio = clip.getWidth() / size.getWidth();
		double hratio = clip.getHeight() / size.getHeight();

		// The smaller ratio keeps the aspect and fits both dimensions. A 1000x700 canvas in a
		// 500x700 clip gives ratios 0.5 and 1.0, so it scales by 0.5.
		double ratio = Math.min(wratio, hratio);

		g2d.scale(ratio, ratio);
		canvas.printComponent(g2d);

		return Printable.PAGE_EXISTS;
	}

	@Override
	public String getSimpleDescription() {
		return "Run dag";
	}
}
