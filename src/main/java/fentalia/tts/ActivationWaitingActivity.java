/*
 * Shows a waiting screen while the library object AppGlobals.LibFentaliaTTS activates the program,
 * and closes with RESULT_OK once it reports result 1. onCreate builds the layout in code and then
 * starts a background thread. That thread posts a message to a main-thread Handler at once and
 * then every 200 ms. Each message runs RefreshUI, which reads the last activation result and error
 * details and rewrites the status label and the optional update button. The loop ends when
 * CloseRequired or BreakThread is set or the thread is interrupted.
 */
package fentalia.tts;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ortak.ComponentFuncs;
import ortak.MyApplication;
import ortak.RelativeLayoutFuncs;
import ortak.StrFuncs;

public class ActivationWaitingActivity extends Activity{
	public TextView lblStatus;
	public ActivationWaitingActivity TheActivity;
	Button btnOk;
	Button btnHelp;
	Button btnAction;
	static int ABANone = 0;
	static int ABACheckUpdate = 1;
	static int ABAAproveUM = 2;
	int ActionButtonAction;
	RelativeLayout TheLayout;
	 public ActivationWaitingActivity()
	{
		CloseRequired = false;
		BreakThread= false;
		LastAddFActivationResult = -1;
	};
	 /**
	  * Either flag stops the refresh loop and makes RefreshUI return at once; CloseRequired also
	  * makes the thread call finish() after leaving the loop.
	  */
	 boolean CloseRequired;
	 String LastErrorText;
	 boolean BreakThread;
	public void ShowMessage( String AMessage)
	{
		MyApplication.DoShowMessage(this, AMessage);
	};
	public void ShowError( Exception ex, String AHelper)
	{
		MyApplication.ShowError(this, ex, AHelper);
		
	};
	
