package engine;

/**
 * 
 * Simple usage exception with a nice message.
 * 
 * Used for GUI messages, so that they can be SET and Thrown where needed.
 * 
 *
 */
public final class ShowableException extends Exception {

	/**
	 * For serialization;
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * The message is kept unchanged as the text shown to the user.
	 */
	public ShowableException(String msg)
	{
		super(msg);
	}
}
