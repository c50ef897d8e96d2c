/*
 * Orders transitions field by field, so compare returns 0 only when endpoints, labels (or both
 * null labels) and transition IDs all match.
 */
package org.pelrenex.goal.core.aut;

public class TransitionComparator extends
		GraphicComponentComparator<Transition> {
	private static final long serialVersionUID = -8487914838801278216L;

	/**
	 * Orders transitions by source ID, then target ID, then label,
	 * then transition ID. A null label sorts before any non-null label.
	 */
	@Override
	public int compare(Transition t1, Transition t2) {
		int fid1 = t1.getFromState().getID();
		int fid2 = t2.getFromState().getID();

		int tid1 = t1.getToState().getID();
		int tid2 = t2.getToState().getID();
		
		int id1 = t1.getID();
		int id2 = t2.getID();

		String symbol1 = t1.getLabel();
		String symbol2 = t2.getLabel();

		if (fid1 < fid2) {
			return -1;
		} else if (fid1 > fid2) {
			return 1;
		} else {
			if (tid1 < tid2) {
				return -1;
			} else if (tid1 > tid2) {
				return 1;
			} else if (symbol1 != null || symbol2 != null) {
				if (symbol1 == null) {
					return -1;
				} else if (symbol2 == null) {
					return 1;
				}
				int i = symbol1.compareTo(symbol2);
				if (i != 0) {
					return i;
				}
			}
		}

		if (id1 < id2) {
			return -1;
		} else if (id1 > id2) {
			return 1;
		}

		return 0;
	}
}
