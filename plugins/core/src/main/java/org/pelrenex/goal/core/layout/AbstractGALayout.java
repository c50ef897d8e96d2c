package org.pelrenex.goal.core.layout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import org.pelrenex.goal.core.AbstractAlgorithm;

/**
 * Base class of a genetic algorithm-based graph layout.
 * 
 * @param <C>
 *            The chromosome type.
 * 
 */
public abstract class AbstractGALayout<C extends Chromosome> extends
		AbstractAlgorithm {

	/**
	 * Orders by descending fitness. Ties are broken by toString(), so chromosomes of equal fitness
	 * still sort in a fixed order.
	 */
	private class ChromosomeComparator implements Comparator<C> {
		public int compare(C c1, C c2) {
			double fit1 = c1.getFitness();
			double fit2 = c2.getFitness();

			if (fit1 > fit2) {
				return -1;
			}

			if (fit1 < fit2) {
				return 1;
			}

			return c1.toString().compareTo(c2.toString());
		}
	}

	private Random rand = new Random();

	private boolean linear_norm = false;
	private int linear_norm_unit = 2;
	private int max_elitist = 0;

	private Graph graph;

	private final Comparator<C> comparator;

	public AbstractGALayout(Graph g) {
		comparator = new ChromosomeComparator();
		graph = g;
	}

	/**
	 * Performs the layout on the graph specified by the constructor of this
	 * class.
	 */
	public void layout() {
		// A graph without nodes is left unchanged, and no progress is reported for it.
		if (graph.getNodes().length == 0) {
			return;
		}

		int iterations = getIterationSize();

		setDeterministicProgress(true);
		setMinimalProgress(0);
		// Two steps beyond the iterations: one for picking the best chromosome and one for
		// applying it.
		setMaximalProgress(iterations + 2);
		setCurrentProgress(0);

		List<C> pop = getInitialPopulation();
		calcFitness(pop);
		sortByFitness(pop);

		appendStageMessage("Evolving generations...\n");
		int iter = 0;
		while (iter < iterations) {
			// The population is sorted here, so the first max_elitist entries are the fittest.
			// They are re-added after selection. With the default 0, none are kept.
			List<C> elitists = new ArrayList<C>();
			for (int i = 0; i < max_elitist && i < pop.size(); i++) {
				elitists.add(pop.get(i));
			}

			List<C> children = new ArrayList<C>();
			// Every unordered pair is crossed once, so n chromosomes give n(n-1)/2 crossovers (10
			// give 45). Fewer than two chromosomes give no children.
			for (int i = 0; i < pop.size() - 1; i++) {
				C parent1 = pop.get(i);
				for (int j = i + 1; j < pop.size(); j++) {
					C parent2 = pop.get(j);
					children.addAll(crossover(parent1, parent2));
				}
			}

			for (C child : children) {
				mutate(child);
			}

			calcFitness(children);
			sortByFitness(children);

			// Selection draws with replacement, so one child may appear several times. The new
			// population is getPopulationSize() plus the elitists.
			pop = select(children);

			pop.addAll(elitists);
			calcFitness(pop);
			sortByFitness(pop);

			iter++;
			setCurrentProgress(iter);
		}

		appendStageMessage("Selecting the best chromosome in the last generation...\n");
		// Strict comparison keeps the first of equally fit chromosomes. An empty population leaves
		// best null, and nothing is applied.
		C best = null;
		for (C chrom : pop) {
			if (best == null) {
				best = chrom;
			} else {
				if (best.getFitness() < chrom.getFitness()) {
					best = chrom;
				}
			}
		}

		iter++;
		setCurrentProgress(iter);

		appendStageMessage("Applying the best chromosome...\n");
		if (best != null) {
			apply(best);
		}

		iter++;
		setCurrentProgress(iter);
	}

	/**
	 * Returns the graph to be laid out.
	 * 
	 * @return the graph to be laid out.
	 */
	public Graph getGraph() {
		return graph;
	}

	/**
	 * Make population selection from the given chromosomes.
	 * 
	 * @param chroms
	 *            the chromosomes to select from.
	 * @return the selected population.
	 */
	protected List<C> select(List<C> chroms) {
		if (linear_norm) {
			return selectByLinearNormalization(chroms);
		} else {
			return selectByRouletteWheel(chroms);
		}
	}

	protected List<C> selectByLinearNormalization(List<C> chroms) {
		// Replaces fitness by rank, so the list must already be sorted. With 4 chromosomes and
		// unit 2, fitnesses become 8, 6, 4, 2.
		double fit = chroms.size() * linear_norm_unit;
		for (int i = 0; i < chroms.size(); i++) {
			chroms.get(i).setFitness(fit);
			fit -= linear_norm_unit;
		}

		return selectByRouletteWheel(chroms);
	}

	protected List<C> selectByRouletteWheel(List<C> chroms) {
		// When the minimum is at most 0, all fitnesses are shifted so the lowest becomes 1. For
		// example, -3 and 2 become 1 and 6. Fitness values are overwritten.
		double min = Double.MAX_VALUE;
		for (int i = 0; i < chroms.size(); i++) {
			min = Math.min(min, chroms.get(i).getFitness());
		}

		if (min <= 0) {
			for (int i = 0; i < chroms.size(); i++) {
				C chrom = chroms.get(i);
				chrom.setFitness(chrom.getFitness() - min + 1);
			}
		}

		// shares holds cumulative fractions of the total. Fitnesses 1 and 3 give 0.25 and 1.0.
		double[] shares = new double[chroms.size()];

		double total = 0;
		for (int i = 0; i < chroms.size(); i++) {
			total += chroms.get(i).getFitness();
			shares[i] = total;
		}

		for (int i = 0; i < chroms.size(); i++) {
			shares[i] /= total;
		}

		List<C> selected = new ArrayList<C>();
		int size = getPopulationSize();
		// nextDouble() lies in [0, 1) and falls into one interval [prev, next), whose width is
		// that chromosome's share.
		while (selected.size() < size) {
			double num = rand.nextDouble();
			for (int i = 0; i < chroms.size(); i++) {
				double prev = i == 0 ? 0d : shares[i - 1];
				double next = shares[i];

				if (num >= prev && num < next) {
					selected.add(chroms.get(i));
					break;
				}
			}
		}

		return selected;
	}

	/**
	 * Specifies whether to use linear normalization during selection.
	 * 
	 * @param b
	 *            whether to use linear normalization during selection.
	 */
	public void setLinearNormalization(boolean b) {
		this.linear_norm = b;
	}

	/**
	 * Returns whether to use linear normalization during selection.
	 * 
	 * @return whether to use linear normalization during selection.
	 */
	public boolean isLinearNormalization() {
		return linear_norm;
	}

	/**
	 * Specifies the linear normalization unit.
	 * 
	 * @param i
	 *            the linear normalization unit.
	 */
	public void setLinearNormalizationUnit(int i) {
		this.linear_norm_unit = i;
	}

	/**
	 * Retures the linear normalization unit.
	 * 
	 * @return the linear normalization unit.
	 */
	public int getLinearNormalizationUnit() {
		return linear_norm_unit;
	}

	/**
	 * Specifies the maximal elitist size.
	 * 
	 * @param i
	 *            the maximal elitist size.
	 */
	public void setMaximalElitist(int i) {
		this.max_elitist = i;
	}

	/**
	 * Returns the maximal elitist size.
	 * 
	 * @return the maximal elitist size.
	 */
	public int getMaximalElitist() {
		return max_elitist;
	}

	/**
	 * Returns the number of iterations.
	 * 
	 * @return the number of iterations.
	 */
	protected abstract int getIterationSize();

	/**
	 * Returns the size of pupulation.
	 * 
	 * @return the size of pupulation.
	 */
	protected abstract int getPopulationSize();

	/**
	 * Calculates the fitness of a chromosome.
	 * 
	 * @param chrom
	 *            a chromosome.
	 * @return the fitness of the chromosome.
	 */
	protected abstract double calcFitness(C chrom);

	/**
	 * Calculates the fitness of each chromosome in the given list.
	 * 
	 * @param chroms
	 *            the given list of chromosomes.
	 */
	private void calcFitness(List<C> chroms) {
		// Overwrites any fitness set earlier, including normalized values from a previous
		// selection.
		for (C chrom : chroms) {
			chrom.setFitness(calcFitness(chrom));
		}
	}

	/**
	 * Sorts the given list of chromosomes in non-increasing order of fitness
	 * values.
	 * 
	 * @param chroms
	 *            the list of chromosomes to be sorted.
	 */
	private void sortByFitness(List<C> chroms) {
		Collections.sort(chroms, comparator);
	}

	/**
	 * Applies the given final chromosome to the graph specified in the
	 * constructor of this class.
	 * 
	 * @param chrom
	 *            the final chromosome.
	 */
	protected abstract void apply(C chrom);

	/**
	 * Returns the initial population list.
	 * 
	 * @return the initial population list.
	 */
	protected abstract List<C> getInitialPopulation();

	/**
	 * Performs the crossover of two chromosomes and returns the list of
	 * resultant children.
	 * 
	 * @param parent1
	 *            the first parent chromosome.
	 * @param parent2
	 *            the second parent chromosome.
	 * @return the list of resultant children.
	 */
	protected abstract List<C> crossover(C parent1, C parent2);

	/**
	 * Mutates a chromosome.
	 * 
	 * @param chrom
	 *            the chromosome to be mutated.
	 */
	protected abstract void mutate(C chrom);

}
