/*
 * Registers the "layout" command, which rearranges the automaton shown in a GUI window. The
 * constructor requires exactly one non-dash argument. eval evaluates it as an integer window id,
 * and if that window's active editor is an AutomatonEditor, it applies the layout algorithm named
 * by the "LayoutAlgorithm" preference.
 */
package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.layout.Layout;
import org.pelrenex.goal.core.layout.LayoutRepository;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.action.LayoutAction;
import org.pelrenex.goal.gui.editor.AutomatonEditor;

/**
 * Creates the {@code <layout>} command.
 * 
 */
public class LayoutExtension extends AbstractCommandExtension {

	class LayoutCommand extends CommandExpression {

		private Expression e = null;

		public LayoutCommand(List<Expression> args) {
			super(args);
			for (int i = 0; i < args.size(); i++) {
				Expression arg = args.get(i);

				if (arg.toString().startsWith("-")) {
					throw new IllegalArgumentException("Unknown argument " + arg.toString() + " in " + this.toString());
				}
				if (e == null) {
					e = arg;
				} else {
					throw new IllegalArgumentException("Too many arguments in " + this.toString());
				}
			}

			if (e == null) {
				throw new IllegalArgumentException("Missing argument in " + this.toString());
			}
		}

		@Override
		public String getName() {
			return "layout";
		}

		@Override
		public Object eval(Context ctx) throws EvaluationException {
			// The argument is read through intValue, so "layout 1" targets the window whose id is
			// 1.
			int wid = e.intValue(ctx);
			Window win = Window.getWindowById(wid);
			// If the active editor is anything other than an AutomatonEditor, nothing happens. The
			// command returns null either way, so it produces no value for the caller.
			if (win.getActiveEditor() instanceof AutomatonEditor) {
				AutomatonEditor<?> editor = (AutomatonEditor<?>) win.getActiveEditor();
				// The algorithm is looked up by its preference name on each call, so a changed
				// preference takes effect on the next layout.
				Layout layout = LayoutRepository.getLayout(Preference.getPreference("LayoutAlgorithm"));
				LayoutAction.layout(null, editor, layout);
			}
			return null;
		}

	}

	@Override
	public String getHelp() {
		String help = "";
		help += "<dl>\n";
		help += "<dt>NAME</dt>\n";
		help += "  <dd>layout - Layout the active automaton in a GOAL window.</dd>\n\n";
		help += "<dt>SYNOPSIS</dt>\n";
		help += "  <dd>layout LVAL</dd>\n\n";
		help += "<dt>DESCRIPTION</dt>\n";
		help += "  <dd>Layout the active automaton in a GOAL window.</dd>\n\n";
		help += "<dt>EXAMPLE</dt>\n";
		help += "  <dd><pre>layout 1</pre></dd>\n";
		help += "</dl>\n";
		return help;
	}

	@Override
	public CommandExpression parse(List<Expression> args) throws IllegalArgumentException {
		return new LayoutCommand(args);
	}

}
