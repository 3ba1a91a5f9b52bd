package org.prirerel.mapyourtown;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class TownMapApplication extends Application { //Subclass of android.app.Application that provides base-class for maintaining global application state
public static final String TAG = TownMapApplication.class.getSimpleName(); //static final String "TAG" holding the class name
private static TownMapApplication instance; //static variable for use with this class

    @SuppressWarnings("unused")
    public TownMapApplication() {
        instance = this;
    }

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

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        startup.BaseContextInstaller.install(this);
    }

    @SuppressWarnings("unused")
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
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
