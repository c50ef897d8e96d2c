/*
 * Converts an automaton or game, loaded from an expression, into another form chosen by -t, and
 * either returns the result or saves it to the file named by -o and returns null. eval resolves
 * the target in a fixed order. An alphabet type name converts a copy of the input. Otherwise a
 * game input goes to a game-type conversion. Otherwise "game" builds a game from an FSA whose
 * propositions are split between the players with -p. Otherwise the name is tried as an automaton
 * type and then as RE or ORE. Without -t, automata convert to NBW and games to NBG.
 */
package org.pelrenex.goal.cmd;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.AutomatonType;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.FSA2Game;
import org.pelrenex.goal.core.aut.game.Game;
import org.pelrenex.goal.core.aut.game.GamePlayer;
import org.pelrenex.goal.core.aut.game.GameType;
import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.logic.ore.ORExpression;
import org.pelrenex.goal.core.logic.re.RegularExpression;

public class ConvertCommand extends CommandExpression {
	
	/**
	 * Compared against the -t value in eval, ignoring case.
	 */
	static final String CMD_GAME = "game";
	
	private Expression e = null;
	private Expression typ = null;
	private Expression output = null;
	private Expression props = null;
	
	public ConvertCommand(List<Expression> args) throws EvaluationException {
		super(args);
		// Option names are case-sensitive here. Each of -t, -o and -p consumes the next argument,
		// and only the first bare argument is kept.
		for (int i = 0; i < args.size(); i++) {
			Expression arg = args.get(i);
			String argstr = arg.toString();
			if ("-t".equals(argstr)) {
				typ = args.get(++i);
			} else if ("-o".equals(argstr)) {
				output = args.get(++i);
			} else if ("-p".equals(argstr)) {
				props = args.get(++i);
			} else if (argstr.startsWith("-")) {
				unknown(argstr);
			} else if (e == null) {
				e = arg;
			}
		}
		if (e == null) {
			throw new EvaluationException("An object for conversion is missing.");
		}
	}
	
	/**
	 * An unknown target name and an unsupported conversion both surface as EvaluationException;
	 * the UnsupportedException is kept as the cause.
	 */
	private Game convertFromGame(Context ctx, Game game, String type_str) throws EvaluationException {
		try {
			GameType type = 
				type_str == null ? GameType.NBG : GameType.valueOf(type_str.toUpperCase());
			return type.convert(game);
		} catch (IllegalArgumentException e) {
			throw new EvaluationException("Unknown target game type: " + type_str + ".");
		} catch (UnsupportedException e) {
			throw new EvaluationException(e);
		}
	}
	
	/**
	 * Example: an FSA over propositions a, b and c, with -p evaluating to a collection holding
	 * "a", gives P0 {a} and P1 {b, c}. Names in P0 that the automaton does not use still stay in
	 * P0's set.
	 */
	private Game convertFromAutomatonToGame(Context ctx, Automaton aut, 
			Expression props) throws EvaluationException {
		if (props == null) {
			throw new EvaluationException(
					"Please specify the propositions controlled by Player " 
					+ GamePlayer.P0
					+ ".");
		}
		if (aut instanceof FSA) {
			FSA a = (FSA)aut;
			Set<Proposition> p0props = new HashSet<Proposition>();
			// Each element's string form is trimmed before it becomes a proposition, so " a" and
			// "a" give the same name.
			for (Object obj : CmdUtil.castAsCollection(props.eval(ctx))) {
				Proposition p = new Proposition(obj.toString().trim());
				p0props.add(p);
			}
			Set<Proposition> p1props = new HashSet<Proposition>();
			for (String str : a.getAtomicPropositions()) {
				p1props.add(new Proposition(str));
			}
			// P1 gets every atomic proposition of the automaton that is equal to none in P0's set,
			// so the two sets do not overlap.
			p1props.removeAll(p0props);
			Map<GamePlayer, Collection<Proposition>> map = 
				new HashMap<GamePlayer, Collection<Proposition>>();
			map.put(GamePlayer.P0, p0props);
			map.put(GamePlayer.P1, p1props);
			FSA2Game conv = new FSA2Game(a, map);
			return conv.convert();
		}
		throw new EvaluationException(
				"The type of the input automaton is not supported in the conversion to a game.");
	}
	
	/**
	 * Fallback targets, tried only after the name fails as an AutomatonType.
	 */
	enum LogicType { RE, ORE };
	
	private Object convertFromAutomaton(Context ctx, Automaton aut, String type_str) throws EvaluationException {
		Object res = null;
		AutomatonType at = null;
		LogicType lt = null;
		// A null type_str picks NBW without throwing, so lt stays null and the automaton branch
		// runs.
		try {
			at = type_str == null ? AutomatonType.NBW : AutomatonType.valueOf(type_str.toUpperCase());
		} catch (IllegalArgumentException e) {
			try {
				lt = LogicType.valueOf(type_str.toUpperCase());
			} catch (IllegalArgumentException ee) {
				throw new EvaluationException("Unknown type: " + type_str + " in " + this.toString());
			}
		} 
		if (at != null) {
			res = at.convert(aut);
		} else if (lt != null) {
			switch (lt) {
			case RE:
				// RE conversion accepts only an automaton that OmegaUtil reports as an NFW. Other
				// inputs raise IllegalArgumentException rather than EvaluationException.
				if (OmegaUtil.isNFW(aut)) {
					res = RegularExpression.fromNFW((FSA)aut);
				} else {
					throw new IllegalArgumentException(
					"The automaton is not an NFW.");
				}
				break;
			case ORE:
				res = ORExpression.fromAutomaton(aut);
				break;
			default: // no-op
				break;
			}
		}
		return res;
	}
	
	@Override
	public Object eval(Context ctx) throws EvaluationException {
		Object res = null;
		Automaton aut = null;
		try {
			aut = CmdUtil.castOrLoadAutomaton(this.e.eval(ctx));
		} catch (EvaluationException ee) {
			throw new EvaluationException("ERROR: " + this.e.toString() + " is not a valid automaton.");
		}
		String type_str = (typ == null) ? null : typ.stringValue(ctx);
		// A name that is not an AlphabetType is left for the later branches, so this failure is
		// silent.
		AlphabetType atype = null;
		if (type_str != null) {
			try {
				atype = AlphabetType.valueOf(type_str.toUpperCase());
			} catch (IllegalArgumentException e) {
				//no-op
			}
		}
		if (atype != null) {
			// convertFrom works on the automaton it is given, which is a clone here, so the loaded
			// object itself is not passed to it.
			aut = aut.clone();
			atype.convertFrom(aut);
			res = aut;
		} else if (aut instanceof Game) {
			res = convertFromGame(ctx, (Game)aut, type_str);
		} else if (CMD_GAME.equalsIgnoreCase(type_str)) {
			res = convertFromAutomatonToGame(ctx, aut, props);
		} else {
			res = convertFromAutomaton(ctx, aut, type_str);
		}
		// With -o the result is written by CmdUtil.save and the command yields null instead of the
		// object.
		if (output != null) {
			String file = output.stringValue(ctx);
			CmdUtil.save(res, file);
			return null;
		}
		return res;
	}
}
