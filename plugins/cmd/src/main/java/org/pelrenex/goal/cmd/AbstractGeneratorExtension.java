/*
 * Records which Generator class an extension refers to, as a class object rather than an instance;
 * it is null until setGenerator is called.
 */
package org.pelrenex.goal.cmd;

import org.pelrenex.goal.core.Generator;

public abstract class AbstractGeneratorExtension extends DefaultCommandDescriptor
implements GeneratorExtension {

	private Class<? extends Generator<?>> cls = null;
	
	@Override
	public Class<? extends Generator<?>> getGenerator() {
		return cls;
	}

	@Override
	public void setGenerator(Class<? extends Generator<?>> cls) {
		this.cls = cls;
	}

}
