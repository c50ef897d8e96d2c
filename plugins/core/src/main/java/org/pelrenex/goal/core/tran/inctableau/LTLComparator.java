package org.pelrenex.goal.core.tran.inctableau;

import java.util.Comparator;

import org.pelrenex.goal.core.logic.ltl.LTL;

/**
 * Orders formulae by decreasing length, ties broken by their text, so that the tableau expands
 * the largest new formula first.
 */
public class LTLComparator implements Comparator<LTL> {

	@Override
	public int compare(LTL q1, LTL q2) {
		if (q1.getLength() != q2.getLength()) {
			return q1.getLength() > q2.getLength() ? -1 : 1;
		}
		return q1.toString().compareTo(q2.toString());
	}
}
