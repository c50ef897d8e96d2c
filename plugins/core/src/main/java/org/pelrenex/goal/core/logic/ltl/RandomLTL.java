/*
 * Generates random LTL formulas in two stages. First it picks a postfix sequence of operator slots
 * (atomic, unary, binary), with each non-atomic slot tagged boolean, future or past. Then it
 * evaluates that sequence on a stack: atoms come from a generated proposition list, and operators
 * are built reflectively from per-tense class arrays. Every setting is read from the generator's
 * options under the O_ keys, whose defaults the static block registers. generate checks the
 * options, calls genFormula until the result passes the past and repetition filters, and records
 * it in a set kept across calls.
 */
package org.pelrenex.goal.core.logic.ltl;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.Stack;

import org.pelrenex.goal.core.AbstractGenerator;
import org.pelrenex.goal.core.GenerationException;
import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.util.HashSet;
import org.pelrenex.goal.core.util.Numbers;
import org.pelrenex.goal.core.util.Pair;

public class RandomLTL extends AbstractGenerator<LTL> {
	/**
	 * Kind of slot in the postfix action sequence: ATOMIC pushes one formula, UNARY replaces the
	 * top one, and BINARY merges the top two.
	 */
	private enum Operator {
		ATOMIC, UNARY, BINARY;
	}

	/**
	 * Controls how propositions are spread over the atoms. EXACT_ONCE and AT_LEAST_ONCE remove a
	 * proposition from a shuffled list for each atom, so every proposition appears. ARBITRARY
	 * picks with replacement, so some propositions may not appear.
	 */
	public static enum Policy {
		EXACT_ONCE, AT_LEAST_ONCE, ARBITRARY;
	}

	/**
	 * Option keys read through getOptions(); each weight value is the number of copies of its
	 * tense placed in the tense list.
	 */
	public static final String O_LENGTH;
	public static final String O_PROPOSITION_SIZE;
	public static final String O_POLICY;
	public static final String O_OUTMOST_FUTURE;
	public static final String O_NNF;
	public static final String O_REPEAT;
	public static final String O_MUST_CONTAIN_PAST;
	public static final String O_WEIGHT_BOOLEAN;
	public static final String O_WEIGHT_FUTURE;
	public static final String O_WEIGHT_PAST;
	public static final String O_SPIN;

	static {
		// assigned here, so that reading a key runs this block and sets its default
		O_LENGTH = "RandomLTLLength";
		O_PROPOSITION_SIZE = "RandomLTLPropositions";
		O_POLICY = "RandomLTLPolicy";
		O_OUTMOST_FUTURE = "RandomLTLOutmostFuture";
		O_NNF = "RandomLTLNNF";
		O_REPEAT = "RandomLTLRepeat";
		O_MUST_CONTAIN_PAST = "RandomLTLMustContainPast";
		O_WEIGHT_BOOLEAN = "RandomLTLWeightBoolean";
		O_WEIGHT_FUTURE = "RandomLTLWeightFuture";
		O_WEIGHT_PAST = "RandomLTLWeightPast";
		O_SPIN = "RandomLTLSpin";
		Preference.setDefault(O_LENGTH, 6);
		Preference.setDefault(O_PROPOSITION_SIZE, 2);
		Preference.setDefault(O_POLICY, Policy.AT_LEAST_ONCE);
		Preference.setDefault(O_OUTMOST_FUTURE, false);
		Preference.setDefault(O_NNF, false);
		Preference.setDefault(O_REPEAT, true);
		Preference.setDefault(O_MUST_CONTAIN_PAST, false);
		Preference.setDefault(O_WEIGHT_BOOLEAN, 1);
		Preference.setDefault(O_WEIGHT_FUTURE, 1);
		Preference.setDefault(O_WEIGHT_PAST, 0);
		Preference.setDefault(O_SPIN, false);
	}

	/**
	 * Used only for list shuffles; operator classes are picked through Numbers.randomInteger
	 * instead.
	 */
	private Random rand = new Random();

