/*
 * Removes overlaps by pushing nodes right and then down while keeping their order along each axis.
 * Displacement vectors for every node pair are computed once from the starting positions. A
 * horizontal scan over nodes sorted by x, then a vertical scan over nodes sorted by y, moves
 * groups of nodes that share a coordinate. Both scans translate each node's DPoint in place and
 * report progress on one 0..2n scale.
 */
package org.pelrenex.goal.core.layout;

import java.awt.Rectangle;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.AlgorithmListener;
import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.util.BinaryMap;

public class ImprovedPushForceScanAlgorithm extends AbstractLayout {

	/**
	 * Preference key for the extra gap kept beyond two radii; the static block registers a default
	 * of 50.
	 */
	public static final String IPFSAGapKey;
	static {
		IPFSAGapKey = "IPFSAGap";
		Preference.setDefault(IPFSAGapKey, 50);
	}
	
	/**
	 * Breaks y ties by ID, so nodes with equal y stay adjacent in a fixed order for the vertical
	 * scan's grouping.
	 */
	private class YComparator implements Comparator<Node> {

		@Override
		public int compare(Node u, Node v) {
			DPoint pu = u.getPoint();
			DPoint pv = v.getPoint();
			if(pu.getY() < pv.getY()) {
				return -1;
			} else if(pu.getY() > pv.getY()) {
				return 1;
			} else {
				if(u.getID() < v.getID()) {
					return -1;
				} else if(u.getID() > v.getID()) {
					return 1;
				} else {
					return 0;
				}
			}
		}
	
	}

	/**
	 * Same ordering on x, used for the horizontal scan.
	 */
	private class XComparator implements Comparator<Node> {

		@Override
		public int compare(Node u, Node v) {
			DPoint pu = u.getPoint();
			DPoint pv = v.getPoint();
			if(pu.getX() < pv.getX()) {
				return -1;
			} else if(pu.getX() > pv.getX()) {
				return 1;
			} else {
				if(u.getID() < v.getID()) {
					return -1;
				} else if(u.getID() > v.getID()) {
					return 1;
				} else {
					return 0;
				}
			}
		}
	
	}
	
	
	class IPFSAImpl extends AbstractAlgorithm {
		private final Graph graph;
		
		public IPFSAImpl(Graph g) {
			graph = g;
		}
		
		public void layout() {
			List<Node> nodes = Arrays.asList(graph.getNodes());

			// Forces are taken before any node moves, so the vertical scan also uses vectors from
			// the starting layout; the scans read only pairs at distinct indices.
			BinaryMap<Node, Node, DPoint> forces = new BinaryMap<Node, Node, DPoint>();
			for(Node u : nodes) {
				for(Node v : nodes) {
					forces.put(u, v, getForce(u, v));
				}
			}
			
			setDeterministicProgress(true);
			setMinimalProgress(0);
			setMaximalProgress(nodes.size() * 2);
			appendStageMessage("Performing horizontal scan...\n");
			Collections.sort(nodes, new XComparator());
			horizontalScan(nodes.toArray(new Node[0]), forces);
			
			appendStageMessage("Performing vertical scan...\n");
			Collections.sort(nodes, new YComparator());
			verticalScan(nodes.toArray(new Node[0]), forces);
		}
		
		/**
		 * Calculates the minimal movement so that u and v are at
		 * least (rad * 2 + gap) away from each other.
		 */
		private DPoint getForce(Node u, Node v) {
			DPoint pu = u.getPoint();
			DPoint pv = v.getPoint();

			// Minimal distance in x-direction and y-direction
			int radius = Preference.getPreferenceAsInteger("StateRadius");
			double gap = Preference.getPreferenceAsDouble(IPFSAGapKey);
			
			DPoint a_uv = new DPoint(pv.getX() - pu.getX(), pv.getY() - pu.getY());
			double dx, dy;
			// Chooses the dominant axis. With radius 10 and gap 50, u at (0,0) and v at (30,10)
			// give slope 1/3, so dx = 70 - 30 = 40 and dy = 40 * 10 / 30 ≈ 13.3, which pushes v
			// along the line uv until it is 70 away in x.
			if(a_uv.getX() == 0 || Math.abs(a_uv.getY() / a_uv.getX()) > 1) {
				// a_uv is steeper than 45 degrees
				int direction = a_uv.getY() > 0 ? 1 : -1;
				// Distance >= 2r + gap
				dy = (2 * radius + gap) * direction - a_uv.getY();
				dx = dy * a_uv.getX() / a_uv.getY();
			} else {
				// a_uv is at most 45 degrees from the horizontal
				int direction = a_uv.getX() > 0 ? 1 : -1;
				// Distance >= 2r + gap
				dx = (2 * radius + gap) * direction - a_uv.getX();
				dy = dx * a_uv.getY() / a_uv.getX();
			}
			return new DPoint(dx, dy);
		}
		
