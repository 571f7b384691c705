package fentalia.tts;

import android.content.Intent;

import org.junit.Test;

import java.io.File;

import stubs.SpeakerFileServer;

/**
 * The README's start: does the launcher's part, with the stand-ins from stubs/, and prints what
 * MainActivity shows and which screen opened next. The speaker-file server runs meanwhile, serving
 * the file named by -Dspeaker.file (none given: it has no file to give).
 */
public class StartApp extends AppTestBase {

	@Test
	public void Start() throws Exception {
		String SpeakerFile = System.getProperty("speaker.file");
		SpeakerFileServer Server = new SpeakerFileServer(SpeakerFile == null ? null : new File(SpeakerFile));
		try {
			MainActivity Main = StartMainActivity();
			System.out.println("Title: " + Main.getTitle());
			System.out.println("Editor:\n" + Main.editText.getText());
			System.out.println("Buttons: " + Main.btnPlay.getText() + " | "
					+ (Main.btnMenu.isShown() ? "menu (icon)" : "no menu"));
			System.out.println("Labels: " + Main.lblAkicilik.getText() + " | " + Main.lblSpeed.getText());
			Intent Next = NextStarted(Main);
			System.out.println("Next screen: " + (Next == null ? "none" : Next.getComponent().getClassName()));
		} finally {
			Server.Stop();
		}
	}
}
