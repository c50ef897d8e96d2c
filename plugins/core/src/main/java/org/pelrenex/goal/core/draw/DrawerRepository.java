package org.pelrenex.goal.core.draw;

import java.lang.reflect.Constructor;
import java.util.LinkedHashMap;
import java.util.Map;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.UnsupportedException;

/**
 * Maps classes of objects to the classes of the drawers that draw them. A drawer
 * registered for a class also serves its subclasses, unless a drawer is registered
 * for a nearer superclass.
 */
public class DrawerRepository {

	private static final Map<Class<? extends Editable>, Class<? extends EditableDrawer<? extends Editable>>> drawers = new LinkedHashMap<Class<? extends Editable>, Class<? extends EditableDrawer<? extends Editable>>>();

	private static final Map<Class<?>, Class<? extends IdleDrawer<?>>> idle_drawers = new LinkedHashMap<Class<?>, Class<? extends IdleDrawer<?>>>();

	private DrawerRepository() {
	}

	public static synchronized void addDrawer(Class<? extends Editable> editable,
			Class<? extends EditableDrawer<? extends Editable>> drawer) {
		drawers.put(editable, drawer);
	}

	public static synchronized void addIdleDrawer(Class<?> object, Class<? extends IdleDrawer<?>> drawer) {
		idle_drawers.put(object, drawer);
	}

	/**
	 * Creates a drawer for the given object with the drawer class registered for the
	 * nearest class of the object.
	 * 
	 * @throws UnsupportedException
	 *             if no drawer is registered for the object
	 */
	public static synchronized EditableDrawer<?> getDrawer(Editable obj) throws UnsupportedException {
		for (Class<?> c = obj.getClass(); c != null; c = c.getSuperclass()) {
			Class<? extends EditableDrawer<? extends Editable>> cls = drawers.get(c);
			if (cls == null) {
				continue;
			}
			for (Constructor<?> cons : cls.getConstructors()) {
				Class<?>[] params = cons.getParameterTypes();
				if (params.length == 1 && params[0].isInstance(obj)) {
					try {
						return (EditableDrawer<?>) cons.newInstance(obj);
					} catch (Exception e) {
						throw new UnsupportedException("Failed to create a drawer for "
								+ obj.getClass().getSimpleName() + ": " + e);
					}
				}
			}
		}
		throw new UnsupportedException("There is no drawer for "
				+ obj.getClass().getSimpleName() + ".");
	}

}
