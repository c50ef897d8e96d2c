/*
 * Maps the flags of a rank-based complementation command onto RankConstruction options. Each
 * recognised flag switches one boolean on, and -rd also takes the next argument as an expression.
 * After the scan every option is written, so a flag that was absent is stored explicitly as false.
 */
package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.comp.rank.RankConstruction;

public class RankComplementExtension extends AbstractComplementConstructionExtension {

	@Override
	public Properties getOptions(Context ctx, List<Expression> args) throws EvaluationException {
		Properties options = new Properties();

		boolean reduce = false;
		boolean cut_point = false;
		boolean tight_rank = false;
		boolean reduce_outdegree = false;
		boolean max_acc = false;
		boolean rank_reduction = false;
		boolean unchanged_rank = false;
		boolean exclude_gamma4 = false;

		Expression decrement = null;

		for( int i = 0; i < args.size(); i++ ) {
			Expression arg = args.get(i);
			String argstr = arg.toString();
			if( "-cp".equals(argstr) ) {
				cut_point = true;
			}
			else if( "-eg4".equals(argstr) ) {
				exclude_gamma4 = true;
			}
			else if( "-macc".equals(argstr) ) {
				max_acc = true;
			}
			else if( "-r".equals(argstr) ) {
				reduce = true;
			}
			else if( "-rd".equals(argstr) ) {
				// This increment makes the following argument the -rd value, and the loop's own
				// i++ then moves past it.
				i++;
				decrement = args.get(i);
			}
			else if( "-ro".equals(argstr) ) {
				reduce_outdegree = true;
			}
			else if( "-rr".equals(argstr) ) {
				rank_reduction = true;
			}
			else if( "-tr".equals(argstr) ) {
				tight_rank = true;
			}
			else if( "-ur".equals(argstr) ) {
				unchanged_rank = true;
			}
			else {
				// Non-dash arguments are ignored by this method; only dash arguments outside the
				// known set are reported.
				if( argstr.startsWith("-") ) {
					CmdUtil.unknown(argstr);
				}
			}
		}

		options.setProperty(RankConstruction.O_MAX_ACC, max_acc);
		options.setProperty(RankConstruction.O_RANK_REDUCTION, rank_reduction);
		// The -rd expression is evaluated with intValue only here, in the given context; without
		// -rd the stored value is 1.
		options.setProperty(RankConstruction.O_DECREMENT_RANK_AT_MOST_BY, (decrement == null ? 1 : decrement.intValue(ctx)));
		options.setProperty(RankConstruction.O_TIGHT_RANK, tight_rank);
		options.setProperty(RankConstruction.O_TURN_WISE_CUT_POINT, cut_point);
		options.setProperty(RankConstruction.O_REDUCE_OUTDEGREE, reduce_outdegree);
		options.setProperty(RankConstruction.O_EXCLUDE_GAMMA4, exclude_gamma4);
		options.setProperty(RankConstruction.O_UNCHANGED_ODD_RANK_ALONG_PATH, unchanged_rank);
		options.setProperty(RankConstruction.O_REDUCE_STATES, reduce);

		return options;
	}

}
