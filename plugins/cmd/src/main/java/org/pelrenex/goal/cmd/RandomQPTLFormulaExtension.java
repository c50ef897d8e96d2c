/*
 * Turns the arguments of the random QPTL formula command into options read by RandomQPTLFormulae
 * and by the LTL and QPTL generators it drives. One pass reads the flags and the first positional
 * argument. The policy name is resolved next, and then all options are written, with defaults for
 * missing values.
 */
package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.logic.ltl.RandomLTL;
import org.pelrenex.goal.core.logic.qptl.RandomQPTL;

public class RandomQPTLFormulaExtension extends AbstractGeneratorExtension {
	
	private Expression policy = null;
	private Expression props = null;
	private Expression length = null;
	private Expression quantifiers = null;
	private boolean repeat = false;
	private Expression wb = null;
	private Expression wf = null;
	private Expression wp = null;
	
	private boolean of = false;
	private boolean mcp = false;
	
	private boolean plain = false;
	private boolean spin = false;

	/**
	 * Taken from the first non-dash argument that is not a flag value, and later ones are ignored.
	 * Without it, one formula is requested.
	 */
	private Expression number = null;

	public Properties getOptions(Context ctx, List<Expression> args)
			throws EvaluationException {
		Properties options = new Properties();
		
		for( int i=0; i<args.size(); i++ ) {
			Expression arg = args.get(i);
			String argstr = arg.toString();
			
			if( "-r".equals(argstr) ) {
				repeat = true;
			} else if ("-n".equals(argstr) ) {
				props = args.get(++i);
			} else if ("-p".equals(argstr) ) {
				policy = args.get(++i);
			} else if ("-q".equals(argstr) ) {
				quantifiers = args.get(++i);
			} else if ("-l".equals(argstr) ) {
				length = args.get(++i);
			} else if ("-plain".equals(argstr) ) {
				plain = true;
			} else if ("-spin".equals(argstr) ) {
				spin = true;
			} else if ("-w".equals(argstr) ) {
				// -w needs three more arguments; e.g. with four arguments and -w at index 0, 0+3
				// >= 4 is false and indexes 1 to 3 are read.
				if( i+3 >= args.size() ) {
					throw new EvaluationException("The weights after -w in " + toString() + " should be three integers.");
				}
				wb = args.get(++i);
				wf = args.get(++i);
				wp = args.get(++i);
			} else if ("-of".equals(argstr) ) {
				of = true;
			} else if ("-mcp".equals(argstr) ) {
				mcp = true;
			} else if( argstr.startsWith("-") ) {
				CmdUtil.unknown(argstr);
			} else {
				if( number == null ) {
					number = arg;
				}
			}
		}
		
		RandomLTL.Policy p = null;
		try {
			// With no -p the policy is AT_LEAST_ONCE. So p can be null below only when a name was
			// given that is not an exact constant name.
			p = policy == null ? RandomLTL.Policy.AT_LEAST_ONCE : RandomLTL.Policy.valueOf(policy.stringValue(ctx));
		} catch( IllegalArgumentException e ) {
			// Not an enum constant name; the short names are tried below.
		}
		if( p == null ) {
			String pstr = policy.stringValue(ctx);
			// Short names are matched without regard to case, so -p Exact gives EXACT_ONCE.
			if( pstr.equalsIgnoreCase("exact") ) {
				p = RandomLTL.Policy.EXACT_ONCE;
			} else if( pstr.equalsIgnoreCase("atleast") ) {
				p = RandomLTL.Policy.AT_LEAST_ONCE;
			} else if( pstr.equalsIgnoreCase("arbitrary") ) {
				p = RandomLTL.Policy.ARBITRARY;
			} else {
				throw new EvaluationException("Unknown policy " + pstr + ". The policy can be one of exact, atleast, or arbitrary.");
			}
		}

		options.setProperty(RandomLTL.O_PROPOSITION_SIZE, props == null ? "2" : props.stringValue(ctx));
		options.setProperty(RandomLTL.O_LENGTH, length == null ? "5" : length.stringValue(ctx));
		options.setProperty(RandomLTL.O_POLICY, p.toString());
		options.setProperty(RandomLTL.O_REPEAT, repeat);
		options.setProperty(RandomLTL.O_SPIN, spin);
		// The weights default to 1 for boolean and future operators and to 0 for past ones.
		options.setProperty(RandomLTL.O_WEIGHT_BOOLEAN, wb == null ? "1" : wb.stringValue(ctx) );
		options.setProperty(RandomLTL.O_WEIGHT_FUTURE, wf == null ? "1" : wf.stringValue(ctx) );
		options.setProperty(RandomLTL.O_WEIGHT_PAST, wp == null  ? "0" : wp.stringValue(ctx) );
		options.setProperty(RandomLTL.O_OUTMOST_FUTURE, of );
		options.setProperty(RandomLTL.O_MUST_CONTAIN_PAST, mcp );
		
		// No quantifiers by default.
		options.setProperty(RandomQPTL.O_QUANTIFIERS, quantifiers == null ? "0" : quantifiers.stringValue(ctx));
		
		// RandomQPTLFormulae.generate reads these two keys to choose the generator and the number
		// of formulas.
		options.setProperty(RandomQPTLFormulae.O_PLAIN, plain);
		options.setProperty(RandomQPTLFormulae.O_NUMBER, number == null ? "1" : number.stringValue(ctx));
		
		return options;
	}

}
