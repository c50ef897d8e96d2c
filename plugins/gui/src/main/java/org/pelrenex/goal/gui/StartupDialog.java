/*
 * Builds a fixed-size welcome dialog with two columns of link-styled buttons. The left column
 * creates new objects; the right opens one of up to five recent files, the repository, or a file
 * chooser. Every action button also closes the dialog, because newButton registers the dialog
 * itself as an extra listener. A checkbox saves whether the dialog should appear next time as soon
 * as it is toggled.
 */
package org.pelrenex.goal.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

import org.pelrenex.goal.gui.action.BuchiRepositoryAction;
import org.pelrenex.goal.gui.action.NewDNFNABWAction;
import org.pelrenex.goal.gui.action.NewEditableAction;
import org.pelrenex.goal.gui.action.NewNBGAction;
import org.pelrenex.goal.gui.action.NewNBWAction;
import org.pelrenex.goal.gui.action.NewQPTLAction;
import org.pelrenex.goal.gui.action.NewRandomEditableAction;
import org.pelrenex.goal.gui.action.OpenAction;
import org.pelrenex.goal.gui.action.OpenRecentFileAction;
import org.pelrenex.goal.gui.pref.Preference;

public class StartupDialog extends UIDialog implements ActionListener {

	private static final long serialVersionUID = -6034120457277651472L;

	private JLabel welcome = new JLabel(
			"Welcome to GOAL! Please select one action below to proceed.");
	private JCheckBox next_box = new JCheckBox();
	private JLabel next_label = new JLabel("Display this dialog next time");

	private JButton close = new JButton("Close");

	/**
	 * Applied to every panel and box below so the dialog has a uniform white background.
	 */
	private Color bg = Color.WHITE;

	/**
	 * Preferred size of each of the two button columns.
	 */
	private int width = 310, height = 260;
	
