/*
 * Runnable that restarts the slide hint's animation, calling reset before start on each run.
 */
package com.daldato.lockscreen.ui;

final class HealthSlideRefresher implements Runnable {
    private HealthChargeSlideView view;

    HealthSlideRefresher(HealthChargeSlideView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        view.slideHint.resetAnimation();
        view.slideHint.startAnimation();
    }
}
