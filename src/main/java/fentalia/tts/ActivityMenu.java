/*
 * Presents a small menu window of eight buttons in a four-row, two-column RelativeLayout and
 * returns the user's choice to the caller through the activity result. Every button shares one
 * click listener that sets the clicked view's id as the result code and then finishes. The result
 * is preset to RESULT_CANCELED. The window flags let a touch outside the window reach
 * onTouchEvent, which also finishes without a choice.
 */
package fentalia.tts;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TableLayout;

import java.io.InputStream;

import ortak.ComponentFuncs;
import ortak.MyApplication;
import ortak.RelativeLayoutFuncs;
import ortak.ScreenInfo;

public class ActivityMenu extends Activity {
	RelativeLayout TheLayout;
	TableLayout tblLayout;
	public Button btnHelp, btnLoad,btnSozluk,btnShowAbout,btnBuyPricedVersion,btnShowHideSpeakSettings,
	btnOpenAndroidSettings,btnCloseCompletely, btnOpenCloseEditMode;
	View.OnClickListener OCL;	
	
	/**
	 * Menu ids start at 10, clear of RESULT_CANCELED (0), RESULT_OK (-1) and RESULT_FIRST_USER
	 * (1), so a returned choice cannot be confused with a standard result code.
	 */
	static final int MID_CloseCompletely=10, MID_ShowHideSpeakSettings=11,
			MID_ShowAbout=12, MID_LoadFile=13, MID_ShowHelp=14, MID_ShowSozluk=15, MID_BuyPricedVersion=16,
			MID_OpenAndroidTTSSettings=17,MID_BuildFromClipboard=18,MID_CloseEditMode=19,MID_OpenEditMode=20,
			MID_ShowBottomMenu=21,MID_GotoFentalia=22,MID_ShowOpenCloseEditMode=23;	
		
	/**
	 * Both start at 120; onCreate replaces the width with three tenths of the screen width.
	 */
	int DefaultBtnWidth=120,DefaultBtnHeight=120;
	
	public void ShowError(Exception ex,String AHelper)
	{
		MyApplication.ShowError(this, ex, AHelper);		
	}	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean Result;
				
