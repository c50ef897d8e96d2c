package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.comp.schewe.ScheweConstruction;

public class ScheweComplementExtension extends AbstractComplementConstructionExtension{

	/**
	 * Both options default to false and are always written, as for the progress measure
	 * construction.
	 */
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
		
		options.setProperty(ScheweConstruction.O_MAX_ACC, max_acc);
		options.setProperty(ScheweConstruction.O_REDUCE_STATES, reduce);
		
		return options;
	}

	@Override
	public String getHelp() {
		return "  <table><tr valign='top'><td>-macc</td> <td>Maximize the accepting set of the input automaton. By default, this\n"
				+ "        option is off.</td></tr>\n"
				+ "  <tr valign='top'><td>-r</td> <td>   Remove unreachable and dead states from the resulting automaton. By\n"
				+ "        default, this option is off.</td></tr></table>";
	}

}
