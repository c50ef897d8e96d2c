/*
 * Implements a save command. The first non-flag argument must be an Lval naming what to save, the
 * second gives the file path, and -c names a codec. eval looks the codec up by name, or passes
 * null when -c is absent, and returns an empty string after saving.
 */
package org.pelrenex.goal.cmd;

import java.io.File;
import java.util.List;

import org.pelrenex.goal.core.io.Codec;
import org.pelrenex.goal.core.io.CodecRepository;
import org.pelrenex.goal.gui.Window;

public class SaveCommand extends CommandExpression {
	
	private Lval lv = null;
	private Expression file_expr = null;
	private Expression codec_expr = null;

	public SaveCommand(List<Expression> args) throws EvaluationException {
		super(args);
			
		for (int i = 0; i < args.size(); i++) {
			Expression arg = args.get(i);
			String argstr = arg.toString();
			if ("-c".equals(argstr)) {
				// Consumes the next argument as the codec name, which the loop then skips; a -c at
				// the end of the list is rejected.
				i++;
				if (i >= args.size()) {
					throw new EvaluationException("The codec name after -c is missing.");
				}
				codec_expr = args.get(i);
			} else {
				if (argstr.startsWith("-")) {
					unknown(argstr);
				} else {
					if (lv == null) {
						if (!(arg instanceof Lval)) {
							throw new IllegalArgumentException("The expression " + arg + " should be a lval.");
						}
						lv = (Lval)arg;
					} else {
						if (file_expr == null) {
							file_expr = arg;
						}
					}
				}
			}
		}
		
		if (lv == null) {
			throw new EvaluationException("The object to be saved is missing.");
		}
		if (file_expr == null) {
			throw new EvaluationException("An output file for storing the object is missing.");
		}
	}

	@Override
	public Object eval(Context ctx) throws EvaluationException {
		Object obj = lv.eval(ctx);
		// Nothing is written when the lval evaluates to null, and null is returned instead of the
		// empty string.
		if (obj == null) {
			return null;
		}
		
		Codec codec = codec_expr == null ? null : CodecRepository.getCodec(codec_expr.stringValue(ctx));
		String file = file_expr.eval(ctx).toString();
		
		try {
			// A value whose string form parses as an integer is treated as a window id, and that
			// window's active tab is saved; for example, a value of 3 saves window 3's active tab.
			// Any other value falls through to CmdUtil.save.
			int index = Integer.parseInt(obj.toString());
			Window.getWindowById(index).getActiveTab().save(new File(file), codec);
		} catch (NumberFormatException e) {
			CmdUtil.save(obj, file, codec);
		}
		
		return "";
	}
}
