/*
 * Tests whether an automaton is deterministic, syntactically by default or semantically when -t
 * names SEMANTICS. The constructor parses the arguments, and eval loads the automaton and
 * dispatches on the type.
 */
package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.SemanticDeterminism;

public class DeterministicCommand extends CommandExpression {
	private Expression e = null;
	
	private Expression t = null;

	public DeterministicCommand(List<Expression> args) throws EvaluationException {
		super(args);
		for(int i = 0; i < args.size(); i++){
			Expression arg = args.get(i);
			String argstr = arg.toString();
			// -t is matched case-insensitively and takes the next argument. Other dash arguments
			// go to unknown, and only the first plain argument is kept as the automaton.
			if("-t".equalsIgnoreCase(argstr)){
				t = args.get(++i);
			}else if(argstr.startsWith("-")){
				unknown(argstr);
			}else if(e == null){
				e = arg;
			}
		}
		if(e == null){
			throw new EvaluationException("An automaton is required for the test of determinism.");
		}
	}

	@Override
	public Object eval(Context ctx) throws EvaluationException {
		Object ret = null;
		FSA fa = null;
		try{
			fa = CmdUtil.castOrLoadFSA(e.eval(ctx));
		}catch(EvaluationException ee){
			throw new EvaluationException("ERROR: " + e.toString() + " is not a valid automaton.");
		}
		
		DeterministicType type = DeterministicType.SYNTAX;
		if(t != null){
			String str = t.stringValue(ctx);
			try{
				// Upper-casing lets "semantics" or "Syntax" match the enum constants; any other
				// text is reported as an unknown type.
				type = DeterministicType.valueOf(str.toUpperCase());
			}catch(IllegalArgumentException ee){
				throw new EvaluationException("Unknown determinism type: " + str + ".");
			}
		}
		
		switch(type){
		case SYNTAX:
			ret = OmegaUtil.isDeterministic(fa);
			break;
		case SEMANTICS:
			ret = new SemanticDeterminism().isSemanticallyDeterministic(fa);
			break;
		default:
			break;
		}
		
		return ret;
	}
	
	enum DeterministicType{
		SYNTAX, SEMANTICS
	}
}
