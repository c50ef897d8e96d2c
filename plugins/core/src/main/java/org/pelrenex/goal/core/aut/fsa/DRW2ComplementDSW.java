package org.pelrenex.goal.core.aut.fsa;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.Conversion;

/**
 * Complements a DRW into a DSW on the same structure: the Rabin pairs, read as Streett pairs,
 * accept exactly the runs the DRW rejects.
 */
public class DRW2ComplementDSW extends AbstractAlgorithm implements Conversion<FSA, FSA> {

	public DRW2ComplementDSW() {
	}

	/**
	 * The input is not changed. A non-DRW throws IllegalArgumentException.
	 */
	@Override
	public FSA convert(FSA drw) {
		return NRWConverter.toComplementDSW(drw);
	}
}
