/*
 * Shows a screen that explains a speaker-file download, then downloads SourceURL into
 * FileNameToSave on a background thread when the İndir button is pressed. onCreate reads the file
 * name, URL and expected size from the launching intent and builds the layout in code. The worker
 * thread updates DownloadedFileSize, TotalFileSize and DownloadStatus, and RefreshUI reads them on
 * the main thread each time RefreshHandler gets a message. Subclasses hook in through
 * InternalDownloadStart, which may set SkipDownload, and through InternalDownloadCompleted. When
 * the thread finishes without an exception, the result intent carries DownloadStatus and the saved
 * file name.
 */
package ortak;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.Formatter;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import fentalia.tts.AppGlobals;
import fentalia.tts.R;

public class ActivityDownload extends  Activity {
		/**
		 * These status codes are kept in DownloadStatus and returned to the caller under the
		 * DownloadStatus extra.
		 */
		public static final int DownloadStatusNone = 0;
		public 	static final int DownloadStatusDownloading = 1;
		public 	static final int DownloadStatusCompleted   = 2;
		public 	static final int DownloadStatusCancelled   = 3;
		public 	static final int DownloadStatusErrorOccured   = 4;

		protected ActivityDownload 	TheActivity;
		protected	RelativeLayout			TheLayout;
		protected	   TextView          	lblStatus ;
		protected	   ProgressBar          pb;
		protected	   Button	            btnInstall;
		protected	  TextView          	lblManualInstall ;
protected Handler RefreshHandler ;
/**
 * Set from the HTTP content length, which is -1 when the server sends none. The worker thread
 * writes it and RefreshUI reads it on the main thread.
 */
protected	   long TotalFileSize = 0;
protected	   long DownloadedFileSize = 0;
protected	int DownloadStatus = DownloadStatusNone ;
/**
 * Reset to false before InternalDownloadStart runs. An override that sets it to true skips the
 * HTTP transfer, but a result is still reported.
 */
protected	boolean SkipDownload = false ;




protected  String SourceURL="";
protected  String FileNameToSave = "";
long ExpectedFileSize = 0;
/**
 * Null until the install button starts a download; the back handling finishes at once while it is
 * null.
 */
public volatile Thread DownloadThread;


/**
 * Empty hooks for subclasses. The first runs on the worker thread before any file is created; the
 * second runs after the transfer and status update, before the result is set.
 */
protected 	void InternalDownloadStart( ) throws Exception {}
protected 	void InternalDownloadCompleted( ) throws Exception {}

public void ShowMessage(String AMessage){
	MyApplication.DoShowMessage(this,AMessage);
}

public void ShowError(Exception AException , String AHelper ){
	MyApplication.ShowError(this, AException, AHelper) ;
}

void RefreshUI()
{
	// Re-enables the install button once the download has ended in any way. While downloading, or
	// before the start, the button keeps its state.
	switch (DownloadStatus) {
	case 	DownloadStatusCompleted:
	case 	DownloadStatusCancelled:
	case 	DownloadStatusErrorOccured:
		btnInstall.setEnabled(true);
	}
	String s ;
	// The percentage comes from the two sizes: for example, 256 of 1024 bytes gives 25.0, which is
	// shown and set on the bar as 25.
	float tmpValue = (float) DownloadedFileSize / TotalFileSize * 100f;

	s = String.format("Lütfen Bekleyiniz...\r\n\r\nKonuşmacı Dosyası İndiriliyor.\r\n%s ( %%%d Tamamlandı )" ,
			Formatter.formatFileSize(TheActivity, TotalFileSize),
			(int)tmpValue) ;
	lblStatus.setText( s );
		pb.setProgress( (int) tmpValue );
}

@Override
public void onBackPressed()
{
	ShowCancelDialogIfRequired();
}

/**
 * With no thread started the activity just closes. Otherwise the thread is interrupted and the
 * activity closes at once, except while downloading or cancelled, when a confirmation dialog asks
 * first.
 */
void ShowCancelDialogIfRequired(){
	if (DownloadThread == null ) {
		finish();
		return ;
	}

	DialogInterface.OnClickListener ostCancel = new DialogInterface.OnClickListener(){
		public void onClick(DialogInterface dialog, int which) {
			switch (which){
			case DialogInterface.BUTTON_POSITIVE:
				try {
					// The read loop checks the interrupt flag before each read, so a read already
					// in progress completes first.
					DownloadThread.interrupt();
					finish();
				} catch (Exception ex) {
					MyApplication.ShowErrorOnMainScreen (ex);
				}
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				break;
			}
		}
	};



	switch (DownloadStatus) {
	case DownloadStatusNone:
	case DownloadStatusErrorOccured:
	case DownloadStatusCompleted:
		DownloadThread.interrupt();
		finish();
		break;
	default:
		new AlertDialog.Builder(this)
				.setMessage("İndirme tamamlanmadı. İptal ederseniz programınız çalışmayacak. İptal etmek istediğinizden eminmisiniz ?")
				.setPositiveButton("Evet", ostCancel)
				.setNegativeButton("Hayır", null)
				.show();
	}
}

@Override
public void onCreate(Bundle savedInstanceState) {
	try{
		super.onCreate(savedInstanceState);
setContentView(R.layout.activity_empty);
		String tmps ="" ;

		this.setTitle ("Konuşmacı Kurulumu.");


		Intent intent = getIntent() ;

		// Without extras there is nothing to download, so onCreate raises and its outer catch
		// shows the error.
		if (intent==null  || intent.getExtras()==null ) {
				MyException.Raise("intend required");
		 }

		FileNameToSave = intent.getExtras().getString("FileNameToSave") ;
		SourceURL = intent.getExtras().getString("SourceURL") ;
		ExpectedFileSize = intent.getExtras().getLong("ExpectedFileSize") ;

		TheActivity = this;
		TheLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT );
		TheLayout.setLayoutParams(rlp);

		// The manual-install link is created first because the status label is placed below it,
		// and the progress bar below the label.
		lblManualInstall = ComponentFuncs.CreateTextView(tmps,this);
		TheLayout.addView(lblManualInstall);
			RelativeLayoutFuncs.SetMargins(lblManualInstall, 40, 20, 40);
			tmps = "Bilgisayardan Yükleme Yapmak İstiyorum" ;
			SpannableString content = new SpannableString(Html.fromHtml(String.format("<u>%s</u>",tmps)));
			content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
			content.setSpan(new ForegroundColorSpan(Color.BLUE), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			lblManualInstall.setText(content);
			RelativeLayoutFuncs.AddRule(lblManualInstall, RelativeLayout.ALIGN_PARENT_RIGHT) ;

			tmps = String.format("Konuşmacı dosyası yüklü değil.<br/><br/>Aşağıdaki indir düğmesine basarak konuşmacı dosyasını yüklemeniz gerekiyor.<br/><br/>Yüklenecek Dosya Boyutu:%s" ,
					Formatter.formatFileSize(this,ExpectedFileSize));


			if (AppGlobals.ShowDeveloperControls ) {
				tmps+=  String.format("<br/>Hedef:%s",FileNameToSave
				);
			}

			tmps+=	"<br/><br/><font color='red'>Eğer Kısıtlı bir İnternet Paketi kullanıyorsanız </font> ve Yüklenecek dosya boyutu paketiniz için çok yüksek ise Sağ Üst köşedeki \"Bilgisayardan Yükleme Yapmak İstiyorum\" Bölümüne tıklayarak İnternet Paketinizi Kullanmadan Yükleme yapabilirsiniz.";

			tmps +=	"<br/><br/>Eğer İnternet Paketiniz ile ilgili bir kısıtlamanız yok yada Bir Kablosuz bağlantı kullanıyorsanız, Otomatik yüklemeyi başlatmak için İndir Düğmesine basabilirsiniz.";


			lblStatus = ComponentFuncs.CreateTextView( "" ,this);
			TheLayout.addView(lblStatus);

			lblStatus.setText(Html.fromHtml(tmps));

			RelativeLayoutFuncs.SetMargins(lblStatus, 40, 10, 40);
			RelativeLayoutFuncs.AlignTo(lblStatus,RelativeLayout.BELOW,lblManualInstall) ;



			pb =ComponentFuncs.CreateProgressBar(this);
			TheLayout.addView(pb);
			RelativeLayoutFuncs.AddRule(pb, RelativeLayout.ALIGN_PARENT_LEFT) ;
			RelativeLayoutFuncs.AddRule(pb, RelativeLayout.ALIGN_PARENT_RIGHT) ;
		RelativeLayoutFuncs.SetMargins(pb, 40, 20, 40);
		RelativeLayoutFuncs.SetTopMargin(pb, 20);
			RelativeLayoutFuncs.AlignTo(pb, RelativeLayout.BELOW, lblStatus);
RelativeLayoutFuncs.AddRule(pb, RelativeLayout.CENTER_HORIZONTAL);

		btnInstall= ComponentFuncs.CreateButton( "İndir",this);
		TheLayout.addView(btnInstall);

		lblManualInstall.setOnClickListener(
				new View.OnClickListener(){
					public void onClick(View view){
						try{
							String link = "http://www.vendor.example/?sp=help&sender=ttsfree&platform=android&subject=manualsoundinstall";
							MyApplication.OpenURLWithDefaultBrowser(TheActivity,link);

						}catch (Exception ex){
							ShowError(ex, "");
						}
					}
				}

		);

		RelativeLayoutFuncs.AlignTo( btnInstall, RelativeLayout.BELOW, pb);
RelativeLayoutFuncs.AddRule(btnInstall, RelativeLayout.CENTER_HORIZONTAL);

			RelativeLayoutFuncs.SetTopMargin(btnInstall,40);
			RelativeLayoutFuncs.SetWidth(btnInstall, 140);


		// The layout built here replaces the empty layout set at the start of onCreate.
		setContentView(TheLayout);





		// Messages carry no data. Each one only asks the main thread, where views may be touched,
		// to redraw from the shared size and status fields.
		RefreshHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					RefreshUI() ;
				} catch (Exception ex) {
					ShowError(ex, "RefreshHandler.handleMessage") ;
				}
			}
		};



		btnInstall.setOnClickListener(

				new View.OnClickListener(){

					public void onClick(View view) {
						try{

							// Both checks run on the main thread before anything starts. A raised
							// exception lands in the catch below, which re-enables the button.
							if ( FileNameToSave .length() <= 0 ) { MyException.Raise("Hedef dosya adı belirtilmemeiş.");  }
							if ( SourceURL.length() <= 0 ) { MyException.Raise("Kaynak URL belirtilmemeiş.");  }

							// Disabled so that a second thread cannot be started; RefreshUI or the
							// catch below enables it again.
							btnInstall.setEnabled(false );




							DownloadThread = new Thread(new Runnable() { // create an thread
								@Override
								public void run() {
									try {

									 	 long AvailableMemory = 0 ;

										HTTPClient hc = new HTTPClient();
										byte[] data = new byte[1024];

										int count =0 ;

										long LastMsgTickCount = 0 ;
										 SkipDownload = false ;
										InternalDownloadStart ( ) ;

										if (!SkipDownload) {
											OutputStream os = FileManager.CreateOutputStream( FileNameToSave );
											InputStream  is = null ;
											try {

												HttpURLConnection UrlConnection = hc.ExecAndConnect(SourceURL, 15000) ;

												// When the length is -1, the space check below
												// passes as long as the available size is not
												// negative.
												TotalFileSize = UrlConnection.getContentLength();

												AvailableMemory = SysInfo.getAvailableExternalMemorySize();
													// Equal sizes also fail, so at least one byte must
													// stay free. For example, 100 MB available for a 100
													// MB file throws NotEnoughSpaceException.
													if (AvailableMemory <= TotalFileSize )
													{ throw( new NotEnoughSpaceException(
															String.format ("Hafıza kartınızda yeterli boş alan yok.\r\nKurulum için gereken: %s\r\nŞu anda kullanılabilir:%s\r\n\r\nLütfen hafıza kartınızda yeteri kadar boş alan oluşturup tekrar deneyiniz.",
																	Formatter.formatFileSize(TheActivity, TotalFileSize),
																	Formatter.formatFileSize(TheActivity, AvailableMemory)))
													) ;
													}

												is = UrlConnection.getInputStream() ;
												DownloadedFileSize = 0 ;
												// Until this point the status stays None, so
												// pressing back while connecting interrupts the
												// thread and closes without asking.
												DownloadStatus =DownloadStatusDownloading  ;
												// If the app is being destroyed or the thread is
												// interrupted, the loop exits with count not -1, and
												// the status is then only set to completed if the
												// sizes happen to match.
												while (!AppGlobals.ApplicationDestroying  && !DownloadThread.isInterrupted()) {
													count = is.read(data);
													if (count==-1) break;

													// update GUI
													if (OS.GetTickCount( ) - LastMsgTickCount > 800 )
													{
														RefreshHandler.sendMessage(RefreshHandler.obtainMessage());
														LastMsgTickCount = OS.GetTickCount( );
													}

													DownloadedFileSize+= count ;
													os.write( data, 0, count);
												}
												// Without a content length the size is known once the stream has ended.
												if (count==-1 && TotalFileSize < 0)
													TotalFileSize = DownloadedFileSize ;
											} finally {
												// Both streams are closed even when a read or the
												// space check throws; is is still null if the
												// failure came before getInputStream.
												os.close();
												if (is != null) is.close();
											}
										}

										RefreshHandler.sendMessage(RefreshHandler.obtainMessage());


											// Completed only when the byte count matches the
											// total, for example 5000 of 5000. A skipped download
											// that leaves both sizes at 0 also matches.
											if (DownloadedFileSize == TotalFileSize ) {
												DownloadStatus = DownloadStatusCompleted ;
											}

										InternalDownloadCompleted ( ) ;

										// setResult and finish are called from the worker thread.
										// The caller reads DownloadStatus to tell a completed
										// download from an incomplete one.
										Intent resultIntent = new Intent();
										resultIntent.putExtra( "DownloadStatus", DownloadStatus);
										resultIntent.putExtra( "DownloadedFileName", FileNameToSave);
										setResult(Activity.RESULT_OK, resultIntent);
										finish();
									} catch (Exception ex) {
										String sPrefix = "" ;
										// Every failure, the space check included, ends here with
										// the error status. The next refresh then re-enables the
										// install button, and the activity stays open.
										DownloadStatus  = DownloadStatusErrorOccured ;
										RefreshHandler.sendMessage(RefreshHandler.obtainMessage());

										// Only errors other than the space error get the prefix
										// asking the user to check the connection.
										if (ex.getClass () != NotEnoughSpaceException.class ) {
											sPrefix = "İndirme Sırasında hata oluştu. Lütfen internet bağlantınızı kontrol ediniz.\r\n\r\n" ;
										}
										MyApplication.ShowMessageOnMainScreen(sPrefix+"Hata:"+MyApplication.GetExceptionString(ex, null));
					    }


                  }
              });





							DownloadThread.start() ;

						}catch (Exception ex){
							ShowError(ex, "");
							btnInstall.setEnabled(true);

						}
					}
				}

		);



	}catch (Exception ex){
		ShowError(ex,"OnMA Create");
	}


}

}
