package belrinor.lockerlibrary.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * The set of locked package names, kept in the library's own prefs file.
 */
public class SharedPreference {

    private static final String PREFS_NAME = "APP_LOCKER_PREFS";
    private static final String LOCKED_APPS = "lockedApps";
    private final SharedPreferences preferences;

    public SharedPreference(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean isLocked(String packageName) {
        return preferences.getStringSet(LOCKED_APPS, new HashSet<String>()).contains(packageName);
    }

    public void setLocked(String packageName, boolean locked) {
        // The set that getStringSet returns must not be changed in place, so edit a copy.
        Set<String> lockedApps = new HashSet<>(preferences.getStringSet(LOCKED_APPS, new HashSet<String>()));
        if (locked) {
            lockedApps.add(packageName);
        } else {
            lockedApps.remove(packageName);
        }
        preferences.edit().putStringSet(LOCKED_APPS, lockedApps).commit();
    }
}
