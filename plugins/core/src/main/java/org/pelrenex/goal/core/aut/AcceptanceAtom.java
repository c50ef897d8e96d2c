package org.pelrenex.goal.core.aut;

/**
 * An atom of an acceptance condition, e.g. Inf(0) or Fin(!1): the type, the ID of the
 * acceptance set and whether the set is complemented.
 */
public class AcceptanceAtom implements Cloneable {

	private AcceptanceType type;

	private final int id;

	private final boolean negated;

	public AcceptanceAtom(AcceptanceType type, int id, boolean negated) {
		this.type = type;
		this.id = id;
		this.negated = negated;
	}

	public AcceptanceType getType() {
		return type;
	}

	public void setType(AcceptanceType type) {
		this.type = type;
	}

	public int getID() {
		return id;
	}

	public boolean isNegated() {
		return negated;
	}

	@Override
	public AcceptanceAtom clone() {
		return new AcceptanceAtom(type, id, negated);
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof AcceptanceAtom)) {
			return false;
		}
		AcceptanceAtom a = (AcceptanceAtom) obj;
		return a.type == type && a.id == id && a.negated == negated;
	}

	@Override
	public int hashCode() {
		return (type.ordinal() * 2 + (negated ? 1 : 0)) * 31 + id;
	}

	@Override
	public String toString() {
		return type + "(" + (negated ? "!" : "") + id + ")";
	}

}
