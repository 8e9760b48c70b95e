/*
 * Keeps one set of strings per caller-chosen key in the app's default shared preferences; writers
 * copy the stored set, change the copy and commit it synchronously, so duplicates collapse and
 * order is not kept.
 */
package ValdeRo.ApktoolHelper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashSet;
import java.util.Set;

public class PreferenceUtils {
    SharedPreferences prefs;

    public PreferenceUtils(Context context) {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public String[] getList(String key) {
        HashSet<String> rawSet = new HashSet<>();
        // A missing key yields the empty default, giving a zero-length array.
        Set<String> set = prefs.getStringSet(key, rawSet);
        return set.toArray(new String[0]);
    }

    public void removeList(String string, String key) {
        HashSet<String> rawSet = new HashSet<>();
        // Copy, since the set returned by getStringSet must not be modified
        Set<String> set = new HashSet<>(prefs.getStringSet(key, rawSet));

        // Removing an absent string still rewrites the unchanged set.
        set.remove(string);

        // commit blocks until written; its boolean result is ignored.
        prefs.edit().putStringSet(key, set).commit();
    }

    //用传入的Key写(list)
    public void writeList(String string, String key) {
        HashSet<String> rawSet = new HashSet<>();
        // Copy, since the set returned by getStringSet must not be modified
        Set<String> set = new HashSet<>(prefs.getStringSet(key, rawSet));

        set.add(string);

        prefs.edit().putStringSet(key, set).commit();
    }
}
