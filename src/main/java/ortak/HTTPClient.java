/*
 * Fetches URLs with GET. ExecAndConnect opens the connection and checks it, and the other two
 * methods read the body either as a raw stream or as one decoded string.
 */
package ortak;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class HTTPClient 
{
  /**
   * Connect timeout in milliseconds, that is 20 seconds.
   */
  public static final int DefaultConnectTimeout=20000;
	
  public InputStream CreateInputStream(String AUrl,int ATimeOut) throws Exception {
	  InputStream is;
	  // The caller owns the returned stream and must close it; this method does not disconnect.
	  HttpURLConnection httpConn=ExecAndConnect(AUrl,ATimeOut);
      is = httpConn.getInputStream();
      return is;
  }
  
  public String ExecAndGetResultAsString(String AUrl,int ATimeOut) throws Exception {
      byte[] buffer = new byte[1024];
  	  HttpURLConnection UrlConnection=ExecAndConnect(AUrl,ATimeOut);
      try {
        int ArrayTotalLen=UrlConnection.getContentLength();
        InputStream is = UrlConnection.getInputStream();
        ByteArrayOutputStream result=new ByteArrayOutputStream();
        int nread;
        // The whole answer is decoded at once with the platform default charset, so a character
        // split between two chunks stays whole.
        for (nread = is.read(buffer); nread > 0; nread = is.read(buffer))
        {result.write(buffer,0,nread);
        }
        // The loop ends when read returns -1 at end of stream.
        is.close();
        return result.toString();
      } finally {
        // Runs even when reading throws, so the connection is released either way.
        UrlConnection.disconnect();
      }
  }
  
  public HttpURLConnection ExecAndConnect(String AUrl,int ATimeOut) throws Exception {
	URL url;
    URLConnection conn;
    url = new URL(AUrl);
    conn = url.openConnection();
    
    if(!(conn instanceof HttpURLConnection))
    {
   	 MyException.Raise("Not an HTTP connection");
    }
    HttpURLConnection httpConn = (HttpURLConnection)conn;
    httpConn.setAllowUserInteraction(false);
    // ATimeOut, in milliseconds, is applied only to connecting.
    httpConn.setConnectTimeout(ATimeOut);
    httpConn.setInstanceFollowRedirects(true);
    httpConn.setRequestMethod("GET");
    
    httpConn.connect();
    int response = httpConn.getResponseCode();
    // Any status other than 200 raises an error, including other 2xx codes.
    if (response != HttpURLConnection.HTTP_OK)
    {
   	 MyException.Raise(String.format("Connect Failed. Error:%d",response));
    }	
    return httpConn;
  }	  
}
