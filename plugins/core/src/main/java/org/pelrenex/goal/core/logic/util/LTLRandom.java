package org.pelrenex.goal.core.logic.util;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.Stack;

import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.logic.ltl.LTLAlways;
import org.pelrenex.goal.core.logic.ltl.LTLAnd;
import org.pelrenex.goal.core.logic.ltl.LTLAtomic;
import org.pelrenex.goal.core.logic.ltl.LTLBackto;
import org.pelrenex.goal.core.logic.ltl.LTLBefore;
import org.pelrenex.goal.core.logic.ltl.LTLBinary;
import org.pelrenex.goal.core.logic.ltl.LTLNegation;
import org.pelrenex.goal.core.logic.ltl.LTLNext;
import org.pelrenex.goal.core.logic.ltl.LTLOnce;
import org.pelrenex.goal.core.logic.ltl.LTLOr;
import org.pelrenex.goal.core.logic.ltl.LTLPolyadic;
import org.pelrenex.goal.core.logic.ltl.LTLPrevious;
import org.pelrenex.goal.core.logic.ltl.LTLRelease;
import org.pelrenex.goal.core.logic.ltl.LTLSince;
import org.pelrenex.goal.core.logic.ltl.LTLSofar;
import org.pelrenex.goal.core.logic.ltl.LTLSometime;
import org.pelrenex.goal.core.logic.ltl.LTLUnary;
import org.pelrenex.goal.core.logic.ltl.LTLUnless;
import org.pelrenex.goal.core.logic.ltl.LTLUntil;
import org.pelrenex.goal.core.util.HashSet;
import org.pelrenex.goal.core.util.Numbers;
import org.pelrenex.goal.core.util.Pair;

/**
 * LTL formula generator.
 * 
 */
public class LTLRandom {

	public static final int DEFAULT_LENGTH = 6;
	public static final int DEFAULT_PROPOSITION_SIZE = 2;
	public static final Policy DEFAULT_POLICY = Policy.AtLeastOnce;
	public static final boolean DEFAULT_OUTMOST_FUTURE = false;
	public static final boolean DEFAULT_NNF = false;
	public static final boolean DEFAULT_REPEAT = true;
	public static final boolean DEFAULT_MUST_CONTAIN_PAST = false;
	public static final int DEFAULT_WEIGHT_BOOLEAN = 1;
	public static final int DEFAULT_WEIGHT_FUTURE = 1;
	public static final int DEFAULT_WEIGHT_PAST = 1;

	public static enum Policy {
		ExactOnce, AtLeastOnce, Arbitrary
	};

	private enum Action {
		Atomic, Unary, Binary
	};

	private enum Operator {
		Atomic, Unary, Binary, Polyadic
	}

	private enum Tense {
		Boolean, Future, Past
	}

	/**
	 * Start equal to DEFAULT_PROPOSITION_SIZE and DEFAULT_LENGTH.
	 */
	private int prop_size = 2;
	private int formula_length = 6;
	private List<Proposition> propositions = new ArrayList<Proposition>();
	private static Class<? extends LTLUnary>[] boolean_unary;
	private static Class<? extends LTLUnary>[] future_unary;
	private static Class<? extends LTLUnary>[] past_unary;
	private static Class<? extends LTLBinary>[] future_binary;
	private static Class<? extends LTLBinary>[] past_binary;
	private static Class<? extends LTLPolyadic>[] boolean_polyadic;
	/**
	 * Letter offset of the first proposition name; 15 gives "p", so two propositions are named "p"
	 * and "q".
	 */
	private int base = 15;

	private Policy policy = LTLRandom.DEFAULT_POLICY;
	private boolean outmost_future = false;
	private boolean nnf = false;
	private int weight_boolean = 1;
	private int weight_future = 1;
	private int weight_past = 1;
	private boolean repeat = true;
	private boolean must_contain_past = false;

	/**
	 * Weighted bag: a tense of weight w appears w times, so shuffling and taking the first entry
	 * picks it with probability w/total. Weights (1,1,1) with NNF give [B,B,F,P], so Boolean is
	 * drawn half the time.
	 */
	private List<Tense> tenses = new ArrayList<Tense>();
	private List<Action> actions = new ArrayList<Action>();

	private Set<LTL> generated = new HashSet<LTL>();

