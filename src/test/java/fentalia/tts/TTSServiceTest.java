/*
 * Exercises MyTTSService and CheckVoiceData through the Android text-to-speech entry points. Each
 * synthesis request here ends in a single error call: the engine shadow refuses activation,
 * posting the refusal to the main looper, and refuses to play text. Callback records the method
 * names a request calls. Synthesize runs a request on its own HandlerThread while the paused main
 * thread moves Robolectric's clock forward. TimesPlayed counts how often an asset's exact bytes
 * reached the engine.
 */
package fentalia.tts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.speech.tts.SynthesisCallback;
import android.speech.tts.SynthesisRequest;
import android.speech.tts.TextToSpeech;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import TTS.LibFentaliaTTS;
import ortak.StreamFuncs;

public class TTSServiceTest extends AppTestBase {

	/** A SynthesisCallback that notes the calls it gets. */
	static SynthesisCallback Callback(final List<String> ACalls) {
		// A proxy returning null for a primitive return type throws NullPointerException, so
		// boolean methods get false and int methods get 0.
		return (SynthesisCallback) Proxy.newProxyInstance(SynthesisCallback.class.getClassLoader(),
				new Class<?>[] { SynthesisCallback.class }, (Self, Method, Args) -> {
					ACalls.add(Method.getName());
					return Method.getReturnType() == boolean.class ? Boolean.FALSE
							: Method.getReturnType() == int.class ? Integer.valueOf(0) : null;
				});
	}

	static MyTTSService Service() {
		return Robolectric.buildService(MyTTSService.class, new Intent("android.intent.action.TTS_SERVICE"))
				.create().get();
	}

	/**
	 * As Android does it: the request runs on the service's synthesis thread, while the main
	 * thread (paused, as Robolectric keeps it) lets time pass for the engine's waits.
	 */
	static List<String> Synthesize(final MyTTSService AService) throws Exception {
		final List<String> Calls = new ArrayList<String>();
		HandlerThread SynthThread = new HandlerThread("SynthThread");
		SynthThread.start();
		final CountDownLatch Done = new CountDownLatch(1);
		new Handler(SynthThread.getLooper()).post(() -> {
			AService.onSynthesizeText(new SynthesisRequest("Merhaba", new Bundle()), Callback(Calls));
			Done.countDown();
		});
		// Each 10 ms the request is unfinished, the clock moves 100 ms; a 1 s wait on the system
		// clock ends after about 10 passes.
		while (!Done.await(10, TimeUnit.MILLISECONDS))
			ShadowSystemClock.advanceBy(Duration.ofMillis(100));
		// Quitting ends the synthesis thread once its one request is done.
		SynthThread.quit();
		return Calls;
	}

	static int TimesPlayed(String AAsset) throws Exception {
		byte[] Sound = StreamFuncs.getAllBytesFromStream(RuntimeEnvironment.getApplication().getAssets().open(AAsset));
		int Result = 0;
		// Each play adds its own array, so plays are matched by content with Arrays.equals, not by
		// identity.
		for (byte[] Played : Engine().PlayedSounds)
			if (Arrays.equals(Sound, Played))
				Result++;
		return Result;
	}

	@Test
	public void RequestsLoadTheSpeakerAndEndInErrorWhileTheLicenceRefuses() throws Exception {
		InsertMemoryCard();
		InstallSpeaker();
		MyTTSService Service = Service();
		assertArrayEquals(new String[] { "tr", "tur", "Turkish" }, Service.onGetLanguage());
		assertEquals(TextToSpeech.LANG_AVAILABLE, Service.onLoadLanguage("tur", "TUR", ""));

		// The first request ends in error before the refusal is delivered, since it waits on the
		// paused main looper.
		assertEquals(Arrays.asList("error"), Synthesize(Service));
		assertTrue(AppGlobals.Settings != null && AppGlobals.LibFentaliaTTS.Inited);
		assertTrue(AppGlobals.LibFentaliaTTS.SoundFileLoaded);

		// Running the main looper delivers the posted refusal, so the activation result becomes
		// AFActRActStatError.
		Idle();
		assertEquals(LibFentaliaTTS.AFActRActStatError, AppGlobals.LibFentaliaTTS.LastActivationResult());
		assertEquals(Arrays.asList("error"), Synthesize(Service));
		// Over both requests the starting sound is played once.
		assertEquals(1, TimesPlayed("teknosesstarting.raw"));

		Service.onStop();
		assertTrue(AppGlobals.LastStopRequestTickCount > 0);
		assertTrue(LibFentaliaTTS.SapiCallbackFinished);
	}

	@Test
	public void WhileTheEditorReadsARequestEndsOnItsOwnCallback() throws Exception {
		List<String> Earlier = new ArrayList<String>();
		LibFentaliaTTS.SapiCallBack = Callback(Earlier);
		// The request must end on its own callback; the callback set earlier must receive no
		// calls.
		AppGlobals.DisableSapi();

		assertEquals(Arrays.asList("error"), Synthesize(Service()));
		assertTrue(Earlier.isEmpty());
	}

	@Test
	public void ARequestEndsInErrorWhenTheEngineCannotBeMade() throws Exception {
		final List<String> Calls = new ArrayList<String>();
		final MyTTSService Service = Service();
		// The engine binding needs a message loop, and this thread has none.
		Thread NoLoop = new Thread(() -> Service.onSynthesizeText(new SynthesisRequest("Merhaba", new Bundle()), Callback(Calls)));
		NoLoop.start();
		// The 5000 ms bound keeps the test from hanging if the request blocks.
		NoLoop.join(5000);
		assertEquals(Arrays.asList("error"), Calls);
	}

	@Test
	public void VoiceDataCheckPassesWithTurkish() {
		// As on platforms from Android 7 on, which refuse world-readable folders.
		RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = 24;
		CheckVoiceData Check = Robolectric.buildActivity(CheckVoiceData.class,
				new Intent(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA)).setup().get();
		// Turkish must pass the voice-data check, be the only available voice, and leave no
		// unavailable voices.
		assertEquals(TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, shadowOf(Check).getResultCode());
		Intent Result = shadowOf(Check).getResultIntent();
		assertEquals(Arrays.asList("tr"), Result.getStringArrayListExtra(TextToSpeech.Engine.EXTRA_AVAILABLE_VOICES));
		assertTrue(Result.getStringArrayListExtra(TextToSpeech.Engine.EXTRA_UNAVAILABLE_VOICES).isEmpty());
	}
}
