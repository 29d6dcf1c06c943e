/*
 * Stand-in for the hybrid-app engine's launcher activity, which the notification opens. The
 * engine's own page lives there; this one shows nothing.
 */
package com.uzmap.pkg;

import android.app.Activity;

public class EntranceActivity extends Activity {
}