		/**
		 * Each group of equal x gets one shift gamma, built on earlier shifts stored by sorted
		 * index in gamma_map; sigma sums the largest positive x push each group exerts on later
		 * nodes.
		 */
		private void horizontalScan(Node[] nodes, BinaryMap<Node, Node, DPoint> forces) {
			int i = 0;
			double sigma = 0;
			int lmin = 0;
			Map<Integer, Double> gamma_map = new HashMap<Integer, Double>();
			while(i < nodes.length) {
				double x0 = nodes[0].getPoint().getX(), xi = nodes[i].getPoint().getX();
				int k;
				// Advances k past every node sharing the current x, so nodes[i..k-1] form one
				// group.
				for(k = i; k < nodes.length && nodes[k].getPoint().getX() == xi; ++k) ;
				double gamma = 0;
				// The first group never moves; any later group has i > 0, so the loop below reads
				// at least one earlier shift.
				if(xi > x0) {
					double gamma1;
					for(int m = i; m < k; ++m) {
						double gamma2 = -Double.MAX_VALUE;
						for(int j = 0; j < i; ++j) {
							gamma2 = Math.max(gamma2,  gamma_map.get(j) + forces.get(nodes[j], nodes[m]).getX());
						}
						
						// If a_nmin <= lambda_n, set gamma_n to sigma
						gamma1 = nodes[m].getPoint().getX() + gamma2 < nodes[lmin].getPoint().getX() ? sigma : gamma2;
						// gamma starts at 0, so groups only move right.
						gamma = Math.max(gamma, gamma1);
					}
				}
				for(int m = i; m < k; ++m) {
					gamma_map.put(m, gamma);
					
					nodes[m].getPoint().translate(gamma, 0);
					
					// Set lmin to the index of leftmost state
					if(nodes[m].getPoint().getX() < nodes[lmin].getPoint().getX()) {
						lmin = m;
					}
				}
				
				// Stays at -MAX_VALUE for the last group, which has no later nodes; the max with 0
				// then leaves sigma unchanged.
				double max_force = -Double.MAX_VALUE;
				for(int m = i; m < k; ++m) {
					for(int j = k; j < nodes.length; ++j) {
						max_force = Math.max(max_force, forces.get(nodes[m], nodes[j]).getX());
					}
				}
				// sigma_k <- sigma_{k - 1} + max{0, max_{m ~ n} max_{n ~ m} F_mn }
				sigma += Math.max(0, max_force);
				i = k;
				setCurrentProgress(i);
			}
		}
		
		/**
		 * Mirror of horizontalScan on y, shifting groups downward and tracking the topmost node.
		 */
		private void verticalScan(Node[] nodes, BinaryMap<Node, Node, DPoint> forces) {
			int i = 0;
			double sigma = 0;
			int lmin = 0;
			Map<Integer, Double> gamma_map = new HashMap<Integer, Double>();
			while(i < nodes.length) {
				double y0 = nodes[0].getPoint().getY(), yi = nodes[i].getPoint().getY();
				int k;
				for(k = i; k < nodes.length && nodes[k].getPoint().getY() == yi; ++k) ;
				double gamma = 0;
				if(yi > y0) {
					double gamma1;
					for(int m = i; m < k; ++m) {
						double gamma2 = -Double.MAX_VALUE;
						for(int j = 0; j < i; ++j) {
							gamma2 = Math.max(gamma2,  gamma_map.get(j) + forces.get(nodes[j], nodes[m]).getY());
						}
						
						// If a_nmin <= lambda_n, set gamma_n to sigma
						gamma1 = nodes[m].getPoint().getY() + gamma2 < nodes[lmin].getPoint().getY() ? sigma : gamma2;
						gamma = Math.max(gamma, gamma1);
					}
				}
				for(int m = i; m < k; ++m) {
					gamma_map.put(m, gamma);
					
					nodes[m].getPoint().translate(0, gamma);
					
					// Set lmin to the index of topmost state
					if(nodes[m].getPoint().getY() < nodes[lmin].getPoint().getY()) {
						lmin = m;
					}
				}
				
				double max_force = -Double.MAX_VALUE;
				for(int m = i; m < k; ++m) {
					for(int j = k; j < nodes.length; ++j) {
						max_force = Math.max(max_force, forces.get(nodes[m], nodes[j]).getY());
					}
				}
				// sigma_k <- sigma_{k - 1} + max{0, max_{m ~ n} max_{n ~ m} F_mn }
				sigma += Math.max(0, max_force);
				i = k;
				// Offset by n so progress continues from where the horizontal scan stopped, ending
				// at 2n.
				setCurrentProgress(nodes.length + i);
			}
		}
	}
	
	/**
	 * Runs both scans on g, with l attached to receive progress and stage messages.
	 */
	@Override
	public void layout(Graph g, Rectangle r, AlgorithmListener l) {
		IPFSAImpl impl = new IPFSAImpl(g);
		impl.addAlgorithmListener(l);
		impl.layout();
	}

}
