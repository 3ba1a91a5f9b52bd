package org.prirerel.mapyourtown;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;

import c2.MapStorage;
import c2.PermissionChecker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The host's part in the tests: the device's storage and permission, and the maps a finished splash leaves.
 */
final class TestDevice {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Sizes the storage under path (in blocks of 4 KiB) for StatFs. */
    static void giveStorage(String path, int freeBlocks) {
        ShadowStatFs.registerStats(path, 1 << 20, freeBlocks, freeBlocks);
    }

    static void grantStorage() {
        shadowOf(app()).grantPermissions(PermissionChecker.PERMISSIONS);
    }

    /** Copies the bundled maps into the map folder, as the splash does. */
    static File installMaps() throws Exception {
        MapStorage storage = MapStorage.of(app());
        File dir = new File(storage.directory);
        new File(dir, "graph").mkdirs();
        for (String name : app().getAssets().list("maps")) {
            try (InputStream in = app().getAssets().open("maps/" + name);
                 FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                in.transferTo(out);
            }
        }
        storage.version = app().getString(R.string.version_maps);
        storage.save(app());
        return dir;
    }

    static MainActivity startMap() throws Exception {
        installMaps();
        return Robolectric.buildActivity(MainActivity.class).setup().visible().get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for background work such as the copy. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    static AlertDialog latestAlert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }
}
