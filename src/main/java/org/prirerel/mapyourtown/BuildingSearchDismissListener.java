/*
 * Handles the building dialog's cancel button: it clears buildingDialogOpen so the dialog can open
 * again, then closes the dialog.
 */
package org.prirerel.mapyourtown;

import android.content.DialogInterface;

class BuildingSearchDismissListener implements DialogInterface.OnClickListener {

	final BuildingSearchClickListener parent;

	BuildingSearchDismissListener(BuildingSearchClickListener p) {
		parent=p;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		parent.parent.activity.buildingDialogOpen = false;
        dialog.dismiss();
	}

}
