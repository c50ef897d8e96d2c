/*
 * Runs a read-eval loop on standard input. eval starts a worker thread that prompts, parses each
 * line as a block with CMDParser and evaluates it against the caller's Context, then joins that
 * thread, so the statement returns only once input ends.
 */
package org.pelrenex.goal.cmd;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.pelrenex.goal.cmd.parser.CMDParser;

public class InteractiveStmt implements Statement {
	
	private class InteractiveMode extends Thread {
		Context ctx = null;
		
		public InteractiveMode(Context ctx) {
			this.ctx = ctx;
		}
	
		@Override
		public void run() {
			BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
			// Any exception from parsing or evaluation prints its message and the loop goes on;
			// only end of input (readLine returning null) stops it.
			while (true) {
				try {
					System.out.print("GOAL > ");
					String line = reader.readLine();
					if (line == null) {
						break;
					}
					CMDParser parser = new CMDParser(line);
					Statement stmt = parser.block();
					stmt.eval(ctx);
				} catch (Exception e) {
					System.out.println(e.getMessage());
				}
			}
		}
		
	}
	
	@Override
	public void dump(int indent) {
		String ind = CmdUtil.getIndent(indent);
		System.out.println(ind + "interactive");
	}

	@Override
	public void eval(Context ctx) throws EvaluationException {
		InteractiveMode m = new InteractiveMode(ctx);
		m.start();
		try {
			m.join();
		} catch (InterruptedException e) {}
	}

}
