/*
 * Resets buildingDialogOpen when the building dialog is cancelled, so the guard in
 * BuildingSearchClickListener lets the dialog open again.
 */
package org.prirerel.mapyourtown;

import android.content.DialogInterface;

class BuildingSearchCancelListener implements DialogInterface.OnCancelListener {
	
	final BuildingSearchClickListener parent;

	BuildingSearchCancelListener(BuildingSearchClickListener p) {
		parent=p;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		parent.parent.activity.buildingDialogOpen = false;
	}

}
