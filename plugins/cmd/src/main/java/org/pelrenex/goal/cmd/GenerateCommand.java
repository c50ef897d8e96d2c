/*
 * Parses the arguments of a generate command into unevaluated expressions and flags in the
 * constructor. At evaluation it picks a kind by -t, defaulting to FSA, and produces a random
 * automaton, game, set of QPTL formulae, integer or float. Flag values are kept as Expression
 * objects and read only against the Context that eval receives. Automata and games share
 * generateAutomaton, which configures a RandomAutomaton from the stored options, and formulae come
 * from generateQPTL. Positional arguments fill number1 and then number2, and each kind checks
 * which of them it accepts.
 */
package org.pelrenex.goal.cmd;

import java.util.ArrayList;
import java.util.List;

import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.AcceptanceCondition;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.AutomatonType;
import org.pelrenex.goal.core.aut.GenerationModel;
import org.pelrenex.goal.core.aut.RandomAutomaton;
import org.pelrenex.goal.core.aut.fsa.RandomFSA;
import org.pelrenex.goal.core.aut.game.GameType;
import org.pelrenex.goal.core.aut.game.RandomGame;
import org.pelrenex.goal.core.logic.ParseException;
import org.pelrenex.goal.core.logic.ltl.LTLRandom;
import org.pelrenex.goal.core.logic.qptl.QPTL;
import org.pelrenex.goal.core.logic.qptl.QPTLFormula;
import org.pelrenex.goal.core.util.MaximumRetryException;
import org.pelrenex.goal.core.util.Numbers;

public class GenerateCommand extends CommandExpression {
	
//	[-t] type=(qptl|fsa|game|int|float)
//	  [-m] model=STRING
//	  [-A] alphabet=STRING
//	  [-a] acc-type=STRING
//	  [-s] states=# [-n] label=#
//	  [-pr] player=#
//	  [-pt] t-prob=# [-ps] s-prob=# [-pa] acc-prob=#
//	  [-dt] t-density=# [-da] acc-density=# [-as] acc-size=#
//	  [-r] [-S]
//	  [-l] size=#
//	  [-r] [-of] [-mcp] [-spin] [-plain]
//	  [-w] body=# until=# past=#
//	  n | min max
	
	enum Type {
		/**
		 * Matched against the upper-cased -t value through valueOf, so the type name is accepted
		 * in any letter case.
		 */
		QPTL, FSA, GAME, INT, FLOAT
	}
	
	/**
	 * Both hold case-insensitive names resolved by valueOf in generateAutomaton; when absent, the
	 * RandomFSA defaults apply, and games use them too.
	 */
	private Expression alphabet_type_expr = null;
	private Expression generation_model_expr = null;
	
	private Expression type_expr = null;
		
	// FSA
	private Expression acc_expr = null;
	
	/**
	 * props_expr serves both automata, where the proposition count defaults to 0, and QPTL
	 * formulae, where it defaults to 2.
	 */
	private Expression states_expr = null;
	private Expression props_expr = null;
	
	/**
	 * Each probability is passed as 0.0 when its flag is absent.
	 */
	private Expression tran_prob_expr = null;
	private Expression sym_prob_expr = null;
	private Expression acc_prob_expr = null;
	
	/**
	 * Densities and the acceptance set size are passed as 0 when their flags are absent.
	 */
	private Expression tran_density_expr = null;
	private Expression acc_density_expr = null;
	private Expression acc_size_expr = null;
	
	/**
	 * Applied only when the generator is a RandomGame, with a default ratio of 1; for FSA the
	 * value is ignored.
	 */
	private Expression player_state_ratio_expr = null;
	
	/**
	 * -r is shared: arg_r asks automaton generation to reduce and QPTL generation to repeat.
	 */
	private boolean arg_r = false;
	private boolean arg_S = false;
	
	// QPTL
	private Expression len_expr = null;
	
	/**
	 * Set together by -w and stored in the order given; each weight defaults to 1 in generateQPTL.
	 */
	private Expression wb_expr = null;
	private Expression wf_expr = null;
	private Expression wp_expr = null;
	
	private boolean arg_of = false;
	private boolean arg_mcp = false;
	
	/**
	 * Hold the first two positional arguments; later positional arguments are not stored. QPTL
	 * reads number1 as the formula count, while INT and FLOAT read the pair as a range.
	 */
	private Expression number1 = null;
	private Expression number2 = null;
	
	/**
	 * plain makes QPTL results be parsed into QPTL objects, and spin is passed to the formula
	 * generator.
	 */
	private boolean plain = false;
	private boolean spin = false;
	
