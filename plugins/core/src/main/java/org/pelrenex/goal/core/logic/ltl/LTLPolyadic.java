package org.pelrenex.goal.core.logic.ltl;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.util.HashSet;
import org.pelrenex.goal.core.util.Strings;

/**
 * An abstract class which represents the polyadic-formula.
 * 
 */
public abstract class LTLPolyadic extends LTL implements Cloneable {
	private static final long serialVersionUID = -1978136097955199445L;

	/**
	 * Kept in insertion order; toString() and pushNegation() follow that order, while equals()
	 * ignores it.
	 */
	protected List<LTL> formulae = new ArrayList<LTL>();

	/**
	 * Construct a polyadic-formula with a collection of sub-formulae.
	 * 
	 * @param fs
	 *            a collection of sub-formulae
	 */
	public LTLPolyadic(Collection<LTL> fs) {
		formulae.addAll(fs);
	}

	/**
	 * Construct a polyadic-formula with an array of sub-formulae.
	 * 
	 * @param fs
	 *            an array of sub-formulae
	 */
	public LTLPolyadic(LTL[] fs) {
		formulae.addAll(Arrays.asList(fs));
	}

	/**
	 * Create a new copy of this formula.
	 * 
	 * @return a new copy of this formula.
	 */
	@Override
	public LTL clone() {
		// The copy gets its own list through the subclass's Collection constructor, but holds the
		// same sub-formula objects.
		return newInstance(formulae);
	}

	/**
	 * Returns true if and only if this formula or one of its sub-formula is
	 * "promising" or is the negation of one.
	 * 
	 * @return true if and only if this formula or one of its sub-formula is
	 *         "promising" or is the negation of one.
	 */
	@Override
	public boolean containsPromising() {
		// check this formula itself.
		boolean ret = isPromising();

		// check its sub-formulae.
		if (!ret) {
			// Stops at the first sub-formula that contains a promising formula.
			for (LTL sub : formulae) {
				ret = sub.containsPromising();
				if (ret) {
					break;
				}
			}
		}
		return ret;
	}

	/**
	 * Returns the "arity" of this formula.
	 */
	@Override
	public int getArity() {
		return ARITY_POLYADIC;
	}

	/**
	 * Return the formula type of this subformula: {@link #PATH_FORMULA} or
	 * {@link #STATE_FORMULA}.
	 */
	@Override
	public int getFormulaType() {
		// calculate from children.
		int ret = STATE_FORMULA;
		// One path child makes the whole formula a path formula; with no children it stays a state
		// formula.
		for (LTL sub : formulae) {
			if (sub.getFormulaType() == PATH_FORMULA) {
				ret = PATH_FORMULA;
				break;
			}
		}
		return ret;
	}

	/**
	 * Return a set of free variables in this formula.
	 * 
	 * @return a set of free variables in this formula.
	 */
	@Override
	public Set<Proposition> getFreeVariables() {
		Set<Proposition> props = new HashSet<Proposition>();
		for (LTL sub : formulae) {
			props.addAll(sub.getFreeVariables());
		}
		return props;
	}

	/**
	 * Returns a collection of sub-formulae of this polyadic-formula.
	 * 
	 * @return a collection of sub-formulae of this polyadic-formula.
	 */
	public Collection<LTL> getSubformulae() {
		// The live list, not a copy: changes made through it alter this formula.
		return formulae;
	}

	/**
	 * Returns the length of this formula.
	 */
	@Override
	public int getLength() {
		// n operands need n - 1 operators, e.g. a /\ b /\ c has length 2 + 3 = 5.
		int ret = formulae.size() - 1;
		for (LTL sub : formulae) {
			ret += sub.getLength();
		}
		return ret;
	}

	/**
	 * 
	 * Return the negation normal form for this formula
	 */
	@Override
	public LTL getNegationNormalForm(DualMode mode) {
		List<LTL> al = new ArrayList<LTL>();
		for (LTL sub : formulae) {
			al.add(sub.getNegationNormalForm(mode));
		}
		return newInstance(al);
	}

	/**
	 * Returns true if and only time this formula is a literal, false.
	 */
	@Override
	public boolean isLiteral() {
		// This can be optimized.
		return false;
	}

