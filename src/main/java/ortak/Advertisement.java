/*
 * Holds an advertisement's type, content bytes, flags, click target and height, and moves them
 * between objects. SaveToBundle and LoadFromBundle use the same key for each field, so a bundle
 * written by one is restored by the other. CopyFrom clones the content array so the copy does not
 * share it.
 */
package ortak;

import android.os.Bundle;

public class Advertisement 
{
		public int Type ;
		public byte[] Content;
		public int TargetFlags;
		public int DisplayFlags;
		public String ClickUrl ;
		public float HeightAsPercent ;
		public boolean RunInternalFunctionOnClick ;


public void SaveToBundle(Bundle ABundle)
{
	ABundle.putInt("Type",Type) ;
	ABundle.putByteArray("Content",Content);
	ABundle.putInt("TargetFlags",TargetFlags);
	ABundle.putInt("DisplayFlags",DisplayFlags);
	ABundle.putString("ClickUrl",ClickUrl);

	ABundle.putFloat("HeightAsPercent",HeightAsPercent);
	ABundle.putBoolean("RunInternalFunctionOnClick",RunInternalFunctionOnClick );
}



public void LoadFromBundle(Bundle ABundle)
{
	// Keys missing from the bundle read as 0, false or null rather than the Clear defaults.
	Type =  ABundle.getInt("Type");
	Content =  ABundle.getByteArray("Content");
	TargetFlags =  ABundle.getInt("TargetFlags");
	DisplayFlags =  ABundle.getInt("DisplayFlags");
	ClickUrl=  ABundle.getString("ClickUrl");
	HeightAsPercent = ABundle.getFloat("HeightAsPercent");
	RunInternalFunctionOnClick = ABundle.getBoolean("RunInternalFunctionOnClick") ;
}

public Advertisement(){
	Clear();
}

public void CopyFrom(Advertisement AAdvertisement)
{
	Type= AAdvertisement.Type ;
	Content= AAdvertisement.Content != null ? AAdvertisement.Content.clone() : null ;
	TargetFlags= AAdvertisement.TargetFlags ;
	DisplayFlags= AAdvertisement.DisplayFlags ;
	ClickUrl= AAdvertisement.ClickUrl ;
	HeightAsPercent = AAdvertisement.HeightAsPercent;
	RunInternalFunctionOnClick = AAdvertisement.RunInternalFunctionOnClick ;
}

public void Clear(){
	Type=0;
	Content= null ;
	TargetFlags = 0 ;
	DisplayFlags = 0 ;
	HeightAsPercent = 0 ;
	// Clear sets ClickUrl to empty, not null, unlike a load from a bundle that lacks the key.
	ClickUrl = "" ;
	RunInternalFunctionOnClick = false ;
}

}
