/*
 * Resets the whole address selection. It clears city, street and building on the activity and puts
 * each button's prompt text back. It disables and dims the street and building buttons and hides
 * the building search button. The city button's enabled state is left alone.
 */
package org.prirerel.mapyourtown;

import android.view.View;
import android.widget.Button;

import resources.ResourceLookup;
import resources.ResourceLookup.ResourceNotFoundException;

class ResetSelectionClickListener implements View.OnClickListener {
	
	final MainActivity.AddressSearchHandler parent;
	final Button cityButton;
	final Button streetButton;
	final Button buildingButton;
	final Button buildingSearchButton;

	ResetSelectionClickListener(MainActivity.AddressSearchHandler p,Button cb,Button sb,Button bb,Button bsb) {
		parent=p;
		cityButton=cb;
		streetButton=sb;
		buildingButton=bb;
		buildingSearchButton=bsb;
	}

	@Override
	public void onClick(View v) {
		parent.activity.selectedCity = null;
		try {
			cityButton.setText(ResourceLookup.getStringId("choose_city"));
		} catch (ResourceNotFoundException e) {
			e.printStackTrace();
		}
		
		parent.activity.selectedStreet = null;

		// StreetSearchClickListener reads selectedCity.id, so the street button is disabled and
		// dimmed with button_pressed_dark while the city is null.
		streetButton.setEnabled(false);
		try {
			streetButton.setTextColor(parent.activity.getResources().getColor(ResourceLookup.getColorId("button_pressed_dark")));
			streetButton.setText(ResourceLookup.getStringId("choose_street"));
		} catch (ResourceNotFoundException e) {
			e.printStackTrace();
		}

		parent.activity.selectedBuilding = null;

		// The building search reads selectedStreet.id, which is now null, so the building button
		// is disabled as well.
		buildingButton.setEnabled(false);
		try {
			buildingButton.setTextColor(parent.activity.getResources().getColor(ResourceLookup.getColorId("button_pressed_dark")));
			buildingButton.setText(ResourceLookup.getStringId("choose_building"));
		} catch (ResourceNotFoundException e) {
			e.printStackTrace();
		}

		// INVISIBLE hides the button but keeps its space in the layout.
		buildingSearchButton.setVisibility(Button.INVISIBLE);
		
	}

}
