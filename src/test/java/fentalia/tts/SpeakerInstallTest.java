/*
 * Drives the speaker-file install flow end to end under Robolectric. With no speaker installed, a
 * tap on the play button sends the query to the speaker.file.server address, which makes
 * MainActivity start ActivitySoundInstall; that screen downloads from the URL the query returns
 * and hands its result back. The server tests bind that one address, and each test that starts a
 * server frees the port when it ends. A test with no server there checks the unanswered-query
 * message.
 */
package fentalia.tts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.format.Formatter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import TTS.LibFentaliaTTS;
import stubs.ShadowLibFentaliaTTS;
import stubs.SpeakerFileServer;

public class SpeakerInstallTest extends AppTestBase {
	@Rule
	public TemporaryFolder Folder = new TemporaryFolder();

	SpeakerFileServer Server;

	@Before
	public void PhoneWithCard() {
		AcceptEULA();
		InsertMemoryCard();
	}

	/**
	 * The next test binds the same speaker.file.server address, so the server must be stopped even
	 * when a test fails; tests that never made one leave Server null.
	 */
	@After
	public void StopServer() {
		if (Server != null)
			Server.Stop();
	}

	/** Oku with no speaker installed: the query goes out and the install screen is asked for. */
	static Intent OkuAsksForInstall(final MainActivity AMain) throws Exception {
		AMain.btnPlay.performClick();
		IdleUntil(() -> shadowOf(AMain).peekNextStartedActivity() != null);
		Intent Install = NextStarted(AMain);
		assertEquals(ActivitySoundInstall.class.getName(), Install.getComponent().getClassName());
		return Install;
	}

	@Test
	public void DownloadsAndInstallsTheSpeakerFile() throws Exception {
		// 70000 bytes from seed 7 give the same content every run, and the query's
		// DownloadFileSize equals Data.length.
		byte[] Data = new byte[70000];
		new Random(7).nextBytes(Data);
		File Served = Folder.newFile("speaker.dat");
		Files.write(Served.toPath(), Data);
		Server = new SpeakerFileServer(Served);
		MainActivity Main = StartMainActivity();

		Intent Install = OkuAsksForInstall(Main);
		final ActivitySoundInstall Screen = Start(ActivitySoundInstall.class, new Intent(Install));
		final TextView Status = Find(Screen, TextView.class, "Konuşmacı dosyası yüklü değil.");
		// The size shown is the DownloadFileSize from the query XML, formatted the same way, so
		// the text matches only if the query was read.
		assertTrue(Status.getText().toString()
				.contains("Yüklenecek Dosya Boyutu:" + Formatter.formatFileSize(Screen, Data.length)));

		Find(Screen, Button.class, "İndir").performClick();
		IdleUntil(() -> Screen.isFinishing());
		assertEquals(100, Find(Screen, ProgressBar.class, null).getProgress());
		assertTrue(Status.getText().toString().contains("( %100 Tamamlandı )"));

		// Robolectric does not pass a finished screen's result back by itself, so the install
		// screen's result intent is handed to MainActivity here.
		shadowOf(Main).receiveResult(Install, Activity.RESULT_OK, shadowOf(Screen).getResultIntent());
		assertTrue(LatestDialogMessage().startsWith("Kurulum Tamamlandı."));
		assertTrue(AppGlobals.LibFentaliaTTS.IsSpeakerInstalled(LibFentaliaTTS.SpeakerID_Gulnur5IdePlus));
		// SpeakerSoundFileName gives the memory-card path for the speaker id; the bytes there must
		// equal the served 70000 byte for byte.
		assertArrayEquals(Data, Files.readAllBytes(new File(
				AppGlobals.LibFentaliaTTS.SpeakerSoundFileName(LibFentaliaTTS.SpeakerID_Gulnur5IdePlus)).toPath()));
	}

	@Test
	public void ServerErrorMessageIsShown() throws Exception {
		// With no file, /query answers with an ErrorMessage holding NoFileMessage, and the dialog
		// must show that text unchanged.
		Server = new SpeakerFileServer(null);
		StartMainActivity().btnPlay.performClick();
		IdleUntil(() -> LatestDialogMessage() != null);
		assertEquals(SpeakerFileServer.NoFileMessage, LatestDialogMessage());
	}

