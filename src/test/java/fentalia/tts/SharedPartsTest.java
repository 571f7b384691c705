/*
 * Tests the ortak helpers on their own. StreamToString and HTTPClient must keep multi-byte text
 * whole, both from a byte stream and from a local HttpServer. FileFuncs.MoveFile must throw when
 * the destination folder does not exist and leave the source in place. Advertisement must keep
 * DisplayFlags through CopyFrom and through a Bundle round trip.
 */
package fentalia.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Bundle;

import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import ortak.Advertisement;
import ortak.FileFuncs;
import ortak.HTTPClient;
import ortak.StreamFuncs;

/** The ortak helpers that the screens rest on. */
public class SharedPartsTest extends AppTestBase {
	/**
	 * Gives each test a new folder, which is removed after the test.
	 */
	@Rule
	public TemporaryFolder Folder = new TemporaryFolder();

	/** Turkish letters, two bytes each in UTF-8, the first of them across the 1024-byte reads. */
	static final String AcrossReads = new String(new char[1023]).replace('\0', 'a') + "ş ğ ı";

	@Test
	public void TextSplitAcrossReadsStaysWhole() throws Exception {
		// 1023 one-byte letters put the two bytes of ş at offsets 1023 and 1024, so the first read
		// ends in the middle of that letter.
		final byte[] Body = AcrossReads.getBytes(StandardCharsets.UTF_8);
		assertEquals(AcrossReads, StreamFuncs.StreamToString(new ByteArrayInputStream(Body)));

		HttpServer Server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		Server.createContext("/", Exchange -> {
			// No Content-Type header is sent, so the decoding comes from the client alone.
			Exchange.sendResponseHeaders(200, Body.length);
			OutputStream os = Exchange.getResponseBody();
			os.write(Body);
			os.close();
		});
		Server.start();
		try {
			assertEquals(AcrossReads, new HTTPClient().ExecAndGetResultAsString(
					"http://127.0.0.1:" + Server.getAddress().getPort() + "/", 5000));
		} finally {
			Server.stop(0);
		}
	}

	@Test
	public void MoveThatFailsIsReported() throws Exception {
		File Source = Folder.newFile("indirilen.dat");
		try {
			// The destination folder does not exist, so the move has to throw.
			FileFuncs.MoveFile(Source.getPath(), Folder.getRoot() + "/olmayan/hedef.dat");
			fail();
		} catch (Exception ex) {
			assertTrue(ex.getMessage().startsWith("Dosya taşınamadı"));
		}
		// The failed move leaves the source file where it was.
		assertTrue(Source.isFile());
	}

	@Test
	public void AdvertisementKeepsItsDisplayFlags() {
		Advertisement Ad = new Advertisement();
		Ad.DisplayFlags = 3;
		Advertisement Copy = new Advertisement();
		Copy.CopyFrom(Ad);
		assertEquals(3, Copy.DisplayFlags);

		Bundle Saved = new Bundle();
		Ad.SaveToBundle(Saved);
		Advertisement Loaded = new Advertisement();
		Loaded.LoadFromBundle(Saved);
		assertEquals(3, Loaded.DisplayFlags);
	}
}
