package keyboard.theme.data;

import ccom.keyboardthemes.keybordstyles.photokeyboard.R;

/**
 * The theme and background images, as drawable resource ids. A tile's position indexes these
 * arrays, and the saved id is position+1.
 */
public class ThemeData {

    /** The theme images that ThemesListAdapter shows. */
    public static final int[] themes = {
            R.drawable.theme1, R.drawable.theme2, R.drawable.theme3
    };

    /** The keyboard background images that ThemesBackgroundAdapter shows. */
    public static final int[] backgrounds = {
            R.drawable.background1, R.drawable.background2, R.drawable.background3
    };
}
