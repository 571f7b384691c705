/*
 * Static helpers shared by the app's screens. The class keeps a lock-guarded reference to the main
 * activity, shows modal OK dialogs, and turns exceptions into message text. It routes messages
 * either to a dialog or to the TopScreenInformation activity started through the main activity. It
 * also runs shell commands under su, and builds help URLs carrying the registration id and opens
 * them in the stock browser. The methods that use MainActivity need SetMainActivity to have been
 * called first.
 */
package ortak;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.Display;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.DataOutputStream;
import java.io.IOException;

import fentalia.tts.AppGlobals;

public class MyApplication {
	
	public static   boolean      CallbackFired=false;
	public static   android.app.Activity  MainActivity;
	/**
	 * Monitor object taken while MainActivity is assigned.
	 */
	public static   CriticalSection       csMainActivity=new CriticalSection();
	
	public static void SetMainActivity(android.app.Activity AMainActivity)
	{
		synchronized (csMainActivity)
		{
		MainActivity=AMainActivity;
		}
	}
	
	public static void ShowMessage( android.app.Activity AActivity, String AMessage) 
	{
			 DoShowMessage(AActivity,AMessage);
	}
	
	public static void DoShowMessage( android.app.Activity AActivity, String AMessage) 
	{
		 
		 // Built from AActivity, so it needs a live activity rather than an application context.
		 AlertDialog ad = new AlertDialog.Builder(AActivity).create();
		    ad.setCancelable(false); // This blocks the 'BACK' button
		    ad.setMessage(AMessage);
		    // OK only dismisses the dialog; nothing is reported back to the caller.
		    ad.setButton("OK", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		            dialog.dismiss();                      
		        }
		    });
		    ad.show(); 

	}
	
	public static void ShowMessageOptional( android.app.Activity AActivity, String AMessage ,int AOptionID) 
	{
		 // Same dialog as DoShowMessage, with a checkbox placed in a RelativeLayout as the
		 // dialog's custom view.
		 AlertDialog ad = new AlertDialog.Builder(AActivity).create();
		 
		 CheckBox checkBox = ComponentFuncs.CreateCheckBox("Bu mesajı bir daha gösterme", AActivity);
		    RelativeLayout linearLayout = new RelativeLayout(AActivity);
		    linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		    linearLayout.addView(checkBox);
		    // Width of 150 pixels, set through the params the checkbox holds once it has been
		    // added.
		    RelativeLayoutFuncs.SetWidth(checkBox, 150);
		    ad.setView(linearLayout);
			    
		    ad.setCancelable(false); // This blocks the 'BACK' button
		    ad.setMessage(AMessage);
		    ad.setButton("OK", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		            dialog.dismiss();                      
		        }
		    });
		    ad.show(); 

	}
	
	public static String GetExceptionString(Throwable ex,String APrefix)
	{
		String s="";   
		// With prefix "Load" and message "timeout" the result is "Hata in Load.timeout"; with a
		// null prefix and no message it is just ex.toString().
		if(APrefix!=null && APrefix.length()>0 ) s="Hata in "+APrefix;
	    if(ex.getMessage()!=null && ex.getMessage().length()>0)
	    {
	      if(s.length()>0) s+="."; 
		  s+=ex.getMessage();
	    }
	    else 
	    {	
		  // Any non-null prefix, even one of length zero, puts a line break before ex.toString().
		  if(APrefix!=null) s+="\r\n";
		  s+=ex.toString();
	    }
		return s;
	}
	
	public static void ShowErrorWithMainActivity(Exception ex) 
	{
	 // The empty helper means no "Hata in" prefix is added.
	 ShowError(MainActivity, ex,"");
	}
	
	
	public static void ShowErrorWithMainActivity(String AText) 
	{
	  DoShowMessage(MainActivity, AText);
	}
	

	
	public static void ShowError(android.app.Activity AActivity,Exception ex,String AHelper) 
	{
	 DoShowMessage(AActivity,GetExceptionString(ex, AHelper));
	}
	
	public static void ShowErrorOnMainScreen(Exception ex)
	{
	  // A null prefix keeps the text free of a leading line break.
	  String s=GetExceptionString(ex,null);
	  ShowMessageOnMainScreen(s);
	}
	
	public static void ShowMessageOnMainScreen(String AMessage) 
	{
	 // Uses the application context of MainActivity, so SetMainActivity must have run.
	 ShowMessageOnMainScreen(MainActivity.getApplicationContext(),AMessage);
	}
	
	public static void ShowMessageOnMainScreen(Context AContext,String AMessage) 
	{
	 Intent i = new Intent(AContext,TopScreenInformation.class);
	 // NEW_TASK lets the intent start even when the caller passes an application context.
	 i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
			 | Intent.FLAG_ACTIVITY_NEW_TASK
			 | Intent.FLAG_ACTIVITY_CLEAR_TOP
			 | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
			 | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
			 | Intent.FLAG_FROM_BACKGROUND);
	 i.putExtra("message",AMessage);
	 // The intent is built on AContext but is always started through MainActivity.
	 MainActivity.startActivity(i);
	}
	
	/**
	 * Opens one su shell, writes each command on its own line, then writes exit, and returns the
	 * shell's exit code from waitFor.
	 */
	public static  int ShelExecWithSuperUser(String[] Commands) throws Exception
	{
	        Process suProcess=null;
	        int result=0; 
	    	try
	    	{
	    	 // An empty array is rejected before su starts; this plain Exception is not one of the
	    	 // catch types below, so it passes through unchanged.
	    	 if(Commands.length <=0) MyException.Raise("Commands not assigned");	
	         suProcess = Runtime.getRuntime().exec("su");
	         DataOutputStream os = new DataOutputStream(suProcess.getOutputStream());
	         for(int i=0;i<Commands.length;i++)
	         {
	           // Flushing after each line hands the command to the shell at once.
	           os.writeBytes(Commands[i]+"\n");
	           os.flush();
	         }
	         // Without exit the shell keeps reading input, and waitFor would not return.
	         os.writeBytes("exit\n");
	         os.flush();
	           

	           try {
				   result=suProcess.waitFor();
			      } 
	           catch (Exception ex) 
	           {
			        MyException.Raise("Error executing root action. "+MyApplication.GetExceptionString(ex,"ShellExec.suProcess.waitFor"));
			       
			   }
	    	}
	    	catch (IOException ex)
	    	{
	           // An IOException from starting su or writing to it is reported as missing root
	           // access.
	           MyException.Raise("Can't get root access. "+MyApplication.GetExceptionString(ex,"ShellExec.IOException"));
	    	}
	    	catch(SecurityException ex)
	    	{
	    		 MyException.Raise("Can't get root access. "+MyApplication.GetExceptionString(ex,"ShellExec.SecurityException"));
	        }
	    	return result;
	   }
	
	public static String GetApplicationDir(Context AContext)
	{
		ContextWrapper cw = new ContextWrapper(AContext);
		// Absolute path of the app's private files directory.
		return cw.getFilesDir().getAbsolutePath();
	}
	
	public static int ScreenHeight( android.app.Activity AActivity)
	{
		Display display = AActivity.getWindowManager().getDefaultDisplay();
		// Height in pixels.
		return display.getHeight();  // deprecated
	}
	
	public static int BoolToInt(boolean AValue)
	{
		return AValue? 1 : 0;
	}
	
	public static String AddRegisterIDToUrl(String AUrl)
	{
	 String result=AUrl;
	 // Appends with &, so AUrl must already hold a query: "a?x=1" with id 42 becomes
	 // "a?x=1&RegisterID=42".
	 result+=String.format("&RegisterID=%d",AppGlobals.RegiserID);
	 return result;
	}
	
	public static void OpenURLWithDefaultBrowser(Context AContext,String AUrl)
	{
	  final Intent internetIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AUrl));
      // The explicit component sends the URL to the stock Android browser package instead of
      // letting the system choose.
      internetIntent.setComponent(new ComponentName("com.android.browser", "com.android.browser.BrowserActivity"));
      internetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      AContext.startActivity(internetIntent);
	}
	
	public static void ShowHelp(Context AContext,String AExtraParameters)
	{
		// AExtraParameters is appended as it is, so a non-empty value must start with &.
		OpenURLWithDefaultBrowser(AContext,AddRegisterIDToUrl("http://www.help-site.example/?sp=help&sender=ttsfree&platform=android"+AExtraParameters));
	}
	
}
