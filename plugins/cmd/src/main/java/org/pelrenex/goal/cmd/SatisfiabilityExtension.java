/*
 * Provides the satisfiability command, which evaluates one operand, parses its string form as a
 * QPTL formula and returns Boolean.TRUE or Boolean.FALSE from Satisfiability.isSatisfiable.
 * Parsing happens on every eval, so the operand may be a literal or a variable holding the formula
 * text.
 */
package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.logic.ParseException;
import org.pelrenex.goal.core.logic.Satisfiability;
import org.pelrenex.goal.core.logic.qptl.QPTL;
import org.pelrenex.goal.core.logic.qptl.QPTLParser;

public class SatisfiabilityExtension extends AbstractCommandExtension {
	class SatisfiabilityCommand extends CommandExpression{
		
		private Expression e;
		
		
		/**
		 * Exactly one non-dash operand is accepted. A dash-prefixed word, a second operand or no
		 * operand each throws IllegalArgumentException when the command is built.
		 */
		public SatisfiabilityCommand(List<Expression> args) {
			super(args);
			
			for( int i = 0; i < args.size(); i++ ){
				Expression arg = args.get(i);
				
				if(arg.toString().startsWith("-")){
					throw new IllegalArgumentException("Unknown argument "
							+ arg.toString() + " in " + toString());
				}else{
					if( e != null ){
						throw new IllegalArgumentException("Too many arguments in "
								+ toString());
					}
					e = arg;
				}
			}
			
			if( e == null ){
				throw new IllegalArgumentException("Missing argument in "
						+ toString());
			}
		}

		@Override
		public String getName() {
			return "satisfiability";
		}

		@Override
		public Object eval(Context ctx) throws EvaluationException {
			
			// The operand is evaluated before the try block, so errors from its own evaluation
			// propagate unchanged.
			Object obj = e.eval(ctx);
			
			try{
				QPTLParser parser = new QPTLParser();
				QPTL f = parser.parse(obj.toString());
				Satisfiability.Result result = Satisfiability.isSatisfiable(f);
				return result.isSatisfiable() ? Boolean.TRUE : Boolean.FALSE;
			}catch(IllegalArgumentException e ){
				throw new EvaluationException(e);
			}catch(ParseException parseEx){
				throw new EvaluationException("ERROR: Invalid QPTL formula "
						+ e.toString() + ".");
			}catch(UnsupportedException e){
				throw new EvaluationException(e);
			}
			
					
		}
	
	}
	
	public SatisfiabilityExtension(){
		
	}

	
	@Override
	public String getHelp() {
		
		return
				"<dl>\n"
				+ "<dt>NAME</dt>\n"
				+ "  <dd>satisfiability - Check whether a formula is satisfiable.</dd>\n\n"
				
				+ "<dt>SYNOPSIS</dt>\n"
				+ "  <dd>satisfiability FORMULA_OR_LVAL</dd>\n\n"
				
				+ "<dt>DESCRIPTION</dt>\n"
				+ "  <dd>Check whether the input formula is satisfiable. Return \"true\" if it is the\n"
				+ "  case, and \"false\" otherwise.</dd>\n\n"
				
				+ "<dt>EXAMPLE</dt>\n"
				+ "  <dd><pre>satisfiability \"(pUq)U~q\"</pre></dd>\n"
				+ "</dl>\n";
	}

	@Override
	public CommandExpression parse(List<Expression> args)throws IllegalArgumentException {
		return new SatisfiabilityCommand(args);
	}

}
