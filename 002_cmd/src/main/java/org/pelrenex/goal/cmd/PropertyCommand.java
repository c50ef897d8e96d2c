/*
 * Reads or writes the properties of an editable object, which is loaded or cast from the first
 * positional argument. The constructor assigns positional arguments in order to the object, the
 * property name and the value, ignores any extra ones and rejects every dash option. eval then
 * picks one of three modes by which of these were given.
 */
package org.pelrenex.goal.cmd;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.Properties;

public class PropertyCommand extends CommandExpression {

	private Expression e=null;
	private Expression name = null;
	private Expression value = null;
	
	public PropertyCommand(List<Expression> args) throws EvaluationException{
		super(args);

		for (int i = 0; i < args.size(); i++) {
			Expression arg = args.get(i);
			String argstr = arg.toString();

			if (argstr.startsWith("-")) {
				unknown(argstr);
			}else if(e==null){
				e=arg;
			}else if(name==null){
				name=arg;
			}else if(value==null){
				value=arg;
			}
		}
		
		if(e==null){
			throw new EvaluationException("An object for displaying its properties is missing.");
		}
		
	}

	@Override
	public Object eval(Context ctx) throws EvaluationException {
		Object ret = null;
		
		Editable obj=CmdUtil.castOrLoadEditable(e.eval(ctx));
		
		
		Properties props=obj.getProperties();
		
		// With no name, the result is a fresh name-to-value snapshot, so edits to the returned map
		// do not reach the object.
		if(name==null){
			Map<String,String> map=new HashMap<String,String>();
			for(String n:props.stringPropertyNames()){
				map.put(n, props.getProperty(n));	
			}
			ret=map;
			return ret;
		}
		
		String n=name.stringValue(ctx);
		
		if(value==null){
			ret=props.getProperty(n);
		}else{
			String v=value.stringValue(ctx);
			props.setProperty(n,v);
			// Setting a property returns the object itself, not the stored value.
			ret=obj;
		}
		
		return ret;
	}

}
