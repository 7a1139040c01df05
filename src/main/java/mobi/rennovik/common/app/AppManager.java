/*
 * Asks the PackageManager for all installed packages with their requested permissions and keeps
 * those that request INTERNET, turning each into an AppInfo with its label and icon.
 */
package mobi.rennovik.common.app;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads the installed apps from the package manager.
 */
public class AppManager {

	/** The installed apps that request the INTERNET permission. */
	public static List<AppInfo> getInstalledAppListWithInternet(Context context) {
		PackageManager pm = context.getPackageManager();
		List<AppInfo> apps = new ArrayList<AppInfo>();
		// Without GET_PERMISSIONS, requestedPermissions is not filled in.
		for (PackageInfo info : pm.getInstalledPackages(PackageManager.GET_PERMISSIONS)) {
			// Packages that request no permissions have a null array and are skipped, as are
			// entries without application info.
			if (info.requestedPermissions != null && info.applicationInfo != null
					&& Arrays.asList(info.requestedPermissions).contains(Manifest.permission.INTERNET)) {
				apps.add(new AppInfo(info.packageName, info.applicationInfo.loadLabel(pm).toString(),
						info.applicationInfo.loadIcon(pm)));
			}
		}
		return apps;
	}
}
