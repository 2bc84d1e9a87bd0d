/*
 * Stand-in for the ad SDK's AdView, which is not served here and is not rebuilt: a plain View that
 * a layout can hold. loadAd loads and shows nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
    }
}
