/*
 * Stand-in for the hybrid-app engine's context of one script call: its JSON parameters, and the
 * results that go back to the script's callback, here a listener set by whoever makes the call.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import com.uzmap.pkg.uzcore.UZWebView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;

public class UZModuleContext {
    /** Receives each result: the success value, or null and the error. */
    public interface Listener {
        void onResult(JSONObject ret, JSONObject err);
    }

    private final UZWebView webView;
    private final JSONObject params;
    private final Listener listener;

    public UZModuleContext(UZWebView webView, JSONObject params, Listener listener) {
        this.webView = webView;
        this.params = params;
        this.listener = listener;
    }

    public JSONArray optJSONArray(String name) {
        return params.optJSONArray(name);
    }

    public String optString(String name) {
        return params.optString(name);
    }

    public int optInt(String name, int fallback) {
        return params.optInt(name, fallback);
    }

    public long optLong(String name, long fallback) {
        return params.optLong(name, fallback);
    }

    public double optDouble(String name, double fallback) {
        return params.optDouble(name, fallback);
    }

    public void success(JSONObject ret, boolean delete) {
        listener.onResult(ret, null);
    }

    public void error(JSONObject ret, JSONObject err, boolean delete) {
        listener.onResult(ret, err);
    }

    /** widget:// is the app's own package, fs:// its file space; other paths stay as they are. */
    public String makeRealPath(String path) {
        File files = webView.getActivity().getFilesDir();
        if (path.startsWith("widget://")) {
            return new File(files, "widget/" + path.substring(9)).getPath();
        }
        if (path.startsWith("fs://")) {
            return new File(files, "fs/" + path.substring(5)).getPath();
        }
        return path;
    }
}
