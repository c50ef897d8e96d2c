/*
 * Places graph nodes with an inverted self-organizing map. Nodes start at random points in a
 * rectangle. On each epoch a random stimulus point pulls the nearest node, and its graph neighbors
 * within a hop radius, toward it. The inner worker reads all tuning values from preferences when
 * it is built, and layout() drives the epochs. The adaption step shrinks exponentially and the hop
 * radius shrinks stepwise, until a final refine phase moves only the winning node.
 */
package org.pelrenex.goal.core.layout;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.AlgorithmListener;
import org.pelrenex.goal.core.Preference;

/**
 * Layout algorithm by self-organizing maps.
 */
public class ISOMLayout extends AbstractLayout {
	/**
	 * A Key to determine whether the length of the layout rectangle should be
	 * decided with respect to the former layout window.
	 */
	public static final String ISOMLayoutLengthWithRespectToWindowKey;
	/**
	 * A key denotes the max epoch (iteration) of layout computation.
	 */
	public static final String ISOMLayoutMaxEpochKey;
	/**
	 * A key denotes max radius.
	 */
	public static final String ISOMLayoutMaxRadiusKey;
	/**
	 * A key denotes adopted min radius.
	 */
	public static final String ISOMLayoutMinRadiusKey;

	/**
	 * A key denotes interval between a radius reduction.
	 */
	public static final String ISOMLayoutIntervalKey;
	/**
	 * A key denotes the cooling factor.
	 */
	public static final String ISOMLayoutCoolingFactorKey;
	/**
	 * A key denotes max adaption.
	 */
	public static final String ISOMLayoutMaxAdaptionKey;
	/**
	 * A key denotes min adaption.
	 */
	public static final String ISOMLayoutMinAdaptionKey;
	/**
	 * A key denotes the refinement epoch.
	 */
	public static final String ISOMLayoutRefineEpochKey;

	static {
		ISOMLayoutLengthWithRespectToWindowKey = "ISOMLayoutLengthWithRespectToWindow";
		ISOMLayoutMaxEpochKey = "ISOMLayoutMaxEpoch";
		ISOMLayoutMaxRadiusKey = "ISOMLayoutMaxRadius";
		ISOMLayoutMinRadiusKey = "ISOMLayoutMinRadius";
		ISOMLayoutIntervalKey = "ISOMLayoutInterval";
		ISOMLayoutCoolingFactorKey = "ISOMLayoutCoolingFactor";
		ISOMLayoutMaxAdaptionKey = "ISOMLayoutMaxAdaption";
		ISOMLayoutMinAdaptionKey = "ISOMLayoutMinAdaption";
		ISOMLayoutRefineEpochKey = "ISOMLayoutRefineEpoch";
		Preference.setDefault(ISOMLayoutLengthWithRespectToWindowKey, false);
		Preference.setDefault(ISOMLayoutMaxEpochKey, 1000);
		Preference.setDefault(ISOMLayoutMaxRadiusKey, 3);
		Preference.setDefault(ISOMLayoutMinRadiusKey, 1);
		Preference.setDefault(ISOMLayoutIntervalKey, 100);
		Preference.setDefault(ISOMLayoutCoolingFactorKey, 2.0);
		Preference.setDefault(ISOMLayoutMaxAdaptionKey, 0.8);
		Preference.setDefault(ISOMLayoutMinAdaptionKey, 0);
		Preference.setDefault(ISOMLayoutRefineEpochKey, 200);
	}

	/**
	 * Field initializers read the preferences each time a worker is constructed, so changed
	 * preferences apply to the next layout call.
	 */
	class ISOMImpl extends AbstractAlgorithm {
		private Random rand = new Random();
		private int Tmax = Preference
				.getPreferenceAsInteger(ISOMLayoutMaxEpochKey);
		private int Rmax = Preference
				.getPreferenceAsInteger(ISOMLayoutMaxRadiusKey);
		private int Rmin = Preference
				.getPreferenceAsInteger(ISOMLayoutMinRadiusKey);
		private int interval = Preference
				.getPreferenceAsInteger(ISOMLayoutIntervalKey);
		private double c = Preference
				.getPreferenceAsDouble(ISOMLayoutCoolingFactorKey);
		private double Amax = Preference
				.getPreferenceAsDouble(ISOMLayoutMaxAdaptionKey);
		private double Amin = Preference
				.getPreferenceAsDouble(ISOMLayoutMinAdaptionKey);
		/**
		 * The epoch from which the radius drops to 0; with the defaults this is 1000 - 200 = 800.
		 */
		private int Trefine = Tmax
				- Preference.getPreferenceAsInteger(ISOMLayoutRefineEpochKey);

		private final Node[] nodes;
		private final Graph graph;
		private final Rectangle rect;

