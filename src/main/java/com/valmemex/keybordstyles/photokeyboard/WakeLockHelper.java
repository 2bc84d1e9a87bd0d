/*
 * Holds at most one screen wake lock, in a static field shared by every caller in the process.
 * Acquiring replaces any lock already held, and releasing clears the field.
 */
package com.valmemex.keybordstyles.photokeyboard;

import android.content.Context;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;

public abstract class WakeLockHelper {
    private static WakeLock wakeLock;

    public static void releaseWakeLock() {
        if (wakeLock != null) {
            wakeLock.release();
        }
        // Clearing the field makes a second release do nothing.
        wakeLock = null;
    }

    public static void acquireWakeLock(Context context) {
        // Releases the earlier lock first, so a repeat acquire does not leave it held.
        if (wakeLock != null) {
            wakeLock.release();
        }
        PowerManager pm = (PowerManager) context
                .getSystemService(Context.POWER_SERVICE);
        // FULL_WAKE_LOCK keeps the screen and keyboard light on, ACQUIRE_CAUSES_WAKEUP turns the
        // screen on at once, and ON_AFTER_RELEASE keeps it lit a little after release.
        wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP
                | PowerManager.ON_AFTER_RELEASE, "WakeLock");

        wakeLock.acquire();
    }
}
