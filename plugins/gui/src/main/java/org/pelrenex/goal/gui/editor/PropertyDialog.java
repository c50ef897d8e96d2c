/*
 * Keeps one property dialog per main window, created on demand by getDialog and cached in a static
 * map. Each dialog registers as a tab-switch listener, so the property editor it shows follows the
 * active tab. setObject swaps in the PropertyEditor from EditorRepository and enables the buttons
 * according to read-only state and whether the object is Editable. Apply and Close push edits
 * through that editor while auto refresh is off, and Close then disposes. The nested dialog adds a
 * user-defined property to the current object, posts an undo edit and reloads the editor.
 */
package org.pelrenex.goal.gui.editor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.HashMap;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.TabSwitchedListener;
import org.pelrenex.goal.gui.UIDialog;
import org.pelrenex.goal.gui.UIPlugin;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.pref.Preference;
import org.pelrenex.goal.gui.undo.SetPropertyEdit;

public class PropertyDialog extends UIDialog implements ActionListener, TabSwitchedListener {
	private static final long serialVersionUID = -3739917311210218726L;
	
	/**
	 * Modal, because of the true argument. Its fields start with the static property_name and
	 * property_value, so the dialog reopens with the last accepted entry from any window.
	 */
	private class NewPropertyDialog extends UIDialog implements ActionListener {

		private static final long serialVersionUID = 1312674752836375025L;

		private JTextField name_field = new JTextField(property_name, 12);
		private JTextField value_field = new JTextField(property_value, 12);
		
		private JButton ok = new JButton("OK");
		private JButton cancel = new JButton("Cancel");
	
		public NewPropertyDialog(UIDialog owner) {
			super(owner, "New Property", true);
			
			int padding = 10;
			
			JPanel panel = (JPanel)getContentPane();
			panel.setLayout(new BorderLayout(padding, padding));
			panel.setBorder(createBorder());
			
			panel.add(new JLabel("Fill the fields to create a new user-defined property."), BorderLayout.NORTH);

			JPanel center = new JPanel();
			center.setLayout(new GridLayout(2, 2, padding, padding));
			center.add(new JLabel("Property Name"));
			center.add(name_field);
			center.add(new JLabel("Property Value"));
			center.add(value_field);
			
			panel.add(center, BorderLayout.CENTER);

			
			Box south = new Box(BoxLayout.X_AXIS);
			
			setDefaultButton(ok);
			ok.setMnemonic(KeyEvent.VK_O);
			cancel.setMnemonic(KeyEvent.VK_C);
			
			ok.addActionListener(this);
			cancel.addActionListener(this);
			
			south.add(Box.createHorizontalGlue());
			south.add(ok);
			south.add(Box.createHorizontalStrut(padding));
			south.add(cancel);
			
			panel.add(south, BorderLayout.SOUTH);
			
			pack();
			setLocationRelativeTo(owner);
			
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			// Refers to the outer dialog's property editor. The Editable cast relies on the create
			// button, which is enabled only for Editable objects by setObject.
			Editable obj = (Editable)editor.getObject();
			
			if(e.getSource() == ok) {
				String name = name_field.getText().trim();
				String value = value_field.getText().trim();
				
				// Because the name is trimmed, an all-blank name is also rejected, and the dialog
				// stays open so the user can correct it.
				if(name.isEmpty()) {
					JOptionPane.showMessageDialog(this, 
							"The property name cannot be empty.",
							"Empty Property Name", 
							JOptionPane.ERROR_MESSAGE);
					return;
				}
				
				property_name = name;
				property_value = value;				
				
				Preference.addUserPropertyName(name);
				
				// The property is set directly and the editor reloaded first. The undo edit is
				// then posted with the previous value.
				String old_value = obj.getProperties().getProperty(name);
				obj.getProperties().setProperty(name, value);			

				editor.reload();
				
				Window window = PropertyDialog.this.window;
				// The undo edit goes to the window's currently active editor, not to the property
				// editor.
				Editor<?> e_orig = window.getActiveEditor();
				e_orig.postEdit(new SetPropertyEdit(obj, name, old_value, value));
				
				// The outer dialog is repacked because the reload may have added a row for the new
				// property.
				PropertyDialog.this.pack();
				
				dispose();
			}
			else if(e.getSource() == cancel) {
				dispose();
			}
		}
		
	}

	private final Window window;
	
	/**
	 * Static, so the last accepted name and value are shared by all dialogs and prefill every
	 * new-property dialog.
	 */
	private static String property_name = "";
	private static String property_value = "";

	private JButton create = new JButton(UIPlugin.getImageIcon("add_16x16.png"));
	private JButton apply = new JButton("Apply");
	private JButton close = new JButton("Close");
	
	/**
	 * Lets setVisible compute the position only on the first showing; later showings keep wherever
	 * the user moved the dialog.
	 */
	private boolean first_visible = true;
	private PropertyEditor editor = null;
	private JPanel wrapper = new JPanel();
	
