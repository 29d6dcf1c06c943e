/*
 * Turns headset-hook presses into single, double and triple clicks for one listener. open
 * registers MediaButtonReceiver with AudioManager, the receiver passes each media-button intent to
 * the shared instance, and onMediaButton counts key-down presses. The first press posts
 * countPresses 600 ms later on the main looper, which calls the listener by the count and resets
 * it. close clears the flag, the pending run and the count before unregistering.
 */
package com.welrilix.wangyimusicplayer;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

/**
 * 耳机线控: receives the headset button while open, and counts the presses that come within
 * 600 ms of the first: 1 次 onClick, 2 次 onDoubleClick, 3 次 onThreeClick; more are dropped.
 */
public class HeadSetUtil {
    /**
     * Created eagerly because the receiver, which the system builds, reaches the counter only
     * through this static field.
     */
    private static final HeadSetUtil instance = new HeadSetUtil();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnHeadSetListener headSetListener;
    private boolean isOpen;
    private int pressCount = 0;

    private final Runnable countPresses = new Runnable() {
        @Override
        public void run() {
            switch (pressCount) {
                case 1:
                    headSetListener.onClick();
                    break;
                case 2:
                    headSetListener.onDoubleClick();
                    break;
                case 3:
                    headSetListener.onThreeClick();
                    break;
                default:
                    break;
            }
            // Reset after four or more presses too, so the next press opens a new window.
            pressCount = 0;
        }
    };

    private HeadSetUtil() {
    }

    public static HeadSetUtil getInstance() {
        return instance;
    }

    public void setOnHeadSetListener(OnHeadSetListener headSetListener) {
        this.headSetListener = headSetListener;
    }

    public void open(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.registerMediaButtonEventReceiver(new ComponentName(context, MediaButtonReceiver.class));
        isOpen = true;
    }

    public void close(Context context) {
        isOpen = false;
        // Without this, a window already started would still call the listener after close.
        handler.removeCallbacks(countPresses);
        pressCount = 0;
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.unregisterMediaButtonEventReceiver(new ComponentName(context, MediaButtonReceiver.class));
    }

    private void onMediaButton(Intent intent) {
        KeyEvent keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        // Only key-down counts, so a press and its release are one press; presses while closed or
        // with no listener are dropped.
        if (isOpen && headSetListener != null && keyEvent != null
                && keyEvent.getKeyCode() == KeyEvent.KEYCODE_HEADSETHOOK
                && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            // Later presses only add to the count, so the window runs from the first press: downs
            // at 0, 100 and 200 ms give 3 when the run fires at 600 ms.
            if (++pressCount == 1) {
                handler.postDelayed(countPresses, 600);
            }
        }
    }

    /**
     * The system hands the headset button to this receiver, declared in the manifest.
     */
    public static class MediaButtonReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
                instance.onMediaButton(intent);
            }
        }
    }

    public interface OnHeadSetListener {
        void onClick();

        void onDoubleClick();

        void onThreeClick();
    }
}
