/*
 * Wraps a native speech library: the constructor can load it and run its class initialisation, and
 * the native methods then drive playback, activation, speaker installation and settings. Init
 * sends a device-description XML built by BuildSYSInfoXML through SetSettings, starts activation,
 * applies the stored AkicilikLevel and SpeedLevel plus fixed treble and bass values, and marks the
 * instance as set up so InitIfNotInited runs it only once. The static callbacks read and write the
 * shared instance held in AppGlobals. They forward events to its EventHandler, copy received
 * advertisements into shared slots under AppGlobals.csLastAdvertisement, track sound-file loading
 * flags and start the speech-service SynthesisCallback.
 * CheckActivationstatusAndPlayErrorMessageIfRequired plays a spoken prompt for the current
 * activation state; for speech-service requests it then blocks until activation changes or the
 * prompt's playing time runs out.
 */
package TTS;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.AssetManager;
import android.media.AudioFormat;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.speech.tts.SynthesisCallback;
import android.view.WindowManager;

import java.io.FileOutputStream;
import java.io.InputStream;

import ortak.Advertisement;
import ortak.FileFuncs;
import ortak.LogFuncs;
import ortak.MyApplication;
import ortak.MyException;
import ortak.OS;
import ortak.ScreenInfo;
import ortak.StreamFuncs;
import ortak.SysInfo;
import ortak.WaveFuncs;
import ortak.XMLFuncs;

import fentalia.tts.AppGlobals;

/**
 * Java side of the native speech engine. The static callbacks act on AppGlobals.LibFentaliaTTS,
 * not on any particular instance.
 */
public class LibFentaliaTTS {

	//RequestSource
	public static final int  PlayRequestSourceEditor = 1;
	public static final int  PlayRequestSourceSapi   = 2;
	
	
	//ActivationResult
	public static final int AFActRNone        = 0;
	public static final int AFActRSuccess     = 1;
	public static final int AFActRGSError     = 2;
	public static final int AFActRActStatError= 3;
	public static final int AFActROtherError  = 4;

	//ActivationError
	public static final int  LErrorLicenceExpired     =  1;
	public static final int  LErrorUpdateRequired     =  2;
	public static final int  LErrorLicenceKeyNotFound =  3;
	public static final int  LErrorMachineCountExceed =  4;

	//AdvertisementType
	public static final int AdvertisementTypeNone            = 0;
	public static final int AdvertisementTypeAudio           = 1;
	public static final int AdvertisementTypeTTS             = 2;
	public static final int AdvertisementTypeImage           = 3;
	public static final int AdvertisementTypeHTMLContent     = 4;
	public static final int AdvertisementTypeTextAdds        = 5;
	public static final int AdvertisementTypeOSAdvertisements= 6;
	
	//RStatus
	public static final int  RSNotPlaying = 0;
	public static final int  RSPlaying    = 1;
	public static final int  RSPaused     = 2;

	//Sapi Speaker ID Constants
	public static final int SpeakerID_Gulnur5IdePlus = 3000;
	public static final int SpeakerID_Gulnur5Std     = 3001;
	
	/**
	 * Only OnReadingStatusChanged assigns this, and only to true, when it reads RSNotPlaying while
	 * SapiCallBack is non-null.
	 */
	public static boolean          SapiCallbackFinished =  false;
	/**
	 * When non-null, OnReadingStatusChanged calls start(16000, ENCODING_PCM_16BIT, 1) on it once
	 * the reading status becomes RSPlaying. Those arguments are the sample rate, sample format and
	 * channel count that SynthesisCallback.start takes.
	 */
	public static SynthesisCallback SapiCallBack        =  null;
	

	//Document Field Values
	public static String DefaultDocumentNameEditor   = "$$editor$$";
	public static String DefaultDocumentNameSapi     = "$$sapi$$";


	//TTSDontBrakeMethods
	public static int TTSDBMNone                      = 0;
	public static int TTSDBMViaShortcut               = 1;
	public static int TTSDBMViaMouseCapture           = 2;
	public static int TTSDBMViaPasteAsNewDoc          = 3;
	public static int TTSDBMViaLastUsedWindow         = 4;
	public static int TTSDBMLoadFromFile              = 5;
	public static int TTSDBMApi                       = 6;
	

