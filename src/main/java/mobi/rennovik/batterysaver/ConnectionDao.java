/*
 * Declares boolean getters and setters for two connection states; the data setter is overloaded
 * with an extra force flag.
 */
package mobi.rennovik.batterysaver;

import android.content.Context;

public interface ConnectionDao {
	public boolean isDataEnabled();
	public boolean setDataEnabled(Context context, boolean enabled, boolean force);
	public boolean setDataEnabled(Context context, boolean enabled);
	public boolean isMmsEnabled();
	public boolean setMmsEnabled(boolean enabled);
}
