/*
 * Reads the default display's pixel size and density through a WindowManager and fills
 * DisplayMetrics lazily. Every getter calls SetActive(true) first, so the metrics are read on
 * first use and then cached.
 */
package ortak;

import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenInfo {

		WindowManager  FWindowManager= null;
		boolean        FActive=false;
		
		public  ScreenInfo(WindowManager AWindowManager)
		{
			FWindowManager=AWindowManager;
			FActive=false;
		}
		
		public DisplayMetrics DM= null;
	    public void SetActive(boolean AValue)
	    {
			// Metrics are read again only when the active state flips; switching back to false
			// also refreshes them.
			if(AValue!=FActive)
			{
			 DM = new DisplayMetrics();
			 FWindowManager.getDefaultDisplay().getMetrics(DM);
			 FActive=AValue;
			}
		}
		
		public int Height()
		{
		   SetActive(true);
		   return DM.heightPixels;
		}
		
		public int Width()
		{
		   SetActive(true);
		   return DM.widthPixels;	
		}
		public static int GetHeight(WindowManager AWindowManager)
		{
			ScreenInfo si=new ScreenInfo(AWindowManager);
			si.SetActive(true);
			return si.Height();
		}
		
		public static int GetWidth(WindowManager AWindowManager)
		{
			ScreenInfo si=new ScreenInfo(AWindowManager);
			si.SetActive(true);
			return si.Width();
		}
		
		public float HeightAsCm()
		{
		   SetActive(true);
		   // Pixels divided by vertical dpi give inches, and times 2.54 give centimetres: 1920 px
		   // at 480 dpi is 4 in, or 10.16 cm.
		   return (float) (DM.heightPixels / DM.ydpi * 2.54);
		}
}
