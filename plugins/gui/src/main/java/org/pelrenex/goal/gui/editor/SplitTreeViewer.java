/*
 * Draws a SplitTree as a scrollable picture: one row of circle nodes per level, edges from each
 * parent, and each level's input symbol written at both sides. The viewer wraps an inner canvas in
 * a scroll pane. The canvas lays out and paints the whole tree again on every repaint, then
 * resizes itself to the rectangle the layout returns. scrollToLevel finds a level's y coordinate
 * with getYAtLevel, which repeats the layout's spacing (getMinY plus one step per level), so the
 * two must change together. Printing scales the canvas's current bounds to fit one page.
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
import java.util.ArrayList;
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
import org.pelrenex.goal.core.aut.GraphComponent;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.fsa.SplitTree;
import org.pelrenex.goal.core.aut.fsa.SplitTree.Node;
import org.pelrenex.goal.core.draw.CircleNode;
import org.pelrenex.goal.core.util.Colors;
import org.pelrenex.goal.core.util.Strings;

public class SplitTreeViewer extends Editor<SplitTree> {

	private static final long serialVersionUID = 3488563333152243978L;
	
	/**
	 * Keeps the tree and the level marked in FINE logging; no layout is cached, since draw
	 * rebuilds node positions from tree.dump() each time.
	 */
	private class SplitTreeCanvas extends ScrollablePanel {
		private static final long serialVersionUID = 8527999159768722946L;
		
		private final SplitTree tree;
		private int level = 0;
		
		public SplitTreeCanvas(SplitTree t){
			this.tree = t;
			
			setOpaque(true);
			setLayout(null);
		}
		
		/**
		 * The "OnStateProperty" preference selects the text; a value other than the three known
		 * ones gives an empty label.
		 */
		private String getName(State state){
			int i = Preference.getPreferenceAsInteger("OnStateProperty");
			if(i == Preference.OnStateCustomName){
				return state.getDisplayName();
			}else if(i == Preference.OnStateInitialID){
				return state.getIdentityName();
			}else if(i == Preference.OnStateID){
				return String.valueOf(state.getID());
			}else{
				return "";
			}
		}
		
		/**
		 * Joins the names of every state in the node, so states 1 and 3 in ID mode give "1, 3".
		 */
		private String getLabel(Node node){
			List<String> strs = new ArrayList<String>();
			for(State state : node.getStates()){
				strs.add(getName(state));
			}
			return Strings.concat(strs, ", ");
		}
		
		/**
		 * Rows come from dump() top-down. Each row is first centred on x = 0, then everything is
		 * shifted right by -min_x, so the widest row's leftmost node sits at radius + padding +
		 * word_width. Returns the drawing's size, which the caller uses as the preferred size.
		 */
		private Rectangle draw(Graphics2D g2d, SplitTree tree){
			List<List<Node>> levels = tree.dump();
			Map<Node,Point2D> map = new HashMap<Node,Point2D>();
			
			Map<Node,Rectangle> bounds_map = new HashMap<Node,Rectangle>();
			
			int radius = Preference.getStateRadius();
			
			int h_dist = h_distance + radius * 2;
			int v_dist = v_distance + radius * 2;
			
			
			double min_x = Double.MAX_VALUE;
			double min_y = getMinY();
			
			double max_x = Double.MIN_VALUE;
			double max_y = Double.MIN_VALUE;
			
			double y = min_y;
			for(int h = 0; h < levels.size(); h++){
				Collection<Node> nodes = levels.get(h);
				
				// Centres n nodes around zero: with radius 20, h_dist is 90, and a row of 3 starts
				// at -90, giving -90, 0 and 90.
				double x = -(nodes.size() - 1) * h_dist / 2.0;
				
				min_x = Math.min(min_x, x);
				
				for(Node node : nodes){
					map.put(node, new Point2D.Double(x, y));
					max_x = Math.max(max_x, x);
					x += h_dist;
				}
				
				max_y = Math.max(max_y, y);
				y += v_dist;
			}
			
			// The side margins leave room for the circle, the padding and the symbol column of
			// width word_width.
			min_x = min_x - (radius + padding + word_width);
			max_x = max_x + (radius + padding + word_width);
			max_y = max_y + (radius + padding);
			
			// The height uses max_y alone, because y started at getMinY and so already includes
			// the top margin.
			Rectangle rect = new Rectangle(0, 0, (int) (max_x - min_x), (int) max_y);
			
			if(Loggers.UI.isLoggable(Level.FINE)){
				g2d.setColor(Color.RED);
				g2d.drawRect(rect.x, rect.y, rect.width - 2, rect.height - 2);
			}
			
			// Shifts every centre so that the leftmost margin begins at x = 0.
			double dx = -min_x;
			
			for(int h = 0; h < levels.size(); h++){
				for(Node node : levels.get(h)){
					Point2D p = map.get(node);
					p.setLocation(p.getX() + dx, p.getY());
				}
			}
			
			Acc<?> acc = tree.getAutomaton().getAcc();
			Color accepting_color = Colors.fromString(Preference.getPreference("AcceptingColor"));
			Color nonaccepting_color = Colors.fromString(Preference.getPreference("DefaultStateColor"));
			String style = Preference.getAcceptingStateStyle();

			for(int h = 0; h < levels.size(); h++){
				for(Node node : levels.get(h)){
					
					// Accepting is judged by the node's first state only, and only when the
					// acceptance condition is an AbstractNBWLikeAcc.
					boolean accepting = acc instanceof AbstractNBWLikeAcc && ((AbstractNBWLikeAcc) acc)
							.contains((GraphComponent) node.getStates().first());
					// The accepting colour is used only when the style preference names a colour
					// style; otherwise accepting states get the default colour.
					Color state_color = !accepting || 
							!(style.equals("Accepting State Color")
								|| style.equals("Accepting State Color and Double Circles")) 
							? nonaccepting_color : accepting_color;
					Color color = null;
					
					// The node's own verdict decides first: YES is green and NO is gray, and only
					// UNKNOWN falls back to the state colour.
					switch(node.isAccepting()){
						case YES:
							color = Color.GREEN;
							break;
						case NO:
							color = Color.GRAY;
							break;
						case UNKNOWN:
							color = state_color;
					}
					
					Point2D p = map.get(node);
					
					CircleNode cn = new CircleNode(p, 1.0);
					
					if(accepting && (style.equals("Double Circles") 
							|| style.equals("Accepting State Color and Double Circles"))){
						cn.setAccepting(true);
					}
					
					cn.setFillColor(color);
					cn.setLabel(getLabel(node));
					cn.draw(g2d);
					
					// The bounds are stored so that a child's edge can start at its parent's
					// bottom. This relies on parents being drawn first, which the top-down level
					// order gives.
					bounds_map.put(node, cn.getBounds(g2d));
					
					Node parent = node.getParent();
					
					if(parent != null){

						Rectangle bounds = bounds_map.get(parent);
						Point2D pp = map.get(parent);
						
						g2d.setColor(Color.BLACK);
						g2d.drawLine((int)pp.getX(), (int)bounds.getMaxY(), 
								(int)p.getX(), (int)(p.getY() - radius));
					}
					
				}
			}
			
			// The left symbol column starts at x 10, and the right one starts word_width before
			// the right edge plus 10.
			int sx1 = 10;
			int sx2 = (int) (max_x - min_x) - word_width + 10;
			
			/*
			 *  Draw symbols.
			 */
			for(int h = tree.getHeight(); h > 0; h--){
				// For each level from the height down to 1, one node's parent supplies the symbol
				// through its first configuration's next input symbol. This expects each such
				// level to be non-empty and its nodes to have parents.
				Node node = tree.getNodesAt(h).iterator().next();
				Node parent = node.getParent();
				
				String s = parent.getConfigurations().iterator().next()
						.getInputSequence().getNextSymbol();
				
				// The symbol is placed midway between the two rows: a parent at y 60 and a child
				// at y 150 give 105.
				int sy = (int) (map.get(node).getY() + map.get(parent).getY()) / 2;
				
				g2d.drawString(s, sx1, sy);
				g2d.drawString(s, sx2, sy);
			}
			
			return rect;
		}
		
		/**
		 * The level is used only for the FINE-logging marker line in paintComponent.
		 */
		public void setVisibleLevel(int l){
			this.level = l;
		}
			
		/**
		 * Paints on a copy of the Graphics and disposes of it. It then sets both preferred and
		 * actual size to the drawn rectangle, so the scroll pane follows the tree's extent.
		 */
		@Override
	    public void paintComponent(Graphics g) {
			super.paintComponent(g);
			
			Graphics2D g2d = (Graphics2D) g.create();
			
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2d.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
			
			g2d.setFont(Preference.getDrawingFont());
			
			g2d.setColor(Colors.fromString(Preference.getPreference("BackgroundColor")));
			g2d.fillRect(0, 0, getWidth(), getHeight());
			
			Rectangle rect = draw(g2d, tree);
			
			setPreferredSize(rect.getSize());
			setSize(rect.getSize());
			
			if(Loggers.UI.isLoggable(Level.FINE)){
				g2d.setColor(Color.RED);
				int x = 0;
				int y = (int) getYAtLevel(level);
				g2d.drawString(String.valueOf(level), x, y);
				
				g2d.drawLine(x, y, getSize().width, y);
			}
			g2d.dispose();
		}
		
		/**
		 * Uses the same drawing as painting but fills only the clip area and leaves the
		 * component's size alone, since print has already scaled the Graphics.
		 */
		@Override
		public void printComponent(Graphics g) {
			Graphics2D g2 = (Graphics2D) g.create();
			
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
			
			g2.setFont(Preference.getDrawingFont());
			
			g2.setColor(Colors.fromString(Preference.getPreference("BackgroundColor")));
			g2.fillRect(0, 0, g2.getClipBounds().width, g2.getClipBounds().height);
			
			draw(g2, tree);
			g2.dispose();
		}
		
	}

	private SplitTreeCanvas canvas = null;
	private JScrollPane scroll = null;
	
	/**
	 * These are gaps between circle edges; the spacing between centres adds the diameter 2 *
	 * radius.
	 */
	private static final int h_distance = 50;
	private static final int v_distance = 50;
	
	private static final int word_width = 100;
	
	private static final int padding = 40;
	
	public SplitTreeViewer(SplitTree obj) {
		super(obj);
		
		this.canvas = new SplitTreeCanvas(obj);
		scroll = new JScrollPane(canvas, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, 
				JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		
		setBorder(new BevelBorder(BevelBorder.LOWERED));
		
		setLayout(new BorderLayout());
		add(scroll, BorderLayout.CENTER);
	}

	@Override
	public String getSimpleDescription() {
		return "Split tree";
	}
	
	/**
	 * This is the y of the level-0 centres, matching the start value of y in draw.
	 */
	private static double getMinY(){
		return Preference.getStateRadius() + padding;
	}
	
	/**
	 * With radius 20, level 2 lies at 60 + 2 * 90 = 240.
	 */
	private static double getYAtLevel(int h){
		return getMinY() + h * (Preference.getStateRadius() * 2 + v_distance);
	}
	
	/**
	 * A level strictly between 0 and the height scrolls to the level above it, so the parent row
	 * stays in view. Level 0, or the height and above, is used as given; for example, with height
	 * 4, level 3 scrolls to level 2's y.
	 */
	public void scrollToLevel(int level){
		int l = (level < getObject().getHeight()) && level != 0 ? level - 1 : level;
		int y = (int) getYAtLevel(l);
		
		Point p = scroll.getViewport().getViewPosition();
		scroll.getViewport().setViewPosition(new Point(p.x, y));
		scroll.getViewport().scrollRectToVisible(new Rectangle(p.x, y, 1, 1));
		
		canvas.setVisibleLevel(level);
	}

	/**
	 * Prints a single page. It moves to the imageable origin and scales by the smaller ratio so
	 * the whole canvas fits with its aspect kept: a 500x700 clip and a 1000x700 canvas give ratios
	 * 0.5 and 1, so 0.5.
	 */
	@Override
	public int print(Graphics g, PageFormat format, int index)
			throws PrinterException {
		
		if(index > 0){
			return Printable.NO_SUCH_PAGE;
		}
		
		Graphics2D g2d = (Graphics2D)g;
		g2d.translate(format.getImageableX(), format.getImageableY());
		
		Rectangle2D clip = g2d.getClipBounds();
		Rectangle2D size = canvas.getBounds();
		double wratio = clip.getWidth() / size.getWidth();
		double hratio = clip.getHeight() / size.getHeight();
		double ratio = Math.min(wratio, hratio);
		g2d.scale(ratio, ratio);
		canvas.printComponent(g2d);
		
		return Printable.PAGE_EXISTS;
	
	}

	/**
	 * Nothing to do here, because draw recomputes every position on each paint.
	 */
	public void reposition() {
		// do nothing
	}

}