	public static interface SynthReadyCallback {
        void onSynthReadyListener(short[] buffer);
    }    
	
	/**
	 * Receiver for events that the static callbacks pass on. Each forward happens only while
	 * EventHandler is non-null, and anything it throws is logged by the caller, not passed up.
	 */
	public interface EventHandler_LibFentaliaTTS {
		/**
		 * Gets the APosition and ALength from the static CumlePlaying callback unchanged.
		 */
		void CumlePlaying(int APosition,int ALength);

		public void OnArrangeAdvertisements() throws Exception;
		
		public void OnUIMustShowActivationWaitingForm();
	}	

	/**
	 * Set only as the last step of Init. If any earlier step throws, it stays false and
	 * InitIfNotInited repeats the whole sequence on its next call.
	 */
	public boolean                    Inited = false;
	public EventHandler_LibFentaliaTTS EventHandler;
	public FentaliaErrorReader        ErrorReader=null;
	public boolean LastRequestFromSapi = false;
	private Handler handler;
	
	
	public int AdvertisementRefreshCounter = 0;   

    /**
     * Starts at 0 and goes up by one for each OnThreadError call.
     */
    public int ThreadErrorCounter;
    /**
     * True from OnSoundFileLoading until OnSoundFileLoaded clears it.
     */
    public boolean SoundFileLoading;
    /**
     * Keeps the loading prompt to at most one play per instance, because nothing in this class
     * clears it.
     */
    public boolean SoundFileLoadingMessagePlayed = false;
    public boolean SoundFileLoaded = false;
    
    /**
     * With ALoadLibrary false, no native code is loaded, and calling any native method then fails
     * with UnsatisfiedLinkError. loadLibrary must come before NativeClassInit because
     * NativeClassInit is itself native.
     */
    public LibFentaliaTTS(boolean ALoadLibrary, AssetManager AAssetManager){
    	// The no-argument Handler constructor binds to the calling thread's Looper, so the
    	// constructor must run on a thread that has one, or it throws.
    	handler=new Handler();
    	ErrorReader=new FentaliaErrorReader(AAssetManager);
    	if(ALoadLibrary){
	    	System.loadLibrary("FentaliaTTS");
	    	NativeClassInit();
    	}
    }

	public void DoStop() throws Exception{
		GeneralDoStop(true);
	}

	/**
	 * The stop time is stamped before the native Stop is called, so
	 * AppGlobals.LastStopRequestTickCount is updated even if Stop throws.
	 */
	public void GeneralDoStop(boolean ASetLastStopTime) throws Exception{
		if (ASetLastStopTime)
			AppGlobals.LastStopRequestTickCount = OS.GetTickCount();


		this.Stop();
	}
	
	
	
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public void StopSapiStartedPlaying() throws Exception {
	}
	

	/**
	 * Stores the native RegisterID result in AppGlobals.RegiserID. On failure the error is logged
	 * and the field keeps its previous value.
	 */
	public static void AfterActivation(){
		try{
			AppGlobals.RegiserID=AppGlobals.LibFentaliaTTS.RegisterID();
		}catch(Exception ex){
			LogFuncs.AddLog("Error On Callback Java Side AfterActivation" + MyApplication.GetExceptionString(ex,""));
		}
	}
	
	
	/**
	 * Swallows the native exception and returns a fixed marker string in its place, so callers can
	 * use the result without a try block.
	 */
	public String DemoServerAddressNoExeption(){
		String Result="";
		try {
			Result=DemoServerAddress();
		} catch (Exception ex) {
			LogFuncs.AddLog("!!! ---ZZZ ---- " + MyApplication.GetExceptionString(ex,""));
			Result="DemoServerAddressNoExeption failed";
		}
		return Result;		
	}
	
	
	/**
	 * Returns -1 when the native call throws. That value is outside the AFActR codes 0 to 4, so
	 * callers can tell a failed read from a real result.
	 */
	public int LastActivationResultNoError(){
		int Result=-1;
		try{
		Result = LastActivationResult();
		}catch(Exception ex){
			
		}
		return Result;
	}
		
	
	

