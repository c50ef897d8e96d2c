/*
 * Maps the -macc, -min and -r flags of a complement command onto a RamseyOptions object, which is
 * returned as the Properties result. Each flag defaults to false.
 */
package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.comp.ramsey.RamseyOptions;

public class RamseyComplementExtension extends AbstractComplementConstructionExtension {

	@Override
	public Properties getOptions(Context ctx, List<Expression> args) throws EvaluationException {
		
		RamseyOptions options=new RamseyOptions();
		
		boolean max_acc=false;
		boolean minimize=false;
		boolean reduce_states=false;
		
		for(int i=0;i<args.size();i++){
			Expression arg=args.get(i);
			String argstr=arg.toString();
			
			if("-macc".equals(argstr)){
				max_acc=true;
			}else if("-min".equals(argstr)){
				minimize=true;
			}else if("-r".equals(argstr)){
				reduce_states=true;
			}else if(argstr.startsWith("-")){
				CmdUtil.unknown(argstr);
			}
		}
		
		options.setMaxAcc(max_acc);
		// -min controls the DFW minimization setting, and any other dash argument goes to
		// CmdUtil.unknown.
		options.setDFWMinimization(minimize);
		options.setReduceStates(reduce_states);
		
		return options;
	}

}
