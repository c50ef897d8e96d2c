/*
 * Binary operators of the command language, applied to loosely typed operands by eval. eval
 * unwraps Constant operands, settles == and != when a side is null, then picks the first matching
 * type in the order String, Double, Float, Long, Integer, then Boolean when both sides are
 * Boolean, and converts both operands to it through toString. When no branch produces a result, ==
 * and != fall back to object equality and other operators raise EvaluationException.
 */
package org.pelrenex.goal.cmd;

public enum BinaryOp {
	Plus, Minus, Mult, Div, Mod, Lt, Gt, Le, Ge, Eq, Ne, LAnd, LOr;
	
	/**
	 * Evaluate for strings.
	 */
	private Object evalString(String s1, String s2) throws EvaluationException {
		Object ret = null;
		
		// Only +, the four orderings, == and != exist for strings; + concatenates, so 1 + "2"
		// gives "12".
		switch ( this ) {
		case Plus:
			ret = s1 + s2;
			break;
		case Lt:
		case Gt:
		case Le:
		case Ge:
			// Orderings compare numerically when both strings parse as doubles, so "10" > "9" is
			// true; an empty or non-numeric string throws NumberFormatException and leaves ret
			// null.
			try {
				double n1 = Double.valueOf(s1);
				double n2 = Double.valueOf(s2);
				ret = evalDouble(n1, n2);
			} catch (NumberFormatException ee) {
			}
			if ( ret == null ) {
				try {
					Integer n1 = Integer.valueOf(s1);
					Integer n2 = Integer.valueOf(s2);
					ret = evalInteger(n1, n2);
				} catch (NumberFormatException ee) {
				}
			}
			if ( ret == null ) {
				// Lexicographic fallback by compareTo, so "abc" < "abd" is true.
				int c = s1.compareTo(s2);
				
				ret = (this == Lt && c < 0) || (this == Le && c <= 0) ||
						(this == Gt && c > 0) || (this == Ge && c >= 0);
			}
			break;
		case Eq:
			ret = s1.equals(s2);
			break;
		case Ne:
			ret = !s1.equals(s2);
			break;
		default:
			throw new EvaluationException("ERROR: Unsupported operation " + this.toString() + " for strings.");
		}
		
		return ret;
	}
	
	/**
	 * Evaluate for doubles.
	 */
	private Object evalDouble(double d1, double d2) throws EvaluationException {
		Object ret = null;
		
		// IEEE rules hold: 1.0 / 0 is Infinity and NaN == NaN is false. && and || count a number
		// as true only when it is above zero, so -1 && 2 is false.
		switch ( this ) {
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
			ret = !(d1 == d2);
			break;
		case LAnd:
			ret = d1 > 0 && d2 > 0;
			break;
		case LOr:
			ret = d1 > 0 || d2 > 0;
			break;
		default:
			throw new EvaluationException("ERROR: Unsupported operation " + this.toString() + " for " + d1 + " and " + d2);
		}
		
		return ret;
	}
	
	/**
	 * Evaluate for floats.
	 */
	private Object evalFloat(float f1, float f2) throws EvaluationException {
		Object ret = null;
		
		switch ( this ) {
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
			ret = !(f1 == f2);
			break;
		case LAnd:
			ret = f1 > 0 && f2 > 0;
			break;
		case LOr:
			ret = f1 > 0 || f2 > 0;
			break;
		default:
			throw new EvaluationException("ERROR: Unsupported operation " + this.toString() + " for " + f1 + " and " + f2);
		}
		
		return ret;
	}
	
	/**
	 * Evaluate for Longs.
	 */
	private Object evalLong(long l1, long l2) throws EvaluationException {
		Object ret = null;
		
		// Long arithmetic wraps on overflow, and / or % by zero throws ArithmeticException, which
		// eval does not catch.
		switch ( this ) {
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
			ret = !(l1 == l2);
			break;
		case LAnd:
			ret = l1 > 0 && l2 > 0;
			break;
		case LOr:
			ret = l1 > 0 || l2 > 0;
			break;
		default:
			throw new EvaluationException("ERROR: Unsupported operation " + this.toString() + " for " + l1 + " and " + l2);
		}
		
		return ret;
	}
	
	/**
	 * Evaluate for integers.
	 */
	private Object evalInteger(int i1, int i2) throws EvaluationException {
		Object ret = null;
		
		// Division truncates toward zero, so 7 / 2 is 3 and -7 % 2 is -1; overflow wraps and a
		// zero divisor throws ArithmeticException.
		switch ( this ) {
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
			ret = !(i1 == i2);
			break;
		case LAnd:
			ret = i1 > 0 && i2 > 0;
			break;
		case LOr:
			ret = i1 > 0 || i2 > 0;
			break;
		default:
			throw new EvaluationException("ERROR: Unsupported operation " + this.toString() + " for " + i1 + " and " + i2);
		}
		
		return ret;
	}
	
