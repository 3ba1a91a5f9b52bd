/*
 * Handles the street dialog's cancel button: it clears streetDialogOpen so the dialog can open
 * again, then closes the dialog.
 */
package org.prirerel.mapyourtown;

import android.content.DialogInterface;

class StreetSearchDismissListener implements DialogInterface.OnClickListener {

	final StreetSearchClickListener parent;

	StreetSearchDismissListener(StreetSearchClickListener p) {
		parent=p;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		parent.parent.activity.streetDialogOpen = false;
        dialog.dismiss();
	}

}
