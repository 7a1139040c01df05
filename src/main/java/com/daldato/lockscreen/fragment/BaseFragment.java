/*
 * Base for the app's fragments that keeps the attached activity and a flag telling whether this
 * fragment is the current top one. The flag changes only through setActive and setInactive, and
 * PendingSendTask calls setActive when it activates the current fragment.
 */
package com.daldato.lockscreen.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

public class BaseFragment extends Fragment {
    public Activity activity;
    protected View rootView = null;
    private boolean active = false; // 为true表示当前fragment是栈顶框架

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    public static boolean isFloating() {
        return false;
    }

    protected final View findView(int id) {
        // Returns null until a subclass assigns rootView, instead of throwing on a missing view.
        return rootView == null ? null : rootView.findViewById(id);
    }

    public final void setActive() {
        active = true;
    }

    public final void setInactive() {
        active = false;
    }

    public static void initStatics() {
    }

    public static void release() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    public final boolean isActive() {
        return active;
    }
}
