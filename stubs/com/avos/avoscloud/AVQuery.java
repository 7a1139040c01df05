/*
 * Replacement for LeanCloud's AVQuery (see AVOSCloud): finds every row stored for a class. It
 * answers on the main thread, with an AVException when LeanCloud was not initialized, when there is
 * no connected network, or when the store can't be read; a class with no file has no rows.
 */
package com.avos.avoscloud;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;

import standin.NetworkState;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class AVQuery<T extends AVObject> {
    private final String className;

    public AVQuery(String className) {
        this.className = className;
    }

    /**
     * The file is read on the calling thread and only the answer is posted, unlike LeanCloud,
     * which queries in the background.
     */
    public void findInBackground(final FindCallback<T> callback) {
        List<T> list = null;
        AVException error = null;
        try {
            list = find();
        } catch (AVException e) {
            error = e;
        }
        final List<T> result = list;
        final AVException exception = error;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.done(result, exception);
            }
        });
    }

    @SuppressWarnings("unchecked")
    List<T> find() throws AVException {
        File dir = AVOSCloud.getStoreDir();
        if (dir == null) {
            throw new AVException(AVException.NOT_INITIALIZED, "LeanCloud is not initialized");
        }
        if (!NetworkState.isConnected(AVOSCloud.applicationContext)) {
            throw new AVException(AVException.CONNECTION_FAILED, "No network");
        }
        List<T> list = new ArrayList<>();
        File file = new File(dir, className + ".json");
        if (!file.exists()) {
            return list;
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) break;
                off += n;
            }
            JSONArray rows = new JSONArray(new String(data, 0, off, StandardCharsets.UTF_8));
            for (int i = 0; i < rows.length(); i++) {
                list.add((T) new AVObject(className, rows.getJSONObject(i)));
            }
        } catch (IOException | org.json.JSONException e) {
            throw new AVException(AVException.INVALID_JSON, "Can't read " + file + ": " + e.getMessage());
        }
        return list;
    }
}
