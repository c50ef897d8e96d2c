package org.pelrenex.goal.core.logic.util;

import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.logic.qptl.QPTL;

/**
 * Draws a random LTL formula from the inherited generator and returns it converted to QPTL.
 */
public class QPTLRandom extends LTLRandom {
	
	@Override
	public QPTL random() {
		LTL f = super.random();
		return QPTLUtils.convLTL2QPTL(f);
	}
}
