/*
 * Reads a whole asset file into memory and hands the bytes to the shared TTS library. PlayDirect
 * uses the library's direct play call; PlayError uses the regular one and also returns the byte
 * count.
 */
package TTS;

import android.content.res.AssetManager;
import android.media.MediaPlayer;

import java.io.InputStream;

import ortak.StreamFuncs;

import fentalia.tts.AppGlobals;

public class FentaliaErrorReader {
AssetManager AssetManager = null ;
MediaPlayer player = null;
 FentaliaErrorReader(AssetManager AAssetManager ){
	 player = new MediaPlayer() ;
	 AssetManager = AAssetManager ;
 }

public void PlayDirect(String AFileName) throws Exception{
	InputStream is = AssetManager.open(AFileName);
	byte[] data = StreamFuncs.getAllBytesFromStream(is);
	AppGlobals.LibFentaliaTTS.PlaySoundDataDirect(data);

}


public int PlayError(String AFileName) throws Exception{
	InputStream is = AssetManager.open(AFileName);
	byte[] data = StreamFuncs.getAllBytesFromStream(is);

	AppGlobals.LibFentaliaTTS.PlaySoundData(data);

	// The caller gets the size of the data that was played.
	return data.length ;

}


}
