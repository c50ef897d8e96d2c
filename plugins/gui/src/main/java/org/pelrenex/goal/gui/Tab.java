/*
 * A panel that owns one editable object plus the editor shown for it, and remembers the file and
 * codec it was last saved with. While it holds an object it listens to that object; any change
 * sets the dirty flag, and a successful save clears it. Changes to the editor, the dirty flag and
 * the index are published as bound properties named by the constants. prepareExit, save and saveAs
 * return whether the tab is clean afterwards, which callers use to decide whether to go on.
 */
package org.pelrenex.goal.gui;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.EditableEvent;
import org.pelrenex.goal.core.EditableListener;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.io.Codec;
import org.pelrenex.goal.core.io.FileHandler;
import org.pelrenex.goal.core.util.Pair;
import org.pelrenex.goal.core.util.Strings;
import org.pelrenex.goal.gui.editor.Editor;
import org.pelrenex.goal.gui.editor.EditorRepository;
import org.pelrenex.goal.gui.pref.Preference;

public abstract class Tab extends JPanel implements EditableListener {

	private static final long serialVersionUID = 5119063949157261885L;

	public static final String PROPERTY_EDITOR = "editor";

	public static final String PROPERTY_DIRTY = "dirty";

	public static final String PROPERTY_INDEX = "index";

	protected Editable editable = null;
	protected Editor<? extends Editable> editor = null;
	protected File file = null;
	/**
	 * Stays -1 until setIndex is called, so getName reports "#-1: ..." for an unindexed tab.
	 */
	private int index = -1;
	protected Codec codec = null;
	private boolean dirty = false;

	private boolean readonly = false;

	/**
	 * A null object is ignored. On UnsupportedException the lookup throws before any field is
	 * assigned, so the previous object, editor and listener stay in place.
	 */
	public void setEditable(Editable obj) {
		if (obj == null)
			return;

		try{
			Editor<? extends Editable> old = editor;
			editor = EditorRepository.getEditor(obj);
			if (editor != null) {
				// The read-only flag is copied only here, so calling setReadOnly later does not
				// affect an editor that already exists.
				editor.setReadOnly(readonly);
			}

			setEditor(editor);

			// The old editor is removed after the subclass has placed the new one.
			if (old != null)
				remove(old);

			// Unhooks the previous object so its later edits no longer mark this tab dirty.
			if (editable != null)
				editable.removeEditableListener(this);
			editable = obj;
			if (editable != null)
				editable.addEditableListener(this);

			invalidate();
			firePropertyChange(PROPERTY_EDITOR, old, editor);
		}catch(UnsupportedException e){
			JOptionPane.showMessageDialog(this,
					"Failed to find a suitable editor for the object.");
		}
	}

	public Editable getObject() {
		return editable;
	}

	public Editor<? extends Editable> getEditor(){
		return editor;
	}

	protected abstract void setEditor(Editor<? extends Editable> editor);

	public void setReadOnly(boolean newReadOnly) {
		this.readonly = newReadOnly;
	}

	public boolean isReadOnly() {
		return readonly;
	}

	public int getIndex() {
		return index;
	}

	protected void setIndex(int newIndex) {
		int old = index;
		index = newIndex;
		firePropertyChange(PROPERTY_INDEX, old, index);
	}

	/**
	 * Combines file name, component name and index, e.g. index 3, file "a.txt", name "x" gives
	 * "#3: a.txt (x)"; with neither a file nor a name it gives "#3: untitled". The result is
	 * limited to 50 characters by Strings.truncate.
	 */
	public String getName(){
		String name = super.getName();
		File file = getFile();
		if(file != null){
			if(name != null && !name.isEmpty()){
				name = file.getName() + " (" + name + ")";
			}else{
				name = file.getName();
			}
		}
		if(name == null || name.isEmpty()){
			name = "untitled";
		}
		return Strings.truncate("#" + index + ": " + name, 50);
	}

	public File getFile() {
		return file;
	}

	public void setFile(File newFile) {
		this.file = newFile;
	}

	public Codec getCodec() {
		return codec;
	}

	public void setCodec(Codec newCodec) {
		this.codec = newCodec;
	}

	public boolean isDirty() {
		return dirty;
	}

