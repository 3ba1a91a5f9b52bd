/*
 * Dialog button handler that closes the storage screen without moving anything. It stores the
 * click listener and the activity, but only the activity is used on click.
 */
package org.prirerel.mapyourtown;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnClickListener {

    final StorageItemClickListener itemClickListener;
    final StorageActivity activity;

    CancelListener(StorageItemClickListener itemClickListener, StorageActivity activity) {
        this.itemClickListener = itemClickListener;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
