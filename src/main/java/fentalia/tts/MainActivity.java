/*
 * Main screen of a text-to-speech reader. It builds its whole view tree in code and lets the user
 * type, paste or load a text. It then hands the text, from the first visible line or from a
 * double-tapped line, to the shared speech engine kept in AppGlobals. The engine reports each
 * spoken sentence through CumlePlaying, which posts offsets to HandlerTracking; that handler grays
 * the text already read, colors the current sentence and scrolls to it on the UI thread. A
 * background thread polls AppGlobals.RefreshUICounter and posts to RefreshHandler, which sets
 * buttons, sliders, edit mode and the wake and Wi-Fi locks from the reading status. File loading,
 * menus, speaker-sound download, activation and the license agreement run as child screens whose
 * results come back through onActivityResult, while the document, selection offsets and settings
 * live in AppGlobals and outlive this activity.
 */
package fentalia.tts;

import TTS.LibFentaliaTTS;
import TTS.UpdateInfo;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.StrictMode;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ortak.ActivityFileList;
import ortak.Advertisement;
import ortak.ComponentFuncs;
import ortak.EventHandler_MyTextView;
import ortak.FileFuncs;
import ortak.FileManager;
import ortak.HTTPClient;
import ortak.LogFuncs;
import ortak.MyApplication;
import ortak.MyException;
import ortak.MyTextView;
import ortak.NotEnoughSpaceException;
import ortak.RelativeLayoutFuncs;
import ortak.ScreenInfo;
import ortak.StrFuncs;
import ortak.StreamFuncs;
import ortak.SysInfo;

/**
 * Receives double taps from the document view and sentence, advertisement and activation callbacks
 * from the engine, whose EventHandler onCreate points at this instance.
 */
