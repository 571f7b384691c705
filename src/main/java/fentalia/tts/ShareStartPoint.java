/*
 * Receives shared text, uses it as a page address, and turns that page into text for MainActivity.
 * onCreate builds the screen in code: a spacer, an ad banner, a status label and a close button.
 * It then starts one background thread that loads the page with HTMLExtractor, extracts it, and
 * can optionally dump the result to a file. The thread then starts MainActivity with the extracted
 * text, title and address as extras, and finishes this activity. The worker never touches views
 * directly. It posts status strings through SendMessageToStatusHandler to HandlerStatus, which is
 * created on the main thread before the worker starts and updates lblAbout. Failures are shown in
 * that label together with the step reached.
 */
package fentalia.tts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.FileOutputStream;

import org.jsoup.nodes.TextNode;

import ortak.ComponentFuncs;
import ortak.HTMLExtractor;
import ortak.MyApplication;
import ortak.MyException;
import ortak.MyWebView;
import ortak.RelativeLayoutFuncs;
import ortak.StrFuncs;
import ortak.StreamFuncs;

public class ShareStartPoint extends Activity {

	RelativeLayout TheLayout;
	AdView GoogleAdvertisement;
	TextView lblAbout;
	Button btnOk;
	Activity TheActivity;

	/**
	 * Null gives false; any other tag is accepted only when StrFuncs.Same matches it to "a".
	 */
	public boolean TagAcceptable(String ATag) {
		if (ATag == null)
			return false;
		return StrFuncs.Same(ATag, "a");

	}

