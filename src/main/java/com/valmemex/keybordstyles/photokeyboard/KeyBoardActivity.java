/*
 * Guides the user through setting up this app's keyboard in four steps: switch it on in system
 * settings, pick it as the default input method, choose a theme, and choose a background. The
 * first two steps' layouts, labels and check images mirror the system state. On every resume,
 * refreshEnabledIme, refreshKeyboardViews and refreshWhenEnabled read the enabled list and the
 * default keyboard. After the picker opens, a background poller repeats the default check every
 * 500 ms. onClick reads whether the first two layouts are disabled to decide if the theme screens
 * may open. Startup also requests runtime permissions, loads a banner ad and registers a receiver
 * that briefly wakes the screen.
 */
package com.valmemex.keybordstyles.photokeyboard;

import keyboard.theme.data.ThemePreferences;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import ccom.keyboardthemes.keybordstyles.photokeyboard.R;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * The Class KeyBoardActivity.
 */
public class KeyBoardActivity extends Activity implements View.OnClickListener {
    /**
     * One layout per setup step. For the first two steps, setEnabled(false) marks the step as
     * done, and onClick tests exactly that flag before opening the later steps.
     */
    RelativeLayout enableKeyboardLayout, setInputMethodLayout, setThemesLayout,
            setThemesBackgroundLayout;
    /**
     * Labels of the four steps; the refresh methods turn them white once the matching keyboard
     * state is reached.
     */
    TextView enableKeyboardText, setInputMethodText, setThemesText,
            setThemesBackgroundText;
    /**
     * Background poller started by pollKeyboardSelection. It is reassigned each time the picker is
     * shown, after the earlier poller is stopped, and stopped when this screen is destroyed.
     */
    Thread pollThread;
    /**
     * Shared ThemePreferences instance. Its theme id stays 0 until a theme is picked in
     * ThemesListActivity, which stores the list position plus one.
     */
    ThemePreferences themeManager;
    /** The preferences. */
    private SharedPreferences preferences;

    /** The enable keyboard check. */
    private ImageView enableKeyboardCheck;

    /** The set input method check. */
    private ImageView setInputMethodCheck;

    /** The set themes check. */
    private ImageView setThemesCheck;

    /**
     * Interrupt thread.
     */
    private synchronized void interruptThread(Thread thread) {

        // Null before pollKeyboardSelection first runs. Every caller passes pollThread itself, so
        // the test and the interrupt refer to the same thread.
        if (thread != null) {
            pollThread.interrupt();
        }

    }

    /** The broadcast action that messageReceiver is registered for while this screen lives. */
    static final String MESSAGE_ACTION = "com.valmemex.keybordstyles.photokeyboard.MESSAGE";

