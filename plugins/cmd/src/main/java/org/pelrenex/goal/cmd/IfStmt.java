package org.pelrenex.goal.cmd;

import java.util.ArrayList;

import org.pelrenex.goal.core.util.Pair;

/**
 * This class represents the conditional statements. A set of ifs 
 * and elifs are pairs of condition and body. 
 *
 */
public class IfStmt implements Statement{

	/**
	 * Branches are tested in insertion order. The first one added prints as "if", the rest as
	 * "elif".
	 */
	private ArrayList<Pair<Expression, Statement>> branches = new ArrayList<Pair<Expression, Statement>>();
	private Statement ebody = null;
	
	/**
	 * Add a branch of execution with condition cond and body body.
	 * 
	 * @param cond a boolean expression
	 * @param body the body of statements to be executed if cond is true.
	 */
	public void addBranch(Expression cond, Statement body){
		branches.add(new Pair<Expression, Statement>(cond, body));
	}
	
	/**
	 * Add the else branch.
	 * 
	 * @param body the body of statements to be executed if all conditions
	 * are false.
	 */
	public void setElseBranch(Statement body){
		ebody = body;
	}
	
	@Override
	public void dump(int indent){
		String ind = CmdUtil.getIndent(indent);
		boolean first = true;
		
		for(Pair<Expression, Statement> branch : branches){
			String text = "";
			if(first){
				text = "if ";
				first = false;
			}else{
				text = "elif ";
			}
			System.out.println(ind + text + branch.getLeft().toString() + " then");
			branch.getRight().dump(indent + 1);
		}
		if(ebody != null){
			System.out.println(ind + "else");
			ebody.dump(indent + 1);
		}
		System.out.println(ind + "fi");
	}
	
	@Override
	public void eval(Context ctx) throws EvaluationException, BreakException,
	ContinueException {
		// taken is false after the loop only when no branch ran, because a true condition breaks
		// out immediately.
		boolean taken = false;
		
		for(Pair<Expression, Statement> branch : branches){
			Object cond = branch.getLeft().eval(ctx);
			// A non-Boolean condition is true unless its string form is exactly "0". So "0.0" or
			// "false" as text count as true.
			if(cond instanceof Boolean){
				taken = (Boolean)cond;
			}else{
				String text = cond.toString();
				taken = !text.equals("0");
			}
			if(taken){
				branch.getRight().eval(ctx);
				break;
			}
		}
		
		// The else body runs only when every condition was false.
		if(!taken && ebody != null){
			ebody.eval(ctx);
		}
	}

}