	    // native methods    
	    public native void PlayText(String AText, String ADocumentName, int ASpeakerId, int ASpeed, int AVolume) throws Exception;
	    
	    
	    
	    public native String GetDebugInfo(Object o) throws Exception;
	    
	    public native void TempFunc(String AText) throws Exception;
	    
	    
	    public native void PlaySoundFile(String AFileName) throws Exception;
	    
	    public native void PlaySoundData(byte[] ASoundData) throws Exception;    
	    
	    public native void PlaySoundDataDirect(byte[] ASoundData) throws Exception;
	    
		
	    public native void Pause() throws Exception;

	    public native void Resume() throws Exception;

	    public native void Stop() throws Exception;

	    public native String GetEventLogs() throws Exception;

	    public native void FreeEventLogs() throws Exception;    

	    public native void SetEventLogsEnabled(boolean AValue) throws Exception;

	   
	    public native void ActivateTTS() throws Exception;

	    public native boolean ActivationInProgress() throws Exception;

	    public native boolean IsTTSActive() throws Exception;

	    public native boolean TolFinished() throws Exception;

	    public native boolean Paused() throws Exception;
	    
	    public native boolean Playing() throws Exception;
	    
	    public native int LastActivationResult() throws Exception;

	    public native String LastActErrorStr() throws Exception;
	    
	    public native int LastActErrorCode() throws Exception;

	    public native int ReadingStatus() throws Exception;

	    public native String BuyNowUrl() throws Exception;

	    public native String MustUpdateURL() throws Exception;

	    public native String GetThreadErrors() throws Exception;

	    public native String DemoServerAddress() throws Exception;
	    
	    public native boolean HASA() throws Exception;
	    
	    public native String GetTextFromCloud(String AMachineIdentity) throws Exception;
	   
	    
	    
	    ////////SPEAKERS ////////
	    
	    public native int RegisterID() throws Exception;

	    public native String SpeakerSoundFileName(int ASpeakerId) throws Exception;
	    
	    public native String GetSoundFileQueryURL(int ASpeakerId) throws Exception;
	    
	    public native boolean IsSpeakerInstalled(int ASpeakerId) throws Exception;
	    
	    public native boolean CompleteSpeakerInstallation(int ASpeakerId,String AFullSoundFileName) throws Exception;
	    
	    public native void CheckTTSReadyForPlay(int ASpeakerId) throws Exception;
	    
	    public native void ActivateSpeakerSoundFile(int ASpeakerId)throws Exception;
	    
	    ////////SETTINGS////////
	    
	    public native void SetSettings(String AValue) throws Exception;

	    public native void SetIMEI(String AValue) throws Exception;
	    
	    public native void SetAkicilikType(int AValue) throws Exception;

	    public native void SetSpeed(int AValue) throws Exception;

	    public native void SetVolume(int AValue) throws Exception;

	    public native void SetBassLevel(int AValue) throws Exception;

	    public native void SetTreebleLevel(int AValue) throws Exception;  

	private static final native void NativeClassInit();


