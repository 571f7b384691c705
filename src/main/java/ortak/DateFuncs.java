/*
 * Current-time helpers. AddSecToNow multiplies by 1000L, so large second counts are computed in
 * long without int overflow.
 */
package ortak;

import java.util.Calendar;
import java.util.Date;

public class DateFuncs {
	   
	public static Date Now(){
		return Calendar.getInstance().getTime();
	}
	
	public static long NowL(){
		return Calendar.getInstance().getTime().getTime();
	}
	
	public static Date AddSecToNow(int ASeconds){
		return new java.util.Date( NowL() + ASeconds * 1000L );
	}
	
}
