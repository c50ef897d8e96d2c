/*
 * Runs its statements in order on one shared Context; a break or continue exception from any one
 * skips the rest and passes to the caller.
 */
package org.pelrenex.goal.cmd;

public class BlockStmt implements Statement {
	private Statement[] stmts;
	
	public BlockStmt(Statement[] stmts) {
		this.stmts = stmts;
	}

	public BlockStmt() {
		this(new Statement[0]);
	}

	/**
	 * Add a statement at the end of this block.
	 */
	public void append(Statement stmt) {
		// Copies into an array one slot larger per call, leaving any array given to the
		// constructor unchanged.
		stmts = java.util.Arrays.copyOf(stmts, stmts.length + 1);
		stmts[stmts.length - 1] = stmt;
	}
	
	@Override
	public void eval(Context ctx) throws EvaluationException, BreakException,
			ContinueException {
		for ( Statement stmt : stmts ) {
			stmt.eval(ctx);
		}
	}

	@Override
	public void dump(int indent) {
		for ( Statement stmt : stmts ) {
			stmt.dump(indent);
		}
	}


}
