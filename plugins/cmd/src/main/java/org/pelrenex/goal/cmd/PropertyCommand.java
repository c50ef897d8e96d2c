/*
 * Reads or writes the properties of an editable object. The constructor takes up to three
 * positional arguments, in order: the object, a property name and a value. Any arguments after the
 * third are ignored, and any argument starting with a dash is passed to unknown. eval picks a
 * read-all, read-one or write action depending on how many of these were given.
 */
package org.pelrenex.goal.cmd;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.pelrenex.goal.core.Editable;

public class PropertyCommand extends CommandExpression {

	
	private Expression e=null;
	private Expression name=null;
	private Expression value=null;
	
	/**
	 * Positions are filled in order, so "p x" sets e and name, while "p x 3" also sets value.
	 */
	public PropertyCommand(List<Expression> args) throws EvaluationException {
		super(args);
		for(int i=0;i<args.size();++i){
			Expression arg=args.get(i);
			String argstr=arg.toString();
			
			if(argstr.startsWith("-")){
				unknown(argstr);
			}else{
				if(e==null){
					e=arg;
					continue;
				}
				if(name==null){
					name=arg;
					continue;
				}
				if(value==null){
					value=arg;
					continue;
				}
			}
		}
		
		if(e==null){
			throw new EvaluationException("An object for displaying its properties is missing.");
		}
	}

	@Override
	public Object eval(Context ctx) throws EvaluationException
	{
		Object ret=null;
		
		// The evaluated object is passed through castOrLoadEditable, so the first argument does
		// not have to already be an Editable value.
		Editable obj=CmdUtil.castOrLoadEditable(e.eval(ctx));
		
		if(name==null){
			// With no name, every property is copied into a HashMap, so the order of entries is
			// not kept.
			Map<String,String> map = new HashMap<>();
			for(String n : obj.getPropertyNames()){
				map.put(n, obj.getProperty(n));
			}
			ret = map;
		}else{
			String n = name.stringValue(ctx);
			if(value==null){
				ret = obj.getProperty(n);
			}else{
				String v = value.stringValue(ctx);
				// Writing changes the object in place and returns the same object, so the result
				// can be fed into a further command.
				obj.getProperties().setProperty(n, v);
				ret=obj;
			}
		}
		
		return ret;
	}
	
}
