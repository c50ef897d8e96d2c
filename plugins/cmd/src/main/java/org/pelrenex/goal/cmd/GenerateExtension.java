/*
 * Turns a list of parsed argument expressions into a command that, when evaluated, yields a random
 * automaton, one or more random QPTL formulae, a random integer, or a random floating point
 * number. parse hands the arguments to GenerateCommand, whose constructor only records the
 * expression after each flag. Those expressions are evaluated against the Context later, in eval.
 * eval reads -t (FSA when absent) and then calls generateFSA or generateQPTL, or draws a number
 * from the positional bounds. Flags that belong to another output kind are stored but never read.
 * getHelp supplies the HTML shown by the help command.
 */
package org.pelrenex.goal.cmd;

import java.util.ArrayList;
import java.util.List;

import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.AutomatonType;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.logic.qptl.QPTLFormula;
import org.pelrenex.goal.core.logic.util.LTLRandom;
import org.pelrenex.goal.core.logic.util.QPTLRandom;
import org.pelrenex.goal.core.util.MaximumRetryException;
import org.pelrenex.goal.core.util.Numbers;
import org.pelrenex.goal.core.util.RandomFSA;

/**
 * Randomly generate an automaton, QPTL formulae, an integer, or a floating
 * point number.
 *
 */
public class GenerateExtension extends AbstractCommandExtension {

	/**
	 * The values accepted by -t. eval upper-cases the evaluated string before valueOf, so "qptl",
	 * "Qptl" and "QPTL" all select QPTL.
	 */
	private static enum Type {
		QPTL,
		FSA,
		INTEGER,
		FLOAT
	}
	
	/**
	 * Keeps every option as an unevaluated Expression, so the values come from the context at
	 * evaluation time, not at parse time. A field stays null when its flag is absent, and the
	 * generator methods treat null as "use the default".
	 */
	class GenerateCommand extends CommandExpression {

		private Expression alphabet_type_expr = null;
		private Expression generation_model_expr = null;
		
		private Expression type_expr = null;
		
		private Expression acc_expr = null;
		private Expression states_expr = null;
		private Expression props_expr = null;
		
		private Expression tran_prob_expr = null;
		private Expression sym_prob_expr = null;
		private Expression acc_prob_expr = null;
		
		private Expression tran_density_expr = null;
		private Expression acc_density_expr = null;
		private Expression acc_size_expr = null;
		
		/**
		 * -r is shared. generateFSA passes it to setReduce and generateQPTL passes it to
		 * setRepeat.
		 */
		private boolean arg_r = false;
		private boolean arg_S = false;

		private Expression len_expr = null;
		private Expression wb_expr = null;
		private Expression wf_expr = null;
		private Expression wp_expr = null;
		
		private boolean arg_of = false;
		private boolean arg_mcp = false;
		
		/**
		 * Positional arguments, filled in order. For QPTL, number1 is the formula count. For
		 * integer and float they are the range bounds: either just a maximum, or a minimum and
		 * then a maximum.
		 */
		private Expression number1 = null;
		private Expression number2 = null;
		
