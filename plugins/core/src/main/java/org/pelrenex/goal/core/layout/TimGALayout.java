/*
 * Lays out a graph with a genetic algorithm that places every node on a cell of a square grid and
 * scales the best grid to pixels. The static block registers preference keys with defaults, and
 * each TimGAImpl reads its iteration count, population size and block width from them when
 * constructed. A chromosome holds one grid cell per node. calcFitness scores node spacing, edge
 * lengths and edge crossings. crossover and mutate are the overridden hooks that recombine and
 * perturb candidates, changing point objects in place. apply writes a chosen chromosome back to
 * the graph's node points. layout builds a fresh TimGAImpl per call, attaches the listener and
 * runs it.
 */
package org.pelrenex.goal.core.layout;

import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.pelrenex.goal.core.AlgorithmListener;
import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.util.Pair;
import org.pelrenex.goal.core.util.Relation;

public class TimGALayout extends AbstractLayout {
	public static final String TimGAIterationsKey;
	public static final String TimGAPopulationSizeKey;
	public static final String TimGABlockWidthKey;
	public static final String TimGARectCrossoverProbabilityKey;
	public static final String TimGAThreeNodeCrossoverProbabilityKey;
	public static final String TimGASingleMutateProbabilityKey;
	public static final String TimGASmallMutateProbabilityKey;
	public static final String TimGALargeContMutateProbabilityKey;
	public static final String TimGAEdgeMutate1ProbabilityKey;
	public static final String TimGAEdgeMutate2ProbabilityKey;
	public static final String TimGATinyEdgeMoveProbabilityKey;
	public static final String TimGATwoEdgeMutateProbabilityKey;
	public static final String TimGATinyMutateProbabilityKey;
	
	static {
		TimGAIterationsKey = "TimGAIterations";
		TimGAPopulationSizeKey = "TimGAPopulationSize";
		TimGABlockWidthKey = "TimGABlockWidth";
		TimGARectCrossoverProbabilityKey = "TimGARectCrossoverProbability";
		TimGAThreeNodeCrossoverProbabilityKey = "TimGAThreeNodeCrossoverProbability";
		TimGASingleMutateProbabilityKey = "TimGASingleMutateProbability";
		TimGASmallMutateProbabilityKey = "TimGASmallMutateProbability";
		TimGALargeContMutateProbabilityKey = "TimGALargeContMutateProbability";
		TimGAEdgeMutate1ProbabilityKey = "TimGAEdgeMutate1Probability";
		TimGAEdgeMutate2ProbabilityKey = "TimGAEdgeMutate2Probability";
		TimGATinyEdgeMoveProbabilityKey = "TimGATinyEdgeMoveProbability";
		TimGATwoEdgeMutateProbabilityKey = "TimGATwoEdgeMutateProbability";
		TimGATinyMutateProbabilityKey = "TimGATinyMutateProbability";
		// Defaults are registered when the class initializes. mutate tests each mutation
		// probability with its own random draw, so the values need not sum to 1, and several
		// operators can fire on the same call.
		Preference.setDefault(TimGAIterationsKey, 2000);
		Preference.setDefault(TimGAPopulationSizeKey, 10);
		Preference.setDefault(TimGABlockWidthKey, 50);
		// Both crossover probabilities are also drawn independently, so a pair can get a rectangle
		// crossover, then a three-node crossover, both or neither.
		Preference.setDefault(TimGARectCrossoverProbabilityKey, 0.05);
		Preference.setDefault(TimGAThreeNodeCrossoverProbabilityKey, 0.05);
		Preference.setDefault(TimGASingleMutateProbabilityKey, 2.0 / 13.0);
		Preference.setDefault(TimGASmallMutateProbabilityKey, 1.0 / 13.0);
		Preference.setDefault(TimGALargeContMutateProbabilityKey, 1.0 / 13.0);
		Preference.setDefault(TimGAEdgeMutate1ProbabilityKey, 1.0 / 13.0);
		Preference.setDefault(TimGAEdgeMutate2ProbabilityKey, 2.0 / 13.0);
		Preference.setDefault(TimGATinyEdgeMoveProbabilityKey, 1.0 / 13.0);
		Preference.setDefault(TimGATwoEdgeMutateProbabilityKey, 12.0 / 65.0);
		Preference.setDefault(TimGATinyMutateProbabilityKey, 1.0 / 13.0);
	}
	
