/*
 * Stand-in for the hybrid-app engine's web view (the engine is a host program and is not
 * rebuilt here): what the engine hands a module, holding the Activity it runs in.
 */
package com.uzmap.pkg.uzcore;

import android.app.Activity;

public class UZWebView {
    private final Activity activity;

    public UZWebView(Activity activity) {
        this.activity = activity;
        UZCoreUtil.context = activity.getApplicationContext();
    }

    public Activity getActivity() {
        return activity;
    }
}