	private PropertyDialog(Window win) {
		super(win);
		
		this.window = win;
		
		setTitle("Property Editor");
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(wrapper, BorderLayout.CENTER);
		
		JPanel butpanel = new JPanel();		
		butpanel.setLayout(new BoxLayout(butpanel, BoxLayout.X_AXIS));
		
		create.setMnemonic(KeyEvent.VK_PLUS);
		create.addActionListener(this);
		create.setToolTipText("Create a new user-defined property associated to this object.");
		
		apply.setMnemonic(KeyEvent.VK_A);
		apply.addActionListener(this);
		apply.setToolTipText("Update the properties without closing this dialog.");
		
		close.setMnemonic(KeyEvent.VK_C);
		close.addActionListener(this);
		close.setToolTipText("Update the properties and close this dialog.");
		
		butpanel.add(Box.createGlue());
		butpanel.add(create);
		butpanel.add(Box.createHorizontalStrut(10));
		butpanel.add(apply);
		butpanel.add(Box.createHorizontalStrut(10));
		butpanel.add(close);

		butpanel.setBorder(createBorder());
		
		getContentPane().add(butpanel, BorderLayout.SOUTH);
		setDefaultButton(close);
				
		setMinimumSize(new Dimension(50, 300));		
		
		setResizable(false);
		pack();		
	}
	
	public void setObject(Editor<?> obj_editor, Object obj) {
		// A null owner editor is treated as writable.
		boolean readonly = obj_editor == null ? false : obj_editor.isReadOnly();
		
		// The previous property editor is told it is inactive before it is dropped and the panel
		// is emptied.
		if(editor != null) {
			editor.editorInactivated();
			editor = null;
		}
		wrapper.removeAll();

		
		if(obj != null) {
			try {
				editor = EditorRepository.getPropertyEditor(obj_editor, obj);
				editor.reload();
				editor.editorActivated();
				wrapper.add(editor);
				if(editor != null) {
					editor.setReadOnly(readonly);
				}
				// Close is only set in this branch, so it keeps its previous state when obj is
				// null or no property editor exists.
				apply.setEnabled(!readonly);
				close.setEnabled(!readonly);
				create.setEnabled(!readonly);
			}
			catch(UnsupportedException e) {
			
			}
		}

		boolean enabled = ((obj != null) && (editor != null));
		
		// Create also needs an Editable object, because the new-property dialog casts the object
		// to Editable.
		create.setEnabled(enabled && !readonly && (obj instanceof Editable));
		apply.setEnabled(enabled && !readonly);
		
		invalidate();
		pack();
	}
	
	private void apply() {
		if(editor != null) {
			// Auto refresh is off while the values are written. The finally block turns it back on
			// even when apply throws, and in that case reload is skipped, so the user's input
			// stays visible next to the error message.
			editor.setAutoRefresh(false);
			try {
				editor.apply();
				editor.reload();
			}
			finally {
				editor.setAutoRefresh(true);
			}
		}
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			if(e.getSource() == create) {
				new NewPropertyDialog(this).setVisible(true);
			}
			else if(e.getSource() == apply) {
				apply();
			}
			else if(e.getSource() == close) {
				// If apply throws, dispose is skipped and the dialog stays open, showing the error
				// from the catch below.
				apply();
				dispose();
			}
		}
		catch (IllegalArgumentException ee) {
			JOptionPane.showMessageDialog(this, ee.getMessage(), "Error",
					JOptionPane.ERROR_MESSAGE);
		}
	}
	
	@Override
	public void tabSwitched(Tab tab) {
		Object obj = (tab == null) ? null : tab.getObject();
		Editor<?> editor = (tab == null) ? null : tab.getEditor();
		
		setObject(editor, obj);
	}
	
	@Override
	public void setVisible(boolean b) {
		if(b && first_visible) {
			// Places the dialog to the left of its owner with the tops aligned, clamped to the
			// screen. For example, an owner at x=300 and a dialog 400 wide give x=-100, which is
			// clamped to 0.
			int maxx = Toolkit.getDefaultToolkit().getScreenSize().width - getWidth();
			int maxy = Toolkit.getDefaultToolkit().getScreenSize().height - getHeight();
			
			int minx = 0;
			int miny = 0; 
			
			int x = getOwner().getLocation().x - getWidth();
			int y = getOwner().getLocation().y;
			
			x = x < minx ? minx : x;
			x = x > maxx ? maxx : x;
			y = y < miny ? miny : y;
			y = y > maxy ? maxy : y;
			
			setLocation(x, y);
			first_visible = false;
		}
		
		super.setVisible(b);
	}
	
	/**
	 * Maps each main window to its single dialog, so repeated getDialog calls for the same window
	 * return the same instance.
	 */
	private static HashMap<Window, PropertyDialog> map = new HashMap<Window, PropertyDialog>();
	
	public static PropertyDialog getDialog(Window win) {
		PropertyDialog dialog = map.get(win);
		
		if(dialog == null) {
			dialog = new PropertyDialog(win);
			
			// The listener is registered only when the dialog is created, so it is never
			// registered twice for a window.
			win.addTabSwitchedListener(dialog);
			
			map.put(win, dialog);
		}
		
		return dialog;
	}	
}
