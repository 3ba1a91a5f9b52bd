/*
 * Robolectric tests of the map screen's menu: the address search dialog with its city, street and
 * building pickers, the POI search by type, and the visit history. Each test drives dialogs
 * through the helpers at the end, which find list views and edit fields in a dialog's view tree.
 * Results are checked by the map's exact centre and zoom.
 */
package org.prirerel.mapyourtown;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import data.VisitRecord;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mapsforge.core.model.LatLong;
import org.mapsforge.core.model.MapPosition;
import org.mapsforge.core.model.Point;
import org.mapsforge.map.layer.Layers;
import org.mapsforge.map.layer.renderer.TileRendererLayer;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MapScreenTest {
    private MainActivity a;

    /**
     * Runs before each test, so every test starts from the activity returned here.
     */
    @Before
    public void start() throws Exception {
        a = TestDevice.startMap();
    }

    @Test
    public void mapShowsTownAndMenuOpensSearch() {
        // The bottom layer must be the tile renderer, and the map must open at the expected start
        // position.
        assertTrue(a.mapView.getLayerManager().getLayers().get(0) instanceof TileRendererLayer);
        assertAt(47.5, 9.7, 15);
        // Item id 1 is MENU_SEARCH, and its row order is the index that menuItem selects.
        shadowOf(a).clickMenuItem(1);
        assertEquals(List.of("History", "Search street", "Search POI"), rows(TestDevice.latestAlert()));
    }

    @Test
    public void addressSearchMovesMapToBuildingStreetOrCity() {
        Dialog d = menuItem(1);
        assertEquals("Lorvendale", text(d, R.id.CityButton));
        AlertDialog p = open(d, R.id.CityButton);
        // Typing filters the picker, and a match may sit inside a name, as Knoll matches Tansey
        // Knoll.
        type(p, "Knoll");
        assertEquals(List.of("Tansey Knoll"), rows(p));
        type(p, "L");
        assertEquals(List.of("Lorvendale"), rows(p));
        choose(p, 0);
        // Right after a city is chosen, the building picker must be disabled.
        assertFalse(d.findViewById(R.id.BuildingButton).isEnabled());
        p = open(d, R.id.StreetButton);
        type(p, "M");
        assertEquals(List.of("Market Square", "Mill Pond Lane"), rows(p));
        type(p, "Mill");
        // Mill matches both the start of a name and a later word in it.
        assertEquals(List.of("Mill Pond Lane", "Old Mill Road"), rows(p));
        choose(p, 1);
        p = open(d, R.id.BuildingButton);
        type(p, "2");
        assertEquals(List.of("2", "21"), rows(p));
        choose(p, 1);
        click(d, R.id.ToMapButton);
        // Going to a building centres there at zoom 18.
        assertAt(47.504719, 9.696533, 18);

        Layers layers = a.mapView.getLayerManager().getLayers();
        // After the address jump, the layer above the tiles must be a BalloonMarker.
        BalloonMarker m = (BalloonMarker) layers.get(1);
        Point xy = a.mapView.getMapViewProjection().toPixels(m.getLatLong());
        // A tap 100 px below the marker's point must leave it in place; a tap half its bitmap's
        // height above the point must remove it.
        m.onTap(m.getLatLong(), xy, xy.offset(0, 100));
        assertTrue(layers.contains(m));
        m.onTap(m.getLatLong(), xy, xy.offset(0, -m.getBitmap().getHeight() / 2));
        assertFalse(layers.contains(m));

        // Dropping the building goes to the street at zoom 17, and dropping the street goes to the
        // city at zoom 12.
        d = menuItem(1);
        click(d, R.id.ResetBuilding);
        click(d, R.id.ToMapButton);
        assertAt(47.503, 9.698, 17);
        d = menuItem(1);
        click(d, R.id.ResetStreet);
        assertFalse(d.findViewById(R.id.BuildingButton).isEnabled());
        click(d, R.id.ToMapButton);
        assertAt(47.5, 9.7, 12);
        // Each jump was recorded as a visit, and loadVisits returns them newest first: city,
        // street, then the building as "street, number".
        List<String> names = new ArrayList<>();
        for (VisitRecord v : a.appState.loadVisits(a)) {
            names.add(v.getName());
        }
        assertEquals(List.of("Lorvendale", "Old Mill Road", "Old Mill Road, 21"), names);
        d = menuItem(1);
        click(d, R.id.ResetCity);
        // Clearing the city resets its label, disables the street picker and hides the go button.
        assertEquals("Choose a city", text(d, R.id.CityButton));
        assertFalse(d.findViewById(R.id.StreetButton).isEnabled());
        assertEquals(View.INVISIBLE, d.findViewById(R.id.ToMapButton).getVisibility());
    }

    @Test
    public void pickersOpenOnceAndAgainAfterBackOrCancel() {
        Dialog d = menuItem(1);
        AlertDialog p = open(d, R.id.StreetButton);
        type(p, "Old");
        choose(p, 0);
        // For each picker, a second click while it shows must return the same dialog, and after
        // cancel or the negative button a fresh one must open.
        for (int id : new int[] {R.id.BuildingButton, R.id.StreetButton, R.id.CityButton}) {
            p = open(d, id);
            assertSame(p, open(d, id));
            p.cancel();
            // Lets the dismissal run before the next click.
            TestDevice.idle();
            AlertDialog q = open(d, id);
            assertNotSame(p, q);
            q.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            TestDevice.idle();
            assertFalse(q.isShowing());
            assertNotSame(q, open(d, id));
        }
    }

    @Test
    public void cancelForgetsTheChosenAddress() {
        Dialog d = menuItem(1);
        // Row 6 is Old Mill Road in the street list checked further down.
        choose(open(d, R.id.StreetButton), 6);
        choose(open(d, R.id.BuildingButton), 0);
        click(d, R.id.CancelButton);
        click(menuItem(1), R.id.ToMapButton);
        // Cancel drops the street and building, so the next jump goes to the city at zoom 12.
        assertAt(47.5, 9.7, 12);
    }

    @Test
    public void pickersLabelPartsAndNearestCityAndOrderBuildings() {
        Dialog d = menuItem(1);
        AlertDialog p = open(d, R.id.StreetButton);
        // Streets are alphabetical, and those from another city part carry its name in brackets.
        assertEquals(List.of("Church Lane", "Gorse Hill", "High Street", "Kingfisher Drive (Eastfield)",
                "Market Square", "Mill Pond Lane", "Old Mill Road", "Ravensbrook Way (Eastfield)", "Station Road",
                "Upper Orchard Close (Eastfield)"), rows(p));
        choose(p, 6);
        // Numbers sort by value, 2, 4, 10, 21, not as text, where 10 would come before 2.
        assertEquals(List.of("2", "4", "10", "21"), rows(open(d, R.id.BuildingButton)));
        choose(open(d, R.id.StreetButton), 5);
        assertEquals("Mill Pond Lane", text(d, R.id.StreetButton));
        // Switching street disables the building picker again.
        assertFalse(d.findViewById(R.id.BuildingButton).isEnabled());
        p = open(d, R.id.CityButton);
        type(p, "K");
        // A village shows its nearest city and the distance to it.
        assertEquals(List.of("Kestrelby (Lorvendale, 2.25 km)"), rows(p));
        type(p, "Hol");
        choose(p, 0);
        assertEquals(List.of("Fen Lane"), rows(open(d, R.id.StreetButton)));
    }

    @Test
    public void poiSearchListsTypesWithIconsThenNearestPois() {
        AlertDialog p = (AlertDialog) menuItem(2);
        // Type rows are alphabetical, and each row's left drawable must come from that type's icon
        // resource.
        assertEquals(List.of("Food and drink", "Health", "Shops"), rows(p));
        int[] icons = {R.drawable.poi_food, R.drawable.poi_health, R.drawable.poi_shop};
        ListView l = p.getListView();
        for (int i = 0; i < 3; i++) {
            TextView v = (TextView) l.getAdapter().getView(i, null, l);
            assertEquals(icons[i], shadowOf(v.getCompoundDrawables()[0]).getCreatedFromResId());
        }
        choose(p, 0);
        p = TestDevice.latestAlert();
        // Distances are measured from the map's centre, listed ascending, with two decimals in
        // kilometres.
        assertEquals(List.of("The Copper Kettle (Cafe), 0.07 km", "Millwheel Inn (Pub), 0.54 km",
                "Blue Heron (Restaurant), 1.11 km", "Tanners Arms (Pub), 2.60 km"), rows(p));
        choose(p, 3);
        assertAt(47.5123, 9.7295, 17);
        choose(menuItem(2), 0);
        // After the move to Tanners Arms, the same search is measured from the new centre, so it
        // comes first at 0.00 km.
        assertEquals(List.of("Tanners Arms (Pub), 0.00 km", "Blue Heron (Restaurant), 1.74 km",
                "The Copper Kettle (Cafe), 2.54 km", "Millwheel Inn (Pub), 2.58 km"), rows(TestDevice.latestAlert()));
    }

    @Test
    public void historyShowsMarkersAndListsNewestFirst() throws Exception {
        visit("Gorse Hill", 47.496, 9.7);
        visit("Station Road", 47.4975, 9.6905);
        a = TestDevice.startMap();
        // One tile layer plus one star marker per recorded visit.
        assertEquals(3, a.mapView.getLayerManager().getLayers().size());
        AlertDialog h = (AlertDialog) menuItem(0);
        // Newest first, since Station Road was recorded last.
        assertEquals(List.of("Station Road", "Gorse Hill"), rows(h));
        choose(h, 1);
        assertAt(47.496, 9.7, 17);
    }

    private static void visit(String name, double lat, double lon) {
        VisitRecord v = new VisitRecord();
        v.setName(name);
        v.setLatitude(lat);
        v.setLongitude(lon);
        ((TownMapApplication) TestDevice.app()).recordVisit(TestDevice.app(), v);
    }

    private void assertAt(double lat, double lon, int zoom) {
        // Compares the centre with LatLong.equals and the zoom exactly.
        MapPosition p = a.mapView.getModel().mapViewPosition.getMapPosition();
        assertEquals(new LatLong(lat, lon), p.latLong);
        assertEquals(zoom, p.zoomLevel);
    }

    /**
     * Always opens the search menu entry, then picks row i (0 history, 1 street search, 2 POI
     * search) and returns the newest dialog.
     */
    private Dialog menuItem(int i) {
        shadowOf(a).clickMenuItem(1);
        choose(TestDevice.latestAlert(), i);
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
    }

    private static AlertDialog open(Dialog d, int id) {
        click(d, id);
        return TestDevice.latestAlert();
    }

    /**
     * Depth-first search for the first view of the class, or null if there is none.
     */
    private static <T> T find(View v, Class<T> c) {
        if (c.isInstance(v)) {
            return c.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), c);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /**
     * Sets the first edit field in the dialog, which is the text the pickers filter on.
     */
    private static void type(Dialog p, String s) {
        find(p.getWindow().getDecorView(), EditText.class).setText(s);
    }

    private static void choose(Dialog p, int pos) {
        shadowOf(find(p.getWindow().getDecorView(), ListView.class)).performItemClick(pos);
    }

    /**
     * Builds each row through the adapter rather than reading visible children, so rows off screen
     * are included.
     */
    private static List<String> rows(Dialog p) {
        ListView l = find(p.getWindow().getDecorView(), ListView.class);
        List<String> r = new ArrayList<>();
        for (int i = 0; i < l.getAdapter().getCount(); i++) {
            r.add(((TextView) l.getAdapter().getView(i, null, l)).getText().toString());
        }
        return r;
    }
}
