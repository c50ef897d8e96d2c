/*
 * Checked exception that carries only a message text.
 */
package gartefen.MSOL;

public class MSOLParseException extends Exception{

	private static final long serialVersionUID = -2407788754378747591L;
	
	public MSOLParseException(String message) {
		super(message);
	}

}
