/*
 * Shows the log file at Utils.logName in a scrolling text view and lets the user send or delete
 * it. The file is read on the UI thread in a posted runnable, and the view then scrolls to the
 * end. Send builds a share intent with device details in the body and the log attached as a file
 * URI. Clear empties the view and deletes the file.
 */
package mobi.rennovik.batterysaver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class LogViewer extends Activity {
	private ScrollView scrollView;
	private TextView logView;
	private Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.logviewer);
		scrollView = (ScrollView) findViewById(R.id.scrollView1);
		logView= (TextView) findViewById(R.id.textView1);
		// Reads the log after the first layout. The scroll to logView.getHeight() below is posted
		// again after the text is set, so it runs once the new text is laid out and reaches its end.
		scrollView.post(new Runnable() {
			public void run() { 
                byte[] buf = new byte[1024];
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                File f = new File(Utils.logName);
                try {
					FileInputStream inputStream = new FileInputStream(f);
					int count;
					// The bytes are gathered first and decoded once with the default charset, so a
					// multibyte character split across 1024-byte reads stays whole.
					while ((count = inputStream.read(buf)) > -1) {
						bytes.write(buf, 0, count);
					}
					inputStream.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// After a read error, whatever was read so far is still shown.
				logView.setText(bytes.toString());
				scrollView.post(new Runnable() {
					public void run() {
						scrollView.scrollTo(0, logView.getHeight());
					}
				});
			}
		});
	
		Button send = (Button) findViewById(R.id.btn_send);
		Button clear = (Button) findViewById(R.id.btn_clear);
		send.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				String [] emails = {"support@mail.example"};
				intent.putExtra(Intent.EXTRA_EMAIL, emails);
				intent.putExtra(Intent.EXTRA_SUBJECT, "Battery Defender log");
				// Fills the device_info_fmt string resource with the app version, device model, OS
				// release, build display and the current whitelist.
				String info = getString(R.string.device_info_fmt, 
						Utils.getCurrentVersionName(v.getContext()),
						1,
						"",
						Build.MODEL,
						Build.VERSION.RELEASE,
						"unkown",
						Build.DISPLAY,
						"",
						Utils.getAppWhitelist(v.getContext()).toString()
						);
				intent.putExtra(Intent.EXTRA_TEXT, info + "\n");
				// The log is attached by its path as a file URI.
				intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + Utils.logName));
				// A chooser is shown so the user picks the app that sends it.
				startActivity(Intent.createChooser(intent, "Chooser email client"));
			}
	
		});
		
		clear.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
           	 	logView.setText("");
           	 	File f = new File(Utils.logName);
           	 	// The view is cleared first; a viewer opened later finds no file and shows empty
           	 	// text.
           	 	f.delete();
			}
		});
	}

}
