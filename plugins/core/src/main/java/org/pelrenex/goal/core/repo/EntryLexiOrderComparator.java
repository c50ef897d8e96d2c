package org.pelrenex.goal.core.repo;

import java.util.Comparator;

/**
 * Orders entries by their formulas in lexicographic order.
 */
public class EntryLexiOrderComparator implements Comparator<Entry> {

	@Override
	public int compare(Entry e1, Entry e2) {
		return e1.getFormula().compareTo(e2.getFormula());
	}

}
