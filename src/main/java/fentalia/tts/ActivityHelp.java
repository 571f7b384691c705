/*
 * Shows a web page in a MyWebView with a single button that closes the screen. The address comes
 * from the "url" string extra of the starting intent, and the page is loaded only after the built
 * layout is set as content. The button is laid out last at the bottom right, so it is drawn over
 * the web view, whose height fills the parent.
 */
package fentalia.tts;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import ortak.ComponentFuncs;
import ortak.MyApplication;
import ortak.MyWebView;
import ortak.RelativeLayoutFuncs;

public class ActivityHelp extends Activity {
	Activity TheActivity;
	RelativeLayout TheLayout;
	MyWebView TheWebView;
	String Url;
	Button btnOk;
	
	public void onCreate(Bundle savedInstanceState) {
		try {			
			super.onCreate(savedInstanceState);	
			setContentView(R.layout.activity_empty);
			// The caller must supply extras with a "url" entry. With no extras at all, getExtras
			// returns null and the resulting exception ends setup in the catch below.
			Url=getIntent().getExtras().getString("url");
			TheActivity=this;									
			TheLayout=new RelativeLayout(this);
			RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			TheLayout.setLayoutParams(layoutParams);	
			TheWebView=ComponentFuncs.CreateMyWebView(this);
			TheLayout.addView(TheWebView);			
			RelativeLayout.LayoutParams webParams=(RelativeLayout.LayoutParams) TheWebView.getLayoutParams();
			webParams.width=RelativeLayout.LayoutParams.WRAP_CONTENT;
			webParams.height=RelativeLayout.LayoutParams.MATCH_PARENT;
			TheWebView.setLayoutParams(webParams);
			RelativeLayoutFuncs.AddRule(TheWebView, RelativeLayout.ALIGN_PARENT_LEFT);	
			RelativeLayoutFuncs.AddRule(TheWebView, RelativeLayout.ALIGN_PARENT_RIGHT);
			RelativeLayoutFuncs.AddRule(TheWebView, RelativeLayout.ALIGN_PARENT_TOP);			
			RelativeLayoutFuncs.SetTopMargin(TheWebView, 20);
			RelativeLayoutFuncs.SetLeftMargin(TheWebView, 20);
			
			btnOk=ComponentFuncs.CreateButton("Tamam", this);
			TheLayout.addView(btnOk);			
			RelativeLayout.LayoutParams btnOkParams=(RelativeLayout.LayoutParams) btnOk.getLayoutParams();
			btnOkParams.width=RelativeLayout.LayoutParams.WRAP_CONTENT;
			btnOkParams.height=RelativeLayout.LayoutParams.WRAP_CONTENT;			
			RelativeLayoutFuncs.AddRule(btnOk, RelativeLayout.ALIGN_PARENT_RIGHT);
			RelativeLayoutFuncs.AddRule(btnOk, RelativeLayout.ALIGN_PARENT_BOTTOM);
			RelativeLayoutFuncs.SetWidth(btnOk, 140);
			RelativeLayoutFuncs.SetBottomMargin(btnOk, 20);
			RelativeLayoutFuncs.SetRightMargin(btnOk, 10);			
															
			// Replaces the activity_empty layout set above with the layout built in code.
			setContentView(TheLayout);
			
			TheWebView.loadUrl(Url);
					
			btnOk.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					try
					{
						// Finishes without setting a result, so the caller sees the default
						// canceled code.
						finish();    					
					} catch(Exception ex)
					{
						ShowError(ex,"");
					}					
				}
			});
				
		} catch(Exception ex) {
			ShowError(ex, "OnMA Create");
		}
	}
	
	public void ShowError(Exception ex,String AHelper)
	{
		MyApplication.ShowError(this, ex, AHelper);		
	}	
}