	public StartupDialog(Window owner) {
		super(owner, "Welcome");

		ImageIcon new_icon = UIPlugin.getImageIcon("Nuvola/new_document_24x24.png");
		ImageIcon open_icon = UIPlugin.getImageIcon("Nuvola/open_file_24x24.png");
		
		JButton qptl = newButton(new NewQPTLAction(owner), new_icon);
		JButton nbw = newButton(new NewNBWAction(owner), new_icon);
		JButton naba = newButton(new NewDNFNABWAction(owner), new_icon);
		// Mnemonics set on the button after it is built override any the action supplies.
		naba.setMnemonic(KeyEvent.VK_A);
		JButton nbg = newButton(new NewNBGAction(owner), new_icon);
		nbg.setMnemonic(KeyEvent.VK_G);
		JButton random_aut = newButton(new NewRandomEditableAction(owner), new_icon);
		random_aut.setMnemonic(KeyEvent.VK_D);
				
    	AbstractAction new_editable = new NewEditableAction(owner);
    	// The name and mnemonic are put on the action before the button is built, so the button
    	// takes them from the action.
    	new_editable.putValue(Action.NAME, "Other Object...");
    	new_editable.putValue(Action.MNEMONIC_KEY, KeyEvent.VK_R);
		JButton create = newButton(new_editable, new_icon);
		JButton repo = newButton(new BuchiRepositoryAction(owner), open_icon);
		// Overrides the action's own label on this button only.
		repo.setText("From Repository...");
		repo.setMnemonic(KeyEvent.VK_F);

		JButton open = newButton(new OpenAction(owner), open_icon);
		
		
		JPanel msg_panel = new JPanel();
		msg_panel.add(welcome);
		msg_panel.setBorder(createBorder());

		Box lbox = new Box(BoxLayout.Y_AXIS);
		Box rbox = new Box(BoxLayout.Y_AXIS);

		lbox.add(new JLabel("<html><b>Create New</b></html>"));
		lbox.add(qptl);
		lbox.add(nbw);
		lbox.add(naba);
		lbox.add(nbg);
		lbox.add(random_aut);
		lbox.add(create);
		lbox.add(Box.createVerticalGlue());
		lbox.setPreferredSize(new Dimension(width, height));

		rbox.add(new JLabel("<html><b>Open a Recent File</b></html>"));
		File[] files = Preference.getRecentFiles();
		// Caps the list at five, e.g. eight recent files show only the first five in the order
		// returned.
		int len = (files.length > 5) ? 5 : files.length;
		for (int i=0; i<len; i++){
			JButton b = newButton(new OpenRecentFileAction(owner, files[i], i, false), open_icon);
			// The full path appears only as a tooltip; the action command is set to the bare file
			// name.
			b.setToolTipText(files[i].getAbsolutePath());
			b.setActionCommand(files[i].getName());
			rbox.add(b);
		}
		rbox.add(repo);
		rbox.add(open);
		rbox.add(Box.createVerticalGlue());
		rbox.setPreferredSize(new Dimension(width, height));

		JPanel cpane = new JPanel();
		cpane.setLayout(new BoxLayout(cpane, BoxLayout.X_AXIS));
		cpane.add(lbox);
		cpane.add(Box.createHorizontalStrut(10));
		cpane.add(new JSeparator(SwingConstants.VERTICAL));
		cpane.add(Box.createHorizontalStrut(10));
		cpane.add(rbox);
		cpane.setBorder(createBorder());

		close.addActionListener(this);
		close.setMnemonic(KeyEvent.VK_C);

		JPanel but_panel = new JPanel();
		but_panel.setLayout(new BoxLayout(but_panel, BoxLayout.X_AXIS));
		but_panel.add(next_box);
		but_panel.add(next_label);
		// Starts from the stored preference, so unchecking it takes effect on the next startup.
		next_box.setSelected(Preference.isStartupDialog());
		// Each click saves the "StartupDialog" preference at once; a failed save is reported, but
		// the box stays toggled.
		next_box.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Preference.setPreference("StartupDialog", String.valueOf(next_box.isSelected()));
				try {
					Preference.save();
				}catch (IOException ee){
					JOptionPane.showMessageDialog(StartupDialog.this,
							"Failed to save user's preference.");
				}
			}
		});
		next_label.addMouseListener(new MouseAdapter() {
			// Clicking the label clicks the box, which saves the preference.
			public void mouseClicked(MouseEvent e) {
				next_box.doClick();
			}
		});
		but_panel.add(Box.createHorizontalGlue());
		but_panel.add(close);
		but_panel.setBorder(createBorder());

		Container cont = getContentPane();
		cont.setLayout(new BorderLayout());
		cont.add(msg_panel, BorderLayout.NORTH);
		cont.add(cpane, BorderLayout.CENTER);
		cont.add(but_panel, BorderLayout.SOUTH);
		
		// Each container's background is set one by one.
		setBackground(bg);
		next_box.setBackground(bg);
		cpane.setBackground(bg);
		lbox.setBackground(bg);
		rbox.setBackground(bg);
		but_panel.setBackground(bg);
		msg_panel.setBackground(bg);

		// The two preferred column sizes fix the layout, so resizing is disabled.
		setResizable(false);
		
		// Closing the window disposes the dialog rather than hiding it.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		
		pack();
		
		setLocationRelativeTo(owner);
		
		// Asks for initial focus on Close instead of the first action button.
		close.requestFocusInWindow();

	}

	/**
	 * Creates a flat button that draws its border only while the mouse is over it. Each click runs
	 * both the given action and this dialog's actionPerformed, which disposes the dialog.
	 */
	private JButton newButton(AbstractAction action, Icon icon){
		final JButton b = new JButton(action);
		b.setIcon(icon);
		b.setHorizontalTextPosition(JButton.RIGHT);
		b.setAlignmentX(JComponent.LEFT_ALIGNMENT);
		b.setContentAreaFilled(false);
		b.setBorderPainted(false);
		b.addActionListener(this);
		b.addMouseListener(new MouseAdapter(){
			public void mouseEntered(MouseEvent e){
				b.setBorderPainted(true);
			}
			public void mouseExited(MouseEvent e){
				b.setBorderPainted(false);
			}
		});
		return b;
	}
	
	/**
	 * Reached from Close and from every button made by newButton, but not from the checkbox, which
	 * has its own listener; every such event disposes the dialog.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		dispose();
	}

}
