/*
 * Lists the names available in one category, such as automaton types, codecs, layouts or command
 * names, as newline-separated text. The constructor takes the first non-option argument as the
 * category and accepts --html. eval turns that argument into a string, compares it
 * case-insensitively with each category, and gathers the names from the matching enum or
 * repository.
 */
package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.AutomatonType;
import org.pelrenex.goal.core.aut.game.GamePlayer;
import org.pelrenex.goal.core.aut.game.GameType;
import org.pelrenex.goal.core.aut.opt.SimulationRepository;
import org.pelrenex.goal.core.io.Codec;
import org.pelrenex.goal.core.io.CodecRepository;
import org.pelrenex.goal.core.layout.Layout;
import org.pelrenex.goal.core.layout.LayoutRepository;
import org.pelrenex.goal.core.tran.TranslationAlgorithm;
import org.pelrenex.goal.core.util.Strings;

public class NamesCommand extends CommandExpression {

	/**
	 * These category names appear only in error messages. They must be kept in step with the
	 * branches in eval by hand, because eval matches each category separately.
	 */
	static String[] names = new String[] {
		"alphabet", "automaton", "codec", "command", "complement", "game", 
		"layout", "player", "simulation", "simulation2", "solver", "translate"
	};
	
	private Expression e = null;
	
	/**
	 * Set by --html. Only the command category uses it, producing an HTML list with anchor links
	 * instead of plain lines.
	 */
	private boolean html = false;
	
	public NamesCommand(List<Expression> args) throws EvaluationException {
		super(args);
		for (int i = 0; i < args.size(); i++) {
			Expression arg = args.get(i);
			String argstr = arg.toString();
			// This is checked before the general dash test so --html is not rejected as unknown.
			// Matching ignores case, so --HTML works too.
			if (argstr.equalsIgnoreCase("--html")) {
				html = true;
			} else if (argstr.startsWith("-")) {
				unknown(argstr);
			} else if (e == null) {
				e = arg;
			}
		}
		if (e == null) {
			throw new EvaluationException("A name from the following list should be given:" +
					"\n  " + Strings.concat(names, "\n  "));
		}
	}

	@Override
	public Object eval(Context ctx) throws EvaluationException {
		StringBuffer sb = new StringBuffer();
		// The category is evaluated at run time, so it may come from a variable as well as a
		// literal.
		String name = e.stringValue(ctx);
		// Names match ignoring case.
		if ("alphabet".equalsIgnoreCase(name)) {
			for (AlphabetType type : AlphabetType.values()) {
				sb.append(type + "\n");
			}
		} else if ("automaton".equalsIgnoreCase(name)) {
			for (AutomatonType type : AutomatonType.values()) {
				sb.append(type + "\n");
			}
		} else if ("codec".equalsIgnoreCase(name)) {
			for (Codec codec : CodecRepository.getCodecs()) {
				sb.append(codec.getName() + "\n");
			}
		} else if ("command".equalsIgnoreCase(name)) {
			if (html) {
				sb.append("<ul>\n");
				for (String n : CommandRepository.getCommandNames()) {
					// Each entry links to an anchor made of "cmd:" and the command name; a command
					// named x gives href '#cmd:x'.
					sb.append("<li><a href='#cmd:" + n + "'>" + n + "</a></li>\n");
				}
				sb.append("</ul>\n");
			} else {
				for (String n : CommandRepository.getCommandNames()) {
					sb.append(n + "\n");
				}
			}
		} else if ("complement".equalsIgnoreCase(name)) {
			for (String n : CommandRepository.getComplementConstructionNames()) {
				sb.append(n + "\n");
			}
		} else if ("game".equalsIgnoreCase(name)) {
			for (GameType type : GameType.values()) {
				sb.append(type + "\n");
			}
		} else if ("layout".equalsIgnoreCase(name)) {
			for (Layout layout : LayoutRepository.getLayouts()) {
				sb.append(layout.getName() + "\n");
			}
		} else if ("player".equalsIgnoreCase(name)) {
			for (GamePlayer player : GamePlayer.values()) {
				sb.append(player + "\n");
			}
		} else if ("simulation".equalsIgnoreCase(name)) {
			for (String str : SimulationRepository.getNames()) {
				sb.append(str + "\n");
			}
		} else if ("simulation2".equalsIgnoreCase(name)) {
			for (String str : SimulationRepository.getNames2()) {
				sb.append(str + "\n");
			}
		} else if ("solver".equalsIgnoreCase(name)) {
			for (String n : CommandRepository.getGameSolverNames()) {
				sb.append(n + "\n");
			}
		} else if ("translate".equalsIgnoreCase(name)) {
			for (TranslationAlgorithm alg : TranslationAlgorithm.values()) {
				// Translation algorithms are listed by short name rather than by their toString.
				sb.append(alg.getShortName() + "\n");
			}
		} else {
			// An unrecognized category fails with the full list of valid names, the same list the
			// constructor gives when no category is supplied.
			throw new EvaluationException("The name \"" + name + "\" is not recognized. " +
					"A name from the following list should be given:" +
					"\n  " + Strings.concat(names, "\n  "));
		}
		return sb.toString();
	}

}
