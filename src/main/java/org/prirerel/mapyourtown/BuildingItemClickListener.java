package org.prirerel.mapyourtown;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import data.Place;

import java.util.ArrayList;

class BuildingItemClickListener implements AdapterView.OnItemClickListener {
	
	final BuildingSearchClickListener parent;
	final ArrayList places;
	
	BuildingItemClickListener(BuildingSearchClickListener p,ArrayList a) {
		parent=p;
		places=a;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
		parent.parent.activity.buildingDialogOpen = false;
		parent.parent.activity.buildingDialog.dismiss();
		Place p = (Place) places.get(pos);
		parent.parent.activity.selectedBuilding = p;
		parent.buildingButton.setText(p.name);
		parent.buildingSearchButton.setVisibility(Button.VISIBLE);
		places.clear();
	}

}
