/*
 * Wraps an options panel, or any component, in a modal dialog with OK and Cancel buttons, plus
 * Save as Default when a panel is given. A button press sets the confirmed flag and disposes the
 * dialog. The static showOptions helpers build the dialog, block in setVisible until it closes,
 * and then read the flag or the panel's options, so a cancelled dialog yields null or false.
 */
package org.pelrenex.goal.gui.pref;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.Border;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.gui.UIDialog;
import org.pelrenex.goal.gui.Window;

/**
 * Presents a dialog for displaying some common options for the transformation
 * algorithms or automata comparing in GOAL.
 */
public class OptionsDialog<T extends Properties> extends UIDialog implements
		ActionListener {

	private static final long serialVersionUID = -2520690338047146163L;

	private final OptionsPanel<T> panel;
	private JButton ok = new JButton("OK");
	private JButton save = new JButton("Save as Default");
	private JButton cancel = new JButton("Cancel");

	/**
	 * Set only by OK or Save in actionPerformed and left false on Cancel, which makes getOptions
	 * return null.
	 */
	private boolean confirmed = false;

	public OptionsDialog(Window win, OptionsPanel<T> panel) {
		// The panel name is appended only when it is set, so a panel named X gives the title
		// "Options of X".
		super(win, "Options"
				+ (panel.getName() == null ? "" : " of " + panel.getName()));
		this.panel = panel;

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(panel, BorderLayout.CENTER);
		
		JPanel but_panel = new JPanel();
		but_panel.setLayout(new BoxLayout(but_panel, BoxLayout.X_AXIS));
		Border padding = BorderFactory.createEmptyBorder(0, 20, 5, 20);
		but_panel.setBorder(padding);
		getContentPane().add(but_panel, BorderLayout.SOUTH);

		ok.addActionListener(this);
		save.addActionListener(this);
		cancel.addActionListener(this);

		ok.setMnemonic(KeyEvent.VK_O);
		save.setMnemonic(KeyEvent.VK_S);
		cancel.setMnemonic(KeyEvent.VK_C);
		
		this.setDefaultButton(ok);
		
		but_panel.add(Box.createHorizontalGlue());
		but_panel.add(ok);
		but_panel.add(Box.createHorizontalStrut(10));
		but_panel.add(save);
		but_panel.add(Box.createHorizontalStrut(10));
		but_panel.add(cancel);
		
		but_panel.setBorder(createBorder());
			
		pack();

		setLocationRelativeTo(win);

		// Modality makes setVisible(true) block until dispose, which is what lets showOptions read
		// the result straight after showing the dialog.
		setModal(true);
	}

	/**
	 * Builds the dialog around an arbitrary component with no options panel. Only OK and Cancel
	 * are laid out and wired here, so the save button is never shown and has no listener.
	 */
	public OptionsDialog(Window win, Component c) {
		super(win);
		this.panel = null;

		getContentPane().setLayout(new BorderLayout());
		
		JPanel wrapper = new JPanel();
		wrapper.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
		wrapper.add(c);
		
		getContentPane().add(wrapper, BorderLayout.CENTER);

		JPanel but_panel = new JPanel();
		but_panel.setLayout(new BoxLayout(but_panel, BoxLayout.X_AXIS));
		but_panel.setBorder(BorderFactory.createEmptyBorder(0, 20, 5, 20));
		getContentPane().add(but_panel, BorderLayout.SOUTH);
		
		ok.addActionListener(this);
		cancel.addActionListener(this);

		ok.setMnemonic(KeyEvent.VK_O);
		cancel.setMnemonic(KeyEvent.VK_C);
		
		this.setDefaultButton(ok);

		but_panel.add(Box.createHorizontalGlue());
		but_panel.add(ok);
		but_panel.add(Box.createHorizontalStrut(10));
		but_panel.add(cancel);
		
		but_panel.setBorder(createBorder());
		
		pack();

		setLocationRelativeTo(win);

		setModal(true);
	}

	public OptionsPanel<T> getOptionsPanel() {
		return panel;
	}

	public JButton getOKButton() {
		return ok;
	}

	public JButton getCancelButton() {
		return cancel;
	}

	public JButton getSaveButton() {
		return save;
	}

	/**
	 * Reads the panel's controls only after confirmation, and returns null after Cancel or when no
	 * panel was given.
	 */
	public T getOptions() {
		return confirmed && panel != null ? panel.getOptions() : null;
	}

	public boolean isConfirmed() {
		return confirmed;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == ok) {
			confirmed = true;
		} else if (e.getSource() == save) {
			try {
				// Reachable only from the panel constructor, because that is the only one that
				// registers this listener on save.
				Preference.save(panel.getOptions());
			} catch (IOException e1) {
				JOptionPane.showMessageDialog(this,
						"Failed to save the configuration as default.",
						"Error", JOptionPane.ERROR_MESSAGE);
				e1.printStackTrace();
			}
			// The dialog counts as confirmed even if saving failed, so the caller still gets the
			// options.
			confirmed = true;
		}
		dispose();
	}

	public static <T extends Properties> T showOptions(Window win,
			OptionsPanel<T> panel) {
		OptionsDialog<T> dialog = new OptionsDialog<T>(win, panel);
		dialog.setVisible(true);
		return dialog.getOptions();
	}

	/**
	 * The title is set afterwards because this constructor passes none to the superclass; the
	 * result is true only after OK.
	 */
	public static boolean showOptions(Window win, String title, Component c) {
		OptionsDialog<Properties> dialog = new OptionsDialog<Properties>(win,
				c);
		dialog.setTitle(title);
		dialog.setVisible(true);
		return dialog.isConfirmed();
	}

}
