/*
 * Shows the license text from the eula.txt asset in a scrollable label and waits for the user to
 * accept it. The whole view tree is built in code: the label is first placed in a RelativeLayout,
 * then moved into a ScrollView that sits above the two bottom buttons. Only the accept button sets
 * RESULT_OK before finishing. The continue button just shows a reminder, so any other way out
 * leaves the caller with the default canceled result.
 */
package fentalia.tts;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.InputStream;

import ortak.ComponentFuncs;
import ortak.FileManager;
import ortak.MyApplication;
import ortak.RelativeLayoutFuncs;

public class ActivityEULA extends Activity {
	Activity TheActivity;
	RelativeLayout TheLayout;
	TextView lblAbout;
	Button btnOk,btnAccept;
	
	public void onCreate(Bundle savedInstanceState) {
		try {			
			super.onCreate(savedInstanceState);	
			setContentView(R.layout.activity_empty);
			setTitle("Lisans Anlaşması.");
			TheActivity=this;									
			TheLayout=new RelativeLayout(this);
			RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			TheLayout.setLayoutParams(layoutParams);	
			InputStream is=getAssets().open("eula.txt");
			byte[] buf=FileManager.getBytesFromStream(is,30000);						
			// Decoding with windows-1254, the Turkish Windows code page, means eula.txt must be
			// stored in that encoding or its non-ASCII letters come out wrong.
			String fileData=new String(buf,"windows-1254");			
			lblAbout=ComponentFuncs.CreateTextView(fileData,this);
			TheLayout.addView(lblAbout);
			RelativeLayout.LayoutParams lblParams=(RelativeLayout.LayoutParams) lblAbout.getLayoutParams();
			lblParams.width=RelativeLayout.LayoutParams.WRAP_CONTENT;
			lblParams.height=RelativeLayout.LayoutParams.MATCH_PARENT;
			lblAbout.setLayoutParams(lblParams);
			RelativeLayoutFuncs.AddRule(lblAbout, RelativeLayout.ALIGN_PARENT_LEFT);	
			RelativeLayoutFuncs.AddRule(lblAbout, RelativeLayout.ALIGN_PARENT_RIGHT);
			RelativeLayoutFuncs.AddRule(lblAbout, RelativeLayout.ALIGN_PARENT_TOP);
			lblAbout.setGravity(Gravity.CENTER);
			RelativeLayoutFuncs.SetTopMargin(lblAbout, 20);
			RelativeLayoutFuncs.SetLeftMargin(lblAbout, 20);
			
			btnOk=ComponentFuncs.CreateButton("Devam", this);
			TheLayout.addView(btnOk);			
			RelativeLayout.LayoutParams btnOkParams=(RelativeLayout.LayoutParams) btnOk.getLayoutParams();
			btnOkParams.width=RelativeLayout.LayoutParams.WRAP_CONTENT;
			btnOkParams.height=RelativeLayout.LayoutParams.WRAP_CONTENT;			
			RelativeLayoutFuncs.AddRule(btnOk, RelativeLayout.ALIGN_PARENT_RIGHT);
			RelativeLayoutFuncs.AddRule(btnOk, RelativeLayout.ALIGN_PARENT_BOTTOM);
			RelativeLayoutFuncs.SetWidth(btnOk, 140);
			RelativeLayoutFuncs.SetBottomMargin(btnOk, 20);
			RelativeLayoutFuncs.SetRightMargin(btnOk, 10);	
			
			btnAccept=ComponentFuncs.CreateButton("Kabul Ediyorum", this);
			TheLayout.addView(btnAccept);						
			RelativeLayoutFuncs.SetBottomMargin(btnAccept, 20);
			RelativeLayoutFuncs.AddRule(btnAccept, RelativeLayout.ALIGN_PARENT_BOTTOM);
			// The accept button shares the bottom edge with the continue button and sits directly
			// to its left, so both stay in one row at the right.
			RelativeLayoutFuncs.AlignTo(btnAccept,RelativeLayout.LEFT_OF,btnOk);
						
			ScrollView mScrollView=new ScrollView(this);			
			mScrollView.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);			    	
			TheLayout.addView(mScrollView,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT));							
			// The label must be detached first, because a view that still has a parent cannot be
			// added to the ScrollView and addView would throw.
			TheLayout.removeView(lblAbout);
			mScrollView.addView(lblAbout);			
			// Anchoring the ScrollView above the continue button keeps long license text from
			// covering the buttons.
			RelativeLayoutFuncs.AlignTo(mScrollView,RelativeLayout.ABOVE,btnOk);
											
			setContentView(TheLayout);
					
			btnOk.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					try
					{
						MyApplication.ShowMessage(TheActivity,"Devam edebilmek için Kabul Ediyorum Düğmesine basınız.");						
					} catch(Exception ex)
					{
						ShowError(ex,"");
					}					
				}
			});
								
			btnAccept.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					try
					{
						// RESULT_OK is the only signal of acceptance the caller receives.
						setResult(Activity.RESULT_OK);			
						finish();    					
					} catch(Exception ex)
					{
						ShowError(ex,"");
					}					
				}
			});
				
		} catch(Exception ex) {
			// Any failure while building the screen, such as a missing eula.txt asset, skips the
			// rest of the setup, including the click listeners.
			ShowError(ex, "OnMA Create");
		}
	}
	
	public void ShowError(Exception ex,String AHelper)
	{
		MyApplication.ShowError(this, ex, AHelper);		
	}	
}
