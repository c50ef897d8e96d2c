package org.pelrenex.goal.cmd;

import java.util.Map;
import java.util.TreeMap;

public class Script {

	/**
	 * A TreeMap keeps procedures sorted by name, so they are registered and dumped in alphabetical
	 * order.
	 */
	private Map<String, Statement> procs = new TreeMap<String, Statement>();
	private Statement body = new BlockStmt();
	
	public Script(){
	}
	
	public Map<String, Statement> getProcedures() {
		return procs;
	}
	
	public void setBody(Statement body){
		this.body = body;
	}
	
	public Statement getBody(){
		return body;
	}
	
	public void appendStatement(Statement s){
		// A body that is not a block is wrapped in a new block, so the old body still runs before
		// s.
		if(body instanceof BlockStmt){
			((BlockStmt)body).append(s);
		}else{
			BlockStmt block = new BlockStmt();
			block.append(body);
			block.append(s);
			body = block;
		}
	}
	
	/**
	 * Include a script in current script.
	 * @param s
	 */
	public void include(Script s){
		// Procedures from s replace any existing procedure with the same name.
		for(String name : s.getProcedures().keySet()){
			procs.put(name, s.getProcedures().get(name));
		}
		appendStatement(s.getBody());
	}
	
	/**
	 * Evaluate the program.
	 * @param ctx
	 * @throws EvaluationException
	 */
	public void eval(Context ctx) throws EvaluationException{
		for(String name : procs.keySet()){
			ctx.addProcedure(name, procs.get(name));
		}
		
		// Procedures are registered before the body runs. A break or continue reaching the top
		// level ends the script quietly.
		try{
			body.eval(ctx);
		}catch(BreakException b){
			//do nothing.
		}catch(ContinueException c){
			//do nothing
		}
	}
	
	/**
	 * Dump the program with an initial indent level.
	 * @param indent
	 */
	public void dump(int indent){
		for(String name : procs.keySet()){
			System.out.println(CmdUtil.getIndent(indent) 
					+ "procedure " + name + " {");
			procs.get(name).dump(indent + 2);
			System.out.println("}");
		}
		body.dump(indent);
	}
}
