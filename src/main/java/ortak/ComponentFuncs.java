/*
 * Static factory helpers that build Android views in code and give each one an id from a single
 * shared counter, plus small helpers for visibility, editability and on-screen position. Every
 * factory except the explicit-id button overload pre-increments IDCounter. Ids therefore run 1, 2,
 * 3 and so on across all view types, in creation order. An id passed to the explicit-id overload
 * is used as given and does not move the counter.
 */
package ortak;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

public class ComponentFuncs {
/**
 * Last id handed out to a created view
 */
public static int IDCounter = 0;

public static Button CreateButton(String AText, Context AContext ){
	// Takes the next counter value as the id: with IDCounter at 4, the button gets id 5 and the
	// counter is left at 5.
	return CreateButton(AText, AContext , ++IDCounter);
}

/**
 * AID is applied unchanged and IDCounter is not touched, so the caller is responsible for keeping
 * this id apart from counter-generated ones.
 */
public static Button CreateButton(String AText, Context AContext , int AID ){
	Button result = new Button(AContext);
	result.setText(AText);
	result.setId(AID);
	return result;
}

public static RelativeLayout CreateRelativeLayoutStd(Context AContext ){
	RelativeLayout result = new RelativeLayout(AContext);
	result.setId(++IDCounter);
	// Attaches WRAP_CONTENT params for both dimensions first, then sets the same sizes again
	// through RelativeLayoutFuncs.
	RelativeLayout.LayoutParams rlp = new  RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
	result.setLayoutParams(rlp);
	RelativeLayoutFuncs.SetHeight( result , RelativeLayout.LayoutParams.WRAP_CONTENT);
	RelativeLayoutFuncs.SetWidth( result , RelativeLayout.LayoutParams.WRAP_CONTENT);
	return result;
}

public static RelativeLayout CreateRelativeLayout(Context AContext ){
	RelativeLayout result = new RelativeLayout(AContext);
	result.setId(++IDCounter);
	return result;
}

public static ScrollView CreateScrollView(Context AContext ){
	ScrollView result = new ScrollView(AContext);
	result.setId(++IDCounter);
	return result;
}

public static CheckBox CreateCheckBox(String AText, Context AContext ){
	CheckBox result = new CheckBox(AContext);
	result.setText(AText);
	result.setId(++IDCounter);
	return result;
}

/**
 * AText is not used; the button is returned with no text or image set.
 */
public static ImageButton CreateImageButton(String AText, Context AContext ){
	ImageButton result = new ImageButton(AContext);
	result.setId(++IDCounter);
	return result;
}
public static SeekBar CreateSlider(int AMax, Context AContext ){
	SeekBar result = new SeekBar(AContext);
	result.setMax(AMax);
	result.setId(++IDCounter);
	return result;
}


public static TextView CreateTextView(String AText, Context AContext ){
	TextView result = new TextView(AContext);
	result.setText(AText);
	result.setId(++IDCounter);
	return result;
}


/**
 * AText is ignored, so this gives the same result as the one-argument CreateWebView.
 */
public static WebView CreateWebView(String AText, Context AContext ){
	WebView result = new WebView(AContext);
	result.setId(++IDCounter);
	return result;
}

public static ProgressBar CreateProgressBar(Context AContext ){
	// The horizontal style attribute makes a bar that shows a progress amount, not a spinning
	// indicator.
	ProgressBar result = new ProgressBar(AContext, null, android.R.attr.progressBarStyleHorizontal);
	result.setId(++IDCounter);
	return result;
}



public static MyTextView CreateMyTextView(Context AContext ){
	MyTextView result = new MyTextView(AContext);
	// Anchors text to the top-left corner instead of the default placement.
	result.setGravity(Gravity.LEFT | Gravity.TOP);
	result.setId(++IDCounter);
	return result;
}

public static WebView CreateWebView(Context AContext ){
	WebView result = new WebView(AContext);
	result.setId(++IDCounter);
	return result;
}

public static MyWebView CreateMyWebView(Context AContext ){
	MyWebView result = new MyWebView(AContext);
	result.setId(++IDCounter);
	return result;
}

public static ImageView CreateImageView(Context AContext ){
	ImageView result = new ImageView(AContext);
	result.setId(++IDCounter);
	return result;
}

public static ListView CreateListView(Context AContext ){
	ListView result = new ListView(AContext);
	result.setId(++IDCounter);
	return result;
}

public static void SetVisible(View AView, boolean AValue){
	// False maps to INVISIBLE rather than GONE, so a hidden view still takes up its space in the
	// layout.
	if(AValue)
		AView.setVisibility(View.VISIBLE);
	else  
		AView.setVisibility(View.INVISIBLE);
}

/**
 * AContext is unused. Setting all four flags together turns touch focus, cursor and clicks on or
 * off, so false makes the field read-only in the UI without calling setEnabled.
 */
public static void SetEditable( Context AContext, EditText AEditText, boolean AValue){
	AEditText.setClickable(AValue);
	AEditText.setCursorVisible(AValue);
	AEditText.setFocusable(AValue);
	AEditText.setFocusableInTouchMode(AValue);
}

public static int GetYOnScreen( View AView ){
	// getLocationOnScreen fills index 0 with x and index 1 with y, in screen pixels.
	int[] iLoc = new int[2]; 
	AView.getLocationOnScreen(iLoc);
	return iLoc[1];
}

public static int GetXOnScreen( View AView ){
	int[] iLoc = new int[2]; 
	AView.getLocationOnScreen(iLoc);
	return iLoc[ 0 ];
}

}
