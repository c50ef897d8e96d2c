package org.pelrenex.goal.core.logic.ltl;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.logic.Logic;
import org.pelrenex.goal.core.logic.NegationNormalForm;
import org.pelrenex.goal.core.logic.Proposition;

/**
 * This class represents a LTL formula.
 * 
 */
public abstract class LTL extends Logic implements Cloneable, Serializable, NegationNormalForm<LTL> {
	/**
	 * Keep this value when changing fields, or formulae serialized earlier will no longer
	 * deserialize.
	 */
	private static final long serialVersionUID = -1043771936961165962L;

	private static final Logger log = Logger.getLogger(LTL.class.toString());

	/**
	 * Formula "True"
	 */
	public final static LTL TRUE = new LTLAtomic(Proposition.TRUE);

	/**
	 * Formula "False"
	 */
	public final static LTL FALSE = new LTLNegation(TRUE);

	/**
	 * The string of the formula "True"
	 */
	protected static final String TRUE_STRING = "True";

	/**
	 * The string of the formula "False"
	 */
	protected static final String FALSE_STRING = "False";

	/**
	 * Preference: 0 prints the temporal operators as (), &lt;&gt;, [], (-), (~),
	 * &lt;-&gt;, [-]; 1 as X, F, G, Y, Z, O, H.
	 */
	public static final String O_TEMPORAL_OPERATOR_OUTPUT_FORMAT;

	/**
	 * Preference: 0 prints conjunction and disjunction as /\ and \/; 1 as &amp;&amp;
	 * and ||.
	 */
	public static final String O_CONJUNCTION_DISJUNCTION_OUTPUT_FORMAT;

	/**
	 * Preference: 0 prints implication and bi-implication as --&gt; and
	 * &lt;--&gt;; 1 as -&gt; and &lt;-&gt;.
	 */
	public static final String O_IMPLICATION_OUTPUT_FORMAT;

	/**
	 * Preference: the dual pair of temporal operators the user chose (a
	 * {@link DualMode} name). The no-argument normal forms keep UWSB; this
	 * setting is for callers that pass a mode.
	 */
	public static final String O_DUAL_MODE;

	static {
		// assigned here, so that reading a key runs this block and sets its default
		O_TEMPORAL_OPERATOR_OUTPUT_FORMAT = "LTLTemporalOperatorOutputFormat";
		O_CONJUNCTION_DISJUNCTION_OUTPUT_FORMAT = "LTLConjunctionDisjunctionOutputFormat";
		O_IMPLICATION_OUTPUT_FORMAT = "LTLImplicationOutputFormat";
		O_DUAL_MODE = "LTLDualMode";
		Preference.setDefault(O_TEMPORAL_OPERATOR_OUTPUT_FORMAT, 0);
		Preference.setDefault(O_CONJUNCTION_DISJUNCTION_OUTPUT_FORMAT, 0);
		Preference.setDefault(O_IMPLICATION_OUTPUT_FORMAT, 0);
		Preference.setDefault(O_DUAL_MODE, DualMode.UWSB);
	}

	/**
	 * The operator strings of the alternative output formats: the symbol, the
	 * preference that selects the alternative, and the alternative.
	 */
	private static final String[][] OUTPUT_FORMATS = {
			{ "()", O_TEMPORAL_OPERATOR_OUTPUT_FORMAT, "X" }, { "<>", O_TEMPORAL_OPERATOR_OUTPUT_FORMAT, "F" },
			{ "[]", O_TEMPORAL_OPERATOR_OUTPUT_FORMAT, "G" }, { "(-)", O_TEMPORAL_OPERATOR_OUTPUT_FORMAT, "Y" },
			{ "(~)", O_TEMPORAL_OPERATOR_OUTPUT_FORMAT, "Z" }, { "<->", O_TEMPORAL_OPERATOR_OUTPUT_FORMAT, "O" },
			{ "[-]", O_TEMPORAL_OPERATOR_OUTPUT_FORMAT, "H" }, { "/\\", O_CONJUNCTION_DISJUNCTION_OUTPUT_FORMAT, "&&" },
			{ "\\/", O_CONJUNCTION_DISJUNCTION_OUTPUT_FORMAT, "||" }, { "-->", O_IMPLICATION_OUTPUT_FORMAT, "->" },
			{ "<-->", O_IMPLICATION_OUTPUT_FORMAT, "<->" } };

	/**
	 * Atomic = 0.
	 */
	public final static int ARITY_ATOMIC = 0;

