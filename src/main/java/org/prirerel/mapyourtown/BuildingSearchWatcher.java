/*
 * Runs the house search for the selected street again on each edit of the building search field.
 * It refills the shared places list and sets a fresh adapter over it.
 */
package org.prirerel.mapyourtown;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ListView;

import data.Place;
import data.PlaceAdapter;

import java.util.ArrayList;

class BuildingSearchWatcher implements TextWatcher {

	final BuildingSearchClickListener parent;
	final EditText searchField;
	final ArrayList<Place> places;
	final ListView resultList;

	BuildingSearchWatcher(BuildingSearchClickListener p,EditText e,ArrayList<Place> a,ListView l) {
		parent=p;
		searchField=e;
		places=a;
		resultList=l;
	}

	@Override
	public void afterTextChanged(Editable editable) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s,int start,int before,int count) {
		// Drops the leading search icon on the first change; the icon is not restored when the
		// field is emptied again.
		searchField.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

		parent.parent.activity.searchLength = searchField.getText().length();

		// Emptied in place rather than replaced, because BuildingItemClickListener holds this same
		// list.
		places.clear();

		ArrayList<Place> list;

		// The trimmed text is always the query and ByOneLetter is always the mode, whatever the
		// length; the street watcher switches modes instead.
		list = SmdbReader.search(parent.parent.activity, parent.parent.activity.getMapDirectory(), parent.parent.activity.selectedMap.extra, AddressLevel.House, SearchMode.ByOneLetter, parent.parent.activity.selectedStreet.id, searchField.getText().toString().trim());

		for (int k=0;k < list.size(); k++) {
			places.add(list.get(k));
		}

		list.clear();

		resultList.setAdapter(new PlaceAdapter(parent.parent.activity, places));
	}	

}
