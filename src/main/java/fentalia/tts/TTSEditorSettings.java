/*
 * Holds the editor's settings in public fields and persists seven of them through DeviceRegistry
 * under the numeric keys 1 to 7. The constructor fills the fields with defaults through Clear. The
 * first SetActive(true) opens the registry and replaces those fields with stored values, each with
 * its own fallback. Save writes the same seven fields back, but TreebleLevel and BassLevel are
 * never stored or read.
 */
package fentalia.tts;

import android.content.Context;

import ortak.DeviceRegistry;

public class TTSEditorSettings {
	public int AkicilikLevel;
	private final int RKeyAkicilikLevel = 1;
	public int TreebleLevel;
	public int BassLevel;
	public int SpeedLevel;
	private final int RKeySpeedLevel = 2;
	public String LastOpenedFileName = "";
	private final int RKeyLastOpenedFileName = 3;
	public boolean ShowSpeakSettings = true;
	private final int RKeyShowSpeakSettings = 4;
	public int APKBuild = 0;
	private final int RKeyAPKBuild = 5;
	public boolean EULAAccepted = false;
	private final int RKeyEULAAccepted = 6;
	public boolean EditModeDisabled = false;
	private final int RKeyEditModeDisabled = 7;



	private boolean FActive = false;
	private DeviceRegistry Registry;
	/**
	 * Only a change of state does anything: switching on opens the registry and rereads every
	 * stored field, and switching off just clears the flag.
	 */
	public void SetActive(boolean AValue) throws Exception
	{
		if (FActive != AValue)
		{
			if (AValue)
				Open();
			FActive = AValue;
		}
	}
	
	private void Open() throws Exception
	{		
		Registry.SetActive(true);
		AkicilikLevel = Registry.ReadAsInt(RKeyAkicilikLevel, 1);		
		SpeedLevel = Registry.ReadAsInt(RKeySpeedLevel, 10);
		LastOpenedFileName = Registry.ReadAsString(RKeyLastOpenedFileName, "");
		ShowSpeakSettings = Registry.ReadAsBool(RKeyShowSpeakSettings, true);
		APKBuild = Registry.ReadAsInt(RKeyAPKBuild, 0);
		EULAAccepted = Registry.ReadAsBool(RKeyEULAAccepted, false);
		EditModeDisabled = Registry.ReadAsBool(RKeyEditModeDisabled, false);
		

	}
	
	/**
	 * Resets the tuning and flag fields; LastOpenedFileName and APKBuild keep their current
	 * values.
	 */
	void Clear()
	{		
		AkicilikLevel = 1;
		TreebleLevel = 2;
		BassLevel = 0;
		SpeedLevel = 10;
		ShowSpeakSettings = true;
		EULAAccepted = false;
		EditModeDisabled = false;
	}
	TTSEditorSettings(Context AContext)
	{		
		Registry = new DeviceRegistry(AContext);
		
		Clear();
	}

	public void Save() throws Exception
	{
		SetActive(true);
		Registry.Write(RKeyAkicilikLevel, AkicilikLevel);
		Registry.Write(RKeySpeedLevel, SpeedLevel);
		Registry.Write(RKeyLastOpenedFileName, LastOpenedFileName);
		Registry.Write(RKeyShowSpeakSettings, ShowSpeakSettings);
		Registry.Write(RKeyAPKBuild, APKBuild);
		Registry.Write(RKeyEULAAccepted, EULAAccepted);
		Registry.Write(RKeyEditModeDisabled, EditModeDisabled);
	}
	

}