		// a touch outside the menu window closes it
		if (MotionEvent.ACTION_OUTSIDE==event.getAction())
		{
			Result=super.onTouchEvent(event);
			finish();				
		}
		else
		{
			Result=super.onTouchEvent(event);
		}
		
		
		return Result;
	}	
	
	public void onCreate(Bundle savedInstanceState) {
		try {			
			super.onCreate(savedInstanceState);	
			setContentView(R.layout.activity_empty);
			TheLayout=ComponentFuncs.CreateRelativeLayoutStd(this);
			setContentView(TheLayout);
			setTitle("Menü");	
			// Preset so that leaving by the back key or an outside touch reports no choice; a
			// button click overwrites it.
			setResult(Activity.RESULT_CANCELED);
			// NOT_TOUCH_MODAL passes touches outside this window to the windows behind it, and
			// WATCH_OUTSIDE_TOUCH also sends this activity an ACTION_OUTSIDE event, which
			// onTouchEvent turns into finish.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, 
					WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);					
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
					WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);		
			
			OCL=new View.OnClickListener() {					
				@Override
				public void onClick(View v) {
					try {						
						// The result code is the view's id, not the MID_ tag set on each button,
						// so the id is what the caller must match.
						setResult(v.getId());
						finish();
					} catch (Exception ex)
					{						
						ShowError(ex,"");
					}
				}
			};					
									
			// Integer division: on a 1080-pixel-wide screen ItemWidth is 108 and each button
			// becomes 324 wide, so two columns take 60 percent of the width.
			int ItemWidth=ScreenInfo.GetWidth((WindowManager) getSystemService(WINDOW_SERVICE))/10;
			
			DefaultBtnWidth=ItemWidth*3;	
			
			btnHelp=ComponentFuncs.CreateButton("Yardım",this,MID_ShowHelp);
			RelativeLayoutFuncs.AddStdRLParams(btnHelp);
			RelativeLayoutFuncs.SetWidth(btnHelp,DefaultBtnWidth);			
			Drawable icon;
			// The icon is decoded when the BitmapDrawable is built, so the asset stream can be
			// closed right after.
			InputStream IconStream = getAssets().open("help_40.png");
			icon = new BitmapDrawable(IconStream);
			IconStream.close();
			btnHelp.setCompoundDrawablesWithIntrinsicBounds(icon,null,null,null);
			btnHelp.setOnClickListener(OCL);
			btnHelp.setTag(MID_ShowHelp);
			TheLayout.addView(btnHelp);
					
			btnLoad=ComponentFuncs.CreateButton("Dosya Yükle",this,MID_LoadFile);		
			RelativeLayoutFuncs.AddStdRLParams(btnLoad);
			RelativeLayoutFuncs.SetWidth(btnLoad,DefaultBtnWidth);	
			IconStream = getAssets().open("klasor_40.png");
			icon = new BitmapDrawable(IconStream);
			IconStream.close();
			// Load sits to the right of Help in the first row. The rows below are stacked with
			// BELOW, and the right-hand buttons line up because every button gets the same
			// DefaultBtnWidth.
			RelativeLayoutFuncs.AlignTo(btnLoad, RelativeLayout.RIGHT_OF, btnHelp);
			btnLoad.setCompoundDrawablesWithIntrinsicBounds(icon,null,null,null);
			btnLoad.setOnClickListener(OCL);
			btnLoad.setTag(MID_LoadFile);
			TheLayout.addView(btnLoad);
			
			btnShowHideSpeakSettings=ComponentFuncs.CreateButton("Konuşma Ayarlarını Aç/Kapa",this,MID_ShowHideSpeakSettings);
			RelativeLayoutFuncs.AddStdRLParams(btnShowHideSpeakSettings);
			RelativeLayoutFuncs.SetWidth(btnShowHideSpeakSettings,DefaultBtnWidth);	
			btnShowHideSpeakSettings.setOnClickListener(OCL);
			btnShowHideSpeakSettings.setTag(MID_ShowHideSpeakSettings);
			RelativeLayoutFuncs.AlignTo(btnShowHideSpeakSettings, RelativeLayout.BELOW, btnLoad);
			TheLayout.addView(btnShowHideSpeakSettings);
					
			btnSozluk=ComponentFuncs.CreateButton("Sözlük",this,MID_ShowSozluk);		
			RelativeLayoutFuncs.AddStdRLParams(btnSozluk);
			RelativeLayoutFuncs.AlignTo(btnSozluk, RelativeLayout.RIGHT_OF, btnShowHideSpeakSettings);
			RelativeLayoutFuncs.AlignTo(btnSozluk, RelativeLayout.BELOW, btnLoad);
			RelativeLayoutFuncs.SetWidth(btnSozluk,DefaultBtnWidth);	
			btnSozluk.setOnClickListener(OCL);
			btnSozluk.setTag(MID_ShowSozluk);
			TheLayout.addView(btnSozluk);
			
			btnOpenAndroidSettings=ComponentFuncs.CreateButton("Android Ayarlarını Aç",this,MID_OpenAndroidTTSSettings);
			RelativeLayoutFuncs.AddStdRLParams(btnOpenAndroidSettings);
			RelativeLayoutFuncs.SetWidth(btnOpenAndroidSettings,DefaultBtnWidth);	
			btnOpenAndroidSettings.setOnClickListener(OCL);
			btnOpenAndroidSettings.setTag(MID_OpenAndroidTTSSettings);
			RelativeLayoutFuncs.AlignTo(btnOpenAndroidSettings, RelativeLayout.BELOW, btnShowHideSpeakSettings);
			TheLayout.addView(btnOpenAndroidSettings);
			
			btnOpenCloseEditMode=ComponentFuncs.CreateButton("Düzenleme Modunu Aç/Kapat",this,MID_ShowOpenCloseEditMode);
			RelativeLayoutFuncs.AddStdRLParams(btnOpenCloseEditMode);
			RelativeLayoutFuncs.AlignTo(btnOpenCloseEditMode, RelativeLayout.RIGHT_OF, btnOpenAndroidSettings);
			RelativeLayoutFuncs.AlignTo(btnOpenCloseEditMode, RelativeLayout.BELOW, btnShowHideSpeakSettings);
			RelativeLayoutFuncs.SetWidth(btnOpenCloseEditMode,DefaultBtnWidth);	
			btnOpenCloseEditMode.setOnClickListener(OCL);
			btnOpenCloseEditMode.setTag(MID_ShowOpenCloseEditMode);
			TheLayout.addView(btnOpenCloseEditMode);
			
			btnShowAbout=ComponentFuncs.CreateButton("Program Hakkında",this,MID_ShowAbout);	
			RelativeLayoutFuncs.AddStdRLParams(btnShowAbout);
			RelativeLayoutFuncs.SetWidth(btnShowAbout,DefaultBtnWidth);	
			btnShowAbout.setOnClickListener(OCL);
			btnShowAbout.setTag(MID_ShowAbout);
			RelativeLayoutFuncs.AlignTo(btnShowAbout, RelativeLayout.BELOW, btnOpenCloseEditMode);
			TheLayout.addView(btnShowAbout);
			
			btnBuyPricedVersion=ComponentFuncs.CreateButton("Ücretli Sürümü Satın Al",this,MID_BuyPricedVersion);	
			RelativeLayoutFuncs.AddStdRLParams(btnBuyPricedVersion);
			RelativeLayoutFuncs.AlignTo(btnBuyPricedVersion, RelativeLayout.RIGHT_OF, btnOpenAndroidSettings);
			RelativeLayoutFuncs.AlignTo(btnBuyPricedVersion, RelativeLayout.BELOW, btnOpenCloseEditMode);
			RelativeLayoutFuncs.SetWidth(btnBuyPricedVersion,DefaultBtnWidth);	
			btnBuyPricedVersion.setOnClickListener(OCL);
			btnBuyPricedVersion.setTag(MID_BuyPricedVersion);
			TheLayout.addView(btnBuyPricedVersion);
			
		} catch(Exception ex) {
			// A failure here, such as a missing icon asset, stops the remaining buttons from being
			// added. The shared listener and the preset canceled result are already in place by
			// then.
			ShowError(ex, "");
		}
	}	
}
