/*
 * Checks SmdbReader's queries against the map and database files that TestDevice.installMaps
 * copies into the map folder before each test. The search helper fixes the application, folder and
 * map name, so each call states only the address level, search mode, parent id and query text. The
 * names helper turns any result list into its display names, so one string comparison checks both
 * the content and the order. The other tests call SmdbReader's static methods directly for the
 * default city, building presence, points of interest, type lists, map listing and distance.
 */
package org.prirerel.mapyourtown;

import static org.junit.Assert.*;
import static org.prirerel.mapyourtown.AddressLevel.*;
import static org.prirerel.mapyourtown.SearchMode.*;

import data.Place;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmdbReaderTest {
    /**
     * Base name shared by the .map and .smdb files; listMapsNeedsMapAndSmdb deletes the .smdb one
     * to see the map drop out of the list.
     */
    private static final String MAP = "mapyourtown";
    /**
     * Parent id for the street searches; under it, an empty one-letter query returns 10 streets.
     */
    private static final long TOWN = 271613766;
    private File dir;

    @Before
    public void setUp() throws Exception {
        // Runs before every test and writes the files again, so a file deleted by one test is back
        // for the next.
        dir = TestDevice.installMaps();
    }

    private List<Place> search(AddressLevel level, SearchMode mode, long id, String query) {
        return SmdbReader.search(TestDevice.app(), dir, MAP, level, mode, id, query);
    }

    private static String names(List<?> items) {
        // A result list may hold either Place or data.PoiType items, so each item is cast by its
        // runtime type. List.toString gives the "[a, b]" form the assertions compare against.
        return items.stream().map(i -> i instanceof Place ? ((Place) i).name : ((data.PoiType) i).name)
                .collect(Collectors.toList()).toString();
    }

    @Test
    public void first50ListsSortedPlacesOfEachLevel() {
        // The city list ends with a place whose shown name carries its nearest city and the
        // distance to it.
        assertEquals("[Brindlecott, Lorvendale, Hollowfen (Brindlecott, 2.70 km)]", names(search(City, First50, 0, "")));
        assertEquals("[Bridge Street, Pinfold Lane, Tanners Row]", names(search(Street, First50, 271613812, "")));
        // House numbers sort by number and keep their suffix: 10 comes after 3, and 12a after 11,
        // where a plain string sort would put 10 before 2.
        assertEquals("[1, 2, 3, 10, 11, 12a]", names(search(House, First50, 40000101, "")));
    }

    @Test
    public void villagesNameTheirNearestCity() {
        // The shown name carries the nearest city and its distance, while extra holds only the
        // city's name; Tansey Knoll gets neither, and its extra is empty.
        Place village = search(City, ByOneLetter, 0, "k").get(0);
        assertEquals("Kestrelby (Lorvendale, 2.25 km)", village.name);
        assertEquals("Lorvendale", village.extra);
        Place hamlet = search(City, ByOneLetter, 0, "t").get(0);
        assertEquals("Tansey Knoll", hamlet.name);
        assertEquals("", hamlet.extra);
    }

    @Test
    public void searchByOneLetterAndByWords() {
        assertEquals(10, search(Street, ByOneLetter, TOWN, "").size());
        Place street = search(Street, ByOneLetter, TOWN, "k").get(0);
        assertEquals("Kingfisher Drive", street.name);
        assertEquals("Eastfield", street.extra);
        // The prefix "1" keeps 1, 10, 11 and 12a and drops 2 and 3.
        assertEquals("[1, 10, 11, 12a]", names(search(House, ByOneLetter, 40000101, "1")));
        // With All, a word anywhere in the name matches, whatever its case: "mill" finds "Old Mill
        // Road" by its second word and "knoll" finds "Tansey Knoll". A query of only a space finds
        // nothing.
        assertEquals("[Mill Pond Lane, Old Mill Road]", names(search(Street, All, TOWN, "mill")));
        assertEquals("[Tansey Knoll]", names(search(City, All, 0, "knoll")));
        assertTrue(search(City, All, 0, " ").isEmpty());
    }

    @Test
    public void defaultCityAndBuildings() {
        Place city = SmdbReader.loadDefaultCity(dir, MAP).get(0);
        assertEquals("Lorvendale", city.name);
        assertEquals(47.5, city.latitude, 1e-9);
        assertEquals(9.7, city.longitude, 1e-9);
        assertTrue(SmdbReader.hasBuildings(dir, MAP, 40000101));
        assertFalse(SmdbReader.hasBuildings(dir, MAP, 40000106));
    }

    @Test
    public void poisInAreaAndByType() {
        // The box 47.4995–47.502 by 9.698–9.703 surrounds the reference point 47.5, 9.7, and "de"
        // picks the German type names.
        List<Place> pois = SmdbReader.findPoisInArea(dir, 47.5, 9.7, MAP, "de", 47.502, 47.4995, 9.703, 9.698);
        // The list is sorted by name, so the check does not depend on the order findPoisInArea
        // returns. The cafe then sits at index 2, about 69 m from the reference point, within 1 m.
        pois.sort((a, b) -> a.name.compareTo(b.name));
        assertEquals("[Crumb and Crust (Baeckerei), Friseur, The Copper Kettle (Cafe)]", names(pois));
        assertEquals(69, pois.get(2).distance, 1);
        assertEquals("[Willow Pharmacy (Pharmacy), Eastfield Cottage Hospital (Hospital), Brindlecott Pharmacy (Pharmacy)]",
                names(SmdbReader.findPoisByType(dir, 47.5, 9.7, MAP, "fr", 3, 0, 0, 0, 0)));
    }

    @Test
    public void poiTypesInLanguageOrFallBackToEnglish() {
        // "fr" has no type names of its own, so the English ones come back.
        assertEquals("[Essen und Trinken, Gesundheit, Geschaefte]", names(SmdbReader.loadPoiTypes(dir, MAP, "de")));
        assertEquals("[Food and drink, Health, Shops]", names(SmdbReader.loadPoiTypes(dir, MAP, "fr")));
    }

    @Test
    public void listMapsNeedsMapAndSmdb() {
        // extra holds the map's base name; once the .smdb file is deleted, the list is empty.
        assertEquals(MAP, SmdbReader.listMaps(dir, "org.prirerel." + MAP).get(0).extra);
        assertTrue(new File(dir, MAP + ".smdb").delete());
        assertTrue(SmdbReader.listMaps(dir, "org.prirerel." + MAP).isEmpty());
    }

    @Test
    public void distanceMeters() {
        assertEquals(0, SmdbReader.distanceMeters(47.5, 9.7, 47.5, 9.7), 1e-9);
        // One degree of latitude along the same meridian gives about 111226 m, within 1 m.
        assertEquals(111226, SmdbReader.distanceMeters(47, 9.7, 48, 9.7), 1);
    }
}