public class MainActivity extends Activity implements EventHandler_MyTextView, LibFentaliaTTS.EventHandler_LibFentaliaTTS
{
ImageView ImageAdvertisement;
TextView TextAdvertisement;
RelativeLayout TopReklamLayout;
RelativeLayout BottomReklamLayout;
RelativeLayout MiddleLayout;
RelativeLayout SettingsLayout;
RelativeLayout TopLayout;
/**
 * The document view; whether it can be edited follows FEditable, and every highlight span is set
 * on its text.
 */
MyTextView editText;
Button btnPlay;
Button btnStop;
Button btnMenu;
Button btnShowDebugInfo;
Button btnTempFunc;
/**
 * Polls AppGlobals.RefreshUICounter every 200 ms; started in onCreate and interrupted in
 * onDestroy.
 */
Thread UIRefreshThread;
/**
 * Both sliders are locked by SetPlayingUI while reading is running or paused.
 */
SeekBar SliderAkicilik;
SeekBar SliderSpeed;
// The speech-setting sliders hand their engine calls to this one thread, in the order of the changes.
static final ExecutorService SpeechSettingsExecutor = Executors.newSingleThreadExecutor();
TextView lblAkicilik;
TextView lblSpeed;
TextView lblAkicilikInfo;
AdView GoogleAdvertisement;
/**
 * Menu dialog built on the first DoShowMenu call and shown again on later calls instead of being
 * rebuilt.
 */
AlertDialog ADForMenu=null;
Toast AkicilikToast;
Toast SpeedToast;
Activity TheActivity;

/**
 * Holds the PopupMenu built by BuildMenu.
 */
Object opmMain;
RelativeLayout TheLayout;

/**
 * Last counter value the refresh thread forwarded; a different global value means a refresh is
 * due.
 */
int LastProcessedRefreshUICounter=0;

/**
 * Paints the reading highlight from (start, length) in arg1/arg2; created on the UI thread in
 * onCreate, so its messages run there whatever thread sends them.
 */
private Handler HandlerTracking;
/**
 * Re-reads the text and image advertisements held in AppGlobals, shows or hides their areas and
 * lays the screen out again.
 */
private Handler AdvertisementHandler=null;
/**
 * Runs RefreshUI and then RefreshWakeLock on the UI thread for each message from the refresh
 * thread.
 */
private Handler RefreshHandler;
boolean pmMainBuilded=false;

/**
 * Menu ids serve as popup item ids, as view ids of the dialog buttons and as result codes from the
 * menu screen, and all of them end in RunMenu; each is nonzero, so none collides with
 * RESULT_CANCELED.
 */
static final int MID_GotoFentalia = 22;
static final int MID_ShowOpenCloseEditMode = 23;
static final int MID_CloseEditMode = 19;
static final int MID_BuyPricedVersion = 16;
static final int MID_OpenAndroidTTSSettings = 17;
static final int MID_BuildFromClipboard = 18;
static final int MID_LoadFile = 13;
static final int MID_CloseCompletely = 10;
static final int MID_ShowHideSpeakSettings = 11;
static final int MID_ShowHelp = 14;
static final int MID_ShowSozluk = 15;
static final int MID_ShowAbout = 12;
static final int MID_OpenEditMode = 20;
static final int MID_ShowBottomMenu = 21;

/**
 * Request codes for startActivityForResult, told apart in onActivityResult.
 */
public static final int ActivityRequestActivationWaiting = 100;
public static final int ActivityRequestLoadFile= 101;
public static final int ActivityRequestDownloadSoundFile= 102;
public static final int ActivityRequestEULA= 103;
public static final int ActivityRequestMenu= 104;

/**
 * Button icons, read from assets the first time CreateTopLayoutControls runs on this instance.
 */
Drawable drPlay40=null;
Drawable drStop40=null;
Drawable drHelp40=null;
Drawable drKlasor40=null;
Drawable drMenu40=null;

int DefultLeftMarginForSettingsLabels=40;
int DefaultSettingsLabelWidth=140;
int DefaultRightMarginsForSettingsSliders=60;
/**
 * Color of the sentence being spoken; text that has already been read is drawn gray.
 */
int SelectionColor=Color.RED;
/**
 * Pixel height of the bottom text ad, also reserved as a bottom margin by
 * CreateBottomReklamControls and ReDesignControls.
 */
int TextAdvertisementHeight=50;
/**
 * True while the document can be edited; only SetEditMode sets it, and OnDoubleTap and the
 * edit-mode toggle read it.
 */
boolean FEditable=true;

public void ShowLog(String ALog)
{
	ShowMessage(ALog);
}

public void ShowMessage(String AMessage)
{
	MyApplication.DoShowMessage(this,AMessage);
}

public void ShowError(Exception ex, String AHelper)
{
	MyApplication.ShowError(this,ex,AHelper);
}

/**
 * Hides the soft keyboard attached to the document view's window.
 */
void CloseKeyboard()
{
InputMethodManager imm = (InputMethodManager)getSystemService(
		Context.INPUT_METHOD_SERVICE);
imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
}

/**
 * Sets the screen for a reading state. Edit mode is allowed only when the engine is neither
 * playing nor paused and the user has not turned editing off in settings. Both sliders stay locked
 * while reading runs or is paused.
 */
void SetPlayingUI(Boolean APlaying, Boolean APaused)
{
boolean FEditable=!APlaying&&!APaused&!AppGlobals.Settings.EditModeDisabled;
this.SetEditMode(FEditable);

// The paused branch only relabels the play button; its icon and the stop button keep what the
// playing branch set.
if (APaused)
	{
	btnPlay.setEnabled(true);
	btnPlay.setText("Devam");
	SliderAkicilik.setEnabled(false);
	SliderSpeed.setEnabled(false);
	}
else if (APlaying)
	{
	btnStop.setEnabled(true);
	btnPlay.setText("Dur");
	btnPlay.setCompoundDrawablesWithIntrinsicBounds(drStop40,null,null,null);
	SliderAkicilik.setEnabled(false);
	SliderSpeed.setEnabled(false);
	}
else
	{
	// Idle: the play button starts reading again and the sliders unlock; btnStop is disabled here,
	// and it was created invisible.
	btnPlay.setText("Oku");
	btnPlay.setCompoundDrawablesWithIntrinsicBounds(drPlay40,null,null,null);
	SliderAkicilik.setEnabled(true);
	SliderSpeed.setEnabled(true);
	btnStop.setEnabled(false);
	}
}

/**
 * Starts reading from the start of the tapped line, but only in reading mode; in edit mode double
 * taps are left to the text view.
 */
@Override
public void OnDoubleTap (MyTextView Sender, float AX, float AY )
{
try
	{
	if (!FEditable)
		{
		// False here means the memory card check passed but the speaker sound is missing and its
		// download has been started, so nothing plays.
		if (!CheckInstallation())
			return;
		// The screen y is turned into a layout coordinate: a view top at 200, a tap at 500 and a
		// scroll of 900 give 1200, and the start of that line becomes the play offset.
		int tmpTop=ComponentFuncs.GetYOnScreen(editText);
		int ClickedLine=editText.getLayout().getLineForVertical((int)AY-tmpTop+editText.getScrollY());
		int Start=editText.getLayout().getLineStart(ClickedLine);
		String sText=editText.getText().toString();
		String sPlayText=sText.substring(Start);
		// Stored so that sentence positions, which the engine counts from the start of sPlayText,
		// map back to document offsets in CumlePlaying.
		AppGlobals.LastOpenedDocumentItem.SelectionStartOnPlay=Start;
		
		SendPlayRequest(sPlayText, AppGlobals.LastOpenedDocumentItem.Caption);
		}
	}
catch (Exception Ex)
	{
	ShowError(Ex,"OnDoubleTap");
	}
}


/**
 * Grays the text from offset 0 to the end of the range and, if asked, paints the range itself in
 * SelectionColor. With start 50 and length 10 it grays 0..60 and colors 50..60. A negative start
 * or a negative end draws nothing.
 */
void DrawGrayToUntilSelection(int ASelectionStart, int ASelectionLength, boolean ADrawSelectionToBlue)
{
if (ASelectionStart>=0 && (ASelectionStart+ASelectionLength)>=0)
	{
	editText.getText().setSpan(new ForegroundColorSpan(Color.GRAY), 0, ASelectionStart+ASelectionLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	if (ADrawSelectionToBlue)
		editText.getText().setSpan(new ForegroundColorSpan(SelectionColor), ASelectionStart, ASelectionStart+ASelectionLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
	}
}



/**
 * GONE, not INVISIBLE, so a hidden view takes no space in the RelativeLayout.
 */
void SetVisibleAlignedControl(View AControl, boolean AValue)
{
if (AValue)
	AControl.setVisibility(View.VISIBLE);
else
	AControl.setVisibility(View.GONE);   
}

/**
 * isShown is true only when this view and every one of its ancestors is visible.
 */
boolean IsVisibleAlignedControl(View AControl)
{
return AControl.isShown();
}

 /**
  * Brings the buttons, sliders and highlight in line with the engine's reading status;
  * RefreshHandler calls it after each change of the counter.
  */
 public void RefreshUI() throws Exception
{
switch (AppGlobals.LibFentaliaTTS.ReadingStatus())
	{
	case LibFentaliaTTS.RSNotPlaying:
		SetPlayingUI(false,false);
		// When reading ends, the last sentence stays colored and everything before it gray; then
		// the stored prior range is cleared so a later refresh does not draw it again.
		DrawGrayToUntilSelection(AppGlobals.LastOpenedDocumentItem.PriorSelectionStart,AppGlobals.LastOpenedDocumentItem.PriorSelectionLength,true);
		
		AppGlobals.LastOpenedDocumentItem.ClearPriorSelections();
		break ;
	
	case LibFentaliaTTS.RSPlaying:
		// Spans are dropped while playing; HandlerTracking adds them again for each sentence.
		editText.getText().clearSpans();
		SetPlayingUI(true,false);
		break ;
	
	case LibFentaliaTTS.RSPaused:
		SetPlayingUI(true,true);
		break ;
	
	default :
		// Any status other than the three known ones reaches the handler's catch as an error.
		throw new Exception("ReadingStatus() not imp");
	}
}


 /**
  * Holds the wake and Wi-Fi locks only while the engine is reading; pausing and stopping release
  * both. The locks come from AppGlobals.CreateWakeLockIfNotAssigned in onCreate.
  */
 public void RefreshWakeLock() throws Exception
{
switch (AppGlobals.LibFentaliaTTS.ReadingStatus())
	{
	case LibFentaliaTTS.RSNotPlaying:
	case LibFentaliaTTS.RSPaused:
		AppGlobals.WakeLock.release();
		AppGlobals.WifiLock.release();
		break ;
	
	case LibFentaliaTTS.RSPlaying:
		AppGlobals.WakeLock.acquire();
		AppGlobals.WifiLock.acquire();
		break ;
	
	default :
		break ;
	}
}

/**
 * A RESULT_OK from this screen restarts reading in onActivityResult.
 */
void ShowActivationWaitingDialog()
{
new ActivationWaitingActivity();
Intent i = new Intent(this, ActivationWaitingActivity.class);
startActivityForResult(i, ActivityRequestActivationWaiting );
}

/**
 * Declining the agreement closes this activity; accepting it is saved in settings, so onCreate
 * does not show it again.
 */
void ShowEULA()
{
new ActivityEULA();
Intent i = new Intent(this, ActivityEULA.class);
startActivityForResult(i, ActivityRequestEULA );
}


/**
 * Copies one asset to a file path and leaves an existing target untouched, so repeated runs do not
 * overwrite it.
 */
void CopyFileFromAssetsToDirectory(String ASource, String ATargetName) throws Exception
{
if (!FileFuncs.FileExists(ATargetName))
	{
	InputStream is = getAssets().open(ASource);
	FileOutputStream os=new FileOutputStream(ATargetName);
	StreamFuncs.CopyStreams(is,os);
	}
}

/**
 * Mirrors an asset folder recursively. An entry without a dot is treated as a folder and one with
 * a dot as a file, so a file without an extension would be treated as a folder. "voices/a.dat" is
 * copied, while "voices/tr" is created and entered.
 */
void CopyAssetDirToTargetDir(String AAssetDir, String ATargetDir) throws Exception
{
String[] list = getAssets().list(AAssetDir);
for ( int i=0; i < list.length; i++)
	{
	if (list[i].indexOf(".") < 0)
		{
		String tmpPath=ATargetDir+"/"+list[i];
		FileFuncs.ForceDirectories(tmpPath );
		CopyAssetDirToTargetDir(AAssetDir+"/"+list[i],tmpPath);
		}
	else
		{
		String tmpTargetFileName=ATargetDir+"/"+list[i];
		CopyFileFromAssetsToDirectory(AAssetDir+"/"+list[i], tmpTargetFileName);
		}
	}
}

void ShowHelp() throws Exception
{
MyApplication.ShowHelp(this,"");
}


/**
 * Handles the results of every screen started for a result; any exception, the one raised for
 * unsupported file types included, ends in a single error message.
 */
@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data)
{
try
	{
	
	switch (requestCode)
		{
		case ActivityRequestActivationWaiting:
			if (resultCode==Activity.RESULT_OK)
				{
				// Reading is stopped, then the play click handler runs again, so the installation
				// check and the play-or-resume choice are made anew.
				AppGlobals.LibFentaliaTTS.DoStop();
				btnPlay.performClick();
				}
			break;
			
		case ActivityRequestDownloadSoundFile:
			{
			if (resultCode==Activity.RESULT_OK)
				{
				String DownloadedFileName = data.getStringExtra("DownloadedFileName");
				// This is the same speaker SoundInstallRequired checks. The downloaded file must
				// land at that speaker's path for the install check to pass.
				String SpeakerSoundFileName=AppGlobals.LibFentaliaTTS.SpeakerSoundFileName(LibFentaliaTTS.SpeakerID_Gulnur5IdePlus);
				
				// The speaker folder is created first so the move has a target.
				String tmpDir=FileFuncs.GetPath(SpeakerSoundFileName);
				FileFuncs.ForceDirectories(tmpDir);
				
				FileFuncs.MoveFile(DownloadedFileName,SpeakerSoundFileName);
				
				ShowMessage("Kurulum Tamamlandı. Oku Düğmesine basarak programınızı Kullanmaya başlayabilirsiniz.");
				}
			}
			break;
			
		case ActivityRequestEULA:
			{
			// Without acceptance the main screen closes.
			if (resultCode!=Activity.RESULT_OK)
				finish();
			else
				{
				AppGlobals.Settings.EULAAccepted=true;
				AppGlobals.Settings.Save();
				}
			break;
			}
			
		case ActivityRequestLoadFile:
			{
			// The first three bytes decide the text encoding.
			byte[] bom = new byte[3]; // get the first three bytes
			
			if (resultCode==Activity.RESULT_OK)
				{
				// The path is saved before the type check below, so the file list opens at it next
				// time even if the file is refused.
				String sFileName = data.getStringExtra("SelectedFile");
				if (sFileName!=AppGlobals.Settings.LastOpenedFileName)
					{
					AppGlobals.Settings.LastOpenedFileName = sFileName;
					AppGlobals.Settings.Save();
					}
				
				
				String Extension=FileFuncs.GetExtension(sFileName);
				
				// Office and PDF files are refused by extension before any reading; the raised
				// exception goes to the catch at the end of the method.
				if (StrFuncs.Same(Extension, "doc") || StrFuncs.Same(Extension, "docx") || StrFuncs.Same(Extension, "xls") || StrFuncs.Same(Extension, "xlsx") || StrFuncs.Same(Extension, "pdf") )
					MyException.Raise("Vokalis Editörüne Yalnızca Metin Dosyalarını Yükleyebilirsiniz.\r\n\r\nSeçtiğiniz dosya türünü Dinleyebilmek için, seçtiğiniz dosyayı açabilen bir program yükleyin, ardından \"Vokalis\" programının yardım bölümünden başka programlardaki metinleri dinlemek bölümüne bakın.");
				
				// Current reading is stopped before the document text is replaced.
				Stop();
				
				boolean isutf8=false;
				      
			InputStream	is = FileManager.CreateInputStream(sFileName);
			
			// A UTF-8 byte order mark selects UTF-8, otherwise the Turkish Windows code page is used
			if (is.read(bom, 0, bom.length ) == bom.length)
	            {
				if ((bom[0] == (byte)0xEF) && (bom[1] == (byte)0xBB) && (bom[2] == (byte)0xBF))
					isutf8=true;
				else 
					isutf8=false;
				}
			// The probe stream is closed and a fresh one opened so the whole file is read from
			// byte 0; a file shorter than three bytes is decoded as windows-1254.
			is.close();
			is = FileManager.CreateInputStream(sFileName);
			// The whole file is read into memory, with its size cast to int, and stored with its
			// bare name as caption and its path.
			if (isutf8)
				AppGlobals.LastOpenedDocumentItem.SetText(new String(FileManager.getBytesFromStream(is,(int) FileManager.FileSize(sFileName)),"UTF-8"), FileFuncs.OnlyName(sFileName),sFileName,LibFentaliaTTS.TTSDBMLoadFromFile);
			else AppGlobals.LastOpenedDocumentItem.SetText(new String(FileManager.getBytesFromStream(is,(int) FileManager.FileSize(sFileName)),"windows-1254"), FileFuncs.OnlyName(sFileName),sFileName,LibFentaliaTTS.TTSDBMLoadFromFile);
			is.close();
			
			// The view shows the new text with no leftover highlight spans.
			editText.setText(AppGlobals.LastOpenedDocumentItem.Text);
			if (editText.getText()!=null)
				editText.getText().clearSpans();
			
			// A message with offset 0 and length 0 moves the tracking highlight, and the stored
			// prior selection, to the top of the new document.
			SendMessageToTrackingHandler(0,0);
				
				}
			break;
			}

		case ActivityRequestMenu:
			// For the menu request, resultCode carries the chosen menu id, and RESULT_CANCELED (0)
			// means nothing was chosen. This only works because all MID_ values are nonzero.
			if (resultCode!=Activity.RESULT_CANCELED)
				RunMenu(resultCode);
			break;			
		}
	}
catch (Exception Ex)
	{
	ShowError(Ex,"");

	}
}


/**
 * True when the speaker that this activity downloads is not installed yet.
 */
boolean SoundInstallRequired() throws Exception
{
return !AppGlobals.LibFentaliaTTS.IsSpeakerInstalled(LibFentaliaTTS.SpeakerID_Gulnur5IdePlus);
}

/**
 * Throws when no external storage is present; the speaker download is saved under
 * SysInfo.SDCardDirectory().
 */
void CheckSDCardInstalled() throws Exception 
{
	if (!SysInfo.externalMemoryAvailable())
		throw new NotEnoughSpaceException("Hafıza kartı kurulu değil. Lütfen bir hafıza kartı takınız.");
}

boolean CheckInstallation() throws Exception
{

// The order is memory card, then registry, then speaker sound file. A false result means the
// speaker-file query was started, which opens the download activity, and the caller must not
// start playback.
CheckSDCardInstalled();

LibFentaliaTTS.InstallHKCUReg(getAssets());

if (SoundInstallRequired())
	{
	ShowSoundInstallDialog();
	return false;
	}
else
	return true;
}



void PlayCurrent() throws Exception
{
if (CheckInstallation())
	{
	int FirstLine=editText.getLayout().getLineForVertical(editText.getScrollY());
	int Start=editText.getLayout().getLineStart(FirstLine);
	String sText=editText.getText().toString();
	
	if (sText.trim().length()<=0)
		throw new Exception("Dinlemek istediğiniz metni yazın yada yükleyin.");
	
	String sPlayText=sText.substring(Start);
	
	AppGlobals.LastOpenedDocumentItem.SelectionStartOnPlay=Start;
	
	SendPlayRequest(sPlayText, AppGlobals.LastOpenedDocumentItem.Caption);
	}
}

/**
 * Prepares the engine and plays only if the activation check passes (LastActivationResult is 1, or
 * HASA is true while TolFinished is false); otherwise the request ends without any message.
 */
void SendPlayRequest(String AText, String ADocumentName) throws Exception
{
AppGlobals.LibFentaliaTTS.CheckTTSReadyForPlay(1);
if (AppGlobals.LibFentaliaTTS.LastActivationResult()==1 ||
	(AppGlobals.LibFentaliaTTS.HASA() && !AppGlobals.LibFentaliaTTS.TolFinished()) )
	{
	AppGlobals.LastOpenedDocumentItem.ClearPriorSelections();
	editText.getText().clearSpans();
	// Only the text before the play start is grayed; length 0 means no sentence is colored yet.
	DrawGrayToUntilSelection(AppGlobals.LastOpenedDocumentItem.SelectionStartOnPlay,0,false);
	// A new PlayCounter value goes with each play request.
	AppGlobals.DisableSapi();
	AppGlobals.PlayCounter++;
	AppGlobals.LibFentaliaTTS.PlayText(AText, ADocumentName, 0, AppGlobals.LastOpenedDocumentItem.BuildMode,AppGlobals.PlayCounter);	
	}
}


/**
 * Hands this activity to the engine's InitIfNotInited; onCreate calls it after all controls and
 * handlers exist.
 */
void SetLibrarySettings() throws Exception
{
AppGlobals.LibFentaliaTTS.InitIfNotInited(this);
}

@Override
public boolean onPrepareOptionsMenu(Menu menu)
{
return true;
}

/**
 * Replaces the view's text with the clipboard text; an empty or missing clip raises an error and
 * leaves the text as it was. The stored document in AppGlobals is not changed here.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
void BuildFromClipboard() throws Exception
{
ClipboardManager clipboard = (ClipboardManager)
    getSystemService(Context.CLIPBOARD_SERVICE);

CharSequence tmpStr = clipboard.getText();

if (tmpStr==null || tmpStr.length()<=0)
	MyException.Raise("Pano boş");
editText.setText(tmpStr);
}


/**
 * The single dispatcher for every menu id, whether it comes from the options menu, the dialog
 * buttons or a menu screen result; unknown ids do nothing.
 */
void RunMenu(int AMenuID) throws Exception
{

switch (AMenuID)
	{
	case MID_CloseCompletely:
		// Unlike the back key, this stops reading, empties the stored document and finishes the
		// activity.
		AppGlobals.EnableSapi();
		
		AppGlobals.LibFentaliaTTS.DoStop();
		AppGlobals.LastOpenedDocumentItem.Clear();
		
		finish();
		
		break;
	case MID_ShowHideSpeakSettings:
		if (SettingsLayout.isShown())
			HideSpeakerSettings();
		else
			ShowSpeakerSettings();
		// The saved flag follows the layout's real visibility after the toggle.
		AppGlobals.Settings.ShowSpeakSettings=SettingsLayout.getVisibility()==View.VISIBLE;
		AppGlobals.Settings.Save();
		
		break;
	case MID_ShowAbout:
		{
		Intent i = new Intent(TheActivity, ActivityAbout.class);
		startActivity(i);
		}
		break;
	case MID_LoadFile:
		{
		new ActivityFileList();
		Intent i = new Intent(this, ActivityFileList.class);
		// The file list starts at the last opened path, which onCreate defaults to the memory card
		// root.
		i.putExtra("SelectedFile", AppGlobals.Settings.LastOpenedFileName);

		startActivityForResult(i, ActivityRequestLoadFile);
		}
		break;
	case MID_ShowHelp:
		ShowHelp();
		break;
	case MID_ShowSozluk:
		ShowMessage("Sözlük özelliği, bir sonraki güncellemeden itibaren kullanılabilir olacaktır.");
		break;
	case MID_BuyPricedVersion:
		// Three outcomes: with no purchase URL and no successful activation, the activation
		// waiting screen opens; a URL opens in the browser; with no URL after activation, the
		// app's store page opens.
		LibFentaliaTTS.InstallHKCUReg(getAssets());
		String BuyNowUrl=AppGlobals.LibFentaliaTTS.BuyNowUrl();
		if (BuyNowUrl.length()<=0 && AppGlobals.LibFentaliaTTS.LastActivationResult()!=1)
			{
			ShowActivationWaitingDialog();
			}
		else
			{
			if (BuyNowUrl.length()>0)
				MyApplication.OpenURLWithDefaultBrowser(this, BuyNowUrl);
			else
				{
				BuyNowUrl="market://details?id=fentalia.tts";
				Intent goToMarket = new Intent(Intent.ACTION_VIEW)
				.setData(Uri.parse(BuyNowUrl));
				startActivity(goToMarket);
				}
			}
		break;
	case MID_OpenAndroidTTSSettings:
		{
		Intent intent = new Intent();
		// Opens the system text-to-speech settings by action string, in a new task.
		intent.setAction("com.android.settings.TTS_SETTINGS");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		}
		break;
	case MID_BuildFromClipboard:
		BuildFromClipboard();
		break;
	case MID_OpenEditMode:
		// The edit-mode choices are saved in EditModeDisabled, which SetPlayingUI reads whenever
		// reading stops.
		SetEditMode(true);
		AppGlobals.Settings.EditModeDisabled=false;
		AppGlobals.Settings.Save();
		break;
	case MID_CloseEditMode:
		SetEditMode(false);
		Toast.makeText(TheActivity, "Okuma moduna geçildi. Birşeyler yazıp dinlemek isterseniz tekrar yazım moduna geçiniz.\r\n\r\nOkuma moduna iken, Herhangi bir kelimenin üzerine çift tıkladığınız zaman konuşma otomatik olarak o kelimeden itibaren başlayacaktır.", Toast.LENGTH_LONG).show();
		AppGlobals.Settings.EditModeDisabled=true;
		AppGlobals.Settings.Save();
		break;
	case MID_ShowOpenCloseEditMode:
		// Toggles by running the opposite edit-mode case, so the saved flag and the toast come
		// from that case.
		if (FEditable)
			RunMenu(MID_CloseEditMode);
		else
			RunMenu(MID_OpenEditMode);
		break;
		
	case MID_GotoFentalia:
		// The opened page carries the registration id added by MyApplication.AddRegisterIDToUrl.
		Intent intent = new Intent(Intent.ACTION_VIEW, 
			Uri.parse(MyApplication.AddRegisterIDToUrl("http://www.vendor.example/?Sender=ttsfreeandroid")));
		startActivity(intent);
		break;
	
	default:
		break;
	}
}

@Override
public boolean onOptionsItemSelected(MenuItem item)
{
try
	{
	// Every selection is reported as handled, even when RunMenu fails.
	RunMenu(item.getItemId());
	}
catch (Exception ex)
	{
	ShowError(ex,"");
	}

return true;
}

/**
 * Each visibility change is followed by a new layout so the document area gives up or takes back
 * the space.
 */
void HideSpeakerSettings()
{
SettingsLayout.setVisibility(View.GONE);
ReDesignControls();
}

void ShowSpeakerSettings()
{
SettingsLayout.setVisibility(View.VISIBLE);
ReDesignControls();
}

/**
 * The dialog menu replaces the system options menu; returning false keeps the system menu from
 * being displayed.
 */
@Override
public boolean onCreateOptionsMenu(Menu menu)
{
try
	{
	DoShowMenu();
	}
catch (Exception ex)
	{
	ShowError(ex,"");
	}

return false;
}


/**
 * Asks the server where the speaker sound can be downloaded and opens the download screen;
 * onActivityResult later moves the saved file to the speaker path under
 * ActivityRequestDownloadSoundFile.
 */
void ShowSoundInstallDialog() throws Exception
{
final HTTPClient hc=new HTTPClient();
// Checked before the thread starts, so a missing memory card raises to the caller rather than
// inside the worker.
CheckSDCardInstalled();
final String QueryURL=AppGlobals.LibFentaliaTTS.GetSoundFileQueryURL(-1);

// The query may wait on the network for a long time, so it runs on a worker thread. The install
// screen is started, or the error shown, back on the UI thread.
new Thread(new Runnable()
	{
	@Override
	public void run()
		{
		try
			{
			String ResultXML;
			try
				{
				ResultXML=hc.ExecAndGetResultAsString(QueryURL,HTTPClient.DefaultConnectTimeout);
				}
			catch (Exception ex)
				{
				// Network failures are wrapped with a message asking the user to check the
				// Internet connection.
				throw new Exception("Sorgu sırasında hata oluştu. Lütfen İnternet bağlantınızı kontrol ediniz.\r\n\r\nHata Mesajı:"+MyApplication.GetExceptionString(ex,""));
				}

			UpdateInfo UpInfo = new UpdateInfo();

			UpInfo.BuildFromXML(ResultXML);

			// A non-empty error message in the server response stops the flow and is shown to the
			// user.
			if (UpInfo.ErrorMessage.length()>0)
				MyException.Raise(UpInfo.ErrorMessage);

			final Intent i = new Intent(TheActivity, ActivitySoundInstall.class);

			// The temp folder is created first; the download target, source URL and expected size
			// go to the install screen as extras.
			FileFuncs.ForceDirectories(SysInfo.SDCardDirectory()+"/fentalia/temp/");

			i.putExtra("FileNameToSave", SysInfo.SDCardDirectory()+"/fentalia/temp/downloadingspeaker.dat");
			i.putExtra("SourceURL", UpInfo.DownloadUrl);
			i.putExtra("ExpectedFileSize", UpInfo.DownloadFileSize);
			runOnUiThread(new Runnable()
				{
				@Override
				public void run()
					{
					new ActivitySoundInstall();
					startActivityForResult(i, ActivityRequestDownloadSoundFile );
					}
				});
			}
		catch (final Exception ex)
			{
			runOnUiThread(new Runnable()
				{
				@Override
				public void run()
					{
					ShowError(ex,"");
					}
				});
			}
		}
	}).start();
}





/**
 * Builds a popup menu anchored to the given view and stores it in opmMain without showing it.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
void BuildMenu(View AViewAnchor)
{
PopupMenu pmMain = new PopupMenu(this, AViewAnchor);
opmMain=pmMain;

pmMain.getMenu().add(Menu.NONE, MID_BuildFromClipboard, Menu.NONE, "Panodan Belge Oluştur");
pmMain.getMenu().add(MID_CloseEditMode, MID_CloseEditMode, Menu.NONE, "Düzenleme Modunu Kapat");
pmMain.getMenu().add(MID_OpenEditMode, MID_OpenEditMode, Menu.NONE, "Düzenleme Modunu Aç");
pmMain.getMenu().add(Menu.NONE, MID_ShowBottomMenu, Menu.NONE, "Diğer Seçenekler");

pmMain.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
	{
    @Override
    public boolean onMenuItemClick(MenuItem item)
    {
	try
		{
		switch (item.getItemId())
			{
			case MID_ShowBottomMenu:
				// Opens the options menu, which onCreateOptionsMenu turns into the dialog menu.
				openOptionsMenu();
				break ;

			case MID_ShowHelp:
				ShowHelp();
				break ;

			// Unlike RunMenu, this branch sends a non-empty purchase URL to an ACTION_VIEW intent,
			// and falls back to the store page only when the URL is empty.
			case MID_BuyPricedVersion:
				String BuyNowUrl=AppGlobals.LibFentaliaTTS.BuyNowUrl();
				if (BuyNowUrl.length()<=0 && AppGlobals.LibFentaliaTTS.LastActivationResult()!=1)
					{
					ShowActivationWaitingDialog();
					}
				else
					{
					if (BuyNowUrl.length()<=0)
						{
						BuyNowUrl="market://details?id=fentalia.tts";
						}
					Intent goToMarket = new Intent(Intent.ACTION_VIEW)
						.setData(Uri.parse(BuyNowUrl));
					startActivity(goToMarket);
					}
				break ;

			default:
				break ;
			}
		}
	catch (Exception ex)
		{
		ShowError(ex,"");
		}
	
        return true;
    }
}
);

}

 /**
  * Builds the top bar: play button on the left, stop button to its right, menu button at the right
  * edge, and the developer buttons beside them.
  */
 void CreateTopLayoutControls() throws Exception
{
btnPlay = ComponentFuncs.CreateButton("Oku",this);
// Each icon is loaded from assets only while its field is still null.
if (drPlay40==null)
	drPlay40=new BitmapDrawable(getAssets().open("play_40.png"));

if (drStop40==null)
	drStop40=new BitmapDrawable(getAssets().open("stop_40_forandroid.png"));

if (drHelp40==null)
	drHelp40=new BitmapDrawable(getAssets().open("help_40.png"));

if (drKlasor40==null)
	drKlasor40=new BitmapDrawable(getAssets().open("klasor_40.png"));

if (drMenu40==null)
	drMenu40=new BitmapDrawable(getAssets().open("menu_portakal_40_wide.png"));

btnPlay.setCompoundDrawablesWithIntrinsicBounds(drPlay40, null, null, null);

TopLayout.addView(btnPlay);
RelativeLayoutFuncs.SetWidth(btnPlay,120);

btnStop = ComponentFuncs.CreateButton("Dur",this);
TopLayout.addView(btnStop);
RelativeLayoutFuncs.AlignTo(btnStop,RelativeLayout.RIGHT_OF,btnPlay);
RelativeLayoutFuncs.SetWidth(btnStop,80);
// The stop button is laid out but stays invisible; SetPlayingUI only changes whether it is
// enabled.
btnStop.setVisibility(View.INVISIBLE);

btnMenu = ComponentFuncs.CreateButton("",this);
TopLayout.addView(btnMenu);
RelativeLayoutFuncs.AddRule(btnMenu, RelativeLayout.ALIGN_PARENT_RIGHT);
RelativeLayoutFuncs.SetRightMargin(btnMenu,1);
btnMenu.setCompoundDrawablesWithIntrinsicBounds(drMenu40, null, null, null);


btnTempFunc = ComponentFuncs.CreateButton("TempFunc",this);
TopLayout.addView(btnTempFunc);
RelativeLayoutFuncs.AlignTo(btnTempFunc,RelativeLayout.LEFT_OF,btnMenu);
// Shown only when developer controls are on.
ComponentFuncs.SetVisible(btnTempFunc,AppGlobals.ShowDeveloperControls);


btnShowDebugInfo = ComponentFuncs.CreateButton("ShowDebugInfo",this);
TopLayout.addView(btnShowDebugInfo);
RelativeLayoutFuncs.AlignTo(btnShowDebugInfo,RelativeLayout.RIGHT_OF,btnPlay);
btnShowDebugInfo.setText("ShowDebugInfo");
ComponentFuncs.SetVisible(btnShowDebugInfo,false);

}

/**
 * The AdMob banner and the image view share the top ad area; both start hidden, and
 * ShowImageAdvertisement makes one of them visible.
 */
void CreateTopReklamLayoutControls()
{
	GoogleAdvertisement = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
	// Views placed in RelativeLayouts get unique ids from the shared counter.
	GoogleAdvertisement.setId(++ComponentFuncs.IDCounter);
	TopReklamLayout.addView(GoogleAdvertisement);
	RelativeLayoutFuncs.SetHeight(GoogleAdvertisement,RelativeLayout.LayoutParams.WRAP_CONTENT); 
	RelativeLayoutFuncs.SetWidth(GoogleAdvertisement,RelativeLayout.LayoutParams.WRAP_CONTENT);
	RelativeLayoutFuncs.AddRule(GoogleAdvertisement, RelativeLayout.ALIGN_PARENT_LEFT);
	RelativeLayoutFuncs.AddRule(GoogleAdvertisement, RelativeLayout.ALIGN_PARENT_RIGHT);
	GoogleAdvertisement.setVisibility(View.GONE);
	GoogleAdvertisement.setAdListener(new AdListener() {

	    @Override
	    public void onReceiveAd(Ad ad){
	    	
	    }
	    
	    @Override
	    public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode)
	    {
	    }
	    
	    @Override
	    public void onPresentScreen(Ad ad){
	    	
	    }

	    @Override
	    public void onDismissScreen(Ad ad){
	    	
	    }
	    
	    @Override
	    public void onLeaveApplication(Ad ad){
	    	
	    }
	});

	
	 ImageAdvertisement=ComponentFuncs.CreateImageView(this);
	 TopReklamLayout.addView(ImageAdvertisement);
	 RelativeLayoutFuncs.SetHeight(ImageAdvertisement,RelativeLayout.LayoutParams.WRAP_CONTENT); 
	 RelativeLayoutFuncs.SetWidth(ImageAdvertisement,RelativeLayout.LayoutParams.WRAP_CONTENT);
	 ImageAdvertisement.setVisibility(View.GONE);
}

/**
 * The text ad fills the width at the fixed height TextAdvertisementHeight, and the same height is
 * set as the layout's bottom margin.
 */
void CreateBottomReklamControls()
{
	TextAdvertisement = ComponentFuncs.CreateTextView("Text Reklam", this);
	BottomReklamLayout.addView(TextAdvertisement);
	RelativeLayoutFuncs.SetWidth(TextAdvertisement,RelativeLayout.LayoutParams.WRAP_CONTENT);
	RelativeLayoutFuncs.SetHeight(TextAdvertisement,RelativeLayout.LayoutParams.WRAP_CONTENT);
	RelativeLayoutFuncs.AddRule(TextAdvertisement, RelativeLayout.ALIGN_PARENT_LEFT);
	RelativeLayoutFuncs.AddRule(TextAdvertisement, RelativeLayout.ALIGN_PARENT_RIGHT);
	
	RelativeLayoutFuncs.SetHeight(TextAdvertisement,TextAdvertisementHeight);
	
	RelativeLayoutFuncs.SetLeftMargin(TextAdvertisement,10);
	TextAdvertisement.setGravity(Gravity.FILL_VERTICAL);

	RelativeLayoutFuncs.SetBottomMargin(BottomReklamLayout, TextAdvertisementHeight);
}

/**
 * Two rows of label and slider between empty spacer views. Each label has a fixed width and left
 * margin, and each slider stretches from its label to the right edge, less the right margin.
 */
void CreateSettingsLayoutControls()
{
	TextView lbltopmargin = ComponentFuncs.CreateTextView("", this);
	SettingsLayout.addView(lbltopmargin);
	RelativeLayoutFuncs.SetHeight(lbltopmargin,25);

	
	
	// The fluency slider's progress picks one of the four names in RefreshAkicilikLabel.
	lblAkicilik = ComponentFuncs.CreateTextView("Akıcılık",this);
	SettingsLayout.addView(lblAkicilik);
	RelativeLayoutFuncs.AlignTo(lblAkicilik,RelativeLayout.BELOW,lbltopmargin);
	
	RelativeLayoutFuncs.SetWidth(lblAkicilik,DefaultSettingsLabelWidth);
	RelativeLayoutFuncs.SetLeftMargin(lblAkicilik,DefultLeftMarginForSettingsLabels);
	
	lblAkicilik.setGravity(Gravity.LEFT);
	
	SliderAkicilik = ComponentFuncs.CreateSlider(3,this);
	SettingsLayout.addView(SliderAkicilik);
	
	RelativeLayoutFuncs.AlignTo(SliderAkicilik,RelativeLayout.BELOW,lbltopmargin);
	RelativeLayoutFuncs.SetRightMargin(SliderAkicilik,DefaultRightMarginsForSettingsSliders);
	RelativeLayoutFuncs.AlignTo(SliderAkicilik,RelativeLayout.RIGHT_OF,lblAkicilik);
	RelativeLayoutFuncs.AddRule(SliderAkicilik,RelativeLayout.ALIGN_PARENT_RIGHT);

	
	// The speed label shows the progress minus 10; see RefreshSpeedLabel.
	lblSpeed = ComponentFuncs.CreateTextView("Hız",this);
	SettingsLayout.addView(lblSpeed);
	RelativeLayoutFuncs.SetWidth(lblSpeed,DefaultSettingsLabelWidth);
	RelativeLayoutFuncs.SetLeftMargin(lblSpeed,DefultLeftMarginForSettingsLabels);
	RelativeLayoutFuncs.SetTopMargin(lblSpeed,35);
	lblSpeed.setGravity(Gravity.LEFT);
	
	RelativeLayoutFuncs.AlignTo(lblSpeed,RelativeLayout.BELOW,lblAkicilik);
	
	SliderSpeed = ComponentFuncs.CreateSlider(20,this);
	SettingsLayout.addView(SliderSpeed);

	RelativeLayoutFuncs.SetTopMargin(SliderSpeed,25);
	RelativeLayoutFuncs.SetRightMargin(SliderSpeed,DefaultRightMarginsForSettingsSliders);
	RelativeLayoutFuncs.AlignTo(SliderSpeed,RelativeLayout.RIGHT_OF,lblSpeed);
	RelativeLayoutFuncs.AlignTo(SliderSpeed,RelativeLayout.BELOW,SliderAkicilik);
	RelativeLayoutFuncs.AddRule(SliderSpeed,RelativeLayout.ALIGN_PARENT_RIGHT);
	
	TextView lblbottommargin = ComponentFuncs.CreateTextView("", this);
	SettingsLayout.addView(lblbottommargin);
	RelativeLayoutFuncs.AlignTo(lblbottommargin,RelativeLayout.BELOW,lblSpeed);
	RelativeLayoutFuncs.SetHeight(lblbottommargin,35);
}

/**
 * Lays the screen out for whatever is visible now, so callers set visibility first, as the ad
 * handler and Show/HideSpeakerSettings do.
 */
void ReDesignControls()
{
ReDesignControls(BottomReklamLayout.isShown(),SettingsLayout.isShown());
}

/**
 * Rebuilds the layout params from scratch so rules from an earlier layout do not pile up. Both
 * bottom areas are hidden, the document area goes below the top ad area, and a bottom margin
 * reserves room for whatever is shown. With both shown and the settings not yet measured, the
 * fallback of 140 plus 50 gives a 190 px margin.
 */
void ReDesignControls(boolean ABottomAdvertisementVisible, boolean ASettingsLayoutVisible)
{
BottomReklamLayout.setVisibility(View.GONE);
SettingsLayout.setVisibility(View.GONE);

MiddleLayout.setLayoutParams(new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.FILL_PARENT,
        RelativeLayout.LayoutParams.FILL_PARENT));

BottomReklamLayout.setLayoutParams(new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.WRAP_CONTENT,
        RelativeLayout.LayoutParams.WRAP_CONTENT));

