/*
 * Applies OmegaUtil.omega to the finite state automaton given as the single positional argument
 * and returns the result.
 */
package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.fsa.FSA;

public class OmegaCommand extends CommandExpression{
	
	private Expression e=null;
	
	public OmegaCommand(List<Expression> args) throws EvaluationException{		
		super(args);
		for(int i=0;i<args.size();i++){
			Expression arg=args.get(i);
			String argstr=arg.toString();
			
			if(argstr.startsWith("-")){
				unknown(argstr);
			}else if(e==null){
				e=arg;
			}
		}
		
		if(e==null){
			throw new EvaluationException("An automaton is required for omega operation.");
		}
		
	}


	@Override
	public Object eval(Context ctx) throws EvaluationException {
		Object ret=null;
		
		FSA fa=null;
		
		try{
			fa=CmdUtil.castOrLoadFSA(e.eval(ctx));
		}catch(EvaluationException ee){
			throw new EvaluationException("ERROR: "+e.toString()
					+" is not a valid automaton.");
		}		
		
		ret=OmegaUtil.omega(fa);
		
		return ret;
		
	}

}
