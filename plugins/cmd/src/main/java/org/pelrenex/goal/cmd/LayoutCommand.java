/*
 * Applies a layout algorithm, chosen by -m or else by the LayoutAlgorithm preference. If the
 * argument evaluates to an integer, the layout goes to the active automaton editor of the window
 * with that id and the command returns an empty string. Otherwise the argument is loaded or cast
 * to an automaton, laid out offscreen and returned.
 */
package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.layout.Layout;
import org.pelrenex.goal.core.layout.LayoutRepository;
import org.pelrenex.goal.core.layout.OffscreenLayout;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.action.LayoutAction;
import org.pelrenex.goal.gui.editor.AutomatonEditor;

public class LayoutCommand extends CommandExpression {

	private Expression e = null;
	/** Layout algorithm */
	private Expression m = null;
	
	public LayoutCommand(List<Expression> args) throws EvaluationException {
		super(args);
		for (int i = 0; i < args.size(); i++) {
			Expression arg = args.get(i);
			String argstr = arg.toString();
			// The argument after -m is taken as the algorithm name, and the pre-increment skips
			// it.
			if (argstr.startsWith("-m")) {
				m = args.get(++i);
			} else if (e == null) {
				e = arg;
			}
		}
		if (e == null) {
			throw new EvaluationException("An automaton to be laid out is missing.");
		}
	}

	@Override
	public Object eval(Context ctx) throws EvaluationException {
		Layout layout = (m == null) ? 
				LayoutRepository.getLayout(Preference.getPreference("LayoutAlgorithm")) :
				LayoutRepository.getLayoutByName(m.stringValue(ctx));
		if (layout == null) {
			throw new EvaluationException("Error in " + toString() + 
					": Failed to find the layout algorithm.");
		}
		
		// -1 marks "not a window id": when intValue fails the value stays -1, so the automaton
		// path runs instead.
		int wid = -1;
		try {
			wid = e.intValue(ctx);
		} catch(EvaluationException ee) {}
		
		if (wid != -1) {
			Window win = Window.getWindowById(wid);
			// A window whose active editor is not an automaton editor is left untouched, and the
			// command still returns an empty string.
			if (win.getActiveEditor() instanceof AutomatonEditor<?>) {
				AutomatonEditor<?> editor = (AutomatonEditor<?>) win.getActiveEditor();
				LayoutAction.layout(null, editor, layout);
			}
		}
		
		Automaton aut = null;
		if (wid == -1) {
			try {
				aut = CmdUtil.castOrLoadAutomaton(e.eval(ctx));
			} catch (EvaluationException ee) {
				throw new EvaluationException("Eror in " + toString() + ": " + e + 
						" is neither a window nor an automaton.");
			}
			OffscreenLayout ol = new OffscreenLayout();
			ol.layout(layout, aut, null);
		}
		return (aut == null) ? "" : aut;
	}

}
