/*
 * Turns the argument list of a random automaton or game command into a Properties object for the
 * RandomAutomaton generator. getOptions first clears the instance fields and scans the arguments
 * for flags and their values. It then takes the acceptance condition, label position and
 * determinism from the automaton or game type. Last, it writes each option key, with a default
 * wherever a flag was absent. Values stay Expressions until they are written, and only then are
 * they evaluated against the given Context.
 */
package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.AcceptanceCondition;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.AutomatonType;
import org.pelrenex.goal.core.aut.GenerationModel;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.RandomAutomaton;
import org.pelrenex.goal.core.aut.StructureType;
import org.pelrenex.goal.core.aut.game.GameType;
import org.pelrenex.goal.core.aut.game.RandomGame;

public class RandomAutomatonExtension extends AbstractGeneratorExtension {
	
	/**
	 * Set once by the constructor. It decides which type enum is parsed and whether -pr is
	 * accepted.
	 */
	private StructureType structure = null;
	private Expression alphabet = null;
	private Expression model = null;
	private Expression type = null;
	private Expression states = null;
	private Expression props = null;
	private Expression pt = null;
	private Expression ps = null;
	private Expression pa = null;
	private Expression dt = null;
	private Expression da = null;
	private Expression acc_size = null;
	private Expression player_state_ratio = null;
	private boolean reduce = false;
	private boolean fair = false;
	private boolean match_simplified = false;
	private boolean sim = false;
	
	public RandomAutomatonExtension(StructureType type) {
		this.structure = type;
	}
	
