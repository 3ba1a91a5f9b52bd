/*
 * Handles a pick from the street result list. It closes the street dialog, stores the chosen
 * street and shows its name. It then enables the building button or resets it, depending on
 * whether the map data holds buildings for that street.
 */
package org.prirerel.mapyourtown;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import data.Place;
import resources.ResourceLookup;
import resources.ResourceLookup.ResourceNotFoundException;

import java.util.ArrayList;

class StreetItemClickListener implements AdapterView.OnItemClickListener {

	final StreetSearchClickListener parent;
	final ArrayList<Place> streets;
	
	StreetItemClickListener(StreetSearchClickListener p,ArrayList<Place> s) {
		parent=p;
		streets=s;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		parent.parent.activity.streetDialogOpen = false;
		parent.parent.activity.streetDialog.dismiss();
		// The name may already carry a region in brackets, appended by the search listener or
		// watcher, and the button shows that text.
		Place place = streets.get(position);
		parent.parent.activity.selectedStreet = place;
		parent.streetButton.setText(place.name);
		// the building button is only usable when the street has buildings
		if (SmdbReader.hasBuildings(parent.parent.activity.getMapDirectory(), parent.parent.activity.selectedMap.extra, parent.parent.activity.selectedStreet.id)) {
			parent.buildingButton.setEnabled(true);
			try {
				parent.buildingButton.setTextColor(parent.parent.activity.getResources().getColor(ResourceLookup.getColorId("white")));
			} catch (ResourceNotFoundException e) {
				e.printStackTrace();
			}				
		} else {
			// A building chosen earlier is dropped, since this street has no buildings to pick
			// from.
			parent.parent.activity.selectedBuilding = null;						
			parent.buildingButton.setEnabled(false);
			try {
				parent.buildingButton.setTextColor(parent.parent.activity.getResources().getColor(ResourceLookup.getColorId("button_pressed_dark")));
				parent.buildingButton.setText(ResourceLookup.getStringId("choose_building"));
			} catch (ResourceNotFoundException e) {
				e.printStackTrace();
			}				
		}
		// Shown in both branches, whether or not the street has buildings.
		parent.buildingSearchButton.setVisibility(Button.VISIBLE);
		// Cleared only after the item at position has been read from it.
		streets.clear();		
	}
	
}
