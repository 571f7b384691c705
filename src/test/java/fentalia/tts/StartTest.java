/*
 * Checks a first launch: MainActivity shows its greeting text, the Oku button, the menu button and
 * the default fluency and speed labels, and then starts the licence screen.
 */
package fentalia.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends AppTestBase {

	@Test
	public void LauncherShowsTheEditorThenTheLicence() {
		MainActivity Main = StartMainActivity();

		assertTrue(Main.editText.getText().toString().startsWith("Merhaba ben Ayla. "));
		assertEquals("Oku", Main.btnPlay.getText().toString());
		assertTrue(Main.btnMenu.isShown());
		assertEquals("Akıcılık ( Normal )", Main.lblAkicilik.getText().toString());
		assertEquals("Hız ( 0 )", Main.lblSpeed.getText().toString());
		// The licence screen must be the next activity MainActivity starts.
		assertEquals(ActivityEULA.class.getName(), NextStarted(Main).getComponent().getClassName());
	}
}