    /** The message receiver. */
    private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs on the main thread for each MESSAGE_ACTION broadcast, while the receiver is
            // registered between onCreate and onDestroy.
            Bundle extras = intent.getExtras();
            String message = extras.getString("message");
            // ACQUIRE_CAUSES_WAKEUP in WakeLockHelper turns the screen on. Releasing at once still
            // leaves the screen lit for a moment because of ON_AFTER_RELEASE.
            WakeLockHelper.acquireWakeLock(getApplicationContext());
            WakeLockHelper.releaseWakeLock();
        }
    };

    /** The permissions. */
    String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.READ_PHONE_STATE
    };

    /** The all permissions granted. */
    private boolean allPermissionsGranted = false;

    /** The input method selected. */
    private boolean inputMethodSelected = false;

    /** The resume flag. */
    private boolean resumeFlag = false;

    /** The permission request code. */
    private int permissionRequestCode = 100;

    /** The permission check pending. */
    private boolean permissionCheckPending = false;

    /**
     * Checks if is keyboard enabled.
     *
     * @param context the context
     * @return true, if is keyboard enabled
     */
    public static boolean isKeyboardEnabled(Context context) {
        // DEFAULT_INPUT_METHOD holds the current default keyboard as a flattened component name,
        // package and class joined by a slash. It may be null or empty when no default is set.
        String defaultIme = Settings.Secure.getString(
                context.getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD);

        String packageName = context.getPackageName();

        // So "enabled" here means chosen as the default, not merely switched on in settings;
        // refreshEnabledIme covers the weaker case.
        return isPackageDefaultIme(defaultIme, packageName);
    }

    /**
     * Checks if is package default ime.
     *
     * @param defaultIme the default ime
     * @param packageName the package name
     * @return true, if is package default ime
     */
    public static boolean isPackageDefaultIme(String defaultIme,
                                              String packageName) {
        // A null or empty setting means there is no default keyboard, so the answer is false.
        if (TextUtils.isEmpty(defaultIme)) {
            return false;
        }

        // Example: "com.example.ime/.MyService" unflattens to the package com.example.ime, which
        // is then compared with the given package name.
        ComponentName imeComponent = ComponentName
                .unflattenFromString(defaultIme);
        String defaultPackageName = imeComponent.getPackageName();
        // Exact, case-sensitive comparison of the two package names.
        return defaultPackageName.equals(packageName);
    }

    /**
     * Find views.
     */
    private void findViews() {
        // Must run after setContentView, since these lookups search the current layout. It must
        // also run before the receiver and the resume refreshes touch these fields.
        enableKeyboardLayout = (RelativeLayout) findViewById(R.id.l_lay_keyboard_enableKeyboard);
        setInputMethodLayout = (RelativeLayout) findViewById(R.id.l_lay_keyboard_SetInputMethod);
        setThemesLayout = (RelativeLayout) findViewById(R.id.l_lay_keyboard_setThemes);
        setThemesBackgroundLayout = (RelativeLayout) findViewById(R.id.l_lay_keyboard_setThemesBackground);

        enableKeyboardText = (TextView) findViewById(R.id.enableKeyboard_txt_b);
        setInputMethodText = (TextView) findViewById(R.id.SetInputMethod_txt_b);
        setThemesText = (TextView) findViewById(R.id.setThemes_txt_b);
        setThemesBackgroundText = (TextView) findViewById(R.id.setThemesBackground_txt_b);
        // All four steps start clickable; onResume then locks whichever of the first two is
        // already done.
        enableKeyboardLayout.setOnClickListener(this);
        enableKeyboardLayout.setEnabled(true);
        setInputMethodLayout.setOnClickListener(this);
        setInputMethodLayout.setEnabled(true);

        setThemesLayout.setOnClickListener(this);
        setThemesLayout.setEnabled(true);
        setThemesBackgroundLayout.setOnClickListener(this);
        setThemesBackgroundLayout.setEnabled(true);

        // There are only three check images, for steps one, two and the theme step; the background
        // step has none.
        enableKeyboardCheck = (ImageView) findViewById(R.id.check1);
        setInputMethodCheck = (ImageView) findViewById(R.id.check2);
        setThemesCheck = (ImageView) findViewById(R.id.check3);

    }

    /**
     * Poll keyboard selection.
     */
    void pollKeyboardSelection() {

        // Opens the system keyboard picker. The user's choice shows up only as a settings change,
        // so it is watched by the polling below.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.showInputMethodPicker();
        // Stops the poller from any earlier tap before replacing the field, so repeated taps do
        // not leave several pollers running.
        interruptThread(pollThread);
        pollThread = new Thread() {

            @Override
            public void run() {
                try {
                    // The loop ends either when sleep throws on interrupt or, if the interrupt
                    // lands between sleeps, at this test.
                    while (!isInterrupted()) {
                        Thread.sleep(500);

                        // Views may only be touched on the UI thread, so each check is posted
                        // there rather than run on the poller.
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // Once this app is the default, steps one and two are locked as
                                // done, their checks are shown and both theme steps are opened.
                                if (isKeyboardEnabled(getApplicationContext())) {
                                    setInputMethodText
                                            .setTextColor(Color.WHITE);
                                    setThemesText.setTextColor(Color.WHITE);
                                    setThemesBackgroundText
                                            .setTextColor(Color.WHITE);

                                    enableKeyboardLayout.setEnabled(false);
                                    setInputMethodLayout.setEnabled(false);
                                    setThemesLayout.setEnabled(true);
                                    setThemesBackgroundLayout.setEnabled(true);

                                    enableKeyboardCheck
                                            .setVisibility(View.VISIBLE);
                                    setInputMethodCheck
                                            .setVisibility(View.VISIBLE);
                                    // Stops polling from the UI side: the poller's next sleep
                                    // throws, or its loop test sees the interrupt, and run
                                    // returns.
                                    interruptThread(pollThread);
                                }

                            }
                        });

                    }
                } catch (InterruptedException e) {
                    // An interrupt is the normal stop signal, so the thread simply ends.
                    return;
                }
            }
        };
        pollThread.start();

    }

    /**
     * Refresh when enabled.
     */
    void refreshWhenEnabled() {

        // If this app is not the default, nothing changes here, so the state left by
        // refreshEnabledIme stays. If it is, inputMethodSelected is set and the views are updated.
        if (isKeyboardEnabled(getApplicationContext())) {

            inputMethodSelected = true;
            enableKeyboardText.setTextColor(Color.WHITE);
            setInputMethodText.setTextColor(Color.WHITE);
            setThemesText.setTextColor(Color.WHITE);
            setThemesBackgroundText.setTextColor(Color.WHITE);

            enableKeyboardLayout.setEnabled(false);
            setInputMethodLayout.setEnabled(false);
            setThemesLayout.setEnabled(true);
            setThemesBackgroundLayout.setEnabled(true);

            enableKeyboardCheck.setVisibility(View.VISIBLE);
            setInputMethodCheck.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Refresh keyboard views.
     */
    void refreshKeyboardViews() {
        // When this app is the default, every label turns white, steps one and two are locked as
        // done with their checks shown, and the theme steps are opened.
        if (isKeyboardEnabled(getApplicationContext())) {

            inputMethodSelected = true;
            enableKeyboardText.setTextColor(Color.WHITE);
            setInputMethodText.setTextColor(Color.WHITE);
            setThemesText.setTextColor(Color.WHITE);
            setThemesBackgroundText.setTextColor(Color.WHITE);

            enableKeyboardLayout.setEnabled(false);
            setInputMethodLayout.setEnabled(false);
            setThemesLayout.setEnabled(true);
            setThemesBackgroundLayout.setEnabled(true);

            enableKeyboardCheck.setVisibility(View.VISIBLE);
            setInputMethodCheck.setVisibility(View.VISIBLE);

        }

        if (isKeyboardEnabled(getApplicationContext())) {

            inputMethodSelected = true;
            enableKeyboardText.setTextColor(Color.WHITE);
            setInputMethodText.setTextColor(Color.WHITE);
            setThemesText.setTextColor(Color.WHITE);
            setThemesBackgroundText.setTextColor(Color.WHITE);

            enableKeyboardLayout.setEnabled(false);
            setInputMethodLayout.setEnabled(false);
            setThemesLayout.setEnabled(true);
            setThemesBackgroundLayout.setEnabled(true);
            enableKeyboardCheck.setVisibility(View.VISIBLE);
            setInputMethodCheck.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Refresh enabled ime.
     */
    void refreshEnabledIme() {

        // Detects step one alone: this app's keyboard is in the enabled list, whether or not it is
        // the default.
        final String thisImePackageName = this.getPackageName();

        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // The list holds the keyboards switched on in system settings. An empty list leaves all
        // views as onResume set them.
        List<InputMethodInfo> enabledImes = manager.getEnabledInputMethodList();

        // Any entry from this package counts; further matches only repeat the same updates.
        for (final InputMethodInfo input : enabledImes) {
            if (input.getPackageName().equals(thisImePackageName)) {

                enableKeyboardText.setTextColor(Color.WHITE);
                setInputMethodText.setTextColor(Color.WHITE);
                setThemesText.setTextColor(Color.WHITE);
                setThemesBackgroundText.setTextColor(Color.WHITE);

                // Step one is done, but step two stays open with its check hidden. The theme steps
                // therefore answer "Please select keyboard" until a default check locks step two.
                enableKeyboardLayout.setEnabled(false);
                setInputMethodLayout.setEnabled(true);
                setThemesLayout.setEnabled(true);
                setThemesBackgroundLayout.setEnabled(true);

                enableKeyboardCheck.setVisibility(View.VISIBLE);
                setInputMethodCheck.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Open input method settings.
     */
    void openInputMethodSettings() {
        // Sends the user to the system list of input methods to switch this keyboard on. Coming
        // back runs onResume, which reads the state again.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_INPUT_METHOD_SETTINGS);
        // NO_HISTORY drops the settings screen from the back stack once the user leaves it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_NO_HISTORY);
        ((ApplicationClass) getApplication()).launchActivity(this, intent, true, false);

    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onActivityResult(int, int,
     * android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 101, if storage write is now granted, the screen is rebuilt by
        // finishing it and starting it again with its own launch intent.
        if (requestCode == 101) {
            if (ContextCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
                finish();
                startActivity(getIntent());
            }
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
        // Asks before exiting; Cancel only closes the dialog and leaves the screen as it is.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Do You Want to Exit  ?");
        builder.setCancelable(true);
        builder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();

                        // Yes shows the home screen first and then kills this app's process, so
                        // lifecycle callbacks such as onDestroy do not run.
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        android.os.Process.killProcess(android.os.Process
                                .myPid());
                        return;
                    }
                });

        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        final AlertDialog alert = builder.create();
        alert.show();

    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // Each step is gated by the layouts' enabled flags, which the refresh methods and the
        // poller set.
        switch (v.getId()) {
            case R.id.l_lay_keyboard_enableKeyboard:
                openInputMethodSettings();
                break;

            case R.id.l_lay_keyboard_SetInputMethod:
                // A disabled step-one layout means the keyboard is already switched on; only then
                // is the picker shown.
                if (!enableKeyboardLayout.isEnabled()) {
                    pollKeyboardSelection();
                } else {
                    Toast.makeText(this, "Please enable keyboard",
                            Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.l_lay_keyboard_setThemes:
                // Example: keyboard switched on but not default leaves step one disabled and step
                // two enabled, so this shows "Please select keyboard".
                if (!enableKeyboardLayout.isEnabled()) {
                    if (!setInputMethodLayout.isEnabled()) {

                        Intent intent = new Intent(getApplicationContext(),
                                ThemesListActivity.class);
                        ((ApplicationClass) getApplication()).launchActivity(this, intent,
                                true, false);
                    } else {
                        Toast.makeText(this, "Please select keyboard",
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "Please enable keyboard",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.l_lay_keyboard_setThemesBackground:
                // Same two-level gate as the theme step.
                if (!enableKeyboardLayout.isEnabled()) {
                    if (!setInputMethodLayout.isEnabled()) {

                        Intent intent = new Intent(getApplicationContext(),
                                ThemesBackgroundActivity.class);
                        ((ApplicationClass) getApplication()).launchActivity(this, intent,
                                true, false);
                    } else {
                        Toast.makeText(this, "Please select keyboard",
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "Please enable keyboard",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }

    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keyboard);
        themeManager = ThemePreferences.getInstance(this);
        // The layout must contain adView, since loadAd is called on the result directly.
        AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        findViews();
        // Registered here and unregistered in onDestroy, so it listens for the whole life of this
        // screen.
        registerReceiver(messageReceiver, new IntentFilter(MESSAGE_ACTION));
        // The answer comes back in onRequestPermissionsResult, tagged with permissionRequestCode.
        ActivityCompat.requestPermissions(this, permissions, permissionRequestCode);
        Log.d("tag","themes  id :"+themeManager.getThemeId());

        // A theme id of 0 means no theme has been picked yet. Here the step-two check still has
        // the layout's initial visibility, because the refreshes have not run; onResume repeats
        // this test after them.
        if(themeManager.getThemeId()!=0)
        {
            if(setInputMethodCheck.getVisibility()== View.VISIBLE)
            {
                setThemesCheck
                        .setVisibility(View.VISIBLE);
            }
        }
        else
        {
            setThemesCheck
                    .setVisibility(View.INVISIBLE);
        }

    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {

        // Stops the receiver and any poller so neither outlives this screen.
        unregisterReceiver(messageReceiver);
        interruptThread(pollThread);
        finish();
        super.onDestroy();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {

        super.onPause();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onPostResume()
     */
    @Override
    protected void onPostResume() {

        super.onPostResume();
        // Same restart-on-grant as onActivityResult, taken only while permissionCheckPending is
        // true.
        if (permissionCheckPending) {
            if (ContextCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
                finish();
                startActivity(getIntent());
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        if (requestCode == permissionRequestCode) {
            // Stops at the first denial. Example: for granted, denied, granted, index 0 sets the
            // flag true and saves "permissionGranted", then index 1 sets it false and breaks. An
            // empty result array leaves the flag as it was.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    allPermissionsGranted = false;
                    break;
                }
                allPermissionsGranted = true;
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("permissionGranted", true);
                editor.commit();
            }
            Log.d("tag", "all granted" + allPermissionsGranted);
            // A denial only shows a toast; nothing is requested again here.
            if (!allPermissionsGranted) {
                Toast.makeText(this, "Please allow all permission",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onResume() {
        // Order matters here. Both steps first show as open, since the keyboard may have been
        // disabled meanwhile. refreshEnabledIme may leave step two open, and the two later
        // refreshes then mark it done if this app is the default. The theme check below then reads
        // the updated setInputMethodCheck.
        enableKeyboardLayout.setEnabled(true);
        setInputMethodLayout.setEnabled(true);
        enableKeyboardCheck.setVisibility(View.INVISIBLE);
        setInputMethodCheck.setVisibility(View.INVISIBLE);
        refreshEnabledIme();
        refreshKeyboardViews();
        refreshWhenEnabled();
        if(themeManager.getThemeId()!=0)
        {
            if(setInputMethodCheck.getVisibility()== View.VISIBLE)
            {
                setThemesCheck
                        .setVisibility(View.VISIBLE);
            }
        }
        else
        {
            setThemesCheck
                    .setVisibility(View.INVISIBLE);
        }

        super.onResume();
    }

}