	static {
		boolean_unary = new Class[1];
		future_unary = new Class[3];
		past_unary = new Class[4];
		boolean_unary[0] = LTLNegation.class;
		future_unary[0] = LTLNext.class;
		future_unary[1] = LTLSometime.class;
		future_unary[2] = LTLAlways.class;
		past_unary[0] = LTLPrevious.class;
		past_unary[1] = LTLBefore.class;
		past_unary[2] = LTLOnce.class;
		past_unary[3] = LTLSofar.class;
		future_binary = new Class[3];
		past_binary = new Class[2];
		future_binary[0] = LTLUntil.class;
		future_binary[1] = LTLUnless.class;
		future_binary[2] = LTLRelease.class;
		past_binary[0] = LTLSince.class;
		past_binary[1] = LTLBackto.class;

		boolean_polyadic = new Class[2];
		boolean_polyadic[0] = LTLAnd.class;
		boolean_polyadic[1] = LTLOr.class;
	}

	public LTLRandom() {
		actions.add(Action.Atomic);
		actions.add(Action.Unary);
		actions.add(Action.Binary);

		updateTenseDatabase();
	}

	public void setRepeat(boolean value) {
		this.repeat = value;
	}

	/**
	 * Set the ratio (weight) between Boolean operations, future tense and past
	 * tense.
	 * <p>
	 * Notice that the database (list of tenses) generated from this weight
	 * setting is independent of the database (list of actions). Due to this
	 * fact, if this ratio is {@code (i, 0, 0)}, then the future tense and past
	 * tense operations will never occur; if this ratio is {@code (0, i, j)},
	 * then the Boolean operations will never occur.
	 * 
	 * @param bool
	 *            weight of Boolean operations.
	 * @param future
	 *            weight of future tense operations.
	 * @param past
	 *            weight of past tense operations.
	 */
	public void setWeight(int bool, int future, int past) {
		if (bool <= 0 && future <= 0 && past <= 0)
			throw new IllegalArgumentException(
					"At least one weight must be a positive integer.");

		// updateTenseDatabase only appends, so the old bag must be emptied first; a non-positive
		// weight adds no entries.
		tenses.clear();
		weight_boolean = bool;
		weight_future = future;
		weight_past = past;

		updateTenseDatabase();
	}

	/**
	 * Construct the database of tenses.
	 * 
	 */
	private void updateTenseDatabase() {
		int bool = weight_boolean;
		if (nnf) {
			// NNF doubles the Boolean share of the bag.
			bool *= 2;
		}

		for (int i = 0; i < bool; i++) {
			tenses.add(Tense.Boolean);
		}

		for (int i = 0; i < weight_future; i++) {
			tenses.add(Tense.Future);
		}

		for (int i = 0; i < weight_past; i++) {
			tenses.add(Tense.Past);
		}
	}

	/**
	 * Sets how long you want the length of generated LTL formulas.
	 * 
	 * @param length
	 *            the length of generated LTL formulas.
	 */
	public void setFormulaLength(int length) {
		// Non-positive lengths are ignored and the previous length stays.
		if (length > 0) {
			this.formula_length = length;
		}
	}

	/**
	 * Sets the number of atomic propositions.
	 * 
	 * @param size
	 *            size of {@code AP}.
	 */
	public void setPropositionSize(int size) {
		// Non-positive sizes are ignored.
		if (size > 0) {
			this.prop_size = size;
		}
	}

	/**
	 * Set the policy.
	 * 
	 * <p>
	 * Please refer to {@link Policy}.
	 * 
	 * @param value
	 *            the style of policy.
	 */
	public void setPolicy(Policy value) {
		this.policy = value;
	}

	/**
	 * Generate formulas in negation normal form.
	 * 
	 * <p>
	 * The default value is {@code DEFAULT_NNF}.
	 * 
	 * @param value
	 *            a flag of negation normal form.
	 */
	public void setNegationNormalForm(boolean value) {
		if (this.nnf != value) {
			this.nnf = value;
			// Rebuild only on a real change; the bag depends on nnf.
			tenses.clear();
			updateTenseDatabase();
		}
	}

	/**
	 * Whether generate a formula which its outmost tense operator is future.
	 * <p>
	 * The default value is {@code DEFAULT_OUTMOST_FUTURE}.
	 * 
	 * @param value
	 *            a flag of outmost future.
	 */
	public void setOutmostFuture(boolean value) {
		this.outmost_future = value;
	}

	/**
	 * Whether the formula must contain past operator.
	 * <p>
	 * The default value is {@code false}.
	 * 
	 * @param must_contain_past
	 *            if the formula must contain past operator.
	 */
	public void setMustContainPast(boolean must_contain_past) {
		this.must_contain_past = must_contain_past;
	}

	private void addProp(Proposition p) {
		propositions.add(p);
	}

