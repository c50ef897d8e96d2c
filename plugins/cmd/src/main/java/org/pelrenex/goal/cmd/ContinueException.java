package org.pelrenex.goal.cmd;

/**
 * This is a special kind of <code>Exception</code> used
 * to implement "continue".
 * 
 *
 */
public class ContinueException extends Exception {
	private static final long serialVersionUID = -5656524981776960363L;
	
	/**
	 * The number of enclosing loop levels still to be continued. For "continue 2;" it starts at 2.
	 */
	private int number = 0;
	
	/**
	 * constructor
	 * 
	 * @param	num the number of loop levels to continue
	 */
	public ContinueException(int num){
		number = num;
	}
	
	/**
	 * Lowers the remaining loop-level count by one.
	 */
	public void decContinueNum(){
		number--;
	}
	
	public int getContinueNum(){
		return number;
	}
}
