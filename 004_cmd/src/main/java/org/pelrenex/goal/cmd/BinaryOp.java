/*
 * Binary operators of the command language, each able to evaluate itself on two operand objects
 * and print its own symbol. eval picks one operand type for both sides by checking String, Double,
 * Float, Long, Integer and Boolean in that order. It converts both operands to that type and
 * passes them to the matching private evaluator, which switches on the constant. An operator the
 * chosen type does not support raises EvaluationException, with the symbol from toString in the
 * message.
 */
package org.pelrenex.goal.cmd;

public enum BinaryOp {
	Plus,
	Minus,
	Mult,
	Div,
	Mod,
	Lt,
	Gt,
	Le,
	Ge,
	Eq,
	Ne,
	LAnd,
	LOr;
	
	/**
	 * Strings support only concatenation and equality by content, so ordering operators such as Lt
	 * are rejected; eval has already replaced a null side with an empty string.
	 */
	private Object evalString(String s1, String s2) throws EvaluationException {
		Object ret = null;
		
		switch (this) {
			case Plus:
				ret = s1 + s2;
				break;
			case Eq:
				ret = s1.equals(s2);
				break;
			case Ne:
				ret = (!s1.equals(s2)) ? true : false;
				break;
			default:
				throw new EvaluationException("ERROR: Unsupported operation "
						+ this.toString() + " for strings.");
		}
		
		return ret;
	}
	
	/**
	 * Double arithmetic follows IEEE rules, so Div by 0.0 gives Infinity or NaN instead of
	 * throwing. LAnd and LOr count a number as true only when it is strictly positive, so -1 LAnd
	 * 2 gives false.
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
				ret = d1 / d2;
				break;
			case Mod:
				ret = d1 % d2;
				break;
			case Lt:
				ret = (d1 < d2) ? true : false;
				break;
			case Gt:
				ret = (d1 > d2) ? true : false;
				break;
			case Le:
				ret = (d1 <= d2) ? true : false;
				break;
			case Ge:
				ret = (d1 >= d2) ? true : false;
				break;
			case Eq:
				ret = (d1 == d2) ? true : false;
				break;
			case Ne:
				ret = (d1 != d2) ? true : false;
				break;
			case LAnd:
				ret = (d1 > 0 && d2 > 0) ? true : false;
				break;
			case LOr:
				ret = (d1 > 0 || d2 > 0) ? true : false;
				break;
			default:
				throw new EvaluationException("ERROR: Unsupported operation "
						+ this.toString() + " for " + d1 + " and " + d2);
		}
		return ret;
	}
	
	/**
	 * Same rules as evalDouble at float precision; eval reaches it only when neither side is a
	 * String or a Double.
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
				ret = (f1 < f2) ? true : false;
				break;
			case Gt:
				ret = (f1 > f2) ? true : false;
				break;
			case Le:
				ret = (f1 <= f2) ? true : false;
				break;
			case Ge:
				ret = (f1 >= f2) ? true : false;
				break;
			case Eq:
				ret = (f1 == f2) ? true : false;
				break;
			case Ne:
				ret = (f1 != f2) ? true : false;
				break;
			case LAnd:
				ret = (f1 > 0 && f2 > 0) ? true : false;
				break;
			case LOr:
				ret = (f1 > 0 || f2 > 0) ? true : false;
				break;
			default:
				throw new EvaluationException("ERROR: Unsupported operation "
						+ this.toString() + " for " + f1 + " and " + f2);
		}
		return ret;
	}
	
	/**
	 * Long Div and Mod by zero throw ArithmeticException rather than EvaluationException, and Div
	 * truncates toward zero, so 7 / 2 is 3 and -7 % 2 is -1.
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
				ret = l1 / l2;
				break;
			case Mod:
				ret = l1 % l2;
				break;
			case Lt:
				ret = (l1 < l2) ? true : false;
				break;
			case Gt:
				ret = (l1 > l2) ? true : false;
				break;
			case Le:
				ret = (l1 <= l2) ? true : false;
				break;
			case Ge:
				ret = (l1 >= l2) ? true : false;
				break;
			case Eq:
				ret = (l1 == l2) ? true : false;
				break;
			case Ne:
				ret = (l1 != l2) ? true : false;
				break;
			case LAnd:
				ret = (l1 > 0 && l2 > 0) ? true : false;
				break;
			case LOr:
				ret = (l1 > 0 || l2 > 0) ? true : false;
				break;
			default:
				throw new EvaluationException("ERROR: Unsupported operation "
						+ this.toString() + " for " + l1 + " and " + l2);
		}
		
		return ret;
	}
	
	/**
	 * Chosen only when no wider type is present; Plus wraps on overflow, so Integer.MAX_VALUE + 1
	 * gives Integer.MIN_VALUE.
	 */
	private Object evalInteger(int i1, int i2) throws EvaluationException {
		Object ret = null;
		switch (this) {
			case Plus:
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
				ret = (i1 < i2) ? true : false;
				break;
			case Gt:
				ret = (i1 > i2) ? true : false;
				break;
			case Le:
				ret = (i1 <= i2) ? true : false;
				break;
			case Ge:
				ret = (i1 >= i2) ? true : false;
				break;
			case Eq:
				ret = (i1 == i2) ? true : false;
				break;
			case Ne:
				ret = (i1 != i2) ? true : false;
				break;
			case LAnd:
				ret = (i1 > 0 && i2 > 0) ? true : false;
				break;
			case LOr:
				ret = (i1 > 0 || i2 > 0) ? true : false;
				break;
			default:
				throw new EvaluationException("ERROR: Unsupported operation "
						+ this.toString() + " for " + i1 + " and " + i2);
		}
		
		return ret;
	}
	
