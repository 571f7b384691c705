/*
 * File helpers around a stored Context. They combine instance methods, some of which need the
 * Context, with static stream helpers. Assets are opened through the Context's AssetManager, while
 * disk files are opened as buffered streams that the caller must close.
 */
package ortak;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * FileManager
 */
public class FileManager {

	public Context Context;
	
	public FileManager( Context AContext )
	{
		super();
		Context = AContext;
	}
	public InputStream LoadFileFromResource( String AFileName ) throws Exception
	{			
		AssetManager assetMgr = Context.getAssets();
		// Names are relative to the assets folder; open throws if no such asset exists.
		return assetMgr.open(AFileName);			
	}
	
	/**
	 * CreateDirectory
	 * @param ADir
	 */
	public void CreateDirectory(String ADir) throws Exception{
		File file = new File(ADir);
		// mkdir creates only the last level and its result is ignored, so a missing parent leaves
		// no directory and raises no error.
		file.mkdir();
	}

	/**
	 * @param AFileName
	 * @return
	 */
	public static long FileSize(String AFileName) throws Exception{
		File file = new File(AFileName);
		// length returns 0 for a missing file, so absent and empty files look the same.
		return file.length();
	}
	
	/**
	 * 
	 * @param AFileName
	 * @return
	 * @throws Exception
	 */
	public static InputStream CreateInputStream(String AFileName) throws Exception
	{
		InputStream input = new BufferedInputStream(new FileInputStream( AFileName )); 
		return input;
	}
	
	/**
	 * 
	 * @param AFileName
	 * @return
	 * @throws Exception
	 */
	public static OutputStream CreateOutputStream(String AFileName) throws Exception
	{
		return  new BufferedOutputStream(new FileOutputStream( AFileName ));	
	}	

	
	/**
	 * @param AFileName
	 */
	public void DeleteFile(String AFileName) throws Exception {
		File file = new File(AFileName);
		file.delete();
	}
	
	/**
	 * Reads the whole stream into an array of the given size
	 * @param input
	 * @param inputsize
	 * @return
	 * @throws Exception 
	 */
	public static byte[] getBytesFromStream(InputStream input, int inputsize) throws Exception {

	    // The result is sized up front from inputsize and filled through a 1024-byte buffer, with
	    // LastPos marking the next free index.
	    byte[] result = new byte[ inputsize ];
	    byte[] buffer = new byte[1024];  

	    int LastPos = 0;
	    int nread = input.read( buffer );
	        // The loop stops when read returns -1 at the end of the stream. If the stream holds
	        // more than inputsize bytes, arraycopy throws; if it holds fewer, the tail of the
	        // result stays zero.
	        while ( nread > 0) {
	                System.arraycopy( buffer , 0 , result , LastPos , nread );
	                LastPos += nread;
	                nread = input.read( buffer );
	        }
	    return result;
	}
	
}
