/*
 * Turns command arguments into the Properties used by ModifiedSafraConstruction. Any argument
 * starting with -atl sets AccTrueLoopsKey, exactly -sa sets AllSuccessorsAcceptingKey, and other
 * dash arguments go to CmdUtil.unknown. Both keys are always written, defaulting to false.
 */
package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.comp.safra.ModifiedSafraConstruction;

public class ModifiedSafraComplementExtension extends AbstractComplementConstructionExtension {

	@Override
	public Properties getOptions(Context ctx, List<Expression> args)
			throws EvaluationException {
		Properties options = new Properties();
		boolean acc_true_loop = false, succ_acc = false;
		for (int i = 0; i < args.size(); i++) {
			Expression arg = args.get(i);
			String argstr = arg.toString();
			if (argstr.startsWith("-atl")) {
				acc_true_loop = true;
			} else if (argstr.equals("-sa")) {
				succ_acc = true;
			} else if (argstr.startsWith("-")) {
				CmdUtil.unknown(argstr);
			}
		}
		options.setProperty(ModifiedSafraConstruction.AccTrueLoopsKey, acc_true_loop);
		options.setProperty(ModifiedSafraConstruction.AllSuccessorsAcceptingKey, succ_acc);
		return options;
	}

	
}
