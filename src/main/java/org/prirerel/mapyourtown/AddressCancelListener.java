/*
 * Reacts to cancellation of the address dialog by resetting the activity's cityDialogOpen flag,
 * which it reaches through two parent links.
 */
package org.prirerel.mapyourtown;

import android.content.DialogInterface;

class AddressCancelListener implements DialogInterface.OnCancelListener {
	
	final MainActivity.AddressSearchHandler.AddressDialogHandler parent;
	
	AddressCancelListener(MainActivity.AddressSearchHandler.AddressDialogHandler p) {
		parent=p;
	}

	@Override
	public void onCancel(DialogInterface d) {
		parent.parent.activity.cityDialogOpen = false;
	}
	
}
