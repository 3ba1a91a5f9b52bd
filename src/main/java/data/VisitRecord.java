/*
 * A plain bean for one recorded visit holding name, coordinates, time and type, reached only
 * through its getters and setters.
 */
package data;

/**
 * A place that the user went to on the map.
 */
public class VisitRecord {
    private String name;
    /**
     * Degrees, passed straight to LatLong when markers and map moves are made.
     */
    private double latitude;
    private double longitude;
    /**
     * Kept as text; nothing here parses or checks its format.
     */
    private String time;
    private int type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
