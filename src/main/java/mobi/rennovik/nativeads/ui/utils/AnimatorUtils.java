/*
 * Runs one-shot alpha animations on a view. Fade in goes from 0 to 1 and fade out from 1 to 0.
 * Both go through fade, which animates the alpha property with the given duration and start delay
 * in ms, attaches the optional listener, and starts at once.
 */
package mobi.rennovik.nativeads.ui.utils;

import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Alpha fades for the quit panel.
 */
public final class AnimatorUtils {

    private AnimatorUtils() {
    }

    public static void animViewFadeIn(View view, long duration, long delay, AnimatorListenerAdapter listener) {
        fade(view, 0f, 1f, duration, delay, listener);
    }

    public static void animViewFadeOut(View view, long duration, long delay, AnimatorListenerAdapter listener) {
        fade(view, 1f, 0f, duration, delay, listener);
    }

    private static void fade(View view, float from, float to, long duration, long delay, AnimatorListenerAdapter listener) {
        // The start value is set explicitly, so the view jumps to 0 or 1 first whatever its
        // current alpha.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", from, to);
        animator.setDuration(duration);
        animator.setStartDelay(delay);
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }
}
