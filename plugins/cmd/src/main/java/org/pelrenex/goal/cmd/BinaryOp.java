package org.pelrenex.goal.cmd;

/**
 * Class of enumerated binary operations that supports operations such as add,
 * subtraction, less than, etc.
 */
public enum BinaryOp {
	Plus, Minus, Mult, Div, Mod, Lt, // <
	Gt, // >
	Le, // <=
	Ge, // >=
	Eq, // ==
	Ne, // !=
	LAnd, // &&
	LOr, // ||
	;

	/**
	 * This class computes the result of the operation with two operands that
	 * are Strings. The supported operations are Plus (+) for concatenation, Eq
	 * (==) and Ne (!=).
	 * 
	 * @param s1
	 * @param s2
	 * @return the result of the operation
	 * @throws EvaluationException
	 *             if the operation is not supported
	 */
	private Object evalString(String s1, String s2) throws EvaluationException {
		Object ret = null;
		// Only +, == and != exist for strings. Equality uses equals(), so two distinct String
		// objects "ab" and "ab" compare equal.
		switch (this) {
		case Plus:
			ret = s1 + s2;
			break;
		case Eq:
			ret = s1.equals(s2);
			break;
		case Ne:
			ret = !s1.equals(s2);
			break;
		default:
			throw new EvaluationException("ERROR: Unsupported operation "
					+ this.toString() + " for strings.");
		}
		return ret;
	}

	/**
	 * This class evaluates the binary operation for two double type operands.
	 * 
	 * @param d1
	 * @param d2
	 * @return
	 * @throws EvaluationException
	 */
	private Object evalDouble(double d1, double d2) throws EvaluationException {
		Object ret = null;
		switch (this) {
		case Plus:
			ret = d1 + d2;
			break;
		case Minus:
			ret = d1 - d2;
			break;
		case Mult:
			ret = d1 * d2;
			break;
		case Div:
			// Division by zero here does not throw. 1.0 / 0.0 gives Infinity and 0.0 / 0.0 gives
			// NaN.
			ret = d1 / d2;
			break;
		case Mod:
			ret = d1 % d2;
			break;
		case Lt:
			ret = d1 < d2;
			break;
		case Gt:
			ret = d1 > d2;
			break;
		case Le:
			ret = d1 <= d2;
			break;
		case Ge:
			ret = d1 >= d2;
			break;
		case Eq:
			ret = d1 == d2;
			break;
		case Ne:
			ret = d1 != d2;
			break;
		case LAnd:
			// A number counts as true only when it is strictly greater than zero, so -1 && 1 is
			// false and -1 || 0 is false.
			ret = d1 > 0 && d2 > 0;
			break;
		case LOr:
			ret = d1 > 0 || d2 > 0;
			break;
		default:
			throw new EvaluationException("ERROR: Unsupported operation "
					+ this.toString() + " for " + d1 + " and " + d2);
		}
		return ret;
	}

	/**
	 * This class evaluates the binary operation for two float type operands.
	 * 
	 * @param f1
	 * @param f2
	 * @return
	 * @throws EvaluationException
	 */
	private Object evalFloat(float f1, float f2) throws EvaluationException {
		Object ret = null;
		switch (this) {
		case Plus:
			ret = f1 + f2;
			break;
		case Minus:
			ret = f1 - f2;
			break;
		case Mult:
			ret = f1 * f2;
			break;
		case Div:
			ret = f1 / f2;
			break;
		case Mod:
			ret = f1 % f2;
			break;
		case Lt:
			ret = f1 < f2;
			break;
		case Gt:
			ret = f1 > f2;
			break;
		case Le:
			ret = f1 <= f2;
			break;
		case Ge:
			ret = f1 >= f2;
			break;
		case Eq:
			ret = f1 == f2;
			break;
		case Ne:
			ret = f1 != f2;
			break;
		case LAnd:
			ret = f1 > 0 && f2 > 0;
			break;
		case LOr:
			ret = f1 > 0 || f2 > 0;
			break;
		default:
			throw new EvaluationException("ERROR: Unsupported operation "
					+ this.toString() + " for " + f1 + " and " + f2);
		}
		return ret;
	}

