/*
 * Answers the TTS engine's check-voice-data request. On creation it reports CHECK_VOICE_DATA_PASS
 * with Turkish listed as the only available voice and an empty unavailable list, then finishes. It
 * also offers static helpers that locate the espeak-data directory under the app's private voices
 * folder and check the base resource files there. A return from the REQUEST_DOWNLOAD request
 * repeats the same check.
 */
package fentalia.tts;

import TTS.LibFentaliaTTS;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Set;

public class CheckVoiceData extends Activity {

    private static final int REQUEST_DOWNLOAD = 1;
    private static final String TAG = "eSpeakTTS";
    private static final String[] BASE_RESOURCES = {
            "intonations",
            "phondata",
            "phonindex",
            "phontab",
            "en_dict",
            "voices/en/en-us"
    };
    
    /**
     * getDir creates the private voices directory when it is missing; the espeak-data child is
     * only named, not created.
     */
    public static File getDataPath(Context context) {
        return new File(context.getDir("voices", Context.MODE_PRIVATE), "espeak-data");
    }    
    
    /** Check that all of the base synthesis resources are present. */
    public static boolean hasBaseResources(Context context) {
        File dataPath = getDataPath(context);
        // Stops at the first missing file in array order and logs its path; all six files must
        // exist for the result to be true.
        for (String data : BASE_RESOURCES) {
            File dataFile = new File(dataPath, data);
            if (!dataFile.exists()) {
                Log.e(TAG, "Missing base resource: " + dataFile.getPath());
                return false;
            }
        }

        return true;
    }
    
	private final LibFentaliaTTS.SynthReadyCallback mSynthCallback =
	    new LibFentaliaTTS.SynthReadyCallback() {
            public void onSynthDataReady(byte[] audioData) {

            }
            public void onSynthDataComplete() {
				Log.i("aa","bb");
            }			
            @Override
            public void onSynthReadyListener(short[] oBuf) {				
			}			
	};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkForVoices(false);
    }
    
    /**
     * Other request codes are ignored, and the result code and data of the returned activity are
     * not examined.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_DOWNLOAD:
                checkForVoices(true);
        }
    }        
    
    private void checkForVoices(boolean attemptedInstall) {
        final ArrayList<String> availableLanguages =
                new ArrayList<String>();
        final ArrayList<String> unavailableLanguages =
                new ArrayList<String>();

        // Only tr is reported, regardless of what the data directory holds.
        availableLanguages.add("tr");
        
        File dataPath = getDataPath(this);
        
        returnResults(TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, dataPath,
                availableLanguages, unavailableLanguages);
    }
    
    private void downloadVoiceData() {
        Log.i("downloadVoiceData","downloadVoiceData");
    }    

    private void returnResults(int result, File dataPath,
            ArrayList<String> availableLanguages,
            ArrayList<String> unavailableLanguages) {
        // The engine reads both lists from these TextToSpeech.Engine extras, together with the
        // result code set below.
        Intent returnData = new Intent();
        returnData.putStringArrayListExtra(
                TextToSpeech.Engine.EXTRA_AVAILABLE_VOICES, availableLanguages);
        returnData.putStringArrayListExtra(
                TextToSpeech.Engine.EXTRA_UNAVAILABLE_VOICES, unavailableLanguages);

        setResult(result, returnData);
        finish();
    }
    
    /**
     * Keeps the order of in and drops entries missing from constraint. Duplicates survive, so in
     * [tr, en, tr] with constraint {tr} yields [tr, tr].
     */
    private ArrayList<String> filter(ArrayList<String> in, Set<String> constraint) {
        final ArrayList<String> out =
                new ArrayList<String>(constraint.size());

        for (String language : in)
            if (constraint.contains(language))
                out.add(language);

        return out;
    }    
}