	/**
	 * Under ExactOnce and AtLeastOnce each call consumes a proposition, so the list must hold one
	 * entry per atomic slot; randomFormula arranges this with reset and extend.
	 */
	private LTL getAtomic() {
		Proposition ret = null;
		Collections.shuffle(propositions);

		if (policy == Policy.ExactOnce || policy == Policy.AtLeastOnce) {
			ret = propositions.remove(0);
		} else {
			ret = propositions.get(0);
		}

		return new LTLAtomic(ret);
	}

	private Tense randomTense() {
		Collections.shuffle(tenses);

		return tenses.get(0);
	}

	private Action randomAction() {
		Collections.shuffle(actions);
		return actions.get(0);
	}

	/**
	 * A reflection failure is printed and null is returned, and that null is pushed as an operand.
	 */
	private LTL applyUnary(Class<? extends LTLUnary> type, LTL formula) {
		LTL ret = null;

		try {
			Class<?>[] argsType = new Class[] { LTL.class };
			Constructor<? extends LTLUnary> cons = type
					.getConstructor(argsType);
			Object[] args = new Object[] { formula };
			ret = cons.newInstance(args);
		} catch (Exception e) {
			e.printStackTrace();

		}

		return ret;
	}

	private LTL applyBinary(Class<? extends LTLBinary> type, LTL first,
			LTL second) {
		LTL ret = null;

		try {
			Class<?>[] argsType = new Class[] { LTL.class, LTL.class };
			Constructor<? extends LTLBinary> cons = type
					.getConstructor(argsType);
			Object[] args = new Object[] { first, second };
			ret = cons.newInstance(args);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	private LTL applyPolyadic(Class<? extends LTLPolyadic> type, LTL first,
			LTL second) {
		LTL ret = null;

		try {
			ArrayList<LTL> formulas = new ArrayList<LTL>();
			formulas.add(first);
			formulas.add(second);
			Class<?>[] argsType = new Class[] { Collection.class };
			Constructor<? extends LTLPolyadic> cons = type
					.getConstructor(argsType);
			Object[] args = new Object[] { formulas };
			ret = cons.newInstance(args);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * Builds the formula in postfix order; formula_num counts operands on the stack. Atomic pushes
	 * one, Unary needs one, Binary needs two and leaves one fewer. Each guard leaves enough
	 * remaining slots to reduce the stack to exactly one formula, so the final slot is always the
	 * outermost operator.
	 */
	private List<Pair<Operator, Tense>> generate(int size) {
		List<Pair<Operator, Tense>> actions = new ArrayList<Pair<Operator, Tense>>();

		int formula_num = 0;
		while (actions.size() < size) {
			Tense t = randomTense();
			// The last slot is the outermost operator, so outmost_future forces its tense; it has
			// no effect when that slot is an atom.
			if (actions.size() == size - 1) {
				if (outmost_future) {
					t = Tense.Future;
				}
			}
			int num = actions.size();

			// A rejected action adds nothing and the loop draws again.
			Action a = randomAction();

			switch (a) {
			case Atomic:
				if (formula_num + 1 <= size - num) {
					actions.add(new Pair<Operator, Tense>(Operator.Atomic, null));
					formula_num++;
				}
				break;
			case Unary:
				if (1 <= formula_num && formula_num <= size - num) {
					if (t == Tense.Boolean) {
						int last_index = actions.size() - 1;
						if (last_index >= 0) {
							// In NNF a Boolean unary (negation) is added only right after an
							// atomic, so it applies only to an atom.
							if (!nnf
									|| actions.get(last_index).getLeft() == Operator.Atomic) {
								actions.add(new Pair<Operator, Tense>(
										Operator.Unary, t));
							}
						}
					} else {
						actions.add(new Pair<Operator, Tense>(Operator.Unary, t));
					}
				}
				break;
			case Binary:
				if (2 <= formula_num && formula_num - 1 <= size - num) {
					if (t == Tense.Boolean) {
						actions.add(new Pair<Operator, Tense>(Operator.Polyadic,
								t));
					} else {
						actions.add(new Pair<Operator, Tense>(Operator.Binary,
								t));
					}
					// Two operands become one.
					formula_num--;
				}
				break;
			default:
				// do nothing
				break;
			}
		}

		return actions;
	}

	private void reset() {
		propositions.clear();
		base = 15;
		for (int i = 0; i < prop_size; i++) {
			// Wraps modulo 26, so more than 26 propositions reuse letters.
			char n = (char) ('a' + (base++) % 26);
			Proposition p = new Proposition(String.valueOf(n));
			addProp(p);
		}
	}

	/**
	 * Appends num copies of one randomly chosen proposition, making the list size equal the number
	 * of atomic slots.
	 */
	private void extend(int num) {
		Collections.shuffle(propositions);
		for (int i = 0; i < num; i++) {
			Proposition p = propositions.get(0);
			propositions.add(p);
		}
	}

	private LTL randomFormula() {
		reset();

		List<Pair<Operator, Tense>> actions = null;

		// Regenerates the shape until the atomic count fits the policy: exactly prop_size for
		// ExactOnce, at least prop_size for AtLeastOnce.
		do {
			actions = generate(formula_length);
			int num = 0;
			for (Pair<Operator, Tense> action : actions) {
				if (action.getLeft() == Operator.Atomic) {
					num++;
				}
			}
			if (policy == Policy.ExactOnce) {
				if (num == prop_size) {
					break;
				}
			} else if (policy == Policy.AtLeastOnce) {
				if (num >= prop_size) {
					extend(num - prop_size);
					break;
				}
			} else {
				break; // arbitrary
			}
		} while (true);

		// Evaluates the postfix sequence; each operator pops its operands and pushes its result.
		Stack<LTL> stack = new Stack<LTL>();

		for (Pair<Operator, Tense> action : actions) {
			Operator op = action.getLeft();
			Tense tense = action.getRight();

			switch (op) {
			case Atomic:
				LTL f = getAtomic();
				stack.push(f);
				break;
			case Unary:
				f = stack.pop();
				Class<? extends LTLUnary> cu = null;
				if (tense == Tense.Boolean) {
					cu = boolean_unary[Numbers.randomInteger(0,
							boolean_unary.length)];
				} else if (tense == Tense.Future) {
					cu = future_unary[Numbers.randomInteger(0,
							future_unary.length)];
				} else {
					if (tense == Tense.Past) {
						cu = past_unary[Numbers.randomInteger(0,
								past_unary.length)];
					} else {
						assert (false);
					}
				}
				stack.push(applyUnary(cu, f));
				break;
			case Binary:
				// f is the operand pushed last, and it becomes the first argument.
				f = stack.pop();
				LTL g = stack.pop();
				Class<? extends LTLBinary> cb = null;
				if (tense == Tense.Future) {
					cb = future_binary[Numbers.randomInteger(0,
							future_binary.length)];
				} else if (tense == Tense.Past) {
					cb = past_binary[Numbers.randomInteger(0, past_binary.length)];
				} else {
					assert (false);
				}
				stack.push(applyBinary(cb, f, g));
				break;
			case Polyadic:
				f = stack.pop();
				g = stack.pop();
				Class<? extends LTLPolyadic> cp = null;
				if (tense == Tense.Boolean) {
					cp = boolean_polyadic[Numbers.randomInteger(0,
							boolean_polyadic.length)];
				} else {
					assert (false);
				}
				stack.push(applyPolyadic(cp, f, g));
				break;
			default:
				throw new AssertionError("Unknown operation: " + this);
			}
		}

		// generate guarantees exactly one formula remains here.
		return stack.pop();
	}

	/**
	 * Generates an LTL formula randomly with the length given by user.
	 * 
	 * <p>
	 * Notice that when the policy is {@code Policy.ExactOnce} or
	 * {@code Policy.AtLeastOnce}, the length cannot be less than the minimum
	 * length which is equal to {@code 2n-1} where {@code n} is the number of
	 * propositions {@code ||AP||}. Meanwhile, if the policy is
	 * {@code Policy.Arbitrary}, it can be any length.
	 * 
	 * @return generated LTL formula.
	 */
	public LTL random() {
		// n atoms need n - 1 binary steps to join them, so the length must be at least 2n - 1; for
		// example, 3 propositions need length 5 or more.
		if (policy == Policy.ExactOnce || policy == Policy.AtLeastOnce) {
			if (2 * prop_size - 1 > formula_length) {
				throw new IllegalArgumentException(
						"When the policy "
								+ Policy.ExactOnce
								+ " or "
								+ Policy.AtLeastOnce
								+ " is used, the required length cannot be less than (2 * n - 1) where n is the number of propositions.");
			}
		}

		LTL f = null;

		do {
			f = randomFormula();
		} while ((!repeat && generated.contains(f))
				|| (must_contain_past && weight_past > 0 && f.isPureFuture()));
		// Records every returned formula for the repeat check.
		generated.add(f);
		return f;
	}

}