	/**
	 * Builds a weighted bag in which each tense appears as many times as its weight, so random()
	 * picks it with probability weight/total. With the defaults (1, 1, 0), boolean and future get
	 * 1/2 each. With NNF on, the boolean weight doubles, giving boolean a chance of 2/3.
	 */
	private List<Tense> genTenses() {
		List<Tense> tenses = new ArrayList<Tense>();
		Properties options = this.getOptions();
		int bool = options.getPropertyAsInteger(O_WEIGHT_BOOLEAN);
		int future = options.getPropertyAsInteger(O_WEIGHT_FUTURE);
		int past = options.getPropertyAsInteger(O_WEIGHT_PAST);

		boolean nnf = options.getPropertyAsBoolean(O_NNF);
		if (nnf) {
			bool *= 2;
		}

		for (int i = 0; i < bool; i++) {
			tenses.add(Tense.BOOLEAN);
		}
		for (int i = 0; i < future; i++) {
			tenses.add(Tense.FUTURE);
		}
		
		// In spin mode, past entries are never added, whatever their weight.
		boolean spin = options.getPropertyAsBoolean(O_SPIN);
		if (spin) {
			return tenses;
		}
		
		for (int i = 0; i < past; i++) {
			tenses.add(Tense.PAST);
		}
		return tenses;
	}

	private List<Operator> genOperators() {
		List<Operator> operators = new ArrayList<Operator>();
		operators.add(Operator.ATOMIC);
		operators.add(Operator.UNARY);
		operators.add(Operator.BINARY);
		return operators;
	}

	private List<Proposition> genPropositions(int size) {
		List<Proposition> propositions = new ArrayList<Proposition>();
		// proposition names start from 'p'
		int base = 15;
		for (int i = 0; i < size; i++) {
			// Names run from p to z and then wrap to a through modulo 26; size 12 gives p through
			// z and then a, and beyond 26 names repeat.
			char n = (char) ('a' + (base++ % 26));
			Proposition p = new Proposition(String.valueOf(n));
			propositions.add(p);
		}
		return propositions;
	}

	/**
	 * Shuffles the caller's list in place. Under EXACT_ONCE and AT_LEAST_ONCE the chosen
	 * proposition is removed, so the list must hold one entry per atom, or remove(0) throws on an
	 * empty list.
	 */
	private LTL getAtomic(List<Proposition> propositions) {
		Proposition ret = null;
		Policy policy = Policy.valueOf(getOptions().getProperty(O_POLICY));
		Collections.shuffle(propositions, rand);
		if (policy == Policy.EXACT_ONCE || policy == Policy.AT_LEAST_ONCE) {
			ret = propositions.remove(0);
		} else {
			ret = propositions.get(0);
		}
		return new LTLAtomic(ret);
	}

	/**
	 * Shuffles the given list in place and returns its first element; duplicate entries act as
	 * weights, and an empty list makes get(0) throw.
	 */
	private <T> T random(List<T> elms) {
		Collections.shuffle(elms, rand);
		return elms.get(0);
	}

