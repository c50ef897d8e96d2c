/*
 * Converts an expression's value to one of five types by way of its string form. The operand is
 * evaluated, its toString result is passed to the matching wrapper's valueOf, and parse failures
 * become EvaluationException.
 */
package org.pelrenex.goal.cmd;

public class CastCommand extends AbstractExpression {

	private Expression e = null;
	private CastType type = null;
	
	public CastCommand(Expression obj, CastType type) {
		this.e = obj;
		this.type = type;
	}
	
	public Object eval(Context ctx) throws EvaluationException {
		Object obj = e.eval(ctx);
		
		// A null value passes through uncast for every type.
		if (obj == null) {
			return obj;
		}
		
		switch (this.type) {
		case BOOL:
			// Any text other than true, in any letter case, yields false, so "yes" becomes false
			// without error.
			obj = Boolean.valueOf(obj.toString());
			break;
		case INTEGER:
			try {
				// Parsing is textual, so a Double 3.0 gives "3.0" and fails here.
				obj = Integer.valueOf(obj.toString());
			} catch (NumberFormatException ee) {
				throw new EvaluationException("Failed to cast " + this.e.toString() + " to integer.");
			}
			break;
		case FLOAT:
			try {
				obj = Float.valueOf(obj.toString());
			} catch (NumberFormatException ee) {
				throw new EvaluationException("Failed to cast " + this.e.toString() + " to float.");
			}
			break;
		case DOUBLE:
			try {
				obj = Double.valueOf(obj.toString());
			} catch (NumberFormatException ee) {
				throw new EvaluationException("Failed to cast " + this.e.toString() + " to double.");
			}
			break;
		case STRING:
			obj = obj.toString();
			break;
		}
		
		return obj;
	}
	
	public String toString() {
		String t = "";
		switch (this.type) {
		case BOOL:
			t = "bool";
			break;
		case INTEGER:
			t = "int";
			break;
		case FLOAT:
			t = "float";
			break;
		case DOUBLE:
			t = "double";
			break;
		case STRING:
			t = "string";
			break;
		}
		return t + "(" + this.e.toString() + ")";
	}
	
	
	public enum CastType {
		BOOL,
		INTEGER,
		FLOAT,
		DOUBLE,
		STRING
	}
	
}
