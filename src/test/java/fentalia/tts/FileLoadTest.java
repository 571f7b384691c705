/*
 * Loads files from a mounted test memory card into the editor through the file list screen: a
 * UTF-8 file with a byte-order mark, a windows-1254 file and a file named as a PDF. The list is
 * driven by reading row texts from its adapter and clicking rows by their position. Results reach
 * the editor through receiveResult, either from the list screen or from hand-built intents that
 * skip it. The test also checks that the last opened path is kept and offered as the start of the
 * next request.
 */
package fentalia.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import ortak.ActivityFileList;
import ortak.SysInfo;

public class FileLoadTest extends AppTestBase {
	/**
	 * Its letters are encoded differently in UTF-8 and in windows-1254, so a wrong decoding shows
	 * up in the editor text.
	 */
	static final String Turkish = "Çağrı ışığı gördü; Şule öğle üzüm yedi.";

	/**
	 * Each row is a ViewGroup whose first child is the TextView holding the shown name. Rows are
	 * inflated anew from the adapter on every call.
	 */
	static List<String> Rows(ActivityFileList AList) {
		ListAdapter Adapter = AList.getListView().getAdapter();
		List<String> Result = new ArrayList<String>();
		for (int i = 0; i < Adapter.getCount(); i++)
			Result.add(((TextView) ((ViewGroup) Adapter.getView(i, null, AList.getListView()))
					.getChildAt(0)).getText().toString());
		return Result;
	}

	static void Choose(ActivityFileList AList, String ARow) {
		// Rows match by exact text: folders show as "[ name ]", and the parent entry shows as
		// "..".
		int Position = Rows(AList).indexOf(ARow);
		shadowOf(AList.getListView()).performItemClick(Position);
	}

	@Test
	public void LoadsTextFilesAndRefusesDocuments() throws Exception {
		AcceptEULA();
		InsertMemoryCard();
		File Books = new File(SysInfo.SDCardDirectory(), "kitaplar");
		Books.mkdirs();
		byte[] Utf8 = Turkish.getBytes("UTF-8");
		byte[] WithBom = new byte[Utf8.length + 3];
		// EF BB BF is the UTF-8 byte-order mark, placed ahead of the text bytes.
		WithBom[0] = (byte) 0xEF;
		WithBom[1] = (byte) 0xBB;
		WithBom[2] = (byte) 0xBF;
		System.arraycopy(Utf8, 0, WithBom, 3, Utf8.length);
		Files.write(new File(Books, "bom.txt").toPath(), WithBom);
		Files.write(new File(Books, "ansi.txt").toPath(), Turkish.getBytes(Charset.forName("windows-1254")));
		Files.write(new File(Books, "belge.pdf").toPath(), new byte[] { '%', 'P', 'D', 'F' });
		MainActivity Main = StartMainActivity();

		EditorTest.ChooseFromMenu(Main, "Dosya Yükle");
		Intent Request = NextStarted(Main);
		// With no file loaded yet, the request points at the card's root with a trailing slash.
		assertEquals(SysInfo.SDCardDirectory() + "/", Request.getStringExtra("SelectedFile"));
		ActivityFileList List = Start(ActivityFileList.class, new Intent(Request));
		assertTrue(Rows(List).contains("[ kitaplar ]"));
		Choose(List, "[ kitaplar ]");
		assertTrue(Rows(List).contains("bom.txt"));
		Choose(List, "..");
		assertTrue(Rows(List).contains("[ kitaplar ]"));
		Choose(List, "[ kitaplar ]");
		Choose(List, "bom.txt");
		assertEquals(Activity.RESULT_OK, shadowOf(List).getResultCode());

		shadowOf(Main).receiveResult(Request, Activity.RESULT_OK, shadowOf(List).getResultIntent());
		assertTrue(Main.editText.getText().toString().endsWith(Turkish));
		// The loaded path is kept in settings, and the next request offers it as its starting
		// point.
		assertEquals(new File(Books, "bom.txt").getPath(), AppGlobals.Settings.LastOpenedFileName);

		EditorTest.ChooseFromMenu(Main, "Dosya Yükle");
		Request = NextStarted(Main);
		assertEquals(new File(Books, "bom.txt").getPath(), Request.getStringExtra("SelectedFile"));
		// A hand-built result skips the list screen; the windows-1254 bytes have to come out as
		// exactly the same Turkish text.
		shadowOf(Main).receiveResult(Request, Activity.RESULT_OK,
				new Intent().putExtra("SelectedFile", new File(Books, "ansi.txt").getPath()));
		assertEquals(Turkish, Main.editText.getText().toString());

		// The PDF is refused with a dialog, and the editor keeps the previous text.
		shadowOf(Main).receiveResult(Request, Activity.RESULT_OK,
				new Intent().putExtra("SelectedFile", new File(Books, "belge.pdf").getPath()));
		assertTrue(LatestDialogMessage().contains("Yalnızca Metin Dosyalarını Yükleyebilirsiniz."));
		assertEquals(Turkish, Main.editText.getText().toString());
	}
}
