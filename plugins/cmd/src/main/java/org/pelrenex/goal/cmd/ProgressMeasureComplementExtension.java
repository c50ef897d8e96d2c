/*
 * Turns the -macc and -r flags of a complement command into the max-acc and reduce-states options
 * of ProgressMeasureConstruction, and both are false when absent. Other dash arguments go to
 * CmdUtil.unknown, and non-dash arguments are skipped.
 */
package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.comp.progressmeasure.ProgressMeasureConstruction;

public class ProgressMeasureComplementExtension extends AbstractComplementConstructionExtension{

	@Override
	public Properties getOptions(Context ctx, List<Expression> args)
			throws EvaluationException {
		
		Properties options=new Properties();
		
		boolean reduce=false;
		boolean max_acc=false;
		
		for(int i=0;i<args.size();i++){
			Expression arg=args.get(i);
			String argstr=arg.toString();
			
			if("-macc".equals(argstr)){
				max_acc=true;
			}else if("-r".equals(argstr)){
				reduce=true;
			}else if(argstr.startsWith("-")){
				CmdUtil.unknown(argstr);
			}
		}
		
		// Both keys are always set, whatever flags were given.
		options.setProperty(ProgressMeasureConstruction.O_MAX_ACC, max_acc);
		options.setProperty(ProgressMeasureConstruction.O_REDUCE_STATES, reduce);
		
		return options;
	}

}
