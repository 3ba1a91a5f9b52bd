/*
 * Handles a choice in the search menu by comparing the tapped label with three localized strings.
 * The history label calls showSearchHistory. The street label builds the address dialog: it
 * rebuilds selectedMap from currentMapInfo, fills the city, street and building buttons from any
 * earlier selection or from the map's default city, and wires each button to the listener for its
 * step, such as SearchCityClickListener for the city. The POI label loads the POI types once,
 * lists them with icons, and hands a tap to PoiItemClickListener. The three tests are separate
 * ifs, so a label equal to more than one string runs every matching branch.
 */
package org.prirerel.mapyourtown;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import data.Place;

import resources.ResourceLookup;

import java.util.ArrayList;

class SearchMenuClickListener extends MainActivity.AddressSearchHandler implements DialogInterface.OnClickListener {
    /**
     * Menu labels in display order. The index i that onClick receives picks one of them.
     */
    public final String[] items;
    final MainActivity mainActivity;

    SearchMenuClickListener(MainActivity mainActivity, String[] items) {
        super(mainActivity);
        this.mainActivity = mainActivity;
        this.items = items;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        // Both strings stay null if their lookup fails. items[i].equals(null) is then false, so
        // that branch never runs.
        String searchStreetText = null;
        String historyText = null;

        try {
            searchStreetText = this.mainActivity.getResources().getString(ResourceLookup.getStringId("SearchStreet"));
        } catch (ResourceLookup.ResourceNotFoundException ex) {
            ex.printStackTrace();
        }

        try {
            historyText = this.mainActivity.getResources().getString(ResourceLookup.getStringId("history"));
        } catch (ResourceLookup.ResourceNotFoundException ex) {
            ex.printStackTrace();
        }

        // After showSearchHistory the method goes on and tests the same item against the other
        // labels.
        if (this.items[i].equals(historyText)) {
            this.mainActivity.showSearchHistory();
        }

        if (this.items[i].equals(searchStreetText)) {
            Dialog dialog;
            // On API 21 and up the dialog uses the Material light alert theme. Older versions get
            // the default dialog theme.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                dialog = new Dialog(mainActivity, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                dialog = new Dialog(mainActivity);
            }

            try {
                dialog.setTitle(this.mainActivity.getResources().getString(ResourceLookup.getStringId("SearchStreet")));
                dialog.setContentView(ResourceLookup.getLayoutId("search_address"));
            } catch (ResourceLookup.ResourceNotFoundException ex) {
                ex.printStackTrace();
            }

            int cityId = 0;
            int streetId = 0;
            int buildingId = 0;
            int cancelId = 0;
            int toMapId = 0;
            int resetCityId = 0;
            int resetStreetId = 0;
            int resetBuildingId = 0;

            // A failed lookup leaves the remaining ids at 0
            try {
                cityId = ResourceLookup.getViewId("CityButton");
                streetId = ResourceLookup.getViewId("StreetButton");
                buildingId = ResourceLookup.getViewId("BuildingButton");
                cancelId = ResourceLookup.getViewId("CancelButton");
                toMapId = ResourceLookup.getViewId("ToMapButton");
                resetCityId = ResourceLookup.getViewId("ResetCity");
                resetStreetId = ResourceLookup.getViewId("ResetStreet");
                resetBuildingId = ResourceLookup.getViewId("ResetBuilding");
            } catch (ResourceLookup.ResourceNotFoundException ex) {
                ex.printStackTrace();
            }

            // findViewById is called on the dialog because the buttons live in the content view
            // set just above.
            Button city = (Button) dialog.findViewById(cityId);
            Button street = (Button) dialog.findViewById(streetId);
            Button building = (Button) dialog.findViewById(buildingId);
            Button cancel = (Button) dialog.findViewById(cancelId);
            Button toMap = (Button) dialog.findViewById(toMapId);
            ImageButton resetCity = (ImageButton) dialog.findViewById(resetCityId);
            ImageButton resetStreet = (ImageButton) dialog.findViewById(resetStreetId);
            ImageButton resetBuilding = (ImageButton) dialog.findViewById(resetBuildingId);
            resetCity.setOnClickListener(new ResetSelectionClickListener(this, city, street, building, toMap));
            resetStreet.setOnClickListener(new ResetStreetClickListener(this, street, building));
            resetBuilding.setOnClickListener(new ResetBuildingClickListener(this, building));
            // All three buttons start disabled and darkened. The steps below re-enable city, then
            // street only when a city is known, and building only when a known street has
            // buildings.
            city.setEnabled(false);

            try {
                city.setTextColor(this.mainActivity.getResources().getColor(ResourceLookup.getColorId("button_pressed_dark")));
            } catch (ResourceLookup.ResourceNotFoundException ex) {
                ex.printStackTrace();
            }

            street.setEnabled(false);

            try {
                street.setTextColor(this.mainActivity.getResources().getColor(ResourceLookup.getColorId("button_pressed_dark")));
            } catch (ResourceLookup.ResourceNotFoundException ex) {
                ex.printStackTrace();
            }

            building.setEnabled(false);

            try {
                building.setTextColor(this.mainActivity.getResources().getColor(ResourceLookup.getColorId("button_pressed_dark")));
            } catch (ResourceLookup.ResourceNotFoundException ex) {
                ex.printStackTrace();
            }

            toMap.setOnClickListener(new ConfirmLocationClickListener(this, dialog));
            // selectedMap is rebuilt from the current map every time the dialog opens. Its mapId scopes
            // the building check below and the city searches started from this dialog.
            this.mainActivity.selectedMap = new Place();
            this.mainActivity.selectedMap.name = this.mainActivity.currentMapInfo.name;
            this.mainActivity.selectedMap.extra = this.mainActivity.currentMapInfo.extra;
            // The city button is enabled whenever the dialog opens, so a city can be picked even
            // when none is known.
            city.setEnabled(true);

            try {
                city.setTextColor(this.mainActivity.getResources().getColor(ResourceLookup.getColorId("white")));
            } catch (ResourceLookup.ResourceNotFoundException ex) {
                ex.printStackTrace();
            }

            // An already chosen selectedCity is shown by name and unlocks the street button and
            // the to-map button.
            if (this.mainActivity.selectedCity != null) {
                city.setText(this.mainActivity.selectedCity.name);
                street.setEnabled(true);

                try {
                    street.setTextColor(this.mainActivity.getResources().getColor(ResourceLookup.getColorId("white")));
                } catch (ResourceLookup.ResourceNotFoundException ex) {
                    ex.printStackTrace();
                }

                toMap.setVisibility(View.VISIBLE);
            } else {
                // With no city chosen, the first entry from loadDefaultCity becomes selectedCity.
                // An empty result leaves the city unset and the street button disabled.
                ArrayList<Place> cities = SmdbReader.loadDefaultCity(this.mainActivity.getMapDirectory(), this.mainActivity.currentMapInfo.extra);
                if (cities.size() > 0) {
                    this.mainActivity.selectedCity = cities.get(0);
                    city.setText(this.mainActivity.selectedCity.name);
                    street.setEnabled(true);

                    try {
                        street.setTextColor(this.mainActivity.getResources().getColor(ResourceLookup.getColorId("white")));
                    } catch (ResourceLookup.ResourceNotFoundException ex) {
                        ex.printStackTrace();
                    }

                    toMap.setVisibility(View.VISIBLE);
                }
            }

            // A known selectedStreet fills the street button. The building button is enabled only
            // when that entry has buildings on this map.
            if (this.mainActivity.selectedStreet != null) {
                street.setText(this.mainActivity.selectedStreet.name);
                // The check uses selectedMap.extra, which was just set from currentMapInfo,
                // together with the street's id.
                if (SmdbReader.hasBuildings(this.mainActivity.getMapDirectory(), this.mainActivity.selectedMap.extra, this.mainActivity.selectedStreet.id)) {
                    building.setEnabled(true);

                    try {
                        building.setTextColor(this.mainActivity.getResources().getColor(ResourceLookup.getColorId("white")));
                    } catch (ResourceLookup.ResourceNotFoundException ex) {
                        ex.printStackTrace();
                    }
                }

                // toMap is shown for a known street even when that street has no buildings.
                toMap.setVisibility(View.VISIBLE);
            }

            // Listeners are attached after the button states are set. The city listener gets
            // street, building, city and toMap, so a new pick can reset the levels under it.
            cancel.setOnClickListener(new ClearSelectionClickListener(this, dialog));
            building.setOnClickListener(new BuildingSearchClickListener(this, building, toMap));
            street.setOnClickListener(new StreetSearchClickListener(this, building, street, toMap));
            city.setOnClickListener(new SearchCityClickListener(this, street, building, city, toMap));
            dialog.show();
        }

