/*
 * Background job that moves map data from the current storage folder into the app's data folder on
 * the chosen volume. It builds the target path from the selected item, creates the folder if it is
 * missing, and checks that it is a directory or writable. It then saves that folder as the new map
 * storage directory and moves the top-level .map and .smdb files and the entries of the "graph"
 * subfolder through StorageActivity.moveFile. If no exception escapes, it ends by posting
 * FinishUiRunnable to the UI thread, which dismisses the progress dialog and closes the screen.
 */
package org.prirerel.mapyourtown;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class CopyMapsTask implements Runnable {

    final MoveConfirmListener confirmListener;

    CopyMapsTask(MoveConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void run() {
        // Example: item path "/storage/sdcard1/" gives "/storage/sdcard1/Android/data/<package>/".
        // Nothing is inserted before "Android", so the item path must already end with a
        // separator.
        String externalPath = confirmListener.item.path + "Android" + File.separator + "data"
                + File.separator + TownMapApplication.getAppPackageName() + File.separator;

        File externalDir = new File(externalPath);
        boolean dirExists = false;
        // dirExists only records whether the folder was there before this run; the result of
        // mkdirs is not checked.
        if (externalDir.exists() && externalDir.isDirectory()) { dirExists = true; }
        else {
            externalDir.mkdirs();
        }
        if (!dirExists
                && !TownMapApplication.canWrite(externalDir)
                && TownMapApplication.findExternalDirs(confirmListener.activity).length > 0) {
            TownMapApplication.canWrite(externalDir);
        }
        // The move goes ahead when the folder now exists as a directory, or when a temporary file
        // can be created in it.
        boolean canWriteExternal = ((externalDir.exists() && externalDir.isDirectory())
                || TownMapApplication.canWrite(externalDir));
        if (canWriteExternal) {

            // The new directory is saved before any file is copied, so storage points at the new
            // location even if copying later fails.
            confirmListener.itemClickListener.activity.storage.directory = externalPath;
            confirmListener.itemClickListener.activity.storage.save(confirmListener.activity);

            final File sourceDir = confirmListener.itemClickListener.sourceDir;

            // The source counts as missing only when it is not an existing directory and is also
            // not writable.
            boolean sourceMissing = (!sourceDir.exists()
                    || !sourceDir.isDirectory())
                    && !TownMapApplication.canWrite(sourceDir);

            if (!sourceMissing) {

                List<File> files = new ArrayList<>();
                List<File> dirs = new ArrayList<>();

                // Only entries directly inside the source folder are scanned. Subfolders other
                // than "graph" are ignored, and entries inside "graph" are collected without
                // checking whether they are files.
                for (File file : sourceDir.listFiles()) {
                    if (!file.isDirectory()) {
                        if (file.getName().endsWith(".map") || file.getName().endsWith(".smdb")) {
                            files.add(file);
                        }
                    } else {
                        if (file.getName().equals("graph")) {
                            // externalPath already ends with a separator, so this gives
                            // ".../graph".
                            File newDir = new File(externalPath + "graph");
                            if (!newDir.exists()) {
                                newDir.mkdirs();
                            }

                            for (File subFile : file.listFiles()) {
                                dirs.add(subFile);
                            }
                        }
                    }
                }

                Iterator<File> fileIterator = files.iterator();
                while (fileIterator.hasNext()) {
                    File file = fileIterator.next();
                    // moveFile copies each file and then deletes the original. Folder and name are
                    // joined by plain concatenation, so the listener's path must end with a
                    // separator.
                    confirmListener.itemClickListener.activity.moveFile(confirmListener.itemClickListener.path,
                            file.getName(), externalPath);
                }
                Iterator<File> dirIterator = dirs.iterator();
                while (dirIterator.hasNext()) {
                    File file = dirIterator.next();
                    // Graph entries are moved one by one into the target graph folder created
                    // above.
                    confirmListener.itemClickListener.activity.moveFile(confirmListener.itemClickListener.path + File.separator
                                    + "graph" + File.separator,
                            file.getName(), externalPath + File.separator + "graph" + File.separator);
                }
                // both iterators are already exhausted here, so these loops delete nothing
                while (fileIterator.hasNext()) {
                    File file = fileIterator.next();
                    confirmListener.itemClickListener.activity.deleteFile(confirmListener.itemClickListener.path, file.getName());
                }

                while (dirIterator.hasNext()) {
                    File file = dirIterator.next();
                    confirmListener.itemClickListener.activity.deleteFile(confirmListener.itemClickListener.path + File.separator
                                    + "graph" + File.separator,
                            file.getName());
                }
            }
        }

        // Place modifications of the UI inside a new Runnable
        confirmListener.itemClickListener.activity.runOnUiThread(new FinishUiRunnable(this));
    }
}
