package com.valmemex.softkeyboard.adapter;

import keyboard.theme.data.ThemeData;

import android.content.Context;

/**
 * One image tile per background, in the order and count of ThemeData.backgrounds, which
 * ThemesBackgroundActivity indexes by tile position.
 */
public class ThemesBackgroundAdapter extends ThemesListAdapter {

    public ThemesBackgroundAdapter(Context context) {
        super(context, ThemeData.backgrounds);
    }
}