		public ISOMImpl(Rectangle r, Graph g) {
			graph = g;
			rect = r;
			nodes = g.getNodes();
		}

		/**
		 * Uses 80% of the given rectangle when the preference is on and a rectangle was passed.
		 * Otherwise it uses a square that grows with the node count, so 16 nodes give 4*200 = 800
		 * by 800. The origin is always (0,0).
		 */
		private Rectangle getRectangle() {
			double width, height;
			if (Preference.getPreferenceAsBoolean(//
					ISOMLayoutLengthWithRespectToWindowKey)//
					&& rect != null) {
				width = rect.getWidth() * 0.8;
				height = rect.getHeight() * 0.8;
			} else {
				double sqrt = Math.sqrt(nodes.length);
				width = sqrt * 200;
				height = sqrt * 200;
			}
			return new Rectangle(0, 0, (int) width, (int) height);
		}

		/**
		 * Linear search over all nodes; because the comparison is strict, the first of several
		 * equally near nodes wins.
		 */
		private Node getClosestNode(DPoint p) {
			double min = Double.MAX_VALUE;
			Node w = null;
			for (Node v : nodes) {
				double d = v.getPoint().distance(p);
				if (d < min) {
					min = d;
					w = v;
				}
			}
			return w;
		}

		/**
		 * Breadth-first walk from the winner. Each node reached at hop distance d moves toward the
		 * stimulus by the fraction adaption/2^d, and nodes at hop distance radius are moved but
		 * not expanded. Example: with adaption 0.8, winner at (100,0) and stimulus at (0,0), the
		 * winner goes to (20,0), and a neighbor at (50,0) moves 0.4 of the way, to (30,0).
		 */
		private void adjust(Node winner, DPoint stimulus, double radius,
				double adaption) {
			Map<Node, Integer> dist = new HashMap<Node, Integer>();
			List<Node> queue = new ArrayList<Node>();

			queue.add(winner);
			// dist doubles as the visited set, so each node moves at most once per stimulus, even
			// in cyclic graphs.
			dist.put(winner, 0);

			while (!queue.isEmpty()) {
				Node v = queue.remove(0);
				int d = dist.get(v);

				DPoint pv = v.getPoint();

				double factor = -Math.pow(2, -d) * adaption;
				double dx = factor * (pv.getX() - stimulus.getX());
				double dy = factor * (pv.getY() - stimulus.getY());

				pv.translate(dx, dy);

				// With radius 0 only the winner moves.
				if (d == radius) {
					continue;
				}

				for (Node succ : graph.getNeighbors(v)) {
					if (!dist.containsKey(succ)) {
						dist.put(succ, d + 1);
						queue.add(succ);
					}
				}
			}
		}

		public void layout() {
			// Returns before any progress is set when the graph has no nodes.
			if (nodes.length == 0) {
				return;
			}

			setDeterministicProgress(true);
			setMinimalProgress(0);
			setMaximalProgress(Tmax);
			setCurrentProgress(0);

			// This local rectangle shadows the field; getRectangle() still reads the field.
			Rectangle rect = getRectangle();
			double width = rect.getWidth();
			double height = rect.getHeight();

			int t = 0;
			int r = Rmax;

			/**
			 * A random initialization of locations of nodes.
			 */
			for (Node n : nodes) {
				n.getPoint().setLocation(rand.nextDouble() * width,
						rand.nextDouble() * height);
			}

			/**
			 * Adapt.
			 */
			while (t < Tmax) {
				// Adaption decays from Amax at t = 0 and never drops below Amin. With the defaults
				// c = 2 and Tmax = 1000 it is 0.8 at t = 0, about 0.29 at t = 500 and about 0.11
				// near the end.
				double a = Math.max(Amin,
						Math.exp(-c * t / Tmax) * Amax);
				DPoint i = new DPoint(rand.nextDouble() * width, rand
						.nextDouble()
						* height);

				Node w = getClosestNode(i);

				adjust(w, i, r, a);

				t++;

				// With the defaults, r goes from 3 to 2 at t = 100 and to 1 at t = 200, then stays
				// at Rmin. From t = 800 the else branch sets r to 0, after which r > Rmin stays
				// false, so only winners move.
				if (t % interval == 0 && r > Rmin) {
					r--;
				} else if (t >= Trefine) {
					r = 0;
				}

				setCurrentProgress(t);
			}
		}

	}

	/**
	 * Hands the rectangle to the worker, which uses it only when the window-size preference is on.
	 */
	@Override
	public void layout(Graph g, Rectangle r, AlgorithmListener l) {
		ISOMImpl impl = new ISOMImpl(r, g);
		impl.addAlgorithmListener(l);
		impl.layout();
	}
}