		public GenerateCommand(List<Expression> args){
			super(args);
			
			// A flag that takes a value consumes the following element through ++i, so that
			// element is never examined as a flag or a positional argument itself.
			for(int i = 0; i < args.size(); i++){
				Expression arg = args.get(i);
				
				if("-t".equals(arg.toString())){
					type_expr = args.get(++i);
				}else if("-m".equals(arg.toString())){
					generation_model_expr = args.get(++i);
				}else if("-A".equals(arg.toString())){
					alphabet_type_expr = args.get(++i);
				}else if("-a".equals(arg.toString())){
					acc_expr = args.get(++i);
				}else if("-s".equals(arg.toString())){
					states_expr = args.get(++i);
				}else if("-n".equals(arg.toString())){
					props_expr = args.get(++i);
				}else if("-pt".equals(arg.toString())){
					tran_prob_expr = args.get(++i);
				}else if("-ps".equals(arg.toString())){
					sym_prob_expr = args.get(++i);
				}else if("-pa".equals(arg.toString())){
					acc_prob_expr = args.get(++i);
				}else if("-dt".equals(arg.toString())){
					tran_density_expr = args.get(++i);
				}else if("-da".equals(arg.toString())){
					acc_density_expr = args.get(++i);
				}else if("-as".equals(arg.toString())){
					acc_size_expr = args.get(++i);
				}else if("-r".equals(arg.toString())){
					arg_r = true;
				}else if("-S".equals(arg.toString())){
					arg_S = true;
				}else if("-l".equals(arg.toString())){
					len_expr = args.get(++i);
				}else if("-w".equals(arg.toString())){
					// Checks that three more elements follow -w. For example, with [-w, 1, 2, 3]
					// and i = 0, 0 + 3 >= 4 is false, so parsing proceeds. With [-w, 1, 2], 3 >= 3
					// is true and the arguments are rejected.
					if(i + 3 >= args.size()){
						throw new IllegalArgumentException("The weights after -w in " +
							toString() + " should be three integers.");
					}
					wb_expr = args.get(++i);
					wf_expr = args.get(++i);
					wp_expr = args.get(++i);
				}else if("-of".equals(arg.toString())){
					arg_of = true;
				}else if("-mcp".equals(arg.toString())){
					arg_mcp = true;
				}else if(arg.toString().startsWith("-")){
					throw new IllegalArgumentException("Unknown argument " +
							arg.toString() + " in " + toString());
				}else{
					// number2 can only be set once number1 is set, so a null number1 always means
					// that no positional argument was given.
					if(number1 == null){
						number1 = arg;
					}else if(number2 == null){
						number2 = arg;
					}else{
						throw new IllegalArgumentException("Too many arguments in " +
								toString());
					}
				}
			}
		}
		
		@Override
		public String getName(){
			return "generate";
		}
		
		/**
		 * Builds a RandomFSA in a fixed order: acceptance type, alphabet type, generation model,
		 * then the numeric sizes, probabilities and densities. An absent numeric option is passed
		 * as 0, and RandomFSA decides how to treat that value.
		 */
		private FSA generateFSA(Context ctx) throws EvaluationException{
			RandomFSA rand = new RandomFSA();
			
			AutomatonType type = AutomatonType.NBW;
			
			if(acc_expr != null){
				try{
					// For example, -a dpw evaluates to "dpw" and maps to DPW. A name that is not
					// an AutomatonType constant makes valueOf throw, and that error is reported as
					// an EvaluationException.
					type = AutomatonType.valueOf(acc_expr.stringValue(ctx).toUpperCase());
				}catch(IllegalArgumentException e){
					throw new EvaluationException("Unknown acceptance condition: " + acc_expr);
				}
			}
			// VWAA is a valid AutomatonType constant, but it is refused here as a generation
			// target.
			if(type == AutomatonType.VWAA){
				throw new EvaluationException("ERROR: Unsupported acceptance condition: " + acc_expr);
			}
			
			// The acceptance condition and determinism both come from the single automaton type,
			// so no separate flag controls determinism.
			rand.setAccType(type.getAcceptanceCondition());
			rand.setDeterministic(type.isDeterministic());
			
			AlphabetType alphabet_type = RandomFSA.DEFAULT_ALPHABET_TYPE;
			
			if(alphabet_type_expr != null){
				try{
					alphabet_type = AlphabetType.valueOf(alphabet_type_expr.stringValue(ctx).toUpperCase());
				}catch(IllegalArgumentException e){
					throw new EvaluationException("Unknown alphabet type: " + alphabet_type_expr);
				}
			}
			
			rand.setAlphabetType(alphabet_type);
			
			RandomFSA.GenerationModel generation_model = RandomFSA.DEFAULT_GENERATION_MODEL;
			
			if(generation_model_expr != null){
				try{
					generation_model =
						RandomFSA.GenerationModel.valueOf(generation_model_expr.stringValue(ctx).toUpperCase());
				}catch(IllegalArgumentException e){
					throw new EvaluationException("Unknown generation model: " +
							generation_model_expr);
				}
			}
			
			rand.setGenerationModel(generation_model);
			
			int states = (states_expr == null ? 0 : states_expr.intValue(ctx));
			rand.setStateSize(states);
		
			int props = (props_expr == null ? 0 : props_expr.intValue(ctx));
			rand.setPropositionSize(props);
			
			double tran_prob = (tran_prob_expr == null ?
					0 : tran_prob_expr.doubleValue(ctx));
			rand.setTransitionProbability(tran_prob);
			
			double sym_prob = (sym_prob_expr == null ? 0 : sym_prob_expr.doubleValue(ctx));
			rand.setSymbolProbability(sym_prob);
			
			double acc_prob = (acc_prob_expr == null ? 0 : acc_prob_expr.doubleValue(ctx));
			rand.setAccProbability(acc_prob);
			
			double tran_density = (tran_density_expr == null ?
					0 : tran_density_expr.doubleValue(ctx));
			rand.setTransitionDensity(tran_density);
		
			double acc_density = (acc_density_expr == null ? 0 : acc_density_expr.doubleValue(ctx));
			rand.setAccDensity(acc_density);
			
			int acc_size = (acc_size_expr == null ? 0 : acc_size_expr.intValue(ctx));
			rand.setAccSetSize(acc_size);
		
			rand.setReduce(arg_r);
			rand.setSimplify(arg_S);
			
			FSA aut = null;
			
			// Both generator failures are rethrown with only their message, so callers handle a
			// single exception type.
			try{
				aut = rand.random();
			}catch(MaximumRetryException e){
				throw new EvaluationException(e.getMessage());
			}catch(UnsupportedException e){
				throw new EvaluationException(e.getMessage());
			}
			
			return aut;
		}
		
