/*
 * Runnable that, each time it runs, asks the view to refresh its time through updateTime.
 */
package com.daldato.lockscreen.ui;

final class HealthSlideUpdater implements Runnable {
    private HealthChargeSlideView view;

    HealthSlideUpdater(HealthChargeSlideView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        view.updateTime();
    }
}
