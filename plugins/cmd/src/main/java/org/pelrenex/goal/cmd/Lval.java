/*
 * A variable reference with an optional chain of indices, such as x[1][k], reads its base value
 * from the Context and then indexes into it one step at a time. Each index is evaluated as a
 * string and applied by the current value's type: a map lookup, a list or array position, or a
 * word of the value's whitespace-split text.
 */
package org.pelrenex.goal.cmd;

import java.lang.reflect.Array;
import java.util.List;
import java.util.Map;

/**
 * lvalue, or LeFt-hand VALUE. An lvalue can be used as an rvalue.
 */
public class Lval extends AbstractExpression {

	private String name;
	
	private Expression[] indices = null;
	
	public Lval(String name, Expression[] indices) {
		this.name = name;
		this.indices = indices;
	}
	
	public String getName() {
		return name;
	}
	
	public Expression[] getIndices() {
		return indices;
	}
	
	@Override
	public String toString() {
		StringBuffer suffix = new StringBuffer();
		for (Expression e : indices) {
			suffix.append("[" + e.toString() + "]");
		}
		return name + suffix.toString();
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Object eval(Context ctx) throws EvaluationException {
		Object ret = null;
		// An unbound variable evaluates to null instead of raising an error.
		if (ctx.contains(this)) {
			ret = ctx.get(this);
		} else {
			return null;
		}
		String prefix = name;
		for (int i = 0; i < indices.length; i++) {
			Object index = indices[i].stringValue(ctx);
			// A null reached partway through the chain makes the whole lookup null.
			if (ret == null) {
				return null;
			}
			if (ret instanceof Map) {
				Map map = (Map) ret;
				// Maps are looked up with the index's string value as the key.
				ret = map.get(index);
			} else if (ret instanceof List) {
				try {
					int idx = Integer.valueOf(index.toString());
					List list = (List) ret;
					ret = list.get(idx);
				} catch (NumberFormatException | IndexOutOfBoundsException e) {
					throw new EvaluationException("Unknown index " + index + " of " + this + ".");
				}
			} else if (ret.getClass().isArray()) {
				try {
					int idx = Integer.valueOf(index.toString());
					ret = Array.get(ret, idx);
				} catch (NumberFormatException | IndexOutOfBoundsException e) {
					throw new EvaluationException("Unknown index " + index + " of " + this + ".");
				}
			} else {
				// Any other value is split on single spaces, tabs, CR or LF, so "a b c" with index
				// 1 yields "b". Adjacent separators produce empty strings that still count as
				// positions.
				String[] strs = ret.toString().split(" |\\t|\\r|\\n");
				int idx = 0;
				try {
					idx = Integer.valueOf(index.toString());
				} catch (NumberFormatException e) {
					throw new EvaluationException("Unknown index " + index + " of " + this + ".");
				}
				try {
					ret = strs[idx];
				} catch (ArrayIndexOutOfBoundsException e) {
					throw new EvaluationException("Array index out of bounds in " + this + ": " + 
							indices[i] + " has value " + idx + " which exceeds the bounds " + 
							(strs.length - 1) + ".");
				}
			}
			
			prefix += "[" + indices[i].toString() + "]";
		}
		return ret;
	}

}
