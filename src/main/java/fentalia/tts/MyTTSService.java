/*
 * Acts as an Android text-to-speech engine that answers every language query with Turkish and
 * plays each request through the shared LibFentaliaTTS object held in AppGlobals. onSynthesizeText
 * creates that object on first use, takes a wake lock, activates the engine and, for activation
 * results 0 and 1, waits up to 15 seconds for the speaker sound file. It then calls PlayText and
 * blocks until the static SapiCallbackFinished flag is set, ending with done() on the stored
 * callback. A disabled state, checked between the slow steps, or any exception instead ends the
 * request through SendErrorToSapi, which calls error() on that same callback.
 */
package fentalia.tts;

import TTS.LibFentaliaTTS;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;
import android.speech.tts.SynthesisCallback;
import android.speech.tts.SynthesisRequest;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeechService;
import android.util.Log;

import ortak.LogFuncs;
import ortak.MyApplication;
import ortak.OS;

/**
 * Text-to-speech engine service that serves every request as Turkish and forwards the text to the
 * shared LibFentaliaTTS instance in AppGlobals.
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class MyTTSService extends TextToSpeechService {

	private static final String TAG = MyTTSService.class.getSimpleName();

	/* Default values */
	private static final String DEFAULT_LANGUAGE = "en";
	private static final String DEFAULT_COUNTRY = "uk";
	private static final String DEFAULT_VARIANT = "";

	/* Private members */
	private static final boolean DEBUG = false;
	private SynthesisCallback mCallback;
	private String mLanguage = DEFAULT_LANGUAGE;
	private String mCountry = DEFAULT_COUNTRY;
	private String mVariant = DEFAULT_VARIANT;
	private LibFentaliaTTS.SynthReadyCallback cb;

	long LastHataOlustuPlayedTickCount = -1;
	int HataOlustuAudioSize = 0;

	int CounterinitializeTtsEngine = 0;
	/**
	 * Stops the shared engine with GeneralDoStop(false); any exception is only logged, including
	 * the NullPointerException raised when AppGlobals.LibFentaliaTTS has not been created yet.
	 */
	private void initializeTtsEngine() {
		CounterinitializeTtsEngine++;
		try {
			AppGlobals.LibFentaliaTTS.GeneralDoStop(false);
		} catch (Exception ex) {
			Log.i("!!!! tthata oldu 1", "!!!! tthata oldu 1");
		}

	}

	/**
	 * Stops the shared engine on every broadcast it receives, whatever the intent's action.
	 */
	private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			initializeTtsEngine();
			
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	protected String[] onGetLanguage() {
		// The same Turkish language triple is reported whatever the system asked for.
		return new String[] { "tr", "tur", "Turkish" };
	}

	@Override
	protected int onIsLanguageAvailable(String lang, String country,
			String variant) {
		// Any language, country and variant is reported as available, null included, so
		// onLoadLanguage also always succeeds.
		return TextToSpeech.LANG_AVAILABLE;
	}

	@Override
	protected int onLoadLanguage(String lang, String country, String variant) {

		return onIsLanguageAvailable(lang, country, variant);
	}

	@Override
	protected void onStop() {
		Log.i(TAG, "Received stop request.");
		
		try {
			// onStop is not synchronized, so it does not wait for the lock that onSynthesizeText
			// holds while it polls; a null library is caught and logged.
			AppGlobals.LibFentaliaTTS.DoStop();
		} catch (Exception ex) {
			Log.i("!!!! tthata oldu 1", "!!!! tthata oldu 1");
		}
		
	}
    
/**
 * Logs the reason, then calls error() on the callback kept in LibFentaliaTTS.SapiCallBack, which
 * onSynthesizeText assigns before it can reach any call here.
 */
