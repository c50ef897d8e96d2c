/*
 * Stand-in for the jhoafparser library (the HOA format parser), which no package registry
 * serves: only the members the program uses, written from the published HOA format description.
 */
package jhoafparser.ast;

/**
 * An atom of an acceptance condition: Fin(n), Fin(!n), Inf(n) or Inf(!n).
 */
public class AtomAcceptance {

	public enum Type {
		TEMPORAL_FIN, TEMPORAL_INF
	}

	private final Type type;
	private final int set;
	private final boolean negated;

	public AtomAcceptance(Type type, int set, boolean negated) {
		this.type = type;
		this.set = set;
		this.negated = negated;
	}

	public static BooleanExpression<AtomAcceptance> Fin(int set) {
		return new BooleanExpression<AtomAcceptance>(new AtomAcceptance(Type.TEMPORAL_FIN, set, false));
	}

	public static BooleanExpression<AtomAcceptance> Inf(int set) {
		return new BooleanExpression<AtomAcceptance>(new AtomAcceptance(Type.TEMPORAL_INF, set, false));
	}

	public Type getType() {
		return type;
	}

	public int getAcceptanceSet() {
		return set;
	}

	public boolean isNegated() {
		return negated;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof AtomAcceptance)) {
			return false;
		}
		AtomAcceptance a = (AtomAcceptance) obj;
		return type == a.type && set == a.set && negated == a.negated;
	}

	@Override
	public int hashCode() {
		return (type.hashCode() * 31 + set) * 2 + (negated ? 1 : 0);
	}

	@Override
	public String toString() {
		return (type == Type.TEMPORAL_FIN ? "Fin" : "Inf") + "(" + (negated ? "!" : "") + set + ")";
	}

}
