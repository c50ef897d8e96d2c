/*
 * Lists the entries of an automaton repository: the built-in one ("local", the default) or the
 * BuchiStore entries ("remote"). Depending on -t it returns formula–automaton pairs, automata or
 * formulae. With -f, each entry's formula is unified with the given QPTL formula, the formula and
 * the automaton's propositions are rewritten by the substitution, and entries that fail to parse
 * or unify are dropped. With -min, only the automaton that isSmaller ranks lowest is kept for each
 * formula text.
 */
package org.pelrenex.goal.cmd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.logic.ParseException;
import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.logic.UnificationException;
import org.pelrenex.goal.core.logic.qptl.QPTL;
import org.pelrenex.goal.core.logic.qptl.QPTLParser;
import org.pelrenex.goal.core.logic.qptl.QPTLUnifier;
import org.pelrenex.goal.core.logic.qptl.QPTLUtil;
import org.pelrenex.goal.core.repo.BuchiStore;
import org.pelrenex.goal.core.repo.Entry;
import org.pelrenex.goal.core.repo.Repository;
import org.pelrenex.goal.core.util.Pair;
import org.pelrenex.goal.core.util.Strings;

public class RepositoryCommand extends CommandExpression {

	/**
	 * Values of the -t option; the option text is upper-cased before Type.valueOf, so "automaton"
	 * selects AUTOMATON.
	 */
	enum Type {
		ALL,
		AUTOMATON,
		FORMULA
	}
	private Expression type_expr = null;
	private Expression formula_expr = null;
	private boolean min = false;
	private boolean local = true;

	public RepositoryCommand(List<Expression> args) throws EvaluationException {
		super(args);

		for( int i = 0; i < args.size(); i++ ) {
			Expression arg = args.get(i);
			String argstr = arg.toString();

			if( "-t".equals(argstr) ) {
				i++;
				type_expr = args.get(i);
			}
			else if( "-min".equals(argstr) ) {
				min = true;
			}
			else if( "-f".equals(argstr) ) {
				i++;
				formula_expr = args.get(i);
			}
			else if( argstr.startsWith("-") ) {
				unknown(argstr);
			}
			else {
				// Non-dash arguments other than local or remote, in any case, are ignored; if both
				// appear, the last one wins.
				if( argstr.equalsIgnoreCase("local") ) {
					local = true;
				}
				else if( argstr.equalsIgnoreCase("remote") ) {
					local = false;
				}
			}
		}

	}

	/**
	 * Orders automata by state count, then by transition count. For example, 4 states with 6
	 * transitions is smaller than 4 states with 9. Equal counts return false, so the automaton
	 * already kept stays.
	 */
	private boolean isSmaller(Automaton a1, Automaton a2) {
		if( a1.getStateSize() < a2.getStateSize() ||
				(a1.getStateSize() == a2.getStateSize()
				&&
				a1.getTransitionSize() < a2.getTransitionSize())
		) {
			return true;
		}
		else {
			return false;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object eval(Context ctx) throws EvaluationException {

		Type type = null;
		Object ret = null;
		Entry[] entries = null;

		try {
			// An unknown type name makes valueOf throw IllegalArgumentException, which becomes an
			// error listing every Type value.
			type = (type_expr == null ? Type.ALL : Type.valueOf(type_expr.stringValue(ctx).toUpperCase()) );
		}
		catch(IllegalArgumentException e) {
			throw new EvaluationException("Unknown type: " + type_expr.toString() + ". " +
					"Available types are: " +
					Strings.concat(Type.values(), ", "));
		}

		Object[] os = null;
		try {
			os = local ? Repository.getSystemDefinedRepository() : BuchiStore.getEntries();
		}
		catch(Throwable e) {
			throw new EvaluationException(e);
		}

		QPTL target = null;
		if( formula_expr != null ) {
			target = CmdUtil.castOrLoadQPTL(formula_expr.eval(ctx));
		}
		Map<String, Automaton> map = new HashMap<String, Automaton>();
		QPTLUnifier unifier = new QPTLUnifier();

		switch(type) {
		case ALL:
			List<Pair<String, Automaton>> pairs = new ArrayList<Pair<String, Automaton>>();
			for( Object o : os ) {
				Entry entry = (Entry) o;
				String formula = entry.getFormula();
				Automaton aut = Repository.openAsAutomaton(entry);
				if( target != null ) {
					try {
						QPTL source = (new QPTLParser()).parse(formula);
						// lunify gives the proposition-to-formula substitution that rewrites the
						// formula, and lunifyStr gives the name map that renames the automaton's
						// propositions. The rewritten formula, with double negations removed,
						// becomes the key for -min grouping.
						Map<Proposition, QPTL> subst = unifier.lunify(source, target);
						Map<String, String> subst_str = unifier.lunifyStr(source, target);
						formula = QPTLUtil.eliminateDoubleNegations(source.replace(subst)).toString();
						aut.renamePropositions(subst_str);
					}
					catch (ParseException e) {
						continue;
					}
					catch (UnificationException e) {
						continue;
					}
				}
				if( min ) {
					// containsKey is checked first, because map.get on an absent formula would
					// pass null to isSmaller.
					if( !map.containsKey(formula) || isSmaller(aut, map.get(formula)) ) {
						map.put(formula, aut);
					}
				}
				else {
					pairs.add(Pair.create(formula, aut));
				}
			}
			if( min ) {
				// With -min, pairs follow HashMap key order, not repository order.
				for( String formula : map.keySet() ) {
					pairs.add(Pair.create(formula, map.get(formula)));
				}
			}
			ret = pairs;
			break;
		// Applies the same filtering and -min grouping as ALL but returns only the automata.
		case AUTOMATON:
			List<Automaton> automata = new ArrayList<Automaton>();
			for( Object o : os ) {
				Entry entry = (Entry) o;
				String formula = entry.getFormula();
				Automaton aut = Repository.openAsAutomaton(entry);
				if( target != null ) {
					try {
						QPTL source = (new QPTLParser()).parse(formula);
						Map<Proposition, QPTL> subst = unifier.lunify(source, target);
						Map<String, String> subst_str = unifier.lunifyStr(source, target);
						formula = QPTLUtil.eliminateDoubleNegations(source.replace(subst)).toString();
						aut.renamePropositions(subst_str);
					}
					catch (ParseException e) {
						continue;
					}
					catch (UnificationException e) {
						continue;
					}
				}
				if( min ) {
					if( !map.containsKey(formula) || isSmaller(aut, map.get(formula)) ) {
						map.put(formula, aut);
					}
				}
				else {
					automata.add(aut);
				}
			}
			if( min ) {
				for( String formula : map.keySet() ) {
					automata.add(map.get(formula));
				}
			}
			ret = automata;
			break;
		case FORMULA:
			List<String> formulae = new ArrayList<String>();
			// Without -f, this returns the distinct formulae in repository order; with -f, it
			// returns only the target formula. -min has no effect here.
			if( target == null ) {
				for( Object o : os ) {
					Entry entry = (Entry) o;
					if( !formulae.contains(entry.getFormula()) ) {
						formulae.add(entry.getFormula());
					}
				}
			}
			else {
				formulae.add(target.toString());
			}
			ret = formulae;
			break;
		}

		return ret;
	}
}
