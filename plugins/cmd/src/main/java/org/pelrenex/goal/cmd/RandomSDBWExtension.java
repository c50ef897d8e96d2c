/*
 * Turns the argument list of a random SDBW generator command into a Properties object for
 * RandomSDBW. One pass over the arguments records which boolean flags appear and keeps, for each
 * option that takes a value, the Expression that follows its flag. Only after the scan are those
 * expressions evaluated against the context and written out, and every option left unset gets a
 * fixed default.
 */
package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.GenerationModel;
import org.pelrenex.goal.core.aut.sdbw.RandomSDBW;

public class RandomSDBWExtension extends AbstractGeneratorExtension {

	@Override
	public Properties getOptions(Context ctx, List<Expression> args) throws EvaluationException {
		Properties options = new Properties();

		Expression model = null;
		Expression alphabet = null;
		Expression props = null;
		Expression n_states = null;
		Expression d_states = null;
		Expression conns = null;
		Expression cps = null;
		boolean n_d = false;
		Expression n_pt = null;
		Expression n_ps = null;
		Expression n_dt = null;
		Expression d_pa = null;
		Expression d_da = null;
		boolean reduce = false;
		boolean empty = false;

		// Flags that take a value advance i with ++i, so the value is consumed here and never
		// checked as a flag; for example "-ns 10" stores the expression 10 in n_states and the
		// loop resumes after it.
		for( int i = 0; i < args.size(); i++ ) {
			Expression arg = args.get(i);
			String argstr = arg.toString();
			if( "-m".equals(argstr) ) {
				model = args.get(++i);
			}
			else if( "-A".equals(argstr) ) {
				alphabet = args.get(++i);
			}
			else if( "-n".equals(argstr) ) {
				props = args.get(++i);
			}
			else if( "-ns".equals(argstr) ) {
				n_states = args.get(++i);
			}
			else if( "-ds".equals(argstr) ) {
				d_states = args.get(++i);
			}
			else if( "-cs".equals(argstr) ) {
				conns = args.get(++i);
			}
			else if( "-cps".equals(argstr) ) {
				cps = args.get(++i);
			}
			else if( "-nd".equals(argstr) ) {
				n_d = true;
			}
			else if( "-npt".equals(argstr) ) {
				n_pt = args.get(++i);
			}
			else if( "-nps".equals(argstr) ) {
				n_ps = args.get(++i);
			}
			else if( "-ndt".equals(argstr) ) {
				n_dt = args.get(++i);
			}
			else if( "-dpa".equals(argstr) ) {
				d_pa = args.get(++i);
			}
			else if( "-dda".equals(argstr) ) {
				d_da = args.get(++i);
			}
			else if( "-r".equals(argstr) ) {
				reduce = true;
			}
			else if( "-e".equals(argstr) ) {
				empty = true;
			}
			else {
				// Arguments that do not start with "-" and are not consumed as a value are
				// ignored; any other dash argument is reported through CmdUtil.unknown.
				if( argstr.startsWith("-") ) {
					CmdUtil.unknown(argstr);
				}
			}
		}

		// The model name is upper-cased, so "-m probability" writes the same value as the
		// PROBABILITY default.
		options.setProperty(RandomSDBW.O_GENERATION_MODEL, 		model == null ? GenerationModel.PROBABILITY.toString() : model.stringValue(ctx).toUpperCase());
		options.setProperty(RandomSDBW.O_ALPHABET_TYPE, 		alphabet == null ? AlphabetType.PROPOSITIONAL.toString() : alphabet.stringValue(ctx));
		// Numeric defaults are written as strings, the same form that stringValue gives for values
		// from the command line.
		options.setProperty(RandomSDBW.O_PROPOSITION_SIZE, 		props == null ? "2" : props.stringValue(ctx));
		options.setProperty(RandomSDBW.O_N_SIZE, 				n_states == null ? "5" : n_states.stringValue(ctx));
		options.setProperty(RandomSDBW.O_D_SIZE, 				d_states == null ? "5" : d_states.stringValue(ctx));
		options.setProperty(RandomSDBW.O_CONNECTOR_SIZE, 		conns == null ? "1" : conns.stringValue(ctx));
		options.setProperty(RandomSDBW.O_CONNECTING_SYMBOL_PROBABILITY,	cps == null ? "0.5" : cps.stringValue(ctx));
		options.setProperty(RandomSDBW.O_N_DETERMINISTIC, 		n_d);
		options.setProperty(RandomSDBW.O_N_TRANSITION_PROBABILITY, 		n_pt == null ? "0.5" : n_pt.stringValue(ctx));
		options.setProperty(RandomSDBW.O_N_SYMBOL_PROBABILITY, 		n_ps == null ? "0.5" : n_ps.stringValue(ctx));
		options.setProperty(RandomSDBW.O_N_TRANSITION_DENSITY, 		n_dt == null ? "1" : n_dt.stringValue(ctx));
		options.setProperty(RandomSDBW.O_D_ACCEPTANCE_PROBABILITY, 		d_pa == null ? "0.5" : d_pa.stringValue(ctx));
		options.setProperty(RandomSDBW.O_D_ACCEPTANCE_DENSITY, 		d_da == null ? "0.5" : d_da.stringValue(ctx));
		options.setProperty(RandomSDBW.O_REDUCE, 				reduce);
		// The stored value is inverted, so O_AVOID_EMPTY is true unless -e was given.
		options.setProperty(RandomSDBW.O_AVOID_EMPTY, 			!empty);

		return options;
	}

}
