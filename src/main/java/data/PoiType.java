/*
 * A POI type: numeric id, name and icon as text.
 */
package data;

public class PoiType {
    public int id;
    public String name;
    public String icon;
}
