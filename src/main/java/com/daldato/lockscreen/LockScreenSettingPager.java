/*
 * Abstract settings page whose subclasses supply the view; dismiss() asks the owning fragment to
 * hide its setting pager through the Callback, and does nothing until setCallback() has been
 * called.
 */
package com.daldato.lockscreen;

import android.content.Context;
import android.view.View;

public abstract class LockScreenSettingPager {

    private Callback callback;

    /**
     * Final and package-private, so subclasses cannot override it and only code in this package
     * can attach the callback.
     */
    final void setCallback(Callback callback) {
        this.callback = callback;
    }

    protected void dismiss() {
        if (callback != null) {
            callback.close();
        }
    }

    public LockScreenSettingPager(Context context) {
    }

    public abstract View getView();

    static class Callback {
        final LockScreenSlideFragment owner;

        Callback(LockScreenSlideFragment owner) {
            this.owner = owner;
        }

        public void close() {
            owner.hideSettingPager();
        }

    }
}