	/**
	 * Evaluate for booleans.
	 */
	private Object evalBoolean(boolean b1, boolean b2) throws EvaluationException {
		Object ret = null;
		
		// != uses exclusive or, which equals inequality for booleans; +, -, the orderings and the
		// rest throw.
		switch ( this ) {
		case Eq:
			ret = b1 == b2;
			break;
		case Ne:
			ret = b1 ^ b2;
			break;
		case LAnd:
			ret = b1 && b2;
			break;
		case LOr:
			ret = b1 || b2;
			break;
		default:
			throw new EvaluationException("ERROR: Unsupported operation " + this.toString() + " for " + b1 + " and " + b2);
		}
		
		return ret;
	}
	
	public Object eval(Object o1, Object o2) throws EvaluationException {
		Object ret = null;
		
		// Take out the value if it's a constant expression.
		if ( o1 instanceof Constant )
			o1 = ((Constant) o1).getValue();
		if ( o2 instanceof Constant )
			o2 = ((Constant) o2).getValue();
		
		// If the operation is == or !=, take care of the cases where either o1
		// or o2 is null or empty.
		if ( o1 == null && o2 == null ) {
			// Both null: == is true and != false; other operators match no branch below and throw
			// at the end.
			if ( this == Eq )
				return true;
			else if ( this == Ne )
				return false;
		} else if ( (o1 == null && "".equals(o2)) || (o2 == null && "".equals(o1)) ) {
			// null and "" count as equal, so null == "" is true.
			if ( this == Eq )
				return true;
			else if ( this == Ne )
				return false;
		} else if ( o1 == null || o2 == null ) {
			// Exactly one side null otherwise: == is false and != true. Other operators read the
			// null side as "" or 0, so null + 5 gives 5.
			if ( this == Eq )
				return false;
			else if ( this == Ne )
				return true;
		}
		
		// If any one of o1, o2 is a String, then convert both objects into
		// String.
		if ( o1 instanceof String || o2 instanceof String ) {
			// A String on either side forces string rules even against a number, so "x" + 1 gives
			// "x1"; errors from evalString propagate.
			String s1 = (o1 == null) ? "" : o1.toString();
			String s2 = (o2 == null) ? "" : o2.toString();
			
			ret = evalString(s1, s2);
		} else if ( o1 instanceof Double || o2 instanceof Double ) {
			// A Double on either side widens the other through its text, so 1 + 2.5 gives 3.5. A
			// partner that does not parse, such as a Boolean, throws NumberFormatException, an
			// IllegalArgumentException, so ret stays null.
			try {
				double d1 = (o1 == null) ? 0 : Double.valueOf(o1.toString());
				double d2 = (o2 == null) ? 0 : Double.valueOf(o2.toString());

				ret = evalDouble(d1, d2);
			} catch (IllegalArgumentException ee) {
			}
		} else if ( o1 instanceof Float || o2 instanceof Float ) {
			try {
				float f1 = (o1 == null) ? 0 : Float.valueOf(o1.toString());
				float f2 = (o2 == null) ? 0 : Float.valueOf(o2.toString());

				ret = evalFloat(f1, f2);
			} catch (IllegalArgumentException ee) {
			}
		} else if ( o1 instanceof Long || o2 instanceof Long ) {
			// Long ranks above Integer, so 2L + 3 gives the Long 5.
			try {
				long l1 = (o1 == null) ? 0 : Long.valueOf(o1.toString());
				long l2 = (o2 == null) ? 0 : Long.valueOf(o2.toString());
				
				ret = evalLong(l1, l2);
			} catch (IllegalArgumentException ee) {
			}
		} else if ( o1 instanceof Integer || o2 instanceof Integer ) {
			try {
				int i1 = (o1 == null) ? 0 : Integer.valueOf(o1.toString());
				int i2 = (o2 == null) ? 0 : Integer.valueOf(o2.toString());

				ret = evalInteger(i1, i2);
			} catch (IllegalArgumentException ee) {
			}
		} else if ( o1 instanceof Boolean && o2 instanceof Boolean ) {
			// Needs both sides Boolean, so a Boolean against a number never reaches evalBoolean.
			boolean b1 = (o1 == null) ? false : Boolean.valueOf(o1.toString());
			boolean b2 = (o2 == null) ? false : Boolean.valueOf(o2.toString());
			
			ret = evalBoolean(b1, b2);
		}
		
		// No branch gave a result, for example true against 1: == compares with equals and gives
		// false, while + throws. Neither side is null for == or != here, since those cases
		// returned above.
		if ( ret == null ) {
			if ( this == Eq )
				ret = (o1 == o2) || o1.equals(o2);
			else if ( this == Ne )
				ret = !o1.equals(o2);
			else
				throw new EvaluationException("ERROR: Unsupported operation " + this.toString() + " for " + o1 + " and " + o2);
		}
		
		return ret;
	}
	
	@Override
	public String toString() {
		// Symbols used in the helpers' error messages; every constant has a case, so the empty
		// default is never returned.
		String str = "";
		
		switch ( this ) {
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
