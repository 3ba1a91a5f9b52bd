/*
 * Opens the building search dialog for the selected street: a search field above a list that is
 * first filled by an empty-query First50 search. The list's adapter, the item click listener and
 * the text watcher all receive the same places list. The watcher refills that list as the user
 * types, and the item listener reads from it on a pick. The activity's buildingDialogOpen flag
 * blocks a second dialog until the cancel, dismiss or item listener resets it.
 */
package org.prirerel.mapyourtown;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import data.Place;
import data.PlaceAdapter;
import resources.ResourceLookup;
import resources.ResourceLookup.ResourceNotFoundException;

import java.util.ArrayList;

class BuildingSearchClickListener implements View.OnClickListener {
	
	final MainActivity.AddressSearchHandler parent;
	final Button buildingButton;
	final Button buildingSearchButton;
	
	BuildingSearchClickListener(MainActivity.AddressSearchHandler p,Button b,Button bb) {
		parent=p;
		buildingButton=b;
		buildingSearchButton=bb;
	}

	@Override
	public void onClick(View v) {
		// Ignores the click while a building dialog is already open, so repeated taps do not stack
		// dialogs.
		if (parent.activity.buildingDialogOpen) {
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(parent.activity);
		builder.setOnCancelListener(new BuildingSearchCancelListener(this));

		// Set before the dialog is built. BuildingSearchCancelListener,
		// BuildingSearchDismissListener and BuildingItemClickListener reset it, and while it stays
		// true every click is ignored.
		parent.activity.buildingDialogOpen = true;

		final EditText searchField = new EditText(parent.activity);
        // Stays 0, meaning no default style, if the attribute cannot be found.
        int defStyle = 0;
        try {
            defStyle = ResourceLookup.getAttrId("customListViewStyle");
        } catch (ResourceNotFoundException e) {
            e.printStackTrace();
        }
        final ListView resultList = new ListView(parent.activity, null,defStyle);
        try {
            searchField.setHint(parent.activity.getResources().getString(ResourceLookup.getStringId("search_building_hint")));
            // Shows a leading icon while the field is empty; BuildingSearchWatcher removes it on
            // the first text change.
            searchField.setCompoundDrawablesWithIntrinsicBounds(
                    ResourceLookup.getDrawableId("discoverseed_larg1"), 0, 0, 0);
        } catch (ResourceNotFoundException e) {
            e.printStackTrace();
        }


		// Loads the first houses of the selected street with an empty query, so selectedStreet and
		// selectedMap must already be set when this click arrives.
		ArrayList<Place> places = SmdbReader.search(parent.activity, parent.activity.getMapDirectory(), parent.activity.selectedMap.extra, AddressLevel.House, SearchMode.First50, parent.activity.selectedStreet.id, "");

		LinearLayout l = new LinearLayout(parent.activity);
		l.setOrientation(LinearLayout.VERTICAL);
		l.addView(searchField);
		l.addView(resultList);

		builder.setView(l);

		resultList.setAdapter(new PlaceAdapter(parent.activity, places));		
		resultList.setOnItemClickListener(new BuildingItemClickListener(this, places));

		searchField.addTextChangedListener(new BuildingSearchWatcher(this, searchField, places, resultList));

		// If the cancel string cannot be found, s stays null.
		String s = null;
		try {
			s = parent.activity.getResources().getString(ResourceLookup.getStringId("cancel"));
		} catch (ResourceNotFoundException e) {
			e.printStackTrace();
		}
        builder.setNegativeButton(s, new BuildingSearchDismissListener(this));

        // show() builds and displays the dialog. The reference is kept so
        // BuildingItemClickListener can dismiss the dialog after a pick.
        parent.activity.buildingDialog = builder.show();		
		
	}

}
