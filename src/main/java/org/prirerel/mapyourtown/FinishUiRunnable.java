/*
 * Runs on the UI thread once the copy task is done, dismissing the progress dialog and closing the
 * storage screen.
 */
package org.prirerel.mapyourtown;

class FinishUiRunnable implements Runnable {

    final CopyMapsTask copyTask;

    FinishUiRunnable(CopyMapsTask copyTask) {
        this.copyTask = copyTask;
    }

    @Override
    public void run() {
        copyTask.confirmListener.itemClickListener.activity.progressDialog.dismiss();
        copyTask.confirmListener.activity.finish();
    }
}
