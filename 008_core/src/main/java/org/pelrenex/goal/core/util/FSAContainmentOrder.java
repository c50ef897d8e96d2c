/*
 * Decides whether one finite-state automaton's language is contained in another's, caches each
 * answer per ordered pair, and prepares for lattice insertions. Before one or several insertions
 * each incoming automaton gets an index as a runtime property, and its complement is stored at
 * that index. le then tests n against m as emptiness of n intersected with m's stored complement
 * when m carries an index, and otherwise falls back to a containment check. After insertions the
 * cache is cleared, the property is set to null and the complements are dropped.
 */
package org.pelrenex.goal.core.util;

import java.util.Collection;

import org.pelrenex.goal.core.aut.fsa.Complementation;
import org.pelrenex.goal.core.aut.fsa.Containment;
import org.pelrenex.goal.core.aut.fsa.Emptiness;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.Intersection;

public class FSAContainmentOrder implements Order<FSA>, LatticeListener<FSA>{
	
	public static final String FSA_CONTAINMENT_ORDER_ID="FSAContainmentOrderID";
	
	/**
	 * Answers of le keyed by the pair (n, m); cleared after every insertion, so earlier answers
	 * never outlive one.
	 */
	private ConcurrentBinaryMap<FSA, FSA, Boolean> map=new ConcurrentBinaryMap<FSA, FSA, Boolean>();

	private Containment containment=new Containment();
	
	private FSA[] complements=null;
	
	@Override
	public boolean le(FSA n, FSA m) {
		Boolean b=map.get(n, m);
		if(b!=null){
			return b;
		}
		String id=m.getProperty(FSA_CONTAINMENT_ORDER_ID);
		// The id is the position of m's complement in complements, set by onBeforeInsertion
		// (always 0) or onBeforeInsertions (0 to size-1).
		FSA m_comp=id==null?null:complements[Integer.valueOf(id)];
		if(m_comp==null){
			b=containment.isContained(n, m).isContained();
		}else{
			// n is contained in m exactly when n shares no accepted word with the complement of m,
			// so a stored complement saves a containment computation.
			b=Emptiness.isEmpty(Intersection.intersect(n, m_comp)).isEmpty();
		}
		map.put(n, m, b);
		return b;
	}

	@Override
	public void onBeforeInsertion(FSA aut) {
		aut.getRuntimeProperties().setProperty(FSA_CONTAINMENT_ORDER_ID, String.valueOf(0));
		// Replaces any previous array, so only this automaton's complement can be found at id 0.
		complements=new FSA[]{Complementation.complement(aut)};
	}

	@Override
	public void onAfterInsertion(FSA aut) {
		map.clear();
		aut.getRuntimeProperties().setProperty(FSA_CONTAINMENT_ORDER_ID, null);
		complements=null;
	}

	@Override
	public void onBeforeInsertions(Collection<FSA> auts) {
		// Indexes follow the collection's iteration order; for three automata the ids are "0", "1"
		// and "2".
		complements=new FSA[auts.size()];
		int i=0;
		for(FSA aut:auts){
			int id=i++;
			aut.getRuntimeProperties().setProperty(FSA_CONTAINMENT_ORDER_ID, String.valueOf(id));
			complements[id]=Complementation.complement(aut);
		}
	}

	@Override
	public void onAfterInsertions(Collection<FSA> auts) {
		map.clear();
		for(FSA aut:auts){
			aut.getRuntimeProperties().setProperty(FSA_CONTAINMENT_ORDER_ID, null);
		}
		complements=null;
	}
}