	/**
	 * This class evaluates the binary operation for two long type operands.
	 * 
	 * @param l1
	 * @param l2
	 * @return
	 * @throws EvaluationException
	 */
	private Object evalLong(long l1, long l2) throws EvaluationException {
		Object ret = null;
		switch (this) {
		case Plus:
			ret = l1 + l2;
			break;
		case Minus:
			ret = l1 - l2;
			break;
		case Mult:
			ret = l1 * l2;
			break;
		case Div:
			// A zero divisor throws ArithmeticException from / and %. eval does not catch it,
			// because it catches only IllegalArgumentException.
			ret = l1 / l2;
			break;
		case Mod:
			ret = l1 % l2;
			break;
		case Lt:
			ret = l1 < l2;
			break;
		case Gt:
			ret = l1 > l2;
			break;
		case Le:
			ret = l1 <= l2;
			break;
		case Ge:
			ret = l1 >= l2;
			break;
		case Eq:
			ret = l1 == l2;
			break;
		case Ne:
			ret = l1 != l2;
			break;
		case LAnd:
			ret = l1 > 0 && l2 > 0;
			break;
		case LOr:
			ret = l1 > 0 || l2 > 0;
			break;
		default:
			throw new EvaluationException("ERROR: Unsupported operation "
					+ this.toString() + " for " + l1 + " and " + l2);
		}
		return ret;
	}

	/**
	 * This class evaluates the binary operation for two int type operands.
	 * 
	 * @param i1
	 * @param i2
	 * @return
	 * @throws EvaluationException
	 */
	private Object evalInteger(int i1, int i2) throws EvaluationException {
		Object ret = null;
		switch (this) {
		case Plus:
			// Results wrap on overflow and are not widened, e.g. 2147483647 + 1 gives -2147483648.
			ret = i1 + i2;
			break;
		case Minus:
			ret = i1 - i2;
			break;
		case Mult:
			ret = i1 * i2;
			break;
		case Div:
			ret = i1 / i2;
			break;
		case Mod:
			ret = i1 % i2;
			break;
		case Lt:
			ret = i1 < i2;
			break;
		case Gt:
			ret = i1 > i2;
			break;
		case Le:
			ret = i1 <= i2;
			break;
		case Ge:
			ret = i1 >= i2;
			break;
		case Eq:
			ret = i1 == i2;
			break;
		case Ne:
			ret = i1 != i2;
			break;
		case LAnd:
			ret = i1 > 0 && i2 > 0;
			break;
		case LOr:
			ret = i1 > 0 || i2 > 0;
			break;
		default:
			throw new EvaluationException("ERROR: Unsupported operation "
					+ this.toString() + " for " + i1 + " and " + i2);
		}
		return ret;
	}

	/**
	 * This class evaluates the boolean operations for two boolean operands.
	 * Supported methods are equals and logic and, or operations. Note that this
	 * method does not accept any other arithmetic operations.
	 * 
	 * @param b1
	 * @param b2
	 * @return
	 */
	private Object evalBoolean(boolean b1, boolean b2) throws EvaluationException {
		Object ret = null;
		switch (this) {
		case Eq:
			ret = b1 == b2;
			break;
		case Ne:
			// On booleans, XOR is the same as inequality.
			ret = b1 ^ b2;
			break;
		case LAnd:
			ret = b1 && b2;
			break;
		case LOr:
			ret = b1 || b2;
			break;
		default:
			throw new EvaluationException("ERROR: Unsupported operation "
					+ this.toString() + " for " + b1 + " and " + b2);
		}
		return ret;
	}

