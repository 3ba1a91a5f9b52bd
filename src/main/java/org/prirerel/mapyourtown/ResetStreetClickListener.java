/*
 * Clears the selected street and building and puts the prompt text back on both buttons. The
 * building button is disabled and dimmed, and the selected city and the street button's enabled
 * state stay as they are.
 */
package org.prirerel.mapyourtown;

import android.view.View;
import android.widget.Button;

import resources.ResourceLookup;
import resources.ResourceLookup.ResourceNotFoundException;

class ResetStreetClickListener implements View.OnClickListener {
	
	final MainActivity.AddressSearchHandler parent;
	final Button streetButton;
	final Button buildingButton;
	
	ResetStreetClickListener(MainActivity.AddressSearchHandler p,Button s,Button b) {
		parent=p;
		streetButton=s;
		buildingButton=b;
	}

	@Override
	public void onClick(View v) {
		parent.activity.selectedStreet = null;
		try {
			streetButton.setText(ResourceLookup.getStringId("choose_street"));
		} catch (ResourceNotFoundException e) {
			e.printStackTrace();
		}
		
		parent.activity.selectedBuilding = null;

		// The building search reads selectedStreet.id, which is now null, so this button must not
		// stay clickable.
		buildingButton.setEnabled(false);
		try {
			buildingButton.setTextColor(parent.activity.getResources().getColor(ResourceLookup.getColorId("button_pressed_dark")));
			buildingButton.setText(ResourceLookup.getStringId("choose_building"));
		} catch (ResourceNotFoundException e) {
			e.printStackTrace();
		}		
		
	}

}