	/**
	 * A chromosome holds one grid position per node
	 * (the point at index i is the position of node i).
	 * 
	 */
	class TimGAChromosome implements Chromosome, Cloneable {
		/**
		 * Index i is the cell of node i in getGraph().getNodes() order, which is how apply reads
		 * it. Coordinates are whole cell numbers held as doubles.
		 */
		private final DPoint[] points;
		private double fitness;

		public TimGAChromosome(DPoint[] points) {
			this.points = points;
		}

		public DPoint[] getPoints() {
			return points;
		}
		
		/**
		 * Linear scan that returns the first point sitting exactly on the cell, or null when the
		 * cell is empty. The result is the live point, so callers can move it or compare it by
		 * identity.
		 */
		public DPoint getPointAt(int x, int y) {
			for(DPoint p : points) {
				if(p.getX() == x && p.getY() == y) {
					return p;
				}
			}
			return null;
		}
		
		/**
		 * Both bounds are inclusive. The returned points are the chromosome's own objects, so
		 * translating them changes this chromosome.
		 */
		public DPoint[] getPointsIn(int x1, int y1, int x2, int y2) {
			List<DPoint> ps = new ArrayList<DPoint>();
			
			for(DPoint p : points) {
				double x  = p.getX();
				double y  = p.getY();
				
				if(x >= x1 && x <= x2 && y >= y1 && y <= y2) {
					ps.add(p);
				}
			}

			return ps.toArray(new DPoint[0]);
		}

		@Override
		public double getFitness() {
			return fitness;
		}

		@Override
		public void setFitness(double fitness) {
			this.fitness = fitness;
		}

		/**
		 * Deep copy of every point, so the copy can be changed without touching this chromosome.
		 * Fitness is not copied and starts at 0.0.
		 */
		@Override
		public TimGAChromosome clone() {
			DPoint[] ps = new DPoint[points.length];
			for(int i = 0; i < points.length; i++){
				ps[i] = new DPoint(points[i].getX(), points[i].getY());
			}
			return new TimGAChromosome(ps);
		}
		
	}

	class TimGAImpl extends AbstractGALayout<TimGAChromosome> {
		private final Random rand = new Random();
		/**
		 * Preferences are read once per TimGAImpl, so a change takes effect on the next layout
		 * call.
		 */
		private final int iter_size = Preference.getPreferenceAsInteger(TimGAIterationsKey);
		private final int pop_size = Preference.getPreferenceAsInteger(TimGAPopulationSizeKey);

		private final int n;		// Number of nodes
		private final int N;							// Number of blocks per side
		private final int unit = Preference.getPreferenceAsInteger(TimGABlockWidthKey);
		
		/**
		 * Undirected edges keyed by node ID. calcFitness and the mutations use these IDs directly
		 * as indices into the point array.
		 */
		private final Relation<Integer> edges = new Relation<Integer>();
		
		public TimGAImpl(Graph g) {
			super(g);
			setLinearNormalization(true);
			setMaximalElitist(2);
			
			n = g.getNodes().length;

			// About four cells per node on each side, so the grid has at least 16n cells. For
			// example, n = 10 gives ceil(3.16) = 4 and N = 16, which is 256 cells.
			N = (int)(4 * Math.ceil(Math.sqrt(n)));
			
			for(Edge edge : g.getUndirectedEdges()) {
				// Self-loops are skipped, so every stored pair joins two different nodes.
				if(edge.getFromNode() != edge.getToNode()) {
					edges.addRelation(
							Integer.valueOf(edge.getFromNode().getID()),
							Integer.valueOf(edge.getToNode().getID()));
				}
			}
		}

		@Override
		protected int getIterationSize() {
			return iter_size;
		}

		@Override
		protected int getPopulationSize() {
			return pop_size;
		}
		
		/**
		 * Scales grid cells to coordinates by the block width. With unit 50, cell (3,5) becomes
		 * (150,250). The graph's node points are changed in place.
		 */
		@Override
		protected void apply(TimGAChromosome chrom) {
			DPoint[] points = chrom.getPoints();
			Node[] nodes = getGraph().getNodes();
			
			for(int i = 0; i < points.length; i++) {
				double x = points[i].getX() * unit;
				double y = points[i].getY() * unit;
				nodes[i].getPoint().setLocation(x, y);
			}
		}
		
