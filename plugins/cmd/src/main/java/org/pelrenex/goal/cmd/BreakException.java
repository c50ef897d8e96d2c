/*
 * Exception thrown to unwind statements for a break, carrying a level count that decBreakNum
 * lowers by one.
 */
package org.pelrenex.goal.cmd;

public class BreakException extends Exception {
	private static final long serialVersionUID = -5656524981776960363L;
	private int number = 0;
	
	public BreakException(int num) {
		number = num;
	}
	
	public void decBreakNum() {
		number--;
	}
	
	public int getBreakNum() {
		return number;
	}
}
