package mobi.rennovik.batterysaver;

import android.content.Context;
import android.net.ConnectivityManager;

import java.lang.reflect.Method;

/**
 * Whether the phone shares its connection (USB, wifi or bluetooth tethering).
 */
public class TetherUtils {

	public static boolean isTethering(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			// The list of tethered interfaces is hidden API; without it no tethering is seen.
			Method method = cm.getClass().getMethod("getTetheredIfaces");
			String[] ifaces = (String[]) method.invoke(cm);
			return ifaces != null && ifaces.length > 0;
		} catch (Exception e) {
			return false;
		}
	}
}
