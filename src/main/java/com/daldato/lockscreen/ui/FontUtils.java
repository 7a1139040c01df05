package com.daldato.lockscreen.ui;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Font utility methods for lockscreen views.
 * <p>
 * Typeface instances are cached after the first load to avoid repeated
 * filesystem I/O. Also provides {@link #isEnglishLocale(Context)} for
 * locale checks.
 * </p>
 */
public final class FontUtils {
    // -- Typeface cache --
    private static Typeface lightTypeface;
    private static Typeface thinTypeface;

    /**
     * Get a cached Typeface for the given font style: 2 selects the thin
     * font, anything else the light one.
     * Loads from the system font directory on first access.
     */
    public static Typeface getTypeface(int fontstyle) {
        Typeface typeface;
        // Each typeface is loaded at most once, because the fallback DEFAULT is cached too and is
        // never null.
        switch (fontstyle) {
            case 2:
                if (thinTypeface == null) {
                    thinTypeface = loadTypeface("/system/fonts/Roboto-Thin.ttf");
                }
                typeface = thinTypeface;
                break;
            default:
                if (lightTypeface == null) {
                    lightTypeface = loadTypeface("/system/fonts/Roboto-Light.ttf");
                }
                typeface = lightTypeface;
                break;
        }
        return typeface;
    }

    private static Typeface loadTypeface(String path) {
        Typeface typeface = null;
        try {
            // Missing or unreadable font files throw RuntimeException on some platforms and return
            // null on others; both cases fall back to DEFAULT.
            typeface = Typeface.createFromFile(path);
        } catch (RuntimeException e) {
        }
        return typeface == null ? Typeface.DEFAULT : typeface;
    }

    /**
     * Check if the current locale is English.
     * Returns false if locale inspection fails for any reason.
     */
    public static boolean isEnglishLocale(Context context) {
        try {
            // Matches any locale string that begins with "en", including regional variants such as
            // en_US.
            String language = context.getResources().getConfiguration().locale.toString();
            return language.startsWith("en");
        } catch (Exception e) {
            return false;
        }
    }
}
