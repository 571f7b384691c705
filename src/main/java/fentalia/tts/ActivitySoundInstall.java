/*
 * Hooks speaker voice installation into the ActivityDownload flow. Before the download it requires
 * external storage and creates the fentalia/temp folder on it. After a completed download it hands
 * the saved file to the TTS library for one fixed speaker.
 */
package fentalia.tts;

import TTS.LibFentaliaTTS;

import android.view.Menu;

import ortak.ActivityDownload;
import ortak.FileFuncs;
import ortak.NotEnoughSpaceException;
import ortak.SysInfo;

public class ActivitySoundInstall extends ActivityDownload {
		
	@Override
	protected void InternalDownloadStart() throws Exception {
		if (!SysInfo.externalMemoryAvailable())
			throw new NotEnoughSpaceException("Hafıza kartı kurulu değil. Lütfen bir hafıza kartı takınız.");
		FileFuncs.ForceDirectories(SysInfo.SDCardDirectory() + "/fentalia/temp");
	}

	@Override
	protected void InternalDownloadCompleted() throws Exception {
		// Installation runs only when the download completed. Other statuses do nothing here.
		if (DownloadStatus==DownloadStatusCompleted)					
			AppGlobals.LibFentaliaTTS.CompleteSpeakerInstallation(LibFentaliaTTS.SpeakerID_Gulnur5IdePlus, FileNameToSave);					
	}		
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
}
