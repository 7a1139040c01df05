package testsupport;

import java.lang.reflect.Field;

/**
 * Each Robolectric test gets a new Application; the app's process-wide singletons would keep the
 * one of the test before. This forgets them, and the animations nineoldandroids keeps per thread,
 * whose handler would still post to the looper of the test before.
 */
public final class Singletons {
    private static final String[][] FIELDS = {
            {"com.daldato.lockscreen.ChargingManager", "instance"},
            {"com.daldato.lockscreen.ChargeBoostPrefs", "instance"},
            {"com.daldato.lockscreen.ad.AdDisplayManager", "instance"},
            {"com.daldato.lockscreen.ad.extra.StatsReporter", "instance"},
            {"com.daldato.lockscreen.device.BatteryInfoTracker", "instance"},
            {"com.daldato.lockscreen.device.NetworkUtils", "connectivityManager"},
            {"mobi.rennovik.ads.helper.SharePrefHelper", "instance"},
            {"com.evletra.ads.sdk.AdStat", "sAdStat"},
    };

    private Singletons() {
    }

    public static void reset() {
        // ThreadLocal.remove clears only the calling thread's value, so this must run on the
        // thread the animations ran on.
        for (String name : new String[] {"sAnimationHandler", "sAnimations", "sPendingAnimations",
                "sDelayedAnims", "sEndingAnims", "sReadyAnims"}) {
            try {
                Field f = com.nineoldandroids.animation.ValueAnimator.class.getDeclaredField(name);
                f.setAccessible(true);
                ((ThreadLocal<?>) f.get(null)).remove();
            } catch (ReflectiveOperationException e) {
                // A renamed or missing field fails here, instead of leaving state from the test
                // before.
                throw new IllegalStateException(e);
            }
        }
        for (String[] field : FIELDS) {
            try {
                Field f = Class.forName(field[0]).getDeclaredField(field[1]);
                f.setAccessible(true);
                // A null target works only for static fields, and a static final one makes set
                // throw.
                f.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
