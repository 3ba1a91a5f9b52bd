/*
 * Shows one offline map in a mapsforge MapView. onCreate picks the first map listed in the
 * configured map directory, builds a tile cache and a tile renderer layer for its .map file,
 * centres on the file's start position and adds a star marker per recorded visit. The options menu
 * leads to a search dialog and the settings screen, and the history and POI lists centre the map
 * on the chosen entry at zoom 17. layerManagers and mapPositions hold the view's layer manager and
 * position at index 0, which the map methods here use.
 */
package org.prirerel.mapyourtown;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import c2.MapStorage;

import data.Place;
import data.PoiType;
import data.VisitRecord;

import resources.ResourceLookup;
import resources.ResourceLookup.ResourceNotFoundException;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.mapsforge.core.graphics.Bitmap;
import org.mapsforge.core.model.BoundingBox;
import org.mapsforge.core.model.LatLong;
import org.mapsforge.core.model.MapPosition;
import org.mapsforge.map.android.graphics.AndroidGraphicFactory;
import org.mapsforge.map.android.util.AndroidUtil;
import org.mapsforge.map.android.view.MapView;
import org.mapsforge.map.datastore.MapDataStore;
import org.mapsforge.map.layer.LayerManager;
import org.mapsforge.map.layer.cache.TileCache;
import org.mapsforge.map.layer.overlay.Marker;
import org.mapsforge.map.layer.renderer.TileRendererLayer;
import org.mapsforge.map.model.IMapViewPosition;
import org.mapsforge.map.reader.MapFile;
import org.mapsforge.map.rendertheme.InternalRenderTheme;
import org.mapsforge.map.rendertheme.XmlRenderTheme;

/**
 * The map of the town, with the search and the settings in its menu.
 */
public class MainActivity extends Activity {
    private static final int MENU_SEARCH = 1;
    private static final int MENU_SETTINGS = 2;

    MapView mapView;
    final ArrayList<LayerManager> layerManagers = new ArrayList<LayerManager>();
    final ArrayList<IMapViewPosition> mapPositions = new ArrayList<IMapViewPosition>();
    TileCache tileCache;
    MapDataStore dataStore;
    TileRendererLayer renderLayer;
    Bitmap bubbleBitmap;

    TownMapApplication appState;

    Place selectedBuilding;
    Place selectedMap;
    Place selectedCity;
    Place selectedStreet;
    /**
     * The map in use; its extra is the map id that names the .map file and scopes the POI search.
     */
    Place currentMapInfo;

    boolean cityDialogOpen;
    boolean streetDialogOpen;
    boolean buildingDialogOpen;
    int searchLength;

    AlertDialog cityDialog;
    AlertDialog streetDialog;
    AlertDialog buildingDialog;

    ArrayList<PoiType> poiTypes;

    /**
     * The search dialogs' listeners reach the activity through this.
     */
    static class AddressSearchHandler {
        final MainActivity activity;

        AddressSearchHandler(MainActivity activity) {
            this.activity = activity;
        }

        static class AddressDialogHandler {
            final AddressSearchHandler parent;

            AddressDialogHandler(AddressSearchHandler parent) {
                this.parent = parent;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any mapsforge graphics or the MapView are created.
        AndroidGraphicFactory.createInstance(getApplication());
        appState = (TownMapApplication) getApplication();

        mapView = new MapView(this);
        setContentView(mapView);
        layerManagers.add(mapView.getLayerManager());
        mapPositions.add(mapView.getModel().mapViewPosition);

        // Takes the first map listed, so at least one map must be present in the directory.
        currentMapInfo = SmdbReader.listMaps(getMapDirectory(), getPackageName()).get(0);
        // Tiles are cached in a cache subfolder of the map directory.
        tileCache = AndroidUtil.createTileCache(this, new File(getMapDirectory(), "cache"), "mapcache",
                mapView.getModel().displayModel.getTileSize(), 1f,
                mapView.getModel().frameBufferModel.getOverdrawFactor(), true);
        // The map file is <map id>.map inside the map directory.
        dataStore = new MapFile(new File(getMapDirectory(), currentMapInfo.extra + ".map"));
        renderLayer = createTileRendererLayer(tileCache, mapPositions.get(0), dataStore, createRenderTheme(), false, true);
        // Added first, so markers added later are drawn on top of the tiles.
        layerManagers.get(0).getLayers().add(renderLayer);
        // Starts at the start position and zoom level stored in the map file.
        mapPositions.get(0).setMapPosition(new MapPosition(dataStore.startPosition(), dataStore.startZoomLevel()));

        loadFavoriteMarkers();
    }

    @Override
    protected void onDestroy() {
        // Releases the map view's layers and caches before the activity goes.
        mapView.destroyAll();
        super.onDestroy();
    }

    File getMapDirectory() {
        // Reads the preferences on every call, so a changed directory takes effect the next time
        // it is read.
        return new File(MapStorage.of(this).directory);
    }

    TileRendererLayer createTileRendererLayer(TileCache tileCache, IMapViewPosition mapViewPosition,
            MapDataStore mapDataStore, XmlRenderTheme renderTheme, boolean isTransparent, boolean renderLabels) {
        return AndroidUtil.createTileRendererLayer(tileCache, mapViewPosition, mapDataStore, renderTheme,
                isTransparent, renderLabels, false);
    }