        // This test runs after the street branch whatever that branch did, and it uses its own
        // lookup.
        String searchPoiText = null;

        try {
            searchPoiText = this.mainActivity.getResources().getString(ResourceLookup.getStringId("SearchPOI"));
        } catch (ResourceLookup.ResourceNotFoundException ex) {
            ex.printStackTrace();
        }

        if (this.items[i].equals(searchPoiText)) {
            // POI types are loaded once, in the device's current language, and kept on
            // mainActivity. Later openings reuse them even if the language changes.
            if (this.mainActivity.poiTypes == null) {
                this.mainActivity.poiTypes = SmdbReader.loadPoiTypes(this.mainActivity.getMapDirectory(), this.mainActivity.currentMapInfo.extra, this.mainActivity.getResources().getConfiguration().locale.getLanguage());
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this.mainActivity);
            // names and icons are parallel arrays indexed like poiTypes. The adapter and the click
            // listener depend on that order.
            String[] names = new String[this.mainActivity.poiTypes.size()];
            Integer[] icons = new Integer[this.mainActivity.poiTypes.size()];

            for (int index = 0; index < this.mainActivity.poiTypes.size(); ++index) {
                names[index] = this.mainActivity.poiTypes.get(index).name;
                // Icon names are trimmed and resolved by name as drawable resources in the app
                // package. getIdentifier returns 0 when no such drawable exists.
                icons[index] = this.mainActivity.getResources().getIdentifier(this.mainActivity.poiTypes.get(index).icon.trim(), "drawable", this.mainActivity.getPackageName());
            }

            // ImageListAdapter is an inner class of MainActivity, so it is created through the
            // activity instance.
            MainActivity.ImageListAdapter adapter = this.mainActivity.new ImageListAdapter(this.mainActivity, names, icons);

            try {
                builder.setTitle(this.mainActivity.getResources().getString(ResourceLookup.getStringId("Search")));
            } catch (ResourceLookup.ResourceNotFoundException ex) {
                ex.printStackTrace();
            }

            // PoiItemClickListener gets names, the same labels the adapter shows, and maps a tap
            // back to a type id by name.
            builder.setAdapter(adapter, new PoiItemClickListener(this, names));
            builder.show();
        }
    }
}
