package org.pelrenex.goal.core.aut;

/**
 * The outcome of a containment test: whether the containment holds and, when it does not, a
 * counterexample (e.g. a word in the first language but not in the second) if the test gives
 * one.
 * 
 * @param <C> the type of the counterexample.
 */
public class ContainmentResult<C> {

	private final boolean contained;

	private final C counterexample;

	public ContainmentResult(boolean contained, C counterexample) {
		this.contained = contained;
		this.counterexample = counterexample;
	}

	public boolean isContained() {
		return contained;
	}

	/**
	 * @return the counterexample, or <code>null</code> if the containment holds or the test
	 *         gives none.
	 */
	public C getCounterexample() {
		return counterexample;
	}

}
