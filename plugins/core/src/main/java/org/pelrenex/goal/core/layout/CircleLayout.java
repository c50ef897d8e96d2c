package org.pelrenex.goal.core.layout;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.pelrenex.goal.core.AlgorithmListener;
import org.pelrenex.goal.core.Preference;

/**
 * The circle layout algorithm where states are lined up on a circle.
 */
public class CircleLayout extends AbstractLayout {
	public static final String CircleLayoutDiameterRatioKey;
	public static final String CircleLayoutDiameterBaseKey;
	public static final String CircleLayoutRandomOrderKey;

	static {
		CircleLayoutDiameterRatioKey = "CircleLayoutDiameterRatio";
		CircleLayoutDiameterBaseKey = "CircleLayoutDiameterBase";
		CircleLayoutRandomOrderKey = "CircleLayoutRandomOrder";
		Preference.setDefault(CircleLayoutDiameterRatioKey, 10d);
		Preference.setDefault(CircleLayoutDiameterBaseKey, 150d);
		Preference.setDefault(CircleLayoutRandomOrderKey, false);
	}

	/**
	 * Initial nodes come first, then the others. Within each group, IDs are ascending.
	 */
	class NodeComparator implements Comparator<Node> {

		public int compare(Node n1, Node n2) {
			int comp = Integer.valueOf(n1.getID()).compareTo(
					Integer.valueOf(n2.getID()));

			if (n1.isInitial() && n2.isInitial()) {
				return comp;
			}

			if (n1.isInitial()) {
				return -1;
			}
			if (n2.isInitial()) {
				return 1;
			}

			return comp;
		}
	}

	/**
	 * Lines up the given list of nodes on a circle with equal angular gaps.
	 * The first node is placed at the leftmost point of the circle.
	 * 
	 * @param nodes
	 *            array of nodes.
	 * @param random
	 *            whether the list of nodes is lined up in random order.
	 */
	public void layoutAsCircle(Node[] nodes, boolean random) {
		List<Node> list = new ArrayList<Node>();
		list.addAll(Arrays.asList(nodes));

		if (random) {
			Collections.shuffle(list);
		} else {
			// Sort nodes by their IDs. Initial states placed first.
			Collections.sort(list, new NodeComparator());
		}

		// The gap in radians between two adjacent states.
		double delta = 2 * Math.PI / nodes.length;

		// Angle pi maps through the transforms below to the leftmost point of the circle.
		double theta = Math.PI;

		double ratio = Preference
				.getPreferenceAsDouble(CircleLayoutDiameterRatioKey);
		double base = Preference
				.getPreferenceAsDouble(CircleLayoutDiameterBaseKey);

		// The distance between the center of the circle and the center of a
		// node.
		double distance = (nodes.length * ratio + base) / 2;

		AffineTransform transform = new AffineTransform();

		for (Node node : list) {
			transform.setToIdentity();

			// The centre is placed so that the leftmost and topmost node centres sit at 50. The
			// order is: move to the centre, rotate, then step out along the rotated x-axis.
			transform.translate(50 + distance, 50 + distance);

			transform.rotate(theta);

			transform.translate(distance, 0);

			// The result is written into the node's own point object.
			transform.transform(new Point(0, 0), node.getPoint());

			theta += delta;
		}
	}

	@Override
	public void layout(Graph g, Rectangle r, AlgorithmListener l) {
		Node[] nodes = g.getNodes();

		boolean random = Preference
				.getPreferenceAsBoolean(CircleLayoutRandomOrderKey);
		layoutAsCircle(nodes, random);
	}
}
