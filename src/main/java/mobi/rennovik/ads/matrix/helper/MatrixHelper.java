package mobi.rennovik.ads.matrix.helper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import mobi.rennovik.ads.matrix.model.PromoteModel;

public class MatrixHelper {

    /**
     * linkType 1 opens the Play Store with a browser fallback, 2 opens a browser; any other value
     * does nothing.
     */
    public static void handlePromoteAction(Context context, PromoteModel pm){
        if (pm.linkType == 1) {
            startGooglePlayOrByBrowser(context, pm.linkUrl);
        } else if (pm.linkType == 2) {

            openBrowser(context, pm.linkUrl);
        }
    }

    /**
     * @param ctx  context
     * @param link app url
     */
    public static void startGooglePlayOrByBrowser(Context ctx, String link) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            // Targets the Play Store activity directly; if it is missing, startActivity throws and
            // the browser is used instead.
            intent.setClassName("com.android.vending",
                    "com.android.vending.AssetBrowserActivity");
            // Needed because ctx may be an application context, which cannot start activities
            // without a new task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        } catch (Exception e) {
            // Any failure, including a bad link, falls back to the browser.
            openBrowser(ctx, link);

        }
    }

    /**
     * @param ctx context
     * @param link url to open
     */
    public static void openBrowser(Context ctx, String link){
        // Failures are logged and swallowed, so a click with no handler app does not crash.
        try{
            Intent intent = new Intent(
                    Intent.ACTION_VIEW, Uri.parse(link));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        } catch (Exception e){
            Log.e("tag", "error", e);
        }
    }

    /**
     * Whether the app which has the specified package name has been installed in the system.
     * @param context Application context.
     * @param packageName the package name of the app.
     * @return TRUE for an installed app, otherwise FALSE.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        if (packageName == null)
            return false;
        PackageInfo info = null;
        try {
            // NameNotFoundException means not installed; info stays null.
            info = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (info != null)
            return true;
        else
            return false;
    }

}
