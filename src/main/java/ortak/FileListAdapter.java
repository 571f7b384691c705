/*
 * Array adapter that shows each FileListItem as a single text row 35 pixels high, wrapping
 * directory names in square brackets. getView builds a row (a LinearLayout holding one TextView)
 * only when no recycled view is offered, and stores its holder in the row's tag. When a row is
 * reused, the holder is read back from the tag. Items refers to the same list object handed to the
 * superclass.
 */
package ortak;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import fentalia.tts.R;

public class FileListAdapter extends ArrayAdapter<FileListItem> {
	
	@SuppressWarnings("unused")
	private AdapterSatir adaSatir;
	@SuppressWarnings("unused")
	private Activity context;
	private ArrayList <FileListItem> Items;
	 
	@SuppressWarnings("unused")
	private LayoutInflater layoutInflater;

	public FileListAdapter(Activity context,  ArrayList <FileListItem> AItems ) {
		// The layout id given to the superclass is never used by getView, because every row is
		// built in code.
		super(context, R.layout.activity_empty, AItems );
		this.context = context;
		Items = AItems;
	} 

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
		View view_satir = convertView;

		try {
			if ( view_satir == null) 
			{
			  adaSatir = new AdapterSatir();

			  layoutInflater = context.getLayoutInflater();

			  view_satir = new LinearLayout(this.context);

			  adaSatir.textView = new TextView(this.context);

			  ((LinearLayout)view_satir).addView(adaSatir.textView);
			  // The params are read only after addView, because a view gets its default
			  // LinearLayout params when it joins its parent; those defaults are then edited.
			  ViewGroup.LayoutParams lp = adaSatir.textView.getLayoutParams();
			  // The height is in raw pixels, not density-independent units.
			  lp.height = 35;  
			  
			  
			  adaSatir.textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			  adaSatir.textView.setLayoutParams(lp);
			  
			  // Keeping the holder in the tag lets a recycled row skip the rebuild above.
			  view_satir.setTag(adaSatir);
			} 
			else
			{
			  adaSatir = (AdapterSatir)view_satir.getTag();
			}
			
			FileListItem FLI = Items.get(position);
			
			String s ="";

			// Example: a directory named docs shows as "[ docs ]"; files and every other item type
			// show the bare name.
			if (FLI.Type == FileListItem.FLITypeDir)
  			  s +="[ ";
			s += FLI.FileName;
			if ( FLI.Type == FileListItem.FLITypeDir)
				s += " ]";
			
			adaSatir.textView.setText(s);

		} catch (Exception e) 
		{
			// The error is shown and the view built so far is still returned.
			MyApplication.ShowError(context, e, "OnGetView");
		}

		return view_satir;
	}

  private class AdapterSatir
  {
  	public ImageView image_option;
  	public ImageView image_cut; 
  	public TextView textView;
  }
}
