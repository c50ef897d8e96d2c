/*
 * Derives typed values from an expression by evaluating it once through eval and converting the
 * text of the result. A null or unparsable result is reported as an EvaluationException built from
 * the expression's own toString. Subclasses supply only eval.
 */
package org.pelrenex.goal.cmd;

public abstract class AbstractExpression implements Expression {

	@Override
	public String stringValue(Context ctx) throws EvaluationException {
		Object obj = eval(ctx);
		if (obj == null) {
			throw new EvaluationException(toString() + " is null.");
		} else {
			return obj.toString();
		}
	}

	@Override
	public boolean boolValue(Context ctx) throws EvaluationException {
		Object obj = eval(ctx);
		if (obj == null) {
			throw new EvaluationException(toString() + " is null.");
		} else {
			// Boolean.parseBoolean never fails: any text other than a case-insensitive "true"
			// yields false, so "1" or "yes" give false.
			return Boolean.parseBoolean(obj.toString());
		}
	}

	@Override
	public double doubleValue(Context ctx) throws EvaluationException {
		Object obj = eval(ctx);
		if (obj == null) {
			throw new EvaluationException(toString() + " is null.");
		} else {
			try {
				// Double.parseDouble ignores leading and trailing whitespace, so a result such as
				// " 2.5" still converts.
				return Double.parseDouble(obj.toString());
			} catch (NumberFormatException e) {
				throw new EvaluationException(toString() + " is not a valid double number.");
			}
		}
	}

	@Override
	public float floatValue(Context ctx) throws EvaluationException {
		Object obj = eval(ctx);
		if (obj == null) {
			throw new EvaluationException(toString() + " is null.");
		} else {
			try {
				return Float.parseFloat(obj.toString());
			} catch (NumberFormatException e) {
				throw new EvaluationException(toString() + " is not a valid float number.");
			}
		}
	}

	@Override
	public int intValue(Context ctx) throws EvaluationException {
		Object obj = eval(ctx);
		if (obj == null) {
			throw new EvaluationException(toString() + " is null.");
		} else {
			try {
				// Integer.parseInt rejects decimals and surrounding spaces, so a result of "3.0"
				// or " 3" raises the integer error.
				return Integer.parseInt(obj.toString());
			} catch (NumberFormatException e) {
				throw new EvaluationException(toString() + " is not a valid integer number.");
			}
		}
		
	}

}
