/*
 * Property panel for an Editable. Group 0 holds fixed rows for the read-only type, the name and
 * the description, and group 1 holds one text field for each other string property. reload copies
 * values from the object into the fields and adds rows for properties that have appeared since.
 * apply writes changed values back and posts one SetPropertyEdit per change to the owning editor,
 * so each change can be undone. With auto-refresh on, every change event from the object triggers
 * reload.
 */
package org.pelrenex.goal.gui.editor;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.EditableEvent;
import org.pelrenex.goal.core.EditableListener;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.gui.undo.SetPropertyEdit;

public class EditablePropertyEditor extends PropertyEditor implements
		EditableListener {

	private static final long serialVersionUID = 972295479192728714L;

	protected JLabel type_label = new JLabel("Type");
	protected JTextField type_field = new JTextField("", width);
	protected JLabel name_label = new JLabel("Name");
	protected JTextField name_field = new JTextField("", width);
	protected JLabel desc_label = new JLabel("Description");
	protected JTextField desc_field = new JTextField("", width);

	/**
	 * Maps each property name shown in group 1 to its field; reload and apply walk this map.
	 */
	private Map<String, JTextField> map = new HashMap<String, JTextField>();

	public EditablePropertyEditor(Editor<?> editor, Editable obj) {
		this(editor, obj, true);
	}

	/**
	 * With init false, the three fixed rows are not added to the panel, but reload and apply still
	 * read and write their fields.
	 */
	public EditablePropertyEditor(Editor<?> editor, Editable obj, boolean init) {
		super(editor, obj, 2);
		obj.addEditableListener(this);

		type_field.setEditable(false);
		type_field.setFocusable(false);

		if (init) {
			addBuiltinProperty(type_label, type_field);
			addBuiltinProperty(name_label, name_field);
			addBuiltinProperty(desc_label, desc_field);
		}

		Properties props = obj.getProperties();
		// Every string property except Name and Description gets its own labelled field, filled
		// with its current value.
		for (String name : props.stringPropertyNames()) {
			if (isBuiltinProperty(name)) {
				continue;
			}
			JTextField field = new JTextField(props.getProperty(name), width);
			addUserProperty(new JLabel(name), field);
			map.put(name, field);
		}
	}

	protected void addBuiltinProperty(Component label, Component input) {
		addProperty(0, label, input);
	}

	protected void addUserProperty(Component label, Component input) {
		addProperty(1, label, input);
	}

	/**
	 * The match ignores case. "Type" is not treated as built in, so a stored property with that
	 * name still gets its own row.
	 */
	protected boolean isBuiltinProperty(String name) {
		if ("Name".equalsIgnoreCase(name)
				|| "Description".equalsIgnoreCase(name)) {
			return true;
		}

		return false;
	}

	public Editable getEditable() {
		return (Editable) getObject();
	}

	@Override
	public void reload() {
		Editable obj = getEditable();
		Properties props = obj.getProperties();

		type_field.setText(obj.getClass().getSimpleName());
		name_field.setText(obj.getName());
		desc_field.setText(obj.getDescription());

		for (String name : map.keySet()) {
			JTextField field = map.get(name);

			String value = props.getProperty(name);
			field.setText(value);
		}

		// Properties added after construction get new rows here. Names already in the map are
		// skipped, so a property is never given a second row.
		for (String name : props.stringPropertyNames()) {
			if (!map.containsKey(name) && !isBuiltinProperty(name)) {
				JTextField field = new JTextField(props.getProperty(name),
						width);
				addUserProperty(new JLabel(name), field);
				map.put(name, field);
			}
		}

	}

	@Override
	public void apply() throws IllegalArgumentException {
		Editor<?> editor = getEditor();

		Editable obj = getEditable();
		Properties props = obj.getProperties();

		String old_name = obj.getName();
		String new_name = name_field.getText();
		// Null-aware comparison: two nulls count as unchanged, and a change from null to any text
		// counts as a change. Name and description are applied untrimmed.
		if ((old_name == null && new_name != null)
				|| (old_name != null && !old_name.equals(new_name))) {
			obj.setName(new_name);
			editor.postEdit(new SetPropertyEdit(obj, "Name", old_name,
					new_name));
		}

		String old_desc = obj.getDescription();
		String new_desc = desc_field.getText();
		if ((old_desc == null && new_desc != null)
				|| (old_desc != null && !old_desc.equals(new_desc))) {
			obj.setDescription(new_desc);
			editor.postEdit(new SetPropertyEdit(obj, "Description",
					old_desc, new_desc));
		}

		for (String name : map.keySet()) {
			// User values are trimmed, and a blank result becomes null. For example, "  " becomes
			// null, so a property that held "x" is set to null and an edit is posted.
			String new_value = map.get(name).getText().trim();
			new_value = new_value.isEmpty() ? null : new_value;
			String old_value = props.getProperty(name);
			if ((old_value == null && new_value != null)
					|| (old_value != null && !old_value.equals(new_value))) {
				obj.getProperties().setProperty(name, new_value);
				editor.postEdit(new SetPropertyEdit(obj, name, old_value,
						new_value));
			}
		}
	}

	@Override
	public void editorActivated() {
		(getEditable()).addEditableListener(this);
	}

	@Override
	public void editorInactivated() {
		(getEditable()).removeEditableListener(this);
	}

	@Override
	public void editableChanged(EditableEvent e) {
		if (isAutoRefresh()) {
			reload();
		}
	}

	/**
	 * The type field is not touched, so it stays uneditable in either mode.
	 */
	@Override
	public void setReadOnly(boolean b) {
		name_field.setEditable(!b);
		desc_field.setEditable(!b);

		for (JTextField field : map.values()) {
			field.setEditable(!b);
		}
	}
}
