/*
 * Drives KeyBoardActivity under Robolectric and checks the setup screen. Faked input-method state
 * in the shadow InputMethodManager and Settings.Secure decides which steps count as done. Each
 * test builds its own activity, and Robolectric gives each test a fresh application, so enabled or
 * selected state and saved preferences do not carry from one test to the next. The poller tests
 * sleep on the test thread and idle the main looper, so the background thread can run and its
 * posted view updates reach the screen.
 */
package com.valmemex.keybordstyles.photokeyboard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import java.util.Collections;

import ccom.keyboardthemes.keybordstyles.photokeyboard.R;
import keyboard.theme.data.ThemePreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The setup screen: its progress, rows, exit dialog, permission request and wake-up message. */
@RunWith(RobolectricTestRunner.class)
public class SetupScreenTest {

    /**
     * Robolectric's application for this test, which StartTest shows is an ApplicationClass.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final String packageName = context.getPackageName();

    /** The system reports this app's input method as enabled in its settings. */
    static void enableKeyboard(Context context) {
        // The list holds a single InputMethodInfo for this package's SoftKeyboard service, which
        // is enough for step one to count as done.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        shadowOf(imm).setEnabledInputMethodInfoList(Collections.singletonList(new InputMethodInfo(
                context.getPackageName(), "SoftKeyboard", "Keyboard", null)));
    }

    /** The system reports this app's input method as the default one. */
    static void selectKeyboard(Context context) {
        // Stores the package name followed by "/.SoftKeyboard", the form isPackageDefaultIme
        // accepts in defaultImeRules.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                context.getPackageName() + "/.SoftKeyboard");
    }

    private static boolean shown(KeyBoardActivity activity, int checkId) {
        return activity.findViewById(checkId).getVisibility() == View.VISIBLE;
    }

    private static int textColor(KeyBoardActivity activity, int labelId) {
        return ((TextView) activity.findViewById(labelId)).getCurrentTextColor();
    }

    @Test
    public void showsProgressFromInputMethodState() {
        // Nothing is enabled or selected yet, so all three checks are hidden, and the ad layout
        // still holds an AdView.
        KeyBoardActivity fresh = Robolectric.buildActivity(KeyBoardActivity.class).setup().get();
        assertNotNull(fresh.findViewById(R.id.adView));
        assertFalse(shown(fresh, R.id.check1) || shown(fresh, R.id.check2) || shown(fresh, R.id.check3));
        assertTrue(textColor(fresh, R.id.setThemesBackground_txt_b) != Color.WHITE);

        enableKeyboard(context);
        // getInstance builds a new instance here because the application context differs from any
        // earlier test's, so the theme id lands in this test's preferences.
        ThemePreferences.getInstance(context).setThemeId(1);
        KeyBoardActivity enabled = Robolectric.buildActivity(KeyBoardActivity.class).setup().get();
        assertTrue(shown(enabled, R.id.check1));
        assertFalse(shown(enabled, R.id.check2));
        // A theme is chosen, but step 2 is still open, so the step-3 check stays hidden.
        assertFalse(shown(enabled, R.id.check3));
        assertEquals(Color.WHITE, textColor(enabled, R.id.setThemesBackground_txt_b));

        selectKeyboard(context);
        KeyBoardActivity selected = Robolectric.buildActivity(KeyBoardActivity.class).setup().get();
        // The theme id saved above is still set, so once this app is also the default, all three
        // checks show.
        assertTrue(shown(selected, R.id.check1) && shown(selected, R.id.check2) && shown(selected, R.id.check3));
    }

    @Test
    public void defaultImeRules() {
        // The cases are null, empty and another package's name, which all give false, and this
        // package with "/.SoftKeyboard", which gives true.
        assertFalse(KeyBoardActivity.isPackageDefaultIme(null, packageName));
        assertFalse(KeyBoardActivity.isPackageDefaultIme("", packageName));
        assertFalse(KeyBoardActivity.isPackageDefaultIme("com.other.keyboard/.Ime", packageName));
        assertTrue(KeyBoardActivity.isPackageDefaultIme(packageName + "/.SoftKeyboard", packageName));
    }

    @Test
    public void enableRowOpensInputMethodSettings() {
        KeyBoardActivity activity = Robolectric.buildActivity(KeyBoardActivity.class).setup().get();
        // The row opens the system input method settings, and the setup screen stays open behind
        // it.
        activity.findViewById(R.id.l_lay_keyboard_enableKeyboard).performClick();

        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, settings.getAction());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void selectRowAsksForStepOneThenPollsUntilThisAppIsDefault() throws InterruptedException {
        // The controller is kept so the screen can be paused and resumed, as when the user comes
        // back from settings.
        ActivityController<KeyBoardActivity> controller = Robolectric.buildActivity(KeyBoardActivity.class).setup();
        KeyBoardActivity activity = controller.get();
        activity.findViewById(R.id.l_lay_keyboard_SetInputMethod).performClick();
        assertEquals("Please enable keyboard", ShadowToast.getTextOfLatestToast());
        // With step one still open, the click only shows a toast and starts no poller.
        assertNull(activity.pollThread);

        enableKeyboard(context);
        controller.pause().resume();
        activity.findViewById(R.id.l_lay_keyboard_SetInputMethod).performClick();
        // Once step one is done, the same click starts the poller.
        assertTrue(activity.pollThread.isAlive());
        // Sleeping lets the poller run while this app is not yet the default, and idling the
        // looper then runs anything it posted, so check2 must still be hidden.
        Thread.sleep(700);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shown(activity, R.id.check2));

        selectKeyboard(context);
        // Up to 40 rounds of 100 ms, which is 4 s at most; each round idles the looper so an
        // update the poller posts reaches the view.
        for (int i = 0; i < 40 && !shown(activity, R.id.check2); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shown(activity, R.id.check2));
        // Once step two is done, its row is disabled and the poller ends by itself within the 2 s
        // join.
        assertFalse(activity.findViewById(R.id.l_lay_keyboard_SetInputMethod).isEnabled());
        activity.pollThread.join(2000);
        assertFalse(activity.pollThread.isAlive());
    }

    @Test
    public void leavingTheScreenStopsThePoller() throws InterruptedException {
        enableKeyboard(context);
        ActivityController<KeyBoardActivity> controller = Robolectric.buildActivity(KeyBoardActivity.class).setup();
        controller.get().findViewById(R.id.l_lay_keyboard_SetInputMethod).performClick();
        Thread poller = controller.get().pollThread;
        // The whole teardown runs, and the poller must end within 2 s of it without this app ever
        // becoming the default.
        controller.pause().stop().destroy();
        poller.join(2000);
        assertFalse(poller.isAlive());
    }

    @Test
    public void backAsksToExitAndCancelStays() {
        KeyBoardActivity activity = Robolectric.buildActivity(KeyBoardActivity.class).setup().get();
        // Back opens a confirm dialog instead of leaving; the negative button closes it and leaves
        // both the activity and the process alive.
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Do You Want to Exit  ?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));

        activity.onBackPressed();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void asksForPermissionsAndSavesOnlyWhenAllAreGranted() {
        KeyBoardActivity activity = Robolectric.buildActivity(KeyBoardActivity.class).setup().get();
        // Setup makes the request with code 100 and asks for exactly the activity's permissions
        // array.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertArrayEquals(activity.permissions, asked);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        int granted = PackageManager.PERMISSION_GRANTED;
        // One denied result out of three is enough for the toast, and permissionGranted stays
        // false in the default preferences.
        activity.onRequestPermissionsResult(100, asked, new int[]{PackageManager.PERMISSION_DENIED, granted, granted});
        assertEquals("Please allow all permission", ShadowToast.getTextOfLatestToast());
        assertFalse(preferences.getBoolean("permissionGranted", false));

        // Clearing the toasts makes the null check below prove that the all-granted path shows no
        // toast.
        ShadowToast.reset();
        activity.onRequestPermissionsResult(100, asked, new int[]{granted, granted, granted});
        assertTrue(preferences.getBoolean("permissionGranted", false));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void messageWakesTheScreenWhileTheSetupScreenLives() {
        ActivityController<KeyBoardActivity> controller = Robolectric.buildActivity(KeyBoardActivity.class).setup();
        // The broadcast carries the message in the "message" extra, and idling the looper lets the
        // registered receiver handle it.
        context.sendBroadcast(new Intent(KeyBoardActivity.MESSAGE_ACTION).putExtra("message", "hello"));
        shadowOf(Looper.getMainLooper()).idle();

        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        // WakeLock has no public getter for its flags, so the field is read by reflection; masking
        // keeps only the level, whatever other flags were added.
        int flags = ReflectionHelpers.getField(lock, "mFlags");
        assertEquals(PowerManager.FULL_WAKE_LOCK, flags & PowerManager.WAKE_LOCK_LEVEL_MASK);
        // The lock was taken once and is already released after the message is handled.
        assertEquals(1, shadowOf(lock).getTimesHeld());
        assertFalse(lock.isHeld());

        controller.destroy();
        // Clearing the locks means any lock seen now would have to come from this second
        // broadcast, and after destroy there is none.
        ShadowPowerManager.clearWakeLocks();
        context.sendBroadcast(new Intent(KeyBoardActivity.MESSAGE_ACTION).putExtra("message", "hello"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowPowerManager.getLatestWakeLock());
    }
}
