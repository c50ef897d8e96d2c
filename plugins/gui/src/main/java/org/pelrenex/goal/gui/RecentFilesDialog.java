/*
 * Lists the recently opened files from Preference and opens one on Enter, a double click or a
 * digit key. The file array read at construction backs both the list and the index lookups, so
 * list indexes map directly to files. Opening goes through openAndDispose, which closes the dialog
 * only when the open succeeds. Otherwise it shows the error and keeps the dialog open.
 */
package org.pelrenex.goal.gui;

import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;

import org.pelrenex.goal.core.util.CoreUtil;
import org.pelrenex.goal.gui.pref.Preference;

public class RecentFilesDialog extends UIDialog implements KeyListener,
		MouseListener {

	private static final long serialVersionUID = 8171633307010273759L;

	private Window window;
	private File[] files;
	private JList<File> list;

	public RecentFilesDialog(Window win) {
		super(win, "Recent Files", true);

		window = win;
		files = Preference.getRecentFiles();
		list = new JList<File>(files);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setCellRenderer(new IndexedListCellRender(1, 1, 10));
		list.addKeyListener(this);
		list.addMouseListener(this);
		// Preselecting the first entry lets Enter open the first file at once; with an empty list
		// nothing is selected and Enter does nothing.
		if (files.length > 0) {
			list.setSelectedIndex(0);
		}
		getContentPane().add(list);

		setMinimumSize(new Dimension(300, 300));
		setMaximumSize(new Dimension(1024, 768));
		pack();

		setLocationRelativeTo(win);
	}

	private void openAndDispose(File file) {
		try {
			UIFileHandler.open(window, file);
			dispose();
		} catch (Exception e) {
			JOptionPane.showMessageDialog(window, CoreUtil.getExceptionMessage(e), 
					"Error", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	@Override
	public void keyPressed(KeyEvent e) {
		int code = e.getKeyCode();

		int index = list.getSelectedIndex();
		if (code == KeyEvent.VK_ENTER) {
			if (index != -1) {
				openAndDispose(files[index]);
			}
		} else if (KeyEvent.VK_0 <= code && code <= KeyEvent.VK_9) {
			// key 1 opens the first file, ..., key 0 opens the tenth
			int i = (code - KeyEvent.VK_0 + 9) % 10;
			// For VK_3 the index is (3 + 9) % 10 = 2, the third file; the bound check ignores
			// digits beyond the number of listed files.
			if (i < files.length) {
				openAndDispose(files[i]);
			}
		}

	}

	@Override
	public void keyReleased(KeyEvent e) {
		// do nothing
	}

	@Override
	public void keyTyped(KeyEvent e) {
		// do nothing
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// do nothing
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		// do nothing
	}

	@Override
	public void mouseExited(MouseEvent e) {
		// do nothing
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// Only a double (or further) press opens a file, and the list's current selection decides
		// which file.
		if (e.getClickCount() >= 2) {
			int index = list.getSelectedIndex();
			if (index >= 0 && index < files.length) {
				openAndDispose(files[index]);
			}
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		// do nothing
	}

}