    XmlRenderTheme createRenderTheme() {
        // The built-in default theme styles the tiles.
        return InternalRenderTheme.DEFAULT;
    }

    void purgeTileCache() {
        tileCache.purge();
    }

    /**
     * Puts a marker on the map for each recorded place.
     */
    void loadFavoriteMarkers() {
        // One star bitmap is shared by every marker.
        Bitmap star = AndroidGraphicFactory.convertToBitmap(getResources().getDrawable(android.R.drawable.star_big_on));
        for (VisitRecord record : appState.loadVisits(this)) {
            // Each marker holds its own reference to the shared bitmap, so the count is raised
            // once per marker before it is handed over.
            star.incrementRefCount();
            // Offsets of 0, 0 centre the star on the visit's point.
            layerManagers.get(0).getLayers().add(
                    new Marker(new LatLong(record.getLatitude(), record.getLongitude()), star, 0, 0));
        }
    }

    private String getResourceString(String name) {
        // A missing string name falls back to the name itself, so a menu entry or title still gets
        // a label.
        try {
            return getResources().getString(ResourceLookup.getStringId(name));
        } catch (ResourceNotFoundException e) {
            e.printStackTrace();
            return name;
        }
    }

    private void moveTo(double latitude, double longitude, byte zoom) {
        // Zoom is a byte because MapPosition takes one; both lists below use 17.
        mapPositions.get(0).setMapPosition(new MapPosition(new LatLong(latitude, longitude), zoom));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Ids 1 and 2 are the values onOptionsItemSelected compares against.
        menu.add(Menu.NONE, MENU_SEARCH, Menu.NONE, getResourceString("Search"));
        menu.add(Menu.NONE, MENU_SETTINGS, Menu.NONE, getResourceString("action_settings"));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_SEARCH) {
            // Row order is 0 history, 1 street search, 2 POI search, and the listener also
            // receives these labels.
            String[] items = {getResourceString("history"), getResourceString("SearchStreet"),
                    getResourceString("SearchPOI")};
            new AlertDialog.Builder(this)
                    .setTitle(getResourceString("Search"))
                    .setItems(items, new SearchMenuClickListener(this, items))
                    .show();
            return true;
        }
        if (item.getItemId() == MENU_SETTINGS) {
            startActivity(new Intent(this, QuickPrefsActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Lists the recorded places, newest first; tapping one centres the map on it.
     */
    void showSearchHistory() {
        final ArrayList<VisitRecord> visits = appState.loadVisits(this);
        // Names are built in list order, so the tapped index which selects the same record.
        String[] names = new String[visits.size()];
        for (int i = 0; i < visits.size(); i++) {
            names[i] = visits.get(i).getName();
        }
        new AlertDialog.Builder(this)
                .setTitle(getResourceString("history"))
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        moveTo(visits.get(which).getLatitude(), visits.get(which).getLongitude(), (byte) 17);
                    }
                })
                .show();
    }

    /**
     * Lists the POIs of a type around the map's centre, nearest first; tapping one centres the map on it.
     */
    void searchPois(int typeId) {
        // The centre is the origin for distances, and the visible box bounds the search.
        LatLong center = mapPositions.get(0).getCenter();
        BoundingBox area = mapView.getBoundingBox();
        final ArrayList<Place> pois = SmdbReader.findPoisByType(getMapDirectory(), center.latitude, center.longitude,
                currentMapInfo.extra, getResources().getConfiguration().locale.getLanguage(), typeId,
                area.maxLatitude, area.minLatitude, area.maxLongitude, area.minLongitude);
        // Sorts in place, so the tapped index below matches the order shown.
        Collections.sort(pois, new Comparator<Place>() {
            @Override
            public int compare(Place one, Place two) {
                return Double.compare(one.distance, two.distance);
            }
        });
        String kilometer = getResourceString("kilometer_value");
        String[] names = new String[pois.size()];
        for (int i = 0; i < pois.size(); i++) {
            // Distance is in metres: for example 540.0 / 1000 formatted with %.2f gives 0.54
            // before the kilometre label. String.format uses the default locale, so the decimal
            // separator follows it.
            names[i] = pois.get(i).name + ", " + String.format("%.2f", pois.get(i).distance / 1000) + " " + kilometer;
        }
        new AlertDialog.Builder(this)
                .setTitle(getResourceString("SearchPOI"))
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        moveTo(pois.get(which).latitude, pois.get(which).longitude, (byte) 17);
                    }
                })
                .show();
    }

    /**
     * A list of names, each with its icon beside it (0: no icon).
     */
    class ImageListAdapter extends ArrayAdapter<String> {
        /**
         * Drawable resource ids matched by position to the names, so the array must be at least as
         * long as names.
         */
        private final Integer[] icons;

        ImageListAdapter(Context context, String[] names, Integer[] icons) {
            super(context, android.R.layout.select_dialog_item, android.R.id.text1, names);
            this.icons = icons;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = (TextView) super.getView(position, convertView, parent);
            // An id of 0 leaves the row without an icon.
            view.setCompoundDrawablesWithIntrinsicBounds(icons[position], 0, 0, 0);
            // The gap between icon and text equals the row's left padding.
            view.setCompoundDrawablePadding(view.getPaddingLeft());
            return view;
        }
    }
}
