/*
 * Application class that keeps a static application context for code that has none, and provides
 * static file and device helpers plus a small SQLite store of visits. appContext is set in
 * onCreate, so getContext and getAppPackageName are only usable after that has run. canWrite tests
 * a folder by creating and deleting a temporary file, and findExternalDirs calls
 * Context.getExternalFilesDirs through reflection. Visits are written to and read from a "visit"
 * table in visits.db, which openVisits creates on demand. Each visit call opens and closes its own
 * connection.
 */
package org.prirerel.mapyourtown;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import data.VisitRecord;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class TownMapApplication extends Application { //Subclass of android.app.Application that provides base-class for maintaining global application state
public static final String TAG = TownMapApplication.class.getSimpleName(); //static final String "TAG" holding the class name
private static TownMapApplication instance; //static variable for use with this class

    @SuppressWarnings("unused")
    public TownMapApplication() {
        instance = this;
    }

    /**
     * Returns true only if a temporary file could be created in dir and is then deleted. Any
     * exception from createTempFile, such as a missing or read-only folder, gives false.
     */
    public static boolean canWrite(final File dir) {
        File file = null;
        try {
            file = File.createTempFile("temp", null, dir);
        } catch (Exception e) {
        } // Nothing: if it fails, we'll find out below
        if (file != null && file.exists()) {
            file.delete();
            return true;
        }
        return false;
    }

    private static Context appContext;

    public static Context getContext() {
        return appContext;
    }

    public static String getAppPackageName() {
        return getContext().getPackageName();
    }


    /**
     * Returns null when the method cannot be found or the call fails, so callers must handle null
     * before reading the array.
     */
    public static File[] findExternalDirs(final Context context) {
        try {
            Method mGetExternalFilesDirs = Context.class
                    .getMethod("getExternalFilesDirs", String.class);
            Object[] callArgs = {
                    new String()
            };
            return (File[]) mGetExternalFilesDirs.invoke(context,
                    callArgs);
        } catch (NoSuchMethodException | IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
            return null;
        }
    }

    /**
     * True when any build property matches one of the listed emulator patterns. The checks run in
     * three stages that return early, and the final result is the OR of all of them.
     */
    public static boolean isEmulator() {
            boolean value = Build.FINGERPRINT.startsWith("generic")
                    || Build.FINGERPRINT.startsWith("unknown")
                    || Build.MODEL.contains("google_sdk")
                    || Build.MODEL.contains("Emulator")
                    || Build.MODEL.contains("Android SDK built for x86")
                    || Build.MANUFACTURER.contains("Genymotion");
            if (value) {
                return true;
            }
            value |= (Build.BRAND.startsWith("generic") && Build.DEVICE
                    .startsWith("generic"));
            if (value) {
                return true;
            }
            value |= "google_sdk".equals(Build.PRODUCT);
            return value;
    }

    /**
     * The table is created if it is missing on every open, so the first insert or load on a fresh
     * install works without a separate setup step.
     */
    private static SQLiteDatabase openVisits(Context context) {
        SQLiteDatabase db = context.openOrCreateDatabase("visits.db", Context.MODE_PRIVATE, null);
        db.execSQL("create table if not exists visit (name text, latitude real, longitude real, time text, type integer)");
        return db;
    }

    public void recordVisit(Context context, VisitRecord record) {
        SQLiteDatabase db = openVisits(context);
        // Values are bound as arguments rather than built into the SQL text, in the column order
        // of the create statement.
        db.execSQL("insert into visit (name, latitude, longitude, time, type) values (?, ?, ?, ?, ?)",
                new Object[]{record.getName(), record.getLatitude(), record.getLongitude(), record.getTime(), record.getType()});
        db.close();
    }

    /**
     * The recorded visits, newest first.
     */
    public ArrayList<VisitRecord> loadVisits(Context context) {
        // Cursor column indexes 0 to 4 follow the order of the select list.
        ArrayList<VisitRecord> result = new ArrayList<VisitRecord>();
        SQLiteDatabase db = openVisits(context);
        Cursor cursor = db.rawQuery("select name, latitude, longitude, time, type from visit order by rowid desc", null);
        while (cursor.moveToNext()) {
            VisitRecord record = new VisitRecord();
            record.setName(cursor.getString(0));
            record.setLatitude(cursor.getDouble(1));
            record.setLongitude(cursor.getDouble(2));
            record.setTime(cursor.getString(3));
            record.setType(cursor.getInt(4));
            result.add(record);
        }
        cursor.close();
        db.close();
        return result;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed right after the base context is attached, before onCreate, so
        // classes in secondary dex files can be loaded.
        androidx.multidex.MultiDex.install(this);
    }

    @SuppressWarnings("unused")
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Only the first call sets appContext. The application context is used, so the static
        // reference holds no activity.
        if (appContext == null)
            appContext = getApplicationContext();

    }

    @SuppressWarnings("unused")
    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @SuppressWarnings("unused")
    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
