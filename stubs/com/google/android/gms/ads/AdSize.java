/* Stand-in for the Google Mobile Ads SDK: banner sizes in dp (-1: the full width). */
package com.google.android.gms.ads;

public class AdSize {
    /**
     * The real SMART_BANNER has an automatic height (-2) set by the screen; here it is always 50
     * dp.
     */
    public static final AdSize SMART_BANNER = new AdSize(-1, 50);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
