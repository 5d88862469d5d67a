/*
 * Opens the named asset through the context's AssetManager and loads it as Java properties into a
 * new Properties object on each call.
 */
package com.melrevo.ysa.reimburseme.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads a properties file from the app's assets folder.
 */
public class AssetsPropertyReader {

    private static final String TAG = "AssetsPropertyReader";

    private final Context context;

    public AssetsPropertyReader(Context context) {
        this.context = context;
    }

    /**
     * A missing or unreadable file gives empty Properties, never null.
     */
    public Properties getProperties(String fileName) {
        Properties properties = new Properties();
        try {
            InputStream inputStream = context.getAssets().open(fileName);
            properties.load(inputStream);
            inputStream.close();
        } catch (IOException e) {
            // An IOException from either opening or loading is only logged; entries read before a
            // failure during load can remain in the result.
            Log.e(TAG, "Unable to read " + fileName, e);
        }
        return properties;
    }
}
