/*
 * Provides the readline command, which evaluates its single operand to a file path and returns the
 * file's lines as a list of strings. The constructor checks the argument shape once, and eval
 * opens the file anew on every call.
 */
package org.pelrenex.goal.cmd;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ReadlineExtension extends AbstractCommandExtension {
	class ReadlineCommand extends CommandExpression{
				
		private Expression e = null;
		
		/**
		 * Exactly one operand is required: any dash-prefixed argument is rejected, a second
		 * operand fails as too many, and none at all fails as missing.
		 */
		public ReadlineCommand(List<Expression> args) {
			super(args);
			
			for( int i = 0; i < args.size(); i++ ){
				Expression arg = args.get(i);
				
				if( arg.toString().startsWith("-")){
					throw new IllegalArgumentException("Unknown argument "
							+ arg.toString() + " in " + toString());
				}else{
					if( e != null ){
						throw new IllegalArgumentException("Too many arguments in "
								+ toString());
					}
					e = arg;
				}
			}
			
			if( e == null ){
				throw new IllegalArgumentException("Missing argument in "
						+ toString());
			}
		}

		@Override
		public String getName() {
			return "readline";
		}

		@Override
		public Object eval(Context ctx) throws EvaluationException {
			
			ArrayList<String> list = new ArrayList<String> ();
			
			try{
				File file = new File(e.eval(ctx).toString());
				// readLine strips line terminators, so an empty file gives an empty list, and
				// try-with-resources closes the reader even when reading fails.
				try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
					String line = null;
					while ((line = reader.readLine()) != null) {
						list.add(line);
					}
				}
			}catch( FileNotFoundException fnfe ){
				// The message quotes the operand expression's text, not the path it evaluated to,
				// while other I/O errors pass on only their message.
				throw new EvaluationException("ERROR: File " + e.toString() + " is not found.");
			}catch (IOException ioe) {
				throw new EvaluationException(ioe.getMessage());
			}
			
			return list;
		}
	}

	public ReadlineExtension(){
		
	}
	
	public String getHelp(){
		
		return
				"<dl>\n"
				+ "<dt>NAME</dt>\n"
				+ "  <dd>readline - Read the input file line by line and put the results in a list.</dd>\n\n"
				+ "<dt>SYNOPSIS</dt>\n"
				+ "  <dd>readline FILE_OR_LVAL</dd>\n\n"
				+ "<dt>DESCRIPTION</dt>\n"
				+ "  <dd>Read the input file line by line and put the results in a list.</dd>\n\n"
				+ "<dt>EXAMPLE</dt>\n"
				+ "   <dd><pre>readline input.gff</pre></dd>\n"
				+ "</dl>\n";
	}

	@Override
	public CommandExpression parse(List<Expression> args)throws IllegalArgumentException {
		return new ReadlineCommand(args);
	}
	
	

}
