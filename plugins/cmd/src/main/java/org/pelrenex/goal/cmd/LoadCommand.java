/*
 * Opens a file through FileHandler, with an optional codec named by -c. With one operand, that
 * operand is the file name and the loaded object is returned. With two operands, the first must be
 * an Lval that receives the object, and the command returns an empty string.
 */
package org.pelrenex.goal.cmd;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.List;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.io.Codec;
import org.pelrenex.goal.core.io.CodecRepository;
import org.pelrenex.goal.core.io.FileHandler;
import org.pelrenex.goal.core.util.Pair;

public class LoadCommand extends CommandExpression {

	/**
	 * lv_expr holds the first operand, which serves as the file name or as the target variable
	 * depending on whether file_expr was given.
	 */
	private Expression lv_expr = null, file_expr, codec_expr;
	
	public LoadCommand(List<Expression> args) throws EvaluationException {
		super(args);
		for (int i = 0; i < args.size(); i++) {
			Expression arg = args.get(i);
			String argstr = arg.toString();
			if ("-c".equals(argstr)) {
				codec_expr = args.get(++i);
			} else if (argstr.startsWith("-")) {
				unknown(argstr);
			} else if (lv_expr == null) {
				lv_expr = arg;
			} else if (file_expr == null) {
				file_expr = arg;
			}
		}
		if (lv_expr == null) {
			throw new EvaluationException("The object to be loaded is missing.");
		}
	}
	
	@Override
	public Object eval(Context ctx) throws EvaluationException {
		Object ret = null;
		Codec codec = codec_expr == null ? null 
				: CodecRepository.getCodec(codec_expr.stringValue(ctx));
		Lval lv = null;
		Expression fexpr = file_expr;
		if (fexpr == null) {
			fexpr = lv_expr;
		} else {
			// Only an Lval can be assigned; any other expression raises IllegalArgumentException
			// rather than EvaluationException.
			if (lv_expr instanceof Lval) {
				lv = (Lval) lv_expr;
			} else {
				throw new IllegalArgumentException("The expression " + lv_expr + 
						" in " + toString() + " should be a lval.");
			}
		}
		String filename = fexpr.stringValue(ctx);
		File file = new File(filename);
		Pair<Editable, Codec> pair = null;
		// Existence is checked first so a missing file gets a message naming it instead of an I/O
		// error.
		if (file.exists()) {
			try {
				pair = (codec == null) ? FileHandler.open(file) :
					FileHandler.open(file, codec);
			} catch (MalformedURLException e) {
				throw new EvaluationException(e);
			} catch (IOException e) {
				throw new EvaluationException(e);
			} catch (UnsupportedException e) {
				throw new EvaluationException(e);
			}
			// If FileHandler yields no pair, nothing is assigned, and without a target variable
			// the command returns null.
			if (pair != null) {
				ret = pair.getLeft();
				if (lv != null) {
					ctx.put(lv, ret);
				}
			}
		} else {
			throw new EvaluationException("The file " + filename + " is not found.");
		}
		return lv == null ? ret : "";
	}
	
}