SettingsLayout.setLayoutParams(new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.WRAP_CONTENT,
        RelativeLayout.LayoutParams.WRAP_CONTENT));


RelativeLayoutFuncs.AddRule(MiddleLayout, RelativeLayout.ALIGN_PARENT_BOTTOM);
RelativeLayoutFuncs.SetHeight(MiddleLayout, RelativeLayout.LayoutParams.WRAP_CONTENT);
RelativeLayoutFuncs.SetWidth(MiddleLayout, RelativeLayout.LayoutParams.WRAP_CONTENT);

RelativeLayoutFuncs.AlignTo(MiddleLayout, RelativeLayout.BELOW, TopReklamLayout);
if (ASettingsLayoutVisible)
	{
	SettingsLayout.setVisibility(View.VISIBLE);
	SettingsLayout.invalidate();
	int tmpHeight;
	if (ABottomAdvertisementVisible)
		{
		// With both shown, the text ad sits above the settings and the settings stick to the
		// bottom.
		BottomReklamLayout.setVisibility(View.VISIBLE);
		tmpHeight = RelativeLayoutFuncs.GetHeight(SettingsLayout);
		// Fallback height while the settings layout has not been measured yet
		if (tmpHeight==0)
			tmpHeight=120+20;
		
		RelativeLayoutFuncs.SetBottomMargin(MiddleLayout, tmpHeight + TextAdvertisementHeight);
		RelativeLayoutFuncs.AlignTo(BottomReklamLayout, RelativeLayout.ABOVE, SettingsLayout);
		RelativeLayoutFuncs.AddRule(SettingsLayout, RelativeLayout.ALIGN_PARENT_BOTTOM);
		}
	else
		{
		tmpHeight = RelativeLayoutFuncs.GetHeight(SettingsLayout);
		if (tmpHeight==0)
			tmpHeight=120+20;
		
		RelativeLayoutFuncs.SetBottomMargin(MiddleLayout, tmpHeight);
		RelativeLayoutFuncs.AlignTo(MiddleLayout, RelativeLayout.ABOVE, SettingsLayout);
		RelativeLayoutFuncs.AddRule(SettingsLayout, RelativeLayout.ALIGN_PARENT_BOTTOM);
		}
	}
