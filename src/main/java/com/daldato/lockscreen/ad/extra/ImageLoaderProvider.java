/*
 * Hands out the shared Universal Image Loader instance. Before the first return it configures that
 * instance once, with a disk cache in the app's own cache directory. Later calls skip the setup
 * and return the same global instance.
 */
package com.daldato.lockscreen.ad.extra;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class ImageLoaderProvider {
    private static boolean initialized = false;
    private static boolean enabled = true;
    
    public static ImageLoader getImageLoader(Context context) {
        if (enabled && !initialized) {
            synchronized (ImageLoaderProvider.class) {
                // Checked again inside the lock so that two threads which both passed the first
                // test do not both call init.
                if (enabled && !initialized) {
                    File dir = StorageUtils.getOwnCacheDirectory(context,
                            "dianxin/imagecache/");
                    // 10485760 bytes is 10 × 1024 × 1024, a 10 MiB limit.
                    ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                        .diskCacheSize(10485760).discCache(new UnlimitedDiscCache(dir))
                        .build();
                    ImageLoader.getInstance().init(config);
                    initialized = true;                    
                }
            }
        }

        return ImageLoader.getInstance();
    }
}
