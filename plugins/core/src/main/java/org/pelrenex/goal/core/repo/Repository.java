/*
 * Keeps an in-memory list of repository entries exposed as a Swing ListModel, and fires interval
 * events to the registered listeners on each add, remove, clear and sort. Static helpers read
 * entry indexes from two places: an index resource on the class path for system entries, and an
 * index file in the core plugin's data folder under "repository" for user entries. User entries
 * are added or removed by reading the whole user index, changing the set and rewriting the file,
 * then copying in or deleting the entry's automaton file. openAsAutomaton turns an entry into a
 * URL according to its kind and loads it through FileHandler.
 */
package org.pelrenex.goal.core.repo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.java.plugin.PluginLifecycleException;
import org.java.plugin.PluginManager;
import org.pelrenex.goal.core.CorePlugin;
import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.io.FileHandler;
import org.pelrenex.goal.core.util.HashSet;

/**
 * The class {@link Repository} organizes a list of {@link Entry}s as a {@link ListModel}.
 *
 */
public class Repository implements ListModel{
	/**
	 * The same file name is used for the class-path system index and inside the user repository
	 * directory; each line is parsed by LocalEntry.parseString.
	 */
	public static final String INDEX_FILE="index.txt";
	
	/**
	 * Registered listeners; every mutating method below loops over them itself to deliver its
	 * event.
	 */
	private Set<ListDataListener> listeners=new HashSet<ListDataListener>();
	
	/**
	 * Buffered repository entries.
	 */
	private List<Entry> repository=new ArrayList<Entry>();
	
	/**
	 * Add an entry to the repository 
	 */
	public void addEntry(Entry e){
		repository.add(e);
		// The new entry is always last, so the event covers one index, e.g. a size of 3 after
		// adding gives the interval 2..2.
		int index=repository.size()-1;
		
		for(ListDataListener l:listeners){
			ListDataEvent event=new ListDataEvent(this, ListDataEvent.INTERVAL_ADDED, index, index);
			l.intervalAdded(event);
		}
	}
	
	public void addEntries(Entry[] entries){
		for(Entry e: entries){
			addEntry(e);
		}
	}
	
	public void remove(Entry e){
		// Entries not in the list are ignored without an event; indexOf and remove(Object) both
		// act on the first equal element, so the reported index matches the removed one.
		if(!repository.contains(e))
			return;
		int index=repository.indexOf(e);
		repository.remove(e);
		
		for(ListDataListener l:listeners){
			ListDataEvent event=new ListDataEvent(this, ListDataEvent.INTERVAL_REMOVED, index, index);
			l.intervalRemoved(event);
		}
	}
	
	/**
	 * Remove all entry in the repository
	 */
	public void clear(){
		// The size is read before clearing so the event can span 0..size-1, e.g. 4 entries give
		// 0..3; an empty list fires nothing.
		int size=repository.size();
		repository.clear();
		if(size>0){
			for(ListDataListener l:listeners){
				ListDataEvent event=new ListDataEvent(this, ListDataEvent.INTERVAL_REMOVED, 0, size-1);
				l.intervalRemoved(event);
			}
		}
	}
	
	/**
	 * Get the repository entry at given index.
	 */
	public Entry getEntry(int index){
		return repository.get(index);
	}
	
	/**
	 * Get all repository entries.
	 */
	public Entry[] getEntries(){
		// Returns a new array, so changing it does not change the list.
		return repository.toArray(new Entry[0]);
	}
	
