/*
 * Converts an NBW into Promela code and returns the code, or writes it to the file given by -o and
 * returns null.
 */
package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.io.promela.Promela;

public class PromelaCommand extends CommandExpression{
	
	private Expression input=null;
	private Expression output=null;

	public PromelaCommand(List<Expression> args) throws EvaluationException{
		super(args);
		
		for(int i=0;i<args.size();i++){
			Expression arg=args.get(i);
			String argstr=arg.toString();
			
			if("-o".equals(argstr)){
				// An -o with no following argument is rejected before ++i could read past the end
				// of the list.
				if(i+1>=args.size()){
					throw new EvaluationException("The output file for -o is missing.");
				}
				output=args.get(++i);
			} else if(argstr.startsWith("-")){
				unknown(argstr);
			}else if(input==null){
				input=arg;
			}
		}
		
		if(input==null){
			throw new EvaluationException("An automaton for outputting Promela code is missing.");
		}
		
	}

	@Override
	public Object eval(Context ctx) throws EvaluationException {
		
		String promela=null;
		
		try{
			FSA fa=CmdUtil.castOrLoadFSA(input.eval(ctx));
			// The bare exception thrown here is caught just below, so a non-NBW input and a failed
			// load both yield the same "not a valid NBW" message.
			if(OmegaUtil.isNBW(fa)==false){
				throw new EvaluationException();
			}
			Promela conv=new Promela(fa);
			promela=conv.getPromelaCode();
		}catch(EvaluationException e){
			throw new EvaluationException("ERROR: "+input.toString()
					+" is not a valid NBW.");
		}
		
		if(output!=null){
			CmdUtil.save(promela, output.stringValue(ctx));
			return null;
		}else{
			return promela;
		}
		
	}

}
