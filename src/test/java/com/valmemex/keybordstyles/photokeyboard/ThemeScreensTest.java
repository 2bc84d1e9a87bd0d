/*
 * Checks that the setup screen's theme and background rows open only once both setup steps are
 * done, and what the two grid screens save when a tile is tapped. The test reads the preference
 * file ThemePreferences writes directly, and tile positions map to saved ids through ThemeData's
 * array order. Setup-step state comes from SetupScreenTest's helpers.
 */
package com.valmemex.keybordstyles.photokeyboard;

import static com.valmemex.keybordstyles.photokeyboard.SetupScreenTest.enableKeyboard;
import static com.valmemex.keybordstyles.photokeyboard.SetupScreenTest.selectKeyboard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.GridView;

import ccom.keyboardthemes.keybordstyles.photokeyboard.R;
import keyboard.theme.data.ThemeData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The setup screen's theme rows and the two theme screens. */
@RunWith(RobolectricTestRunner.class)
public class ThemeScreensTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Uses the same file name as ThemePreferences, so stored ids can be read without going through
     * that class.
     */
    private final SharedPreferences themePreferences =
            context.getSharedPreferences("theme_preferences", Context.MODE_PRIVATE);

    /** Clicks the row while the steps are open, then once both are done; returns what it opens. */
    private Intent openFromSetupRow(int rowId) {
        // The same row is clicked three times. With no step done it asks to enable, after enabling
        // it asks to select, and once both steps are done it starts the next screen. The pause and
        // resume stand in for returning from settings.
        ActivityController<KeyBoardActivity> controller = Robolectric.buildActivity(KeyBoardActivity.class).setup();
        View row = controller.get().findViewById(rowId);
        row.performClick();
        assertEquals("Please enable keyboard", ShadowToast.getTextOfLatestToast());
        enableKeyboard(context);
        controller.pause().resume();
        row.performClick();
        assertEquals("Please select keyboard", ShadowToast.getTextOfLatestToast());
        selectKeyboard(context);
        controller.pause().resume();
        row.performClick();
        return shadowOf(controller.get()).getNextStartedActivity();
    }

    private static void tapTile(Activity screen, int position) {
        GridView grid = (GridView) screen.findViewById(R.id.listView_themes_list);
        // The tile view comes from the grid's own adapter, and the position is passed as the id
        // too, matching getItemId.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    @Test
    public void themeRowOpensThemesWhoseTileIsSavedAndShownOnTheSetupScreen() {
        Intent intent = openFromSetupRow(R.id.l_lay_keyboard_setThemes);
        assertEquals(ThemesListActivity.class.getName(), intent.getComponent().getClassName());

        ThemesListActivity themes = Robolectric.buildActivity(ThemesListActivity.class, intent).setup().get();
        GridView grid = (GridView) themes.findViewById(R.id.listView_themes_list);
        assertEquals(ThemeData.themes.length, grid.getAdapter().getCount());
        // Tile position 1 is saved as themeId 2, one more than the position; the screen shows a
        // toast and closes.
        tapTile(themes, 1);
        assertEquals(2, themePreferences.getInt("themeId", 0));
        assertEquals("Theme applied", ShadowToast.getTextOfLatestToast());
        assertTrue(themes.isFinishing());

        // With both steps done and a theme saved in this test, a new setup screen shows check3.
        KeyBoardActivity setup = Robolectric.buildActivity(KeyBoardActivity.class).setup().get();
        assertEquals(View.VISIBLE, setup.findViewById(R.id.check3).getVisibility());
    }

    @Test
    public void backImageActsAsBack() {
        // Built with no intent, the back image closes the screen without saving a theme, so
        // themeId is still 0.
        ThemesListActivity themes = Robolectric.buildActivity(ThemesListActivity.class).setup().get();
        themes.findViewById(R.id.imageBack).performClick();
        assertTrue(themes.isFinishing());
        assertEquals(0, themePreferences.getInt("themeId", 0));
    }

    @Test
    public void backgroundRowOpensBackgroundsWhoseTileIsSavedAndReturned() {
        Intent intent = openFromSetupRow(R.id.l_lay_keyboard_setThemesBackground);
        assertEquals(ThemesBackgroundActivity.class.getName(), intent.getComponent().getClassName());

        ThemesBackgroundActivity backgrounds =
                Robolectric.buildActivity(ThemesBackgroundActivity.class, intent).setup().get();
        GridView grid = (GridView) backgrounds.findViewById(R.id.listView_themes_list);
        assertEquals(ThemeData.backgrounds.length, grid.getAdapter().getCount());
        // Tile position 2 saves both the drawable id from ThemeData.backgrounds and backgroundId
        // 3, then returns RESULT_OK with "done" under "MESSAGE" and closes.
        tapTile(backgrounds, 2);
        assertEquals(ThemeData.backgrounds[2], themePreferences.getInt("background", 0));
        assertEquals(3, themePreferences.getInt("backgroundId", 0));
        assertEquals("Theme applied", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(backgrounds).getResultCode());
        assertEquals("done", shadowOf(backgrounds).getResultIntent().getStringExtra("MESSAGE"));
        assertTrue(backgrounds.isFinishing());
    }
}