		/**
		 * Each node gets an independently drawn cell without an occupancy check, so two nodes may
		 * start on the same cell.
		 */
		@Override
		protected List<TimGAChromosome> getInitialPopulation() {
			List<TimGAChromosome> chroms = new ArrayList<TimGAChromosome>();
			
			for(int i = 0; i < pop_size; i++) {
				DPoint[] points = new DPoint[n];
				for(int j = 0; j < n; j++ ) {
					points[j] = new DPoint(rand.nextInt(N), rand.nextInt(N));
				}
				TimGAChromosome chrom = new TimGAChromosome(points);
				chroms.add(chrom);
			}

			return chroms;
		}

		
		/**
		 * Sums five weighted terms. Wider spacing adds to the score, while edge-length deviation
		 * and crossings subtract from it.
		 */
		@Override
		protected double calcFitness(TimGAChromosome chrom) {
			DPoint[] points = chrom.getPoints();
			
			int n = points.length;
			// Target edge length is N / sqrt(n). With N = 16 and n = 10 this is sqrt(25.6), about
			// 5.06 cells.
			double opt_edge_len = Math.sqrt((N * N) / ((double)n));
			
			/************** Fitness 1 Begin ****************/
			
			// Node spacing.
			double min_dist_sum = 0;
			
			double min_dist = Double.MAX_VALUE;
			
			// O(n²) pass that adds each node's nearest-neighbour distance to min_dist_sum and
			// tracks the smallest pair distance overall in min_dist.
			for(DPoint pi : points) {
				double min = Double.MAX_VALUE;
				for(DPoint pj : points) {
					if(pi != pj) {
						min = Math.min(min, pi.distance(pj));
						min_dist = Math.min(min_dist, pi.distance(pj));
					}
				}
				min_dist_sum +=  min;
			}
			
			/************** Fitness 1 End ******************/
			
			
			
			/************** Fitness 2 Begin ****************/
			
			// Edge length deviation.
			double edge_len_deviation = 0;
			
			for(int i = 0; i < n; i++) {
				for(int j : edges.getRelated(i)) {
					DPoint pi = points[i], pj = points[j];
					edge_len_deviation += Math.abs(pi.distance(pj) - opt_edge_len);
				}
			}
			
			/************** Fitness 2 End ******************/
			

			/************** Fitness 3 Begin ****************/
			
			// Number of edge crossings.
			int cross = 0;

			// Compares each edge from node i with every edge from a later node a. Line2D counts
			// segments that merely touch, including at a shared endpoint, as intersecting.
			for(int i = 0; i < n - 1; i++) {
				for(int j : edges.getRelated(i)) {
					for(int a = i + 1; a < n; a++) {
						for(int b: edges.getRelated(a)) {
							DPoint pi = points[i];
							DPoint pj = points[j];
							DPoint pa = points[a];
							DPoint pb = points[b];
							
							boolean crossed = Line2D.Double.linesIntersect(
									pi.getX(), pi.getY(), pj.getX(), pj.getY(), 
									pa.getX(), pa.getY(), pb.getX(), pb.getY());
							if(crossed){
								cross++;
							}
						}
					}
				}
			}
			
			/************** Fitness 3 End ******************/

			min_dist_sum *= 1.00;
			edge_len_deviation *= 1.00;
			min_dist *= 1.00;
			
			double factor1 = 2.00 * min_dist_sum;
			double factor2 = -2.00 * edge_len_deviation;
			// The floor of 0.00001 keeps this term finite when two nodes share a cell and min_dist
			// is 0.
			double factor3 = -2.50 * edge_len_deviation / Math.max(min_dist, 0.00001);
			// Rewards the smallest pair distance quadratically, scaled by the node count.
			double factor4 = 0.25 * n * min_dist * min_dist;
			// Each crossing costs N². With N = 16 that is 256 per crossing, which outweighs small
			// spacing gains.
			double factor5 = -cross * N * N;
			
			return factor1 + factor2 + factor3 + factor4 + factor5;
		}
		
		/**
		 * Rejection sampling over the grid. The grid has at least 16n cells, so at most one cell
		 * in sixteen is occupied and the loop usually ends after a few draws.
		 */
		private DPoint getRandomFreeSquare(TimGAChromosome chrom) {
			while (true) {
				int x = rand.nextInt(N);
				int y = rand.nextInt(N);

				if (chrom.getPointAt(x, y) == null) {
					return new DPoint(x, y);
				}
			}
		}

