/*
 * Screen that lists storage volumes and lets the user move map data to one of them. onCreate reads
 * the current MapStorage directory, measures how many bytes it holds, and fills a sticky-header
 * list with a StorageAdapter whose clicks go to StorageItemClickListener. Its fields are shared
 * with the listeners and the background task in this package. The copy task updates storage, the
 * click handler compares dataSize with the chosen volume's size, and progressDialog is set by the
 * confirm handler and dismissed when copying ends. Helpers here move or delete single files and
 * show a message dialog that closes the screen.
 */
package org.prirerel.mapyourtown;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.widget.AbsListView;

import resources.ResourceLookup;
import common.StorageAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import c2.MapStorage;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class StorageActivity extends Activity {
    StickyListHeadersListView listView;
    MapStorage storage;
    ProgressDialog progressDialog;

    long dataSize = 0;

    /**
     * The button finishes the activity, so every message shown here ends the screen. If the "ok"
     * string is missing, the button label is null.
     */
    static void showDialogAndFinish(final StorageActivity activity, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message);

        String ok = null;
        try {
            ok = activity.getResources().getString(ResourceLookup.getStringId("ok"));
        } catch (ResourceLookup.ResourceNotFoundException e1) {
            e1.printStackTrace();
        }
        builder.setNeutralButton(ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.finish();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Folder and name are joined by concatenation, so inputPath must end with a separator. A false
     * result from delete is ignored.
     */
    final void deleteFile(final String inputPath, final String inputFile) {
        try { new File(inputPath + inputFile).delete(); }
        catch (Exception e) { Log.e("tag", e.getMessage()); }
    }

    /**
     * Adds up the lengths of all files under dir, recursing into subfolders; a missing dir gives
     * 0. Example: a folder with a 10-byte file and a subfolder holding a 5-byte file returns 15.
     */
    private static long directorySize(File dir) {

        long result = 0;

        if(dir.exists()) {

            File[] fileList = dir.listFiles();

            for(int i = 0; i < fileList.length; i++) {

                // Recursive call if it's a directory
                if(fileList[i].isDirectory()) {
                    result += directorySize(fileList[i]);
                } else {
                    // Sum the file size in bytes
                    result += fileList[i].length();
                }
            }
        }
        return result; // return the file size
    }

    /**
     * Creates the output folder, copies inputPath+inputFile to outputPath+inputFile in 1 KB
     * chunks, then deletes the source. Any exception is logged. Because the delete only runs after
     * a full copy, the source is kept when copying fails.
     */
    final void moveFile(String inputPath, String inputFile, String outputPath) {
        InputStream in = null;
        OutputStream out = null;
        try {
            File dir = new File(outputPath);
            if (!dir.exists()) { dir.mkdirs(); }
            in = new FileInputStream(inputPath + inputFile);
            out = new FileOutputStream(outputPath + inputFile);
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }

            in.close();

            // write the output file (You have now copied the file)
            out.flush();
            out.close();
            // delete the original file
            new File(inputPath + inputFile).delete();
        }
        catch (FileNotFoundException fnfe1) { Log.e("tag", fnfe1.getMessage()); }
        catch (Exception e) { Log.e("tag", e.getMessage()); }
        finally {
            // Closing again in finally covers the error paths; closing an already closed stream
            // has no effect.
            try { if (in != null) { in.close(); } } catch (Exception e) { Log.e("tag", e.getMessage()); }
            try { if (out != null) { out.close(); } } catch (Exception e) { Log.e("tag", e.getMessage()); }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try { setContentView(ResourceLookup.getLayoutId("activity_selectstorage")); } catch (ResourceLookup.ResourceNotFoundException e1) { e1.printStackTrace(); }

        // The stored directory is both the source of any move and the prefix that the click
        // handler checks against each volume's path.
        storage = MapStorage.of(this);

        final String path = storage.directory;
        final File sourceDir = new File(path);

        // The size is computed once here, on the UI thread, before the list is shown.
        dataSize = StorageActivity.directorySize(sourceDir);

        try { listView = (StickyListHeadersListView) findViewById(ResourceLookup.getViewId("oamStorageList")); } catch (ResourceLookup.ResourceNotFoundException e1) { e1.printStackTrace(); }

        StorageAdapter adapter = new StorageAdapter(this, path);
        listView.setAdapter(adapter);
        listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

        // on select listener
        listView.setOnItemClickListener(new StorageItemClickListener(this, path, sourceDir));
    }
}