	/**
	 * Looks up the public constructor that takes one LTL and wraps f with it; on any exception the
	 * stack trace is printed and null is returned.
	 */
	private LTL applyUnary(Class<? extends LTLUnary> c, LTL f) {
		LTL ret = null;
		try {
			Class<?>[] argsType = new Class[] { LTL.class };
			Constructor<? extends LTLUnary> cons = c.getConstructor(argsType);
			Object[] args = new Object[] { f };
			ret = cons.newInstance(args);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Works like applyUnary but uses an (LTL, LTL) constructor, with f passed as the first
	 * argument.
	 */
	private LTL applyBinary(Class<? extends LTL> c, LTL f, LTL g) {
		LTL ret = null;
		try {
			Class<?>[] argsType = new Class[] { LTL.class, LTL.class };
			Constructor<? extends LTL> cons = c.getConstructor(argsType);
			Object[] args = new Object[] { f, g };
			ret = cons.newInstance(args);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Produces exactly size actions in postfix order whose evaluation leaves one formula.
	 * formula_num is the stack depth so far. Each accepted action keeps depth - 1 <= remaining
	 * slots, so enough binaries can still follow; a rejected pick simply loops again. Example with
	 * size 3: ATOMIC (1 <= 3), then ATOMIC (2 <= 2). At num 2, an atom fails 3 <= 1 and a unary
	 * fails 2 <= 1, so only BINARY (1 <= 1) passes.
	 */
	private List<Pair<Operator, Tense>> genActions(List<Operator> operators, List<Tense> tenses, int size) {
		List<Pair<Operator, Tense>> actions = new ArrayList<Pair<Operator, Tense>>();
		Properties options = this.getOptions();

		boolean outmost_future = options.getPropertyAsBoolean(O_OUTMOST_FUTURE);
		boolean nnf = options.getPropertyAsBoolean(O_NNF);
		int formula_num = 0;

		while (actions.size() < size) {
			Tense t = random(tenses);
			// The last action is the root operator, so this makes the root a future operator; only
			// with size 1 is the last action an atom, which ignores tense.
			if (actions.size() == size - 1) {
				if (outmost_future) {
					t = Tense.FUTURE;
				}
			}
			Operator operator = random(operators);
			int num = actions.size();
			switch (operator) {
			case ATOMIC:
				if (formula_num + 1 <= size - num) {
					// Atoms carry no tense.
					actions.add(new Pair<Operator, Tense>(Operator.ATOMIC, null));
					formula_num += 1;
				}
				break;
			case UNARY:
				if (1 <= formula_num && formula_num <= size - num) {
					// Under NNF, a boolean unary (always LTLNegation in genFormula) is accepted
					// only directly after an atom, so negation applies only to propositions.
					if (t == Tense.BOOLEAN) {
						int last_index = actions.size() - 1;
						if (last_index >= 0) {
							if (!nnf || actions.get(last_index).getLeft() == Operator.ATOMIC) {
								actions.add(Pair.create(Operator.UNARY, t));
							}
						}
					} else {
						actions.add(Pair.create(Operator.UNARY, t));
					}
				}
				break;
			case BINARY:
				// Needs two operands on the stack; afterwards the depth drops by one.
				if (2 <= formula_num && (formula_num - 1) <= size - num) {
					actions.add(Pair.create(Operator.BINARY, t));
					formula_num -= 1;
				}
				break;
			}
		}
		return actions;
	}

	/**
	 * Appends num random picks from the current propositions, so the list length matches the atom
	 * count while each original entry stays present. Example: p, q with 5 atoms gets 3 extra
	 * picks, such as q, p, q.
	 */
	private void extendPropositions(List<Proposition> propositions, int num) {
		List<Proposition> props = new ArrayList<Proposition>();
		props.addAll(propositions);
		for (int i = 0; i < num; i++) {
			Collections.shuffle(props, rand);
			propositions.add(props.get(0));
		}
	}

	/**
	 * Operator classes for each tense; genFormula indexes one at random, and each class must offer
	 * a public constructor taking LTL arguments.
	 */
	private static Class<? extends LTLUnary>[] boolean_unary = (Class<? extends LTLUnary>[]) Array.newInstance(
			Class.class, 1);
	private static Class<? extends LTLUnary>[] future_unary = (Class<? extends LTLUnary>[]) Array.newInstance(
			Class.class, 3);
	private static Class<? extends LTLUnary>[] past_unary = (Class<? extends LTLUnary>[]) Array.newInstance(
			Class.class, 4);
	static {
		boolean_unary[0] = LTLNegation.class;

		future_unary[0] = LTLNext.class;
		future_unary[1] = LTLSometime.class;
		future_unary[2] = LTLAlways.class;

		past_unary[0] = LTLPrevious.class;
		past_unary[1] = LTLBefore.class;
		past_unary[2] = LTLOnce.class;
		past_unary[3] = LTLSofar.class;
	}

	private static Class<? extends LTL>[] boolean_binary = (Class<? extends LTL>[]) Array.newInstance(
			Class.class, 2);
	private static Class<? extends LTL>[] future_binary = (Class<? extends LTL>[]) Array.newInstance(
			Class.class, 3);
	/**
	 * Used instead of future_binary in spin mode, which leaves out LTLUnless.
	 */
	private static Class<? extends LTL>[] spin_future_binary = (Class<? extends LTL>[]) Array.newInstance(
			Class.class, 2);
	private static Class<? extends LTL>[] past_binary = (Class<? extends LTL>[]) Array.newInstance(
			Class.class, 2);
	static {
		boolean_binary[0] = LTLAnd.class;
		boolean_binary[1] = LTLOr.class;

		future_binary[0] = LTLUntil.class;
		future_binary[1] = LTLUnless.class;
		future_binary[2] = LTLRelease.class;
		
		spin_future_binary[0] = LTLUntil.class;
		spin_future_binary[1] = LTLRelease.class;

		past_binary[0] = LTLSince.class;
		past_binary[1] = LTLBackto.class;
	}

	/**
	 * Regenerates the action sequence until its atom count fits the policy: EXACT_ONCE needs
	 * exactly prop_size atoms, AT_LEAST_ONCE needs at least that many (and pads the list), and
	 * ARBITRARY accepts any count.
	 */
	private LTL genFormula() {
		Properties options = this.getOptions();

		int prop_size = options.getPropertyAsInteger(O_PROPOSITION_SIZE);
		int formula_length = options.getPropertyAsInteger(O_LENGTH);
		Policy policy = Policy.valueOf(options.getProperty(O_POLICY));
		boolean spin = options.getPropertyAsBoolean(O_SPIN);
		List<Proposition> propositions = genPropositions(prop_size);
		List<Operator> operators = genOperators();
		List<Tense> tenses = genTenses();

		List<Pair<Operator, Tense>> actions = null;
		do {
			actions = genActions(operators, tenses, formula_length);
			int num = 0;
			for (Pair<Operator, Tense> operation : actions) {
				if (operation.getLeft() == Operator.ATOMIC) {
					num++;
				}
			}
			if (policy == Policy.EXACT_ONCE && num == prop_size) {
				break;
			}
			if (policy == Policy.AT_LEAST_ONCE && num >= prop_size) {
				extendPropositions(propositions, num - prop_size);
				break;
			}
			if (policy == Policy.ARBITRARY) {
				break;
			}
		} while (true);

		// genActions keeps the pops from underflowing and leaves exactly one formula at the end,
		// which is returned.
		Stack<LTL> stack = new Stack<LTL>();
		for (Pair<Operator, Tense> action : actions) {
			Operator operator = action.getLeft();
			Tense tense = action.getRight();
			LTL f, g;
			switch (operator) {
			case ATOMIC:
				f = getAtomic(propositions);
				stack.push(f);
				break;
			case UNARY:
				f = stack.pop();
				Class<? extends LTLUnary> cu = null;
				if (tense == Tense.BOOLEAN) {
					cu = boolean_unary[Numbers.randomInteger(0, boolean_unary.length)];
				} else if (tense == Tense.FUTURE) {
					cu = future_unary[Numbers.randomInteger(0, future_unary.length)];
				} else if (tense == Tense.PAST) {
					cu = past_unary[Numbers.randomInteger(0, past_unary.length)];
				} else {
					assert false;
				}
				stack.push(applyUnary(cu, f));
				break;
			case BINARY:
				// The operand on top, which was built last, is passed first and so becomes the
				// left argument.
				f = stack.pop();
				g = stack.pop();
				Class<? extends LTL> cb = null;
				if (tense == Tense.BOOLEAN) {
					cb = boolean_binary[Numbers.randomInteger(0, boolean_binary.length)];
				} else if (tense == Tense.FUTURE) {
					if(spin) {
					    cb = spin_future_binary[Numbers.randomInteger(0, spin_future_binary.length)];
					} else {
						cb = future_binary[Numbers.randomInteger(0, future_binary.length)];
					}
				} else if (tense == Tense.PAST) {
					cb = past_binary[Numbers.randomInteger(0, past_binary.length)];
				} else {
					assert false;
				}
				stack.push(applyBinary(cb, f, g));
				break;
			default:
				throw new AssertionError("Unknown operation: " + this);
			}
		}
		return stack.pop();
	}

	/**
	 * Formulas returned so far; the set persists across generate calls and is cleared only when
	 * repeat is on.
	 */
	private Set<LTL> generated = new HashSet<LTL>();

	@Override
	public LTL generate() throws GenerationException {
		Properties options = this.getOptions();
		int bool = options.getPropertyAsInteger(O_WEIGHT_BOOLEAN);
		int future = options.getPropertyAsInteger(O_WEIGHT_FUTURE);
		int past = options.getPropertyAsInteger(O_WEIGHT_PAST);
		if (bool <= 0 && future <= 0 && past <= 0) {
			throw new IllegalArgumentException("At least one weight must be a positive integer.");
		}

		Policy policy = Policy.valueOf(options.getProperty(O_POLICY));
		int prop_size = options.getPropertyAsInteger(O_PROPOSITION_SIZE);
		int formula_length = options.getPropertyAsInteger(O_LENGTH);
		// Using n propositions at least once needs n atoms joined by at least n - 1 binaries, so
		// the length must reach 2n - 1; with the default of 2 propositions that is 3, within the
		// default length of 6.
		if ((policy == Policy.EXACT_ONCE || policy == Policy.AT_LEAST_ONCE) && (prop_size * 2 - 1) > formula_length) {
			throw new IllegalArgumentException("When the policy " + Policy.EXACT_ONCE + " or " + Policy.AT_LEAST_ONCE
					+ " is used, " + "the required length cannot be less than (2 * n - 1) where n "
					+ "is the number of propositions.");
		}

		LTL f = null;
		// Spin mode never draws past tenses, so the past requirement is dropped there.
		boolean must_contain_past = options.getPropertyAsBoolean(O_MUST_CONTAIN_PAST) && !options.getPropertyAsBoolean(O_SPIN);
		boolean repeat = options.getPropertyAsBoolean(O_REPEAT);
		if(repeat) {
			generated.clear();
		}
		do {
			f = genFormula();
		} while ((must_contain_past && past > 0 && f.isPureFuture()) || (!repeat && generated.contains(f)));
		generated.add(f);
		return f;

	}
}
