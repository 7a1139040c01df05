/*
 * Wraps each non-null drawable in a CleanParticle and gives it square bounds 50 dp wide. It then
 * hands the list to ApplyDrawablesRunnable through cleanView.post, so the view's particles are
 * replaced on its UI thread.
 */
package com.daldato.lockscreen.ui;

import android.graphics.drawable.Drawable;

import com.daldato.lockscreen.BatteryTimeEstimator;

import java.util.LinkedList;
import java.util.List;

final class ParticleLoader implements Runnable {

    final ChargeCleanView cleanView;

    private List drawables;

    ParticleLoader(ChargeCleanView view, List list) {
        cleanView = view;
        drawables = list;
    }

    @Override
    public final void run() {
        int size = BatteryTimeEstimator.dipToPx(cleanView.getContext(), 50);
        // A fresh list, so the view's current particles stay untouched until the posted runnable
        // swaps them.
        List list = new LinkedList();
        for (Drawable icon : (List<Drawable>)drawables) {
            if (icon != null) {
                ChargeCleanView.CleanParticle p = cleanView.new CleanParticle();
                p.icon = icon;
                // Every icon gets the same bounds, which matches the pivot set from this size
                // later.
                p.icon.setBounds(0, 0, size, size);
                list.add(p);
            }
        }

        cleanView.post(new ApplyDrawablesRunnable(this, list, size));
    }
}