	public Properties getOptions(Context ctx, List<Expression> args) throws EvaluationException {
		Properties options = new Properties();
		// The fields keep their values between calls on the same instance, so they are reset here.
		// Without this, a flag given in an earlier call would carry into the next one.
		alphabet = model = type = states = props = pt = ps = pa = dt = da = acc_size = player_state_ratio = null;
		reduce = fair = match_simplified = sim = false;
		
		for( int i=0; i<args.size(); i++ ) {
			Expression arg = args.get(i);
			String argstr = arg.toString();
			
			if( "-m".equals(argstr) ) {
				// A value flag takes the following argument through ++i, so the loop skips that
				// argument; e.g. [-s, 10] stores the expression 10 in states and leaves i at 1.
				model = args.get(++i);
			} else if ("-A".equals(argstr) ) {
				alphabet = args.get(++i);
			} else if ("-a".equals(argstr) ) {
				type = args.get(++i);
			} else if ("-s".equals(argstr) ) {
				states = args.get(++i);
			} else if ("-n".equals(argstr) ) {
				props = args.get(++i);
			} else if ("-pr".equals(argstr) && structure == StructureType.GAME ) {
				player_state_ratio = args.get(++i);
			} else if ("-pt".equals(argstr) ) {
				pt = args.get(++i);
			} else if ("-ps".equals(argstr) ) {
				ps = args.get(++i);
			} else if ("-pa".equals(argstr) ) {
				pa = args.get(++i);
			} else if ("-dt".equals(argstr) ) {
				dt = args.get(++i);
			} else if ("-da".equals(argstr) ) {
				da = args.get(++i);
			} else if ("-as".equals(argstr) ) {
				acc_size = args.get(++i);
			} else if ("-r".equals(argstr) ) {
				reduce = true;
			} else if ("-sim".equals(argstr) ) {
				sim = true;
			} else if ("-fair".equals(argstr) ) {
				fair = true;
			} else if ("-ms".equals(argstr) ) {
				match_simplified = true;
			} else if( argstr.startsWith("-") ) {
				CmdUtil.unknown(argstr);
			}
		}
		
		AcceptanceCondition acc = null;
		Position position = null;
		boolean deterministic = false;
		
		String str = type == null ? null : type.stringValue(ctx);
		
		try {
			if( structure == StructureType.FSA ) {
				// With no -a, automata default to NBW. The name is upper-cased before lookup, so
				// -a nbw and -a NBW pick the same constant.
				AutomatonType at = type == null ? AutomatonType.NBW : 
					AutomatonType.valueOf(str.toUpperCase());
				if( at == null ) {
					throw new IllegalArgumentException();
				}
				// Acceptance condition, label position and determinism come only from the chosen
				// type; no flag sets them directly.
				acc = at.getAcceptanceCondition();
				position = at.getLabelPosition();
				deterministic = at.isDeterministic();
			} else if( structure == StructureType.GAME ) {
				// Games default to NBG and parse the name the same way.
				GameType gt = type == null ? GameType.NBG : GameType.valueOf(str.toUpperCase());
				acc = gt.getAcceptanceCondition();
				position = gt.getLabelPosition();
				deterministic = gt.isDeterministic();
			}
		} catch(IllegalArgumentException e) {
			throw new EvaluationException("The type " + str + 
					" is not supported by the " + getName() + " generator.");
		}
		

		// The model name is upper-cased, while the alphabet value below is passed as given.
		options.setProperty( 
				RandomAutomaton.O_GENERATION_MODEL, 
				model == null ? GenerationModel.PROBABILITY.toString() : 
					model.stringValue(ctx).toUpperCase() );
		
		options.setProperty( 
				RandomAutomaton.O_ALPHABET_TYPE, 
				alphabet == null ? AlphabetType.PROPOSITIONAL.toString() : 
					alphabet.stringValue(ctx)
		);

		options.setProperty( 
				RandomAutomaton.O_ACCEPTANCE_CONDITION, 
				acc.toString() );

		options.setProperty( 
				RandomAutomaton.O_LABEL_POSITION, 
				position.toString() );


		// The defaults are 2 propositions and 5 states; with -n 3 -s 10 the values become 3 and
		// 10.
		options.setProperty( 
				RandomAutomaton.O_PROPOSITION_SIZE, 
				props == null ? "2" : props.stringValue(ctx) );
		
		options.setProperty( 
				RandomAutomaton.O_STATE_SIZE, 
				states == null ? "5" : states.stringValue(ctx) );


		options.setProperty( 
				RandomAutomaton.O_DETERMINISTIC, 
				deterministic );
		
		
		// The three probabilities default to 0.5, the transition density to 1 and the acceptance
		// density to 0.5.
		options.setProperty( 
				RandomAutomaton.O_TRANSITION_PROBABILITY, 
				pt == null ? "0.5" : pt.stringValue(ctx) );

		options.setProperty( 
				RandomAutomaton.O_SYMBOL_PROBABILITY, 
				ps == null ? "0.5" : ps.stringValue(ctx) );

		options.setProperty( 
				RandomAutomaton.O_ACCEPTANCE_PROBABILITY, 
				pa == null ? "0.5" : pa.stringValue(ctx) );
		
		options.setProperty( 
				RandomAutomaton.O_TRANSITION_DENSITY, 
				dt == null ? "1" : dt.stringValue(ctx) );

		options.setProperty( 
				RandomAutomaton.O_ACCEPTANCE_DENSITY, 
				da == null ? "0.5" : da.stringValue(ctx) );

		options.setProperty( 
				RandomAutomaton.O_ACCEPTANCE_SET_SIZE, 
				acc_size == null ? "3" : acc_size.stringValue(ctx) );

		options.setProperty( 
				RandomAutomaton.O_REDUCE, 
				reduce );

		options.setProperty( 
				RandomAutomaton.O_SIMULATION, 
				sim );
		

		options.setProperty( 
				RandomAutomaton.O_FAIR_SIMULATION, 
				fair );

		options.setProperty( 
				RandomAutomaton.O_COUNT_SIMPLIFIED, 
				match_simplified );

		// Written for automata as well as games; without -pr the ratio is 1.
		options.setProperty( 
				RandomGame.O_PLAYER_STATE_RATIO, 
				player_state_ratio == null ? "1" : player_state_ratio.stringValue(ctx) );

		return options;
	}

}
