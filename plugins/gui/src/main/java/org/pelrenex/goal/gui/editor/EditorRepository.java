/*
 * A static registry that maps model classes to editor classes and to property-editor classes, and
 * builds editors reflectively on request. Each lookup first calls initialize, which asks UIPlugin
 * to load editor extensions and only logs any Throwable as a warning. ClassSelector.select chooses
 * the registered key that serves the object. A null result and every reflection failure are
 * reported as UnsupportedException. Registering a class again replaces its earlier mapping.
 */
package org.pelrenex.goal.gui.editor;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.Loggers;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.util.ClassSelector;
import org.pelrenex.goal.gui.UIPlugin;

public class EditorRepository {

	private static Map<Class<?>, Class<? extends Editor<? extends Editable>>> editor_map
		= new HashMap<Class<?>, Class<? extends Editor<? extends Editable>>>();

	private static Map<Class<?>, Class<PropertyEditor>> prop_editor_map = 
		new HashMap<Class<?>, Class<PropertyEditor>>();

	/**
	 * Runs on every lookup, not once, so extensions are loaded again each time an editor is
	 * requested.
	 */
	private static void initialize() {
		try {
			UIPlugin.loadEditorExtensions();
		} catch (Throwable e) {
			Loggers.UI.warning(e.getLocalizedMessage());
		}
	}

	public static void addEditor(
			Class<? extends Editable> cls,
			Class<? extends Editor<? extends Editable>> editor) {
		editor_map.put(cls, editor);
	}

	public static Editor<? extends Editable> getEditor(Editable obj)
			throws UnsupportedException {
		initialize();

		Class<?> obj_cls = ClassSelector.select(editor_map.keySet(), obj);
		
		//we cannot find the editor for the decoded object;
		if(obj_cls == null){
			throw new UnsupportedException(
					"Cannot find the editor for the decoded object.");
		}
		
		Class<? extends Editor<?>> editor_cls = editor_map.get(obj_cls);

		try {
			Constructor<? extends Editor<? extends Editable>> cons;
			try {
				// Looks first for a public constructor taking the object's exact runtime class,
				// then for one taking the registered key class. For an object of class B found
				// under key A, it tries ctor(B) and then ctor(A).
				cons = editor_cls.getConstructor(obj.getClass());
			} catch (NoSuchMethodException ee) {
				cons = editor_cls.getConstructor(obj_cls);
			}
			return cons.newInstance(obj);
		} catch (SecurityException e) {
			throw new UnsupportedException(e);
		} catch (NoSuchMethodException e) {
			// log the error--the editor constructor does not receive an instance
			// of the class
			// whose editor it is trying to construct.
			Logger logger = Logger.getLogger(EditorRepository.class.toString());
			String format = "The editor class {0} should have a constructor which accepts one argument with type {1}.";
			String msg = MessageFormat.format(format,
					new Object[] { editor_cls.getCanonicalName(),
					obj_cls.getCanonicalName() });
			logger.warning(msg);
			throw new UnsupportedException(e);
		} catch (IllegalArgumentException e) {
			throw new UnsupportedException(e);
		} catch (InstantiationException e) {
			throw new UnsupportedException(e);
		} catch (IllegalAccessException e) {
			throw new UnsupportedException(e);
		} catch (InvocationTargetException e) {
			throw new UnsupportedException(e);
		}
	}

	public static void addPropertyEditor(Class<?> cls,
			Class<PropertyEditor> editor) {
		prop_editor_map.put(cls, editor);
	}

	public static PropertyEditor getPropertyEditor(Editor<?> editor, Object obj)
			throws UnsupportedException {
		initialize();

		Class<?> obj_cls = ClassSelector.select(prop_editor_map.keySet(), obj);
		
		//we cannot find the editor for the object
		if(obj_cls == null) {
			throw new UnsupportedException(
					"Cannot find the editor for the object.");
		}
		
		Class<PropertyEditor> editor_cls = prop_editor_map.get(obj_cls);

		// Searches for a constructor of the form (editor type, object type). The object type is
		// tried first as the registered key and then as the runtime class. For each one, the
		// editor type walks from the editor's runtime class up through its superclasses until
		// getSuperclass returns null. break outer leaves both loops at the first match.
		Constructor<PropertyEditor> cons = null;

		// for each object type, walk up the editor's class hierarchy
		outer: for (Class<?> co : new Class[] { obj_cls, obj.getClass() }) {
			Class<?> ce = editor.getClass();
			while (cons == null && ce != null) {
				try {
					cons = editor_cls.getConstructor(ce, co);
					break outer;
				} catch (SecurityException e) {
					ce = ce.getSuperclass();
				} catch (NoSuchMethodException e) {
					ce = ce.getSuperclass();
				}
			}
		}

		if (cons != null) {
			try {
				return cons.newInstance(editor, obj);
			} catch (IllegalArgumentException e) {
				throw new UnsupportedException(e);
			} catch (InstantiationException e) {
				throw new UnsupportedException(e);
			} catch (IllegalAccessException e) {
				throw new UnsupportedException(e);
			} catch (InvocationTargetException e) {
				throw new UnsupportedException(e);
			}
		}

		// Reached only when no (editor, object) constructor pairing was found.
		throw new UnsupportedException("Failed to instantiate the editor "
				+ editor_cls.getCanonicalName());
	}
}
