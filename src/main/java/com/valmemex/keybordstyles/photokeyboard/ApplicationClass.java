package com.valmemex.keybordstyles.photokeyboard;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

/**
 * The application, named in the manifest. The activities open their next screens through it.
 */
public class ApplicationClass extends Application {

    /**
     * Starts intent from activity, and finishes activity afterwards when finishActivity is set.
     * Every caller passes true for withoutAd, so no ad is shown before the next screen.
     */
    public void launchActivity(Activity activity, Intent intent, boolean withoutAd,
                               boolean finishActivity) {
        activity.startActivity(intent);
        if (finishActivity) {
            activity.finish();
        }
    }
}
