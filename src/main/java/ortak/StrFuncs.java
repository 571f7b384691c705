/*
 * Case-insensitive string equality through compareToIgnoreCase; neither argument may be null.
 */
package ortak;

public class StrFuncs {

	
	public static boolean Same(String AStr1,String AStr2)
	{
		return AStr1.compareToIgnoreCase(AStr2)==0;
	}
}
