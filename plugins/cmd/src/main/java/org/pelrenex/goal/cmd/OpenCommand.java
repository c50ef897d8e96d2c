/*
 * Opens an editable object in a GUI window and returns that window's ID. With -w, the next
 * argument gives the window ID; otherwise an existing window with no active tab is reused, or a
 * new window is created.
 */
package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.gui.Window;

public class OpenCommand extends CommandExpression{
	
	private Expression e=null;
	private Expression w=null;
	
	public OpenCommand(List<Expression> args) throws EvaluationException{
		super(args);
		for(int i=0;i<args.size();i++){
			Expression arg=args.get(i);
			String argstr=arg.toString();
			
			if("-w".equals(argstr)){
				// A -w given as the last argument has no ID to consume, so it is rejected here.
				if(i+1>=args.size()){
					throw new EvaluationException("The window ID is missing.");
				}
				w=args.get(++i);
			} else if(argstr.startsWith("-")){
				unknown(argstr);
			}else if(e==null){
				e=arg;
			}
		}
		
		if(e==null){
			throw new EvaluationException("The object to be opened is missing.");
		}
		
	}


	@Override
	public Object eval(Context ctx) throws EvaluationException {
		Object ret=null;
		
		try{
			Editable obj=CmdUtil.castOrLoadEditable(e.eval(ctx));
			
			Window win=null;
			
			if(w==null){
				// The loop does not stop at the first match, so the last window without an active
				// tab, in getAllWindows order, is chosen.
				for(Window window:Window.getAllWindows()){
					if(window.getActiveTab()==null){
						win=window;
					}
				}
				if(win==null){
					win=new Window();
				}
			}else{
				win=Window.getWindowById(w.intValue(ctx));
				if(win==null){
					throw new EvaluationException("There is no window with ID "+w);
				}
			}
			win.addEditable(obj);
			win.setVisible(true);
			
			ret=win.getWindowID();
		}catch(EvaluationException ee){
			throw new EvaluationException("ERROR: "+e.toString()
					+" is not a valid editable object.");
		}			
		
		return ret;
		
	}

}