		/**
		 * Unlike generateFSA, an absent option here gets a concrete default: length 10, two
		 * propositions, weight 1 for each operator class, and one formula.
		 */
		private List<QPTLFormula> generateQPTL(Context ctx)
		throws EvaluationException{
			List<QPTLFormula> list = new ArrayList<QPTLFormula>();
			
			int len = (len_expr == null ? 10 : len_expr.intValue(ctx));
			int props = (props_expr == null ? 2 : props_expr.intValue(ctx));
			
			QPTLRandom rand = new QPTLRandom();
			
			rand.setFormulaLength(len);
			rand.setPropositionSize(props);
			rand.setPolicy(LTLRandom.Policy.AtLeastOnce);
			// Any IllegalArgumentException raised while evaluating or applying the three weights
			// becomes an EvaluationException. An absent -w leaves all three weights at 1.
			try{
				int wb = (wb_expr == null ? 1 : wb_expr.intValue(ctx));
				int wf = (wf_expr == null ? 1 : wf_expr.intValue(ctx));
				int wp = (wp_expr == null ? 1 : wp_expr.intValue(ctx));
				
				rand.setWeight(wb, wf, wp);
			}catch(IllegalArgumentException e){
				throw new EvaluationException(e);
			}
			
			rand.setRepeat(arg_r);
			rand.setOutmostFuture(arg_of);
			rand.setMustContainPast(arg_mcp);
			
			// A count of 0 or less makes the loop run zero times, so an empty list is returned.
			int num = (number1 == null ? 1 : number1.intValue(ctx));
			
			for(int i = 0; i < num; i++){
				QPTLFormula f = new QPTLFormula();
				// Each generated formula is stored in a fresh QPTLFormula through its string form.
				f.setFormulaString(rand.random().toString());
				
				list.add(f);
			}
			
			return list;
		}
		
