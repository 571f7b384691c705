package fentalia.tts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

import TTS.DocumentItem;
import TTS.LibFentaliaTTS;
import ortak.Advertisement;
import ortak.MyApplication;
import ortak.SysInfo;
import stubs.ShadowLibFentaliaTTS;

/**
 * The app keeps its state in statics, which live on from one test to the next in Robolectric's
 * sandbox: each test starts from a fresh process state, and the background loops of earlier
 * screens are told to end.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	@Before
	public void ResetProcessState() {
		AppGlobals.ApplicationDestroying = false;
		AppGlobals.LibFentaliaTTS = null;
		AppGlobals.Settings = null;
		AppGlobals.MainActivity = null;
		AppGlobals.SapiDisabled = false;
		AppGlobals.RegiserID = -1;
		AppGlobals.WakeLock = null;
		AppGlobals.WifiLock = null;
		AppGlobals.LastOpenedDocumentItem = new DocumentItem();
		AppGlobals.ImageAdvretisement = new Advertisement();
		AppGlobals.TextAdvretisement = new Advertisement();
		AppGlobals.ReceivedAdvertisementCounter = 0;
		AppGlobals.LastStopRequestTickCount = 0;
		MyApplication.SetMainActivity(null);
		LibFentaliaTTS.SapiCallBack = null;
		LibFentaliaTTS.SapiCallbackFinished = false;
		// Every phone has one; Robolectric's device starts without it.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
	}

	@After
	public void EndBackgroundLoops() throws Exception {
		AppGlobals.ApplicationDestroying = true;
		Thread.sleep(250);
	}

	static void AcceptEULA() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("6", true).commit();
	}

	/** A phone with a memory card: mounted, with room on it. */
	static void InsertMemoryCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(SysInfo.SDCardDirectory(), 1 << 20, 1 << 19, 1 << 19);
	}

	/** The speaker file in its place on the memory card, as an install leaves it. */
	static File InstallSpeaker() throws Exception {
		File Speaker = new File(new LibFentaliaTTS(false, RuntimeEnvironment.getApplication().getAssets())
				.SpeakerSoundFileName(LibFentaliaTTS.SpeakerID_Gulnur5IdePlus));
		Speaker.getParentFile().mkdirs();
		Speaker.createNewFile();
		return Speaker;
	}

	/** Started as the launcher starts it. */
	static MainActivity StartMainActivity() {
		Intent Launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
		ActivityController<MainActivity> Controller = Robolectric.buildActivity(MainActivity.class, Launcher);
		return Controller.setup().get();
	}

	static ShadowLibFentaliaTTS Engine() {
		return Shadow.extract(AppGlobals.LibFentaliaTTS);
	}

	static void Idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main thread, where background threads post their work, until ACondition holds. */
	static void IdleUntil(java.util.concurrent.Callable<Boolean> ACondition) throws Exception {
		for (int i = 0; i < 100 && !ACondition.call(); i++) {
			Thread.sleep(50);
			Idle();
		}
		Idle();
	}

	static String LatestDialogMessage() {
		AlertDialog Dialog = ShadowAlertDialog.getLatestAlertDialog();
		return Dialog == null ? null : String.valueOf(shadowOf(Dialog).getMessage());
	}

	static Intent NextStarted(Activity AActivity) {
		return shadowOf(AActivity).getNextStartedActivity();
	}

	static <T extends Activity> T Start(Class<T> AClass, Intent AIntent) {
		return Robolectric.buildActivity(AClass, AIntent.setClass(RuntimeEnvironment.getApplication(), AClass))
				.setup().get();
	}

	/** The first view of that class on the screen whose text starts with ATextStart (null: any). */
	static <T extends View> T Find(Activity AActivity, Class<T> AClass, String ATextStart) {
		return Find(AActivity.getWindow().getDecorView(), AClass, ATextStart);
	}

	static <T extends View> T Find(View AView, Class<T> AClass, String ATextStart) {
		if (AClass.isInstance(AView) && (ATextStart == null
				|| ((TextView) AView).getText().toString().startsWith(ATextStart)))
			return AClass.cast(AView);
		if (AView instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) AView).getChildCount(); i++) {
				T Found = Find(((ViewGroup) AView).getChildAt(i), AClass, ATextStart);
				if (Found != null)
					return Found;
			}
		return null;
	}
}
