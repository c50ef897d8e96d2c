/*
 * Keeps an ordered list of elements with a marker index between them, built up by moving each
 * newly seen element to the end. update returns a new record and leaves this one unchanged: the
 * element is moved to the end and the marker goes to where it was. For [a b c] with index 0,
 * update(b) gives [a c b] with index 1, shown as "a # c b". An element not yet present is appended
 * and the index kept. getBeforeMarker and getAfterMarker split the list at the index; index 0 or
 * one at or past the size puts every element on one side.
 */
package org.pelrenex.goal.core.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LatestAppearanceRecord<T>{
	
	public static final String MARKER="#";
	
	private List<T> record=new ArrayList<T>();
	
	private int index=-1;
	
	public LatestAppearanceRecord(LatestAppearanceRecord<? extends T> r){
		this(r.getElements(), r.getIndex());
	}
	
	@SuppressWarnings("unchecked")
	public <S extends T> LatestAppearanceRecord(S... elems){
		this(Arrays.asList(elems));
	}
	
	public LatestAppearanceRecord(List<? extends T> elems){
		this(elems, 0);
	}

	@SuppressWarnings("unchecked")
	public <S extends T> LatestAppearanceRecord(S[] elems, int i){
		this(Arrays.asList(elems), i);
	}
	
	public LatestAppearanceRecord(List<? extends T> elems, int i){
		// The elements are added into this record's own list, so later changes to the given list
		// do not reach the record.
		record.addAll(elems);
		index=i;
	}
	
	public int getIndex(){
		return index;
	}
	
	public List<T> getElements(){
		return record;
	}
	
	public List<T> getBeforeMarker(){
		List<T> res=new ArrayList<T>();
		if(index!=0){
			if(index>=record.size()){
				res.addAll(record);
			}else{
				res.addAll(record.subList(0, index));
			}	
		}
		return res;
	}
	
	public List<T> getAfterMarker(){
		List<T> res=new ArrayList<T>();
		if(index==0){
			res.addAll(record);
		}else if(index<record.size()){
			res.addAll(record.subList(index, record.size()));
		}
		return res;
	}
	
	public T getLatest(){
		// Throws IndexOutOfBoundsException when the record is empty.
		return record.get(record.size()-1);
	}
	
	public LatestAppearanceRecord<T> update(T latest){
		List<T> rec=new ArrayList<T>(record);
		int idx=rec.indexOf(latest);
		if(idx==-1){
			idx=index;
		}
		rec.remove(latest);
		rec.add(latest);
		return new LatestAppearanceRecord<T>(rec, idx);
	}
	
	@Override
	public LatestAppearanceRecord<T> clone(){
		return new LatestAppearanceRecord<T>(record, index);
	}
	
	public boolean equals(Object obj){
		if(obj instanceof LatestAppearanceRecord<?>){
			LatestAppearanceRecord<?> lar=(LatestAppearanceRecord<?>)obj;
			if(record.equals(lar.getElements())&&index==lar.getIndex()){
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
	}
	
	public int hashCode(){
		// Equal records have equal element lists and indexes, so their strings and hashes match.
		return this.toString().hashCode();
	}
	
	public String toString(){
		String str=Strings.concat(record, " ");
		if(index==0){
			str=MARKER+" "+Strings.concat(record, " ");
		}else if(index>=record.size()){
			str=Strings.concat(record, " ")+" "+MARKER;
		}else{
			str=Strings.concat(record.subList(0, index), " ")+" "+MARKER+
			" "+Strings.concat(record.subList(index, record.size()), " ");
		}
		return str;
	}
}