void SendErrorToSapi(String AHelper)
{
	LogFuncs.AddLog(AHelper);
	LibFentaliaTTS.SapiCallBack.error();
	
}
	/**
	 * Every early return and the catch end with SendErrorToSapi, and the normal path ends with
	 * done(). Because the method is synchronized, a second request on this service waits until the
	 * first one returns.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	protected synchronized void onSynthesizeText(SynthesisRequest request,
			SynthesisCallback callback) {
		boolean WaitSoundFileToLoad;
		WaitSoundFileToLoad = false;
		try
		{
			LogFuncs.AddLog("SapiRequest Started " + request.getText()); 
			// The callback is kept in a static field, and SendErrorToSapi reports through that
			// field, so it is set before anything below can report.
			LibFentaliaTTS.SapiCallBack = callback;
			LibFentaliaTTS.SapiCallbackFinished = false;		
			AppGlobals.CreateSettingsIfNull(this);
			// The library is created and initialized on the first request; later requests reuse
			// the same global instance.
			if (AppGlobals.LibFentaliaTTS == null)
			{
				AppGlobals.LibFentaliaTTS = new LibFentaliaTTS(true, getAssets());
				AppGlobals.LibFentaliaTTS.InitIfNotInited(this);
				
			}
			AppGlobals.CreateWakeLockIfNotAssigned(
					(PowerManager)getSystemService(POWER_SERVICE), 
					(WifiManager)getSystemService(WIFI_SERVICE)
			);
	
			// IsSapiDisabled is checked again after each slow step, so becoming disabled during
			// setup ends the request with an error instead of playback.
			if (AppGlobals.IsSapiDisabled()) { SendErrorToSapi("SapiState Disabled Ignoring Request 1"); return; }
	
	
			// Snapshot of the library's error counter; if it changes during the wait below, the
			// wait ends early.
			int ThreadErrorCounterOnSoundFileWaitStart = AppGlobals.LibFentaliaTTS.ThreadErrorCounter;
			if (!AppGlobals.LibFentaliaTTS.SoundFileLoaded)
			{
				// Only activation results 0 and 1 make the request wait for the sound file; any
				// other result skips the wait.
				switch (
					AppGlobals.LibFentaliaTTS.LastActivationResult()
				)
				{
				case 0:
				case 1:
					LogFuncs.AddLog("WaitSoundFileToLoad Required");
					WaitSoundFileToLoad = true;
					break;
				}
			}
			if (AppGlobals.IsSapiDisabled()) { SendErrorToSapi("SapiState Disabled Ignoring Request 2"); return; }
			
			if (!AppGlobals.LibFentaliaTTS.IsTTSActive())
			{
				AppGlobals.LibFentaliaTTS.ActivateTTS();
			}
	
			if (AppGlobals.IsSapiDisabled()) { SendErrorToSapi("SapiState Disabled Ignoring Request 3"); return; }
	
			if (WaitSoundFileToLoad)
			{
				LogFuncs.AddLog("Waiting SoundFile To Load");
				long tmpStartTickCount;
				AppGlobals.LibFentaliaTTS.ActivateSpeakerSoundFile(LibFentaliaTTS.SpeakerID_Gulnur5IdePlus);
				// The wait only runs if loading has started and has not yet finished.
				if (AppGlobals.LibFentaliaTTS.SoundFileLoading)
					if (!AppGlobals.LibFentaliaTTS.SoundFileLoaded)
					{
					
						tmpStartTickCount = OS.GetTickCount();
						while (!AppGlobals.LibFentaliaTTS.SoundFileLoaded)					
						{ 
							if (AppGlobals.IsSapiDisabled()) { SendErrorToSapi("SapiState Disabled Ignoring Request 4"); return; }
							// Polls every 200 ms and gives up after 15 s. Example: the wait starts
							// at tick 1000; at tick 16200 the difference of 15200 exceeds 15000
							// and the loop breaks, and playback is then tried with the file still
							// not loaded.
							if (
									ThreadErrorCounterOnSoundFileWaitStart != AppGlobals.LibFentaliaTTS.ThreadErrorCounter
									|| 
									(OS.GetTickCount() - tmpStartTickCount)  > 15000							
							)
							{								
								break;
								
							}
							Thread.sleep(200);
						}
					}
				LogFuncs.AddLog("Waiting SoundFile To Load Finished");
			}

			if (AppGlobals.IsSapiDisabled()) { SendErrorToSapi("SapiState Disabled Ignoring Request 5"); return; }
			LogFuncs.AddLog("SapiRequest Playing " + request.getText()); 
			AppGlobals.LibFentaliaTTS.LastRequestFromSapi = true;
			// start a new play session unless the previous request ended within 20 seconds
			if (OS.GetTickCount() - AppGlobals.LastStopRequestTickCount > 20000)
			{
				AppGlobals.PlayCounter++;
			}
			AppGlobals.LibFentaliaTTS.PlayText(request.getText(), LibFentaliaTTS.DefaultDocumentNameSapi, 0, 
					LibFentaliaTTS.TTSDBMApi, 
					AppGlobals.PlayCounter);
			// The request blocks here, polling every 25 ms with no timeout, until other code sets
			// SapiCallbackFinished to true.
			while (LibFentaliaTTS.SapiCallbackFinished == false)
			{
				Thread.sleep(25);
			}
			// This end time feeds the 20-second check above. Example: a request ending at tick
			// 100000 followed by one starting at 115000 gives a gap of 15000, so PlayCounter is
			// not incremented.
			AppGlobals.LastStopRequestTickCount = OS.GetTickCount();
			LogFuncs.AddLog("SapiRequest Done " + request.getText()); 
			LibFentaliaTTS.SapiCallBack.done();
		}
        catch(Exception ex)
        {
        	// Playing the error message may itself fail. That failure is only logged, so
        	// SendErrorToSapi below is still reached, also when the library could not be created.
        	try {
				LibFentaliaTTS.CheckActivationstatusAndPlayErrorMessageIfRequired(2);
			} catch (Exception ex2) {
				LogFuncs.AddLog("Sapide hata içinde hata oluştu. " + MyApplication.GetExceptionString(ex2, ""));
			}
    		LogFuncs.AddLog(
    				String.format("Sapide hata oluştu. LastActivationResult: %d. Address: %s, Hata: %s"
    						, AppGlobals.LibFentaliaTTS == null ? -1 : AppGlobals.LibFentaliaTTS.LastActivationResultNoError()
    						, AppGlobals.LibFentaliaTTS == null ? "" : AppGlobals.LibFentaliaTTS.DemoServerAddressNoExeption()
    						, MyApplication.GetExceptionString(ex, "")
    				)
    		);
        	SendErrorToSapi("at exception end");
        	
        }
		

		// Reached after done() or after the catch, but not after the early returns inside the try.
		LogFuncs.AddLog("onSynthesizeText.");

	}

	/**
	 * Returns the constant 5 whatever pitch is passed.
	 */
	private int scalePitch(int pitch) {
		Log.i(TAG, "onSynthesizeText.");
		return 5;
	}

	/**
	 * Always returns 1.
	 */
	private int getDefaultGender() {
		return 1;
	}

	/**
	 * Returns 1 for any rate.
	 */
	private int scaleRate(int rate) {

		return 1;
	}

	/**
	 * Always returns "tur" and ignores the request.
	 */
	private static String getRequestLanguage(SynthesisRequest request) {
			return "tur";
	}
}
