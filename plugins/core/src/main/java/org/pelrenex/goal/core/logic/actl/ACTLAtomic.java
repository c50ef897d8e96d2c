/*
 * Leaf of the ACTL formula tree holding one proposition; it is a literal, binds tightest and
 * prints as the proposition's name.
 */
package org.pelrenex.goal.core.logic.actl;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.pelrenex.goal.core.logic.Proposition;

/**
 * A proposition, or the constant True.
 */
public class ACTLAtomic extends ACTL {
	private static final long serialVersionUID = -4212690335826517930L;

	private Proposition prop;

	public ACTLAtomic(Proposition p) {
		prop = p;
	}

	public Proposition getProposition() {
		return prop;
	}

	@Override
	public int getPrecedence() {
		return 0;
	}

	@Override
	public boolean isLiteral() {
		return true;
	}

	@Override
	public Set<Proposition> getFreeVariables() {
		Set<Proposition> set = new HashSet<Proposition>();
		// True and False are constants, not free variables.
		if (!prop.equals(Proposition.TRUE) && !prop.equals(Proposition.FALSE)) {
			set.add(prop);
		}
		return set;
	}

	@Override
	public ACTL substitute(Map<Proposition, ACTL> map) {
		// A mapped leaf is replaced by the mapped formula object itself; an unmapped one stays
		// this node.
		return map.containsKey(prop) ? map.get(prop) : this;
	}

	@Override
	protected void collectSubFormulae(Set<ACTL> set) {
		set.add(this);
	}

	@Override
	public ACTLAtomic clone() {
		return new ACTLAtomic(prop);
	}

	@Override
	public String toString() {
		return prop.getName();
	}
}
