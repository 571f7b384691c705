// Stand-in for the native speech engine library that LibFentaliaTTS loads, which can't be had: a Robolectric shadow of
// the native methods of TTS.LibFentaliaTTS (robolectric.properties names it). It speaks nothing. It keeps
// what the app sends it and the sound data it is asked to play. Activation asks the maker's licence
// server, which is not rebuilt and always refuses: the refusal reaches the app on its main thread, as the
// engine's own thread would deliver it. Speaker files live on the memory card, and the speaker-file query
// goes to the address in the speaker.file.server setting (SpeakerFileServer serves it).
package stubs;

import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import TTS.LibFentaliaTTS;
import ortak.SysInfo;

@Implements(className = "TTS.LibFentaliaTTS")
public class ShadowLibFentaliaTTS {
	public static final String RefusalText = "Lisans anahtarı bulunamadı. Etkinleştirme reddedildi.";

	public String Settings = "";
	public int AkicilikType, Speed, BassLevel, TreebleLevel;
	public final List<byte[]> PlayedSounds = new ArrayList<byte[]>();

	int ActivationResult = LibFentaliaTTS.AFActRNone;
	int ActErrorCode = 0;
	String ActErrorStr = "";
	boolean ActivationInProgress = false;
	int ReadingStatus = LibFentaliaTTS.RSNotPlaying;

	public static String ServerAddress() {
		return System.getProperty("speaker.file.server");
	}

	@Implementation
	protected static void NativeClassInit() {
	}

	@Implementation
	protected void SetSettings(String AValue) {
		Settings = AValue;
	}

	@Implementation
	protected void SetAkicilikType(int AValue) {
		AkicilikType = AValue;
	}

	@Implementation
	protected void SetSpeed(int AValue) {
		Speed = AValue;
	}

	@Implementation
	protected void SetBassLevel(int AValue) {
		BassLevel = AValue;
	}

	@Implementation
	protected void SetTreebleLevel(int AValue) {
		TreebleLevel = AValue;
	}

	@Implementation
	protected void ActivateTTS() {
		if (ActivationInProgress)
			return;
		ActivationInProgress = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				ActivationResult = LibFentaliaTTS.AFActRActStatError;
				ActErrorCode = LibFentaliaTTS.LErrorLicenceKeyNotFound;
				ActErrorStr = RefusalText;
				ActivationInProgress = false;
			}
		});
	}

	@Implementation
	protected boolean ActivationInProgress() {
		return ActivationInProgress;
	}

	@Implementation
	protected int LastActivationResult() {
		return ActivationResult;
	}

	@Implementation
	protected int LastActErrorCode() {
		return ActErrorCode;
	}

	@Implementation
	protected String LastActErrorStr() {
		return ActErrorStr;
	}

	@Implementation
	protected boolean IsTTSActive() {
		return ActivationResult == LibFentaliaTTS.AFActRSuccess;
	}

	@Implementation
	protected boolean HASA() {
		return false;
	}

	@Implementation
	protected boolean TolFinished() {
		return true;
	}

	@Implementation
	protected String BuyNowUrl() {
		return "";
	}

	@Implementation
	protected String MustUpdateURL() {
		return "";
	}

	@Implementation
	protected String DemoServerAddress() {
		return ServerAddress();
	}

	@Implementation
	protected void CheckTTSReadyForPlay(int ASource) {
		if (!IsTTSActive())
			ReflectionHelpers.callStaticMethod(LibFentaliaTTS.class, "OnUIMustShowActivationWaitingForm",
					ClassParameter.from(int.class, ASource));
	}

	/** Playing text needs an activated engine, and activation never succeeds here. */
	@Implementation
	protected void PlayText(String AText, String ADocumentName, int ASpeakerId, int ASpeed, int AVolume)
			throws Exception {
		throw new Exception("TTS etkin değil: " + ActErrorStr);
	}

	@Implementation
	protected void PlaySoundData(byte[] ASoundData) {
		PlayedSounds.add(ASoundData);
	}

	@Implementation
	protected void PlaySoundDataDirect(byte[] ASoundData) {
		PlayedSounds.add(ASoundData);
	}

	@Implementation
	protected int ReadingStatus() {
		return ReadingStatus;
	}

	@Implementation
	protected boolean Playing() {
		return ReadingStatus == LibFentaliaTTS.RSPlaying;
	}

	@Implementation
	protected boolean Paused() {
		return ReadingStatus == LibFentaliaTTS.RSPaused;
	}

	@Implementation
	protected void Stop() {
		SetReadingStatus(LibFentaliaTTS.RSNotPlaying);
	}

	@Implementation
	protected void Pause() {
		if (ReadingStatus == LibFentaliaTTS.RSPlaying)
			SetReadingStatus(LibFentaliaTTS.RSPaused);
	}

	@Implementation
	protected void Resume() {
		if (ReadingStatus == LibFentaliaTTS.RSPaused)
			SetReadingStatus(LibFentaliaTTS.RSPlaying);
	}

	void SetReadingStatus(int AStatus) {
		ReadingStatus = AStatus;
		ReflectionHelpers.callStaticMethod(LibFentaliaTTS.class, "OnReadingStatusChanged");
	}

	@Implementation
	protected String SpeakerSoundFileName(int ASpeakerId) {
		return SysInfo.SDCardDirectory() + "/fentalia/speakers/" + ASpeakerId + ".dat";
	}

	@Implementation
	protected boolean IsSpeakerInstalled(int ASpeakerId) {
		return new File(SpeakerSoundFileName(ASpeakerId)).exists();
	}

	@Implementation
	protected boolean CompleteSpeakerInstallation(int ASpeakerId, String AFullSoundFileName) {
		return new File(AFullSoundFileName).exists();
	}

	@Implementation
	protected String GetSoundFileQueryURL(int ASpeakerId) {
		return ServerAddress() + "/query?speaker=" + ASpeakerId;
	}

	@Implementation
	protected void ActivateSpeakerSoundFile(int ASpeakerId) {
		if (!IsSpeakerInstalled(ASpeakerId))
			return;
		ReflectionHelpers.callStaticMethod(LibFentaliaTTS.class, "OnSoundFileOpening");
		ReflectionHelpers.callStaticMethod(LibFentaliaTTS.class, "OnSoundFileLoading");
		ReflectionHelpers.callStaticMethod(LibFentaliaTTS.class, "OnSoundFileLoaded");
	}
}
