/*
 * Builds the product of two automata given as the first two positional arguments, and returns it
 * or saves it to the file named by -o. Supported pairs are two FSAs, or a game followed by an FSA.
 * -a requests an asynchronous product, and -m supplies a map that switches to the synchronous
 * product.
 */
package org.pelrenex.goal.cmd;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.Product;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.game.Game;
import org.pelrenex.goal.core.logic.ParseException;
import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.logic.propositional.PL;
import org.pelrenex.goal.core.logic.propositional.PLParser;

public class ProductCommand extends CommandExpression{
			
	private Expression mapping=null;
	private Expression e1, e2;
	private Expression output=null;
	private boolean async=false;
	
	public ProductCommand(List<Expression> args) throws EvaluationException{
		super(args);
		for(int i=0;i<args.size();i++){
			Expression arg=args.get(i);
			String argstr=arg.toString();
			
			// Checking here that -o or -m is not the last argument keeps args.get(++i) below
			// within bounds.
			if(("-o".equals(argstr) || "-m".equals(argstr)) && i+1>=args.size()){
				throw new EvaluationException("Missing value after "+argstr+".");
			}
			if("-o".equals(argstr)){
				output=args.get(++i);
			} else if("-m".equals(argstr)){
				mapping=args.get(++i);
			} else if("-a".equals(argstr)){
				async=true;
			} else if(argstr.startsWith("-")){
				unknown(argstr);
			}else if(e1==null){
				e1=arg;
			}else if(e2==null){
				e2=arg;
			}
		}
		
		if(e1==null){
			throw new EvaluationException("Two automata for taking product are missing.");
		} else if(e2==null){
			throw new EvaluationException("The second automaton for taking product is missing.");
		}		
		
	}


	@Override
	public Object eval(Context ctx) throws EvaluationException {
		Object res=null;
		
		Automaton fa1=null;
		Automaton fa2=null;
		
		try{
			fa1=CmdUtil.castOrLoadAutomaton(e1.eval(ctx));
		}catch(EvaluationException ee){
			throw new EvaluationException("ERROR: "+e1.toString()
					+" is not a valid automaton.");
		}				

		try{
			fa2=CmdUtil.castOrLoadAutomaton(e2.eval(ctx));
		}catch(EvaluationException ee){
			throw new EvaluationException("ERROR: "+e2.toString()
					+" is not a valid automaton.");
		}

		Properties options = new Properties();
		// The asynchronous flag is always written, and it is false unless -a was given.
		options.setProperty(Product.O_ASYNCHRONOUS, async);
		
		
		PLParser parser=new PLParser();
		
		Map<Proposition,PL> m=null;
		if(mapping!=null){
			m=new HashMap<Proposition,PL>();
			// Each map key becomes a Proposition named by its string form, and each value's string
			// form is parsed as a propositional formula. A parse failure reports the offending
			// value.
			Map<?,?> map=CmdUtil.castAsMap(mapping.eval(ctx));
			for(Object key:map.keySet()){
				Object value=map.get(key);
				try{
					m.put(new Proposition(key.toString()), parser.parse(value.toString()));
				}catch(ParseException e){
					throw new EvaluationException("Invalid propositional formula \""+value.toString()+"\" in "+toString());
				}
			}
		}
		
		try{
			// Argument order matters: a game is accepted only as the first automaton, and any
			// other combination is rejected with an error.
			if(fa1 instanceof FSA && fa2 instanceof FSA){
				if(m==null){
					res=new Product(options).getProduct((FSA)fa1, (FSA)fa2);
				}else{
					res=new Product(options).getSynchronousProduct((FSA)fa1, (FSA)fa2, m);
				}
			}else if (((Object)fa1) instanceof Game && fa2 instanceof FSA){
				if(m==null){
					res=new Product(options).getProduct((Game)(Object)fa1,(FSA)fa2);
				}else{
					res=new Product(options).getSynchronousProduct((Game)(Object)fa1,(FSA)fa2, m);
				}
			}else{
				throw new EvaluationException(
						"The "+getName()+" command requires (1) two finite state automata or (2) a game and a finite state automaton.");
			}
		}catch(IllegalArgumentException e){
			throw new EvaluationException(e);
		}
		
		if(output!=null){
			// When the product is saved, null is returned instead of the product.
			CmdUtil.save(res, output.stringValue(ctx));
			return null;
		}else{
			return res;
		}		
	}

}
