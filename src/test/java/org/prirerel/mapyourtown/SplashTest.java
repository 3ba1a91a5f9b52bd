/*
 * Drives GettingStartedActivity through its startup path: it asks for the storage permissions and,
 * when the saved maps version differs from the bundled one, copies the maps into the MapStorage
 * folder while showing progress. After a delay it shows a button that opens MainActivity. The
 * helpers set the free space under the map folder, start the activity, move the main looper's
 * clock on by 3 s and wait until MapStorage reads version "1", which marks a finished copy. The
 * last two tests check PermissionChecker, MapStorage and FileSizes on their own.
 */
package org.prirerel.mapyourtown;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import c2.MapStorage;
import c2.PermissionChecker;
import f2.FileSizes;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    /**
     * Each result array below has two entries, one per permission in this array.
     */
    private static final String[] P = PermissionChecker.PERMISSIONS;

    private static File mapDir(int freeBlocks) {
        // Registers the free blocks for the folder that MapStorage names, which is where the
        // splash copies to.
        File dir = new File(MapStorage.of(TestDevice.app()).directory);
        TestDevice.giveStorage(dir.getPath(), freeBlocks);
        return dir;
    }

    private static GettingStartedActivity start() {
        return Robolectric.buildActivity(GettingStartedActivity.class).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void idle3s() {
        // Moving the clock on by 3 s runs posts that are delayed by that much, such as the one
        // that shows the Go button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private static void waitForVersion() throws Exception {
        // TestDevice.waitFor polls up to 200 times with 50 ms between tries, about 10 s in all,
        // before it fails.
        TestDevice.waitFor(() -> "1".equals(MapStorage.of(TestDevice.app()).version));
    }

    private static File write(File dir, String name) throws Exception {
        File f = new File(dir, name);
        f.getParentFile().mkdirs();
        // The content "old" lets a test see whether a file was replaced: a recopied map is back to
        // 4069 bytes.
        Files.writeString(f.toPath(), "old");
        return f;
    }

    @Test
    public void firstStartCopiesMapsThenGoesToMap() throws Exception {
        File dir = mapDir(5); // 20480 bytes free, the maps need 19429
        GettingStartedActivity a = start();
        assertArrayEquals(P, shadowOf(a).getLastRequestedPermission().requestedPermissions);
        TestDevice.grantStorage();
        // Both results are 0, which is PackageManager.PERMISSION_GRANTED, so the copy starts; the
        // permissions were granted on the app first, so a later check also passes.
        a.onRequestPermissionsResult(1, P, new int[] {0, 0});
        waitForVersion();
        TestDevice.waitFor(() -> text(a, R.id.textView1).equals("100 / 100"));
        TestDevice.waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getName().startsWith("Timer-"))); // the progress timer stops with the copy
        assertEquals("Version 1.0", text(a, R.id.about_ver));
        assertEquals(4069, new File(dir, "mapyourtown.map").length());
        assertEquals(15360, new File(dir, "mapyourtown.smdb").length());
        View go = a.findViewById(R.id.btnGoMap);
        // The button stays invisible after the copy until 3 s of looper time have passed.
        assertEquals(View.INVISIBLE, go.getVisibility());
        idle3s();
        assertEquals(View.VISIBLE, go.getVisibility());
        go.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Clicking starts MainActivity and also finishes the splash.
        assertTrue(a.isFinishing());
    }

    @Test
    public void secondStartSkipsTheCopy() throws Exception {
        TestDevice.installMaps(); // no free space: a copy would warn instead
        TestDevice.grantStorage();
        GettingStartedActivity a = start();
        // The progress bar never appears, because the saved version already matches.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.progressBar1).getVisibility());
        idle3s();
        assertEquals(View.VISIBLE, a.findViewById(R.id.btnGoMap).getVisibility());
        assertNull(TestDevice.latestAlert());
    }

    @Test
    public void changedMapVersionReplacesFilesButKeepsCache() throws Exception {
        File dir = TestDevice.installMaps();
        MapStorage s = MapStorage.of(TestDevice.app());
        // Saving "0" makes the stored version differ from the bundled one, which triggers a recopy
        // on the next start. The map that was overwritten with "old" is restored, the file under
        // graph is removed and the file under cache is kept.
        s.version = "0";
        s.save(TestDevice.app());
        File map = write(dir, "mapyourtown.map");
        File cached = write(dir, "cache/tile");
        File stale = write(dir, "graph/edges");
        mapDir(5);
        TestDevice.grantStorage();
        start();
        waitForVersion();
        assertEquals(4069, map.length());
        assertTrue(cached.exists());
        assertFalse(stale.exists());
    }

    @Test
    public void tooLittleSpaceWarns() throws Exception {
        // Four blocks are 16384 bytes, below the 19429 the maps need, so an alert with
        // storage_enough_memory appears and nothing is copied.
        File dir = mapDir(4);
        TestDevice.grantStorage();
        GettingStartedActivity a = start();
        TestDevice.waitFor(() -> TestDevice.latestAlert() != null);
        AlertDialog d = TestDevice.latestAlert();
        assertEquals(a.getString(R.string.storage_enough_memory), shadowOf(d).getMessage());
        assertFalse(new File(dir, "mapyourtown.map").exists());
        // The positive button of that alert finishes the activity.
        d.getButton(BUTTON_POSITIVE).performClick();
        TestDevice.idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void refusedPermissionShowsDialog() throws Exception {
        GettingStartedActivity a = start();
        shadowOf(a).clearNextStartedActivities();
        // The second result is -1, a denial, so the splash shows a "Storage permission" dialog
        // whose negative button reads Exit.
        a.onRequestPermissionsResult(1, P, new int[] {0, -1});
        AlertDialog d = TestDevice.latestAlert();
        assertEquals("Storage permission", shadowOf(d).getTitle());
        assertEquals("Exit", d.getButton(BUTTON_NEGATIVE).getText());
        d.getButton(BUTTON_POSITIVE).performClick();
        TestDevice.idle();
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:org.prirerel.mapyourtown", settings.getDataString());
        // Only one settings intent may be started per tap.
        assertNull("settings opened twice", shadowOf(a).getNextStartedActivity());
        TestDevice.grantStorage();
        mapDir(5);
        // Once permission is granted and space is given, coming back from settings starts the
        // copy, even with RESULT_CANCELED.
        shadowOf(a).receiveResult(settings, Activity.RESULT_CANCELED, null);
        waitForVersion();
    }

    @Test
    public void permissionRules() {
        // Granting only the first permission is not enough: hasPermissions stays false, and check
        // reports that not all are granted as soon as any result is -1.
        shadowOf(TestDevice.app()).grantPermissions(P[0]);
        assertFalse(PermissionChecker.hasPermissions(TestDevice.app()));
        assertFalse(PermissionChecker.check(P, new int[] {-1, 0}).allGranted());
    }

    @Test
    public void storageRules() {
        MapStorage s = MapStorage.of(TestDevice.app());
        // By default the folder is the app's own folder under Android/data; a fresh MapStorage.of
        // reads back the saved directory and version.
        assertTrue(s.directory.endsWith("Android/data/org.prirerel.mapyourtown/"));
        s.directory = "/sdcard/maps/";
        s.version = "7";
        s.save(TestDevice.app());
        assertEquals("/sdcard/maps/", MapStorage.of(TestDevice.app()).directory);
        assertEquals("7", MapStorage.of(TestDevice.app()).version);
        ShadowStatFs.registerStats("/sdcard", 100, 10, 3); // 7 blocks reserved
        // The stats registered for /sdcard apply to /sdcard/maps below it, and FileSizes.size
        // counts the available blocks, 3 × 4096 = 12288 bytes, not the 10 free ones.
        assertEquals(3 * 4096, FileSizes.size(new File("/sdcard/maps")));
    }
}