	/**
	 * Each flag that takes a value advances i past it, so the value is never read again as a flag
	 * or a positional number. For example, "-s 5 3" stores 5 in states_expr and 3 in number1.
	 */
	public GenerateCommand(List<Expression> args) throws EvaluationException {
		super(args);
		
		for(int i = 0; i < args.size(); i++) {
			Expression arg = args.get(i);
			String argstr = arg.toString();
			
			if("-t".equals(argstr)) {
				i++;
				type_expr = valueAt(args, i);
			} else if("-m".equals(argstr)) {
				i++;
				generation_model_expr = valueAt(args, i);
			} else if("-A".equals(argstr)) {
				i++;
				alphabet_type_expr = valueAt(args, i);
			} else if("-a".equals(argstr)) {
				i++;
				acc_expr = valueAt(args, i);
			} else if("-s".equals(argstr)) {
				i++;
				states_expr = valueAt(args, i);
			} else if("-n".equals(argstr)) {
				i++;
				props_expr = valueAt(args, i);
			} else if("-pr".equals(argstr)) {
				i++;
				player_state_ratio_expr = valueAt(args, i);
			} else if("-pt".equals(argstr)) {
				i++;
				tran_prob_expr = valueAt(args, i);
			} else if("-ps".equals(argstr)) {
				i++;
				sym_prob_expr = valueAt(args, i);
			} else if("-pa".equals(argstr)) {
				i++;
				acc_prob_expr = valueAt(args, i);
			} else if("-dt".equals(argstr)) {
				i++;
				tran_density_expr = valueAt(args, i);
			}  else if("-da".equals(argstr)) {
				i++;
				acc_density_expr = valueAt(args, i);
			} else if("-as".equals(argstr)) {
				i++;
				acc_size_expr = valueAt(args, i);
			} else if("-r".equals(argstr)) {
				arg_r = true;
			} else if("-S".equals(argstr)) {
				arg_S = true;
			} else if("-l".equals(argstr)) {
				i++;
				len_expr = valueAt(args, i);
			} else if("-plain".equals(argstr)) {
				plain = true;
			} else if("-spin".equals(argstr)) {
				spin = true;
			} else if("-w".equals(argstr)) {
				// Three values must follow -w, and they are taken as they stand without flag
				// matching. For example, "-w 2 1 3" stores 2, 1 and 3 in wb_expr, wf_expr and
				// wp_expr.
				if(i + 3 >= args.size()) {
					throw new EvaluationException(
							"The weights after -w in " + this.toString() + 
							" should be three integers.");
				}
				
				i++;
				wb_expr = args.get(i);
				i++;
				wf_expr = args.get(i);
				i++;
				wp_expr = args.get(i);
				
			} else if("-of".equals(argstr)) {
				arg_of = true;
			} else if("-mcp".equals(argstr)) {
				arg_mcp = true;
			} else if(argstr.startsWith("-")) {
				unknown(argstr);
			} else {
				if(number1 == null) {
					number1 = arg;
				} else if(number2 == null) {
					number2 = arg;
				}
			}
		}
		
	}
	
	/**
	 * Returns the value for the flag at i - 1, since callers have already advanced i. When the
	 * flag is the last argument, the message names it through args.get(i - 1).
	 */
	private Expression valueAt(List<Expression> args, int i) throws EvaluationException {
		if(i >= args.size()) {
			throw new EvaluationException(
					"The flag " + args.get(i - 1) + " in " + this.toString() + " needs a value.");
		}
		return args.get(i);
	}
	
