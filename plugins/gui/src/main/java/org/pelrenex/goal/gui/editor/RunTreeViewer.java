/*
 * Shows a run tree in a scrolling panel, one row per tree level, with the input word written in
 * columns on both sides. On every paint, the inner canvas computes positions from the tree's level
 * dump, draws nodes and the edge to each node's parent, and then resizes itself to the bounds it
 * computed. The scroll pane sizes its scrollbars from that component size. getMinY and getYAtLevel
 * repeat the row geometry that draw uses, and scrollToLevel and the debug line depend on that.
 * Printing draws the same picture scaled to a single page.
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
import org.pelrenex.goal.core.aut.fsa.RunTree;
import org.pelrenex.goal.core.aut.fsa.RunTree.Node;
import org.pelrenex.goal.core.draw.CircleNode;
import org.pelrenex.goal.core.util.Colors;

public class RunTreeViewer extends Editor<RunTree> {

	private static final long serialVersionUID = -3093236462694084350L;

	private RunTreeCanvas canvas = null;

	private JScrollPane scroll = null;

	/**
	 * Empty space between adjacent circles in a row; two radii are added to get the centre step.
	 */
	private static final int h_distance = 50;

	private static final int v_distance = 50;
	
	/**
	 * Width reserved left and right for the symbols of the input word.
	 */
	private static final int word_width = 100;

	/**
	 * Margin around the drawing, also used for the first row's centre and, divided by four, for
	 * the symbol inset.
	 */
	private static final int padding = 40;

	private class RunTreeCanvas extends ScrollablePanel {

		private static final long serialVersionUID = 2659006528422585889L;

		private final RunTree tree;

		/**
		 * Last level handed over by scrollToLevel; used only by the red FINE-logging marker.
		 */
		private int level = 0;

		public RunTreeCanvas(RunTree runTree) {
			this.tree = runTree;
			this.setOpaque(true);
			// Absolute positioning.
			this.setLayout(null);
		}

		/**
		 * Chooses the label according to the OnStateProperty preference and the matching
		 * Preference constants; a value matching none of the three leaves it empty.
		 */
		private String getName(Node node) {
			String name = "";
			int property = Preference.getPreferenceAsInteger("OnStateProperty");
			if (property == Preference.OnStateCustomName) {
				name = node.getState().getDisplayName();
			} else if (property == Preference.OnStateInitialID) {
				name = node.getState().getIdentityName();
			} else if (property == Preference.OnStateID) {
				name = String.valueOf(node.getState().getID());
			}
			return name;
		}

		/**
		 * Computes positions and draws the whole tree, returning the rectangle that becomes the
		 * component's size. Rows are centred on zero and then shifted so the left margin starts at
		 * 0. For radius 20, the step is 90, and a widest row of two nodes at -45 and 45 gives a
		 * width of (45 + 160) * 2 = 410.
		 */
		private Rectangle draw(Graphics2D g2d, RunTree tree) {
			List<List<Node>> levels = tree.dump();
			Map<Node, Point2D> map = new HashMap<Node, Point2D>();
			int radius = Preference.getStateRadius();

			int h_dist = h_distance + radius * 2;
			int v_dist = v_distance + radius * 2;

			/*
			 * We first compute the layout.
			 */
			double min_x = Double.MAX_VALUE;
			double min_y = getMinY();

			double max_x = Double.MIN_VALUE;
			double max_y = Double.MIN_VALUE;

			double y = min_y;
			for (int h = 0; h < levels.size(); h++) {
				Collection<Node> nodes = levels.get(h);
				// Start point that makes the row symmetric about zero; a lone node is placed at 0.
				double x = -(nodes.size() - 1) * h_dist / 2.0;
				min_x = Math.min(min_x, x);
				for (Node node : nodes) {
					map.put(node, new Point2D.Double(x, y));
					max_x = Math.max(max_x, x);
					x = x + h_dist;
				}
				max_y = Math.max(max_y, y);
				y = y + v_dist;
			}
			min_x = min_x - (radius + padding + word_width);
			max_x = max_x + (radius + padding + word_width);
			max_y = max_y + (radius + padding);
			// The top margin is already part of min_y, so max_y alone serves as the height.
			Rectangle rect = new Rectangle(0, 0, (int) (max_x - min_x), (int) (max_y));

			if (Loggers.UI.isLoggable(Level.FINE)) {
				g2d.setColor(Color.RED);
				g2d.drawRect(rect.x, rect.y, rect.width - 2, rect.height - 2);
			}

			/*
			 * Then, we offset min_x to the left side.
			 */
			double dx = -min_x;
			// After this shift, the smallest x, including the symbol margin, is zero.
			for (int h = 0; h < levels.size(); h++) {
				for (Node node : levels.get(h)) {
					Point2D p = map.get(node);
					p.setLocation(p.getX() + dx, p.getY());
				}
			}

			Acc<?> acc = tree.getAutomaton().getAcc();
			
			Color accepting_color = Colors.fromString(Preference.getPreference("AcceptingColor"));
			Color nonaccepting_color = Colors.fromString(Preference.getPreference("DefaultStateColor"));
			
			String style = Preference.getAcceptingStateStyle();
			/*
			 * Draw the nodes.
			 */
			for (int h = 0; h < levels.size(); h++) {
				for (Node node : levels.get(h)) {
					// Only AbstractNBWLikeAcc conditions mark a state as accepting; for other
					// conditions the state colour stays the default.
					boolean accepting = acc instanceof AbstractNBWLikeAcc && acc.contains(node.getState());
					
					Color state_color = (accepting && (style.equals("Accepting State Color")
							|| style.equals("Accepting State Color and Double Circles")))
									? accepting_color
									: nonaccepting_color;
					
					Color color = null;
					// The node's verdict decides first: YES is green and NO is gray, and only
					// UNKNOWN uses the state colour chosen above.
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
					CircleNode cn = new CircleNode(p, 1);
					
					if (accepting && (
							style.equals("Double Circles") 
							|| style.equals("Accepting State Color and Double Circles"))) {
						cn.setAccepting(true);
					}
					
					cn.setFillColor(color);

					cn.setName(getName(node));
					cn.draw(g2d);

					// Each tree node has at most one parent; the root's is null, so no edge leads
					// into it.
					Node parent = node.getParent();
					// Draw the parent-child edge.
					if (parent != null) {
						Point2D pp = map.get(parent);
						g2d.setColor(Color.BLACK);
						// The edge joins the bottom of the parent's circle to the top of the
						// child's.
						g2d.drawLine((int) (pp.getX()), (int) (pp.getY() + radius), (int) (p.getX()),
								(int) (p.getY() - radius));
					}
				}
			}

			/*
			 * Draw the input word.
			 */
			// The x-coordinates for the word on the left and, right.
			int sx1 = padding / 4;
			// The right column starts word_width before the rectangle's right edge.
			int sx2 = (int) (max_x - min_x) - word_width + (padding / 4);
			// Every level from the height down to 1 gets the symbol read on the step into it. This
			// relies on each such level having a node and that node having a non-null parent.
			for (int h = tree.getHeight(); h > 0; h--) {
				// One node at level h is enough.
				Node node = tree.getNodesAt(h).iterator().next();
				Node parent = node.getParent();

				// The parent's configuration supplies the next input symbol, which is the one read
				// when moving to this level.
				String symbol = parent.getConfiguration().getInputSequence().getNextSymbol();
				// The symbol goes midway between the parent's and the child's rows; rows at 60 and
				// 150 give 105.
				int sy = (int) (map.get(node).getY() + map.get(parent).getY()) / 2;
				g2d.drawString(symbol, sx1, sy);
				g2d.drawString(symbol, sx2, sy);
			}
			return rect;
		}

		public void setVisibleLevel(int l) {
			level = l;
		}

		@Override
		public void paintComponent(Graphics g) {
			super.paintComponent(g);
			Graphics2D g2d = (Graphics2D) g.create();

			// Anti-aliasing.
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2d.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
			g2d.setFont(Preference.getDrawingFont());

			 // Set background color
			g2d.setColor(Colors.fromString(Preference.getPreference("BackgroundColor")));
			g2d.fillRect(0, 0, this.getWidth(), this.getHeight());
			
			 Rectangle rect = this.draw(g2d, tree);

			// The layout exists only after draw, so the preferred size and actual size follow it
			// from here, and the scroll pane takes its range from them.
			this.setPreferredSize(rect.getSize());
			this.setSize(rect.getSize());

			// For FINE logging, a red line with the level number is drawn at the row of the last
			// scrolled-to level.
			if (Loggers.UI.isLoggable(Level.FINE)) {
				g2d.setColor(Color.RED);
				int x = 0;
				int y = (int) getYAtLevel(level);
				g2d.drawString(String.valueOf(level), 0, y);
				g2d.drawLine(x, y, this.getSize().width, y);
			}
			g2d.dispose();
		}
		
		/**
		 * Repeats the drawing for printing without resizing the component, and fills only the clip
		 * bounds with the background.
		 */
		@Override
		public void printComponent(Graphics g) {
			Graphics2D g2 = (Graphics2D) g.create();
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
			g2.setFont(Preference.getDrawingFont());
			g2.setColor(Colors.fromString(Preference.getPreference("BackgroundColor")));
			g2.fillRect(0, 0, g2.getClipBounds().width, g2.getClipBounds().height);
			this.draw(g2, tree);
			g2.dispose();
		}
	}

	public RunTreeViewer(RunTree obj) {
		super(obj);
		canvas = new RunTreeCanvas(obj);
		// Scrollbars are always present, so the viewport area does not shrink or grow with the
		// drawing.
		scroll = new JScrollPane(canvas, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		this.setBorder(new BevelBorder(BevelBorder.LOWERED));
		this.setLayout(new BorderLayout());
		this.add(scroll, BorderLayout.CENTER);
	}

	/**
	 * Row centre of level 0, the value draw starts from.
	 */
	private static double getMinY() {
		return Preference.getStateRadius() + padding;
	}

	/**
	 * Row centre of level h; for radius 20, level 2 is at 60 + 2 * 90 = 240.
	 */
	private static double getYAtLevel(int h) {
		return getMinY() + h * (Preference.getStateRadius() * 2 + v_distance);
	}

	public void scrollToLevel(int level) {
		// For 0 < level < height the view scrolls one row higher, so the previous row also shows;
		// otherwise it scrolls to the level's own row. With height 4, level 4 stays at row 4.
		int l = ((level < this.getObject().getHeight()) && (level != 0)) ? level - 1 : level;
		int y = (int) getYAtLevel(l);
		// Horizontal position stays as it is; only y changes.
		Point p = scroll.getViewport().getViewPosition();
		scroll.getViewport().setViewPosition(new Point(p.x, y));
		scroll.getViewport().scrollRectToVisible(new Rectangle(p.x, y, 1, 1));
		canvas.setVisibleLevel(level);
	}

	/**
	 * Page 0 is the only page. The drawing is moved to the imageable origin and scaled by the
	 * smaller of the two fit ratios: a 410x600 canvas on a 205x900 clip gets 0.5.
	 */
	@Override
	public int print(Graphics g, PageFormat format, int index) throws PrinterException {
		if (index > 0) {
			return Printable.NO_SUCH_PAGE;
		}
		
		Graphics2D g2d = (Graphics2D)g;
				
		g2d.translate(format.getImageableX(), format.getImageableY());
		
		Rectangle2D clip = g2d.getClipBounds();
		// Canvas bounds reflect the size from its most recent paint.
		Rectangle2D size = canvas.getBounds();
		
		double wratio = clip.getWidth() / size.getWidth();
		double hratio = clip.getHeight() / size.getHeight();
		
		double ratio = Math.min(wratio, hratio);
		
		g2d.scale(ratio, ratio);
		
		canvas.printComponent(g2d);
		
		return Printable.PAGE_EXISTS;
	}

	@Override
	public String getSimpleDescription() {
		return "Run tree";
	}

	/**
	 * Intentionally empty: the layout is recomputed on every paint.
	 */
	public void reposition() {
		// do nothing
	}

}
