/*
 * Holds the descriptive data of an automaton entry stored on a remote server: its URI, author,
 * size counts, rank, date, file name and three classification values. The entry type is fixed to
 * Remote at construction, and setType is overridden to ignore changes. toString gathers the
 * formula, the inherited description and most remote fields into one bracketed text, and hashCode
 * is taken from that text. equals first requires the inherited comparison to pass and then
 * compares URI, author, rank, date and both counts.
 */
package org.pelrenex.goal.core.repo;

import java.net.URI;

import org.pelrenex.goal.core.aut.fsa.SemanticallyDeterministic;
import org.pelrenex.goal.core.aut.fsa.SpecPattern;
import org.pelrenex.goal.core.aut.fsa.TemporalHierarchy;

/**
 * RemoteEntry is one of the specialization of {@link Entry}. It represents the entry which is hosted on a remote server, appearing as URI such as http://buchistore.example/system/uploads/1230823974.gff.
 * {@link RemoteEntry} forces the type to be EntryType.Remote.
 *
 */
public class RemoteEntry extends Entry {
	
	/**
	 * Fields start as a null URI, empty strings and zero counts; equals reads author and date
	 * directly, so they are expected to stay non-null.
	 */
	private URI uri=null;
	private String author="";
	private int states=0;
	private int trans=0;
	private int rank=0;
	private String date="";
	private String filename="";
	
	/**
	 * The classification fields start at their unknown constants and, like filename, take no part
	 * in toString, hashCode or equals.
	 */
	private TemporalHierarchy hierarchy=TemporalHierarchy.UNKNOWEN;
	
	private SpecPattern pattern=SpecPattern.UNKNOWN;
	
	private SemanticallyDeterministic determinable=SemanticallyDeterministic.UNKNOWN;
	
	/**
	 * The type is passed to the parent as Remote here, because setType below discards any later
	 * change.
	 */
	public RemoteEntry(String formula) {
		super(formula, EntryType.Remote);
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}
	
	public URI getURI() {
		return uri;
	}

	public void setURI(URI uri) {
		this.uri = uri;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public int getStateSize() {
		return states;
	}

	public void setStateSize(int states) {
		this.states = states;
	}

	public int getTransitionSize() {
		return trans;
	}

	public void setTransitionSize(int trans) {
		this.trans = trans;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public TemporalHierarchy getTemporalHierarchy() {
		return hierarchy;
	}
	
	public void setTemporalHierarchy(TemporalHierarchy hierarchy){
		this.hierarchy=hierarchy;
	}
	
	public SpecPattern getSpecPattern() {
		return pattern;
	}

	public void setSpecPattern(SpecPattern pattern) {
		this.pattern = pattern;
	}
	
	public SemanticallyDeterministic getSemanticallyDeterministic() {
		return determinable;
	}

	public void setSemanticallyDeterministic(SemanticallyDeterministic deter) {
		this.determinable = deter;
	}

	/**
	 * Remote type is not allowed to set.
	 */
	@Override
	public void setType(EntryType type) {
	}
	
	/**
	 * A null URI is appended as the text null, as StringBuilder does for any null object.
	 */
	@Override
	public String toString(){
		StringBuilder sb=new StringBuilder();
		sb.append("[Formula: ").append(this.getFormula())
		  .append(", Rank: ").append(this.rank)
		  .append(", Author: ").append(this.author)
		  .append(", States: ").append(this.states)
		  .append(", Transitions: ").append(this.trans)
		  .append(", Date: ").append(this.date)
		  .append(", URI: ").append(this.uri)
		  .append(", Description: ").append(this.getDescription())
		  .append("]");
		return sb.toString();
	}
	
	/**
	 * Hashing the toString text means two entries that differ only in filename or classification
	 * fields share a hash code.
	 */
	@Override
	public int hashCode(){
		return this.toString().hashCode();
	}
	
	@Override
	public boolean equals(Object obj){
		// The inherited comparison must succeed before any remote-specific field is compared.
		if(!super.equals(obj))
			return false;
		if(obj==this)
			return true;
		// An argument that passed the inherited check but is not a RemoteEntry fails the cast here
		// and yields false.
		try{
			RemoteEntry e=(RemoteEntry)obj;
			// URIs compare null-safely: two null URIs match, while one null and one set do not.
			if(this.uri==null ? e.getURI()!=null : !this.uri.equals(e.getURI()))
				return false;
			if(!this.author.equals(e.getAuthor()))
				return false;
			if(this.rank!=e.getRank())
				return false;
			if(!this.date.equals(e.getDate()))
				return false;
			if(this.states!=e.getStateSize())
				return false;
			if(this.trans!=e.getTransitionSize())
				return false;
		}catch(ClassCastException ee){
			return false;
		}
		return true;
	}
}