else
	if (ABottomAdvertisementVisible)
		{
		// Only the text ad is shown: it sticks to the bottom and the document area keeps
		// TextAdvertisementHeight free.
		RelativeLayoutFuncs.SetBottomMargin(MiddleLayout, TextAdvertisementHeight);
		BottomReklamLayout.setVisibility(View.VISIBLE);
		RelativeLayoutFuncs.AddRule(BottomReklamLayout, RelativeLayout.ALIGN_PARENT_BOTTOM);
		}
}



/**
 * Builds the whole screen in code and wires it to the shared engine and the global document; Step
 * records how far it got, so the error message names the stage that failed.
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
@Override
public void onCreate(Bundle savedInstanceState) {
	int Step=0;
try
	{
	super.onCreate(savedInstanceState);
	
	View ViewAnchor=new View(this);
	setContentView(ViewAnchor);
	
	boolean calledfromsharestartpoint=false;
    Step=0;
    AppGlobals.MainActivityCreateCount++;
	AppGlobals.MainActivityShowCount++;
    Step=1;
    if (AppGlobals.ShowDeveloperControls)
    	setTitle("OnCreate Called ( MA.CreateCount "+AppGlobals.MainActivityCreateCount+"  MA.ShowCount "+AppGlobals.MainActivityShowCount);
    
    LogFuncs.AddLog("ActivityStateChanged onCreate");
    
    Step=2;
    // Wake and Wi-Fi locks are handed to AppGlobals here and used by RefreshWakeLock.
    AppGlobals.CreateWakeLockIfNotAssigned((PowerManager) getSystemService(Context.POWER_SERVICE),(WifiManager) getSystemService(Context.WIFI_SERVICE));
    
    Step=3;
    // Shared text arriving with the launch intent is stored as the current document before the
    // view exists; step 27 loads it into the view.
    if (getIntent()!=null)
    	{
   		Bundle tmpBundle = getIntent().getExtras();
   		if (tmpBundle!=null)
   			{
			calledfromsharestartpoint=ProcessShareStartPointRequest(tmpBundle);
   			}
    	}
    
    Step=4;
    
    // Published globally, together with MyApplication.SetMainActivity below, for other parts of
    // the app.
    AppGlobals.MainActivity=this;
    
    // All thread checks are turned off on the UI thread.
    if (Build.VERSION.SDK_INT  > Build.VERSION_CODES.GINGERBREAD)
    	{
		 StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		 StrictMode.setThreadPolicy(policy);
	 	}

	Step=5;
	LogFuncs.AddLog("ActivityStateChanged onCreate Step 0");
    
    TheActivity = this;
    MyApplication.SetMainActivity(this);
    
    Step=6;
	// A document without a caption gets the editor's default caption.
	if (AppGlobals.LastOpenedDocumentItem.Caption.length()<=0)
		AppGlobals.LastOpenedDocumentItem.Caption=LibFentaliaTTS.DefaultDocumentNameEditor;
	
    Step=7;
	AkicilikToast = Toast.makeText(this, "", 3);
	SpeedToast = Toast.makeText(this, "", 3);
	
    Step=8;
	
	TheLayout = ComponentFuncs.CreateRelativeLayout(this);
	
	RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
	TheLayout.setLayoutParams(rlp);
	RelativeLayoutFuncs.SetHeight(TheLayout,RelativeLayout.LayoutParams.FILL_PARENT);
	RelativeLayoutFuncs.SetWidth(TheLayout,RelativeLayout.LayoutParams.FILL_PARENT);
	setContentView(TheLayout);
	
	
Step=9;
	// Settings and engine are global and created only when missing, so a recreated activity reuses
	// them; only the engine's event handler is pointed at this instance.
	AppGlobals.CreateSettingsIfNull(this);
	
	if (AppGlobals.LibFentaliaTTS==null)
		AppGlobals.LibFentaliaTTS = new LibFentaliaTTS(true, this.getAssets());
	
	AppGlobals.LibFentaliaTTS.EventHandler = this;
	
	Step=10;

	// Five child areas are stacked by the rules at step 17: top bar, top ad, document, bottom text
	// ad, and settings at the bottom.
	TopLayout=ComponentFuncs.CreateRelativeLayoutStd(this); 
	TheLayout.addView(TopLayout);
	
	Step=11;
	TopReklamLayout=ComponentFuncs.CreateRelativeLayoutStd(this); 
	TheLayout.addView(TopReklamLayout);
	
	MiddleLayout=ComponentFuncs.CreateRelativeLayoutStd(this); 
	TheLayout.addView(MiddleLayout);
	
	BottomReklamLayout=ComponentFuncs.CreateRelativeLayoutStd(this); 
	TheLayout.addView(BottomReklamLayout);
	
	SettingsLayout=ComponentFuncs.CreateRelativeLayoutStd(this); 
	TheLayout.addView(SettingsLayout);
	
	Step=12;
	CreateTopLayoutControls();
	
	Step=13;
	CreateTopReklamLayoutControls();
	
	Step=14;
	// Double taps on the document view come back to OnDoubleTap.
	editText = ComponentFuncs.CreateMyTextView(this);
	editText.EventHandler=this;
	editText.setEnabled(true);

	MiddleLayout.addView(editText);
	RelativeLayoutFuncs.SetHeight(editText,RelativeLayout.LayoutParams.FILL_PARENT);
	RelativeLayoutFuncs.SetWidth(editText,RelativeLayout.LayoutParams.FILL_PARENT);
	Step=15;
	CreateBottomReklamControls();
	Step=16;

	CreateSettingsLayoutControls();
	
	Step=17;
	RelativeLayoutFuncs.AddRule(TopLayout,RelativeLayout.ALIGN_PARENT_TOP);
	RelativeLayoutFuncs.AlignTo(TopReklamLayout,RelativeLayout.BELOW,TopLayout);

	
	RelativeLayoutFuncs.AddRule(SettingsLayout,RelativeLayout.ALIGN_PARENT_BOTTOM); 
	RelativeLayoutFuncs.AlignTo(BottomReklamLayout,RelativeLayout.ABOVE,SettingsLayout);
	RelativeLayoutFuncs.AlignTo(MiddleLayout,RelativeLayout.BELOW,TopReklamLayout);
	
	Step=18;

	TextAdvertisement.setText("");
	
	LogFuncs.AddLog("ActivityStateChanged onCreate Step 9");
	
	LogFuncs.AddLog("ActivityStateChanged onCreate Step 10");
	
    // Saved slider values are restored before the change listeners are attached, so restoring them
    // neither calls the engine nor saves the settings again.
    SliderAkicilik.setProgress(AppGlobals.Settings.AkicilikLevel);
    SliderSpeed.setProgress(AppGlobals.Settings.SpeedLevel);
    
    Step=19;
    
    // An empty last path becomes the memory card root, so the file list has a folder to start in.
    if (AppGlobals.Settings.LastOpenedFileName.length()<=0)
        AppGlobals.Settings.LastOpenedFileName=SysInfo.SDCardDirectory()+"/";
    
    String s="Merhaba ben Ayla. Vokalisin Konuşma Sentezleyicisiyim. Yazdığınız metinleri, E kitapları internet sitelerini sesli olarak size okuyabilirim.\r\n";
    s+="Metinleri bu alana yazarak dinleyebilir yada Yükle düğmesine basarak e kitaplarınızı yükleyerek dinleyebilirsiniz.\r\n";
    s+="Bir metni dinlemek için, oku düğmesine basmanız yeterlidir. \r\n";
    s+="İnternet sayfalarını nasıl dinleyeceğinizi öğrenmek için Yardım bölümüne bakınız.\r\n";
    s+="Başka programlardaki metinleri nasıl dinleyeceğinizi öğrenmek için Yardım bölümüne bakınız.\r\n";
    s+="İsterseniz Akıcılık ve Hız seçeneneği ile Konuşma şeklini değiştirebilirsiniz.\r\n";
    s+="Şimdi dinlemeye başlamak için Oku düğmesine basınız. ";
	// The welcome text is used only when no document is stored.
	if (AppGlobals.LastOpenedDocumentItem.Text.length()<=0)
		AppGlobals.LastOpenedDocumentItem.SetText(s,LibFentaliaTTS.DefaultDocumentNameEditor,"",LibFentaliaTTS.TTSDBMNone);
	
	Step=20;
	// The screen is first laid out with the settings shown, then laid out again without them if
	// the saved setting says so.
	ReDesignControls(false,true);

	Step=21;
	
	if (!AppGlobals.Settings.ShowSpeakSettings)
		{
		HideSpeakerSettings();
		ReDesignControls(false,false);
		}
	
	Step=22;
	RelativeLayoutFuncs.SetHeight(SettingsLayout,RelativeLayout.LayoutParams.WRAP_CONTENT);
	editText.EventHandler=this;
	SetPlayingUI(false,false);
	
	Step=23;
	LogFuncs.AddLog("ActivityStateChanged onCreate Step 11");
	RefreshSettingsLabels();
	
	Step=24;

	
	RefreshHandler=new Handler()
		{
		@Override
		public void handleMessage(Message msg)
			{
			try
				{
				RefreshUI();
				RefreshWakeLock();
				}
			catch (Exception ex)
				{
				// Errors are shown unless AppGlobals.HideSelectionExceptions is set.
				if (!AppGlobals.HideSelectionExceptions)
					ShowError(ex,"RefreshHandler.handleMessage");
				}
			}
		};
	
	
	// Highlights the range arg1..arg1+arg2 and scrolls it into view
	HandlerTracking=new Handler()
		{
		@Override
		public void handleMessage(Message msg)
			{
			try
				{
			// The line bounds at the highlight start give the scroll target.
			Rect bounds = new Rect();
			Layout editlay=editText.getLayout();
			if (editlay==null)
				{
				LogFuncs.AddLog("layout is null in HandlerTracking");
				}
			else
			{
			 int tmpLine= editText.getLayout().getLineForOffset(msg.arg1);
			 editText.getLineBounds(tmpLine, bounds);
			 // All spans are removed first, so only the gray prefix and the new sentence color
			 // remain.
			 editText.getText().clearSpans();
	
			 try {
			 // Grays the text up to the end of the previous sentence; errors from offsets outside
			 // the text are swallowed when HideSelectionExceptions is set.
			 DrawGrayToUntilSelection(0,AppGlobals.LastOpenedDocumentItem.PriorSelectionStart+AppGlobals.LastOpenedDocumentItem.PriorSelectionLength,false); }
			 catch (Exception ex) { if (!AppGlobals.HideSelectionExceptions) throw ex; }
	
			 try {
			 editText.getText().setSpan(new ForegroundColorSpan(SelectionColor), msg.arg1, msg.arg1+msg.arg2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
			 }
			 catch (Exception ex) { if (!AppGlobals.HideSelectionExceptions) throw ex; }
			
			 // The new range becomes the prior selection that RefreshUI and a recreated activity
			 // use.
			 AppGlobals.LastOpenedDocumentItem.PriorSelectionStart=msg.arg1;
			 AppGlobals.LastOpenedDocumentItem.PriorSelectionLength=msg.arg2;
			// Scrolls so that one line of context shows above the sentence's line: a line top of
			// 600 and a line height of 30 scroll to 570.
			editText.scrollTo(0,bounds.top-editText.getLineHeight());
			
			editText.invalidate();
			}
			}
			catch (Exception ex)
				{	
				ShowError(ex,"HandlerTracking.HandleMessage");
				}
			}
		};
	
	// A click on either ad opens its click URL through the default-browser helper, or through an
	// ACTION_VIEW intent when the ad asks for its internal function.
	ImageAdvertisement.setOnClickListener(new View.OnClickListener()
		{
		@Override
		public void onClick(View v)
			{
			try
				{
			OpenReklamUrl(AppGlobals.ImageAdvretisement.ClickUrl, !AppGlobals.ImageAdvretisement.RunInternalFunctionOnClick);
			}
				catch (Exception ex)
					{
					ShowError(ex,"");
					}
			}
		});
	
	TextAdvertisement.setOnClickListener(new View.OnClickListener()
	{
	@Override
	public void onClick(View v)
		{
		try
			{
		OpenReklamUrl(AppGlobals.TextAdvretisement.ClickUrl, !AppGlobals.TextAdvretisement.RunInternalFunctionOnClick);
		}
			catch (Exception ex)
				{
				ShowError(ex,"");
				}
		}
	});
	
	AdvertisementHandler=new Handler()
		{
		@Override
		public void handleMessage(Message msg)
			{
			try
				{
				// The ad fields are read while holding AppGlobals.csLastAdvertisement, the lock
				// other threads use for them.
				synchronized (AppGlobals.csLastAdvertisement)
					{
					if (AppGlobals.TextAdvretisement.Type!=LibFentaliaTTS.AdvertisementTypeNone)
						{
						ShowTextAdvertisement(AppGlobals.TextAdvretisement);
						}
					else
						HideTextAdvertisement();
					
					if (AppGlobals.ImageAdvretisement.Type!=LibFentaliaTTS.AdvertisementTypeNone)
						{
						ShowImageAdvertisement(AppGlobals.ImageAdvretisement);
						}
					else
						HideImageAdvertisement();
					
					}
				
				// The layout runs after the ad areas are shown or hidden, because ReDesignControls
				// reads their visibility.
				ReDesignControls();
				}
			catch (Exception ex)
				{
				ShowError(ex,"AdHandler.handleMessage");
				}
			}
		};
	
	
		  // Polls the global refresh counter and forwards changes to the UI thread
		  UIRefreshThread = new Thread(new Runnable()
			  {
			  @Override
			  public void run()
				  {
				  // Runs until the application is marked as destroying or this thread is
				  // interrupted.
				  while (!AppGlobals.ApplicationDestroying)
					  {
					  if (UIRefreshThread.isInterrupted())
						  return ;
				  
					  try
						  {
						  // Several increments between two polls give one refresh: a counter going
						  // from 5 to 8 posts a single message and stores 8.
						  if (LastProcessedRefreshUICounter!=AppGlobals.RefreshUICounter)
			            	  {
			            	  LastProcessedRefreshUICounter=AppGlobals.RefreshUICounter;
			            	  
			            	  RefreshHandler.sendMessage(RefreshHandler.obtainMessage());
				   			  }
			              else
			            	 Thread.sleep(200);
						  }
					  catch (InterruptedException ex)
						  {
						  // onDestroy interrupts the loop; the flag is cleared by the throw.
						  return ;
						  }
					  catch (Exception ex)
						  {
						  // Other failures are reported and the loop goes on.
						  MyApplication.ShowMessageOnMainScreen("RefreshUI Sırasında Hata\r\n\r\n"+MyApplication.GetExceptionString(ex, null));
						  }
					  }
				  }
			  });

		UIRefreshThread.start();
	

		SliderAkicilik.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		  {

			    @Override
			    public void onStopTrackingTouch(SeekBar seekBar){
			    }

			    @Override
			    public void onStartTrackingTouch(SeekBar seekBar){
			    }

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser)
				{
				// The value is copied into a final for the worker thread. The engine calls and the
				// settings save run off the UI thread, so dragging the slider does not block it, and
				// in the order of the changes, so the last change wins.
				final int TheProgress = progress;
				try
					{
					AppGlobals.Settings.AkicilikLevel=progress;
					RefreshAkicilikLabel(true);
					
					}
				catch (Exception ex)
					{
					ShowError(ex,"SliderAkicilik.OnChange");
					}
				
				SpeechSettingsExecutor.execute(new Runnable()
				{
			           @Override
			           public void run()
						{
			        	   try
							{
						   AppGlobals.LibFentaliaTTS.ActivateTTS();
							AppGlobals.LibFentaliaTTS.SetAkicilikType(TheProgress);
							AppGlobals.Settings.Save();
						   }
			        	   catch (Exception ex)
								{
								ShowError(ex,"SliderAkicilik.OnChange");
								}
						}
					});
				}
		  }
		  );


		SliderSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		  {

			    @Override
			    public void onStopTrackingTouch(SeekBar seekBar){
			    }

			    @Override
			    public void onStartTrackingTouch(SeekBar seekBar){
			    }

			// Programmatic and user changes both reach this listener, since fromUser is not
			// checked.
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser)
				{
				try
					{
					// The setting and label change at once on the UI thread; the engine call and
					// the save wait their turn on SpeechSettingsExecutor.
					AppGlobals.Settings.SpeedLevel=progress;
					RefreshSpeedLabel(true);
					}
				catch (Exception ex)
					{
					ShowError(ex,"SliderAkicilik.OnChange");
					}
				
				final int TheProgress = progress;
				
				SpeechSettingsExecutor.execute(new Runnable()
				{
			           @Override
			           public void run()
						{
				        	   try
								{
								AppGlobals.LibFentaliaTTS.ActivateTTS();
								// SliderValueToTTSValue passes the value through unchanged.
								AppGlobals.LibFentaliaTTS.SetSpeed(SliderValueToTTSValue(TheProgress));
								
								AppGlobals.Settings.Save();
								}
				        	   catch (Exception ex)
									{
									ShowError(ex,"SliderAkicilik.OnChange");
									}
						}
					});
				}
		  }
		  );
	
		// Developer-only button that passes the document text to the engine's TempFunc.
		btnTempFunc.setOnClickListener(new View.OnClickListener()
  		{
  		@Override
  		public void onClick(View v)
            		{
  				try
  					{
  					StreamFuncs.getBytesFromStream(new FileInputStream("/mnt/sdcard/ver.txt"), 200);
  					String str=editText.getText().toString();
					AppGlobals.LibFentaliaTTS.TempFunc(str);
  					}
  				catch(Exception ex)
  					{
  					ShowError(ex, "");
  					}
	            		}
  		});
	
		btnMenu.setOnClickListener(new View.OnClickListener()
  		{
	 	  @Override
	 	  public void onClick(View v)
              		{
  					try
  						{
  						CloseKeyboard();
  						DoShowMenu();
  						}
  					catch (Exception ex)
  						{
  						ShowError(ex, "");
  						}
  				}
  			});

			// One button for three actions: resume when paused, pause when playing, otherwise
			// start from the first visible line. A false installation check means the download
			// flow has started, so nothing plays.
			btnPlay.setOnClickListener(new View.OnClickListener()
	  		{
	  		@Override
	  		public void onClick(View v)
	            		{
	  				try
	  					{
	  					if (CheckInstallation())
	  						{
	  						// The engine is activated and the keyboard closed before any of the
	  						// three actions.
	  						AppGlobals.LibFentaliaTTS.ActivateTTS();

	  						AppGlobals.DisableSapi();
	  						CloseKeyboard();
	  						
	  						if (AppGlobals.LibFentaliaTTS.Paused())
	  							AppGlobals.LibFentaliaTTS.Resume();
	  						else if (AppGlobals.LibFentaliaTTS.Playing())
	  							AppGlobals.LibFentaliaTTS.Pause();
	  						else
		  						{
		  						PlayCurrent();
		  	  					}
		  					}
	  					}
	  				catch (Exception ex)
	  					{
	  					ShowError(ex, "");
	  					}
	            		}
	  		});


		btnStop.setOnClickListener(new View.OnClickListener()
  		{
  		@Override
  		public void onClick(View v)
            		{
		  				try
		  					{
		  					Stop();
		  					}
		  				catch (Exception ex)
		  					{
		  					ShowError(ex, "");
		  					}
  					}
  		});
	
		// Hidden test button: toggles edit mode and highlights offsets 1 to 21.
		btnShowDebugInfo.setOnClickListener(new View.OnClickListener()
  		{
  		@Override
  		public void onClick(View v)
            		{
		  				try
		  					{
							SetEditMode(!FEditable);
		  					Message tmpMsg = new Message();
		  					tmpMsg.arg1=1;
		  					tmpMsg.arg2=20;
		  					HandlerTracking.sendMessage(tmpMsg);
		  					}
		  				catch (Exception ex)
		  					{
		  					ShowError(ex, "");
		  					}
  					}
  		});

    Step=25;
    LogFuncs.AddLog("SetLibrarySettings called"); 
    SetLibrarySettings();
    Step=26;
    LogFuncs.AddLog("SetLibrarySettings finish"); 

    if (AppGlobals.LastOpenedDocumentItem.Text.length()>0)
    	{
    	Step=27;
    	// HTML text is rendered once and the flag cleared, so a later recreation sets the stored
    	// text as plain text.
    	if (AppGlobals.LastOpenedDocumentItem.UseFromHTMLMethod)
			editText.setText(Html.fromHtml(AppGlobals.LastOpenedDocumentItem.Text));
		else
			editText.setText(AppGlobals.LastOpenedDocumentItem.Text);
    	Step=28;
		AppGlobals.LastOpenedDocumentItem.UseFromHTMLMethod=false;
		
    	editText.invalidate();
    
    	Step=29;
    	// A stored prior selection is painted again and scrolled to, which needs a layout.
    	if (AppGlobals.LastOpenedDocumentItem.PriorSelectionStart>=0)
    		{
    		Step=30;
    		editText.measure(0, 0);       //must call measure!

    		if (editText.getLayout()==null)
    			LogFuncs.AddLog("editText.getLayout()==null");
    		else
    			SendMessageToTrackingHandler(AppGlobals.LastOpenedDocumentItem.PriorSelectionStart, AppGlobals.LastOpenedDocumentItem.PriorSelectionLength);
    		}
    	}

    Step=32;
    InputMethodManager imm = (InputMethodManager)getSystemService(
  			Context.INPUT_METHOD_SERVICE);
  			// The keyboard is hidden and focus moved to the play button, so the document view does
  			// not take focus at start.
  			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
  			
  	Step=33;
  	btnPlay.requestFocus();
  	
LogFuncs.AddLog("ActivityStateChanged onCreate Completed"); 

    // Shared text switches the screen to reading mode; otherwise the last received ad, if there
    // was one, is shown again.
    if (calledfromsharestartpoint)
    	{
    	Step=35;
    	RedesignForStartPointRequest();
    	}
    else
    	{
    	Step=37;
    	if (AppGlobals.ReceivedAdvertisementCounter>0)
    		ReMessageLastAdvertisement();
    	}
Step=39;
// The agreement check runs last, after the screen is fully built.
if (!AppGlobals.Settings.EULAAccepted)
	{
	ShowEULA();
	}
	}
catch (Exception ex)
	{
	ShowError(ex,String.format("OnMA Create Step: %d",Step));
	}
}

/**
 * Wraps the offsets in a message for HandlerTracking, so the highlight is painted on the UI
 * thread.
 */
