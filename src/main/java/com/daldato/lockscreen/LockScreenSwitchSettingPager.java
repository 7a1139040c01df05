package com.daldato.lockscreen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import mobi.rennovik.batterysaver.Settings;

/**
 * The lock screen's settings page: back closes it, the switch turns the lock screen off and saves
 * that choice, so the next app start leaves it off.
 */
public class LockScreenSwitchSettingPager extends LockScreenSettingPager {
    private final View view;

    public LockScreenSwitchSettingPager(final Context context) {
        super(context);
        // The view is inflated with no parent because the lock page's setting container adds it.
        view = LayoutInflater.from(context).inflate(R.layout.lock_screen_setting_view, null);
        view.findViewById(R.id.setting_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.setting_switch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This unregisters the receiver right away. The saved setting keeps the lock
                // screen off on later app starts.
                ChargingManager.getInstance(context).setOpen(false);
                Settings.setChargeLockscreenEnabled(context, false);
                dismiss();
            }
        });
    }

    @Override
    public View getView() {
        return view;
    }
}