		/**
		 * Picks a centre node with more than one related node, then two distinct neighbours of it.
		 * e2 is drawn from the set after e1 has been removed. Returns {centre, e1, e2}, or null
		 * when no node qualifies.
		 */
		private int[] selectIncidentEdges() {
			Set<Integer> set = new HashSet<Integer>();
			
			for(int i : edges.getDomain()) {
				if(edges.getRelated(i).size() > 1) {
					set.add(i);
				}
			}
			
			if(set.size() == 0) {
				return null;
			}
			
			Integer[] centers = set.toArray(new Integer[0]);
			int c = centers[rand.nextInt(centers.length)];

			set = new HashSet<Integer>();
			set.addAll(edges.getRelated(c));

			Integer[] ends = set.toArray(new Integer[0]);
			int e1 = ends[rand.nextInt(ends.length)];
			set.remove(e1);
			
			ends = set.toArray(new Integer[0]);
			int e2 = ends[rand.nextInt(ends.length)];
			
			return new int[]{c, e1, e2};
		}

		/**
		 * Draws a node uniformly, then one of its neighbours uniformly, so edges at low-degree
		 * nodes are chosen more often than edges at hubs. Callers must check first that the domain
		 * is not empty.
		 */
		private Pair<Integer, Integer> selectRandomEdge() {
			Integer[] keys = edges.getDomain().toArray(new Integer[0]);
			int i = keys[rand.nextInt(keys.length)];

			Integer[] values = edges.getRelated(i).toArray(new Integer[0]);
			int j = values[rand.nextInt(values.length)];
			
			return Pair.create(i, j);
		}

		/**************************** Crossover *********************************/
		
		@Override
		protected List<TimGAChromosome> crossover(TimGAChromosome parent1, TimGAChromosome parent2) {
			// When neither operator fires, the two parents themselves are returned, not copies.
			List<TimGAChromosome> children = new ArrayList<TimGAChromosome>();

			double prob;

			prob = rand.nextDouble();
			if (prob < Preference.getPreferenceAsDouble(TimGARectCrossoverProbabilityKey)) {
				TimGAChromosome[] next = rectCrossover(parent1, parent2);
				parent1 = next[0];
				parent2 = next[1];
			}

			prob = rand.nextDouble();
			if (prob < Preference.getPreferenceAsDouble(TimGAThreeNodeCrossoverProbabilityKey)) {
				TimGAChromosome[] next = threeNodeCrossover(parent1, parent2);
				if(next != null) {
					parent1 = next[0];
					parent2 = next[1];
				}
			}
			
			children.add(parent1);
			children.add(parent2);
			
			return children;
		}

		/**
		 * Origins fall in 0..N-4, so each 3×3 block stays inside the grid. Both children use the
		 * same two rectangles with the parent roles swapped.
		 */
		private TimGAChromosome[] rectCrossover(TimGAChromosome parent1, TimGAChromosome parent2) {
			int block_size = 3;

			// Generate the crossover rectangles.
			int x1 = rand.nextInt(N - block_size);
			int y1 = rand.nextInt(N - block_size);
			Rectangle rect1 = new Rectangle(x1, y1, block_size, block_size);

			int x2 = rand.nextInt(N - block_size);
			int y2 = rand.nextInt(N - block_size);
			Rectangle rect2 = new Rectangle(x2, y2, block_size, block_size);
			
			return new TimGAChromosome[] {
					rectCrossover(parent1, parent2, rect1, rect2),
					rectCrossover(parent2, parent1, rect1, rect2)
			};
		}

