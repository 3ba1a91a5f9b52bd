/*
 * Opens the street search dialog for the selected city: a search field above a list that is first
 * filled by an empty-query First50 search. The list's adapter, the item click listener and the
 * text watcher all receive the same streets list. The watcher refills that list as the user types.
 * The activity's streetDialogOpen flag blocks a second dialog until the cancel, dismiss or item
 * listener resets it.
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

class StreetSearchClickListener implements View.OnClickListener {
	
	final MainActivity.AddressSearchHandler parent;
	final Button buildingButton;
	final Button streetButton;
	final Button buildingSearchButton;
	
	StreetSearchClickListener(MainActivity.AddressSearchHandler p,Button b,Button s,Button bb) {
		parent=p;
		buildingButton=b;
		streetButton=s;
		buildingSearchButton=bb;
	}	

	@Override
	public void onClick(View v) {
		if (parent.activity.streetDialogOpen) {
			return;
		} 
		
		// Opening the street search drops any chosen building and resets the building button's
		// text, because that building belonged to the earlier street.
		parent.activity.selectedBuilding = null;
		try {
			buildingButton.setText(ResourceLookup.getStringId("choose_building"));
		} catch (ResourceNotFoundException e) {
			e.printStackTrace();
		}		
		
		AlertDialog.Builder builder = new AlertDialog.Builder(parent.activity);		
		builder.setOnCancelListener(new StreetSearchCancelListener(this));		

		// Set before the dialog exists. StreetSearchCancelListener, StreetSearchDismissListener
		// and StreetItemClickListener clear it again.
		parent.activity.streetDialogOpen = true;

		final EditText searchField = new EditText(parent.activity);
        int defStyle = 0;
        try {
            defStyle = ResourceLookup.getAttrId("customListViewStyle");
        } catch (ResourceNotFoundException e) {
            e.printStackTrace();
        }
        final ListView resultList = new ListView(parent.activity, null, defStyle);
        try {
            searchField.setHint(parent.activity.getResources().getString(ResourceLookup.getStringId("search_street_hint")));
            searchField.setCompoundDrawablesWithIntrinsicBounds(
                    ResourceLookup.getDrawableId("discoverseed_larg1"), 0, 0, 0);
        } catch (ResourceNotFoundException e) {
            e.printStackTrace();
        }

		ArrayList<Place> streets;

		// selectedCity must be set here, because its id limits the search.
		streets = SmdbReader.search(parent.activity, parent.activity.getMapDirectory(), parent.activity.selectedMap.extra, AddressLevel.Street, SearchMode.First50, parent.activity.selectedCity.id, "");

		// streets outside the selected city get their region appended
		for (Place p1:streets) {
			// Only a non-empty extra that differs from the city's name is appended. For example,
			// name "Park Lane" with extra "Northside" becomes "Park Lane (Northside)". extra must
			// not be null.
			if (!p1.extra.equals(parent.activity.selectedCity.name) && p1.extra.length()>0) {
				p1.name = p1.name + " ("+p1.extra+")";
			}
		}

		LinearLayout l = new LinearLayout(parent.activity);
		l.setOrientation(LinearLayout.VERTICAL);
		l.addView(searchField);
		l.addView(resultList);

		builder.setView(l);
		resultList.setAdapter(new PlaceAdapter(parent.activity, streets));
		resultList.setOnItemClickListener(new StreetItemClickListener(this, streets));

		searchField.addTextChangedListener(new StreetSearchWatcher(this, searchField, streets, resultList));

		String s = null;
		try {
			s = parent.activity.getResources().getString(ResourceLookup.getStringId("cancel"));
		} catch (ResourceNotFoundException e) {
			e.printStackTrace();
		}
        builder.setNegativeButton(s, new StreetSearchDismissListener(this));

        // Kept so StreetItemClickListener can dismiss the dialog after a pick.
        parent.activity.streetDialog = builder.show();
		
	}

}
