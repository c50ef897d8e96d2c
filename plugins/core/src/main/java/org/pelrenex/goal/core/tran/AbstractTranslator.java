package org.pelrenex.goal.core.tran;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.pelrenex.goal.core.AbstractControllableAlgorithm;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.logic.Logic;

/**
 * An abstract class that represents a {@link Translator}; this class
 * implements {@link #getName()} and {@link #getOptions()}.
 * 
 */
public abstract class AbstractTranslator<L extends Logic, A extends Automaton> extends
		AbstractControllableAlgorithm implements Translator<L, A> {

	/**
	 * Holds the name given at construction; getName returns it unchanged, including null.
	 */
	private String name = null;
	/**
	 * Null until setOptions or getOptions is called; getOptions then gives empty options, so that
	 * callers can add to them.
	 */
	private Properties options = null;

	public AbstractTranslator(String n) {
		name = n;
	}

	public AbstractTranslator(String n, Properties o) {
		name = n;
		options = o;
	}

	/**
	 * Applicable to the formulae of the logic this translator is declared for (its first type
	 * argument).
	 */
	@Override
	public boolean isApplicable(Object obj) {
		Class<?> cls = getClass();
		while (cls != null) {
			Type type = cls.getGenericSuperclass();
			if (type instanceof ParameterizedType
					&& ((ParameterizedType) type).getRawType() == AbstractTranslator.class) {
				Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
				return arg instanceof Class<?> ? ((Class<?>) arg).isInstance(obj) : obj instanceof Logic;
			}
			cls = cls.getSuperclass();
		}
		return obj instanceof Logic;
	}

	/**
	 * Runs another translator as a step of this one: it gets the options of this translator and
	 * reports its progress as a sub-algorithm of this one while it runs.
	 */
	protected <T extends Logic, B extends Automaton> B translate(Translator<T, B> tran, T f)
			throws UnsupportedException {
		if (options != null) {
			tran.setOptions(options);
		}
		addSubAlgorithm(tran);
		try {
			return tran.translate(f);
		} finally {
			removeSubAlgorithm(tran);
		}
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setOptions(Properties o) {
		options = o;
	}

	@Override
	public Properties getOptions() {
		if (options == null) {
			// through setOptions, so that translators passing their options on do so
			setOptions(new Properties());
		}
		return options;
	}
}
