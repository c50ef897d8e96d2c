/*
 * An l-value: a name plus index expressions, evaluated by reading the value the Context holds for
 * it and then stepping into nested Maps, one index at a time.
 */
package org.pelrenex.goal.cmd;

import java.util.Map;

/**
 * Represents an l-value.
 * 
 * 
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

	public String toString() {
		StringBuffer suffix = new StringBuffer();
		for (Expression e : indices) {
			suffix.append("[" + e.toString() + "]");
		}
		return name + suffix.toString();
	}

	public Object eval(Context ctx) throws EvaluationException {
		Object ret = null;
		if (ctx.contains(this)) {
			ret = ctx.get(this);
			String prefix = "$" + name;
			for (int i = 0; i < indices.length; i++) {
				// Each index is evaluated and turned into a string key. prefix tracks the path
				// read so far, so for $a[1][2] where $a[1] is a string, the error reads "$a[1] is
				// not an array". A missing key yields null, which fails the next step the same
				// way.
				if (ret instanceof Map == false) {
					throw new EvaluationException("ERROR: " + prefix + " is not an array.");
				}

				Map<?, ?> map = (Map<?, ?>) ret;
				Object index = indices[i].eval(ctx).toString();
				ret = map.get(index);

				prefix = prefix + "[" + indices[i].toString() + "]";
			}
		} else {
			ret = null;
		}
		return ret;
	}

}
