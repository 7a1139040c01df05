/*
 * Hands a prepared particle list over to the clean view. It replaces the view's particles and puts
 * the icon pivot at the icon's center. It aims the target so that the pivot lands on the view's
 * center, then switches the view to CLEAN.
 */
package com.daldato.lockscreen.ui;

import java.util.List;

final class ApplyDrawablesRunnable implements Runnable {
    private List drawables;

    private int size;

    private ParticleLoader owner;

    ApplyDrawablesRunnable(ParticleLoader call, List drawables, int size) {
        owner = call;
        this.drawables = drawables;
        this.size = size;
    }

    @Override
    public final void run() {
        owner.cleanView.particles.clear();
        owner.cleanView.particles.addAll(drawables);
        owner.cleanView.pivot.set(size / 2, size / 2);
        // Integer halving gives a size of 150 a pivot of (75, 75); with centerX 540 the target x
        // becomes 465.
        owner.cleanView.target.set(owner.cleanView.centerX - owner.cleanView.pivot.x, owner.cleanView.centerY - owner.cleanView.pivot.y);
        owner.cleanView.transitionTo(ChargeCleanView.AnimState.CLEAN);
    }
}
