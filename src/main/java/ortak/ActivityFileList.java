/*
 * Lets the user browse the file system and pick a file, returned as the SelectedFile extra of the
 * result intent. onCreate opens the parent directory of an incoming SelectedFile extra, or "/"
 * without one, with that file preselected. Each directory visited goes through FillDirectory,
 * which rebuilds Items and the list adapter. Selecting the back entry goes up and reselects the
 * directory just left.
 */
package ortak;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.ArrayList;

public class ActivityFileList extends ListActivity {
	FileListAdapter FAdapter;
	private ArrayList<FileListItem> Items;
	RelativeLayout TheLayout;
	ListView lv;


	/**
	 * Updated on every FillDirectory call. The back entry uses it to find the parent and the name
	 * to reselect.
	 */
	String CurrentDirectory = "";

	public String InitialDirectory = "/";


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {

			String InitDir = "/";
			String tmpSelectedFile = "";

			Intent intend = getIntent();
			if (intend != null && intend.getExtras() != null) {
				String s = intend.getExtras().getString("SelectedFile");
				if (s != null) {
					InitDir = FileFuncs.BackDirectory(s);
					tmpSelectedFile = FileFuncs.OnlyName(s);
				}
			}
			FillDirectory(InitDir, tmpSelectedFile);
		} catch (Exception ex) {
			MyApplication.ShowError(this, ex, "ActivityFileList.OnCreate");
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		try {
			FileListItem FLI = Items.get(position);

			switch (FLI.Type) {
			case FileListItem.FLITypeFile:
				FileListItem SelectedItem = Items.get((int) id);
				Intent resultIntent = new Intent();
				resultIntent.putExtra("SelectedFile", SelectedItem.AbsolutePath);
				setResult(Activity.RESULT_OK, resultIntent);
				finish();
				break;

			case FileListItem.FLITypeDir:
			case FileListItem.FLITypePreDefined:
				FillDirectory(FLI.AbsolutePath, "");
				break;
			case FileListItem.FLITypeGotoBack:
				FillDirectory(FileFuncs.BackDirectory(CurrentDirectory), FileFuncs.OnlyName(CurrentDirectory));
				break;
			}
		} catch (Exception ex) {
			MyApplication.ShowError(this, ex, "");
		}
		super.onListItemClick(l, v, position, id);
	}

	public void FillDirectory(String ADirectory, String ASelectedItem) throws Exception {
		int SelIndex = -1;
		CurrentDirectory = ADirectory;
		Items = new ArrayList<FileListItem>();
		File f = new File(ADirectory);
		File[] files = f.listFiles();
		int i = 0;
		FileListItem FLI;

		// Index 0 always holds the back entry, so the counter starts at 1 to keep SelIndex aligned
		// with Items.
		Items.add(new FileListItem("..", "", FileListItem.FLITypeGotoBack));
		i++;

		// listFiles returns null for a path that is not a readable directory, and the list then
		// shows only the back entry.
		if (files != null) {
			for (File inFile : files) {
				 FLI = new FileListItem(inFile.getName(), inFile.getPath(),
						inFile.isDirectory() ? FileListItem.FLITypeDir : FileListItem.FLITypeFile);
				Items.add(FLI);
				// The match is exact and case-sensitive. If nothing matches, SelIndex stays -1 and
				// nothing is selected; with several matches, the last one wins.
				if (FLI.FileName.compareTo(ASelectedItem) == 0) {
					SelIndex = i;
				}
				i++;

			}
		}

		FAdapter = new FileListAdapter(this, Items);
		setListAdapter(FAdapter);

		if (SelIndex >= 0) {
			setSelection(SelIndex);
		}

	}

}
