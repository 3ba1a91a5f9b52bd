/*
 * Clears the selected city, street and building on the activity and closes the dialog given at
 * construction. The buttons' texts are not touched.
 */
package org.prirerel.mapyourtown;

import android.app.Dialog;
import android.view.View;

class ClearSelectionClickListener implements View.OnClickListener {
	
	final MainActivity.AddressSearchHandler parent;
	final Dialog dialog;

	ClearSelectionClickListener(MainActivity.AddressSearchHandler p,Dialog d) {
		parent=p;
		dialog=d;
	}

	@Override
	public void onClick(View v) {
		parent.activity.selectedCity = null;
		parent.activity.selectedStreet = null;
		parent.activity.selectedBuilding = null;
		dialog.dismiss();		
	}

}
