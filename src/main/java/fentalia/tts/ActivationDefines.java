/*
 * Holds one URL string field, which Clear sets to the empty string.
 */
package fentalia.tts;

public class ActivationDefines {
	String BuyNowUrl;
	 ActivationDefines()
	{
	};
	
	 void Clear()
	{
		BuyNowUrl = "";
	};
	
	 void FillFromLibrary()
	{
	};
}