	/**
	 * Unary = 1.
	 */
	public final static int ARITY_UNARY = 1;

	/**
	 * Binary = 2.
	 */
	public final static int ARITY_BINARY = 2;

	/**
	 * Polyadic = 3.
	 */
	public final static int ARITY_POLYADIC = 3;

	/**
	 * State formula.
	 */
	public final static int STATE_FORMULA = 0;

	/**
	 * Path formula.
	 */
	public final static int PATH_FORMULA = 1;

	@Override
	public abstract LTL clone();

	/**
	 * Returns true if and only this formula or one of its sub-formula is
	 * "promising" or is the negation of one.
	 * 
	 * @return
	 */
	public abstract boolean containsPromising();

	/**
	 * Computes the arity of this formula, one of: ARITY_ATOMIC, ARITY_UNARY,
	 * ARITY_BINARY or ARITY_POLYADIC.
	 * 
	 * @return the arity.
	 */
	public abstract int getArity();

	/**
	 * Computes the formula type of this formula.
	 * 
	 * @return
	 */
	public abstract int getFormulaType();

	/**
	 * Computes and returns a set of free variables in this formula.
	 * 
	 * @return
	 */
	public abstract Set<Proposition> getFreeVariables();

	/**
	 * Computes the length of this formula in terms of basic logic operations:
	 * not-&gt; not, and-&gt; and, or-&gt; or, until-&gt; until, since-&gt;
	 * since. e.g. [](a --&gt; &lt;&gt;b). True-&gt; length = 1, [](a-&gt;
	 * &lt;&gt;b)-&gt; length = 5.
	 * 
	 * @return
	 */
	public abstract int getLength();

	/**
	 * Get the Negation Normal Form of this formula. There are three different
	 * dual pairs of temporal operators available, UR/RR, US/RS and UW/SB.
	 * 
	 * @return
	 */
	public LTL getNegationNormalForm() {
		// Defaults to the UW/SB dual pair; callers that need UR/RR or US/RS must pass the mode
		// explicitly.
		return getNegationNormalForm(DualMode.UWSB);
	}

	/**
	 * Get the Negation Normal Form of this formula. There are three different
	 * dual pairs of temporal operators available, UR/RR, US/RS and UW/SB.
	 * 
	 * @param mode
	 * @return
	 */
	public abstract LTL getNegationNormalForm(DualMode mode);

	/**
	 * Get the precedence of this formula. Lower values bind more tightly.
	 * 
	 * @return
	 */
	public abstract int getPrecedence();

	/**
	 * Reads the public static OP_STR field of the runtime class by reflection, so each concrete
	 * operator class needs one. getField also finds an inherited public field, so a subclass
	 * without its own prints its parent's operator.
	 */
	protected String getOperatorString() {
		String op = null;
		try {
			Field field = getClass().getField("OP_STR");
			// The field is static, so the object passed to get is ignored.
			op = (String) field.get(getClass());
		} catch (NoSuchFieldException e) {
			log.warning("Failed to get the operator string.");
		} catch (IllegalAccessException e) {
			log.warning("Failed to get the operator string.");
		}
		// Null when the field is missing or unreadable; the failure is only logged, and callers
		// print the null as text. Otherwise the output format chosen in the preferences applies.
		for (String[] f : OUTPUT_FORMATS) {
			if (f[0].equals(op) && Preference.getPreferenceAsInteger(f[1], 0) == 1) {
				return f[2];
			}
		}
		return op;
	}

	/**
	 * Returns the tense of the main operator: FUTURE for next, always,
	 * sometime, until, release and unless; PAST for previous, before, once,
	 * sofar, since, backto and trigger; BOOLEAN for all others.
	 */
	public Tense getOperatorTense() {
		String name = getClass().getSimpleName();
		for (String op : new String[] { "Next", "Always", "Sometime", "Until", "Release", "Unless" }) {
			if (name.endsWith(op)) {
				return Tense.FUTURE;
			}
		}
		for (String op : new String[] { "Previous", "Before", "Once", "Sofar", "Since", "Backto", "Trigger" }) {
			if (name.endsWith(op)) {
				return Tense.PAST;
			}
		}
		return Tense.BOOLEAN;
	}

	/**
	 * Returns whether this formula is a basic formula, a basic formula is a
	 * literal or a next basic formula, see {@link LTL#isLiteral()}
	 * {@link LTLNext#isLiteral()}.
	 * 
	 * @return
	 */
	public boolean isBasic() {
		// Any next formula counts as basic, whatever its sub-formula is.
		if (isLiteral() || this instanceof LTLNext) {
			return true;
		}
		return false;
	}