		/**
		 * Builds a child from parent1 with parent2's contents of parent_block moved into
		 * child_block. Points start at (-1,-1), off the grid, so getPointAt on the child does not
		 * match nodes that are not placed yet.
		 */
		private TimGAChromosome rectCrossover(TimGAChromosome parent1, TimGAChromosome parent2, Rectangle parent_block, Rectangle child_block) {
			DPoint[] points1 = parent1.getPoints();
			DPoint[] points2 = parent2.getPoints();
			
			DPoint[] points = new DPoint[points1.length];
			for(int i = 0; i < points1.length; i++){
				points[i] = new DPoint(-1, -1);
			}
			
			TimGAChromosome child = new TimGAChromosome(points);
			List<DPoint> random_points = new ArrayList<DPoint>();
			
			for(int i = 0; i < points1.length; i++) {
				DPoint p = points[i];
				DPoint p1 = points1[i];
				DPoint p2 = points2[i];

				// Keeps the offset within the block. With parent_block at (2,2), child_block at
				// (10,4) and p2 at (3,4), the result is 10+1.5+(3-3.5) = 11 and 4+1.5+(4-3.5) = 6,
				// giving (11,6).
				if(parent_block.contains(p2)) {
					double dx = p2.getX() - parent_block.getCenterX();
					double dy = p2.getY() - parent_block.getCenterY();
					p.setLocation(child_block.getCenterX() + dx, child_block.getCenterY() + dy);
				} else if(child_block.contains(p1)) {
					DPoint free = parent1.getPointAt((int)p2.getX(), (int)p2.getY());
					if(free == null) {
						p.setLocation(p2.getX(), p2.getY());
					} else {
						random_points.add(p);
					}
				} else {
					p.setLocation(p1.getX(), p1.getY());
				}
			}
			
			// Random placement runs after the main loop so the free-cell test sees every node that
			// already has a cell.
			for(DPoint p : random_points) {
				p.setLocation(getRandomFreeSquare(child));
			}
			
			return child;
		}

		/**
		 * The same centre and two ends are used for both children. null tells crossover to keep
		 * its current pair.
		 */
		private TimGAChromosome[] threeNodeCrossover(TimGAChromosome parent1, TimGAChromosome parent2) {
			// Randomly select one vertex and two edges incident with the vertex.
			int[] edges = selectIncidentEdges();
			
			if(edges == null) {
				return null;
			}
			
			return new TimGAChromosome[] {
					threeNodeCrossover(parent1, parent2, edges),
					threeNodeCrossover(parent2, parent1, edges)
			};
		}
		
		/**
		 * Copies the cells of the three selected nodes from parent2 into a clone of parent1. The
		 * copy happens only if each target cell is empty in the child, or is held by one of those
		 * three nodes, which is checked by identity. Otherwise the child is an unchanged copy of
		 * parent1.
		 */
		private TimGAChromosome threeNodeCrossover(TimGAChromosome parent1, TimGAChromosome parent2, int[] edges) {
			TimGAChromosome child = parent1.clone();
			
			DPoint[] points = child.getPoints();
			DPoint[] points2 = parent2.getPoints();

			boolean can_move = true;
			
			for(int i = 0; i < edges.length && can_move; i++) {
				DPoint p2 = points2[edges[i]];
				DPoint p = child.getPointAt((int)p2.getX(), (int)p2.getY());
				if(p != null) {
					boolean b = false;
					for(int j = 0; j < edges.length; j++) {
						b = b || p == points[edges[j]];
					}
					can_move = b;
				}
			}
			
			if(can_move) {
				for(int i = 0; i < edges.length; i++) {
					DPoint p2 = points2[edges[i]];
					DPoint p = points[edges[i]];
					p.setLocation(p2);
				}
				return child;
			} else {
				return child;
			}
		}

		@Override
		protected void mutate(TimGAChromosome chrom) {
			double prob;

			prob = rand.nextDouble();
			if (prob < Preference.getPreferenceAsDouble(TimGASingleMutateProbabilityKey)) {
				singleMutate(chrom);
			}

			prob = rand.nextDouble();
			if (prob < Preference.getPreferenceAsDouble(TimGASmallMutateProbabilityKey)) {
				smallMutate(chrom);
			}

			prob = rand.nextDouble();
			if (prob < Preference.getPreferenceAsDouble(TimGALargeContMutateProbabilityKey)) {
				largeContMutate(chrom);
			}

			prob = rand.nextDouble();
			if (prob < Preference.getPreferenceAsDouble(TimGAEdgeMutate1ProbabilityKey)) {
				edgeMutate1(chrom);
			}

			prob = rand.nextDouble();
			if (prob < Preference.getPreferenceAsDouble(TimGAEdgeMutate2ProbabilityKey)) {
				edgeMutate2(chrom);
			}

			prob = rand.nextDouble();
			if (prob < Preference.getPreferenceAsDouble(TimGATinyEdgeMoveProbabilityKey)) {
				tinyEdgeMove(chrom);
			}

			prob = rand.nextDouble();
			if (prob < Preference.getPreferenceAsDouble(TimGATwoEdgeMutateProbabilityKey)) {
				twoEdgeMutate(chrom);
			}

			prob = rand.nextDouble();
			if (prob < Preference.getPreferenceAsDouble(TimGATinyMutateProbabilityKey)) {
				tinyMutate(chrom);
			}
		}
		
