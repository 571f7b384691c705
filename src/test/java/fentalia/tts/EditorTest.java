/*
 * Drives the editor screen (MainActivity) under Robolectric through licence acceptance, the speech
 * sliders, the menu dialog, options-item commands and the shutdown of its refresh thread. Each
 * test begins from AppTestBase's reset statics. Restart runs that reset again and relaunches, so
 * values saved to default shared preferences survive while in-memory state does not. Tests read
 * saved values back by their integer keys through Stored, and engine state through the shadow that
 * Engine extracts from AppGlobals. Work that the editor hands to other threads is awaited with
 * IdleUntil, which keeps draining the main looper where that work is posted.
 */
package fentalia.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import TTS.LibFentaliaTTS;

public class EditorTest extends AppTestBase {

	/** Opens the menu dialog with the menu button and presses the button with that text. */
	static void ChooseFromMenu(MainActivity AMain, String AText) {
		// The menu is taken to be the newest AlertDialog right after the click. Find returns null
		// when no button's text starts with AText, so a wrong label fails here with a
		// NullPointerException.
		AMain.btnMenu.performClick();
		AlertDialog Menu = ShadowAlertDialog.getLatestAlertDialog();
		Find(Menu.getWindow().getDecorView(), Button.class, AText).performClick();
	}

	/**
	 * getAll keeps each value's stored type, so a flag comes back as Boolean and a number as
	 * Integer. A key that was never written gives null.
	 */
	static Object Stored(int AKey) {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getAll()
				.get(Integer.toString(AKey));
	}

	/** A new start of the app: its process state is gone, what it saved stays. */
	MainActivity Restart() {
		// Only the statics are cleared here, as in the @Before step. Default shared preferences
		// stay as they are, so the relaunch sees exactly what was saved.
		ResetProcessState();
		return StartMainActivity();
	}

	@Test
	public void LicenceMustBeAcceptedOnce() {
		// With no acceptance saved, the editor asks for the licence screen. Robolectric does not
		// start that screen itself, so the recorded request is replayed into an ActivityEULA built
		// here.
		MainActivity Main = StartMainActivity();
		Intent Request = NextStarted(Main);
		ActivityEULA Eula = Start(ActivityEULA.class, new Intent(Request));
		assertTrue(Find(Eula, TextView.class, "Lisans Anlaşması\r\n\r\nBu yer tutucu metin") != null);

		Find(Eula, Button.class, "Devam").performClick();
		// Pressing continue before accepting only shows this dialog, and the licence screen stays
		// open.
		assertEquals("Devam edebilmek için Kabul Ediyorum Düğmesine basınız.", LatestDialogMessage());
		assertFalse(Eula.isFinishing());
		Find(Eula, Button.class, "Kabul Ediyorum").performClick();
		assertTrue(Eula.isFinishing());
		// The licence screen's result is handed back to the editor by hand, under the same
		// request, as the platform would deliver it.
		shadowOf(Main).receiveResult(Request, shadowOf(Eula).getResultCode(), null);
		// Key 6 is the same flag that AcceptEULA writes.
		assertEquals(Boolean.TRUE, Stored(6));
		assertNull(NextStarted(Restart()));
	}

	@Test
	public void LeavingTheLicenceClosesTheEditor() {
		MainActivity Main = StartMainActivity();
		Intent Request = NextStarted(Main);
		ActivityEULA Eula = Start(ActivityEULA.class, new Intent(Request));
		// Leaving with back finishes the licence screen without an acceptance, and the editor then
		// finishes on that result.
		Eula.onBackPressed();
		assertTrue(Eula.isFinishing());
		shadowOf(Main).receiveResult(Request, shadowOf(Eula).getResultCode(), null);
		assertTrue(Main.isFinishing());
	}

	@Test
	public void SpeechSettingsGoToTheEngineAndStay() throws Exception {
		AcceptEULA();
		MainActivity Main = StartMainActivity();

		Main.SliderAkicilik.setProgress(3);
		assertEquals("Akıcılık ( Seri )", Main.lblAkicilik.getText().toString());
		Main.SliderSpeed.setProgress(15);
		assertEquals("Hız ( 5 )", Main.lblSpeed.getText().toString());
		// The engine and the preferences are updated off the main thread. IdleUntil gives up after
		// about 100 rounds of 50 ms, so if the update never comes, it is the asserts below that
		// fail.
		IdleUntil(() -> Engine().AkicilikType == 3 && Engine().Speed == 15
				&& Integer.valueOf(3).equals(Stored(1)) && Integer.valueOf(15).equals(Stored(2)));
		assertEquals(3, Engine().AkicilikType);
		assertEquals(15, Engine().Speed);

		// The toggle hides the settings panel and saves false under key 4.
		ChooseFromMenu(Main, "Konuşma Ayarlarını Aç/Kapa");
		assertEquals(View.GONE, Main.SettingsLayout.getVisibility());
		assertEquals(Boolean.FALSE, Stored(4));

		// The reset nulls the engine in AppGlobals, so from here Engine() reads the one that the
		// relaunched editor set up.
		MainActivity Again = Restart();
		assertEquals(3, Again.SliderAkicilik.getProgress());
		assertEquals(15, Again.SliderSpeed.getProgress());
		assertEquals(15, Engine().Speed);
		assertEquals(View.GONE, Again.SettingsLayout.getVisibility());
		ChooseFromMenu(Again, "Konuşma Ayarlarını Aç/Kapa");
		assertEquals(View.VISIBLE, Again.SettingsLayout.getVisibility());
		assertEquals(Boolean.TRUE, Stored(4));
	}

