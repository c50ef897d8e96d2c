/*
 * Reads one QPTL formula argument and at most one query flag, then on evaluation loads the formula
 * and answers that query: its length, its free variables, whether it is not pure future, or the
 * formula with one free variable renamed. The constructor only records unevaluated expressions and
 * checks their presence, while eval resolves them against the context.
 */
package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.logic.qptl.QPTL;

public class QPTLCommand extends CommandExpression{
	
	enum CMD{
		LENGTH,
		FREE,
		PAST,
		RENAME
	}
	
	private Expression e=null;
	private CMD cmd=null;
	
	private Expression src=null;
	private Expression dst=null;
	
	public QPTLCommand(List<Expression> args) throws EvaluationException{		
		super(args);
		
		for(int i=0;i<args.size();i++){
			Expression arg=args.get(i);
			String argstr=arg.toString();
			
			// Each flag overwrites cmd, so the last flag wins.
			if(argstr.equals("-l")){
				cmd=CMD.LENGTH;
			}else if(argstr.equals("-f")){
				cmd=CMD.FREE;
			}else if(argstr.equals("-r")){
				cmd=CMD.RENAME;
				// Consumes up to two following arguments as source and target, even if they start
				// with a dash; missing ones stay null and fail the check after the loop.
				if(++i<args.size()){
					src=args.get(i);
				}
				if(++i<args.size()){
					dst=args.get(i);
				}
			}else if(argstr.equals("-p")){
				cmd=CMD.PAST;
			}else if(argstr.startsWith("-")){				
				unknown(argstr);
			}else if(e==null){
				e=arg;
			}
		}
		
		if(e==null){
			throw new EvaluationException("A QPTL formula is missing.");
		}
		
		if(cmd==CMD.RENAME && (src==null || dst==null)){
			throw new EvaluationException("The source or target name for -r is missing.");
		}
		
	}


	@Override
	public Object eval(Context ctx) throws EvaluationException {
		
		// Without a flag the formula is never evaluated and the result is an empty string.
		if(cmd==null){
			return "";
		}
		
		Object res="";
		
		QPTL f=CmdUtil.castOrLoadQPTL(e.eval(ctx));
		
		switch(cmd){
		case LENGTH:
			res=f.getLength();
			break;
		case FREE:
			res=f.getFreeVariables();
			break;
		case PAST:
			// True when the formula is not pure future.
			res=!f.isPureFuture();
			break;
		case RENAME:
			// Both names are resolved to strings only now, against the evaluation context.
			Proposition p=new Proposition(src.stringValue(ctx));
			Proposition q=new Proposition(dst.stringValue(ctx));
			res=f.renameFreeVariable(p, q);
			break;
		}
		
		return res;
	}

}
