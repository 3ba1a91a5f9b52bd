/*
 * Decides what happens when a storage volume is tapped. If the current map path already lies on
 * that volume, or the volume lacks room, it shows a message that closes the screen. Otherwise it
 * asks for confirmation: OK starts the move through MoveConfirmListener, and Cancel closes the
 * screen through CancelListener. The path and source folder it holds are read later by the copy
 * task.
 */
package org.prirerel.mapyourtown;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import resources.ResourceLookup;
import common.StorageItem;

import java.io.File;

class StorageItemClickListener implements AdapterView.OnItemClickListener {

    final StorageActivity activity;
    final String path;
    final File sourceDir;

    StorageItemClickListener(StorageActivity activity, String path, File sourceDir) {
        this.activity = activity;
        this.path = path;
        this.sourceDir = sourceDir;
    }

    @Override
    public void onItemClick(AdapterView<?> _parent, View _view, int position, long id) {
        final StorageItem item = (StorageItem) activity.listView.getItemAtPosition(position);
        // The current volume is found by prefix. Example: path "/storage/sdcard1/Android/data/x/"
        // starts with the item path "/storage/sdcard1/", so that item is treated as already set.
        if (path.startsWith(item.path)) {
            String error = null;
            try {
                // Showing the dialog is inside the try block, so if this lookup fails no dialog
                // appears and the screen stays open.
                error = activity.getResources().getString(ResourceLookup.getStringId("storage_already_set"));
                StorageActivity.showDialogAndFinish(activity, error);
            } catch (ResourceLookup.ResourceNotFoundException e1) {
                e1.printStackTrace();
            }
        } else if (item.size > activity.dataSize) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            String message = null;
            String title = null;
            String ok = null;
            try {
                message = activity.getResources().getString(ResourceLookup.getStringId("storage_move_file"));
                title = activity.getResources().getString(ResourceLookup.getStringId("warning"));
                ok = activity.getResources().getString(ResourceLookup.getStringId("ok"));
            } catch (ResourceLookup.ResourceNotFoundException e1) {
                e1.printStackTrace();
            }
            builder.setMessage(message);
            builder.setTitle(title);
            // OK sits on the neutral button and Cancel on the positive one. Dismissing the dialog
            // any other way runs neither listener.
            builder.setNeutralButton(ok, new MoveConfirmListener(this, activity, item));
            String cancel = null;
            try {
                cancel = activity.getResources().getString(ResourceLookup.getStringId("cancel"));
            } catch (ResourceLookup.ResourceNotFoundException e1) {
                e1.printStackTrace();
            }
            builder.setPositiveButton(cancel, new CancelListener(this, activity));
            AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            String error = null;
            try {
                error = activity.getResources().getString(ResourceLookup.getStringId("storage_enough_memory"));
            } catch (ResourceLookup.ResourceNotFoundException e1) { e1.printStackTrace(); }
            StorageActivity.showDialogAndFinish(activity, error);
        }
    }
}