	/**
	 * A busy engine's setting: once armed for a drag, its first call ends only after the calls of the
	 * later moves have come (or after a second, when none comes meanwhile).
	 */
	static class SlowFirstCall {
		/**
		 * The number of setting calls the drag is expected to produce; the test waits until Ended
		 * reaches it.
		 */
		int Moves;
		/**
		 * Stays null until Arm, so Begin and End do nothing for calls made before a drag, for
		 * example during startup.
		 */
		CountDownLatch LaterCalls;
		/**
		 * Started counts calls entering Begin after arming, and only the one that sees 0 waits.
		 * Ended counts armed calls that have finished.
		 */
		final AtomicInteger Started = new AtomicInteger(), Ended = new AtomicInteger();

		void Arm(int AMoves) {
			Moves = AMoves;
			// The first call waits for the other Moves - 1 calls. For example, 20 moves give a
			// latch of 19.
			LaterCalls = new CountDownLatch(AMoves - 1);
		}

		void Begin() throws InterruptedException {
			// The short-circuit keeps Started at 0 until Arm. The one-second timeout means the
			// first call is only delayed, not stuck, if the later calls never finish.
			if (LaterCalls != null && Started.getAndIncrement() == 0)
				LaterCalls.await(1, TimeUnit.SECONDS);
		}

		void End() {
			// Counting down after the real setter means a later call releases the first call only
			// once its own value is already in the engine.
			if (LaterCalls != null) {
				Ended.incrementAndGet();
				LaterCalls.countDown();
			}
		}
	}

	/** The engine the editor finds in AppGlobals, with fluency and speed settings that can be slow. */
	static class BusyEngine extends LibFentaliaTTS {
		/**
		 * One gate per setting, so the fluency drag and the speed drag each hold back their own
		 * first call.
		 */
		final SlowFirstCall Akicilik = new SlowFirstCall(), Speed = new SlowFirstCall();

		BusyEngine() {
			super(true, RuntimeEnvironment.getApplication().getAssets());
		}

		@Override
		public void SetAkicilikType(int AValue) throws Exception {
			// Waiting before the real setter makes the drag's first value reach the engine after
			// all the later ones. The final check therefore shows whether the last slider place
			// still ends up in the engine.
			Akicilik.Begin();
			super.SetAkicilikType(AValue);
			Akicilik.End();
		}

		@Override
		public void SetSpeed(int AValue) throws Exception {
			Speed.Begin();
			super.SetSpeed(AValue);
			Speed.End();
		}
	}

	/** A finger drags the slider to its end and back to 0, a move at each place. */
	static void DragToTheEndAndBack(SeekBar ASlider, SlowFirstCall AEngineSetting) {
		// Going from progress p up to max takes max - p moves, and coming back down to 0 takes max
		// more. With max 10 and p 3 that is 7 + 10 = 17. The count assumes each setProgress
		// reaches the engine once.
		AEngineSetting.Arm(2 * ASlider.getMax() - ASlider.getProgress());
		while (ASlider.getProgress() < ASlider.getMax())
			ASlider.setProgress(ASlider.getProgress() + 1);
		while (ASlider.getProgress() > 0)
			ASlider.setProgress(ASlider.getProgress() - 1);
	}

	@Test
	public void AfterDragsTheEngineKeepsTheSlidersLastPlace() throws Exception {
		AcceptEULA();
		BusyEngine Busy = new BusyEngine();
		// Placed before the editor starts, so the editor uses this engine rather than one of its
		// own.
		AppGlobals.LibFentaliaTTS = Busy;
		MainActivity Main = StartMainActivity();

		DragToTheEndAndBack(Main.SliderAkicilik, Busy.Akicilik);
		DragToTheEndAndBack(Main.SliderSpeed, Busy.Speed);
		// Both sliders finish at 0. The engine is compared only after every armed call of both
		// drags has ended.
		IdleUntil(() -> Busy.Akicilik.Ended.get() == Busy.Akicilik.Moves
				&& Busy.Speed.Ended.get() == Busy.Speed.Moves);
		assertEquals(Main.SliderAkicilik.getProgress(), Engine().AkicilikType);
		assertEquals(Main.SliderSpeed.getProgress(), Engine().Speed);
	}

