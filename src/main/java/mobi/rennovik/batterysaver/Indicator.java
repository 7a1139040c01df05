/*
 * Declares a single method that takes a destination item index.
 */
package mobi.rennovik.batterysaver;

public interface Indicator {
    public void gotoPage(final int destItem);
}