	/**
	 * Returns true if and only time this formula is a "promising" formula or is
	 * the negation of one. If it is true then this formula is a weak or strong
	 * until or or the negation of one, false.
	 * 
	 * @return
	 */
	@Override
	public boolean isPromising() {
		return false;
	}

	/**
	 * Returns true if and only if this formula is a pure-future formula.
	 * @return true if and only if this formula is a pure-future formula.
	 */
	@Override
	public boolean isPureFuture() {
		// Every child must be pure-future; an empty list gives true.
		boolean ret = true;
		for (LTL sub : formulae) {
			ret = ret && sub.isPureFuture();
		}
		return ret;
	}

	/**
	 * Returns true if and only if this formula is a pure-past formula.
	 * @return true if and only if this formula is a pure-past formula.
	 */
	@Override
	public boolean isPurePast() {
		boolean ret = true;
		for (LTL sub : formulae) {
			ret = ret && sub.isPurePast();
		}
		return ret;
	}

	/**
	 * Returns a new instance of this polyadic-formula.
	 * 
	 * @param fs
	 *            an array of sub-formulae
	 * @return a new instance of this polyadic-formula.
	 */
	public LTL newInstance(LTL[] fs) {
		// Rebuilds the same operator type by reflection; on any failure the stack trace is printed
		// and null is returned.
		LTLPolyadic ret = null;
		try {
			// The parameter type is the runtime class of fs, so the array must be created as LTL[]
			// to match the subclass's public array constructor.
			Class[] argsType = { fs.getClass() };
			Constructor<? extends LTLPolyadic> cons = getClass().getConstructor(
					argsType);

			Object[] args = { fs };
			ret = cons.newInstance(args);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Returns a new instance of this polyadic-formula.
	 * 
	 * @param fs
	 *            a collection of sub-formulae.
	 * @return a new instance of this polyadic-formula.
	 */
	public LTL newInstance(Collection<LTL> fs) {
		LTLPolyadic ret = null;
		try {
			// Every subclass needs a public constructor taking a Collection; a failure prints the
			// stack trace and returns null.
			Class[] argsType = { Collection.class };
			Constructor<? extends LTLPolyadic> cons = getClass().getConstructor(
					argsType);
			Object[] args = { fs };
			ret = cons.newInstance(args);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Replaces all occurrences of a free variable 'p' with another variable
	 * 'q'.
	 * 
	 */
	@Override
	public LTL renameFreeVariable(Proposition p, Proposition q) {
		List<LTL> subfs = new ArrayList<LTL>();
		for (LTL sub : formulae) {
			subfs.add(sub.renameFreeVariable(p, q));
		}
		return newInstance(subfs);
	}

	/**
	 * Returns the string representation of this instance.
	 */
	@Override
	public String toString() {
		String[] strs = new String[formulae.size()];
		int i = 0;
		for (LTL f : formulae) {
			strs[i] = f.toString();
			// Children are wrapped only at higher precedence, so a nested and prints without
			// parentheses as a /\ b /\ c.
			if (f.getPrecedence() > getPrecedence()) {
				strs[i] = "(" + strs[i] + ")";
			}
			i++;
		}
		return Strings.concat(strs, " " + getOperatorString() + " ");
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (getClass().isInstance(obj)) {
			LTLPolyadic g = (LTLPolyadic) obj;
			// Compared as sets: order and repeats are ignored, so a /\ b equals b /\ a, and a /\ a
			// /\ b equals a /\ b.
			if (formulae.containsAll(g.getSubformulae())
					&& g.getSubformulae().containsAll(formulae)) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * The first sub-formula, for callers that see this formula as binary.
	 */
	public LTL getLeftSubFormula() {
		return formulae.get(0);
	}

	/**
	 * The other sub-formulae joined by the same operator (the second one alone
	 * when there are two), for callers that see this formula as binary.
	 */
	public LTL getRightSubFormula() {
		if (formulae.size() == 2) {
			return formulae.get(1);
		}
		return this.newInstance(formulae.subList(1, formulae.size()));
	}

	/**
	 * Builds the same operator over two operands, for callers that see this
	 * formula as binary.
	 */
	public LTL newInstance(LTL f, LTL g) {
		return newInstance(new LTL[] { f, g });
	}
}
