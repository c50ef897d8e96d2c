/*
 * Runs the open, save and export file dialogs for editor windows and turns chosen files into
 * editor tabs. Opening goes from open(Window) through openSelectionDialog and selectFiles to the
 * per-file open, which decodes via FileHandler and adds one tab for each decoded object. The
 * static fields are shared by all calls: the chooser and the last native directory persist between
 * dialogs. When NativeFileDialog is on, openSelectionDialog must create fd before selectFiles uses
 * it. Save and export both end in the chooser-based openSaveDialog.
 */
package org.pelrenex.goal.gui;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFileChooser;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.EditableCollection;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.io.Codec;
import org.pelrenex.goal.core.io.CodecComparator;
import org.pelrenex.goal.core.io.CodecRepository;
import org.pelrenex.goal.core.io.FileHandler;
import org.pelrenex.goal.core.io.GFFCodec;
import org.pelrenex.goal.core.util.Pair;
import org.pelrenex.goal.gui.pref.Preference;

public class UIFileHandler {

	/**
	 * Directory of the last native dialog, reused as its start directory next time.
	 */
	private static String dirname = null;
	private static FileDialog fd = null;

	private static PreviewFileChooser fc = new PreviewFileChooser();

	/**
	 * Lowercases the file name only, so a suffix matches only if it is given in lower case.
	 */
	private static FilenameFilter createFilenameFilter(final String[] suffixes) {
		return new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				name = name.toLowerCase();
				for (String suffix : suffixes) {
					if (name.endsWith(suffix)) {
						return true;
					}
				}
				return false;
			}
		};
	}

	/**
	 * A cancelled dialog yields an empty array, so nothing opens; a null codec makes each file
	 * auto-detected.
	 */
	public static void open(Window win) throws IOException,
			UnsupportedException {
		Pair<File[], Codec> data = openSelectionDialog(win, true);
		Codec codec = data.getRight();
		for (File file : data.getLeft()) {
			open(win, file, codec);
		}
	}

	public static void open(Window win, String filename) throws IOException,
			UnsupportedException {
		open(win, new File(filename));
	}

	public static void open(Window win, File file) throws IOException,
			UnsupportedException {
		open(win, file, null);
	}

	public static void open(Window win, File file, Codec codec)
			throws IOException, UnsupportedException {
		Pair<Editable, Codec> pair = null;
		// Without a codec, FileHandler picks one; otherwise only the given codec is tried.
		if (codec == null) {
			pair = FileHandler.open(file);
		} else {
			pair = FileHandler.open(file, new Codec[] { codec });
		}
		Editable editable = pair.getLeft();
		codec = pair.getRight();

		List<Editable> objects = new ArrayList<Editable>();
		// Each member of a collection gets its own tab, and its codec is replaced by GFFCodec.
		if (editable instanceof EditableCollection) {
			objects.addAll(((EditableCollection) editable));
			codec = new GFFCodec();
		} else {
			objects.add(editable);
		}

		// With several objects, for example three from a.gff, tabs are named "a.gff (#1)" to
		// "a.gff (#3)" and get no file; a single object is bound to the file itself.
		boolean multiple = objects.size() > 1;
		int i = 0;
		for (Editable obj : objects) {
			EditorTab tab = new EditorTab();
			tab.setEditable(obj);
			if (multiple) {
				tab.setName(file.getName() + " (#" + (++i) + ")");
			} else {
				tab.setFile(file);
			}
			tab.setCodec(codec);
			// Marks the tab clean, since its contents match what was just read.
			tab.resetDirty();
			win.addTab(tab);
		}

		// Runs even when the file yields no objects and no tab is added.
		Preference.addRecentFile(file);
	}

	public static Pair<File[], Codec> openSelectionDialog(Dialog owner,
			boolean multi) {
		// fd is rebuilt for every call, so it always has the current owner.
		if (Preference.getPreferenceAsBoolean("NativeFileDialog")) {
			fd = new FileDialog(owner, "Open File(s)");
		}
		return selectFiles(owner, multi);
	}

	public static Pair<File[], Codec> openSelectionDialog(Frame owner,
			boolean multi) {
		if (Preference.getPreferenceAsBoolean("NativeFileDialog")) {
			fd = new FileDialog(owner, "Open File(s)");
		}
		return selectFiles(owner, multi);
	}

	private static Pair<File[], Codec> selectFiles(Component owner,
			boolean multi) {
		File[] files = null;
		Codec selected = null;

		Codec[] codecs = CodecRepository.getDecodableCodecs();
		Arrays.sort(codecs, new CodecComparator());

		// The native path always returns at most one file, ignores multi and leaves the codec
		// null.
		if (Preference.getPreferenceAsBoolean("NativeFileDialog")) {

			fd.setMode(FileDialog.LOAD);
			fd.setModal(true);
			if (dirname != null) {
				fd.setDirectory(dirname);
			}

			String[] suffixes = new String[codecs.length];
			for (int i = 0; i < codecs.length; ++i) {
				suffixes[i] = codecs[i].getSuffix();
			}

			fd.setFilenameFilter(createFilenameFilter(suffixes));
			fd.setVisible(true);

			dirname = fd.getDirectory();
			String filename = fd.getFile();
			fd.dispose();
			if (filename != null) {
				files = new File[1];
				files[0] = new File(dirname + filename);
			}
		} else {
			// The shared chooser is reset on each call: its filters are rebuilt from the sorted
			// codecs, and no codec is preselected.
			fc.setFileSelectionMode(JFileChooser.FILES_ONLY);

			fc.setMultiSelectionEnabled(multi);
			fc.resetChoosableFileFilters();
			for (Codec codec : codecs) {
				fc.addCodec(codec);
			}
			fc.setDefaultCodec(null);

			if (fc.showOpenDialog(owner) == JFileChooser.APPROVE_OPTION) {
				if (multi) {
					files = fc.getSelectedFiles();
				} else {
					files = new File[] { fc.getSelectedFile() };
				}
				selected = fc.getSelectedCodec();
			}
		}

		// An empty array stands for no selection, so callers can loop without a null check.
		if (files == null) {
			files = new File[0];
		}
		return Pair.create(files, selected);
	}

	/**
	 * Throws IllegalArgumentException when the tab belongs to no window.
	 */
	public static Pair<File, Codec> openSaveDialog(Tab tab, Editable obj,
			Codec prev_codec) throws UnsupportedException {
		Window win = Window.getWindowByTab(tab);
		if (win == null) {
			throw new IllegalArgumentException(
					"The tab is not in any GOAL window.");
		}
		return openSaveDialog(win, obj, prev_codec);
	}

	public static Pair<File, Codec> openSaveDialog(Window owner, Editable obj,
			Codec prev_codec) throws UnsupportedException {

		// Save offers the codecs from getDecodableCodecs for the object and keeps the previous
		// codec as the default.
		Codec[] codecs = CodecRepository.getDecodableCodecs(obj);
		return openSaveDialog(owner, codecs, prev_codec);
	}

	public static Pair<File, Codec> openExportDialog(Tab tab, Editable obj)
			throws UnsupportedException {
		Window win = Window.getWindowByTab(tab);
		if (win == null) {
			throw new IllegalArgumentException(
					"The tab is not in any GOAL window.");
		}
		return openExportDialog(win, obj);
	}

	public static Pair<File, Codec> openExportDialog(Window owner, Editable obj)
			throws UnsupportedException {

		// Export offers every codec from getCodecs for the object and has no default but the first
		// one.
		Codec[] codecs = CodecRepository.getCodecs(obj);
		return openSaveDialog(owner, codecs, null);
	}

	public static Pair<File, Codec> openSaveDialog(Window owner,
			Codec[] codecs, Codec prev_codec) throws UnsupportedException {
		// An empty codec list fails before the chooser opens.
		if (codecs.length == 0) {
			throw new UnsupportedException(
					"There is not codec that supports this object.");
		}
		// Computed before the sort below, so the fallback is the first codec in the caller's
		// order, not in sorted order.
		Codec default_codec = prev_codec == null ? codecs[0] : prev_codec;
		Pair<File, Codec> pair = null;

		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fc.setMultiSelectionEnabled(false);
		fc.resetChoosableFileFilters();
		// Sorts the caller's array in place.
		Arrays.sort(codecs, new CodecComparator());
		for (Codec codec : codecs) {
			fc.addCodec(codec);
		}
		fc.setDefaultCodec(default_codec);

		if (fc.showSaveDialog(owner) == JFileChooser.APPROVE_OPTION) {
			File file = fc.getSelectedFile();
			Codec codec = fc.getSelectedCodec();
			pair = Pair.create(file, codec);
		}
		// Null when the user cancels.
		return pair;
	}

}