	 /**
	  * Appends CRLF only to a non-empty string, so "" stays "" and "a" becomes "a\r\n".
	  */
	 String AddCRLFIfRequired(String s)
	{
		if(s.length()>0) 
			{
			s += "\r\n";
			
			};
		return s;
	};
	 public volatile Thread RefreshThread;
	/**
	 * Result code seen at the last refresh that did not close; -1 until the first one, so the
	 * first such refresh always calls the library's status-message routine.
	 */
	int LastAddFActivationResult;
	 private Handler RefreshHandler;
	/**
	 * Builds the status text in three passes over the same result code: the first picks the base
	 * message, the second appends error details, and the third sets the update button's label and
	 * action. Result 1 always ends with RESULT_OK and CloseRequired set. Without TolFinished it
	 * closes at once; with TolFinished the label is updated first.
	 */
	void RefreshUI() throws Exception 
	{
		// Drops messages still queued after a close request or an error, so the label and result
		// are not touched again.
		if(CloseRequired || BreakThread) return;
		ActionButtonAction = ABANone;
		String sError = "";
		// Codes handled below: 0 idle or in progress, 1 activated, 2 no internet connection, 3
		// permission refused, 4 error during activation; any other code gets only the help hint.
		Integer AddFActivationResult = new Integer(AppGlobals.LibFentaliaTTS.LastActivationResult());
		if((AddFActivationResult==1) &&
				(!AppGlobals.LibFentaliaTTS.TolFinished())
				)
		{
			setResult(Activity.RESULT_OK);
			CloseRequired = true;
		}
		else
		{
			switch( AddFActivationResult  )
			{
			   case(0):
				   	{
					   if(AppGlobals.LibFentaliaTTS.ActivationInProgress())
					   sError += "Programınız Etkinleştiriliyor.\r\nLütfen Bekleyiniz.";
					   else
					   sError += "Hiçbir İşlem Yapılmıyor.";
			   			break;
				   	}
			   case(1):
			   	 {
				  
				   if(AppGlobals.LibFentaliaTTS.TolFinished())
					   sError += "Programınız Etkinleştiriliyor.\r\nLütfen Bekleyiniz.";
				   else
				   sError += "olmaması gereken durum oluştu.";
						break;
			   	 }
			   case(2):
			   	{
				    sError = AddCRLFIfRequired(sError);
				    sError += "İnternet bağlantısı yapılamadı.";
						break;
			   	}
			   case(3):
			   	{
				   sError += "Etkinleştirme İzni verilemedi.";
						break;
			   	}
			   case(4):
			   	{
				   sError += "Etkinleştirme Sırasında Hata oluştu.";
						break;
			   	}
			  
			};
			// Appends details: for 2 and 4, the library error text and server address; for 3, the
			// update instruction when LastActErrorCode is 2, else the error text. Results 2, 4,
			// and 3 with another code hide the action button.
			switch( AddFActivationResult  )
			{
			   case(2):
			   case(4):
			   	{
			   		btnAction.setVisibility(View.INVISIBLE);
			   		if(sError.length() > 0) sError += "\r\n\r\n";
			   		sError += "Hata Mesajı: ";
			   		sError += AppGlobals.LibFentaliaTTS.LastActErrorStr();
			   		sError += "\r\n( Ana Bilgisayar: "+AppGlobals.LibFentaliaTTS.DemoServerAddress()+" )";
			   		break;
			   	}
			   case(3):
			   	{
			   		switch(AppGlobals.LibFentaliaTTS.LastActErrorCode())
			   		{
			   			case 2: 
			   			{
			   				if(sError.length() > 0) sError += "\r\n\r\n";
			   				btnAction.setVisibility(View.VISIBLE);
			   				sError += "Programınızı Güncellememiz Gerekiyor. Aşağıdaki \"Güncellemeyi Göster\" düğmesine bastıktan sonra açılan ekrandan Güncellemeyi Yükleyiniz";
			   				break;
			   			}
			   			default: 
			   			{
			   				btnAction.setVisibility(View.INVISIBLE);
					   		if(sError.length() > 0) sError += "\r\n\r\n";
					   		sError += "Hata Mesajı: ";
					   		sError += AppGlobals.LibFentaliaTTS.LastActErrorStr();
					   		break;
			   			}
			   		}
			   	}
			   default: break;
			   };
			// Only result 3 with error code 2 arms the action button, e.g. result 3, code 2 shows
			// "Güncellemeyi Göster" and sets ABAAproveUM.
			switch( AddFActivationResult  )
			{
			   case(3):
			   	{
			   		switch(AppGlobals.LibFentaliaTTS.LastActErrorCode())
			   		{
			   			case 2: 
			   			{
			   				btnAction.setText( "Güncellemeyi Göster");
			   				btnAction.setVisibility(View.VISIBLE);
			   				ActionButtonAction =ABAAproveUM;
			   				break;
			   			}
			   			default: break;
			   		}
			   		break;
			   	}
			   default : break;
			}; 
		sError += "\r\n\r\nDetaylı bilgi için yardım düğmesine basabilirsiniz.";
		if( LastErrorText != sError)
			lblStatus.setText(sError);
		LastErrorText = sError;
		if((AddFActivationResult) == 1)
		{
			setResult(Activity.RESULT_OK);
			CloseRequired = true;
		}
		else
		{
			// Calls the library's status-message routine only when the code changes: codes 0, 0, 2
			// call it on the first 0 and on the 2.
			if(AddFActivationResult!=LastAddFActivationResult)
			{
				LastAddFActivationResult = AddFActivationResult;
				AppGlobals.LibFentaliaTTS.CheckActivationstatusAndPlayErrorMessageIfRequired(1);
			};
		}
		};
	};
	  @Override
	   public void onCreate(Bundle savedInstanceState) {
	      super.onCreate(savedInstanceState);
	      // Placeholder content in case building the layout below throws.
	      setContentView(new View(this));
	      try
	      {
	    	  TheActivity = this;
		         TheLayout = new RelativeLayout(this);
		         RelativeLayout.LayoutParams rlp;
		  		 rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		         TheLayout.setLayoutParams(rlp);
		         this.setTitle("Örnek Etkinleştirme Durumu");
		         lblStatus = ComponentFuncs.CreateTextView("Durum", this);
		         TheLayout.addView(lblStatus);
		         RelativeLayout.LayoutParams tmpParams;
		         tmpParams = (RelativeLayout.LayoutParams) lblStatus.getLayoutParams();
		         tmpParams.width = RelativeLayout.LayoutParams.FILL_PARENT;
		         tmpParams.height = RelativeLayout.LayoutParams.FILL_PARENT;
		         tmpParams.leftMargin = 20;
		         tmpParams.rightMargin = 20;
		         tmpParams.bottomMargin = 220;
		         lblStatus.setLayoutParams(tmpParams);
		         lblStatus.setGravity(Gravity.CENTER);
		         int SettingsPanelHeight = 60;
		         RelativeLayout SettingsLayout = new RelativeLayout(this);
		         SettingsLayout.setId(++ComponentFuncs.IDCounter);
		         RelativeLayout.LayoutParams rlp1;
		  		 rlp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		         SettingsLayout.setLayoutParams(rlp1);
		         btnOk = ComponentFuncs.CreateButton("Kapat",this);
		         SettingsLayout.addView(btnOk);
		         RelativeLayoutFuncs.SetWidth(btnOk, 100);
		         btnHelp = ComponentFuncs.CreateButton("Yardım",this);
		         SettingsLayout.addView(btnHelp);
		         RelativeLayoutFuncs.SetWidth(btnHelp, 120);
		         RelativeLayoutFuncs.SetRightMargin(btnHelp, 10);
		         RelativeLayoutFuncs.AddRule(btnHelp, RelativeLayout.ALIGN_PARENT_RIGHT);
		         // Buttons chain right to left: Yardım at the right edge, Kapat left of it, the
		         // action button left of Kapat.
		         RelativeLayoutFuncs.AlignTo(btnOk, RelativeLayout.LEFT_OF, btnHelp);
		         btnAction = ComponentFuncs.CreateButton("",this);
		         SettingsLayout.addView(btnAction);
		         RelativeLayoutFuncs.AlignTo(btnAction, RelativeLayout.LEFT_OF, btnOk);
		         btnAction.setVisibility(View.INVISIBLE);
		         
		         RelativeLayoutFuncs.AddRule(SettingsLayout, RelativeLayout.ALIGN_PARENT_BOTTOM);
		         TheLayout.addView(SettingsLayout);
		         RelativeLayoutFuncs.SetHeight(SettingsLayout, SettingsPanelHeight);
		         // Keeps the status text above the bottom panel, whose height is 60.
		         RelativeLayoutFuncs.SetBottomMargin(lblStatus, SettingsPanelHeight);		         
		         LastErrorText = "";
		         setContentView(TheLayout);		         
		         btnAction.setOnClickListener(new View.OnClickListener() {
		     	    public void onClick(View vv) {
		     	    	 try
		     	         {
		         	    	// Opens the update address from the library in whatever app handles
		         	    	// ACTION_VIEW for it; a failure such as no matching app is shown as a
		         	    	// message.
		         	    	String tmpUrl = AppGlobals.LibFentaliaTTS.MustUpdateURL();
		         	    	Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(tmpUrl));
		         	    	 startActivity(goToMarket);
		         	         }
		         	         catch(Exception e)
		         	         {
		         	        	 if(!StrFuncs.Same(e.getClass().getSimpleName(),"InterruptedException"))
		         	             ShowMessage(e.getMessage());
		         	         };
		     	    }
		     	});
		         btnOk.setOnClickListener(new View.OnClickListener() {
		     	    public void onClick(View view) {
		     	    	 try
		     	         {
		     	             // The interrupt wakes the refresh thread from its sleep; its
		     	             // InterruptedException is not shown.
		     	             CloseRequired = true;
		     	             RefreshThread.interrupt();
		     	            finish();
		     	         }
		     	         catch(Exception ex)
		     	         {
		     	        	 if(!StrFuncs.Same(ex.getClass().getSimpleName(),"InterruptedException"))
		     	             ShowMessage(ex.getMessage());
		     	         };
		     	    }
		    	 }); 
		         btnHelp.setOnClickListener(new View.OnClickListener() {
		     	    public void onClick(View view) {
		     	    	 try
		     	         {
		     	        	 // Passes the last result code to help, e.g.
		     	        	 // "&topic=actwaiting&lar=2"; it is -1 before any refresh that did not
		     	        	 // close.
		     	        	 MyApplication.ShowHelp(TheActivity,
		     	        			 String.format("&topic=actwaiting&lar=%d",LastAddFActivationResult));
		     	         }
		     	         catch(Exception ex)
		     	         {
		     	        	MyApplication.ShowError(TheActivity, ex, "");
		     	         };
		     	    }
		    	 }); 
		         // Created in onCreate on the main thread, so handleMessage, and with it
		         // RefreshUI, runs there and may touch views.
		         RefreshHandler = new Handler() {
		        	 @Override
		             public void handleMessage(Message msg) {
		        		 try
		        		 {
		        			 RefreshUI();
		        		 }
		        		 catch(Exception ex)
		        		 {
		        			 // Stops the polling loop so one failure is not reported every 200 ms.
		        			 BreakThread = true;
		        			 ShowError(ex,"RefreshHandler.handleMessage");
		        		 }
		        	 }
		        	 };
		        	 RefreshThread = new Thread(new Runnable() {
			 			public void run() {
			 				try
			 				{
			 					// The first refresh is sent without waiting; later ones follow
			 					// each 200 ms sleep.
			 					RefreshHandler.sendMessage(RefreshHandler.obtainMessage());
			 					while(true)
			 					{
			 						if(TheActivity.BreakThread) break;
			 						if(TheActivity.CloseRequired) break;
			 	 					if(RefreshThread.isInterrupted())
			 	 					{
			 	 						break;
			 	 					};
			 	 					Thread.sleep(200);
			 	 					RefreshHandler.sendMessage(RefreshHandler.obtainMessage());
			 					}
			 					// Reached when RefreshUI set CloseRequired for result 1, or when
			 					// Kapat was pressed.
			 					if(CloseRequired)
			 					{
			 						finish();
			 					};
			 				}
			 				catch(Exception ex)
			 				{
			 					// An interrupt during sleep ends the thread silently; other errors
			 					// go to the main screen with the exception text.
			 					if(!StrFuncs.Same(ex.getClass().getSimpleName(),"InterruptedException"))
			 	    	           MyApplication.ShowMessageOnMainScreen("Refresh Sırasında Hata\r\n\r\n" + MyApplication.GetExceptionString(ex, null));
			 				};
			 			
			 		}
			 		});
			 		RefreshThread.start();
	      }
	      catch(Exception ex)
	      {
	    	  ShowError(ex, "OnAWA Create");
	      };
   }

	    /**
	     * RefreshThread is still null when onCreate threw before creating it.
	     */
	    @Override
	    protected void onDestroy() {
	        // Back, or the system closing the screen, ends the refresh thread as Kapat does.
	        if (RefreshThread != null)
	            RefreshThread.interrupt();
	        super.onDestroy();
	    }

	    /**
	     * Returns true without adding items, so the options menu is empty.
	     */
	    @Override
	    public boolean onCreateOptionsMenu(Menu menu) {
	        return true;
	    }
	    
	    
}
