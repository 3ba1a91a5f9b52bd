/*
 * Opens the city picker from the address dialog's city button. A tap clears any chosen street and
 * building and greys out the building button. It then shows an AlertDialog holding a search field
 * above a list of cities read from the selected map. The cities list is shared by the list's
 * adapter, CityItemClickListener and CityTextWatcher, so typing refills it in place and a tap
 * reads the row at the same position. The shown dialog is stored in mainActivity.cityDialog, which
 * CityItemClickListener dismisses.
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

import java.util.ArrayList;

class SearchCityClickListener extends MainActivity.AddressSearchHandler.AddressDialogHandler implements View.OnClickListener {
    /**
     * Listeners created here reach the activity's selection state through
     * menuListener.mainActivity.
     */
    final SearchMenuClickListener menuListener;
    final Button streetButton;
    final Button buildingButton;
    final Button cityButton;
    final Button toMapButton;

    
    SearchCityClickListener(SearchMenuClickListener menuListener, Button streetButton, Button buildingButton, Button cityButton, Button toMapButton) {
        super(menuListener);
        this.menuListener = menuListener;
        this.streetButton = streetButton;
        this.buildingButton = buildingButton;
        this.cityButton = cityButton;
        this.toMapButton = toMapButton;
    }
    
    @Override
    public void onClick(View view) {
        // cityDialogOpen is set while a city picker is open. It stops a second tap from stacking another
        // dialog, and it is cleared when a city is picked or Cancel is pressed.
        if (this.menuListener.mainActivity.cityDialogOpen)
           return;
        
        // A new city invalidates the street and building chosen under it, so both are reset before
        // the picker opens. The street button keeps its enabled state here.
        this.menuListener.mainActivity.selectedStreet = null;
        try {
            this.streetButton.setText(ResourceLookup.getStringId("choose_street"));
        } catch (ResourceLookup.ResourceNotFoundException ex1) {
            ex1.printStackTrace();
        }
        this.menuListener.mainActivity.selectedBuilding = null;
        this.buildingButton.setEnabled(false);
        try {
            buildingButton.setTextColor(this.menuListener.mainActivity.getResources().getColor(ResourceLookup.getColorId("button_pressed_dark")));
            this.buildingButton.setText(ResourceLookup.getStringId("choose_building"));
        } catch (ResourceLookup.ResourceNotFoundException ex) {
            ex.printStackTrace();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this.menuListener.mainActivity);
        builder.setOnCancelListener(
                new AddressCancelListener(this));
        this.menuListener.mainActivity.cityDialogOpen = true;
        final EditText searchField = new EditText(this.menuListener.mainActivity);
        // If the attribute lookup fails, style stays 0, so no style attribute is applied to the
        // list view.
        int style = 0;
        try {
            style = ResourceLookup.getAttrId("customListViewStyle");
        } catch (ResourceLookup.ResourceNotFoundException ex) {
            ex.printStackTrace();
        }
        
        final ListView listView = new ListView(this.menuListener.mainActivity, null, style);
        try {
            searchField.setHint(this.menuListener.mainActivity.getResources().getString(ResourceLookup.getStringId("search_city_hint")));
            searchField.setCompoundDrawablesWithIntrinsicBounds(ResourceLookup.getDrawableId("discoverseed_larg1"), 0, 0, 0);
        } catch (ResourceLookup.ResourceNotFoundException  ex) {
            ex.printStackTrace();
        }

        // The first list comes from First50 mode with an empty query and parent id 0. Later
        // searches from CityTextWatcher replace its contents.
        final ArrayList<Place> cities = SmdbReader.search(this.menuListener.mainActivity, this.menuListener.mainActivity.getMapDirectory(), this.menuListener.mainActivity.selectedMap.extra, AddressLevel.City, SearchMode.First50, 0L, "");
        LinearLayout layout = new LinearLayout(this.menuListener.mainActivity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(searchField);
        layout.addView(listView);
        builder.setView(layout);
        listView.setAdapter(new PlaceAdapter(this.menuListener.mainActivity, cities));
        listView.setOnItemClickListener(new CityItemClickListener(this, cities));
        searchField.addTextChangedListener(new CityTextWatcher(this, searchField, cities, listView));
        // Stays null if the lookup fails, and the negative button is then given a null label.
        String cancel = null;
        try {
            cancel = this.menuListener.mainActivity.getResources().getString(ResourceLookup.getStringId("cancel"));
        } catch (ResourceLookup.ResourceNotFoundException res) {
            res.printStackTrace();
        }
        builder.setNegativeButton(cancel, new CancelClickListener(this));
        // builder.show() both creates and displays the dialog. Keeping the result lets
        // CityItemClickListener close it after a pick.
        this.menuListener.mainActivity.cityDialog = builder.show();
    }
    

}
