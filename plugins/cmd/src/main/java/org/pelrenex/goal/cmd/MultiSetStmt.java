package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.core.util.Strings;

/**
 * (l0, l1, ...) = e;
 * <pre>
 * The value of e is split into objects which are assigned to the lvalues in order.
 * If the number of lvalues is less than the number of objects in e,
 * then the remaining objects in e are ignored.
 * </pre>
 */
public class MultiSetStmt implements Statement {
	
	private List<Lval> lvals = null;
	
	private Expression e = null;
	
	public MultiSetStmt(List<Lval> lvals, Expression e) {
		this.lvals = lvals;
		this.e = e;
	}

	@Override
	public void dump(int indent) {
		String ind = CmdUtil.getIndent(indent);
		System.out.println(ind + "(" + Strings.concat(lvals, ", ") + ") = " + e.toString());
	}

	@Override
	public void eval(Context ctx) throws EvaluationException {
		Object ret = e.eval(ctx);
		
		// The value is split into a list of objects; if there are fewer objects than lvalues,
		// nothing is assigned and an error is raised.
		List<Object> objs = CmdUtil.split(null, ret);
		
		if (lvals.size() <= objs.size()) {
			// Objects beyond the lvalues are ignored; e.g. three objects into (a, b) assign only
			// the first two.
			for (int i = 0; i < lvals.size(); i++) {
				Lval lv = lvals.get(i);
				Object obj = objs.get(i);
				CmdUtil.assign(ctx, lv, obj);
			}
		} else {
			throw new EvaluationException("ERROR: The number of elements of "
					+ "the expression " + e.toString() + " is greater than " + 
					"the number of lvalues.");
		}
	}

}
