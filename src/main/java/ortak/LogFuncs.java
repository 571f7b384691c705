/*
 * Writes a message to the Android info log, prefixed with DateFuncs.Now in 12-hour hh:mm:ss form,
 * unless AppGlobals.LogsDisabled is set.
 */
package ortak;

import android.util.Log;

import java.text.SimpleDateFormat;

import fentalia.tts.AppGlobals;

public class LogFuncs
{
	public static void AddLog(String AText)
	{
	   if(!(AppGlobals.LogsDisabled))
	   {
		 SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss");
	   	 Log.i("",sdf.format(DateFuncs.Now())+" "+AText);
	   }
	}
}
