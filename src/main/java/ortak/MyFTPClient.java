/*
 * Declares a class with one empty package-private method and no state.
 */
package ortak;

public class MyFTPClient {

	void aa()
	{
	}
}
