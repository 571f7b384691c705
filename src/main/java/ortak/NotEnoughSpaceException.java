/*
 * Checked exception that only carries a message, passed to Exception.
 */
package ortak;

public class NotEnoughSpaceException extends Exception{

	public NotEnoughSpaceException(String Message)
	{
		super(Message);
	}

}
