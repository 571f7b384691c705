/*
 * Holds process-wide static state shared by the app's activities: flags, counters, the settings
 * object, the TTS library instance, wake and Wi-Fi locks, and CriticalSection objects used as
 * synchronization monitors. The SAPI flag is read and changed only inside csSapi, and the change
 * methods log only on an actual state change. The locks are built lazily, once, with a double null
 * check, and are not acquired here.
 */
package fentalia.tts;

import TTS.DocumentItem;
import TTS.LibFentaliaTTS;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.PowerManager;

import ortak.Advertisement;
import ortak.CriticalSection;
import ortak.LogFuncs;

public class AppGlobals {
	public static boolean ShowDeveloperControls=false,HideSelectionExceptions=true;
	
	public static boolean LogsDisabled=true;						
	
	public static boolean SaveHTMLExtractLogs=false;	
	
	public static int MainActivityCreateCount=0,MainActivityShowCount=0,
			CalledFromSharePointCount=0;
		
	
	/**
	 * Monitor for lock creation only; it does not guard later use of WakeLock or WifiLock.
	 */
	public static CriticalSection csWakeLog=new CriticalSection();
	public static PowerManager.WakeLock WakeLock=null;	
	public static WifiManager.WifiLock WifiLock=null;	
	public static int RegiserID=-1;
	
	public static Activity MainActivity=null;
	
	public static Advertisement ImageAdvretisement=new Advertisement();
	
	public static Advertisement TextAdvretisement=new Advertisement();
	
	public static boolean ApplicationDestroying=false;
	
	public static int RefreshUICounter=0;	
	
	public static LibFentaliaTTS LibFentaliaTTS=null;	
	
	public static TTSEditorSettings Settings=null;
	
	public static boolean SapiDisabled=false;	
	
	public static int ReceivedAdvertisementCounter=0;
	
	public static DocumentItem LastOpenedDocumentItem=new DocumentItem();
	
	public static int PlayCounter=0;
	
	public static long LastStopRequestTickCount=0;
	
	public static CriticalSection csSapi=new CriticalSection();
	
	public static CriticalSection csLastAdvertisement=new CriticalSection();
	
	/**
	 * Creates and activates the settings only on the first call; later calls keep the existing
	 * object, whatever context they pass.
	 */
	public static void CreateSettingsIfNull(Context AContext) throws Exception
	{
		if (Settings == null)
		{
			Settings = new TTSEditorSettings(AContext);
			Settings.SetActive(true);	
		}
	}
	
	public static void DisableSapi()
	{
		synchronized(csSapi)
		{
			// Logging only on a real transition keeps repeated disable calls from filling the log.
			if (SapiDisabled==false)
			{
				LogFuncs.AddLog("SapiState Is Disabled");
				SapiDisabled=true;
			}
		}
	}	
	
	public static boolean IsSapiDisabled()
	{
		synchronized(csSapi)
		{
			return SapiDisabled;
		}
	}	
	
	public static void EnableSapi()
	{
		synchronized(csSapi)
		{
			if (SapiDisabled)
			{
				LogFuncs.AddLog("SapiState Is Enabled");
				SapiDisabled=false;
			}
		}
	}	
					
	public static void CreateWakeLockIfNotAssigned(PowerManager APowerManager, WifiManager AWifiManager)
	{		
		if (WakeLock==null)
		{
			// The first null test skips locking once the lock exists. The second, inside the
			// monitor, stops two threads that both saw null from creating two locks.
			synchronized(csWakeLog)
			{				
				if (WakeLock==null)
				{											
					// PARTIAL_WAKE_LOCK keeps the CPU running with the screen off. The lock is
					// only created here, not acquired. Both locks are not reference counted, so
					// each refresh may acquire or release them again.
					WakeLock=APowerManager.newWakeLock(
							PowerManager.PARTIAL_WAKE_LOCK,"FentaliaTTS");
					WakeLock.setReferenceCounted(false);
					LogFuncs.AddLog("WakeLock Created");
				}
				
				if (WifiLock==null)
				{					
					WifiLock = AWifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF,"FentaliaTTS");									
					WifiLock.setReferenceCounted(false);
					LogFuncs.AddLog("WifiLock Created");
				}
			}			
		}			
	}
}
