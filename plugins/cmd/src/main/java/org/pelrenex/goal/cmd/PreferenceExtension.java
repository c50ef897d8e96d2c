package org.pelrenex.goal.cmd;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.pelrenex.goal.core.Preference;

/**
 * This command is used to return preference or set preference.
 * 
 * The first argument is the name of the preference. The second argument is the
 * new value of the preference. If the second argument is absence, the current
 * value of the preference with the specified name will be returned.
 * 
 * If no argument is provided, returns the current value of all user preferences
 * as a map.
 */
public class PreferenceExtension extends AbstractCommandExtension {

	/**
	 * The argument count selects the mode. With none, it returns a map of every preference. With
	 * one, it returns that preference's value. With two, it sets the value and returns null.
	 */
	class PreferenceCommand extends CommandExpression {

		private Expression name = null;

		private Expression value = null;

		public PreferenceCommand(List<Expression> args) {
			super(args);
			// Non-dash arguments fill the name first and then the value, and a third is rejected.
			// Dash arguments are rejected, so a value starting with "-" cannot be passed.
			for (int i = 0; i < args.size(); i++) {
				Expression arg = args.get(i);
				if (arg.toString().startsWith("-")) {
					throw new IllegalArgumentException("Unknown argument " + arg.toString() + " in "+this.toString());
				} else {
					if (name == null)
						name = arg;
					else {
						if (value != null)
							throw new IllegalArgumentException(
									"Too many arguments in " + this.toString());
						value = arg;
					}
				}
			}
		}

		@Override
		public String getName() {
			return "preference";
		}

		@Override
		public Object eval(Context ctx) throws EvaluationException {
			Object ret = null;
			if (name == null) {
				// A fresh HashMap is built, so the result has no ordering and later preference
				// changes do not appear in it.
				Map<String, String> map = new HashMap<String, String>();
				Set<String> ns = Preference.stringPropertyNames();
				for (String n : ns) {
					map.put(n, Preference.getPreference(n));
				}
				ret = map;
			} else {
				String n = name.stringValue(ctx);
				if (value == null) {
					ret = Preference.getPreference(n);
				} else {
					String v = value.stringValue(ctx);
					// Every set is followed by a save. An IOException from saving is wrapped in an
					// EvaluationException after the value has already been set.
					Preference.setPreference(n, v);
					try {
						Preference.save();
					} catch (IOException e) {
						throw new EvaluationException(e);
					}
				}
			}
			return ret;
		}

	}

	@Override
	public String getHelp() {
		return
				"<dl>\n" +
				"<dt>NAME</dt>\n" +
				"  <dd>preference - Return user preferences or adjust user preferences at runtime.</dd>\n\n" +
				
				"<dt>SYNOPSIS</dt>\n" +
				"  <dd>preference [ EXPR [ EXPR ] ]</dd>\n\n" +
				
				"<dt>DESCRIPTION</dt>\n" +
				"  <dd>Return user preferences or adjust user preferences at runtime. The first\n" +
				"  argument is the name of the preference. The second argument is the new value\n" +
				"  of the preference. If the second argument is absence, the current value of the\n" +
				"  user preference with the specified name will be returned. If both arguments\n" +
				"  are absence, all user preferences and their values will be returned.</dd>\n\n" +
				
				"<dt>EXAMPLE</dt>\n" +
				"  <dd><pre>preference ComplementAlgorithm\n" +
				"  preference LayoutAlgorithm org.pelrenex.goal.core.layout.KKLayout</pre></dd>\n" +
				"</dl>\n"
				;
	}

	@Override
	public CommandExpression parse(List<Expression> args)
			throws IllegalArgumentException {
		return new PreferenceCommand(args);
	}

}