	/**
	 * Copies the arguments into a new Advertisement, then copies that into a shared slot. Text ads
	 * go to TextAdvretisement, and image and OS ads go to ImageAdvretisement. Any other type
	 * raises an exception, which is logged, and leaves both slots untouched.
	 */
	private static void OnAdvertisement(int AType, byte[] AContent,int ATargetFlags,int ADisplayFlags,
			                            float AHeightAsPercent,boolean ARunInternalFunctionOnClick,String AClickUrl)
	{
		try{
			// The counter is raised before the type is checked, so it also counts advertisements
			// whose type is then rejected.
			AppGlobals.ReceivedAdvertisementCounter++;			
			Advertisement ReceivedAdvertisement=new Advertisement();

			ReceivedAdvertisement.Type = AType;				
			ReceivedAdvertisement.Content = AContent;
			ReceivedAdvertisement.TargetFlags=ATargetFlags;
			ReceivedAdvertisement.DisplayFlags=ADisplayFlags;
			ReceivedAdvertisement.HeightAsPercent=AHeightAsPercent;
			ReceivedAdvertisement.ClickUrl=AClickUrl;
			ReceivedAdvertisement.RunInternalFunctionOnClick = ARunInternalFunctionOnClick;
			
			// Uses the same lock as BeforeAdvertisements, so a clear and a copy cannot interleave
			// on the shared slots.
			synchronized (AppGlobals.csLastAdvertisement) {
				switch(ReceivedAdvertisement.Type){
				    case AdvertisementTypeTextAdds       :
				    	AppGlobals.TextAdvretisement.CopyFrom(ReceivedAdvertisement); break;
				    case AdvertisementTypeOSAdvertisements  :
				    case AdvertisementTypeImage    :
				    	AppGlobals.ImageAdvretisement.CopyFrom(ReceivedAdvertisement); break;
			    	default: MyException.Raise("Advertisement.Type not imp");      break;
				}
			}
						
		}catch(Exception ex){
			LogFuncs.AddLog("OnAdvertisement içinde catch oluştu " + MyApplication.GetExceptionString(ex,""));
		}
	}


	/**
	 * Empties both slots before a new batch arrives, but only when the last activation succeeded.
	 * Otherwise the previous advertisements stay in place.
	 */
	public static void BeforeAdvertisements(){
		try{
			if(AppGlobals.LibFentaliaTTS.LastActivationResult()==LibFentaliaTTS.AFActRSuccess){
				synchronized (AppGlobals.csLastAdvertisement) {
					AppGlobals.ImageAdvretisement.Clear();
					AppGlobals.TextAdvretisement.Clear();
				}
			}
		} catch(Exception ex){
			LogFuncs.AddLog("Error On Callback Java Side AfterAdvertisements" + MyApplication.GetExceptionString(ex,""));
		}		
	}
	
	
	/**
	 * Asks the handler to lay out the new advertisements. This happens only when activation
	 * succeeded, which matches the condition BeforeAdvertisements uses to clear the slots.
	 */
	public static void AfterAdvertisements(){
		try{
			if(AppGlobals.LibFentaliaTTS.EventHandler != null
					&& AppGlobals.LibFentaliaTTS.LastActivationResult()==LibFentaliaTTS.AFActRSuccess ){
				
				AppGlobals.LibFentaliaTTS.EventHandler.OnArrangeAdvertisements();
				
			}
		} catch(Exception ex){
			LogFuncs.AddLog("Error On Callback Java Side AfterAdvertisements" + MyApplication.GetExceptionString(ex,""));
		}		
	}
	

	private static void CumlePlaying(int APosition,int ALength){
		try{			
			if(AppGlobals.LibFentaliaTTS.EventHandler != null )
				AppGlobals.LibFentaliaTTS.EventHandler.CumlePlaying(APosition, ALength);
		}catch(Exception ex){
			LogFuncs.AddLog("CumlePlaying içinde catch oluştu " + MyApplication.GetExceptionString(ex,""));
		}
	}

	

	/**
	 * Polls every 200 ms and stops at the first check where the activation result equals
	 * AExpectedActivationResult, the speech service is disabled, or the elapsed ticks exceed the
	 * playing time WaveFuncs derives from AWaveSize. It returns without error in all three cases.
	 */
	static void WaitToWavePlayUntilActivationResult(int AWaveSize,int AExpectedActivationResult) throws Exception{

		
		long tmpStartTickCount = OS.GetTickCount();
		do{
			// The result is checked before the elapsed time, so a result that already matches
			// returns at once without sleeping.
			if (AppGlobals.LibFentaliaTTS.LastActivationResult() == AExpectedActivationResult){
				break;
			}
			
			if(AppGlobals.IsSapiDisabled()){
				LogFuncs.AddLog("SapiState Disabled Ignoring Wait 1");
				break ;
			}
			
			long ElapsedTick = OS.GetTickCount()-tmpStartTickCount;
			if (ElapsedTick>WaveFuncs.WaveSizeToTickCount16K16B(AWaveSize)){
				break;
			}else{
				Thread.sleep(200L);
			}
			
		}while(true);
		
	}
	
	
	
	