	@Test
	public void ServerThatDoesNotAnswer() throws Exception {
		// No server is started here, so the query cannot connect and the connection-error message
		// is expected.
		StartMainActivity().btnPlay.performClick();
		IdleUntil(() -> LatestDialogMessage() != null);
		assertTrue(LatestDialogMessage().startsWith("Sorgu sırasında hata oluştu. Lütfen İnternet bağlantınızı kontrol ediniz."));
	}

	@Test
	public void SlowQueryLeavesTheEditorFree() throws Exception {
		final CountDownLatch Release = new CountDownLatch(1);
		URI Address = URI.create(ShadowLibFentaliaTTS.ServerAddress());
		// This server takes the same address as SpeakerFileServer but holds each /query reply for
		// up to 3 seconds.
		HttpServer Slow = HttpServer.create(new InetSocketAddress(Address.getHost(), Address.getPort()), 0);
		Slow.createContext("/query", Exchange -> {
			try {
				Release.await(3, TimeUnit.SECONDS);
			} catch (InterruptedException ex) {
			}
			Exchange.close();
		});
		Slow.start();
		try {
			MainActivity Main = StartMainActivity();
			long Start = System.nanoTime();
			Main.btnPlay.performClick();
			// The click must return in under 1 second although the reply takes up to 3, so the
			// query cannot run on the calling thread.
			assertTrue(System.nanoTime() - Start < TimeUnit.SECONDS.toNanos(1));
			Release.countDown();
			IdleUntil(() -> LatestDialogMessage() != null);
			assertTrue(LatestDialogMessage().startsWith("Sorgu sırasında hata oluştu."));
		} finally {
			// Releasing again in finally lets the handler end when an assertion above fails, so
			// stop(0) frees the port for later tests.
			Release.countDown();
			Slow.stop(0);
		}
	}

	@Test
	public void DoubleTapWithoutTheSpeakerAsksForItAndReadsNothing() throws Exception {
		// newFile makes an empty file, so the query reports a file of size 0.
		Server = new SpeakerFileServer(Folder.newFile("speaker.dat"));
		final MainActivity Main = StartMainActivity();
		Main.RunMenu(MainActivity.MID_CloseEditMode);
		ReadAloudTest.DoubleTap(Main.editText, 2);
		IdleUntil(() -> shadowOf(Main).peekNextStartedActivity() != null);
		assertEquals(ActivitySoundInstall.class.getName(), NextStarted(Main).getComponent().getClassName());
		// The double tap must start the install screen once and nothing after it.
		assertNull(NextStarted(Main));
	}

	@Test
	public void BackDuringDownloadAsksAndManualInstallOpensItsPage() throws Exception {
		final CountDownLatch Release = new CountDownLatch(1);
		// Port 0 lets the system pick a free port, so this server never clashes with
		// speaker.file.server.
		HttpServer Stalling = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		Stalling.createContext("/", Exchange -> {
			// The reply promises 4096 bytes but sends only 1024 and then waits, which keeps the
			// download in progress until the latch is released.
			Exchange.sendResponseHeaders(200, 4096);
			OutputStream os = Exchange.getResponseBody();
			os.write(new byte[1024]);
			os.flush();
			try {
				Release.await();
			} catch (InterruptedException ex) {
			}
			Exchange.close();
		});
		Stalling.start();
		try {
			// The install screen is started directly with the extras it reads; ExpectedFileSize
			// matches the 4096 the server promises.
			Intent Install = new Intent()
					.putExtra("FileNameToSave", Folder.getRoot() + "/downloading.dat")
					.putExtra("SourceURL", "http://127.0.0.1:" + Stalling.getAddress().getPort() + "/")
					.putExtra("ExpectedFileSize", 4096L);
			final ActivitySoundInstall Screen = Start(ActivitySoundInstall.class, Install);
			final TextView Status = Find(Screen, TextView.class, "Konuşmacı dosyası yüklü değil.");
			Find(Screen, Button.class, "İndir").performClick();
			IdleUntil(() -> Status.getText().toString().contains("İndiriliyor"));

			// Back is pressed while the status shows the download running, so the screen must ask
			// before leaving.
			Screen.onBackPressed();
			assertTrue(LatestDialogMessage().startsWith("İndirme tamamlanmadı."));

			Find(Screen, TextView.class, "Bilgisayardan Yükleme Yapmak İstiyorum").performClick();
			assertTrue(NextStarted(Screen).getDataString().endsWith("&subject=manualsoundinstall"));
		} finally {
			// Release first so the stalled handler can finish; stop(0) then closes the server.
			Release.countDown();
			Stalling.stop(0);
		}
	}
}
