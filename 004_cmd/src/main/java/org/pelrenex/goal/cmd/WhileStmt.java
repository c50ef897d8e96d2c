/*
 * Represents a while loop in the command language's syntax tree. It holds a condition expression
 * and a body statement. dump prints the loop as indented text. eval runs the body until the
 * condition is false, and it consumes counted break and continue exceptions that target this loop.
 */
package org.pelrenex.goal.cmd;

public class WhileStmt implements Statement {

	private Expression cond = null;

	private Statement body = null;

	public WhileStmt(Expression cond, Statement body) {
		this.cond = cond;
		this.body = body;
	}

	@Override
	public void dump(int indent) {
		String ind = CmdUtil.getIndent(indent);
		System.out.println(ind + "while " + cond.toString() + " do");
		body.dump(indent + 1);
		System.out.println(ind + "done");
	}

	@Override
	public void eval(Context ctx) throws EvaluationException, BreakException, ContinueException {
		Object condObj = null;
		boolean condBool = false;
		while (true) {
			// Evaluate the condition.
			condObj = cond.eval(ctx);
			// A Boolean result is used as it is. Any other value counts as false only when its
			// string form is exactly "0", so 1, "abc" and "00" all keep the loop running.
			if (condObj instanceof Boolean) {
				condBool = (Boolean) condObj;
			} else {
				String condStr = condObj.toString();
				condBool = !condStr.equals("0");
			}
			if (!condBool) {
				break;
			}

			// Execute the loop body.
			try {
				body.eval(ctx);
			} catch (BreakException e) {
				// The break count shows how many enclosing loops to leave. For example, a break of
				// 2 thrown in an inner loop drops to 1 here and is rethrown, and the outer loop
				// then drops it to 0 and stops.
				e.decBreakNum();
				if (e.getBreakNum() > 0) {
					throw e;
				}
				break;
			} catch (ContinueException e) {
				// When the count reaches zero, control falls through to the next iteration, which
				// evaluates the condition again.
				e.decContinueNum();
				if (e.getContinueNum() > 0) {
					throw e;
				}
			}
		}
	}

}
