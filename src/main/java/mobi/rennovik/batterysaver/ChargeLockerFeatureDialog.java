/*
 * Asks whether to turn on the charge lockscreen and can only be closed through its two buttons.
 * Each button logs the choice as an analytics event, applies it to ChargingManager and saves it in
 * Settings, where BatteryDefApplication reads it at start-up. Enabling also shows a confirmation
 * alert before this dialog closes.
 */
package mobi.rennovik.batterysaver;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.daldato.lockscreen.ChargingManager;
import com.umeng.analytics.MobclickAgent;

public class ChargeLockerFeatureDialog extends Dialog {

    private Activity mActivity;

    public ChargeLockerFeatureDialog(Context context) {
        super(context, R.style.NoTitleDialog);
        // The context must be an Activity or this cast throws; the activity hosts the confirmation
        // alert.
        mActivity = (Activity) context;
        // Back and outside touches do not close it, so one of the buttons has to be pressed.
        this.setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_charge_locker);
        findViewById(R.id.enable_locker_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(ChargeLockerFeatureDialog.this.getContext(),
                        "enable_charge_locker", "true");
                // The live switch and the saved flag are set together, so the next app start
                // restores the same state.
                ChargingManager.getInstance(ChargeLockerFeatureDialog.this.getContext()).setOpen(true);
                Settings.setChargeLockscreenEnabled(mActivity, true);
                // Built on the activity rather than on this dialog, because the dialog dismisses
                // itself right after showing it.
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setTitle(R.string.dialog_tips);
                builder.setMessage(R.string.quick_charge_enabled);
                builder.setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                dialog.dismiss();
                            }
                        });
                builder.show();

                ChargeLockerFeatureDialog.this.dismiss();
            }
        });

        findViewById(R.id.enable_locker_later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(ChargeLockerFeatureDialog.this.getContext(),
                        "enable_charge_locker", "false");
                // The lockscreen is closed explicitly and false is saved, so start-up leaves it
                // closed.
                ChargingManager.getInstance(ChargeLockerFeatureDialog.this.getContext()).setOpen(false);
                Settings.setChargeLockscreenEnabled(mActivity, false);
                ChargeLockerFeatureDialog.this.dismiss();
            }
        });
    }
}
