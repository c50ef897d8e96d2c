/*
 * Stand-in for the jhoafparser library (the HOA format parser), which no package registry
 * serves: only the members the program uses, written from the published HOA format description.
 */
package jhoafparser.ast;

/**
 * A boolean expression over atoms (acceptance atoms or label atoms).
 */
public class BooleanExpression<Atoms> {

	public enum Type {
		EXP_TRUE, EXP_FALSE, EXP_ATOM, EXP_AND, EXP_OR, EXP_NOT
	}

	private final Type type;
	private final BooleanExpression<Atoms> left;
	private final BooleanExpression<Atoms> right;
	private final Atoms atom;

	public BooleanExpression(Type type, BooleanExpression<Atoms> left, BooleanExpression<Atoms> right) {
		this.type = type;
		this.left = left;
		this.right = right;
		this.atom = null;
	}

	public BooleanExpression(boolean value) {
		this(value ? Type.EXP_TRUE : Type.EXP_FALSE, null, null);
	}

	public BooleanExpression(Atoms atom) {
		this.type = Type.EXP_ATOM;
		this.left = null;
		this.right = null;
		this.atom = atom;
	}

	public Type getType() {
		return type;
	}

	public BooleanExpression<Atoms> getLeft() {
		return left;
	}

	public BooleanExpression<Atoms> getRight() {
		return right;
	}

	public Atoms getAtom() {
		return atom;
	}

	public boolean isTRUE() {
		return type == Type.EXP_TRUE;
	}

	public boolean isFALSE() {
		return type == Type.EXP_FALSE;
	}

	public boolean isAtom() {
		return type == Type.EXP_ATOM;
	}

	public boolean isAND() {
		return type == Type.EXP_AND;
	}

	public boolean isOR() {
		return type == Type.EXP_OR;
	}

	public boolean isNOT() {
		return type == Type.EXP_NOT;
	}

	public BooleanExpression<Atoms> and(BooleanExpression<Atoms> other) {
		return new BooleanExpression<Atoms>(Type.EXP_AND, this, other);
	}

	public BooleanExpression<Atoms> or(BooleanExpression<Atoms> other) {
		return new BooleanExpression<Atoms>(Type.EXP_OR, this, other);
	}

	public BooleanExpression<Atoms> not() {
		return new BooleanExpression<Atoms>(Type.EXP_NOT, this, null);
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof BooleanExpression)) {
			return false;
		}
		BooleanExpression<?> e = (BooleanExpression<?>) obj;
		return type == e.type && java.util.Objects.equals(atom, e.atom)
				&& java.util.Objects.equals(left, e.left) && java.util.Objects.equals(right, e.right);
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hash(type, atom, left, right);
	}

	/**
	 * Prints the expression in HOA syntax, with parentheses where the precedence
	 * (! before &amp; before |) needs them.
	 */
	@Override
	public String toString() {
		switch (type) {
		case EXP_TRUE:
			return "t";
		case EXP_FALSE:
			return "f";
		case EXP_ATOM:
			return atom.toString();
		case EXP_NOT:
			return "!" + wrap(left, Type.EXP_NOT);
		case EXP_AND:
			return wrap(left, Type.EXP_AND) + " & " + wrap(right, Type.EXP_AND);
		default:
			return wrap(left, Type.EXP_OR) + " | " + wrap(right, Type.EXP_OR);
		}
	}

	private static String wrap(BooleanExpression<?> e, Type parent) {
		boolean paren;
		switch (e.type) {
		case EXP_OR:
			paren = parent != Type.EXP_OR;
			break;
		case EXP_AND:
			paren = parent == Type.EXP_NOT;
			break;
		default:
			paren = false;
		}
		return paren ? "(" + e + ")" : e.toString();
	}

}
