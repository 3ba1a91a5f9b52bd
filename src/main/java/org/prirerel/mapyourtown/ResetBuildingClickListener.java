/*
 * Drops the selected building and sets the building button's text back to the choose_building
 * string. The button's enabled state and colour are left as they are.
 */
package org.prirerel.mapyourtown;

import android.view.View;
import android.widget.Button;

import resources.ResourceLookup;
import resources.ResourceLookup.ResourceNotFoundException;

class ResetBuildingClickListener implements View.OnClickListener {
	
	final MainActivity.AddressSearchHandler parent;
	final Button buildingButton;
	
	ResetBuildingClickListener(MainActivity.AddressSearchHandler p,Button b) {
		parent=p;
		buildingButton=b;
	}

	@Override
	public void onClick(View v) {
		parent.activity.selectedBuilding = null;
		try {
			buildingButton.setText(ResourceLookup.getStringId("choose_building"));
		} catch (ResourceNotFoundException e) {
			e.printStackTrace();
		}
	}

}
