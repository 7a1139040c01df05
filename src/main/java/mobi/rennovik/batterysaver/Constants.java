/*
 * Holds two int flags for on and off, one and zero.
 */
package mobi.rennovik.batterysaver;

public final class Constants {
	public final static int STATE_ON = 1;
	public final static int STATE_OFF = 0;

}