	/**
	 * Returns true if and only if this formula is a literal.
	 * 
	 * @return
	 */
	public abstract boolean isLiteral();

	/**
	 * Returns true if and only if this formula is a "promising" form or is the
	 * negation of one; or a conjunction composed of one or some "promising"
	 * form or is the negation of one. If it is true then this formula is a weak
	 * or strong until formula or the negation of one, or the conjunction of
	 * some weak or strong until formula or the negation of one. For example,
	 * "<>P/<>Q" or "!([]P\/<>Q)".
	 * 
	 * @return
	 */
	public abstract boolean isPromising();

	/**
	 * Returns true if and only if this formula is a pure-future formula, e.g.:
	 * "(p /\ <>q) /\ [](p --> <>q)".
	 * 
	 * @return true if and only if this formula is a pure-future formula.
	 */
	public abstract boolean isPureFuture();

	/**
	 * Returns true if and only if this formula is a pure-past formula, e.g.:
	 * "[backto *]^i.(p /\ <.>q) /\ [](p --> <.>q)".
	 * 
	 * @return true if and only if this formula is a pure-past formula.
	 */
	public abstract boolean isPurePast();

	/**
	 * Computes the negation of this formula. This method differs with
	 * {@link #negate()} in that this one put the negation sign deeply by adding
	 * the negation sign only to the inner child of the formula.
	 * 
	 * @return
	 */
	public LTL pushNegation() {
		// Uses the same default dual pair as getNegationNormalForm().
		return pushNegation(DualMode.UWSB);
	}

	/**
	 * Computes the negation of this formula. This method differs with
	 * {@link #negate()} in that this one put the negation sign deeply by adding
	 * the negation sign only to the inner child of the formula.
	 * 
	 * @return
	 */
	public abstract LTL pushNegation(DualMode mode);

	/**
	 * Replaces all occurrences of a free variable 'p' with another variable
	 * 'q'.
	 * 
	 * @param p
	 * @param q
	 * @return
	 */
	public abstract LTL renameFreeVariable(Proposition p, Proposition q);

	/**
	 * Returns the hash code value for this formula object.
	 */
	@Override
	public int hashCode() {
		// Derived from the printed form, so formulae that print the same text hash alike, and any
		// change to a toString() changes hash codes.
		return toString().hashCode();
	}

	/**
	 * Returns true if and only if this formula has no temporal operator.
	 */
	public boolean isPureBoolean() {
		if (getOperatorTense() != Tense.BOOLEAN) {
			return false;
		} else if (this instanceof LTLUnary) {
			return ((LTLUnary) this).getSubFormula().isPureBoolean();
		} else if (this instanceof LTLBinary) {
			return ((LTLBinary) this).getLeftSubFormula().isPureBoolean()
					&& ((LTLBinary) this).getRightSubFormula().isPureBoolean();
		} else if (this instanceof LTLPolyadic) {
			for (LTL f : ((LTLPolyadic) this).getSubformulae()) {
				if (!f.isPureBoolean()) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Replaces every occurrence of the proposition p by the formula f.
	 */
	public LTL substitute(Proposition p, LTL f) {
		Map<Proposition, LTL> map = new HashMap<Proposition, LTL>();
		map.put(p, f);
		return substitute(map);
	}

	/**
	 * Replaces every occurrence of a proposition in the map by its formula,
	 * all at once.
	 */
	public LTL substitute(Map<Proposition, LTL> map) {
		if (this instanceof LTLAtomic) {
			LTL f = map.get(((LTLAtomic) this).getProposition());
			return f == null ? this : f;
		} else if (this instanceof LTLUnary) {
			return ((LTLUnary) this).newInstance(((LTLUnary) this).getSubFormula().substitute(map));
		} else if (this instanceof LTLBinary) {
			LTLBinary f = (LTLBinary) this;
			return f.newInstance(f.getLeftSubFormula().substitute(map), f.getRightSubFormula().substitute(map));
		} else if (this instanceof LTLPolyadic) {
			List<LTL> fs = new ArrayList<LTL>();
			for (LTL f : ((LTLPolyadic) this).getSubformulae()) {
				fs.add(f.substitute(map));
			}
			return ((LTLPolyadic) this).newInstance(fs);
		}
		return this;
	}
}