	/**
	 * Shared by FSA and GAME. It resolves the acceptance option, copies every option into rand,
	 * using 0 or a default for absent ones, and runs the generator. Retry and unsupported failures
	 * are rethrown as EvaluationException.
	 */
	private Automaton generateAutomaton(
			Context ctx, Type type, RandomAutomaton<?> rand)
			throws EvaluationException {
			
		AcceptanceCondition cond = null;
		boolean deterministic = false;
		
		AutomatonType atype = null;
		GameType gtype = null;
		
		// acc_str is tried first as an acceptance condition, then as an AutomatonType for FSA,
		// then as a GameType for GAME, and the type-based names also fix determinism. An
		// unrecognised name leaves cond null at every step and ends in the unknown-condition
		// error.
		if(acc_expr != null) {
			String acc_str = acc_expr.stringValue(ctx).toUpperCase();
			
			// The IllegalArgumentException is swallowed so that the next interpretation can be
			// tried.
			try { 
				cond = AcceptanceCondition.fromString(acc_str); 
			} catch(IllegalArgumentException e) {
			}
			
			if(cond == null && type == Type.FSA) {
				try {
					atype = AutomatonType.valueOf(acc_str);
					
					// VWAA is a valid AutomatonType but is refused here. The EvaluationException
					// is not caught by the IllegalArgumentException handler, so it propagates.
					if(atype == AutomatonType.VWAA) {
						throw new EvaluationException(
								"ERROR: Unsupported acceptance condition: " + acc_expr + ".");
					}
					
					cond = atype.getAcceptanceCondition();
					deterministic = atype.isDeterministic();
				} catch(IllegalArgumentException e) {
				}
			}
			
			if(cond == null && type == Type.GAME) {
				try {
					gtype = GameType.valueOf(acc_str);
					
					cond = gtype.getAcceptanceCondition();
					deterministic = gtype.isDeterministic();
				} catch(IllegalArgumentException e) {
				}
			}
			
			if(cond == null) {
				throw new EvaluationException(
						this.toString() + ": unknown acceptance condition: " + acc_str + ".");
			}
		}
		else {
			// Without -a the generator gets Büchi acceptance, and deterministic stays false.
			cond = AcceptanceCondition.Buchi;
		}
		
		rand.setAccType(cond);
		rand.setDeterministic(deterministic);
		
		AlphabetType alphabet_type = RandomFSA.DEFAULT_ALPHABET_TYPE;
		if(alphabet_type_expr != null) {
			try {
				alphabet_type = 
						AlphabetType.valueOf(alphabet_type_expr.stringValue(ctx).toUpperCase());
			} catch(IllegalArgumentException e) {
				throw new EvaluationException("Unknown alphabet type: " + alphabet_type_expr);
			}
		}
		
		rand.setAlphabetType(alphabet_type);
		
		GenerationModel generation_model = RandomFSA.DEFAULT_GENERATION_MODEL;
		if(generation_model_expr != null) {
			try {
				generation_model = GenerationModel.valueOf(generation_model_expr.stringValue(ctx).toUpperCase());
			} catch(IllegalArgumentException e) {
				throw new EvaluationException("Unknown generation model: " + generation_model_expr);
			}
		}
		
		rand.setGenerationModel(generation_model);
		
		// Absent numeric options are passed as 0 or 0.0, and how a zero is handled is left to the
		// generator.
		int states = 0;
		if(states_expr != null) {
			states = states_expr.intValue(ctx);
		}
		rand.setStateSize(states);
		
		int props = 0;
		if(props_expr != null) {
			props = props_expr.intValue(ctx);
		}
		rand.setPropositionSize(props);
		
		double tran_prob = 0.;
		if(tran_prob_expr != null) {
			tran_prob = tran_prob_expr.doubleValue(ctx);
		}
		rand.setTransitionProbability(tran_prob);
		
		double sym_prob = 0.;
		if(sym_prob_expr != null) {
			sym_prob = sym_prob_expr.doubleValue(ctx);
		}
		rand.setSymbolProbability(sym_prob);
		
		double acc_prob = 0.;
		if(acc_prob_expr != null) {
			acc_prob = acc_prob_expr.doubleValue(ctx);
		}
		rand.setAccProbability(acc_prob);
		
		double tran_density = 0.;
		if(tran_density_expr != null) {
			tran_density = tran_density_expr.doubleValue(ctx);
		}
		rand.setTransitionDensity(tran_density);
		
		double acc_density = 0.;
		if(acc_density_expr != null) {
			acc_density = acc_density_expr.doubleValue(ctx);
		}
		rand.setAccDensity(acc_density);
		
		int acc_size = 0;
		if(acc_size_expr != null) {
			acc_size = acc_size_expr.intValue(ctx);
		}
		rand.setAccSetSize(acc_size);
		
		rand.setReduce(arg_r);
		rand.setSimplify(arg_S);

		// setPlayerStateRatio exists only on RandomGame, hence the downcast.
		if(rand instanceof RandomGame) {
			RandomGame rg = (RandomGame) rand;
			
			double player_state_ratio = 1;
			if(player_state_ratio_expr != null) {
				player_state_ratio = player_state_ratio_expr.doubleValue(ctx);
			}
			rg.setPlayerStateRatio(player_state_ratio);
		}
		
		Automaton aut = null;
		try {
			aut = rand.random();
		} catch (MaximumRetryException e) {
			throw new EvaluationException(e.getMessage());
		} catch (UnsupportedException e) {
			throw new EvaluationException(e.getMessage());
		}
		
		return aut;
	}
	