		@Override
		public Object eval(Context ctx) throws EvaluationException {
			Object ret = null;
			
			// When -t is absent, an automaton is generated.
			Type type = Type.FSA;
			
			if(type_expr != null){
				try{
					type = Type.valueOf(type_expr.stringValue(ctx).toUpperCase());
				}catch(IllegalArgumentException e){
					throw new EvaluationException("Unknown type: " + type_expr);
				}
			}
			
			switch(type){
			case FSA:
				// The FSA form accepts no positional argument, so any value in number1 is reported
				// as extra.
				if(number1 != null){
					throw new EvaluationException("Extra argument in " +
							toString() + ": " + number1.toString());
				}
				ret = generateFSA(ctx);
				break;
			case QPTL:
			{
				// The QPTL form accepts one positional argument (the count), so only a second one
				// is extra.
				if(number2 != null){
					throw new EvaluationException("Extra argument in " +
							toString() + ": " + number2.toString());
				}
				
				List<QPTLFormula> formulae = generateQPTL(ctx);
				
				// A single formula is returned by itself. Any other count, including zero, returns
				// the list.
				if(formulae.size() == 1){
					ret = formulae.get(0);
				}else{
					ret = formulae;
				}
				
				break;
			}
			case INTEGER:
			{
				// The constructor fills number2 only after number1, so this check fails exactly
				// when number1 is absent.
				if(number1 == null && number2 == null){
					throw new EvaluationException("The range of the random " +
							"integer is not specified.");
				}
				
				// With one bound it is the maximum and the minimum is 0. For example, "generate -t
				// integer 10" gives mini 0 and maxi 10, while "generate -t integer 3 10" gives
				// mini 3 and maxi 10.
				int mini = (number2 == null ? 0 : number1.intValue(ctx));
				int maxi = (number2 == null ? number1.intValue(ctx) : number2.intValue(ctx));
				
				ret = Numbers.randomInteger(mini, maxi);
				
				break;
			}
			case FLOAT:
			{
				if(number1 == null && number2 == null){
					throw new EvaluationException("The range of the random " +
							"floating point number is not specified.");
				}
				
				// The bounds follow the same one-or-two rule as for integers, but they are read as
				// floats.
				float minf = (number2 == null ? 0 : number1.floatValue(ctx));
				float maxf = (number2 == null ? number1.floatValue(ctx) : number2.floatValue(ctx));
				
				// Math.random() lies in [0, 1), so the value falls in [minf, maxf) when minf <
				// maxf. For example, min 2 and max 5 with a draw of 0.5 gives 0.5 * 3 + 2 = 3.5.
				// The float bounds are widened to double, so a boxed Double is returned.
				ret = Math.random() * (maxf - minf) + minf;
				
				break;
			}
			}
			
			return ret;
		}
		
	}
	
