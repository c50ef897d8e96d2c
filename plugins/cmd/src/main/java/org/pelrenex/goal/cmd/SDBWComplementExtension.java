/*
 * Maps the flags of an SDBW-based complementation command onto SDBWConstruction options: -d, -r,
 * -x, -g and -a each switch one boolean on. All five options are always written, with absent flags
 * as false. Non-dash arguments are ignored, and unknown dash arguments go to CmdUtil.unknown.
 */
package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.sdbw.SDBWConstruction;

public class SDBWComplementExtension extends
		AbstractComplementConstructionExtension {

	@Override
	public Properties getOptions(Context ctx, List<Expression> args)
			throws EvaluationException {
		Properties options = new Properties();
		
		boolean dead_early = false;
		boolean reduce = false;
		boolean staged = false;
		boolean local = false;
		boolean maximal = false;
		
		for(int i = 0; i < args.size(); i++) {
			Expression arg = args.get(i);
			String argstr = arg.toString();
			
			// No flag here takes a value, so each argument is checked on its own.
			if( "-d".equals(argstr) ) {
				dead_early = true;
			}
			else if( "-r".equals(argstr) ) {
				reduce = true;
			}
			else if( "-x".equals(argstr) ) {
				maximal = true;
			}
			else if( "-g".equals(argstr) ) {
				staged = true;
			}
			else if( "-a".equals(argstr) ) {
				local = true;
			}
			else {
				if( argstr.startsWith("-") ) {
					CmdUtil.unknown(argstr);
				}
			}
		}

		options.setProperty(SDBWConstruction.O_DEAD_EARLY, dead_early);
		options.setProperty(SDBWConstruction.O_REDUCE_STATES, reduce);
		options.setProperty(SDBWConstruction.O_MAXMIAL_D, maximal);
		options.setProperty(SDBWConstruction.O_STAGED, staged);
		options.setProperty(SDBWConstruction.O_LOCAL_VIEW, local);
		
		return options;
	}

}