		/**************************** Mutation *********************************/

		private void singleMutate(TimGAChromosome chrom) {
			DPoint[] points = chrom.getPoints();
			
			// Moves one random node to an empty cell.
			int i = rand.nextInt(n);
			points[i].setLocation(getRandomFreeSquare(chrom));
		}

		private void smallMutate(TimGAChromosome chrom) {
			DPoint[] points = chrom.getPoints();

			DPoint pi = points[rand.nextInt(n)];
			int x = rand.nextInt(N);
			int y = rand.nextInt(N);
			
			// If the target cell is occupied, that node takes pi's old cell. This is done before
			// pi moves so it reads the old coordinates. If pi itself is found, nothing changes.
			DPoint pj = chrom.getPointAt(x, y);
			
			if(pj != null) {
				pj.setLocation(pi.getX(), pi.getY());
			}
			
			pi.setLocation(x, y);
		}

		private void largeContMutate(TimGAChromosome chrom) {
			int square_size = 3;
			
			// N is always a multiple of 4, so this returns only when N is 4, which happens for a
			// single node.
			if(N < square_size * 2) {
				return;
			}
			
			int x1, y1, x2, y2;
			Rectangle rect1, rect2;
			
			while(true) {
				x1 = rand.nextInt(N - square_size);
				y1 = rand.nextInt(N - square_size);
				x2 = rand.nextInt(N - square_size);
				y2 = rand.nextInt(N - square_size);
				
				rect1 = new Rectangle(x1, y1, square_size, square_size);
				rect2 = new Rectangle(x2, y2, square_size, square_size);
				
				// Rectangle.intersects is false only when the squares share no cell, so the two
				// sets of nodes cannot overlap.
				if(!rect1.intersects(rect2)) {
					break;
				}
			}
			
			double dx = x2 - x1;
			double dy = y2 - y1;
			
			// Both sets are collected before anything moves, so nodes shifted into square 2 are
			// not shifted back. With squares at (1,1) and (5,2), a node at (2,3) moves to (6,4).
			DPoint[] ps1 = chrom.getPointsIn(x1, y1, x1 + square_size - 1, y1 + square_size - 1);
			DPoint[] ps2 = chrom.getPointsIn(x2, y2, x2 + square_size - 1, y2 + square_size - 1);
			
			for(DPoint p : ps1) {
				p.translate(dx, dy);
			}
			
			for(DPoint p : ps2) {
				p.translate(-dx, -dy);
			}
		}
		
		private void edgeMutate1(TimGAChromosome chrom) {
			if(edges.getDomain().isEmpty()) {
				return;
			}
			
			DPoint[] points = chrom.getPoints();
			
			Pair<Integer, Integer> edge = selectRandomEdge();

			DPoint pi = points[edge.getLeft()];
			DPoint pj = points[edge.getRight()];
			
			// Both ends go to random cells without an occupancy check.
			pi.setLocation(rand.nextInt(N), rand.nextInt(N));
			pj.setLocation(rand.nextInt(N), rand.nextInt(N));
		}

		private void edgeMutate2(TimGAChromosome chrom) {
			if(edges.getDomain().isEmpty()) {
				return;
			}

			DPoint[] points = chrom.getPoints();

			Pair<Integer, Integer> edge = selectRandomEdge();

			DPoint pi = points[edge.getLeft()];
			DPoint pj = points[edge.getRight()];

			double dx = pj.getX() - pi.getX();
			double dy = pj.getY() - pi.getY();

			// The edge vector is kept when possible. For pi at (2,2) and pj at (5,3), moving pi to
			// (10,7) puts pj at (13,8).
			pi.setLocation(rand.nextInt(N), rand.nextInt(N));

			// The end keeps its offset from the moved node when the shifted position stays within
			// 0..N-1 on both axes. Otherwise it is placed at random.
			if (pi.getX() + dx >= 0 && pi.getY() + dy >= 0 && pi.getX() + dx < N && pi.getY() + dy < N) {
				pj.setLocation(pi.getX() + dx, pi.getY() + dy);
			} else {
				pj.setLocation(rand.nextInt(N), rand.nextInt(N));
			}
		}

