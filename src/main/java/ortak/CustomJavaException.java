/*
 * Checked exception that returns its stored message; the no-argument form reports null.
 */
package ortak;

public class CustomJavaException extends Exception{

	String StoredMsg;
	
	public CustomJavaException()
	{
		super();
	}

	public CustomJavaException(String err)
	{
		super(err);
		StoredMsg = err;
	}

	@Override
	public String getMessage(){
		return StoredMsg;
	}

}
