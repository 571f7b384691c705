// Stand-in for the AdMob SDK's AdView (an ad service is not rebuilt here): a View that shows no ad.
// A request is answered at once with NO_FILL, as an ad service with no ad to give answers.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View implements Ad {
	private AdListener Listener;

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
	}

	public void setAdListener(AdListener listener) {
		Listener = listener;
	}

	public void loadAd(AdRequest request) {
		if (Listener != null)
			Listener.onFailedToReceiveAd(this, AdRequest.ErrorCode.NO_FILL);
	}
}
