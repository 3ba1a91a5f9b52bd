/*
 * Handles a tap on a row of the city picker. It closes the picker, stores the tapped Place as
 * mainActivity.selectedCity, writes its name on the city button, enables and whitens the street
 * button, and shows the to-map button. The list it reads is the same one that the picker's adapter
 * and CityItemClickListener's sibling CityTextWatcher fill, so a position maps to the row shown.
 */
package org.prirerel.mapyourtown;

import android.view.View;
import android.widget.AdapterView;

import data.Place;

import resources.ResourceLookup;

import java.util.ArrayList;

class CityItemClickListener implements AdapterView.OnItemClickListener {
    final SearchCityClickListener searchCityListener;
    final ArrayList<Place> cityList;
    
    CityItemClickListener(SearchCityClickListener searchCityListener, ArrayList<Place> cityList) {
        this.searchCityListener = searchCityListener;
        this.cityList = cityList;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // cityDialogOpen is cleared before dismissing, so the city button works again.
        this.searchCityListener.menuListener.mainActivity.cityDialogOpen = false;
        this.searchCityListener.menuListener.mainActivity.cityDialog.dismiss();
        Place place = this.cityList.get(position);
        this.searchCityListener.menuListener.mainActivity.selectedCity = place;
        this.searchCityListener.cityButton.setText(place.name);
        this.searchCityListener.streetButton.setEnabled(true);
        try {
            this.searchCityListener.streetButton.setTextColor(this.searchCityListener.menuListener.mainActivity.getResources().getColor(ResourceLookup.getColorId("white")));
        } catch (ResourceLookup.ResourceNotFoundException ex) {
            ex.printStackTrace();
        }

        this.searchCityListener.toMapButton.setVisibility(View.VISIBLE);
        // selectedCity still holds its reference to the Place, so emptying the shared list
        // afterwards does not lose the selection.
        this.cityList.clear();
    }
}
