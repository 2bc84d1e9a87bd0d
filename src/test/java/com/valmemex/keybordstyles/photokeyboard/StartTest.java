/*
 * Starts the app from its launcher intent and checks the splash handoff on the main looper's fake
 * clock. Nothing may start for 2900 ms; at 3000 ms the splash screen has opened the setup screen
 * and finished itself.
 */
package com.valmemex.keybordstyles.photokeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The README's start command: the app starts as Android starts it. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsSplashThenOpensSetupScreenAfterThreeSeconds() {
        Context context = RuntimeEnvironment.getApplication();
        // The application object is an ApplicationClass, so the manifest names that class.
        assertTrue(context instanceof ApplicationClass);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launcher intent resolves to Splash_Activity.
        assertEquals(Splash_Activity.class.getName(), launch.getComponent().getClassName());

        Splash_Activity splash = Robolectric.buildActivity(Splash_Activity.class, launch).setup().get();
        System.out.println("Started " + splash.getLocalClassName());
        // At 2.9 s the clock is short of the delay, so nothing has started and the splash screen
        // is still open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        // The extra 100 ms brings the clock to 3 s, when the setup screen opens and the splash
        // screen finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(KeyBoardActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        System.out.println("After 3 s: opened " + next.getComponent().getShortClassName() + ", splash finished");
    }
}
