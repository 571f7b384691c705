// Stand-in for the maker's speaker-file download service, which can't be had: a small HTTP server on this
// machine, at the address of the speaker.file.server setting. /query answers with the XML that
// TTS.UpdateInfo reads (the download address, size and CRC of the file it serves, or ErrorMessage when it
// has none); /file serves that file with its length. Its starter names the file.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import ortak.CRC16;

public class SpeakerFileServer {
	public static final String NoFileMessage = "Konuşmacı dosyası sunucuda bulunamadı.";

	final HttpServer Server;
	final File SpeakerFile;

	/** ASpeakerFile null: the server has no speaker file to give. */
	public SpeakerFileServer(File ASpeakerFile) throws Exception {
		SpeakerFile = ASpeakerFile;
		URI Address = URI.create(ShadowLibFentaliaTTS.ServerAddress());
		Server = HttpServer.create(new InetSocketAddress(Address.getHost(), Address.getPort()), 0);
		Server.createContext("/query", new HttpHandler() {
			@Override
			public void handle(HttpExchange AExchange) {
				Answer(AExchange, QueryXML().getBytes(StandardCharsets.UTF_8));
			}
		});
		Server.createContext("/file", new HttpHandler() {
			@Override
			public void handle(HttpExchange AExchange) {
				try {
					Answer(AExchange, Files.readAllBytes(SpeakerFile.toPath()));
				} catch (Exception ex) {
					AExchange.close();
				}
			}
		});
		Server.start();
	}

	String QueryXML() {
		if (SpeakerFile == null || !SpeakerFile.isFile())
			return "<xml><ErrorMessage>" + NoFileMessage + "</ErrorMessage></xml>";
		try {
			byte[] Data = Files.readAllBytes(SpeakerFile.toPath());
			char[] Chars = new char[Data.length];
			for (int i = 0; i < Data.length; i++)
				Chars[i] = (char) (Data[i] & 0xFF);
			return "<xml><DownloadUrl>" + ShadowLibFentaliaTTS.ServerAddress() + "/file</DownloadUrl>"
					+ "<DownloadFileSize>" + Data.length + "</DownloadFileSize>"
					+ "<DownloadFileCRC>" + CRC16.Calc(0, Chars, Chars.length) + "</DownloadFileCRC></xml>";
		} catch (Exception ex) {
			return "<xml><ErrorMessage>" + ex.getMessage() + "</ErrorMessage></xml>";
		}
	}

	static void Answer(HttpExchange AExchange, byte[] ABody) {
		try {
			AExchange.sendResponseHeaders(200, ABody.length);
			OutputStream os = AExchange.getResponseBody();
			os.write(ABody);
			os.close();
		} catch (Exception ex) {
			AExchange.close();
		}
	}

	public void Stop() {
		Server.stop(0);
	}
}
