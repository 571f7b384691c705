/*
 * Exercises the play button and what follows it: the memory card and empty-text checks, the
 * registry file written on play, and the activation waiting screen with its refusal message and
 * help link. Other tests read from a double-tapped line in reading mode, check the wake and Wi-Fi
 * locks after repeated stops, and check that the waiting screen's refresh thread ends when the
 * screen is destroyed. The refusal text comes from ShadowLibFentaliaTTS, and the waiting screen's
 * status is awaited with IdleUntil because it is posted from the background.
 */
package fentalia.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import ortak.ComponentFuncs;
import ortak.MyTextView;
import stubs.ShadowLibFentaliaTTS;

public class ReadAloudTest extends AppTestBase {

	@Test
	public void OkuWithoutMemoryCardAsksForOne() {
		AcceptEULA();
		MainActivity Main = StartMainActivity();
		// InsertMemoryCard is not called here, so the play button finds no memory card.
		Main.btnPlay.performClick();
		assertEquals("Hafıza kartı kurulu değil. Lütfen bir hafıza kartı takınız.", LatestDialogMessage());
	}

	@Test
	public void OkuWithEmptyEditorAsksForText() throws Exception {
		AcceptEULA();
		InsertMemoryCard();
		MainActivity Main = StartMainActivity();
		InstallSpeaker();
		// Text made only of spaces counts as empty.
		Main.editText.setText("  ");
		Main.btnPlay.performClick();
		assertEquals("Dinlemek istediğiniz metni yazın yada yükleyin.", LatestDialogMessage());
	}

	@Test
	public void OkuInstallsRegistryThenTheLicenceRefuses() throws Exception {
		AcceptEULA();
		InsertMemoryCard();
		MainActivity Main = StartMainActivity();
		File Speaker = InstallSpeaker();

		Main.btnPlay.performClick();

		// Playing writes HKCU.reg beside the speaker file.
		assertTrue(new File(Speaker.getParentFile(), "HKCU.reg").isFile());
		// Settings are made anew, so the check sees what re-creating them yields rather than the
		// instance already in memory.
		AppGlobals.Settings = null;
		AppGlobals.CreateSettingsIfNull(Main);
		assertEquals(22, AppGlobals.Settings.APKBuild);
		Intent Waiting = NextStarted(Main);
		assertEquals(ActivationWaitingActivity.class.getName(), Waiting.getComponent().getClassName());

		final ActivationWaitingActivity Screen = Start(ActivationWaitingActivity.class, Waiting);
		// The refusal arrives from a background step, so the test waits until the status mentions
		// "Hata Mesajı".
		IdleUntil(() -> Screen.lblStatus.getText().toString().contains("Hata Mesajı"));
		assertEquals("Etkinleştirme İzni verilemedi.\r\n\r\nHata Mesajı: " + ShadowLibFentaliaTTS.RefusalText
				+ "\r\n\r\nDetaylı bilgi için yardım düğmesine basabilirsiniz.", Screen.lblStatus.getText().toString());

		Screen.btnHelp.performClick();
		assertTrue(NextStarted(Screen).getDataString().endsWith("&topic=actwaiting&lar=3&RegisterID=-1"));
		Screen.btnOk.performClick();
		assertTrue(Screen.isFinishing());
	}

	@Test
	public void DoubleTapInReadingModeReadsFromTheTappedLine() throws Exception {
		AcceptEULA();
		InsertMemoryCard();
		MainActivity Main = StartMainActivity();
		InstallSpeaker();
		// Switches the editor to reading mode, where a double tap starts reading.
		Main.RunMenu(MainActivity.MID_CloseEditMode);

		DoubleTap(Main.editText, 2);

		// Reading starts at the first character of the tapped line, as the text layout gives it.
		assertEquals(Main.editText.getLayout().getLineStart(2), AppGlobals.LastOpenedDocumentItem.SelectionStartOnPlay);
		assertEquals(ActivationWaitingActivity.class.getName(), NextStarted(Main).getComponent().getClassName());
	}

	static void DoubleTap(MyTextView AEditor, int ALine) {
		// Y is the editor's top on screen plus the top of line ALine plus one pixel, so the touch
		// falls inside that line rather than on its edge. X is 5, near the left.
		float Y = ComponentFuncs.GetYOnScreen(AEditor) + AEditor.getLayout().getLineTop(ALine) + 1;
		long Now = SystemClock.uptimeMillis();
		for (int i = 0; i < 2; i++) {
			AEditor.onTouchEvent(MotionEvent.obtain(Now, Now, MotionEvent.ACTION_DOWN, 5, Y, 0));
			AEditor.onTouchEvent(MotionEvent.obtain(Now, Now, MotionEvent.ACTION_UP, 5, Y, 0));
		}
	}

	@Test
	public void NoLocksAreHeldWhileNothingIsRead() throws Exception {
		AcceptEULA();
		final MainActivity Main = StartMainActivity();
		for (int i = 0; i < 2; i++) {
			Main.Stop();
			// Waiting until the refresh counter is caught up makes the second stop run only after
			// the first has been handled.
			IdleUntil(() -> Main.LastProcessedRefreshUICounter == AppGlobals.RefreshUICounter);
		}
		// The locks exist once the editor has started, and neither is held after the stops.
		assertFalse(AppGlobals.WakeLock.isHeld());
		assertFalse(AppGlobals.WifiLock.isHeld());
		assertNull(LatestDialogMessage());
	}

	@Test
	public void LeavingTheWaitingScreenEndsItsRefresh() throws Exception {
		AcceptEULA();
		StartMainActivity();
		ActivityController<ActivationWaitingActivity> Waiting = Robolectric.buildActivity(ActivationWaitingActivity.class).setup();
		Thread Refresh = Waiting.get().RefreshThread;
		// As with the editor, the thread has to end on destroy alone, within a second and before
		// the @After step sets ApplicationDestroying.
		Waiting.pause().stop().destroy();
		Refresh.join(1000);
		assertFalse(Refresh.isAlive());
	}
}
