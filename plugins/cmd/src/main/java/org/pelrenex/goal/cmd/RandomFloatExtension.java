/*
 * Builds the min and max options for RandomFloat from up to two positional arguments; every dash
 * argument is passed to CmdUtil.unknown.
 */
package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.core.Properties;

public class RandomFloatExtension extends AbstractGeneratorExtension {
	
	public RandomFloatExtension() {}

	
	public Properties getOptions(Context ctx, List<Expression> args) throws EvaluationException {
		Properties options = new Properties();
		
		Expression min = null;
		Expression max = null;
		
		for( int i=0; i<args.size(); i++ ) {
			Expression arg = args.get(i);
			String argstr = arg.toString();
			
			if( argstr.startsWith("-") ) {
				CmdUtil.unknown(argstr);
			} else {
				// The first positional argument becomes min and the second becomes max; any later
				// ones are ignored.
				if( min == null ) min = arg;
				else if( max == null ) max = arg;
			}
		}
		
		if( min == null && max == null ) {
			throw new EvaluationException("The range of random floating-point numbers is not specified.");
		}
		
		// A single argument is taken as the upper bound, with 0 as the lower bound, so the one
		// argument 5 gives the range 0 to 5.
		if( max == null ) {
			max = min;
			min = new Constant(0);
		}

		options.setProperty( RandomFloat.O_MIN, min.stringValue(ctx) );
		options.setProperty( RandomFloat.O_MAX, max.stringValue(ctx) );			
		
		return options;
	}

}
