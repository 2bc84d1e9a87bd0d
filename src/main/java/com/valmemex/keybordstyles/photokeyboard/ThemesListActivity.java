/*
 * Shows a grid of keyboard themes from ThemesListAdapter below a banner ad. Tapping one saves its
 * number in ThemePreferences and closes the screen; KeyBoardActivity reads that number on resume
 * to show the theme step's check.
 */
package com.valmemex.keybordstyles.photokeyboard;

import keyboard.theme.data.ThemePreferences;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import ccom.keyboardthemes.keybordstyles.photokeyboard.R;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.valmemex.softkeyboard.adapter.ThemesListAdapter;

public class ThemesListActivity extends Activity implements AdapterView.OnItemClickListener {

	private GridView themesGrid;
    private ThemesListAdapter themesAdapter;
    private ImageView backImage;
    ThemePreferences themeManager;
    /**
     * Must run after setContentView, because it looks the views up in that layout.
     */
    private void setupThemeGrid() {
        themesAdapter = new ThemesListAdapter(getApplicationContext());

        // The grid and back image come from activity_themes_list, which must also hold the adView
        // used in onCreate.
        themesGrid = (GridView)findViewById(R.id.listView_themes_list);
        themesGrid.setAdapter(themesAdapter);
        themesGrid.setOnItemClickListener(this);
        backImage = (ImageView)findViewById(R.id.imageBack);
    }
    
    @Override
    public void onBackPressed() {
    	super.onBackPressed();
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_themes_list);
		themeManager = ThemePreferences.getInstance(this);

        // loadAd fetches the banner in the background, so the grid does not wait for it.
        AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

		setupThemeGrid();
		// The back image behaves like the Back key.
		backImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// One-based, so the first theme saves 1 and 0 stays free to mean no theme chosen, which
		// KeyBoardActivity tests.
		themeManager.setThemeId(position+1);
		Toast.makeText(this, "Theme applied", Toast.LENGTH_SHORT).show();
		// Finishing returns to the previous screen. When that is KeyBoardActivity, its onResume
		// shows the theme check if step two is done.
		finish();
	}
}