	/**
	 * For plain-text output, HelpStmt.process rewrites the h2, code and li tags and then strips
	 * every other tag. The dl, table and br markup here therefore disappears, leaving the text and
	 * its line breaks.
	 */
	@Override
	public String getHelp(){
		return 	"<dl>\n" +
				"<dt>NAME</dt>\n" +
				"  <dd>generate - Generate a finite state automaton, QPTL formulae, an " +
				"integer, or\n             a floating point number randomly.</dd>\n\n" +
				
				"<dt>SYNOPSIS</dt>\n" + 
				"  <dd>generate -t fsa\n" + 
				"       [-a EXPR | -A EXPR | -m EXPR | -s EXPR | -n EXPR |\n" +
				"        -pt EXPR | -ps EXPR | -pa EXPR | -dt EXPR | -da EXPR | -r | -S]</dd>\n\n" +
				
				"  <dd>generate -t qptl\n" +
				"       [-l EXPR | -n EXPR | -r | -of | -mcp | -w EXPR EXPR EXPR ] EXPR</dd>\n\n" +
				
				"  <dd>generate -t integer EXPR [ EXPR ]</dd>\n\n" + 
				
				"  <dd>generate -t float EXPR [ EXPR ]</dd>\n\n\n" +
				
				"<dt>DESCRIPTION</dt>\n" +
				"  <dd>Randomly generate a finite state automaton, QPTL formulae, an integer, or\n" +
				"  a floating point number. When generating random integers or random floating\n" +
				"  point numbers, the range of the random numbers must be specified as (1) a\n" +
				"  minimal number (inclusive) and a maximal number (exclusive), or (2) a maximal\n" +
				"  number (exclusive), in which case the minimal number will be 0 (inclusive).<br/>\n" +
				"  <br/>\n"+
				"  <table><tr valign='top'><td>-a</td> <td>Specify the type of the automaton. The type can be " +
				"\"nfw\", \"nbw\", \"ncw\",\n" +
				"     \"ngbw\", \"nmw\", \"nrw\", \"nsw\", \"npw\", \"ntbw\", \"ntgbw\", \"ntmw\", \"ntrw\",\n" +
				"     \"ntsw\", \"ntpw\", \"dfw\", \"dbw\", \"dcw\", \"dgbw\", \"dmw\", \"drw\", \"dsw\", \"dpw\",\n" +
				"     \"dtbw\", \"dtgbw\", \"dtmw\", \"dtrw\", \"dtsw\", or \"dtpw\". The default automaton\n" +
				"     type is nbw.</td></tr>\n" +
					
				"  <tr valign='top'><td>-A</td> <td>Specify the alphabet type. The type can be \"propositional\" or\n"+
				"     \"classical\". The default type is propositional alphabet.</td></tr>\n" +
				
				"  <tr valign='top'><td>-m</td> <td>Specify the generation model of transitions and acceptance condition. The\n" +
				"     model can be \"probability\" or \"density\". The default model is probability.</td></tr>\n" +
				
				"  <tr valign='top'><td>-s</td> <td>Specify the desired number of states in the generated omega automaton.\n" +
				"     The default value is 5.</td></tr>\n" +
				
				"  <tr valign='top'><td>-n</td> <td>Specify the number of atomic propositions. The default value is\n" +
				"     2 (atomic propositions). In random formulae generation, each atomic\n" +
				"     proposition will occur at least once in each formula.</td></tr>\n" +
				
				"  <tr valign='top'><td>-pt</td> <td>Specify the probability of whether there should be transitions\n"+
				"      from one state to another state. The value of the probability should\n" +
				"      be in the range from 0 to 1. By default, the probability is decided\n" +
				"      randomly every time.</td></tr>\n" +
				
				"  <tr valign='top'><td>-ps</td> <td>Specify the probability of labeling a symbol on a transition.\n" +
				"      Assume there n states, the alphabet size is m, the probability\n" +
				"      specified by -pt is p1, and  the probability specified by -ps is p2.\n" +
				"      The expected number of transitions is (n * n * p1) * (m * p2).</td></tr>\n" +
				
				"  <tr valign='top'><td>-pa</td> <td>Specify the probability of adding a state to an acceptance set.</td></tr>\n" +
				
				"  <tr valign='top'><td>-dt</td> <td>Specify the transition density. The default value is 0.</td></tr>\n" +
				
				"  <tr valign='top'><td>-da</td> <td>Specify the acceptance density. The default value is 0.</td></tr>\n" +
				
				"  <tr valign='top'><td>-r</td> <td>In random automata generation, this means to count the number of states\n" +
				"     after removing unreachable and dead states. Note that if this option is\n" +
				"     on, it will take longer to generate an automaton. In random formulae\n" +
				"     generation, this means to allow repeated formulae generated. By default,\n" +
				"     GOAL does not generate the same formula twice.</td></tr>\n" +
					
				"  <tr valign='top'><td>-S</td> <td>Count the number of states after applying simulation simplification.\n" +
				"     Note that if this option is on, it will take longer to generate an\n" +
				"     automaton.</td></tr>\n" +
					
				"  <tr valign='top'><td>-l</td> <td>Specify the length of the generated formulae.</td></tr>\n" +
				
				"  <tr valign='top'><td>-w</td> <td>Specify the weights of operators which determine the probability of\n" +
				"     choosing which operator. The following three values are weight of boolean\n" +
				"     commands, weight of future operators, and weight of past operators. For\n" +
				"     example, the posibility of choosing a boolean operator is\n" +
				"     (WEIGHT_BOOLEAN/(WEIGHT_BOOLEAN+WEIGHT_FUTURE+WEIGHT_PAST)). At least\n" +
				"     one of them must have a positive weight. None of them can have a\n" +
				"     negative weight.</td></tr>\n" +
				
				"  <tr valign='top'><td>-of</td> <td>The outmost operator of every generated formula is a future operator.</td></tr>\n" +
				
				"  <tr valign='top'><td>-mcp</td> <td>Every generated formula must contain at least one past operator.</td></tr></table></dd>\n\n" +
				
				"<dt>EXAMPLE</dt>\n" +
				"<dd><pre>" +
				"  generate -t fsa -a nbw -s 10 -n 3\n"+
				"  generate -t fsa -a npw -s 5 -n 2 -as 4\n" +
				"  generate -t qptl -w 1 2 0 -n 2 -l 8 10\n" +
				"  generate -t integer 0 10" +
				"</pre></dd>\n" +
				"</dl>\n";
	}

	/**
	 * Malformed flags surface here, as IllegalArgumentException from the constructor. Invalid
	 * values, such as an unknown type name, surface only later, as EvaluationException from eval.
	 */
	@Override
	public CommandExpression parse(List<Expression> args) throws IllegalArgumentException {
		return new GenerateCommand(args);
	}

}
