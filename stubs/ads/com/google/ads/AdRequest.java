// Stand-in for the AdMob SDK's AdRequest (an ad service is not rebuilt here).
package com.google.ads;

public class AdRequest {
	public enum ErrorCode {
		NO_FILL
	}
}