	@Test
	public void MenuDialogCommands() throws Exception {
		AcceptEULA();
		// The purchase command below writes next to the speaker file on the card, so a mounted
		// card is needed.
		InsertMemoryCard();
		MainActivity Main = StartMainActivity();

		ChooseFromMenu(Main, "Yardım");
		// The -1 is the RegiserID value that ResetProcessState puts in AppGlobals.
		assertEquals("http://www.help-site.example/?sp=help&sender=ttsfree&platform=android&RegisterID=-1",
				NextStarted(Main).getDataString());
		ChooseFromMenu(Main, "Sözlük");
		assertTrue(LatestDialogMessage().startsWith("Sözlük özelliği"));
		ChooseFromMenu(Main, "Android Ayarlarını Aç");
		assertEquals("com.android.settings.TTS_SETTINGS", NextStarted(Main).getAction());

		// Switching to reading mode makes the text unfocusable, sets a light gray background,
		// shows a toast and saves true under key 7. The second toggle undoes the focus change and
		// the flag.
		ChooseFromMenu(Main, "Düzenleme Modunu Aç/Kapat");
		assertFalse(Main.editText.isFocusable());
		assertEquals(Color.LTGRAY, ((ColorDrawable) Main.editText.getBackground()).getColor());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Okuma moduna geçildi."));
		assertEquals(Boolean.TRUE, Stored(7));
		ChooseFromMenu(Main, "Düzenleme Modunu Aç/Kapat");
		assertTrue(Main.editText.isFocusable());
		assertEquals(Boolean.FALSE, Stored(7));

		ChooseFromMenu(Main, "Program Hakkında");
		ActivityAbout About = Start(ActivityAbout.class, NextStarted(Main));
		String Shown = Find(About, TextView.class, null).getText().toString();
		assertTrue(Shown.contains("Sürüm: 5.0\r\n") && Shown.contains("Apk Build: 22\r\n")
				&& Shown.contains("Müşteri Kayıt No: -1"));
		Find(About, Button.class, "Tamam").performClick();
		assertTrue(About.isFinishing());

		ChooseFromMenu(Main, "Ücretli Sürümü Satın Al");
		// Purchasing writes HKCU.reg into the speaker file's folder before opening the activation
		// waiting screen.
		assertTrue(new File(new File(AppGlobals.LibFentaliaTTS.SpeakerSoundFileName(
				LibFentaliaTTS.SpeakerID_Gulnur5IdePlus)).getParent(), "HKCU.reg").isFile());
		assertEquals(ActivationWaitingActivity.class.getName(), NextStarted(Main).getComponent().getClassName());
	}

	@Test
	public void ClosingTheEditorEndsItsRefreshLoop() throws Exception {
		AcceptEULA();
		// Built without the launcher intent; only the refresh thread matters here.
		ActivityController<MainActivity> Editor = Robolectric.buildActivity(MainActivity.class).setup();
		Thread Refresh = Editor.get().UIRefreshThread;
		final List<Throwable> Crashes = new ArrayList<Throwable>();
		// Exceptions thrown on the refresh thread while it winds down are collected here, so the
		// test can fail on them.
		Refresh.setUncaughtExceptionHandler((AThread, AError) -> Crashes.add(AError));
		// The thread has to end on destroy alone, because AppTestBase sets ApplicationDestroying
		// only after the test. join waits at most a second.
		Editor.pause().stop().destroy();
		Refresh.join(1000);
		assertFalse(Refresh.isAlive());
		assertTrue(Crashes.isEmpty());
	}

	@Test
	public void CommandsDeliveredAsOptionsItems() {
		AcceptEULA();
		MainActivity Main = StartMainActivity();
		ClipboardManager Clipboard = (ClipboardManager) Main.getSystemService(Context.CLIPBOARD_SERVICE);

		Clipboard.setText("Panodaki metin");
		// A RoboMenuItem carrying only the command id goes straight to onOptionsItemSelected, with
		// no menu shown.
		Main.onOptionsItemSelected(new RoboMenuItem(MainActivity.MID_BuildFromClipboard));
		assertEquals("Panodaki metin", Main.editText.getText().toString());
		// An empty clipboard shows a dialog and leaves the editor text as it was.
		Clipboard.setText("");
		Main.onOptionsItemSelected(new RoboMenuItem(MainActivity.MID_BuildFromClipboard));
		assertEquals("Pano boş", LatestDialogMessage());
		assertEquals("Panodaki metin", Main.editText.getText().toString());

		Main.onOptionsItemSelected(new RoboMenuItem(MainActivity.MID_GotoFentalia));
		assertEquals("http://www.vendor.example/?Sender=ttsfreeandroid&RegisterID=-1", NextStarted(Main).getDataString());

		// Closing completely records a stop-request tick, clears the remembered document text and
		// finishes the editor.
		Main.onOptionsItemSelected(new RoboMenuItem(MainActivity.MID_CloseCompletely));
		assertTrue(AppGlobals.LastStopRequestTickCount > 0);
		assertEquals("", AppGlobals.LastOpenedDocumentItem.Text);
		assertTrue(Main.isFinishing());
	}
}
