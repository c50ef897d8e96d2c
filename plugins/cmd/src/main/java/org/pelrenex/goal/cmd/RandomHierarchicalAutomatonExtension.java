/*
 * Turns the arguments of the random hierarchical automaton command into options for
 * RandomHierarchicalAutomaton. getOptions keeps every setting in local variables, so nothing
 * carries over between calls. One pass reads the flags, and each value flag takes the next
 * argument. The second part writes each option key, using its default when a flag was absent, and
 * evaluates the Expressions against the Context only at that point.
 */
package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.GenerationModel;
import org.pelrenex.goal.core.comp.hierarchy.RandomHierarchicalAutomaton;

public class RandomHierarchicalAutomatonExtension extends AbstractGeneratorExtension {
	
	public RandomHierarchicalAutomatonExtension() {
	}

	
	public Properties getOptions(Context ctx, List<Expression> args) throws EvaluationException {
		Properties options = new Properties();
		
		Expression model = null;
		Expression alphabet = null;
		Expression props = null;
		Expression ustates = null;
		Expression lstates = null;
		Expression conns = null;
		Expression cps = null;
		// Flags starting with u set the upper automaton and flags starting with l set the lower
		// one; -ud and -ld are switches, and the rest take a value.
		boolean ud = false;
		Expression upt = null;
		Expression ups = null;
		Expression udt = null;
		boolean ld = false;
		Expression lpt = null;
		Expression lps = null;
		Expression ldt = null;
		boolean reduce = false;
		boolean empty = false;
		
		for( int i=0; i<args.size(); i++ ) {
			Expression arg = args.get(i);
			String argstr = arg.toString();
			
			if( "-m".equals(argstr) ) {
				// ++i takes the next argument as the value and makes the loop skip it.
				model = args.get(++i);
			} else if ("-A".equals(argstr) ) {
				alphabet = args.get(++i);
			} else if ("-n".equals(argstr) ) {
				props = args.get(++i);
			} else if ("-us".equals(argstr) ) {
				ustates = args.get(++i);
			} else if ("-ls".equals(argstr) ) {
				lstates = args.get(++i);
			} else if ("-cs".equals(argstr) ) {
				conns = args.get(++i);
			} else if ("-cps".equals(argstr) ) {
				cps = args.get(++i);
			} else if ("-ud".equals(argstr) ) {
				ud = true;
			} else if ("-upt".equals(argstr) ) {
				upt = args.get(++i);
			} else if ("-ups".equals(argstr) ) {
				ups = args.get(++i);
			} else if ("-udt".equals(argstr) ) {
				udt = args.get(++i);
			} else if ("-ld".equals(argstr) ) {
				ld = true;
			} else if ("-lpt".equals(argstr) ) {
				lpt = args.get(++i);
			} else if ("-lps".equals(argstr) ) {
				lps = args.get(++i);
			} else if ("-ldt".equals(argstr) ) {
				ldt = args.get(++i);
			} else if ("-r".equals(argstr) ) {
				reduce = true;
			} else if ("-e".equals(argstr) ) {
				empty = true;
			} else if( argstr.startsWith("-") ) {
				CmdUtil.unknown(argstr);
			}
		}

		
		// Model names are upper-cased; the alphabet value is passed unchanged.
		options.setProperty( 
				RandomHierarchicalAutomaton.O_GENERATION_MODEL, 
				model == null ? GenerationModel.PROBABILITY.toString() : 
					model.stringValue(ctx).toUpperCase() );
		
		options.setProperty( 
				RandomHierarchicalAutomaton.O_ALPHABET_TYPE, 
				alphabet == null ? AlphabetType.PROPOSITIONAL.toString() : 
					alphabet.stringValue(ctx)
		);

		options.setProperty( 
				RandomHierarchicalAutomaton.O_PROPOSITION_SIZE, 
				props == null ? "2" : props.stringValue(ctx) );
		
		// Both levels default to 5 states and the connector count defaults to 1; e.g. -us 3 alone
		// gives 3 upper and 5 lower states.
		options.setProperty( 
				RandomHierarchicalAutomaton.O_UPPER_SIZE, 
				ustates == null ? "5" : ustates.stringValue(ctx) );

		options.setProperty( 
				RandomHierarchicalAutomaton.O_LOWER_SIZE, 
				lstates == null ? "5" : lstates.stringValue(ctx) );
		
		options.setProperty(
				RandomHierarchicalAutomaton.O_CONNECTOR_SIZE,
				conns == null ? "1" : conns.stringValue(ctx));
		
		// The connecting symbol probability defaults to 0.5.
		options.setProperty(
				RandomHierarchicalAutomaton.O_CONNECTING_SYMBOL_PROBABILITY,
				cps == null ? "0.5" : cps.stringValue(ctx));

		options.setProperty(
				RandomHierarchicalAutomaton.O_UPPER_DETERMINISTIC,
				ud);

		// Each level's transition and symbol probabilities default to 0.5, and its transition
		// density defaults to 1.
		options.setProperty(
				RandomHierarchicalAutomaton.O_UPPER_TRANSITION_PROBABILITY,
				upt == null ? "0.5" : upt.stringValue(ctx));
		
		options.setProperty(
				RandomHierarchicalAutomaton.O_UPPER_SYMBOL_PROBABILITY,
				ups == null ? "0.5" : ups.stringValue(ctx));
		
		options.setProperty(
				RandomHierarchicalAutomaton.O_UPPER_TRANSITION_DENSITY,
				udt == null ? "1" : udt.stringValue(ctx));

		options.setProperty(
				RandomHierarchicalAutomaton.O_LOWER_DETERMINISTIC,
				ld);

		options.setProperty(
				RandomHierarchicalAutomaton.O_LOWER_TRANSITION_PROBABILITY,
				lpt == null ? "0.5" : lpt.stringValue(ctx));
		
		options.setProperty(
				RandomHierarchicalAutomaton.O_LOWER_SYMBOL_PROBABILITY,
				lps == null ? "0.5" : lps.stringValue(ctx));
		
		options.setProperty(
				RandomHierarchicalAutomaton.O_LOWER_TRANSITION_DENSITY,
				ldt == null ? "1" : ldt.stringValue(ctx));
		
		options.setProperty(
				RandomHierarchicalAutomaton.O_REDUCE,
				reduce);
	
		// The -e switch is stored inverted: without it the avoid-empty option is true, and with it
		// the option is false.
		options.setProperty(
				RandomHierarchicalAutomaton.O_AVOID_EMPTY,
				!empty);
		
		return options;
	}

}