		private void tinyEdgeMove(TimGAChromosome chrom) {
			if(edges.getDomain().isEmpty()) {
				return;
			}

			DPoint[] points = chrom.getPoints();

			Pair<Integer, Integer> edge = selectRandomEdge();

			DPoint pi = points[edge.getLeft()];
			DPoint pj = points[edge.getRight()];

			double dx = pj.getX() - pi.getX();
			double dy = pj.getY() - pi.getY();

			// Moves the node by +1 or -1 on each axis, clamped to 0..N-1.
			double x = Math.max(0, Math.min(N - 1, pi.getX() + Math.pow(-1, rand.nextInt(2))));
			double y = Math.max(0, Math.min(N - 1, pi.getY() + Math.pow(-1, rand.nextInt(2))));
			
			pi.setLocation(x, y);

			// The bound test uses the clamped x and y, so the kept offset is measured from pi's
			// final cell.
			if (x + dx >= 0 && y + dy >= 0 && x + dx < N && y + dy < N) {
				pj.setLocation(x + dx, y + dy);
			} else {
				pj.setLocation(rand.nextInt(N), rand.nextInt(N));
			}
		}

		private void twoEdgeMutate(TimGAChromosome chrom) {
			// This local array shadows the edges field and holds {centre, e1, e2}.
			int[] edges = selectIncidentEdges();
			
			if(edges == null) {
				return;
			}

			int c = edges[0], e1 = edges[1], e2 = edges[2];
			
			DPoint[] points = chrom.getPoints();
			
			DPoint center = points[c];
			DPoint end1 = points[e1];
			DPoint end2 = points[e2];

			double dx1 = end1.getX() - center.getX();
			double dy1 = end1.getY() - center.getY();

			double dx2 = end2.getX() - center.getX();
			double dy2 = end2.getY() - center.getY();

			// Both offsets were taken before the centre moves, so each end keeps its original
			// vector from the centre.
			center.setLocation(rand.nextInt(N), rand.nextInt(N));

			// Each end keeps its offset from the moved centre when that fits in the grid. Otherwise
			// that end alone is placed at random.
			if(center.getX() + dx1 >= 0 && center.getY() + dy1 >= 0 && center.getX() + dx1 < N && center.getY() + dy1 < N) {
				end1.setLocation(center.getX() + dx1, center.getY() + dy1);
			} else {
				end1.setLocation(rand.nextInt(N), rand.nextInt(N));
			}

			if(center.getX() + dx2 >= 0 && center.getY() + dy2 >= 0 && center.getX() + dx2 < N && center.getY() + dy2 < N) {
				end2.setLocation(center.getX() + dx2, center.getY() + dy2);
			} else {
				end2.setLocation(rand.nextInt(N), rand.nextInt(N));
			}
		}

		private void tinyMutate(TimGAChromosome chrom) {
			DPoint[] points = chrom.getPoints();
			
			DPoint pi = points[rand.nextInt(n)];
			
			int x = (int)pi.getX();
			int y = (int)pi.getY();
			
			List<Pair<Integer, Integer>> set = new ArrayList<Pair<Integer,Integer>>();
			
			// The node's own cell is never free, because getPointAt finds a point there. So only
			// the eight neighbouring cells that are on the grid and empty can be chosen.
			for(int i = -1; i <= 1; i++) {
				for(int j = -1; j <= 1; j++) {
					if(x + i >= 0 && x + i < N && y + j >= 0 && y + j < N
							&& chrom.getPointAt(x + i, y + j) == null) {
						set.add(Pair.create(i, j));
					}
				}
			}

			// When every neighbouring cell is occupied or off the grid, the node stays where it
			// is.
			if(set.size() > 0) {
				Pair<Integer, Integer> pair = set.get(rand.nextInt(set.size()));
				pi.setLocation(x + pair.getLeft(), y + pair.getRight());
			}
		}
	}

	@Override
	public void layout(Graph g, Rectangle bounds, AlgorithmListener listener) {
		// A fresh implementation per call builds the edge relation from the given graph and reads
		// current preferences.
		TimGAImpl impl = new TimGAImpl(g);
		impl.addAlgorithmListener(listener);
		impl.layout();
	}
}