	/**
	 * Mirror of WaitToWavePlayUntilActivationResult: it keeps waiting while the result still
	 * equals AExpectedActivationResult, under the same disabled and timeout exits.
	 */
	static void WaitToWavePlayWhileActivationResultEqual(int AWaveSize,int AExpectedActivationResult) throws Exception{
		long tmpStartTickCount = OS.GetTickCount();
		do{
			if (AppGlobals.LibFentaliaTTS.LastActivationResult() != AExpectedActivationResult){
				break;
			}
			
			if(AppGlobals.IsSapiDisabled()){
				LogFuncs.AddLog("SapiState Disabled Ignoring Wait 2");
				break ;
			}
			
			long ElapsedTick = OS.GetTickCount()-tmpStartTickCount;
			if (ElapsedTick>WaveFuncs.WaveSizeToTickCount16K16B(AWaveSize)){
				break;
			}else{
				Thread.sleep(200L);
			}
			
		}while(true);
		
	}

	
	
	public static void CheckActivationstatusAndPlayErrorMessageIfRequired(int APlayRequestSource) throws Exception {		
		
		// The first switch uses this snapshot. The second switch reads the result again, because
		// the wait in the first switch can end with a changed result. For example, a change from
		// AFActRNone to AFActRGSError lets the no-connection prompt follow in the same call.
		int LastActivationResult = AppGlobals.LibFentaliaTTS.LastActivationResult();
		AppGlobals.LibFentaliaTTS.LastActErrorCode();

		int tmpInt;
		
		switch (LastActivationResult) {
		case AFActRNone:
			// PlayError's int result is used as the wave size that sets how long the wait helpers
			// may block.
			tmpInt = AppGlobals.LibFentaliaTTS.ErrorReader.PlayError("waitactivation.raw");
			
			// Editor requests return right after starting the prompt; only speech-service requests
			// block here.
			if(APlayRequestSource==PlayRequestSourceSapi){
				// Only the first time: wait while activation is still pending
				WaitToWavePlayWhileActivationResultEqual(tmpInt, AFActRNone);
				LogFuncs.AddLog(String.format("Playing waitactivation.raw Finished."));
			}
			else
				break;
		}
		
		switch (AppGlobals.LibFentaliaTTS.LastActivationResult ()) {
		case AFActRGSError:
			// When HASA is true and TolFinished is false, the no-connection prompt is skipped
			// entirely.
			if (AppGlobals.LibFentaliaTTS.HASA() && ! AppGlobals.LibFentaliaTTS.TolFinished())
				break;
			
			tmpInt = AppGlobals.LibFentaliaTTS.ErrorReader.PlayError("internetyok.raw");

			if(APlayRequestSource==PlayRequestSourceSapi){
				WaitToWavePlayUntilActivationResult(tmpInt, AFActRSuccess);
				LogFuncs.AddLog(String.format("Playing internetyok Finished."));
			}
			break;

		case AFActRActStatError:
			// Only LErrorUpdateRequired plays a prompt. The other three listed codes, and any
			// unlisted code, leave the method silently.
			switch (AppGlobals.LibFentaliaTTS.LastActErrorCode ()) {
			case LibFentaliaTTS.LErrorUpdateRequired:

				tmpInt=AppGlobals.LibFentaliaTTS.ErrorReader.PlayError("mustupdate.raw");
				LogFuncs.AddLog(String.format("Playing mustupdate.raw."));
				
				if(APlayRequestSource==PlayRequestSourceSapi){
					WaitToWavePlayUntilActivationResult(tmpInt, AFActRSuccess);
					LogFuncs.AddLog(String.format("Playing mustupdate Finished."));
				}
				
				break;
			
			case LibFentaliaTTS.LErrorLicenceExpired:
			case LibFentaliaTTS.LErrorMachineCountExceed:
			case LibFentaliaTTS.LErrorLicenceKeyNotFound:
				break;
			}			

			break;
		}

	}		  	
	
	
	
