/*
 * Orders repository entries by the character length of their formula, shorter formulas first, by
 * subtracting one length from the other.
 */
package org.pelrenex.goal.core.repo;

import java.util.Comparator;

public class EntryLengthComparator implements Comparator<Entry>{

	@Override
	public int compare(Entry e1, Entry e2) {
		return e1.getFormula().length()-e2.getFormula().length();
	}

}
