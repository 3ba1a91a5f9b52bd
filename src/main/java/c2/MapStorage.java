/*
 * Loads the map directory, the map version and the ad-free flag from the app's shared preferences
 * into a plain object, and writes the directory and version back. Callers get an instance from of,
 * change the public fields, then call save.
 */
package c2;

import android.content.Context;
import android.content.SharedPreferences;

import org.prirerel.mapyourtown.GettingStartedActivity;

import java.io.File;

/**
 * Where the maps are kept and which version of them, remembered in the app's preferences.
 */
public class MapStorage {
    public String directory;
    public String version;
    public boolean adFree;

    public static MapStorage of(Context context) {
        SharedPreferences preferences = GettingStartedActivity.getAppPreferences(context);
        MapStorage storage = new MapStorage();
        storage.directory = preferences.getString("mapDirectory", defaultDirectory(context));
        // Null until a version has been saved.
        storage.version = preferences.getString("mapVersion", null);
        storage.adFree = preferences.getBoolean("adFree", false);
        return storage;
    }

    // Android/data/<package>/ on the primary storage volume
    private static String defaultDirectory(Context context) {
        String filesDir = context.getExternalFilesDir(null).getAbsolutePath();
        String appDir = "Android" + File.separator + "data" + File.separator + context.getPackageName();
        // Cuts the path just after the package folder and adds a separator, so
        // <root>/Android/data/<package>/files becomes <root>/Android/data/<package>/.
        return filesDir.substring(0, filesDir.indexOf(appDir) + appDir.length()) + File.separator;
    }

    public void save(Context context) {
        // Writes only directory and version; apply queues the write to disk in the background.
        GettingStartedActivity.getAppPreferences(context).edit()
                .putString("mapDirectory", directory)
                .putString("mapVersion", version)
                .apply();
    }
}