	private static void OnUIMustShowActivationWaitingForm(int APlayRequestSource){
		 try {
			LogFuncs.AddLog("OnUIMustShowActivationWaitingForm Started");
			if (AppGlobals.LibFentaliaTTS.EventHandler != null)
				AppGlobals.LibFentaliaTTS.EventHandler.OnUIMustShowActivationWaitingForm();

			LogFuncs.AddLog("OnUIMustShowActivationWaitingForm Finished");

		} catch (Exception ex2) {
			LogFuncs.AddLog("OnUIMustShowActivationWaitingForm içinde catch oluştu "
					+ MyApplication.GetExceptionString(ex2, ""));

		}
	}

	/**
	 * Sets the loading flag on every call, but plays the starting prompt only the first time. The
	 * played flag is set after PlayDirect returns, so if PlayDirect throws, the next call tries
	 * again.
	 */
	private static void OnSoundFileLoading(){
		try{
			AppGlobals.LibFentaliaTTS.SoundFileLoading = true;
			
			if(!AppGlobals.LibFentaliaTTS.SoundFileLoadingMessagePlayed){
				AppGlobals.LibFentaliaTTS.ErrorReader.PlayDirect("teknosesstarting.raw");
				AppGlobals.LibFentaliaTTS.SoundFileLoadingMessagePlayed = true;
			}
			
		}catch(Exception ex){
			LogFuncs.AddLog("OnSoundFileLoading içinde catch oluştu " + MyApplication.GetExceptionString(ex,""));
		}		
	}
	


	/**
	 * Ends the loading state set by OnSoundFileLoading and records that the sound file is ready.
	 */
	private static void OnSoundFileLoaded(){
		AppGlobals.LibFentaliaTTS.SoundFileLoading 		= false;
		AppGlobals.LibFentaliaTTS.SoundFileLoaded  		= true;
	}
	private static void OnSoundFileOpening(){
	}
	

	/**
	 * Counts the error, then shows the message from a new thread, so the callback returns without
	 * waiting for the message to be displayed.
	 */
	private static void OnThreadError(final String AError){
		AppGlobals.LibFentaliaTTS.ThreadErrorCounter++;
		
		
		Runnable runnable = new Runnable() {
			 
            @Override
            public void run() {
        			try{
        				String AText="Thread Hatası Oluştu.\r\n\r\n"+AError; 
        				MyApplication.ShowMessageOnMainScreen(AText);
        			} catch (Exception ex) {
        				ex.getMessage();
        			}		

            }
        };

        new Thread(runnable).start();
		
	}

	private static void OnActivationProblem(){
	}
	
	
	/**
	 * A status of -1 from a failed read matches no case, so SapiCallBack is left alone, but
	 * RefreshUICounter is still incremented.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private static void OnReadingStatusChanged(){ 
		int tmpStat=-1;
		try {
			// A failed status read is only logged; the status then stays -1
			try {
				tmpStat = AppGlobals.LibFentaliaTTS.ReadingStatus();
			} catch (Exception e) {
				LogFuncs.AddLog("bbbb");
			}
			
			if(SapiCallBack!=null){
				switch(tmpStat){
				case RSNotPlaying:SapiCallbackFinished=true;break;
				case RSPlaying:SapiCallBack.start(16000, AudioFormat.ENCODING_PCM_16BIT, 1);break;
				default:break; 
				}
			}
			// Incremented on every call that gets past the status read, whatever status was read.
			AppGlobals.RefreshUICounter++;
				
		} catch (Exception ex) {
			LogFuncs.AddLog("LibTT.ORS içinde catch oluştu "+ MyApplication.GetExceptionString(ex,""));
		}
	}

	
	

	/**
	 * The order of steps matters. The system XML is sent before Settings is checked, so a null
	 * Settings raises only after SetSettings has run, and in that case ActivateTTS is never called
	 * and Inited stays false.
	 */
	public void Init(Context AContext) throws Exception{
			
		LogFuncs.AddLog("Init Step 1");
		SetSettings(BuildSYSInfoXML(AContext));					
		
		LogFuncs.AddLog("Init Step 2");
		
		if(AppGlobals.Settings==null) MyException.Raise("Settings not created yet");
	    
	    ActivateTTS();
	    
	    LogFuncs.AddLog("Init Step 3");
		
		SetAkicilikType(AppGlobals.Settings.AkicilikLevel);
		
		LogFuncs.AddLog("Init Step 4");
		
		SetSpeed(AppGlobals.Settings.SpeedLevel);
		
		LogFuncs.AddLog("Init Step 5");
		
		// The treble and bass values are fixed constants; they are not taken from Settings.
		SetTreebleLevel(2);
		
		LogFuncs.AddLog("Init Step 6");
		
		SetBassLevel(0);
		
		LogFuncs.AddLog("Init Step 7");
		
		LogFuncs.AddLog("Init Step 8");
		
		Inited=true;
	}
	

