/*
 * Provides the save command, which writes the value of an lvalue to a file, optionally with a
 * named codec. If the value's text parses as an integer, it is taken as a window id and that
 * window's active tab is saved instead. Any other value goes to CmdUtil.save.
 */
package org.pelrenex.goal.cmd;

import java.io.File;
import java.util.List;

import org.pelrenex.goal.core.io.Codec;
import org.pelrenex.goal.core.io.CodecRepository;
import org.pelrenex.goal.gui.Window;

public class SaveExtension extends AbstractCommandExtension {
	
	class SaveCommand extends CommandExpression{

		private Lval lv;

		private Expression file_expr;
		
		private Expression codec_expr;
		
		/**
		 * The first non-dash operand must itself be an Lval and becomes the object, the second is
		 * the file expression, and a third throws. -c takes the following argument as the codec
		 * name and fails if none follows.
		 */
		public SaveCommand(List<Expression> args) {
			super(args);
			
			for( int i = 0; i < args.size(); i++ ){
				Expression arg = args.get(i);
				
				if("-c".equals(arg.toString())){
					if( i + 1 >= args.size() ){
						throw new IllegalArgumentException("Missing codec in "
								+ toString());
					}
					codec_expr = args.get(++i);
				}else{
					if( arg.toString().startsWith("-") ){
						throw new IllegalArgumentException("Unknown argument "
								+ arg.toString() + " in " + toString());
					}
					
					if( lv == null ){
						if( arg instanceof Lval ){
							lv = (Lval)arg;
						}else{
							throw new IllegalArgumentException("The expression "
									+ arg + " in " + toString() + " should be a lval.");
						}
					}else{
						if( file_expr != null ){
							throw new IllegalArgumentException("Too many arguments in "
									+ toString());
						}
						file_expr = arg;
					}
				}
			}
			
			if( lv == null ){
				throw new IllegalArgumentException("Missing object in "
						+ toString());
			}
			
			if( file_expr == null ){
				throw new IllegalArgumentException("Missing filename in "
						+ toString());
			}
		}

		@Override
		public String getName() {
			return "save";
		}

		@Override
		public Object eval(Context ctx) throws EvaluationException {
			Object obj = lv.eval(ctx);
			
			// A null value writes nothing and returns at once.
			if( obj == null ){
				return null;
			}
			
			// Without -c the codec stays null and is passed on as null.
			Codec codec = codec_expr == null ? null : 
				CodecRepository.getCodec(codec_expr.stringValue(ctx));
			
			String file = file_expr.eval(ctx).toString();
						
			// For example, a value of 3 saves the active tab of window 3, while a value whose text
			// is not an integer raises NumberFormatException and is saved through CmdUtil.save.
			try{
				int index = Integer.parseInt(obj.toString());
				Window.getWindowById(index).getActiveTab().save(new File(file), codec);
			}catch(NumberFormatException e){
				CmdUtil.save(obj, file, codec);
			}
			
			return null;
		}
		
	}
	
	
	public SaveExtension(){
		
	}

	
	@Override
	public String getHelp() {
		
		return
				"<dl>\n"
				+ "<dt>NAME</dt>\n"
				+ "  <dd>save - Save an object to a file.</dd>\n\n"
				
				+ "<dt>SYNOPSIS</dt>\n"
				+ "  <dd>save [-c EXPR] LVAL FILE_OR_LVAL\n\n"
				+ "  <table><tr valign='top'><td>-c</td> <td>Specify the codec used to encode the object.\n"
				+ "     By default, the GFF codec will be used.</td></tr></table></dd>\n\n"
				
				+ "<dt>DESCRIPTION</dt>\n"
				+ "  <dd>Save an object to a file.</dd>\n\n"
				
				+ "<dt>EXAMPLE</dt>\n"
				+ "  <dd><pre>save $omega output.gff</pre></dd>\n"
				+ "</dl>\n";
	}

	@Override
	public CommandExpression parse(List<Expression> args)throws IllegalArgumentException {
		return new SaveCommand(args);
	}

}
