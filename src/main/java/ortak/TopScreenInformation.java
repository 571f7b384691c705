/*
 * Shows the text passed in the launching Intent's "message" extra, with a Tamam button below it
 * that closes the screen. The layout is built in code: the text with margins, the button centered
 * under it, and a blank label under the button that adds space at the bottom. Any exception during
 * setup is caught, leaving the placeholder view set first.
 */
package ortak;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TopScreenInformation extends Activity{
	
	String Message;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		try
		{
			super.onCreate(savedInstanceState);
			setContentView(new View(this));
			this.setTitle("Bilgi");
			RelativeLayout Screen = new RelativeLayout(this);
			// Needs extras on the Intent; with none, getExtras() returns null and the catch below
			// keeps the blank placeholder view.
			Message = getIntent().getExtras().getString("message");
			TextView tmpLbl = ComponentFuncs.CreateTextView(Message, this);
			Screen.addView(tmpLbl);
			RelativeLayoutFuncs.SetMargins(tmpLbl, 20, 20, 20);
			Button btnOk = ComponentFuncs.CreateButton("Tamam", this);
			Screen.addView(btnOk);
			RelativeLayoutFuncs.AlignTo(btnOk, RelativeLayout.BELOW, tmpLbl);
			RelativeLayoutFuncs.SetWidth(btnOk, 120);
			RelativeLayoutFuncs.SetHeight(btnOk, 40);
			RelativeLayoutFuncs.SetTopMargin(btnOk, 40);
			RelativeLayoutFuncs.AddRule(btnOk, RelativeLayout.CENTER_HORIZONTAL);
			TextView bottomlblforspace = ComponentFuncs.CreateTextView("\r\n", this);
			Screen.addView(bottomlblforspace);
			RelativeLayoutFuncs.AlignTo(bottomlblforspace, RelativeLayout.BELOW, btnOk);
			btnOk.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
		    		TopScreenInformation.this.finish();
				}
			});

			setContentView(Screen);
		}
		catch(Exception e)
		{};
	}

}
