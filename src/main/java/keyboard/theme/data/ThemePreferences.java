package keyboard.theme.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The chosen theme and background, kept in SharedPreferences. An id of 0 means none is chosen.
 */
public class ThemePreferences {

    private static ThemePreferences instance;

    private final Context context;
    private final SharedPreferences preferences;

    private ThemePreferences(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("theme_preferences", Context.MODE_PRIVATE);
    }

    /** The one instance for the running application. */
    public static synchronized ThemePreferences getInstance(Context context) {
        Context applicationContext = context.getApplicationContext();
        if (instance == null || instance.context != applicationContext) {
            instance = new ThemePreferences(applicationContext);
        }
        return instance;
    }

    public int getThemeId() {
        return preferences.getInt("themeId", 0);
    }

    public void setThemeId(int themeId) {
        preferences.edit().putInt("themeId", themeId).apply();
    }

    /** Saves a drawable resource id from ThemeData.backgrounds. */
    public void setBackground(int background) {
        preferences.edit().putInt("background", background).apply();
    }

    public void setBackgroundId(int backgroundId) {
        preferences.edit().putInt("backgroundId", backgroundId).apply();
    }
}