	public void sort(Comparator<Entry> comp){
		Collections.sort(repository, comp);
		
		for(ListDataListener l:listeners){
			// One CONTENTS_CHANGED event covers the whole list; for an empty list the range is
			// 0..-1.
			ListDataEvent event=new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, 0, repository.size()-1);
			l.contentsChanged(event);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void addListDataListener(ListDataListener l) {
		listeners.add(l);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Entry getElementAt(int index) {
		return repository.get(index);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getSize() {
		return repository.size();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void removeListDataListener(ListDataListener l) {
		listeners.remove(l);
	}
	
	/**
	 * Reads lines while the reader reports ready, skips lines that parseString turns into null and
	 * sets the type again on each parsed entry. An IOException is printed and the entries read so
	 * far are still returned; the reader is closed in either case.
	 */
	private static Set<LocalEntry> load(InputStream in, EntryType type){
		Set<LocalEntry> entries=new HashSet<LocalEntry>();
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			try{
			while(br.ready()){
				LocalEntry entry=LocalEntry.parseString(br.readLine(), type);
				if(entry!=null){
					entry.setType(type);
					entries.add(entry);
				}
			}
			}finally{
				br.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return entries;
	}
	
	/**
	 * Get all system-defined repository entries
	 */
	public static LocalEntry[] getSystemDefinedRepository(){
		Set<LocalEntry> entries=new HashSet<LocalEntry>();
		// The index is looked up through the class loader, so it is resolved against the class
		// path rather than the file system.
		URL url=Repository.class.getClassLoader().getResource(INDEX_FILE);
		try {
			entries.addAll(load(url.openStream(), EntryType.SystemDefined));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return entries.toArray(new LocalEntry[0]);
		
	}
	
	/**
	 * Get all user-defined repository entries
	 */
	public static LocalEntry[]  getUserDefinedRepository(){
		Set<LocalEntry> entries=new HashSet<LocalEntry>();
		
		File f=new File(getUserRepositoryDir(), INDEX_FILE);
		// A missing user index yields an empty array instead of an error.
		if(f.exists()){
			try {
				FileInputStream in=new FileInputStream(f);
				entries.addAll(load(in, EntryType.UserDefined));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		
		return entries.toArray(new LocalEntry[0]);
	}
	
	/**
	 * Open a repository entry as an automaton from local storage, if it is a local entry, or remote site, if it is a remote entry.
	 */
	public static Automaton openAsAutomaton(Entry entry){
		Automaton aut=null;
		URL url=null;
		
		// Remote entries load from their URI; a malformed URI leaves url null, so the method
		// returns null.
		if(entry instanceof RemoteEntry){
			try {
				url=((RemoteEntry)entry).getURI().toURL();
			} catch (MalformedURLException e) {
			}
		}else{
			// Any non-remote entry is cast to LocalEntry: system entries are class-path resources,
			// user entries are files in the user repository directory, and other types leave url
			// null.
			LocalEntry e=(LocalEntry)entry;
			switch(e.getType()){
			case SystemDefined:
				url=Repository.class.getClassLoader().getResource(e.getFilename());
				break;
			case UserDefined:
				File f=new File(getUserRepositoryDir(), e.getFilename());
				try {
					url=f.toURI().toURL();
				} catch (MalformedURLException ee) {
					ee.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
		
		if(url!=null){
			try{
				// The loaded object takes the entry's formula as its name and the entry's
				// description; a non-automaton raises IllegalArgumentException, while IO and
				// unsupported-format errors are swallowed and null is returned.
				Editable object=FileHandler.open(url).getLeft();
				object.setName(entry.getFormula());
				object.setDescription(entry.getDescription());
				if(object instanceof Automaton){
					aut=(Automaton)object;
					aut.setFormula(entry.getFormula());
				}else{
					throw new IllegalArgumentException("The repository entry "+entry.toString()+" is not an automaton.");
				}
			}catch (IOException e) {
			} catch (UnsupportedException e) {
			}
		}
		
		return aut;
	}
	
	/**
	 * Create the user repository directory if it does not exist yet.
	 * @throws IOException if a file with the directory's name already exists
	 */
	public static void createUserRepository() throws IOException{
		File dir=getUserRepositoryDir();
		// A plain file with the directory's name is an error; an existing directory is left
		// untouched.
		if(dir.exists() && dir.isFile())
			throw new IOException("Cannot create repository, a file named \""+dir.getName()+"\" already existed in the same directory!");
		
		if(!dir.exists()){
			dir.mkdirs();
		}
	}
	
	/**
	 * Overwrites the whole index with one toIndexText line per entry, ending each with CRLF; a
	 * write failure is rethrown as IllegalStateException.
	 */
	private static void writeUserRepository(Set<LocalEntry> entries){
		File f=new File(getUserRepositoryDir(), INDEX_FILE);
		try {
			FileWriter out=new FileWriter(f, false);
			try{
				for(LocalEntry e:entries.toArray(new LocalEntry[0])){
					out.write(e.toIndexText()+"\r\n");
				}
			}finally{
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw new IllegalStateException("Cannot write the user repository index.", e);
		}
	}
	
	/**
	 * Add an entry and its corresponding file to the user repository.
	 */
	public static void addUserEntry(LocalEntry entry, File source){
		// The index is rewritten only when the entry is new, but the source file is copied either
		// way and replaces any file of the same name.
		Set<LocalEntry> entries=new HashSet<LocalEntry>();
		entries.addAll(Arrays.asList(getUserDefinedRepository()));
		if(!entries.contains(entry)){
			entries.add(entry);
			writeUserRepository(entries);
		}
		try{		
			FileInputStream fis=new FileInputStream(source);
			try{
				FileOutputStream fos=new FileOutputStream(new File(getUserRepositoryDir(), entry.getFilename()));
				try{
					// Copies in 1024-byte chunks until read returns -1; both streams are closed
					// even when the copy fails.
					byte[] buf=new byte[1024];
					int i=0;
					while((i=fis.read(buf))!=-1){
						fos.write(buf, 0, i);
					}
				}finally{
					fos.close();
				}
			}finally{
				fis.close();
			}
		}catch (IOException e) {
			e.printStackTrace();
			throw new IllegalStateException("Cannot copy the automaton file to the user repository.", e);
		}
	}
	
	/**
	 * Remove an entry and its corresponding file in the user repository.
	 */
	public static void removeUserEntry(LocalEntry entry){
		// Only indexed entries are removed; the index is rewritten before the file is deleted, and
		// a file that is already gone is skipped.
		Set<LocalEntry> entries=new HashSet<LocalEntry>();
		entries.addAll(Arrays.asList(getUserDefinedRepository()));
		if(entries.contains(entry)){
			entries.remove(entry);
			writeUserRepository(entries);
			File file=new File(getUserRepositoryDir(), entry.getFilename());
			if(file.exists()){
				file.delete();
			}
		}
	}
	
	private static File getDataFolder() {
		// Looks up the core plugin by its id through the plugin manager; a lifecycle failure is
		// printed and null is returned.
		PluginManager pm = PluginManager.lookup(Repository.class);
		 File folder = null;
		try {
			folder = ((CorePlugin)pm.getPlugin("org.pelrenex.goal.core")).getDataFolder();
		} catch (PluginLifecycleException e) {
			e.printStackTrace();
		}
		return folder;
	}
	
	public static File getUserRepositoryDir(){
		// With a null data folder, new File(null, name) resolves "repository" relative to the
		// working directory.
		return new File(getDataFolder(), "repository");
	}
	
	

}