	/**
	 * Skips Init once an earlier call has completed all of it. A call that threw part way through
	 * leaves Inited false, so the next call runs Init again.
	 */
	public void InitIfNotInited(Context AContext) throws Exception{
		if(!Inited)
			Init(AContext);			
	
	}
	
	
	/**
	 * Finds ACaption in AText ignoring case and returns the trimmed text after it, up to the first
	 * \r or, if there is none, the first \n. For example, "Processor\t: ARMv7\n" with caption
	 * "Processor\t:" gives " ARMv7", which trims to "ARMv7". It returns "" when the caption is
	 * absent or no line break follows it.
	 */
	String FindCatRowAndGetLineValue(String AText, String ACaption){
	    String Result = "";

	    int tmpIndex = AText.toUpperCase().indexOf(ACaption.toUpperCase());

	    if (tmpIndex >= 0 ){
	        Result = AText.substring(ACaption.length() + tmpIndex);
	        tmpIndex = Result.indexOf("\r");

	        if (tmpIndex < 0 )
	            tmpIndex = Result.indexOf("\n");

	        if (tmpIndex < 0 )
	            Result = "";
	        else
	            Result = Result.substring(0,tmpIndex).trim();
	    }

	    return Result;
	}

	
	/**
	 * Builds the settings XML by string concatenation. Text values go through
	 * XMLFuncs.PrepareTextForXML, while numeric values are formatted straight in with %d or %f.
	 */
	String BuildSYSInfoXML(Context AContext) throws Exception{
	    
	    String Result,s;
	    
	    ScreenInfo SI=new ScreenInfo((WindowManager) AContext.getSystemService(Context.WINDOW_SERVICE));
	    
	    // The ANDROID_ID value is what gets written into the IMEI element.
	    String m_szAndroidID = Settings.Secure.getString(AContext.getContentResolver(), Settings.Secure.ANDROID_ID);

	    Result = "<xml>\r\n";                                                                 
	    
	    Result += String.format("<ApplicationDir>%s</ApplicationDir>\r\n",XMLFuncs.PrepareTextForXML( MyApplication.GetApplicationDir(AContext) ));
	    Result += String.format("<SDCardDirectory>%s</SDCardDirectory>\r\n",XMLFuncs.PrepareTextForXML( SysInfo.SDCardDirectory() ));
	    Result += String.format("<IMEI>%s</IMEI>\r\n",XMLFuncs.PrepareTextForXML( m_szAndroidID  ));
		Result += String.format("<TotalMemory>%d</TotalMemory>\r\n",SysInfo.TotalMemory());
		Result += String.format("<TotalInternalStorageSize>%d</TotalInternalStorageSize>\r\n",SysInfo.getTotalInternalStorageSize());
		Result += String.format("<TotalInternalMemorySize>%d</TotalInternalMemorySize>\r\n",SysInfo.getTotalInternalMemorySize());
		Result += String.format("<TotalExternalMemorySize>%d</TotalExternalMemorySize>\r\n",SysInfo.getTotalExternalMemorySize());
		Result += String.format("<AvailableExternalMemorySize>%d</AvailableExternalMemorySize>\r\n",SysInfo.getAvailableExternalMemorySize());
	    
	    
	// cpu        
	    
	    s=XMLFuncs.PrepareTextForXML( SysInfo.ReadCPUinfo());
	    
	    // A CPU row that FindCatRowAndGetLineValue cannot find yields an empty element, not a
	    // missing one.
	    Result += "<CPU>\r\n";
	    
	    Result +=String.format("<Processor>%s</Processor>\r\n",
	            FindCatRowAndGetLineValue(s,"Processor\t:"));
	    
	    Result +=String.format("<Serial>%s</Serial>\r\n",
	            FindCatRowAndGetLineValue(s,"Serial\t:"));
	    
	    Result +=String.format("<BogoMIPS>%s</BogoMIPS>\r\n",
	            FindCatRowAndGetLineValue(s,"BogoMIPS\t:"));
	    
	    Result += "</CPU>\r\n";
	    	    
	/// Screen
	    
	    SI.SetActive(true);

	    Result += "<Screen>\r\n";
	    
	    // SI.SetActive(true) is called before these DM fields are read.
	    Result +=String.format("<heightPixels>%d</heightPixels>\r\n",SI.DM.heightPixels);
	    Result +=String.format("<widthPixels>%d</widthPixels>\r\n",SI.DM.widthPixels);
	    Result +=String.format("<xdpi>%f</xdpi>\r\n",SI.DM.xdpi);
	    Result +=String.format("<ydpi>%f</ydpi>\r\n",SI.DM.ydpi);
	    Result +=String.format("<densityDpi>%d</densityDpi>\r\n",SI.DM.densityDpi);
	    Result +=String.format("<density>%f</density>\r\n",SI.DM.density);
	    Result +=String.format("<scaledDensity>%f</scaledDensity>\r\n",SI.DM.scaledDensity);
	    
	    Result += "</Screen>\r\n";
	    
	// OS BUILD
	    Result += "<OS\\BUILD>\r\n";
	      
	    Result +=String.format("<OSBDISPLAY>%s</OSBDISPLAY>\r\n",XMLFuncs.PrepareTextForXML( Build.DISPLAY ));
	    Result +=String.format("<ID>%s</ID>\r\n",XMLFuncs.PrepareTextForXML( Build.ID ));
	    Result +=String.format("<DEVICEMODEL>%s</DEVICEMODEL>\r\n",XMLFuncs.PrepareTextForXML( Build.MODEL ));
	    
	    Result +=String.format("<OSVERSION>%d</OSVERSION>\r\n", Build.VERSION.SDK_INT);
	    
	    Result += "</OS\\BUILD>\r\n";            
	    
	    Result += "</xml>";
	    
	    return Result;
	}


