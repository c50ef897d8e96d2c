/*
 * Lists, reads or writes global preferences, taking an optional name and value as positional
 * arguments. Without a name it returns a map of every preference. With only a name it returns that
 * preference, and with both it sets and saves the preference and returns null.
 */
package org.pelrenex.goal.cmd;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.pelrenex.goal.core.Preference;

public class PreferenceCommand extends CommandExpression {

	private Expression name = null;
	private Expression value = null;
	
	public PreferenceCommand(List<Expression> args) throws EvaluationException{
		super(args);

		for (int i = 0; i < args.size(); i++) {
			Expression arg = args.get(i);
			String argstr = arg.toString();

			if (argstr.startsWith("-")) {
				unknown(argstr);
			}else if(name==null){
				name=arg;
			}else if(value==null){
				value=arg;
			}
		}
	}

	@Override
	public Object eval(Context ctx) throws EvaluationException {
		Object ret = null;
		
		if(name==null){
			Map<String,String> map=new HashMap<String,String>();
			for(String n:Preference.stringPropertyNames()){
				map.put(n, Preference.getPreference(n));	
			}
			ret=map;
			return ret;
		}
		
		String n=name.stringValue(ctx);
		
		if(value==null){
			ret=Preference.getPreference(n);
		}else{
			String v=value.stringValue(ctx);
			Preference.setPreference(n,v);
			try{
				// The change is written out at once, and a failed save surfaces as an
				// EvaluationException.
				Preference.save();
			}catch(IOException e){
				throw new EvaluationException(e);
			}
		}
		
		return ret;
	}

}
