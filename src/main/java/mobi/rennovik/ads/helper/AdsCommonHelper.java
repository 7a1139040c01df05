/*
 * Decides whether to optimize from the device language and SIM state. A Chinese locale always
 * yields true without querying telephony. Otherwise an absent SIM yields true, a SIM operator
 * starting with "460" yields true, and any other operator, or a null one, yields false.
 */
package mobi.rennovik.ads.helper;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * Common helper for other internal classes or external callers.
 */
public class AdsCommonHelper {

	public static boolean shouldOptimize(Context context){
		boolean ret = true;
        // Telephony is consulted only when the locale language is not Chinese.
        if (!isLanguageZh()) {
            TelephonyManager mTelephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);

            int simState = mTelephonyManager.getSimState();
            if ((TelephonyManager.SIM_STATE_ABSENT != simState)) {
                String simOperator = mTelephonyManager.getSimOperator();
                if (simOperator != null && simOperator.startsWith("460")) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return true;
            }
        }
		return ret;
	}

    private static boolean isLanguageZh() {
        String lan = Locale.getDefault().getLanguage();
        // The match is on a substring, so any language code that contains "zh" counts.
        return lan.toLowerCase(Locale.ENGLISH).contains("zh");
    }

}
