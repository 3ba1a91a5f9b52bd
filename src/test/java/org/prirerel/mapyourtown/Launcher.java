/*
 * Runs the app end to end in Robolectric as a launch. It starts GettingStartedActivity, grants the
 * permissions it requests, waits for its go button, taps it and builds the map activity from the
 * resulting intent. Along the way it prints each screen's texts and the installed map files. It
 * then waits for the map tiles to stop changing, fails if the picture is nearly uniform, and saves
 * it to target/map-screen.png.
 */
package org.prirerel.mapyourtown;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The app's start command: mvn -q test -Dtest=Launcher */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Launcher {
    @Test
    public void launch() throws Exception {
        long start = System.currentTimeMillis();
        TestDevice.giveStorage("/", 1 << 19);
        GettingStartedActivity splash = Robolectric.buildActivity(GettingStartedActivity.class).setup().get();
        // Reads which permissions the splash screen actually requested rather than assuming a
        // list.
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        System.out.println("Splash asks for " + String.join(", ", asked));
        // Robolectric grants nothing by itself: the shadow app grants the permissions so later
        // checks pass, and the result callback is then called by hand.
        shadowOf(TestDevice.app()).grantPermissions(asked);
        int[] granted = new int[asked.length];
        java.util.Arrays.fill(granted, PERMISSION_GRANTED);
        splash.onRequestPermissionsResult(1, asked, granted);
        View go = splash.findViewById(R.id.btnGoMap);
        // Waits at most 100 rounds, each 100 ms of real time plus 500 ms of main-looper time, for
        // the button to become visible.
        for (int i = 0; i < 100 && go.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        show("Splash", splash);
        assertEquals(View.VISIBLE, go.getVisibility());
        File dir = new File(c2.MapStorage.of(splash).directory);
        System.out.println("Maps installed in " + dir + ": " + String.join(", ", dir.list()));
        go.performClick();
        // Robolectric records started activities instead of launching them, so the map activity is
        // built here from the captured intent.
        Intent next = shadowOf(TestDevice.app()).getNextStartedActivity();
        System.out.println("Tap on Go to map starts " + next.getComponent().getShortClassName());
        MainActivity map = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
        show("Map screen", map);
        System.out.println("  position " + map.mapView.getModel().mapViewPosition.getMapPosition());
        Bitmap frame = draw(map.mapView);
        int[] pixels = new int[frame.getWidth() * frame.getHeight()];
        frame.getPixels(pixels, 0, frame.getWidth(), 0, 0, frame.getWidth(), frame.getHeight());
        // Fewer than 11 distinct pixel colours counts as a blank map.
        assertTrue("blank map", java.util.Arrays.stream(pixels).distinct().count() > 10);
        File png = new File("target/map-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  picture " + png + " (" + frame.getWidth() + "x" + frame.getHeight() + ")");
        System.out.println("Done in " + (System.currentTimeMillis() - start) + " ms");
    }

    private static void show(String name, Activity activity) {
        System.out.println(name + ": " + activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\"");
        texts(activity.getWindow().getDecorView());
    }

    /**
     * Walks the view tree depth first, printing each text view's text and each progress bar's
     * value, marked when not visible.
     */
    private static void texts(View view) {
        String hidden = view.getVisibility() == View.VISIBLE ? "" : " (hidden)";
        if (view instanceof TextView) {
            System.out.println("  text \"" + ((TextView) view).getText() + "\"" + hidden);
        } else if (view instanceof ProgressBar) {
            System.out.println("  progress bar " + ((ProgressBar) view).getProgress() + hidden);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Draws the view until the picture stops changing: tiles are rendered on worker threads. */
    private static Bitmap draw(View view) throws InterruptedException {
        Bitmap last = null;
        for (int i = 0; i < 50; i++) {
            TestDevice.idle();
            Thread.sleep(200);
            Bitmap next = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(next));
            // Needs two identical frames in a row with i above 5, so at least seven draws happen.
            // After 50 tries the last frame is returned, stable or not.
            if (last != null && next.sameAs(last) && i > 5) {
                System.out.println("  drawn " + (i + 1) + " times");
                return next;
            }
            last = next;
        }
        return last;
    }
}
