/*
 * Holds a run as two component lists: a prefix, then a suffix that is printed inside braces.
 * Constructors copy the caller's lists element by element into new lists. The getters hand out
 * those internal lists, and clone rebuilds a run from them. Equality compares both lists, while
 * the hash comes from the printed form. Runs are ordered by total length first, then by prefix,
 * then by suffix.
 */
package org.pelrenex.goal.core.aut;

public class GraphComponentRun implements Run<GraphComponent, GraphComponentList>,
	Cloneable, Comparable<GraphComponentRun> {
	
	/**
	 * Built fresh in every constructor, so the run never holds the list object the caller passed
	 * in; callers of getPrefix and getSuffix do get this same list.
	 */
	private final GraphComponentList prefix;
	private final GraphComponentList suffix;
	
	public GraphComponentRun(GraphComponentList p){
		prefix = new GraphComponentList();
		suffix = new GraphComponentList();
		
		prefix.addAll(p);
		
		if(p == null){
			throw new IllegalArgumentException();
		}
	}
	
	public GraphComponentRun(){
		prefix = new GraphComponentList();
		suffix = new GraphComponentList();
	}
	
	public GraphComponentRun(GraphComponentList p, 
		GraphComponentList s) throws IllegalArgumentException{
		prefix = new GraphComponentList();
		suffix = new GraphComponentList();
		
		prefix.addAll(p);
		suffix.addAll(s);
		
		if(p == null || s == null){
			throw new IllegalArgumentException();
		}
	}
	
	@Override
	public GraphComponentList getPrefix() {
		return prefix;
	}

	@Override
	public GraphComponentList getSuffix() {
		return suffix;
	}

	@Override
	public GraphComponentRun clone(){
		// The constructor copies both lists, so the clone's lists are new objects filled with the
		// same components.
		return new GraphComponentRun(prefix, suffix);
	}
	
	@Override
	public String toString(){
		// Components whose text contains a space are wrapped in parentheses so their boundaries
		// stay readable; e.g. prefix [a, "b c"] and suffix [d] print as "a (b c) { d }". An empty
		// suffix prints no braces at all.
		StringBuffer sb = new StringBuffer();
		String str;
		for(GraphComponent s : prefix){
			str = s.toString();
			if(str.contains(" ")){
				str = "(" + str + ")";
			}
			sb.append(str + " ");
		}
		if(suffix.size() > 0){
			sb.append("{ ");
			for(GraphComponent s : suffix){
				str = s.toString();
				if(str.contains(" ")){
					str = "(" + str + ")";
				}
				sb.append(str + " ");
			}
			sb.append("}");
		}
		return sb.toString();
	}
	
	@Override
	public int hashCode(){
		// Equal runs have equal lists, and this relies on them printing the same text so that they
		// hash alike.
		return this.toString().hashCode();
	}
	
	@Override
	public boolean equals(Object obj){
		if(!(obj instanceof GraphComponentRun)){
			return false;
		}
		
		GraphComponentRun seq = (GraphComponentRun)obj;
		if(seq.prefix.equals(this.prefix) && 
			seq.suffix.equals(this.suffix)){
			return true;
		}
		return false;
	}
	
	@Override
	public int compareTo(GraphComponentRun r) {
		GraphComponentList prefix1 = getPrefix();
		GraphComponentList suffix1 = getSuffix();
		
		GraphComponentList prefix2 = r.getPrefix();
		GraphComponentList suffix2 = r.getSuffix();
		
		// Length takes precedence over content: a run with 2 prefix and 1 suffix components (size
		// 3) sorts after one with 1 and 1 (size 2), whatever the elements are.
		int size1 = prefix1.size() + suffix1.size();
		int size2 = prefix2.size() + suffix2.size();
		
		if(size1 < size2)
			return -1;
		else if(size1 > size2)
			return 1;
		
		int c = prefix1.compareTo(prefix2);
		if(c != 0){
			return c;
		}
		
		// Reached only when sizes and prefixes tie, so the suffix decides the order.
		return suffix1.compareTo(suffix2);
	}
	
}
