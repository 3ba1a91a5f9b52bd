/*
 * Handles confirmation of a storage move. It shows a non-cancellable progress dialog on the
 * storage activity and starts CopyMapsTask on a new thread, which later dismisses that dialog
 * through FinishUiRunnable.
 */
package org.prirerel.mapyourtown;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import resources.ResourceLookup;
import common.StorageItem;

class MoveConfirmListener implements DialogInterface.OnClickListener {

    final StorageItemClickListener itemClickListener;
    final StorageActivity activity;
    final StorageItem item;

    MoveConfirmListener(final StorageItemClickListener itemClickListener,
                        final StorageActivity activity, final StorageItem item) {
        this.itemClickListener = itemClickListener;
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is stored on the activity so that the finishing runnable can reach it;
        // setCancelable(false) keeps the user from closing it while copying runs.
        itemClickListener.activity.progressDialog = new ProgressDialog(activity);
        itemClickListener.activity.progressDialog.setCancelable(false);
        String moving = null;
        try {
            moving = itemClickListener.activity.getResources()
                    .getString(ResourceLookup.getStringId("moving_maps"));
            itemClickListener.activity.progressDialog.setMessage(moving);
        } catch (ResourceLookup.ResourceNotFoundException e1) {
            e1.printStackTrace();
        }
        itemClickListener.activity.progressDialog.show();
        new Thread(new CopyMapsTask(this)).start();
    }
}
