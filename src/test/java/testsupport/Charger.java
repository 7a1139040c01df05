package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.daldato.lockscreen.fragment.DxFragmentActivity;

/** What the user sees of the charging lock screen's on/off state. */
public final class Charger {
    private Charger() {
    }

    /** Whether connecting the charger now starts the lock screen. */
    public static boolean startsTheLockScreen(Application app) {
        // Clearing first keeps an activity started earlier from being taken as the answer.
        shadowOf(app).clearNextStartedActivities();
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        // Lets the receivers handle the broadcast before the check.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        return started != null && DxFragmentActivity.class.getName().equals(started.getComponent().getClassName());
    }
}
