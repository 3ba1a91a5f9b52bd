package data;

/**
 * A city, street, building, POI or map read from the map data.
 */
public class Place {
    public long id;
    public String name;
    // the map id, a street's city part, a village's nearest city or a POI's type name
    public String extra;
    public double latitude;
    public double longitude;
    public double distance;
}
