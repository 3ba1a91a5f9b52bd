/*
 * Refills the city picker on each keystroke. The current text is searched at city level in the
 * selected map, and the hits are copied into the list that the picker's adapter and
 * CityItemClickListener also use. A fresh PlaceAdapter is then set on the list view. The text
 * length is also recorded in mainActivity.searchLength.
 */
package org.prirerel.mapyourtown;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ListView;

import data.Place;
import data.PlaceAdapter;

import java.util.ArrayList;

class CityTextWatcher implements TextWatcher {
    final SearchCityClickListener searchCityListener;
    final EditText searchText;
    final ArrayList<Place> cityList;
    final ListView listView;
    
    CityTextWatcher(SearchCityClickListener searchCityListener, EditText searchText, ArrayList<Place> cityList, ListView listView) {
        this.searchCityListener = searchCityListener;
        this.searchText = searchText;
        this.cityList = cityList;
        this.listView = listView;
    }
    
    public void afterTextChanged(Editable editable) {}
    
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {}
    
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        // Removes the search icon that SearchCityClickListener put on the field, once typing
        // starts.
        this.searchText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        this.searchCityListener.menuListener.mainActivity.searchLength = this.searchText.getText().length();
        this.cityList.clear();
        ArrayList<Place> results;
        // The length test uses the untrimmed text while the query is trimmed. For example, "a "
        // has length 2, so All mode runs with the query "a". A single character uses ByOneLetter.
        if(this.searchText.getText().toString().length() >= 2) {
            results = SmdbReader.search(this.searchCityListener.menuListener.mainActivity, this.searchCityListener.menuListener.mainActivity.getMapDirectory(), this.searchCityListener.menuListener.mainActivity.selectedMap.extra, AddressLevel.City, SearchMode.All, 0L, this.searchText.getText().toString().trim());
        } else {
            results = SmdbReader.search(this.searchCityListener.menuListener.mainActivity, this.searchCityListener.menuListener.mainActivity.getMapDirectory(), this.searchCityListener.menuListener.mainActivity.selectedMap.extra, AddressLevel.City, SearchMode.ByOneLetter, 0L, this.searchText.getText().toString().trim());
        }

        for(int i1 = 0; i1 < results.size(); ++i1) {
            this.cityList.add(results.get(i1));
        }

        // The hits were copied element by element, so clearing results leaves cityList intact.
        results.clear();
        this.listView.setAdapter(new PlaceAdapter(this.searchCityListener.menuListener.mainActivity, this.cityList));
    }
}
