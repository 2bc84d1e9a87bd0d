/*
 * Lets the user pick a keyboard background from a grid filled by ThemesBackgroundAdapter. A tap
 * stores the matching entry of ThemeData.backgrounds and its number through the shared
 * ThemePreferences. It then sets a RESULT_OK result and closes the screen. The screen reuses the
 * theme list layout and its back image.
 */
package com.valmemex.keybordstyles.photokeyboard;

import keyboard.theme.data.ThemeData;
import keyboard.theme.data.ThemePreferences;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import ccom.keyboardthemes.keybordstyles.photokeyboard.R;

import com.valmemex.softkeyboard.adapter.ThemesBackgroundAdapter;

public class ThemesBackgroundActivity extends Activity implements AdapterView.OnItemClickListener {

	private GridView themesGrid;
    private ThemesBackgroundAdapter themesAdapter;
    private ImageView backImage;
    ThemePreferences themeManager;
    private void setupThemeGrid() {
        themesAdapter = new ThemesBackgroundAdapter(getApplicationContext());

        themesGrid = (GridView)findViewById(R.id.listView_themes_list);
        themesGrid.setAdapter(themesAdapter);
        themesGrid.setOnItemClickListener(this);
        backImage = (ImageView)findViewById(R.id.imageBack);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_themes_list);
		themeManager = ThemePreferences.getInstance(this);
		
		setupThemeGrid();
		backImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position indexes ThemeData.backgrounds directly, so the adapter must list backgrounds in
		// the same order and count.
		themeManager.setBackground(ThemeData.backgrounds[position]);
		// Stored one-based: the first item saves 1.
		themeManager.setBackgroundId(position+1);
		Toast.makeText(this, "Theme applied", Toast.LENGTH_SHORT).show();
		Intent data = new Intent();
		data.putExtra("MESSAGE", "done");
		// The result carries MESSAGE "done" for a caller that started this screen for a result.
		setResult(RESULT_OK, data);
		finish();
	}
}
