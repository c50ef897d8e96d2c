/*
 * Applies one of three operations (convert, compress, propagate) to the parity acceptance
 * condition of a copy of an automaton and returns the copy. The operation name must be the first
 * positional argument. Convert then takes a source and a target interpretation before the
 * automaton, while the other two take only the automaton.
 */
package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.core.aut.Acc;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.Parity;
import org.pelrenex.goal.core.aut.ParityAcc;
import org.pelrenex.goal.core.aut.TParityAcc;

public class ParityCommand extends CommandExpression{
	
	static final String CMD_CONVERT="convert";
	static final String CMD_COMPRESS="compress";
	static final String CMD_PROPAGATE="propagate";
	
	private Expression e=null;
	private String cmd=null;
	private Expression src_expr=null;
	private Expression dst_expr=null;

	public ParityCommand(List<Expression> args) throws EvaluationException {
		super(args);
		
		for(int i=0;i<args.size();i++){
			Expression arg=args.get(i);
			String argstr=arg.toString();
			
			if(argstr.startsWith("-")){				
				unknown(argstr);
			}else if(cmd==null){
				// The name is matched case-insensitively and then replaced by the shared constant,
				// which is what lets the later == comparisons succeed.
				cmd=argstr;
				if(cmd.equalsIgnoreCase(CMD_CONVERT)){
					cmd=CMD_CONVERT;
				}else if(cmd.equalsIgnoreCase(CMD_COMPRESS)){
					cmd=CMD_COMPRESS;
				}else if(cmd.equalsIgnoreCase(CMD_PROPAGATE)){
					cmd=CMD_PROPAGATE;
				}else{
					throw new EvaluationException(
							"Unknown operation on parity conditions: "+cmd
						);
				}
			}else if(cmd==CMD_CONVERT && src_expr==null){
				src_expr=arg;
			}else if(cmd==CMD_CONVERT && dst_expr==null){
				dst_expr=arg;
			}else if(e==null){				
				e=arg;
			}
		}
		
		if(cmd==CMD_CONVERT && src_expr==null){			
			throw new EvaluationException("The source parity interpretation is missing.");
		}

		if(cmd==CMD_CONVERT && dst_expr==null){
			throw new EvaluationException("The target parity interpretation is missing.");
		}
		
		if(e==null){
			throw new EvaluationException("The parity automaton to be converted is missing.");
		}
		
	}
	
	@Override
	public Object eval(Context ctx) throws EvaluationException {
		
		// Cloning leaves the loaded or stored automaton unchanged; every operation modifies only
		// the copy that is returned.
		Automaton aut=CmdUtil.castOrLoadAutomaton(this.e.eval(ctx)).clone();
		
		Acc<?> acc=aut.getAcc();
		
		if(cmd==CMD_CONVERT){
			
			Parity src=null, dst=null;
			
			String src_str=src_expr.stringValue(ctx);			
			String dst_str=dst_expr.stringValue(ctx);
			
			try{
				// Letters are upper-cased and dashes become underscores before the lookup, so
				// "min-even" is looked up as MIN_EVEN. A name with no match raises
				// IllegalArgumentException, which is turned into an error message.
				src=Parity.valueOf(src_str.toUpperCase().replaceAll("-", "_"));
			}catch(IllegalArgumentException e){
				throw new EvaluationException(
						toString()+": unknown source parity interpretation: "
							+src_expr.stringValue(ctx)+"."
					);
			}
			
			try{
				dst=Parity.valueOf(dst_str.toUpperCase().replaceAll("-", "_"));
			}catch(IllegalArgumentException e){
				throw new EvaluationException(
						toString()+": unknown target parity interpretation: "
							+dst_expr.stringValue(ctx)+"."
					);
			}
			
			dst.convertFrom(aut, src);
			
		}else if(cmd==CMD_COMPRESS){
			
			// Compress accepts both ParityAcc and TParityAcc, whereas propagate below accepts only
			// ParityAcc.
			if(acc instanceof ParityAcc){
				((ParityAcc)acc).compress();
			}else if(acc instanceof TParityAcc){
				((TParityAcc)acc).compress();
			}else{
				throw new EvaluationException(
						toString()
							+": the acceptance condition of "+e+" is not parity."
					);
			}
			
		}else if(cmd==CMD_PROPAGATE){
			
			if(acc instanceof ParityAcc){
				((ParityAcc)acc).propagate();
			}else{
				throw new EvaluationException(
						toString()
							+": the acceptance condition of "+e+" is not parity."
					);
			}
			
		}
		
		return aut;
	}

}
