/*
 * Checks three secondary screens: the menu activity and the command it returns to the editor, the
 * help screen with and without a url extra, and the top-of-screen message raised for messages from
 * the background. Each screen is started from an intent, driven by its buttons, and checked for
 * its result or for finishing.
 */
package fentalia.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;

import ortak.MyApplication;
import ortak.TopScreenInformation;

public class ScreensTest extends AppTestBase {

	@Test
	public void MenuScreenReturnsTheChosenCommand() {
		AcceptEULA();
		MainActivity Main = StartMainActivity();
		ActivityMenu Menu = Start(ActivityMenu.class, new Intent());
		// Index 0 of getCompoundDrawables is the left drawable, where these buttons carry their
		// icons.
		assertNotNull(Find(Menu, Button.class, "Yardım").getCompoundDrawables()[0]);
		assertNotNull(Find(Menu, Button.class, "Dosya Yükle").getCompoundDrawables()[0]);
		assertNotNull(Find(Menu, Button.class, "Ücretli Sürümü Satın Al"));

		Find(Menu, Button.class, "Sözlük").performClick();
		assertTrue(Menu.isFinishing());
		// The chosen command's id comes back as the result code.
		assertEquals(MainActivity.MID_ShowSozluk, shadowOf(Menu).getResultCode());
		// Passed to the editor under ActivityRequestMenu, it gives the same dialog as choosing the
		// command from the menu dialog.
		Main.onActivityResult(MainActivity.ActivityRequestMenu, shadowOf(Menu).getResultCode(), null);
		assertTrue(LatestDialogMessage().startsWith("Sözlük özelliği"));
	}

	@Test
	public void HelpShowsItsPageOrItsError() {
		// The WebView shadow records the address it was asked to load without touching the
		// network.
		ActivityHelp Help = Start(ActivityHelp.class, new Intent().putExtra("url", "http://127.0.0.1/yardim.html"));
		assertEquals("http://127.0.0.1/yardim.html", shadowOf(Find(Help, WebView.class, null)).getLastLoadedUrl());
		Find(Help, Button.class, "Tamam").performClick();
		assertTrue(Help.isFinishing());

		// Without a url extra, the help screen shows an error dialog.
		Start(ActivityHelp.class, new Intent());
		assertTrue(LatestDialogMessage().startsWith("Hata in OnMA Create."));
	}

	@Test
	public void BackgroundMessagesShowOnTop() {
		AcceptEULA();
		MainActivity Main = StartMainActivity();
		// A message from the background is shown by starting TopScreenInformation from the main
		// activity.
		MyApplication.ShowMessageOnMainScreen("İndirme Sırasında hata oluştu.");
		Intent Shown = NextStarted(Main);
		assertEquals(TopScreenInformation.class.getName(), Shown.getComponent().getClassName());

		TopScreenInformation Info = Start(TopScreenInformation.class, Shown);
		assertNotNull(Find(Info, TextView.class, "İndirme Sırasında hata oluştu."));
		Find(Info, Button.class, "Tamam").performClick();
		assertTrue(Info.isFinishing());
	}
}
