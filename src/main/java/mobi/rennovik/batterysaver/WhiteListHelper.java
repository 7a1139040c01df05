/*
 * Screen that only shows the whitelist helper layout, with no logic of its own.
 */
package mobi.rennovik.batterysaver;

import android.app.Activity;
import android.os.Bundle;

public class WhiteListHelper extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.whitelisthelper);
	}

}
