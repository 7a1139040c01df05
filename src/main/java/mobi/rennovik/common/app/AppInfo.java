package mobi.rennovik.common.app;

import android.graphics.drawable.Drawable;

/**
 * An installed app as a list shows it, with whether the user selected it.
 */
public class AppInfo {
	private final String packageName;
	private final String appName;
	private final Drawable appIcon;
	/**
	 * The only mutable field. It starts false and is the only field a list changes.
	 */
	private boolean selected;

	public AppInfo(String packageName, String appName, Drawable appIcon) {
		this.packageName = packageName;
		this.appName = appName;
		this.appIcon = appIcon;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getAppName() {
		return appName;
	}

	public Drawable getAppIcon() {
		return appIcon;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
