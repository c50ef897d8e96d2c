package org.pelrenex.goal.core.layout;

/**
 * The interface specifying the basic methods that a chromosome must support.
 */
public interface Chromosome {

	/**
	 * Returns the fitness of this chromosome.
	 * 
	 * @return the fitness of this chromosome.
	 */
	public double getFitness();

	/**
	 * Specifies the fitness of this chromosome.
	 * 
	 * @param fitness
	 *            the fitness of this chromosome.
	 */
	public void setFitness(double fitness);

}
