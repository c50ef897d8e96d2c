/*
 * Reports step and stage messages and progress to its AlgorithmListeners, and builds a tree of
 * algorithms. Adding a sub-algorithm registers this object as that sub's listener. The sub's
 * reports then pass up through this one, which adds its own name as a prefix, before they reach
 * the outer listeners. Progress set by a sub also becomes this object's last progress.
 */
package org.pelrenex.goal.core;

import java.util.ArrayList;
import java.util.List;

public class AbstractAlgorithm implements Algorithm {
	
	private List<AlgorithmListener> listeners = new ArrayList<AlgorithmListener>();
	private final String name;
	private List<Algorithm> algs = new ArrayList<Algorithm>();
	private final Properties options;
	/**
	 * The last current progress reported, so addProgress can count on from it.
	 */
	private int progress = 0;
	
	public AbstractAlgorithm() {
		this("");
	}
	
	public AbstractAlgorithm(Properties o) {
		this("", o);
	}
	
	public AbstractAlgorithm(String n) {
		this(n, new Properties());
	}
	
	/**
	 * A null options set becomes an empty one, so getOptions never returns null.
	 */
	public AbstractAlgorithm(String n, Properties o) {
		if(n != null) name = n;
		else name = "";
		options = o == null ? new Properties() : o;
	}
	
	public Properties getOptions() {
		return options;
	}
	
	public String getName() {
		return name;
	}
	
	public void addAlgorithmListener(AlgorithmListener listener) {
		if(listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}
	
	public void addSubAlgorithm(Algorithm alg) {
		// Registration as listener is repeated even for a sub already known; the contains check
		// keeps each sub in the list once.
		alg.addAlgorithmListener(this);
		if(!algs.contains(alg)) algs.add(alg);
	}

	public void removeSubAlgorithm(Algorithm alg) {
		alg.removeAlgorithmListener(this);
		algs.remove(alg);
	}
	
	public Algorithm[] getSubAlgorithms() {
		return algs.toArray(new Algorithm[0]);
	}
	
	public void removeAlgorithmListener(AlgorithmListener listener) {
		if(listener != null) listeners.remove(listener);
		
	}
	
	public AlgorithmListener[] getAlgorithmListeners() {
		return listeners.toArray(new AlgorithmListener[0]);
	}
	
	public void appendStepMessage(String msg) {
		// Prefix example: sub "Split" sends "x", and parent "Main" forwards "Main: Split: x". An
		// empty name adds nothing.
		msg = this.name.isEmpty()?msg:this.name+": "+msg;
		for(AlgorithmListener l : this.listeners) {
			l.appendStepMessage(msg);
		}
	}
	
	public void appendStageMessage(String msg) {
		msg = this.name.isEmpty()?msg:this.name+": "+msg;
		for( AlgorithmListener l : this.getAlgorithmListeners() ){
			l.appendStageMessage( msg );
		}
	}

	public void setMinimalProgress(int n) {
		for( AlgorithmListener l : this.getAlgorithmListeners() ){
			l.setMinimalProgress(n);
		}
	}

	public void setMaximalProgress(int n) {
		for( AlgorithmListener l : this.getAlgorithmListeners() ){
			l.setMaximalProgress(n);
		}
	}

	public void setCurrentProgress(int n) {
		// Kept so addProgress counts on from it, whether the value came from this code or from a
		// sub-algorithm calling in as a listener.
		progress = n;
		for( AlgorithmListener l : this.getAlgorithmListeners() ){
			l.setCurrentProgress(n);
		}
	}

	/**
	 * Moves the current progress n units on from the last one reported.
	 */
	public void addProgress(int n) {
		// After setCurrentProgress(5), addProgress(3) reports 8 to each listener.
		setCurrentProgress(progress + n);
	}

	public void setDeterministicProgress(boolean b) {
		for( AlgorithmListener l : this.getAlgorithmListeners() ){
			l.setDeterministicProgress(b);
		}
	}

}