	/**
	 * The asset is copied next to the speaker sound file when HKCU.reg is missing or the stored
	 * APKBuild is not TTSVersionUI.APKBuild. Storing that build afterwards makes later calls skip
	 * the copy while the file exists.
	 */
	public static void InstallHKCUReg(AssetManager AAssetManager) throws Exception {		
		// The registry file is placed in the same directory as the sound file for speaker ID 3000.
		String SpeakerSoundFileName=AppGlobals.LibFentaliaTTS.SpeakerSoundFileName(LibFentaliaTTS.SpeakerID_Gulnur5IdePlus);
		
		String tmpDir=FileFuncs.GetPath(SpeakerSoundFileName);
		 
		String RegistryFile=tmpDir+"/HKCU.reg";
		
		boolean SaveSpeakerHKCU=!FileFuncs.FileExists(RegistryFile)
    							||AppGlobals.Settings.APKBuild!=TTSVersionUI.APKBuild;
    							
    							
    	if(SaveSpeakerHKCU){
    		// The directory is created first because FileOutputStream cannot create missing parent
    		// directories.
    		FileFuncs.ForceDirectories(tmpDir);
    		
    		InputStream is = AAssetManager.open("HKCU.reg"); 
    		FileOutputStream os = new FileOutputStream(RegistryFile);    		

    		StreamFuncs.CopyStreams(is, os);
    		
    		// The build number is saved only after the copy succeeds. If opening or copying
    		// throws, APKBuild stays unchanged and the next call copies again.
    		AppGlobals.Settings.APKBuild=TTSVersionUI.APKBuild;
			AppGlobals.Settings.Save();
    	}
	}

    
}
