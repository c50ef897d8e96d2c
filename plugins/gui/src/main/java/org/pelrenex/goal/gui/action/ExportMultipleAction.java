/*
 * Lets the user pick objects from open tabs in every window and save them together into one file
 * in a collection format. execute first gathers each window and tab pair whose object the
 * single-object GFF codec can encode. It then builds a panel with one checkbox per pair, a
 * select-all box and a read-only path field filled from a save dialog. After the options dialog
 * closes, the checked objects go into an EditableCollection, which is saved only if the dialog was
 * confirmed, at least one box is checked and a path was chosen.
 */
package org.pelrenex.goal.gui.action;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.EditableCollection;
import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.io.Codec;
import org.pelrenex.goal.core.io.FileHandler;
import org.pelrenex.goal.core.io.GFFCodec;
import org.pelrenex.goal.core.io.GFFCollectionCodec;
import org.pelrenex.goal.core.util.Pair;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.UIFileHandler;
import org.pelrenex.goal.gui.UIPlugin;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.pref.OptionsDialog;

public class ExportMultipleAction extends EditableAction<Editable, Void> {

	private static final long serialVersionUID = 2224529979973953979L;

	public ExportMultipleAction(Window win) {
		super(win, "Multiple");
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_M;
	}

	@Override
	public String getToolTip() {
		return "Export multiple objects to a single file.";
	}

	@Override
	public Icon getLargeIcon() {
		return UIPlugin.getImageIcon("Nuvola/export_24x24.png");
	}

	@Override
	public Icon getSmallIcon() {
		return UIPlugin.getImageIcon("Nuvola/export_16x16.png");
	}

	@Override
	public Void execute(ProgressDialog progress) throws ExecutionException, FinishedException {
		final GFFCollectionCodec codec = new GFFCollectionCodec();
		final GFFCodec gff = new GFFCodec();
		
		// tabs and boxes share indices: checkbox i is created for tabs[i], and the confirm loop
		// relies on this to map each selection back to its tab's object.
		List<Pair<Window, Tab>> tabs = new ArrayList<Pair<Window, Tab>>();
		for (Window w : Window.getAllWindows()) {
			for (Tab t : w.getTabs()) {
				Editable obj = t.getObject();
				// Only objects the GFF codec can encode become candidates; if there are none, the
				// panel shows just the select-all box.
				if (gff.canEncode(obj)) {
					tabs.add(Pair.create(w, t));
				}
			}
		}
		
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout(10, 10));
		
		panel.add(new JLabel("Please select objects to be exported."), BorderLayout.NORTH);
		
		Box center = Box.createVerticalBox();
		panel.add(center, BorderLayout.CENTER);
		
		final List<JCheckBox> boxes = new ArrayList<JCheckBox>(); 
		
		final JCheckBox all = new JCheckBox("Select / deselect all");
		all.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// On either state change the select-all state is copied onto every per-tab box, so
				// toggling it checks or unchecks them all; unchecking a single box later does not
				// change it.
				if (e.getStateChange() == ItemEvent.SELECTED ||
						e.getStateChange() == ItemEvent.DESELECTED) {
					for (JCheckBox b : boxes) {
						b.setSelected(all.isSelected());
					}
				}
			}
		});
		center.add(all);
		
		for (int i = 0; i < tabs.size(); i++) {
			Pair<Window, Tab> pair = tabs.get(i);
			Window win = pair.getLeft();
			Tab tab = pair.getRight();
			
			JCheckBox box = new JCheckBox("Window #" + win.getWindowID() + ", Tab " + tab.getName());
			boxes.add(box);
			center.add(box);
		}
		
		Box south = Box.createHorizontalBox();
		panel.add(south, BorderLayout.SOUTH);
		
		south.add(new JLabel("Export to"));
		south.add(Box.createRigidArea(new Dimension(10, 1)));
		
		final JTextField field = new JTextField(30);
		// Not editable, so the path can only come from the save dialog opened by the button.
		field.setEditable(false);
		
		south.add(field);
		
		JButton button = new JButton("...");
		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					String filename;
					// The dialog offers only the GFF codec. The codec it returns is ignored and
					// only the file path is kept, because saving later uses the collection codec.
					Pair<File, Codec> pair = UIFileHandler.openSaveDialog(getWindow(), new Codec[] { gff }, gff);
					filename = pair.getLeft().toString();
					field.setText(filename);
				}
				catch (UnsupportedException ex) {
					// ignored
				}
			}
		});
		
		south.add(button);
		
		boolean confirmed = OptionsDialog.showOptions(getWindow(), "Export Multiple Objects", panel);
		
		// Read even if the dialog was cancelled; an empty field means no file was chosen, and the
		// save check below tests for that.
		String filename = field.getText();
		File file = new File(filename);
		
		EditableCollection exports = new EditableCollection();
		if (confirmed) {
			for (int i = 0; i < tabs.size(); i++) {
				JCheckBox box = boxes.get(i);
				Tab tab = tabs.get(i).getRight();
				if (box.isSelected()) {
					exports.add(tab.getObject());
				}
			}
		}
		
		// Cancelling leaves exports empty, so nothing is written; confirming with no checked box
		// or no path also writes nothing and shows no message.
		if (exports.size() > 0 && filename.length() > 0) {
			FileHandler.save(exports, file, codec);
		}
		
		return null;
	}

}