void SendMessageToTrackingHandler(int AStart, int ALength)
{
Message tmpMsg = new Message();
tmpMsg.arg1=AStart;
tmpMsg.arg2=ALength;
HandlerTracking.sendMessage(tmpMsg);
}

void ScrollToLine(int ALine)
{

}

/**
 * True opens the URL with MyApplication's default-browser helper; false sends an ACTION_VIEW
 * intent.
 */
void OpenReklamUrl(String AUrl, boolean AUseMyWebView)
{
if (AUseMyWebView)
	{
	MyApplication.OpenURLWithDefaultBrowser(this, AUrl);
	}
else
	{
	Intent goToMarket = new Intent(Intent.ACTION_VIEW)
			.setData(Uri.parse(AUrl));
		startActivity(goToMarket);
	}
}

/**
 * Every stop path (the button, file loading and the shared-text request) runs both engine stop
 * calls in this order.
 */
void Stop() throws Exception
{
AppGlobals.LibFentaliaTTS.StopSapiStartedPlaying();
AppGlobals.LibFentaliaTTS.DoStop();
}

 /**
  * An empty message makes AdvertisementHandler re-read the stored ads and lay the screen out
  * again.
  */
 void ReMessageLastAdvertisement() throws Exception
{
AdvertisementHandler.sendMessage(new Message());
}

 /**
  * Decodes the ad bytes as windows-1254, renders them underlined and blue over their whole length,
  * and shows the bottom ad area; null content raises an error.
  */
 void ShowTextAdvertisement(Advertisement AAdvertisement) throws Exception
{
if (AAdvertisement.Content==null)
	MyException.Raise("Ad.Content must be valid");

String s=new String(AAdvertisement.Content, "windows-1254");
SpannableString content = new SpannableString(Html.fromHtml(String.format("<u>%s</u>", s)));

content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
content.setSpan(new ForegroundColorSpan(Color.BLUE), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
TextAdvertisement.setText(content);

BottomReklamLayout.setVisibility(View.VISIBLE);
}


void HideTextAdvertisement()
{
BottomReklamLayout.setVisibility(View.GONE);
}


 void HideImageAdvertisement() throws Exception
{
GoogleAdvertisement.setVisibility(View.GONE);
ImageAdvertisement.setVisibility(View.GONE);
}

 /**
  * OS-type ads load a new AdMob request into the banner; other types decode their own bytes into a
  * bitmap sized as a fraction of the screen height.
  */
 void ShowImageAdvertisement(Advertisement AAdvertisement) throws Exception
{
Bitmap bMap;
// OS advertisements are served through AdMob, other types carry their own image content
if (AAdvertisement.Type==LibFentaliaTTS.AdvertisementTypeOSAdvertisements)
	{
	MakeAdMobRequest();
	GoogleAdvertisement.setVisibility(View.VISIBLE);
	ImageAdvertisement.setVisibility(View.GONE);
	}
else
	{
	CreateAdViewIfRequired();

	if (AAdvertisement.Content==null)
		MyException.Raise("Ad.Content must be valid");
		   
	InputStream is = new ByteArrayInputStream(AAdvertisement.Content);
	BufferedInputStream buf = new BufferedInputStream(is);
	bMap = BitmapFactory.decodeStream(buf);
	ImageAdvertisement.setImageBitmap(bMap);

	// The height defaults to 18% of the screen height when the ad gives none: 0.18 × 800 px = 144
	// px.
	float HeightAsPercent=AAdvertisement.HeightAsPercent;
	if (HeightAsPercent<=0)
		HeightAsPercent=0.18f;
	
	int i=(int)(HeightAsPercent*ScreenInfo.GetHeight((WindowManager) getSystemService(Context.WINDOW_SERVICE) ));
	RelativeLayoutFuncs.SetHeight(ImageAdvertisement,i);
	// The banner is hidden. An image narrower than the screen width minus 10 px is centered: a 400
	// px image on a 720 px screen gets a left margin of 360 − 200 = 160.
	GoogleAdvertisement.setVisibility(View.GONE);
	// Center images narrower than the screen
	if (bMap.getWidth()<ScreenInfo.GetWidth(this.getWindowManager())-10)
		RelativeLayoutFuncs.SetLeftMargin(ImageAdvertisement,ScreenInfo.GetWidth(this.getWindowManager())/2-bMap.getWidth()/2);
	ImageAdvertisement.setVisibility(View.VISIBLE);
	}
}

void CreateAdViewIfRequired()
{
if (GoogleAdvertisement!=null)
	{
	}
}

/**
 * Each call loads a new ad request into the banner.
 */
void MakeAdMobRequest()
{
CreateAdViewIfRequired();
AdRequest adRequest = new AdRequest();

GoogleAdvertisement.loadAd(adRequest);        
}




/**
 * Switches between editing (white background, long click on) and reading mode (light gray,
 * keyboard closed, long click off, and double taps start reading from the tapped line).
 */
void SetEditMode(boolean AValue)
{
ComponentFuncs.SetEditable(this, editText, AValue);
FEditable=AValue;
if (AValue)
	editText.setBackgroundColor(Color.WHITE);
else
	{
	editText.setBackgroundColor(Color.LTGRAY);
	CloseKeyboard();
	}

editText.setLongClickable(AValue);
}

int SliderValueToTTSValue(int AValue)
{
return AValue;
}

/**
 * Engine callback; posting to AdvertisementHandler moves the ad update onto the UI thread.
 */
@Override
public void OnArrangeAdvertisements() throws Exception
{
try
	{
	AdvertisementHandler.sendMessage(new Message());
	}
catch (Exception ex)
	{
	MyException.Raise(String.format("MA.OA Err %s", MyApplication.GetExceptionString(ex,"")));
	}
}

/**
 * Engine callback for each spoken sentence. APosition counts from where reading started, so
 * SelectionStartOnPlay is added: starting at 120, a sentence at position 30 with length 15
 * highlights 150 to 165.
 */
@Override
public void CumlePlaying(int APosition, int ALength)
{
Message tmpMsg = new Message();
tmpMsg.arg1=AppGlobals.LastOpenedDocumentItem.SelectionStartOnPlay+APosition;
tmpMsg.arg2=ALength;
HandlerTracking.sendMessage(tmpMsg);
}

@Override
public void OnUIMustShowActivationWaitingForm()
{
ShowActivationWaitingDialog();
}

/**
 * Names the fluency level by progress (0 Anons, 1 Normal, 2 Akıcı, 3 Seri); a progress outside
 * 0..3 would throw.
 */
void RefreshAkicilikLabel(boolean AShowToast)
{
String[] AkicilikLabels = {"Anons", "Normal", "Akıcı", "Seri"};
lblAkicilik.setText(String.format("Akıcılık ( %s )", AkicilikLabels[SliderAkicilik.getProgress()]));
}

/**
 * Shows the progress shifted by 10, so progress 10 reads 0 and progress 0 reads −10.
 */
void RefreshSpeedLabel(boolean AShowToast)
{
lblSpeed.setText(String.format("Hız ( %d )", SliderSpeed.getProgress()-10));
}

void RefreshSettingsLabels()
{
RefreshAkicilikLabel(false);
RefreshSpeedLabel(false);
}

@Override
public void onPause()
{
// The scroll position is stored in the global document before pausing.
AppGlobals.LastOpenedDocumentItem.ScrollY=editText.getScrollY();
super.onPause();
LogFuncs.AddLog("ActivityStateChanged OnPause");
}

@Override
public void onResume()
{
super.onResume();
LogFuncs.AddLog("ActivityStateChanged OnResume");
}

@Override
public void onRestart()
{
super.onRestart();
LogFuncs.AddLog("ActivityStateChanged onRestart");
}

@Override
protected void onStart()
{
super.onStart();
}

@Override
public void onStop()
{
// EnableSapi runs whenever the screen stops; the play paths call DisableSapi again.
AppGlobals.EnableSapi();
super.onStop();
LogFuncs.AddLog("ActivityStateChanged onStop");
}

@Override
public void onDestroy()
{
// The refresh loop belongs to this screen; a new onCreate starts its own.
if (UIRefreshThread!=null)
	UIRefreshThread.interrupt();
MyApplication.SetMainActivity(null);
LogFuncs.AddLog("ActivityStateChanged onDestroy");
super.onDestroy();
}

@Override
public boolean onKeyDown(int keyCode, KeyEvent event)
{
// Back keeps the activity alive in the background
if (keyCode==KeyEvent.KEYCODE_BACK)
	{
	LogFuncs.AddLog("ActivityStateChanged KEYCODE_BACK");
	// Returning true consumes the key, so the default back handling, which would finish the
	// activity, does not run.
	moveTaskToBack(true);
	return true;
	}
return super.onKeyDown(keyCode, event);
}

void DoShowMenu() throws Exception
{
if (ADForMenu!=null)
	{
	ADForMenu.show();
	return;
	}

LayoutInflater.from(TheActivity);
RelativeLayout tmpLayout = ComponentFuncs.CreateRelativeLayoutStd(TheActivity);
AlertDialog.Builder alert = new AlertDialog.Builder(TheActivity);
alert.setInverseBackgroundForced(true);
alert.setView(tmpLayout);

// Each button is 3/10 of the screen width and 65 px high, in a two-column grid: a 720 px screen
// gives 216 px buttons.
int tmpInt = ScreenInfo.GetWidth((WindowManager) getSystemService(Context.WINDOW_SERVICE))/10;
int DefaultBtnWidth = tmpInt*3;
int DefaultBtnHeight = 65;

// Every menu button carries its menu id as view id
View.OnClickListener OCL = new View.OnClickListener()
	{
	@Override
	public void onClick(View v)
		{
		try
			{
			ADForMenu.dismiss();
			RunMenu(v.getId());
			}
		catch (Exception ex)
			{
			ShowError(ex,"");
			}
		}
	};

// Rows: help and load; speaker settings and dictionary; Android settings and edit mode; about and
// purchase.
Button btnHelp = ComponentFuncs.CreateButton("Yardım", TheActivity, MID_ShowHelp);
RelativeLayoutFuncs.AddStdRLParams(btnHelp);
RelativeLayoutFuncs.SetWidth(btnHelp, DefaultBtnWidth);
RelativeLayoutFuncs.SetHeight(btnHelp, DefaultBtnHeight);
btnHelp.setCompoundDrawablesWithIntrinsicBounds(drHelp40, null, null, null);
btnHelp.setOnClickListener(OCL);
btnHelp.setTag(Integer.valueOf(MID_ShowHelp));
tmpLayout.addView(btnHelp);

Button btnLoad = ComponentFuncs.CreateButton("Dosya Yükle", TheActivity, MID_LoadFile);
RelativeLayoutFuncs.AddStdRLParams(btnLoad);
RelativeLayoutFuncs.SetWidth(btnLoad, DefaultBtnWidth);
RelativeLayoutFuncs.SetHeight(btnLoad, DefaultBtnHeight);
RelativeLayoutFuncs.AlignTo(btnLoad, RelativeLayout.RIGHT_OF, btnHelp);
btnLoad.setCompoundDrawablesWithIntrinsicBounds(drKlasor40, null, null, null);
btnLoad.setOnClickListener(OCL);
btnLoad.setTag(Integer.valueOf(MID_LoadFile));
tmpLayout.addView(btnLoad);

Button btnShowHideSpeakSettings = ComponentFuncs.CreateButton("Konuşma Ayarlarını Aç/Kapa", TheActivity, MID_ShowHideSpeakSettings);
RelativeLayoutFuncs.AddStdRLParams(btnShowHideSpeakSettings);
RelativeLayoutFuncs.SetWidth(btnShowHideSpeakSettings, DefaultBtnWidth);
RelativeLayoutFuncs.SetHeight(btnShowHideSpeakSettings, DefaultBtnHeight);
btnShowHideSpeakSettings.setOnClickListener(OCL);
btnShowHideSpeakSettings.setTag(Integer.valueOf(MID_ShowHideSpeakSettings));
RelativeLayoutFuncs.AlignTo(btnShowHideSpeakSettings, RelativeLayout.BELOW, btnLoad);
tmpLayout.addView(btnShowHideSpeakSettings);

Button btnSozluk = ComponentFuncs.CreateButton("Sözlük", TheActivity, MID_ShowSozluk);
RelativeLayoutFuncs.AddStdRLParams(btnSozluk);
RelativeLayoutFuncs.AlignTo(btnSozluk, RelativeLayout.RIGHT_OF, btnShowHideSpeakSettings);
RelativeLayoutFuncs.AlignTo(btnSozluk, RelativeLayout.BELOW, btnLoad);
RelativeLayoutFuncs.SetWidth(btnSozluk, DefaultBtnWidth);
RelativeLayoutFuncs.SetHeight(btnSozluk, DefaultBtnHeight);
btnSozluk.setOnClickListener(OCL);
btnSozluk.setTag(Integer.valueOf(MID_ShowSozluk));
tmpLayout.addView(btnSozluk);

Button btnOpenAndroidSettings = ComponentFuncs.CreateButton("Android Ayarlarını Aç", TheActivity, MID_OpenAndroidTTSSettings);
RelativeLayoutFuncs.AddStdRLParams(btnOpenAndroidSettings);
RelativeLayoutFuncs.SetWidth(btnOpenAndroidSettings, DefaultBtnWidth);
RelativeLayoutFuncs.SetHeight(btnOpenAndroidSettings, DefaultBtnHeight);
btnOpenAndroidSettings.setOnClickListener(OCL);
btnOpenAndroidSettings.setTag(Integer.valueOf(MID_OpenAndroidTTSSettings));
RelativeLayoutFuncs.AlignTo(btnOpenAndroidSettings, RelativeLayout.BELOW, btnShowHideSpeakSettings);
tmpLayout.addView(btnOpenAndroidSettings);

Button btnOpenCloseEditMode = ComponentFuncs.CreateButton("Düzenleme Modunu Aç/Kapat", TheActivity, MID_ShowOpenCloseEditMode);
RelativeLayoutFuncs.AddStdRLParams(btnOpenCloseEditMode);
RelativeLayoutFuncs.AlignTo(btnOpenCloseEditMode, RelativeLayout.RIGHT_OF, btnOpenAndroidSettings);
RelativeLayoutFuncs.AlignTo(btnOpenCloseEditMode, RelativeLayout.BELOW, btnShowHideSpeakSettings);
RelativeLayoutFuncs.SetWidth(btnOpenCloseEditMode, DefaultBtnWidth);
RelativeLayoutFuncs.SetHeight(btnOpenCloseEditMode, DefaultBtnHeight);
btnOpenCloseEditMode.setOnClickListener(OCL);
btnOpenCloseEditMode.setTag(Integer.valueOf(MID_ShowOpenCloseEditMode));
tmpLayout.addView(btnOpenCloseEditMode);

Button btnShowAbout = ComponentFuncs.CreateButton("Program Hakkında", TheActivity, MID_ShowAbout);
RelativeLayoutFuncs.AddStdRLParams(btnShowAbout);
RelativeLayoutFuncs.SetWidth(btnShowAbout, DefaultBtnWidth);
RelativeLayoutFuncs.SetHeight(btnShowAbout, DefaultBtnHeight);
btnShowAbout.setOnClickListener(OCL);
btnShowAbout.setTag(Integer.valueOf(MID_ShowAbout));
RelativeLayoutFuncs.AlignTo(btnShowAbout, RelativeLayout.BELOW, btnOpenCloseEditMode);
tmpLayout.addView(btnShowAbout);

Button btnBuyPricedVersion = ComponentFuncs.CreateButton("Ücretli Sürümü Satın Al", TheActivity, MID_BuyPricedVersion);
RelativeLayoutFuncs.AddStdRLParams(btnBuyPricedVersion);
RelativeLayoutFuncs.AlignTo(btnBuyPricedVersion, RelativeLayout.RIGHT_OF, btnOpenAndroidSettings);
RelativeLayoutFuncs.AlignTo(btnBuyPricedVersion, RelativeLayout.BELOW, btnOpenCloseEditMode);
RelativeLayoutFuncs.SetWidth(btnBuyPricedVersion, DefaultBtnWidth);
RelativeLayoutFuncs.SetHeight(btnBuyPricedVersion, DefaultBtnHeight);
btnBuyPricedVersion.setOnClickListener(OCL);
btnBuyPricedVersion.setTag(Integer.valueOf(MID_BuyPricedVersion));
tmpLayout.addView(btnBuyPricedVersion);

// The shown dialog is cached for reuse.
ADForMenu = alert.show();
}

/**
 * Handles a new launch while the activity exists; setIntent makes getIntent return this intent, so
 * ProcessShareStartPointRequest removes the extras from it.
 */
@Override
protected void onNewIntent(Intent intent)
{
super.onNewIntent(intent);
setIntent(intent);
try
	{
	AppGlobals.MainActivityShowCount++;
	if (AppGlobals.ShowDeveloperControls)
		setTitle(String.format("OnNewIntent Called ( MA.CreateCount %d  MA.ShowCount %d", AppGlobals.MainActivityCreateCount, AppGlobals.MainActivityShowCount));
	
	Bundle tmpBundle = getIntent().getExtras();
	if (tmpBundle!=null && ProcessShareStartPointRequest(tmpBundle))
		RedesignForStartPointRequest();
	}
catch (Exception ex)
	{
	ShowError(ex,"OnNewIntent");
	}
}

/**
 * Copies a shared-text request from the extras into the global document, replacing an empty title
 * with a default; returns true only when the calledfromsharestartpoint key is present.
 */
boolean ProcessShareStartPointRequest(Bundle ABundle)
{
boolean result=false;
boolean calledfromsharestartpoint=false;
if (ABundle.containsKey("calledfromsharestartpoint"))
	{
	result=true;
	calledfromsharestartpoint=true;
	String ExtractedContent=ABundle.getString("ExtractedContent");
	String ExtractedTitle=ABundle.getString("ExtractedTitle");
	String ExtractedAdress=ABundle.getString("ExtractedAdress");
	
	// Consume the extras so the request is handled only once
	getIntent().removeExtra("ExtractedContent");
	getIntent().removeExtra("ExtractedTitle");
	getIntent().removeExtra("ExtractedAdress");
	getIntent().removeExtra("calledfromsharestartpoint");
	
	if (ExtractedTitle.length()<=0)
		ExtractedTitle="extracted document";
	
	AppGlobals.LastOpenedDocumentItem.SetText(ExtractedContent, ExtractedTitle, ExtractedAdress, LibFentaliaTTS.TTSDBMViaMouseCapture);
	}

// This extra is only removed, not acted on.
if (ABundle.containsKey("PlayClickToWordWav"))
	getIntent().removeExtra("PlayClickToWordWav");

if (calledfromsharestartpoint)
	{
	LogFuncs.AddLog("calledfromsharestartpoint");
	AppGlobals.CalledFromSharePointCount++;
	}
return result;
}

/**
 * Switches to reading mode for shared text: edit mode is saved as disabled, the settings are
 * hidden, the ads are drawn again and reading is stopped before the click sound from assets is
 * played.
 */
void RedesignForStartPointRequest() throws Exception
{
// With no image ad, the OS advertisement type is set so the AdMob banner is shown in reading mode.
if (AppGlobals.ImageAdvretisement.Type==LibFentaliaTTS.AdvertisementTypeNone)
	AppGlobals.ImageAdvretisement.Type=LibFentaliaTTS.AdvertisementTypeOSAdvertisements;

AppGlobals.Settings.EditModeDisabled=true;
SetEditMode(false);
HideSpeakerSettings();
ReMessageLastAdvertisement();
Stop();

InputStream is = getAssets().open("clicktoword.raw");
byte[] data = StreamFuncs.getAllBytesFromStream(is);
AppGlobals.LibFentaliaTTS.PlaySoundData(data);
}
}
