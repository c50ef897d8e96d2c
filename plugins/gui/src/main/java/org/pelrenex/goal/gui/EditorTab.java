package org.pelrenex.goal.gui;

import java.awt.BorderLayout;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.gui.editor.Editor;

/**
 * The plain tab: it shows the editor of its object over the whole tab.
 */
public class EditorTab extends Tab {

	private static final long serialVersionUID = 1825390457146271493L;

	public EditorTab() {
		setLayout(new BorderLayout());
	}

	@Override
	protected void setEditor(Editor<? extends Editable> editor) {
		if (editor != null) {
			add(editor, BorderLayout.CENTER);
		}
	}

}