	/**
	 * Only equality and the logical operators apply to booleans; Ne is computed as exclusive or,
	 * which equals inequality for two booleans.
	 */
	private Object evalBoolean(boolean b1, boolean b2) throws EvaluationException {
		Object ret = null;
		switch (this) {
			case Eq:
				ret = (b1 == b2) ? true : false;
				break;
			case Ne:
				ret = (b1 ^ b2) ? true : false;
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
	 * The first type found on either side decides the domain, and the other operand is converted
	 * through its toString. For example, Integer 3 Plus Double 1.5 parses "3" to 3.0 and returns
	 * 4.5, and 1 Plus "a" returns "1a". A null side becomes "", 0 or false in the domain the other
	 * side chose.
	 */
	public Object eval(Object o1, Object o2) throws EvaluationException {
		Object ret = null;
		
		if (o1 instanceof String || o2 instanceof String) {
			String s1 = (o1 == null) ? "" : o1.toString();
			String s2 = (o2 == null) ? "" : o2.toString();
			ret = evalString(s1, s2);
		} else if (o1 instanceof Double || o2 instanceof Double) {
			double d1 = (o1 == null) ? 0 : Double.valueOf(o1.toString()).doubleValue();
			double d2 = (o2 == null) ? 0 : Double.valueOf(o2.toString()).doubleValue();
			ret = evalDouble(d1, d2);
		} else if (o1 instanceof Float || o2 instanceof Float) {
			float f1 = (o1 == null) ? 0 : Float.valueOf(o1.toString()).floatValue();
			float f2 = (o2 == null) ? 0 : Float.valueOf(o2.toString()).floatValue();
			ret = evalFloat(f1, f2);
		} else if (o1 instanceof Long || o2 instanceof Long) {
			long l1 = (o1 == null) ? 0 : Long.valueOf(o1.toString()).longValue();
			long l2 = (o2 == null) ? 0 : Long.valueOf(o2.toString()).longValue();
			ret = evalLong(l1, l2);
		} else if (o1 instanceof Integer || o2 instanceof Integer) {
			int i1 = (o1 == null) ? 0 : Integer.valueOf(o1.toString()).intValue();
			int i2 = (o2 == null) ? 0 : Integer.valueOf(o2.toString()).intValue();
			ret = evalInteger(i1, i2);
		} else if (o1 instanceof Boolean || o2 instanceof Boolean) {
			boolean b1 = (o1 == null) ? false : ((Boolean) o1).booleanValue();
			boolean b2 = (o2 == null) ? false : ((Boolean) o2).booleanValue();
			ret = evalBoolean(b1, b2);
		} else if (this == Eq) {
			ret = (o1 == o2) ? true : false;
		} else if (this == Ne) {
			ret = (o1 == o2) ? false : true;
		} else {
			throw new EvaluationException("ERROR: Unsupported operation "
					+ this.toString() + " for " + o1 + " and " + o2);
		}
		
		return ret;
	}
	
	/**
	 * Maps each constant to the symbol used in the evaluators' error messages; the default branch
	 * yields an empty string.
	 */
	@Override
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
		default:
			break;
		}
		return str;
	}
	
}
