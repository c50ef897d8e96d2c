/*
 * A tree node holding display text and a mutable point, starting at (0, 0), that TextTree sets in
 * layout and reads when drawing.
 */
package org.pelrenex.goal.core.draw;

import org.pelrenex.goal.core.layout.DPoint;
import org.pelrenex.goal.core.util.TreeNode;

public class TextNode extends TreeNode<String> {
	
	private DPoint point;
	
	public TextNode() {
		this.point = new DPoint(0, 0);	
	}
	
	public TextNode(String data) {
		super(data);
		this.point = new DPoint(0, 0);	
	}
	
	public DPoint getPoint() {
		return point;
	}
	
	@Override
	public String toString() {
		return getData();
	}
}