	/**
	 * Builds num formulae with one LTLRandom configured from the options: length defaults to 10,
	 * propositions to 2, each weight to 1 and the count to number1 or 1. Each formula is stored as
	 * a string in a QPTLFormula, so parsing waits until getFormula is called. For example, with no
	 * options the result is one formula of length 10 over 2 propositions.
	 */
	private List<QPTLFormula> generateQPTL(Context ctx) throws EvaluationException {
		List<QPTLFormula> list = new ArrayList<QPTLFormula>();
		
		int len = 10;
		if(len_expr != null) {
			len = len_expr.intValue(ctx);
		}
		
		int props = 2;
		if(props_expr != null) {
			props = props_expr.intValue(ctx);
		}
		
		LTLRandom rand = new LTLRandom();
		rand.setFormulaLength(len);
		rand.setPropositionSize(props);
		
		rand.setPolicy(LTLRandom.Policy.AtLeastOnce);
		
		// Any IllegalArgumentException raised while evaluating or applying the weights is wrapped
		// in an EvaluationException.
		try {
			int wb = 1;
			if(wb_expr != null) {
				wb = wb_expr.intValue(ctx);
			}
			
			int wf = 1;
			if(wf_expr != null) {
				wf = wf_expr.intValue(ctx);
			}
			
			int wp = 1;
			if(wp_expr != null) {
				wp = wp_expr.intValue(ctx);
			}
			
			rand.setWeight(wb, wf, wp);
		} catch(IllegalArgumentException e) {
			throw new EvaluationException(e);
		}
		
		// Here -r asks for repeat, not reduce.
		rand.setRepeat(arg_r);
		rand.setOutmostFuture(arg_of);
		rand.setMustContainPast(arg_mcp);
		rand.setSPIN(spin);
		
		// A count of 0 or less leaves the loop unrun and returns an empty list.
		int num = 1;
		if(number1 != null) {
			num = number1.intValue(ctx);
		}
		
		for(int i = 0; i < num; i++) {
			QPTLFormula f = new QPTLFormula();
			f.setFormulaString(rand.random().toString());
			list.add(f);
		}
		
		return list;
	}
	
	@Override
	public Object eval(Context ctx) throws EvaluationException {	
		Object ret = null;
		
		Type type = Type.FSA;
		if(type_expr != null) {
			try {
				type = Type.valueOf(type_expr.stringValue(ctx).toUpperCase());
			} catch(IllegalArgumentException e) {
				throw new EvaluationException("Unknown type: " + type_expr);
			}
		}
		
		switch(type) {
		case QPTL: 
			// QPTL accepts one positional number, the count, while FSA and GAME accept none.
			if(number2 != null) {
				throw new EvaluationException(
						"Extra argument in " + toString() + ": " + number2.toString());
			}
			
			List<QPTLFormula> formulae = generateQPTL(ctx);
			
			List<?> list = null;
			
			// With -plain each formula string is parsed into a QPTL object, and one ParseException
			// aborts the whole command.
			if(plain) {
				List<QPTL> ls = new ArrayList<QPTL>();
				for(QPTLFormula formula : formulae) {
					try {
						ls.add(formula.getFormula());
					} catch (ParseException e) {
						throw new EvaluationException(e);
					}
				}
				list = ls;
			}
			else {
				list = formulae;
			}
			
			// A single result is returned unwrapped; otherwise the whole list is returned,
			// including when it is empty.
			if(list.size() == 1) {
				ret = list.get(0);
			} else {
				ret = list;
			}
			
			break;
		case FSA:
			if(number1 != null) {
				throw new EvaluationException(
						"Extra argument in " + toString() + ": " + number1.toString());
			}
			
			ret = generateAutomaton(ctx, type, new RandomFSA());
			
			break;
		case GAME:
			if(number1 != null) {
				throw new EvaluationException(
						"Extra argument in " + toString() + ": " + number1.toString());
			}
			
			ret = generateAutomaton(ctx, type, new RandomGame());
			
			break;
		case INT:
			if((number1 == null) && (number2 == null)) {
				throw new EvaluationException(
						"The range of the random integer is not specified.");
			}
			
			// One number n gives the range 0 to n, and two numbers give min to max. For example,
			// "5" yields mini 0 and maxi 5, and "3 7" yields mini 3 and maxi 7; whether the ends
			// are included is left to Numbers.randomInteger.
			int mini = (number2 == null) ? 0 : number1.intValue(ctx);
			int maxi = (number2 == null) ? number1.intValue(ctx) : number2.intValue(ctx);
			
			ret = Numbers.randomInteger(mini, maxi);
			
			break;
		case FLOAT:
			if((number1 == null) && (number2 == null)) {
				throw new EvaluationException(
						"The range of the random floating point number is not specified.");
			}
			
			float minf = (number2 == null) ? 0 : number1.floatValue(ctx);
			float maxf = (number2 == null) ? number1.floatValue(ctx) : number2.floatValue(ctx);
			
			// Scales Math.random's [0, 1) onto [minf, maxf) and returns a Double. For example, 2
			// and 4 give 2 + 2 * r.
			ret = Math.random() * (maxf - minf) + minf;
			
			break;
		}

		return ret;
	}

}
