/*
 * Provides the seq command, which builds an ascending list of integers from one to three
 * expressions evaluated at run time. The constructor only records how many operands were given.
 */
package org.pelrenex.goal.cmd;

import java.util.ArrayList;
import java.util.List;

public class SeqExtension extends AbstractCommandExtension {
	class SeqCommand extends CommandExpression{
		
		private Expression e1 = null;
		private Expression e2 = null;
		private Expression e3 = null;
		
		/**
		 * Operands fill e1, e2 and e3 in order. A fourth operand or any dash-prefixed word throws,
		 * and at least one operand is required.
		 */
		public SeqCommand(List<Expression> args) {
			super(args);
			
			for( int i = 0; i < args.size(); i++ ){
				Expression arg = args.get(i);
				
				if(arg.toString().startsWith("-")){
					throw new IllegalArgumentException("Unknown argument "
							+ arg.toString() + " in " + toString());
				}else{
					if( e1 == null ){
						e1 = arg;
					}else if( e2 == null ){
						e2 = arg;
					}else if( e3 == null ){
						e3 = arg;
					}else{
						throw new IllegalArgumentException("Too many arguments in "
								+ toString());
					}
				}
			}
			
			if( e1 == null ){
				throw new IllegalArgumentException("Missing argument in "
						+ toString());
			}
			
		}

		@Override
		public String getName() {
			return "seq";
		}

		@Override
		public Object eval(Context ctx) throws EvaluationException {
			int first = 1;
			int inc = 1;
			int last = 1;
			
			// One operand is LAST, with FIRST and INCREMENT both 1. Two operands are FIRST and
			// LAST, and three are FIRST, INCREMENT and LAST. For example, seq 5 gives 1 to 5 and
			// seq 2 3 10 gives 2, 5, 8.
			if( e2 == null ){
				last = e1.intValue(ctx);
			}else if( e3 == null ){
				first = e1.intValue(ctx);
				last = e2.intValue(ctx);
			}else{
				first = e1.intValue(ctx);
				inc = e2.intValue(ctx);
				last = e3.intValue(ctx);
			}
			
			List<Integer> ret = new ArrayList<Integer>();
			
			// A zero or negative increment, or FIRST greater than LAST, yields an empty list. LAST
			// is included only when it is reached exactly, as in seq 1 3 10, which gives 1, 4, 7,
			// 10.
			for( int i = first; inc > 0 && i <= last; i+=inc ){
				ret.add(i);
			}
			
			return ret;
		}
		
	}
	
	public SeqExtension(){
		
	}

	
	@Override
	public String getHelp() {
		
		return
				"<dl>\n"
				+ "<dt>NAME</dt>\n"
				+ "  <dd>seq - Generate a sequence of numbers.</dd>\n\n"
				
				+ "<dt>SYNOPSIS</dt>\n"
				+ "  <dd>seq LAST</dd>\n"
				+ "  <dd>seq FIRST LAST</dd>\n"
				+ "  <dd>seq FIRST INCREMENT LAST</dd>\n\n"
				
				+ "<dt>DESCRIPTION</dt>\n"
				+ "  <dd>Generate a sequence of numbers. The LAST, FIRST, and INCREMENT\n"
				+ "  in SYNOPSIS are all expressions."
				+ "<br/></dd>\n\n"
				
				+ "<dt>EXAMPLE</dt>\n"
				+ "  <dd><pre>$numbers = seq 1 10;</pre></dd>\n"
				+ "</dl>\n";
	}

	@Override
	public CommandExpression parse(List<Expression> args)throws IllegalArgumentException {
		return new SeqCommand(args);
	}

}
