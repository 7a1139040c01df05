/*
 * Registers one fragment, the lock screen, and switches to it during onCreate. switchFragment
 * looks the id up in fragmentInfos and returns at once for an unknown id or one without a
 * fragment. Otherwise it deactivates the fragment recorded as last, puts the new one in
 * page_content and posts the rest of the switch to the main thread.
 */
package com.daldato.lockscreen.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

import com.daldato.lockscreen.LockScreenSlideFragment;
import com.daldato.lockscreen.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The lock screen activity, shown over the keyguard. It hosts its BaseFragments in page_content
 * through their FragmentInfo and activates the one switched to.
 */
public class DxFragmentActivity extends FragmentActivity {
    public static final int FRAGMENT_LOCK_SCREEN = 0;

    /**
     * -1 means no fragment yet; no registered FragmentInfo uses that id.
     */
    int currentFragment = -1;
    int lastFragment = -1;
    private final List<FragmentInfo> fragmentInfos = new ArrayList<FragmentInfo>();
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows the window over the keyguard, dismisses the keyguard and hides the status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.fragment_tab_activity);
        fragmentInfos.add(new FragmentInfo(FRAGMENT_LOCK_SCREEN, "lock_screen", LockScreenSlideFragment.class));
        switchFragment(FRAGMENT_LOCK_SCREEN, null);
    }

    /**
     * Linear search by id; returns null for an id that isn't registered, including -1.
     */
    final FragmentInfo findFragmentInfo(int fragmentId) {
        for (FragmentInfo info : fragmentInfos) {
            if (info.getFragmentId() == fragmentId) {
                return info;
            }
        }
        return null;
    }

    /**
     * Shows the fragment and, once the switch is done, activates it and sends the message, if
     * any, to its target.
     */
    public final void switchFragment(int fragmentId, Message message) {
        FragmentInfo info = findFragmentInfo(fragmentId);
        BaseFragment fragment = info == null ? null : info.getFragment();
        if (fragment == null) {
            return;
        }
        FragmentInfo last = findFragmentInfo(lastFragment);
        if (last != null && last.fragment != null) {
            last.fragment.setInactive();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.page_content, fragment).commit();
        currentFragment = fragmentId;
        // Posted rather than run now, so activation and the message, which may be null, come on a
        // later pass of the main loop, after this call has returned.
        handler.post(new PendingSendTask(this, message));
    }
}
