package org.pelrenex.goal.core.comp.ramsey;

import java.util.ArrayList;

/**
 * State of the A-star automaton, which consists of an index (0 to m)
 * and a sequence of primed state sets.
 *
 */
public class StarState extends ArrayList<PrimedStateSet> {

	private static final long serialVersionUID = 801803061458114574L;

	/*
	 * The index of the A-star state, which is in the range 0 ~ m
	 */
	private int index;
	
	/**
	 * Constructor
	 * @param i - the index of the state
	 */
	public StarState(int i) {
		// In TildeState, index 0 marks the initial state, and a successor may hold -1 until its
		// index is computed.
		this.index = i;
	}

	/**
	 * Get the index of the A-star state, which is in the range 0 ~ m
	 * @return the index of the A-star state
	 */
	public int getIndex() {
		return index;
	}

	/**
	 * Set the index of the A-star state
	 * @param index - the index of the A-star state
	 */
	protected void setIndex(int index) {
		this.index = index;
	}
}