	public void resetDirty() {
		dirty = false;
		/* Make JRootPane aware of this modification. */
		if (getRootPane() != null) {
			getRootPane().putClientProperty("Window.documentModified", Boolean.FALSE);
		}
		// Fires true to false; if the tab was already clean, old and new values are equal and no
		// event is delivered.
		firePropertyChange(PROPERTY_DIRTY, !dirty, dirty);

	}

	/**
	 * The stream is closed even if writing fails. File, codec, dirty flag and recent-file list are
	 * updated only after a successful write; on IOException only an error box appears and the tab
	 * stays dirty.
	 */
	public void save(File file, Codec codec){
		Editable obj = getObject();
		try{
			FileOutputStream out = new FileOutputStream(file);
			try{
				FileHandler.save(obj, out, codec);
			}finally{
				out.close();
			}

			setFile(file);
			setCodec(codec);
			resetDirty();

			/* Add this file to the recent files list. */
			Preference.addRecentFile(file);
		}catch(IOException e){
			JOptionPane.showMessageDialog(Tab.this,
					"Failed to save the object into " + file.getName() + ".",
					"Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Without both a stored file and a codec this falls back to the save dialog; the result is
	 * true only if the tab ended up clean.
	 */
	public boolean save(){
		File file = getFile();
		Codec codec = getCodec();
		if(file != null && codec != null){
			save(file, codec);
			return !isDirty();
		}else{
			return saveAs();
		}
	}

	public boolean saveAs(){
		return saveAs(getCodec());
	}

	public boolean saveAs(Codec suggested){
		Editable obj = getObject();
		Pair<File, Codec> pair = null;

		try{
			pair = UIFileHandler.openSaveDialog(this, obj, suggested);
		}catch(UnsupportedException e){
			JOptionPane.showMessageDialog(this, e.getLocalizedMessage(), "Error",
					JOptionPane.ERROR_MESSAGE);
		}

		// A null pair means the dialog was cancelled or the lookup failed.
		if (pair == null)
			return false;

		save(pair.getLeft(), pair.getRight());
		return !isDirty();
	}

	/**
	 * Writes a copy without touching the stored file, codec or dirty flag.
	 */
	public void export(){

		Editable obj = getObject();
		Pair<File, Codec> pair = null;
		try{
			pair = UIFileHandler.openExportDialog(this, obj);
		}catch(UnsupportedException e){
			JOptionPane.showMessageDialog(this, e.getLocalizedMessage(), "Error",
					JOptionPane.ERROR_MESSAGE);
		}
		if (pair != null){
			export(pair.getLeft(), pair.getRight());
		}
	}

	public void export(File file, Codec codec){
		Editable obj = getObject();
		try{
			FileOutputStream out = new FileOutputStream(file);
			try{
				FileHandler.save(obj, out, codec);
			}finally{
				out.close();
			}
		}catch(IOException e){
			JOptionPane.showMessageDialog(Tab.this,
					"Failed to export the object into " + file.getName() + ".",
					"Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Returns whether the caller may go on: a clean tab or No returns true, Yes returns the save
	 * outcome, and Cancel or closing the prompt returns false.
	 */
	public boolean prepareExit(){
		if(!isDirty()) return true;

		int ret = JOptionPane.showConfirmDialog(this, "'" + getName() +
				"' has been modified. Save changes?");

		if(ret == JOptionPane.YES_OPTION){
			return save();
		}else if(ret == JOptionPane.NO_OPTION){
			return true;
		}else{
			return false;
		}
	}

	@Override
	public void editableChanged(EditableEvent e) {
		// Events from objects other than the current one are ignored.
		if(e.getSource() != getObject()) return;
		dirty = true;
		if (getRootPane() != null) {
			getRootPane().putClientProperty("Window.documentModified", Boolean.TRUE);
		}
		// Fires on every change, but once the tab is already dirty old and new values are equal,
		// so listeners see one event per dirty period.
		firePropertyChange(PROPERTY_DIRTY, false, true);
	}

	public String toString(){
		return "Tab " + getName();
	}

	@Override
	public boolean requestFocusInWindow(){
		// Because of the short-circuit, the editor is asked for focus only if the panel's own
		// request succeeded.
		boolean b = super.requestFocusInWindow();

		if(getEditor() != null){
			b = b && getEditor().requestFocusInWindow();
		}
		return b;
	}
}
