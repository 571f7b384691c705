/*
 * Shares a web address into ShareStartPoint. The page is fetched from a local HttpServer, turned
 * into plain text, and opened in a new editor in reading mode. The server holds each response
 * until the Release latch opens, so a test can see the loading status first. StopServer opens the
 * latch and stops the server, so no handler thread stays blocked after a test. A separate test
 * shares an address that cannot be loaded and checks the error screen.
 */
package fentalia.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import ortak.StreamFuncs;

public class ShareTest extends AppTestBase {
	/**
	 * Holds a title, a heading, paragraphs, a link, a table and a definition list, so the text
	 * extraction can be checked for each.
	 */
	static final String Page = "<html><head><title>Deneme Sayfası</title></head><body>"
			+ "<h1>Başlık</h1><p>Birinci paragraf.</p><p>İkinci <a href=\"/x\">bağlantı</a> paragraf.</p>"
			+ "<table><tr><td>Hücre1</td><td>Hücre2</td></tr></table>"
			+ "<dl><dt>Terim</dt><dd>Tanım</dd><dt>Son</dt></dl></body></html>";

	HttpServer Server;
	/**
	 * JUnit makes a new instance for each test, so every test gets its own closed latch.
	 */
	final CountDownLatch Release = new CountDownLatch(1);

	@After
	public void StopServer() {
		Release.countDown();
		if (Server != null)
			Server.stop(0);
	}

	/** Serves APage at /, once the test releases it. */
	String Serve(final String APage) throws Exception {
		// Port 0 makes the system pick a free port, which is read back below to build the address.
		Server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		Server.createContext("/", Exchange -> {
			try {
				// An interrupt is ignored, and the page is sent anyway.
				Release.await();
			} catch (InterruptedException ex) {
			}
			byte[] Body = APage.getBytes(StandardCharsets.UTF_8);
			Exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
			// The body length is known, so the response goes out with a fixed Content-Length.
			Exchange.sendResponseHeaders(200, Body.length);
			OutputStream os = Exchange.getResponseBody();
			os.write(Body);
			os.close();
		});
		Server.start();
		// The "/" context matches by prefix, so it also serves /sayfa.
		return "http://127.0.0.1:" + Server.getAddress().getPort() + "/sayfa";
	}

	static ShareStartPoint Share(String AAddress) {
		return Start(ShareStartPoint.class, new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_TEXT, AAddress));
	}

	@Test
	public void SharedPageOpensInTheEditorInReadingMode() throws Exception {
		AcceptEULA();
		MainActivity Running = StartMainActivity();
		String Address = Serve(Page);
		final ShareStartPoint Sharing = Share(Address);
		IdleUntil(() -> Find(Sharing, TextView.class, "Sayfa Yükleniyor.") != null);
		final TextView Status = Find(Sharing, TextView.class, "Sayfa Yükleniyor.");
		// Released only after the loading status is visible, so the status is checked before the
		// page arrives.
		Release.countDown();
		IdleUntil(() -> Sharing.isFinishing());
		assertEquals("Yorumlama Tamamlandı", Status.getText().toString());
		// The editor that was running finishes, and the next started intent opens a new one with
		// the page.
		assertTrue(Running.isFinishing());

		MainActivity Main = Start(MainActivity.class, NextStarted(Sharing));
		String Text = Main.editText.getText().toString();
		// The heading and paragraphs are separated by blank CRLF lines, table cells and definition
		// terms are joined by spaces, and the link text is left out.
		assertTrue(Text.contains("Başlık\r\n\r\nBirinci paragraf.\r\n\r\nİkinci "));
		assertTrue(Text.contains("Hücre1 Hücre2") && Text.contains("Tanım Son") && !Text.contains("bağlantı"));
		assertEquals("Deneme Sayfası", AppGlobals.LastOpenedDocumentItem.Caption);
		assertEquals(Address, AppGlobals.LastOpenedDocumentItem.FileName);
		assertTrue(!Main.editText.isFocusable());
		assertEquals(View.GONE, Main.SettingsLayout.getVisibility());
		assertEquals(View.VISIBLE, Main.GoogleAdvertisement.getVisibility());
		byte[] Click = StreamFuncs.getAllBytesFromStream(RuntimeEnvironment.getApplication().getAssets().open("clicktoword.raw"));
		// The last sound played must match the clicktoword.raw asset byte for byte.
		assertTrue(Arrays.equals(Click, Engine().PlayedSounds.get(Engine().PlayedSounds.size() - 1)));
	}

	@Test
	public void UntitledPageGetsAFixedCaption() throws Exception {
		AcceptEULA();
		// Released at once, since this test does not look at the loading status.
		Release.countDown();
		ShareStartPoint Sharing = Share(Serve("<html><body><p>Başlıksız</p></body></html>"));
		IdleUntil(() -> Sharing.isFinishing());
		Start(MainActivity.class, NextStarted(Sharing));
		assertEquals("extracted document", AppGlobals.LastOpenedDocumentItem.Caption);
	}

	@Test
	public void AddressThatCannotBeLoaded() throws Exception {
		// Nothing is served on port 1 of the loopback address, so the load fails.
		final ShareStartPoint Sharing = Share("http://127.0.0.1:1/yok");
		IdleUntil(() -> Find(Sharing, TextView.class, "Hata Oluştu.") != null);
		String Shown = Find(Sharing, TextView.class, "Hata Oluştu.").getText().toString();
		// The error text names the step where loading failed and ends with the address.
		assertTrue(Shown.contains("Sayfa Yüklenirken hata oluştu.") && Shown.contains("\r\nStep: 1\r\n")
				&& Shown.endsWith("Adres:http://127.0.0.1:1/yok"));
		assertTrue(!Sharing.isFinishing());
		// The error screen stays open until cancel is pressed.
		Find(Sharing, Button.class, "İptal").performClick();
		assertTrue(Sharing.isFinishing());
	}
}
