/*
 * Returns milliseconds since boot, not counting deep sleep, from SystemClock.uptimeMillis.
 */
package ortak;

import android.os.SystemClock;

public class OS {

		public static long  GetTickCount()
		{
			return SystemClock.uptimeMillis();
		}
}