	/**
	 * This class evaluates the binary operation on two operands.
	 * 
	 * For Eq (==) and Ne (!=), null equals null and an empty string. If either
	 * operand is a string, the operation is evaluated on strings (null as an
	 * empty string); otherwise the operands are evaluated as the widest numeric
	 * type among double, float, long and int (null as zero), or as booleans.
	 * If no such evaluation gives a result, Eq and Ne fall back to
	 * <code>equals()</code> of the first argument, and other operations are
	 * rejected.
	 * 
	 * @param o1
	 * @param o2
	 * @return
	 */
	public Object eval(Object o1, Object o2) throws EvaluationException {
		Object ret = null;
		// Constants are unwrapped first, so a Constant holding null takes part in the null rules
		// below.
		if (o1 instanceof Constant) {
			o1 = ((Constant) o1).getValue();
		}
		if (o2 instanceof Constant) {
			o2 = ((Constant) o2).getValue();
		}

		// Only == and != are settled here. For other operations null falls through and acts as ""
		// or as zero below.
		if (o1 == null && o2 == null) {
			if (this == Eq) {
				return true;
			} else if (this == Ne) {
				return false;
			}
		} else if ((o1 == null && "".equals(o2))
				|| (o2 == null && "".equals(o1))) {
			if (this == Eq) {
				return true;
			} else if (this == Ne) {
				return false;
			}
		} else if (o1 == null || o2 == null) {
			if (this == Eq) {
				return false;
			} else if (this == Ne) {
				return true;
			}
		}

		// The order of these branches sets precedence: String, then Double, Float, Long, Integer.
		// So 1 + "a" gives "1a", and an Integer 3 with a Long 4 is computed as long.
		if (o1 instanceof String || o2 instanceof String) {
			String s1 = o1 == null ? "" : o1.toString(), s2 = o2 == null ? ""
					: o2.toString();
			ret = evalString(s1, s2); // may throw EvaluationException
		} else if (o1 instanceof Double || o2 instanceof Double) {
			try {
				// Each operand is converted by parsing its toString(). A non-numeric partner such
				// as a Boolean makes parsing throw NumberFormatException, which leaves ret null
				// and leads to the fallback below.
				double d1 = o1 == null ? 0.0 : Double.valueOf(o1.toString())
						.doubleValue();
				double d2 = o2 == null ? 0.0 : Double.valueOf(o2.toString())
						.doubleValue();
				ret = evalDouble(d1, d2); // may throw EvaluationException
			} catch (IllegalArgumentException e) {
				// ignore
			}
		} else if (o1 instanceof Float || o2 instanceof Float) {
			try {
				float f1 = o1 == null ? 0.0f : Float.valueOf(o1.toString())
						.floatValue();
				float f2 = o2 == null ? 0.0f : Float.valueOf(o2.toString())
						.floatValue();
				ret = evalFloat(f1, f2); // may throw EvaluationException
			} catch (IllegalArgumentException e) {
				// ignore
			}
		} else if (o1 instanceof Long || o2 instanceof Long) {
			try {
				long l1 = o1 == null ? 0 : Long.valueOf(o1.toString())
						.longValue();
				long l2 = o2 == null ? 0 : Long.valueOf(o2.toString())
						.longValue();
				ret = evalLong(l1, l2); // may throw EvaluationException
			} catch (IllegalArgumentException e) {
				// ignore
			}
		} else if (o1 instanceof Integer || o2 instanceof Integer) {
			try {
				int i1 = o1 == null ? 0 : Integer.valueOf(o1.toString())
						.intValue();
				int i2 = o2 == null ? 0 : Integer.valueOf(o2.toString())
						.intValue();
				ret = evalInteger(i1, i2); // may throw EvaluationException
			} catch (IllegalArgumentException e) {
				// ignore
			}
		} else if (o1 instanceof Boolean && o2 instanceof Boolean) {
			boolean b1 = o1 == null ? false : Boolean.valueOf(o1.toString()), b2 = o2 == null ? false
					: Boolean.valueOf(o2.toString());
			ret = evalBoolean(b1, b2); // may throw an exception
		}

		// ret is null when no branch matched or parsing failed. For == and != every null case has
		// already returned, so o1 is non-null here.
		if (ret == null) {
			if (this == Eq) {
				ret = o1 == o2 || o1.equals(o2);
			} else if (this == Ne) {
				ret = !o1.equals(o2);
			} else {
				throw new EvaluationException("ERROR: Unsupported operation "
						+ this.toString() + " for " + o1 + " and " + o2);
			}
		}

		return ret;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Enum#toString()
	 */
	public String toString() {
		String str = "";

		switch (this) {
		case Plus:
			str = "+";
			break;
		case Minus:
			str = "-";
			break;
		case Mult:
			str = "*";
			break;
		case Div:
			str = "/";
			break;
		case Mod:
			str = "%";
			break;
		case Lt:
			str = "<";
			break;
		case Gt:
			str = ">";
			break;
		case Le:
			str = "<=";
			break;
		case Ge:
			str = ">=";
			break;
		case Eq:
			str = "==";
			break;
		case Ne:
			str = "!=";
			break;
		case LAnd:
			str = "&&";
			break;
		case LOr:
			str = "||";
			break;
		}

		return str;
	}

}
