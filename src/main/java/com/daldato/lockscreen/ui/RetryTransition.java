/*
 * Runnable that switches the given clean view to CLEAN, so the switch can be posted or delayed.
 */
package com.daldato.lockscreen.ui;

final class RetryTransition implements Runnable {
    private ChargeCleanView cleanView;

    RetryTransition(ChargeCleanView view) {
        cleanView = view;
    }

    @Override
    public final void run() {
        cleanView.transitionTo(ChargeCleanView.AnimState.CLEAN);
    }
}
