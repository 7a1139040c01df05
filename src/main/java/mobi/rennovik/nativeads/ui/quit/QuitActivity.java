/*
 * Hosts the quit panel. After inflating its layout in portrait, it hands a QuitPanelController one
 * random Facebook native ad and one random promote ad from the shared QuitPanelAdsSource. In
 * landscape it passes neither, which makes the controller finish the activity at once.
 */
package mobi.rennovik.nativeads.ui.quit;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;

import mobi.rennovik.nativeads.ui.R;

public class QuitActivity extends Activity {

    private QuitPanelController mQuitPanelController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.native_ui_activity_quit);
        if (isScreenOrientationPortrait()) {
            mQuitPanelController = new QuitPanelController(this);
            mQuitPanelController.showQuitPanel(QuitPanelAdsSource.getInstance().getNextNativeAd(), QuitPanelAdsSource.getInstance().getNextPromoteAd());
        } else {
            mQuitPanelController = new QuitPanelController(this);
            mQuitPanelController.showQuitPanel(null, null);
        }
    }

    public boolean isScreenOrientationPortrait() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    @Override
    public void onBackPressed() {
        // Back only hides a visible panel, and hiding finishes the activity once its animations
        // end. super is not called, so back does nothing while the panel is hidden, and
        // hideQuitPanel ignores it while an animation runs.
        if (mQuitPanelController.isShowing()) {
            mQuitPanelController.hideQuitPanel();
        }
    }
}
