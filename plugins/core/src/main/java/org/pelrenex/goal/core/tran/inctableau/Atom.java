package org.pelrenex.goal.core.tran.inctableau;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.logic.ltl.LTLBefore;
import org.pelrenex.goal.core.logic.ltl.LTLNext;
import org.pelrenex.goal.core.logic.ltl.LTLPrevious;
import org.pelrenex.goal.core.util.HashSet;

/**
 * Class for atoms of the tableau: a set of formulae that should hold at one position. Two atoms
 * are equal when they hold the same formulae.
 * 
 * @see Edge
 */
public class Atom implements Cloneable {

	private HashSet<LTL> formulae;

	/**
	 * Create an empty <code>Atom</code>.
	 */
	public Atom() {
		formulae = new HashSet<LTL>();
	}

	/**
	 * The live set of formulae of this atom.
	 */
	public Set<LTL> getFormulae() {
		return formulae;
	}

	/**
	 * The formulae the next atom has to hold: the operands of the next formulae.
	 */
	public Set<LTL> getNext() {
		Set<LTL> next = new HashSet<LTL>();
		for (LTL f : formulae) {
			if (f instanceof LTLNext) {
				next.add(((LTLNext) f).getSubFormula());
			}
		}
		return next;
	}

	/**
	 * The formulae the previous atom has to hold: the operands of the previous and before
	 * formulae.
	 */
	public Set<LTL> getPreviousBefore() {
		Set<LTL> prev = new HashSet<LTL>();
		for (LTL f : formulae) {
			if (f instanceof LTLPrevious) {
				prev.add(((LTLPrevious) f).getSubFormula());
			} else if (f instanceof LTLBefore) {
				prev.add(((LTLBefore) f).getSubFormula());
			}
		}
		return prev;
	}

	/**
	 * The literals (propositions and negated propositions) of this atom.
	 */
	public Object[] getLiterals() {
		List<LTL> lits = new ArrayList<LTL>();
		for (LTL f : formulae) {
			if (f.isLiteral()) {
				lits.add(f);
			}
		}
		return lits.toArray();
	}

	@SuppressWarnings("unchecked")
	@Override
	public Atom clone() {
		Atom a = new Atom();
		a.formulae = (HashSet<LTL>) formulae.clone();
		return a;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof Atom && formulae.equals(((Atom) obj).formulae);
	}

	@Override
	public int hashCode() {
		return formulae.hashCode();
	}

	@Override
	public String toString() {
		return formulae.toString();
	}
}
