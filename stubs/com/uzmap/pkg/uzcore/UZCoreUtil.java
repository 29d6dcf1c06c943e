/*
 * Stand-in for the hybrid-app engine's utilities: the app's label, read from the application that
 * the engine's web view runs in.
 */
package com.uzmap.pkg.uzcore;

import android.content.Context;

public class UZCoreUtil {
    static Context context;

    public static String getAppName() {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
