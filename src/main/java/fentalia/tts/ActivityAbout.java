package fentalia.tts;

import TTS.TTSVersionUI;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ortak.ComponentFuncs;
import ortak.MyApplication;
import ortak.RelativeLayoutFuncs;

public class ActivityAbout extends Activity {
 TextView lblAbout;
 Button btnOk;
 Activity TheActivity;
RelativeLayout TheLayout;
 @Override
 public void onCreate(Bundle savedInstanceState) {
	    try
	    {
	        super.onCreate(savedInstanceState);
	        // Shows the empty resource layout until setContentView(TheLayout) below replaces it.
	        setContentView(R.layout.activity_empty);
	        this.setTitle("Hakkında.");	        
	        TheActivity = this;
	         TheLayout = new RelativeLayout(this);
	         RelativeLayout.LayoutParams rlp;
	  		 rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	         TheLayout.setLayoutParams(rlp);
	         // Fixed text; only the APK build number and registration ID below are read at run
	         // time.
	         String s = "Örnek TTS Android Sürümü\r\n\r\n";
	         s+= "Kopya Hakkı 2007 Örnek Yazılım\r\n";
	         s+="Tüm Hakları Örnek Yazılıma Aittir\r\n\r\n";
	         s+="www.vendor.example";
	         s+="\r\n\r\n";
	         s+="Sürüm Bilgileri\r\n";
	         s+="Sürüm: 5.0\r\n";
	         s+="Derleme: Beta 156\r\n";
	         s+="Ses Dosyası Derleme: 54.937\r\n";
	         s+="Ses Dosyası Yayın: 24.9.2012\r\n";
	         s+= String.format("Apk Build: %d\r\n", TTSVersionUI.APKBuild) ;
	         // The registration number is formatted with %d, so AppGlobals.RegiserID must be an
	         // integral type; any other type makes String.format throw.
	         lblAbout =
                ComponentFuncs.CreateTextView( s +
                                String.format("Müşteri Kayıt No: %d\r\n",AppGlobals.RegiserID), this);
	         TheLayout.addView(lblAbout);
	         RelativeLayout.LayoutParams tmpParams;
	         tmpParams = (RelativeLayout.LayoutParams) lblAbout.getLayoutParams();
	         tmpParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
	         tmpParams.height = RelativeLayout.LayoutParams.FILL_PARENT;
	         lblAbout.setLayoutParams(tmpParams);
	         // Anchoring to both the left and right sides stretches the label across the parent,
	         // so centered gravity centers the lines horizontally; the height fills the parent
	         // from the top.
	         RelativeLayoutFuncs.AddRule(lblAbout, RelativeLayout.ALIGN_PARENT_LEFT);
	         RelativeLayoutFuncs.AddRule(lblAbout, RelativeLayout.ALIGN_PARENT_RIGHT);
	         RelativeLayoutFuncs.AddRule(lblAbout, RelativeLayout.ALIGN_PARENT_TOP);
	         lblAbout.setGravity(Gravity.CENTER);
	         RelativeLayoutFuncs.SetTopMargin(lblAbout, 10);
	         RelativeLayoutFuncs.SetLeftMargin(lblAbout, 20);
	         btnOk = ComponentFuncs.CreateButton("Tamam",this);
	         TheLayout.addView(btnOk);
	         RelativeLayout.LayoutParams btnOkParams;
	         btnOkParams = (RelativeLayout.LayoutParams) btnOk.getLayoutParams();
	         btnOkParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
	         btnOkParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
	         // Pins the button to the bottom-right corner with width 140, a bottom margin of 20
	         // and a right margin of 10.
	         RelativeLayoutFuncs.AddRule(btnOk, RelativeLayout.ALIGN_PARENT_RIGHT);
	         RelativeLayoutFuncs.AddRule(btnOk, RelativeLayout.ALIGN_PARENT_BOTTOM);
	         RelativeLayoutFuncs.SetWidth(btnOk, 140);
	         RelativeLayoutFuncs.SetBottomMargin(btnOk, 20);
	         RelativeLayoutFuncs.SetRightMargin(btnOk, 10);
	         setContentView(TheLayout);
	         btnOk.setOnClickListener(new View.OnClickListener() {
	     	    public void onClick(View v) {
	     	    	 try
	     	         {
	     	            ActivityAbout.this.finish();
	     	         }
	     	         catch( Exception ex)
	     	         {
	     	        	ActivityAbout.this.ShowError(ex, "");
	     	         }
	     	    }
	    	 });
	    }
	    catch(Exception ex)
	    {
	    	ShowError(ex, "OnMA Create");
	    }
 };
 /**
  * Routes errors to MyApplication.ShowError with this screen and a tag naming where they came
  * from.
  */
 public void ShowError( Exception ex, String AHelper)
	{
		MyApplication.ShowError(this, ex, AHelper);
	};

}
