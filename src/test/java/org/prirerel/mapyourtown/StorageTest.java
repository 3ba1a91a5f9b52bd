/*
 * Tests StorageActivity, which lists the storage volumes and moves the maps between them. The
 * TwoVolumes shadow makes getExternalFilesDirs report the normal external folder plus one under a
 * temporary sdcard folder, so the activity lists two rows. setUp creates that folder, installs the
 * maps and adds graph/edges, so a move must also carry a subfolder. The helpers tap a list row and
 * answer the alert it opens, idling the main looper after each click.
 */
package org.prirerel.mapyourtown;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import c2.MapStorage;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = StorageTest.TwoVolumes.class)
public class StorageTest {
    /**
     * Static because TwoVolumes is a static nested class and cannot reach test fields; setUp sets
     * it before any activity asks for the folders.
     */
    static File sdcard;

    @Implements(className = ShadowContextImpl.CLASS_NAME)
    public static class TwoVolumes extends ShadowContextImpl {
        @Implementation
        protected File[] getExternalFilesDirs(String type) {
            // Index 0 is the default folder, which already holds the maps, and index 1 lies under
            // the temporary sdcard folder; the list rows follow this order.
            return new File[]{getExternalFilesDir(type), new File(sdcard, "Android/data/org.prirerel.mapyourtown/files")};
        }
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File maps;

    @Before
    public void setUp() throws Exception {
        sdcard = tmp.newFolder("sdcard");
        maps = TestDevice.installMaps();
        Files.writeString(new File(maps, "graph/edges").toPath(), "e");
    }

    private static AlertDialog tap(StorageActivity storage, int position) {
        // Row positions match the volumes: 0 is the current storage and 1 is the removable one.
        storage.listView.getWrappedList().performItemClick(null, position, position);
        return TestDevice.latestAlert();
    }

    private static void answer(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling lets the work the click posts run before the test checks anything.
        TestDevice.idle();
    }

    @Test
    public void moveMapsToRemovableStorage() throws Exception {
        // 1 << 16 = 65536 blocks of 4 KiB, which is 256 MiB, far more than the maps need.
        TestDevice.giveStorage(sdcard.getPath(), 1 << 16);
        MainActivity map = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Menu item 2 opens QuickPrefsActivity, whose first row opens StorageActivity; each step
        // is built from the intent the previous one started.
        shadowOf(map).clickMenuItem(2);
        QuickPrefsActivity prefs = Robolectric.buildActivity(QuickPrefsActivity.class,
                shadowOf(map).getNextStartedActivity()).setup().get();
        prefs.getListView().performItemClick(null, 0, 0);
        StorageActivity storage = Robolectric.buildActivity(StorageActivity.class,
                shadowOf(prefs).getNextStartedActivity()).setup().get();
        assertEquals(2, storage.listView.getAdapter().getCount());
        TextView header = (TextView) storage.listView.getAdapter().getHeaderView(1, null, storage.listView);
        assertEquals("Removable storage", header.getText().toString());

        AlertDialog ask = tap(storage, 1);
        assertEquals("Move the maps to this storage?", shadowOf(ask).getMessage());
        // In this dialog the neutral button starts the move, and the progress dialog is gone by
        // the time the activity finishes.
        answer(ask, DialogInterface.BUTTON_NEUTRAL);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Moving the maps…", shadowOf(progress).getMessage());
        TestDevice.waitFor(storage::isFinishing);
        assertFalse(progress.isShowing());

        // The maps land in the parent of the reported files folder, and each file, graph/edges
        // included, leaves the old folder.
        File moved = new File(sdcard, "Android/data/org.prirerel.mapyourtown");
        for (String name : new String[]{"mapyourtown.map", "mapyourtown.smdb", "graph/edges"}) {
            assertTrue(name, new File(moved, name).isFile());
            assertFalse(name, new File(maps, name).exists());
        }
        // The new directory is saved with a trailing slash, and a freshly built MainActivity reads
        // the moved folder.
        assertEquals(moved + "/", MapStorage.of(TestDevice.app()).directory);
        assertEquals(moved, Robolectric.buildActivity(MainActivity.class).setup().get().getMapDirectory());
    }

    @Test
    public void refusesStorageInUseOrWithoutRoomAndCancels() {
        // One block is 4096 bytes, too little for the maps. Row 0 is refused because the maps are
        // already there, and row 1 for lack of room. The neutral button closes each message and
        // finishes the activity.
        TestDevice.giveStorage(sdcard.getPath(), 1);
        String[] expected = {"The maps are already kept there.", "There is not enough free space for the maps."};
        for (int i = 0; i < 2; i++) {
            StorageActivity storage = Robolectric.buildActivity(StorageActivity.class).setup().get();
            AlertDialog dialog = tap(storage, i);
            assertEquals(expected[i], shadowOf(dialog).getMessage());
            answer(dialog, DialogInterface.BUTTON_NEUTRAL);
            assertTrue(storage.isFinishing());
        }
        TestDevice.giveStorage(sdcard.getPath(), 1 << 16);
        StorageActivity storage = Robolectric.buildActivity(StorageActivity.class).setup().get();
        // The positive button declines the move: the activity finishes, the files stay and the
        // saved directory is unchanged.
        answer(tap(storage, 1), DialogInterface.BUTTON_POSITIVE);
        assertTrue(storage.isFinishing());
        assertTrue(new File(maps, "mapyourtown.map").isFile());
        assertEquals(maps + "/", MapStorage.of(TestDevice.app()).directory);
    }
}