	/**
	 * Gives the banner a fresh id from the shared ComponentFuncs counter, which the RelativeLayout
	 * BELOW rules in onCreate need to reference it. TheLayout must already exist before this is
	 * called.
	 */
	void CreateGoogleAdvertisement() {

		GoogleAdvertisement = new AdView(this, AdSize.BANNER,
				"YOUR_AD_UNIT_ID");
		GoogleAdvertisement.setId(++ComponentFuncs.IDCounter);
		TheLayout.addView(GoogleAdvertisement);
		RelativeLayoutFuncs.SetHeight(GoogleAdvertisement,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		RelativeLayoutFuncs.SetWidth(GoogleAdvertisement,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		RelativeLayoutFuncs.AddRule(GoogleAdvertisement,
				RelativeLayout.ALIGN_PARENT_LEFT);
		RelativeLayoutFuncs.AddRule(GoogleAdvertisement,
				RelativeLayout.ALIGN_PARENT_RIGHT);

	}

    Thread PageLoadThread = null;

    /**
     * Set in onCreate before PageLoadThread starts, because SendMessageToStatusHandler uses it
     * from that thread.
     */
    private Handler HandlerStatus = null;
    MyWebView TheWebView = null;
    	
	int ClientRegisterNumber = -1;

    public void onCreate(Bundle savedInstanceState) {
		try
		{
	        super.onCreate(savedInstanceState);
	        // This content is shown only until the layout built in code replaces it at the end of
	        // setup.
	        setContentView(R.layout.activity_empty);
	        
	        TheActivity = this;
	        
	        Intent intent = getIntent();
	        intent.getAction();
	        intent.getType();
	        
	        setTitle ("Vokalis ile Interneti Dinleyin.");
	        
			TheLayout = new RelativeLayout(this) ;
			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT
			);
			TheLayout.setLayoutParams(rlp);
	                
			String s = "";
			// Blank spacer 100 pixels high at the top; the banner is aligned below it, and the
			// status label below the banner.
			TextView tmpView = ComponentFuncs.CreateTextView("", this);
			tmpView.setHeight(100);
			TheLayout.addView(tmpView);
			
			CreateGoogleAdvertisement();
			AdRequest adRequest = new AdRequest();
			GoogleAdvertisement.loadAd(adRequest);
			RelativeLayoutFuncs.AlignTo(GoogleAdvertisement, RelativeLayout.BELOW, tmpView);
			
			// The label starts empty and later shows each status string sent by the worker thread.
			lblAbout = ComponentFuncs.CreateTextView(s, this);
			TheLayout.addView(lblAbout);
			RelativeLayout.LayoutParams tmpParams = (RelativeLayout.LayoutParams) lblAbout.getLayoutParams();
			tmpParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
			tmpParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
			
			lblAbout.setLayoutParams (tmpParams);

			RelativeLayoutFuncs.AlignTo(lblAbout, RelativeLayout.BELOW, GoogleAdvertisement);
			RelativeLayoutFuncs.AddRule(lblAbout, RelativeLayout.ALIGN_PARENT_RIGHT);
			RelativeLayoutFuncs.AddRule(lblAbout, RelativeLayout.ALIGN_PARENT_LEFT);
			
			lblAbout.setGravity(Gravity.CENTER);
			RelativeLayoutFuncs.SetTopMargin(lblAbout, 40);
			
			// The button only closes the activity. The worker keeps running and checks isFinishing
			// before it opens the editor.
			btnOk = ComponentFuncs.CreateButton("İptal", this);
			TheLayout.addView(btnOk);

			
			RelativeLayout.LayoutParams btnOkParams = (RelativeLayout.LayoutParams) btnOk.getLayoutParams();
			btnOkParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
			btnOkParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
			
			RelativeLayoutFuncs.AddRule(btnOk, RelativeLayout.ALIGN_PARENT_RIGHT);
			RelativeLayoutFuncs.AddRule(btnOk, RelativeLayout.ALIGN_PARENT_BOTTOM);

			
			RelativeLayoutFuncs.SetWidth(btnOk, 140);
			RelativeLayoutFuncs.SetBottomMargin(btnOk, 20);
			RelativeLayoutFuncs.SetRightMargin(btnOk, 10);
			// Replaces the earlier content view with the layout built above.
			setContentView(TheLayout);
	                

			btnOk.setOnClickListener(new  View.OnClickListener() {
				public void onClick(View v) {
					try {
						finish();
					} catch (Exception ex) {
						ShowError(ex, "");
					}
				}
			});
			// The no-argument Handler binds to the looper of the thread that creates it, here the
			// main thread, so handleMessage may update lblAbout. It reads the text stored under
			// the key "status".
			HandlerStatus = new Handler() {
				public void handleMessage(Message msg) {
					try {
						Bundle tmpBundle = msg.getData();
						lblAbout.setText(tmpBundle.getString("status"));
					} catch (Exception ex) {
						MyApplication.ShowError(TheActivity, ex, "");
					}
				}
			};



	        PageLoadThread = new Thread(
	        	new Runnable() {

					@Override	        	
					public void run() {
						String sharedText = "";			    
						String CurrentStep = "";
	                    try {
	                    	
	                		HTMLExtractor HE = new HTMLExtractor();

							
	        		        Intent intent = getIntent();
	        		        intent.getAction();
	        		        intent.getType();
	        		        // CurrentStep records how far the thread has got, from "1" to "6", and
	        		        // is reported in the error text if anything throws.
	        		        CurrentStep = "1";
	        		        // The shared text serves as the page address to load and is also
	        		        // forwarded to MainActivity as ExtractedAdress.
	        		        sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
	        		        SendMessageToStatusHandler("Sayfa Yükleniyor.\r\nLütfen bekleyiniz...");
	        		        try
	        		        {
	        		        	HE.LoadPage(sharedText);
	        		        }
	        		        catch(Exception ex)
	        		        {
	        		        	// Load and extract failures are passed to MyException.Raise with a
	        		        	// message that names the stage, plus the original exception text.
	        		        	MyException.Raise("Sayfa Yüklenirken hata oluştu.\r\nHata: " + MyApplication.GetExceptionString(ex, ""));
	        		        }
	        		        CurrentStep = "2";
	        		        SendMessageToStatusHandler("\r\nSayfa Yorumlanıyor.\r\n\r\nLütfen bekleyiniz...");
	        		        
	        		        try
	        		        {
	        		        	HE.Extract();
	        		        }
	        		        catch(Exception ex)
	        		        {
	        		        	MyException.Raise("Sayfa Yorumlanırken hata oluştu.\r\nHata: " + MyApplication.GetExceptionString(ex, ""));
	        		        }
	        		        SendMessageToStatusHandler("Yorumlama Tamamlandı");
	        		        CurrentStep = "3";
	        		        if (AppGlobals.SaveHTMLExtractLogs)
	        		        {
								// When SaveHTMLExtractLogs is on, the extracted text is written to
								// a fixed file on external storage in the platform default
								// charset. An exception here reaches the outer catch with step
								// "3".
								FileOutputStream fos = new FileOutputStream("/mnt/sdcard/lastextract.txt");
								fos.write(HE.ExtractedText.getBytes());
								fos.flush();
								fos.close();
	        		        }
	        		        CurrentStep = "4";
	        		        // A cancel while the page was loading leaves the editor as it is.
	        		        if (isFinishing())
	        		        	return;
	        		        // An open MainActivity is finished first, and then a new one is
	        		        // started carrying the extracted content.
	        		        if (AppGlobals.MainActivity != null)
	        		        {
	        		        	AppGlobals.MainActivity.finish();
	        		        }
	        		        CurrentStep = "5";
	        				Intent imain = new Intent(TheActivity, MainActivity.class);
	        				// CLEAR_TOP together with SINGLE_TOP brings an existing MainActivity
	        				// in the task to the top instead of stacking another instance.
	        				imain.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
	        						| Intent.FLAG_ACTIVITY_NEW_TASK
	        						| Intent.FLAG_ACTIVITY_CLEAR_TOP
	        						| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
	        						| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
	        						| Intent.FLAG_FROM_BACKGROUND);
	        				// The extra keys are plain strings, so renaming any of them requires
	        				// the same change wherever MainActivity reads them.
	        				imain.putExtra("calledfromsharestartpoint", true);
	        				imain.putExtra("PlayClickToWordWav", true);
	        				imain.putExtra("ExtractedContent", HE.ExtractedText);
	        				imain.putExtra("ExtractedTitle", HE.Title);
	        				imain.putExtra("ExtractedAdress", sharedText);
	        				startActivity(imain);
	        		        CurrentStep = "6";
	        				finish();
	        		        
	                    } catch (Exception ex) {
	                    	// The error appears in the status label rather than a dialog, with the
	                    	// exception text, the step and the shared address, and the activity
	                    	// stays open.
	                    	SendMessageToStatusHandler(String.format("Hata Oluştu.\r\n%s\r\nStep: %s\r\nAdres:%s", 
	                    					MyApplication.GetExceptionString(ex, ""),
	                    					CurrentStep,
	                    					sharedText)
	                    					);
	                    }
						
					}
	        		
	        	}
	        );
	        // Started only after HandlerStatus exists, so the first status message has a handler
	        // to go to.
	        PageLoadThread.start();

		}
		catch (Exception ex)
		{
			ShowError(ex, "OnMA Create");
		}
    }
    
    /**
     * Reads the inject.txt asset through a helper given a limit of 5000, and decodes the bytes in
     * the platform default charset.
     */
    String LoadInjectScrtipt() throws Exception
    {
		byte[] b = StreamFuncs.getBytesFromStreamMaxSize(getAssets().open("inject.txt"), 5000);
		return new String(b);

    	
    }
	public void ShowError(Exception Aex, String AHelper)
	{
		MyApplication.ShowError(this, Aex, AHelper);
	}


    
    /**
     * Can be called from any thread. The text is put in a Bundle under the key "status" and
     * delivered on the handler's thread, where lblAbout is updated.
     */
    void SendMessageToStatusHandler(String AMessage)
    {
        Bundle tmpBundle = new Bundle();
        Message tmpMsg = new Message();
        tmpBundle.putString("status",	AMessage);
        
        tmpMsg.setData(tmpBundle);
        HandlerStatus.sendMessage(tmpMsg);
    }
    /**
     * Always returns an empty string; the TextNode it builds is discarded.
     */
    String ExtractTextVithJSoup()
    {
    	new TextNode("", "");
    	return "";
    }
}
