/*
 * Resets streetDialogOpen when the street dialog is cancelled, so the guard in
 * StreetSearchClickListener lets the dialog open again.
 */
package org.prirerel.mapyourtown;

import android.content.DialogInterface;

class StreetSearchCancelListener implements DialogInterface.OnCancelListener {
	
	final StreetSearchClickListener parent;
	
	StreetSearchCancelListener(StreetSearchClickListener p) {
		parent=p;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		parent.parent.activity.streetDialogOpen = false;
	}

}
