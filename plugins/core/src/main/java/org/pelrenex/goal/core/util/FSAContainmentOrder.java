/*
 * Orders FSAs by language containment: le(n, m) is true when n's language is within m's, and each
 * answer is memoized per pair. While automata are being inserted, the listener methods precompute
 * complements and tag each automaton with its index into complements. For a tagged m, le tests
 * emptiness of n intersected with m's complement; for an untagged m, it runs the general
 * containment check. The after-insertion methods clear the memo and the tags.
 */
package org.pelrenex.goal.core.util;

import java.util.Collection;

import org.pelrenex.goal.core.aut.fsa.Complementation;
import org.pelrenex.goal.core.aut.fsa.Containment;
import org.pelrenex.goal.core.aut.fsa.Emptiness;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.Intersection;

public class FSAContainmentOrder implements Order<FSA>, LatticeListener<FSA> {
	
	public static final String FSA_CONTAINMENT_ORDER_ID = FSAContainmentOrder.class + ".id";
	
	private ConcurrentBinaryMap<FSA, FSA, Boolean> map = new ConcurrentBinaryMap<FSA, FSA, Boolean>();
	private Containment containment = new Containment();

	private FSA[] complements = null;
	
	@Override
	public boolean le(FSA n, FSA m) {
		Boolean b = map.get(n, m);
		if (b != null) {
			return b;
		}
		
		String id = m.getProperties().getProperty(FSA_CONTAINMENT_ORDER_ID);
		// An untagged m yields null, which selects the general containment check.
		FSA m_comp = (id == null) ? null : complements[Integer.valueOf(id)];
		
		if (m_comp == null) {
			b = containment.isContained(n, m).isContained();
		} else {
			b = Emptiness.isEmpty(Intersection.intersect(n, m_comp)).isEmpty();
		}
		
		map.put(n, m, b);
		return b;
	}
	
	@Override
	public void onBeforeInsertion(FSA aut) {
		// A single insertion always uses index 0 with a one-element complements array.
		aut.getProperties().setProperty(FSA_CONTAINMENT_ORDER_ID, String.valueOf(0));
		complements = new FSA[] { Complementation.complement(aut) };
	}
	
	@Override
	public void onAfterInsertion(FSA aut) {
		// The memo is dropped after each insertion, so answers are reused only within one
		// insertion.
		map.clear();
		aut.getProperties().setProperty(FSA_CONTAINMENT_ORDER_ID, null);
		complements = null;
	}
	
	@Override
	public void onBeforeInsertions(Collection<FSA> auts) {
		complements = new FSA[auts.size()];
		int i = 0;
		for (FSA aut : auts) {
			// Indices follow iteration order, so three automata get 0, 1 and 2, each matching its
			// slot in complements.
			int id = i++;
			aut.getProperties().setProperty(FSA_CONTAINMENT_ORDER_ID, String.valueOf(id));
			complements[id] = Complementation.complement(aut);
		}
	}
	
	@Override
	public void onAfterInsertions(Collection<FSA> auts) {
		map.clear();
		for (FSA aut : auts) {
			aut.getProperties().setProperty(FSA_CONTAINMENT_ORDER_ID, null);
		}
		complements = null;
	}

}
