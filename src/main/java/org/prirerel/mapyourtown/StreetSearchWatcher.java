/*
 * Runs the street search for the selected city again on each edit of the street search field. It
 * refills the shared streets list, appends regions to names and sets a fresh adapter over the
 * list.
 */
package org.prirerel.mapyourtown;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ListView;

import data.Place;
import data.PlaceAdapter;

import java.util.ArrayList;

class StreetSearchWatcher implements TextWatcher {

	final StreetSearchClickListener parent;
	final EditText searchField;
	final ArrayList<Place> streets;
	final ListView resultList;

	StreetSearchWatcher(StreetSearchClickListener p,EditText e,ArrayList<Place> a,ListView l) {
		parent=p;
		searchField=e;
		streets=a;
		resultList=l;
	}

	@Override
	public void afterTextChanged(Editable e) {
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

		// Cleared in place, because StreetItemClickListener reads this same list on a pick.
		streets.clear();

		ArrayList<Place> list;

		// The untrimmed length picks the mode: two or more characters use All, fewer use
		// ByOneLetter. For example, "a " has length 2, so it searches in All mode with the trimmed
		// query "a".
		if (searchField.getText().toString().length() >= 2)
		{
			list = SmdbReader.search(parent.parent.activity, parent.parent.activity.getMapDirectory(), parent.parent.activity.selectedMap.extra, AddressLevel.Street, SearchMode.All, parent.parent.activity.selectedCity.id, searchField.getText().toString().trim());
		} else
		{
			list = SmdbReader.search(parent.parent.activity, parent.parent.activity.getMapDirectory(), parent.parent.activity.selectedMap.extra, AddressLevel.Street, SearchMode.ByOneLetter, parent.parent.activity.selectedCity.id, searchField.getText().toString().trim());					
		}

		for (int k=0;k < list.size(); k++) {
			// Elements are copied into streets one by one before the reader's list is emptied
			// below.
			streets.add(list.get(k));
		}

		list.clear();

		// Appends the region in brackets, as the dialog's first list does, for each place whose
		// non-empty extra differs from the city's name.
		for (Place p:streets) {
			if (!p.extra.equals(parent.parent.activity.selectedCity.name) && p.extra.length() > 0) {
				p.name = p.name + " ("+p.extra+")";
			}
		}

		resultList.setAdapter(new PlaceAdapter(parent.parent.activity, streets));
	}

}
