/*
 * One element of a slice: a set of source states, a decoration and a check-point flag, which
 * toString marks with a trailing "*".
 */
package org.pelrenex.goal.core.comp.slice;

import org.pelrenex.goal.core.aut.StateSet;

public class SliceElement implements Cloneable{

	private StateSet states = null;
	
	private Decoration decoration = Decoration.Uninitialized;
	
	private boolean is_check_point = false;
	
	public SliceElement(StateSet states, Decoration decoration){
		this.states = states;
		this.decoration = decoration;
	}
	
	public boolean isCheckPoint(){
		return is_check_point;
	}
	
	public void setCheckPoint(boolean b){
		is_check_point = b;
	}
	
	public Decoration getDecoration() {
		return decoration;
	}

	public void setDecoration(Decoration b) {
		decoration = b;
	}
	
	public StateSet getStates() {
		return states;
	}
	
	@Override
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append("(");
		sb.append(getStates().toString());
		sb.append(", " + getDecoration().toString());
		sb.append(")");
		sb.append(isCheckPoint() ? "*" : "");
		return sb.toString();
	}
	
	/**
	 * The state set is copied through StateSet.clone and the check-point flag is carried over,
	 * while the decoration value is shared with the original element.
	 */
	public SliceElement clone(){
		
		SliceElement e = new SliceElement(getStates().clone(), getDecoration());
		e.setCheckPoint(isCheckPoint());
		return  e;
	}
}
