/*
 * Handles a pick from the building result list. It closes the building dialog, stores the chosen
 * place as the selected building, shows its name on the building button and reveals the building
 * search button.
 */
package org.prirerel.mapyourtown;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import data.Place;

import java.util.ArrayList;

class BuildingItemClickListener implements AdapterView.OnItemClickListener {
	
	final BuildingSearchClickListener parent;
	final ArrayList<Place> places;
	
	BuildingItemClickListener(BuildingSearchClickListener p,ArrayList<Place> a) {
		parent=p;
		places=a;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
		parent.parent.activity.buildingDialogOpen = false;
		parent.parent.activity.buildingDialog.dismiss();
		Place p = places.get(pos);
		parent.parent.activity.selectedBuilding = p;
		parent.buildingButton.setText(p.name);
		parent.buildingSearchButton.setVisibility(Button.VISIBLE);
		// Cleared only after the item at pos has been read from it.
		places.clear();
	}

}
