package ortak;

import android.content.Context;
import android.webkit.WebViewClient;

/**
 * The WebViewClient that MyWebView sets on itself when UseMyWebViewClient is on.
 */
public class MyWebViewClient extends WebViewClient {

	public MyWebView Parent = null;
	Context Context;

	public MyWebViewClient(Context AContext)
	{
		super();
		Context = AContext;
	}
}
