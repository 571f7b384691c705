/*
 * A WebView that, when asked at construction, installs a MyWebViewClient that points back to this
 * view. When the bridge is also asked for, it adds a JavaScript bridge. The bridge's
 * processContent stores the text that page script hands in as PageSourceCode and sets
 * PageSourceCodeAcquired. The other public fields hold page state and options as plain fields.
 */
package ortak;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

public class MyWebView extends WebView {

	 public boolean  PageLoaded=false;
	 public boolean  GetSourceOnFinish=false;
	 public String   PageSourceCode="";
	 public boolean  PageSourceCodeAcquired=false;
	 public String   ErrorMessageOnGetSource="";
	 public String   InjectionScript="";
	 public boolean  UseMyJavaScriptInterface=false;
	 public boolean  UseMyWebViewClient=false;
	 public boolean  RestrictRoutingsToOpenDefaultExplorer=false;
	 
    
    /**
     * Null unless both flags were true at construction.
     */
    MyJavaScriptInterface jsi=null; 
	class MyJavaScriptInterface
	{
	public String Text;	
	
	@JavascriptInterface
	public void processContent(String aContent)
	{
		// Called from page JavaScript on a WebView background thread, so these fields are written
		// off the UI thread.
		PageSourceCode=aContent;
		PageSourceCodeAcquired=true;
	}
	}
	
	public MyWebView(Context context)  {
	     // Gives a plain WebView with neither a client nor a bridge.
	     this(context, false, false);
	}

	/**
	 * The flags are set before the client and the script bridge are installed, which happens only
	 * here.
	 */
	public MyWebView(Context context, boolean AUseMyWebViewClient, boolean AUseMyJavaScriptInterface)  {		
	     super(context);
	     UseMyWebViewClient=AUseMyWebViewClient;
	     UseMyJavaScriptInterface=AUseMyJavaScriptInterface;
	     if(UseMyWebViewClient)
	     {
	      MyWebViewClient tmpcli=new MyWebViewClient(context);
	      tmpcli.Parent=this;
	      if(UseMyJavaScriptInterface)
	      {
	       jsi = new MyJavaScriptInterface();
	       // JavaScript must be enabled before page script can call the bridge.
	       getSettings().setJavaScriptEnabled(true);
	       addJavascriptInterface(jsi,"teknosescontentparser");
	      }
	      setWebViewClient(tmpcli);
	     }
	}
	
}
