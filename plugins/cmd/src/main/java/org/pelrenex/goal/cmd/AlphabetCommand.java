/*
 * Shows or edits the alphabet of an automaton operand. The constructor records flags and option
 * values as unevaluated expressions, and eval evaluates each one against the context only when it
 * is used. eval edits the loaded automaton in place and returns either its atomic propositions or
 * its alphabet. At most one edit runs per call, chosen in the order expand, contract, rename,
 * abstract, and -s suppresses all of them.
 */
package org.pelrenex.goal.cmd;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.pelrenex.goal.core.aut.AlphabetAbstraction;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.logic.ParseException;
import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.logic.propositional.PL;
import org.pelrenex.goal.core.logic.propositional.PLParser;

public class AlphabetCommand extends CommandExpression {

	private Expression e = null;
	private boolean show = false;
	private boolean show_ap = false;
	
	private Expression expands = null;
	private Expression contracts = null;
	private Expression renames = null;
	private Expression abstractions = null;
	
	private boolean retain = false;
	private boolean annot = false;
	
	private Expression symbols_name = null;
	private Expression predicates_name = null;
	
	public AlphabetCommand(List<Expression> args) throws EvaluationException {
		super(args);
		for (int i = 0; i < args.size(); i++) {
			Expression arg = args.get(i);
			String argstr = arg.toString();
			if ("-s".equals(argstr)) {
				show = true;
			} else if ("-ap".equals(argstr)) {
				show_ap = true;
			} else if ("-e".equals(argstr)) {
				// Pre-incrementing i takes the next argument as the option's value so the loop
				// skips it; e.g. "-e x aut" sets expands to x and leaves aut as the operand. An
				// option in last position has no value and fails.
				if (++i >= args.size()) throw new EvaluationException("Option " + argstr + " requires a value.");
				expands = args.get(i);
			} else if ("-c".equals(argstr)) {
				if (++i >= args.size()) throw new EvaluationException("Option " + argstr + " requires a value.");
				contracts = args.get(i);
			} else if ("-r".equals(argstr)) {
				if (++i >= args.size()) throw new EvaluationException("Option " + argstr + " requires a value.");
				renames = args.get(i);
			} else if ("-a".equals(argstr)) {
				if (++i >= args.size()) throw new EvaluationException("Option " + argstr + " requires a value.");
				abstractions = args.get(i);
			} else if ("-R".equals(argstr)) {
				retain = true; 
			} else if ("-A".equals(argstr)) {
				annot = true; 
			} else if ("-S".equals(argstr)) {
				if (++i >= args.size()) throw new EvaluationException("Option " + argstr + " requires a value.");
				symbols_name = args.get(i);
			} else if ("-P".equals(argstr)) {
				if (++i >= args.size()) throw new EvaluationException("Option " + argstr + " requires a value.");
				predicates_name = args.get(i);
			} else if (argstr.startsWith("-")) {
				unknown(argstr);
			} else {
				// Only the first plain argument becomes the automaton; any later one is ignored.
				if (e == null) {
					e = arg;
				}
			}
		} 
		
		if (e == null) {
			throw new EvaluationException("An automaton is required.");
		}
	}
	
	/** 
	 * @see org.pelrenex.goal.cmd.CommandExpression#eval(org.pelrenex.goal.cmd.Context)
	 */
	@Override
	public Object eval(Context ctx) throws EvaluationException {
		Automaton aut = CmdUtil.castOrLoadAutomaton(e.eval(ctx));
		// With -s the call only reads: every edit option is skipped even when given.
		if (!show) {
			// The branches are exclusive, so when both -e and -c are given only the expansion
			// runs.
			if (expands != null) {
				// The option value is evaluated to a string and turned into a collection by
				// CmdUtil; each element's text is added to the alphabet.
				Collection<?> props = CmdUtil.castAsCollection(expands.stringValue(ctx));
				for (Object prop : props) {
					aut.expandAlphabet(prop.toString());
				}
			} else if (contracts != null) {
				Collection<?> props = CmdUtil.castAsCollection(contracts.stringValue(ctx));
				for (Object prop : props) {
					aut.contractAlphabet(prop.toString());
				}
			} else if (renames != null) {
				Map<?, ?> map = CmdUtil.castAsMap(renames.stringValue(ctx));
				// Keys and values are trimmed into a fresh String map before renaming, so a pair
				// of " p " and " q " renames p to q.
				Map<String, String> m = new HashMap<String, String>();
				for (Object key : map.keySet()) {
					Object value = map.get(key);
					m.put(key.toString().trim(), value.toString().trim());
				}
				aut.renamePropositions(m);
			} else if (abstractions != null) {
				Map<?, ?> map = CmdUtil.castAsMap(abstractions.stringValue(ctx));
				Map<Proposition, PL> m = new HashMap<Proposition, PL>();
				PLParser parser = new PLParser();
				for (Object key : map.keySet()) {
					Object value = map.get(key);
					// Each key names a proposition and its value is parsed as a propositional
					// formula. One unparsable value aborts the branch before abs runs, so the
					// automaton is left unchanged.
					Proposition p = new Proposition(key.toString().trim());
					try {
						PL f = parser.parse(value.toString());
						m.put(p, f);
					} catch (ParseException ee) {
						throw new EvaluationException(
								"Invalid predicate definition: " + value.toString() + ".");
					}
				}
				// -R, -A, -S and -P only configure this abstraction and have no effect on the
				// other edits.
				AlphabetAbstraction abs = new AlphabetAbstraction();
				abs.setRetainPropositions(retain);
				abs.setAnnotationOnly(annot);
				if (symbols_name != null) {
					abs.setSymbolAnnotation(symbols_name.stringValue(ctx));
				}
				if (predicates_name != null) {
					abs.setPredicateAnnotation(predicates_name.stringValue(ctx));
				}
				abs.abs(aut, m);
			}
		}
		// -ap selects the atomic propositions; otherwise the alphabet is returned, reflecting any
		// edit made above.
		if (show_ap) {
			return aut.getAtomicPropositions();
		} else {
			return aut.getAlphabet();
		}
	}

}
