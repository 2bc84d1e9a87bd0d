/*
 * Backs a grid with one image tile per drawable id in the array it is given. The count is the
 * array length, each item is the id itself, and each item id is the position. getView reuses a
 * recycled tile when the grid passes one back, and only swaps its image.
 */
package com.valmemex.softkeyboard.adapter;

import keyboard.theme.data.ThemeData;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * One image tile per theme, in ThemeData's order and count.
 */
public class ThemesListAdapter extends BaseAdapter {

    private final Context context;
    private final int[] images;

    public ThemesListAdapter(Context context) {
        this(context, ThemeData.themes);
    }

    /**
     * Package-private so a subclass can pass a different array; ThemesBackgroundAdapter passes
     * ThemeData.backgrounds.
     */
    ThemesListAdapter(Context context, int[] images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public Object getItem(int position) {
        return images[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because the grid only hands back views this method returned, which are
        // all ImageViews.
        ImageView tile = convertView != null ? (ImageView) convertView : new ImageView(context);
        tile.setImageResource(images[position]);
        return tile;
    }
}
