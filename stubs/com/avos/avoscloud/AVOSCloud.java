/*
 * Small working replacement for LeanCloud (com.avos.avoscloud), a backend that can't be had here.
 * The data of each class lives in a local store: one JSON array file per class name,
 * files/avoscloud/<ClassName>.json under the app's files dir.
 */
package com.avos.avoscloud;

import android.content.Context;

import java.io.File;

public class AVOSCloud {
    static Context applicationContext;
    static String applicationId;

    /**
     * The key is ignored here, while LeanCloud sends it with its requests.
     */
    public static void initialize(Context context, String appId, String appKey) {
        applicationContext = context.getApplicationContext();
        applicationId = appId;
    }

    /** Chooses the US region of the service; the local store has only one. */
    public static void useAVCloudUS() {
    }

    /** The folder of the local store, or null before initialize. */
    public static File getStoreDir() {
        return applicationContext == null ? null : new File(applicationContext.getFilesDir(), "avoscloud");
    }
}
