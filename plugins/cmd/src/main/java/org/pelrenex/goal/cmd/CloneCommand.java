/*
 * Command that returns a copy of the value of its first argument by calling that object's public
 * clone method through reflection; further arguments are ignored and no flags are parsed.
 */
package org.pelrenex.goal.cmd;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class CloneCommand extends CommandExpression {
	private Expression expr;
	
	public CloneCommand(List<Expression> args) throws EvaluationException {
		super(args);
		
		for ( int i = 0; i < args.size(); i++ ) {
			Expression arg = args.get(i);

			if ( expr == null )
				expr = arg;
		}
		
		if ( expr == null )
			throw new EvaluationException("An object to be duplicated is required.");
	}

	@Override
	public Object eval(Context ctx) throws EvaluationException {
		Object obj = expr.eval(ctx);
		
		if ( obj instanceof Cloneable ) {
			try {
				// getMethod finds only public methods, so a Cloneable class that keeps Object's
				// protected clone fails here with NoSuchMethodException and is reported as not
				// cloneable.
				Method method = obj.getClass().getMethod("clone");
				obj = method.invoke(obj);
			} catch (SecurityException ee) {
				throw new EvaluationException(ee);
			} catch (NoSuchMethodException ee) {
				throw new EvaluationException("Error in " + this.toString() + ": " + expr + " is not cloneable.");
			} catch (IllegalArgumentException ee) {
				throw new EvaluationException(ee);
			} catch (IllegalAccessException ee) {
				throw new EvaluationException(ee);
			} catch (InvocationTargetException ee) {
				throw new EvaluationException(ee);
			}
		} else {
			throw new EvaluationException("Error in " + this.toString() + ": " + expr + " has type " + obj.getClass() + " which is not cloneable.");
		}
		
		return obj;
	}

}
