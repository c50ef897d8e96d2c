package org.pelrenex.goal.core.aut.fsa;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.Conversion;

/**
 * Complements a DSW into a DRW on the same structure: the Streett pairs, read as Rabin pairs,
 * accept exactly the runs the DSW rejects.
 */
public class DSW2ComplementDRW extends AbstractAlgorithm implements Conversion<FSA, FSA> {

	public DSW2ComplementDRW() {
	}

	/**
	 * The input is not changed. A non-DSW throws IllegalArgumentException.
	 */
	@Override
	public FSA convert(FSA dsw) {
		return NSWConverter.toComplementDRW(dsw);
	}
}
