/*
 * Static helpers that read a map's SQLite file, named after the map with an ".smdb" suffix inside
 * dataDir, and turn city, street, building, POI and POI-type rows into Place or PoiType lists.
 * Each public query method opens its own database, builds SQL, walks the cursor and closes the
 * database. If anything throws, it closes the database if open and returns whatever was collected,
 * usually an empty list or false. hasColumn probes the schema so a query can switch to a variant,
 * such as the nearestcity columns or an "en" label column when the requested language column is
 * absent. distanceMeters gives POI results their distance from the caller's position, and no state
 * is kept between calls.
 */
package org.prirerel.mapyourtown;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import data.Place;
import data.PoiType;
import resources.ResourceLookup;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SmdbReader {

  /**
   * Picks one SQL string from searchMode and level, runs it, converts rows through readPlaces and
   * sorts. cityId is the parent row's id: a city id when listing streets, and a street id when
   * listing houses. City results go through sortPlaces, street results are sorted by name, and
   * house results keep the SQL order of the numeric cast of their names.
   */
  public static ArrayList<Place> search(Context ctx, File dataDir, String mapName, AddressLevel level, SearchMode searchMode, long cityId, String searchString) {
    ArrayList<Place> result = new ArrayList<>();
    SQLiteDatabase smdb = null;
    try {
      smdb = SQLiteDatabase.openDatabase(dataDir + File.separator + mapName + ".smdb", null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
      //checks the presence of the field "nearestcity" in the city table
      boolean columnNearestcityExists = hasColumn(smdb, "city", "nearestcity");
	    // build DB Query
      String SQL = "";
      String[] arguments = null;
      switch (searchMode) {
        case First50:
          switch (level) {
            case City:
              if (columnNearestcityExists) {
                SQL = "select * from city where ID in (select city from street group by city order by count(city) desc LIMIT 1500)";
              } else {
                SQL = "select * from city where city_type in ('town','city') order by name  ASC LIMIT 2500";
              }
              arguments = new String[]{};
              break;
            case Street:
              // Only the street count is limited here; houses below have no limit.
              SQL = "select * from street where city =" + cityId + "  LIMIT 800";
              arguments = new String[]{};
              break;
            case House:
              SQL = "select * from building where street =" + cityId + " order by CAST(name AS INTEGER)";
              arguments = new String[]{};
              break;
          }
          break;
        case ByOneLetter:
          switch (level) {
            case City:
              if (columnNearestcityExists) {
                SQL = "select id, name,name as Additionally,longitude,latitude,city_type,nearestcity,nearestcitydistance from city where name LIKE ? and city_type in ('town','city','village','hamlet')  LIMIT 200";
              } else {
                SQL = "select id, name,name as Additionally,longitude,latitude,city_type from city where city_type in ('town','city') and (name LIKE ? OR Additionally LIKE ?) order by name  ASC LIMIT 200";
              }
              // Prefix match on the upper-cased input, so "m" is bound as "M%".
              arguments = new String[]{searchString.toUpperCase() + "%"};//форматируем запрос для выборки только тех елементов, название которых начинается с...
              break;
            case Street:
              SQL = "select id, name,citypart,name as Additionally,longitude,latitude from street where city=" + cityId + " and name LIKE ?    LIMIT 200";
              arguments = new String[]{searchString.toUpperCase() + "%"};//форматируем запрос для выборки только тех елементов, название которых начинается с...
              break;
            case House:
              SQL = "select * from building where street =" + cityId + " and name LIKE ? order by CAST(name AS INTEGER)  ASC";
              arguments = new String[]{searchString.toUpperCase() + "%"};//форматируем запрос для выборки только тех елементов, название которых начинается с...
              break;
          }
          break;
        case All:
          switch (level) {
            case City:
              if (columnNearestcityExists) {
                SQL = "select id, name,name as Additionally,longitude,latitude,city_type,nearestcity,nearestcitydistance from city where (name LIKE ? OR Additionally LIKE ?) and city_type in ('town','city','village','hamlet')  LIMIT 200";
              } else {
                SQL = "select id, name,name as Additionally,longitude,latitude,city_type from city where city_type in ('town','city') and (name LIKE ? OR Additionally LIKE ?) order by name  ASC";
              }
              // Upper-cases the first letter and lower-cases the rest after trimming, so "  new
              // YORK " becomes "New york". An empty or blank searchString makes substring throw,
              // which the catch below turns into an empty result.
              String queryStr = searchString.trim().substring(0, 1).toUpperCase() + searchString.trim().substring(1).toLowerCase();
              // The first pattern, "% New york%", finds the text at the start of a later word, and
              // the second, "New york%", finds it at the start of the name. They are bound to name
              // and Additionally in that order.
              arguments = new String[]{"% " + queryStr + "%", queryStr + "%"};
              break;
            case Street:
              SQL = "select id, name,citypart,name as Additionally,longitude,latitude from street where city=" + cityId + " and (name LIKE ? OR Additionally LIKE ?) LIMIT 200";
              String queryStr1 = searchString.trim().substring(0, 1).toUpperCase() + searchString.trim().substring(1).toLowerCase();
              arguments = new String[]{"% " + queryStr1 + "%", queryStr1 + "%"};
              break;
          }
          break;
      }
	    // do query, add to lists
      Cursor cursor = smdb.rawQuery(SQL, arguments);
      // readPlaces closes the cursor itself, so no close is needed here.
      result = readPlaces(ctx, cursor, dataDir, mapName, level);
      if (level == AddressLevel.City) {
        sortPlaces(result);
      } else if (level == AddressLevel.Street) {
        Collections.sort(result, new Comparator<Place>() {
          @Override
          public int compare(Place one, Place two) {
            return one.name.compareTo(two.name);
          }
        });
      }
      smdb.close();
    } catch (Exception e) {
      if (smdb != null) {
        smdb.close();
      }
    }
    return result;
  }

  public static ArrayList<Place> loadDefaultCity(File dataDir, String mapName) {
    ArrayList<Place> result = new ArrayList<Place>();
    SQLiteDatabase smdb = null;
    try {
      smdb = SQLiteDatabase.openDatabase(dataDir + File.separator + mapName + ".smdb", null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
      // Fixed id of the city row this method reads; the list holds at most the rows that share it.
      long defaultCityId = 271613766;
      String SQL = "select * from city where id = " + defaultCityId;
      Cursor cursor = smdb.rawQuery(SQL, null);
      if (cursor != null) {
        while (cursor.moveToNext()) {
          double lon = cursor.getDouble(cursor.getColumnIndex("longitude"));
          double lat = cursor.getDouble(cursor.getColumnIndex("latitude"));
          Place item = new Place();
          item.id = cursor.getLong(cursor.getColumnIndex("id"));
          item.name = cursor.getString(cursor.getColumnIndex("name"));
          item.longitude = lon;
          item.latitude = lat;
          result.add(item);
        }
        cursor.close();
      }
      smdb.close();
    } catch (Exception e) {
      if (smdb != null) {
        smdb.close();
      }
    }
    return result;
  }

  public static ArrayList<Place> findPoisInArea(File dataDir, double currentLat, double currentLon, String mapName, String langCode, double maxLat, double minLat, double maxLon, double minLon) {
    ArrayList<Place> result = new ArrayList<Place>();
    SQLiteDatabase smdb = null;
    try {
      smdb = SQLiteDatabase.openDatabase(dataDir + File.separator + mapName + ".smdb", null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
      // The POI ids come from intersecting a latitude band with a longitude band, so only points
      // inside the box min..max on both axes match. The %s slot takes the poitype column used as
      // the type label.
      String str = "select  p.*, t.%s as TypeName from Poi as p, poitype as t where p.id in " +
          " (" +
          "   select id from poi where latitude between " + minLat + " and " + maxLat + "" +
          "  intersect " +
          "   select id from poi where longitude between " + minLon + " and " + maxLon + "" +
          " ) and t.typeid=p.typeid and p.subtype = t.tagvalue";
      String SQL;
      // The language code becomes a column name in the SQL, so it is used only if poitype really
      // has that column; otherwise the "en" column is used.
      if (hasColumn(smdb, "poitype", langCode)) {
        SQL = String.format(str, langCode);
      } else {
        SQL = String.format(str, "en");
      }
      Cursor cursor = smdb.rawQuery(SQL, null);

      if (cursor != null) {
        while (cursor.moveToNext()) {
          double currPOILon = cursor.getDouble(cursor.getColumnIndex("Longitude"));
          double currPOILat = cursor.getDouble(cursor.getColumnIndex("Latitude"));
          Place item = new Place();
          item.distance = distanceMeters(currentLat, currentLon, currPOILat, currPOILon);
          // An unnamed POI is shown by its type label alone, while a named one becomes "name
          // (type)", for example "Central (Cafe)". extra always holds the bare type label.
          if (cursor.getString(cursor.getColumnIndex("name")).length() == 0) {
            item.name = cursor.getString(cursor.getColumnIndex("TypeName")).toString();
            item.extra = cursor.getString(cursor.getColumnIndex("TypeName")).toString();
          } else {
            item.name = cursor.getString(cursor.getColumnIndex("name")).toString() + " (" + cursor.getString(cursor.getColumnIndex("TypeName")).toString() + ")";
            item.extra = cursor.getString(cursor.getColumnIndex("TypeName")).toString();
          }
          item.longitude = currPOILon;
          item.latitude = currPOILat;
          result.add(item);
        }
        cursor.close();
      }
      smdb.close();
    } catch (Exception e) {
      if (smdb != null) {
        smdb.close();
      }
    }
    return result;
  }

  public static ArrayList<Place> findPoisByType(File dataDir, double currentLat, double currentLon, String mapName, String langCode, int typeId, double maxLat, double minLat, double maxLon, double minLon) {
    ArrayList<Place> result = new ArrayList<Place>();
    SQLiteDatabase smdb = null;
    try {
      smdb = SQLiteDatabase.openDatabase(dataDir + File.separator + mapName + ".smdb", null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
      // Selects every POI whose typeid equals typeId, joined to its label. The first %s takes the
      // label column and the second takes the type id.
      String str = "select  p.*, t.%s as TypeName from Poi as p, poitype as t where p.typeid=%s and t.typeid=p.typeid and p.subtype = t.tagvalue";
      String SQL = "";
      if (hasColumn(smdb, "poitype", langCode)) {
        SQL = String.format(str, langCode, typeId);
      } else {
        SQL = String.format(str, "en", typeId);
      }
      Cursor cursor = smdb.rawQuery(SQL, null);

      if (cursor != null) {
        while (cursor.moveToNext()) {
          double currPOILon = cursor.getDouble(cursor.getColumnIndex("Longitude"));
          double currPOILat = cursor.getDouble(cursor.getColumnIndex("Latitude"));
          Place item = new Place();
          item.distance = distanceMeters(currentLat, currentLon, currPOILat, currPOILon);
          if (cursor.getString(cursor.getColumnIndex("name")).length() == 0) {
            item.name = cursor.getString(cursor.getColumnIndex("TypeName")).toString();
            item.extra = cursor.getString(cursor.getColumnIndex("TypeName")).toString();
          } else {
            item.name = cursor.getString(cursor.getColumnIndex("name")).toString() + " (" + cursor.getString(cursor.getColumnIndex("TypeName")).toString() + ")";
            item.extra = cursor.getString(cursor.getColumnIndex("TypeName")).toString();
          }
          item.longitude = currPOILon;
          item.latitude = currPOILat;
          result.add(item);
        }
        cursor.close();
      }
      smdb.close();
    } catch (Exception e) {
      if (smdb != null) {
        smdb.close();
      }
    }
    return result;
  }

  public static ArrayList<PoiType> loadPoiTypes(File dataDir, String mapBaseName, String langCode) {
    ArrayList<PoiType> result = new ArrayList<PoiType>();
    SQLiteDatabase smdb = null;
    try {
      smdb = SQLiteDatabase.openDatabase(dataDir + File.separator + mapBaseName + ".smdb", null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
      String SQL;
      Cursor cursor;
      // Same language fallback as the POI queries, checked on the Types table. Rows come out in
      // ordershow order.
      if (hasColumn(smdb, "Types", langCode)) {
        SQL = String.format("SELECT %s as TypeName, nameicon as NameIcon, id as ID FROM  Types ORDER BY ordershow ASC", langCode);
        cursor = smdb.rawQuery(SQL, new String[]{});
      }
      else {
        SQL = String.format("SELECT %s as TypeName, nameicon as NameIcon, id as ID FROM  Types ORDER BY ordershow ASC", "en");
        cursor = smdb.rawQuery(SQL, new String[]{});
      }
      if (cursor != null) {
        while (cursor.moveToNext()) {
          PoiType item = new PoiType();
          item.name = cursor.getString(cursor.getColumnIndex("TypeName")).toString();
          item.icon = cursor.getString(cursor.getColumnIndex("NameIcon")).toString();
          item.id = cursor.getInt(cursor.getColumnIndex("ID"));
          result.add(item);
        }
        cursor.close();
      }
      smdb.close();
    } catch (Exception e) {
      if (smdb != null) {
        smdb.close();
      }
    }
    return result;
  }

  public static boolean hasBuildings(File dataDir, String mapName, long streetId) {
    boolean retVal = false;
    SQLiteDatabase smdb = null;
    try {
      smdb = SQLiteDatabase.openDatabase(dataDir + File.separator + mapName + ".smdb", null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
      // True only when at least one building row references streetId.
      Cursor cursor = smdb.rawQuery("select count(*) as cnt from building where street=" + streetId, new String[]{});
      if (cursor.moveToFirst()) {
        if (cursor.getInt(cursor.getColumnIndex("cnt")) > 0) {
          retVal = true;
        }
      }
      cursor.close();
      smdb.close();
    } catch (Exception e) {
      if (smdb != null) {
        smdb.close();
      }
    }
    return retVal;
  }

  /**
   * Converts every cursor row into a Place and closes the cursor; an empty or null cursor yields
   * an empty list. The id column is optional because not every query selects it.
   */
  private static ArrayList<Place> readPlaces(Context context, Cursor cursor, File dataDir, String mapName, AddressLevel level) {
    ArrayList<Place> result = new ArrayList<Place>();
    if (cursor != null) {
      if (cursor.moveToFirst()) {
        do {
          double lon = cursor.getDouble(cursor.getColumnIndex("longitude"));
          double lat = cursor.getDouble(cursor.getColumnIndex("latitude"));
          Place item = new Place();
          if (cursor.getColumnIndex("id") != -1) {
            item.id = cursor.getLong(cursor.getColumnIndex("id"));
          }
          item.name = cursor.getString(cursor.getColumnIndex("name"));
          item.extra = "";
          // The nearestcity index is checked first, so city_type is read only when the query
          // returned nearestcity and the level is City. The label is added only to villages and
          // hamlets with a non-null nearest city.
          if (cursor.getColumnIndex("nearestcity") > -1 && (level == AddressLevel.City && (cursor.getString(cursor.getColumnIndex("city_type")).equals("village") || cursor.getString(cursor.getColumnIndex("city_type")).equals("hamlet")) && !cursor.isNull(cursor.getColumnIndex("nearestcity")))) {
            item.extra = cursor.getString(cursor.getColumnIndex("nearestcity"));
            double distanceMeters = cursor.getDouble(cursor.getColumnIndex("nearestcitydistance"));
            // Example: 3450 m becomes 3.45, and "#.00" prints "3.45". For 450 m it prints ".45",
            // because the integer digit is optional.
            double distanceKilometers = distanceMeters * 0.001;
            NumberFormat nf = new DecimalFormat("#.00");
            String kilometer = null;
            try {
              kilometer = context.getString(ResourceLookup.getStringId("kilometer_value"));
            } catch (ResourceLookup.ResourceNotFoundException e) {
              e.printStackTrace();
            }
            // The name becomes "Name (Nearest, 3.45 km)", using the localized unit text. extra
            // holds the nearest city so that sortPlaces can group villages under it.
            item.name = item.name + " (" + cursor.getString(cursor.getColumnIndex("nearestcity")) + ", " + nf.format(distanceKilometers) + " " + kilometer + ")";
          }
          item.latitude = lat;
          item.longitude = lon;
          // Street queries return citypart, which replaces extra, so streets carry their city part
          // instead of an empty string.
          if (cursor.getColumnIndex("citypart") > -1) {
            item.extra = cursor.getString(cursor.getColumnIndex("citypart"));
          }
          result.add(item);
        } while (cursor.moveToNext());
      }
      cursor.close();
    }
    return result;
  }

  private static boolean hasColumn(SQLiteDatabase smdb, String table, String column) {
    boolean columnExists = false;
    // LIMIT 0 returns the column layout without reading any rows. A missing table makes rawQuery
    // throw, which is caught below and reported as false.
    String SQL = "SELECT * FROM " + table + " LIMIT 0";
    try {
      Cursor c = smdb.rawQuery(SQL, null);
      if (c.getColumnIndex(column) != -1) {
        columnExists = true;
      }
      c.close();
    } catch (Exception e) {
      // silently ignore any exception
    }
    return columnExists;
  }

  public static ArrayList<Place> listMaps(File dataDir, String path) {
    ArrayList<Place> result = new ArrayList<Place>();
    // Keeps the text after the last dot, so "a.b.Berlin" gives "Berlin". With no dot, lastIndexOf
    // returns -1 and the whole path is kept.
    String filterString = path.substring(path.lastIndexOf(".") + 1);
    Place place = new Place();
    place.name = filterString;
    place.extra = filterString.toLowerCase();
    //add the place item if the filter matches an existing map file
    File[] files = dataDir.listFiles();
    for (File file : files) {
      //search for a map file having a smdb file with the same name
      String fileName = "";
      // A map counts only if a ".map" file and a ".smdb" file share the same base name. That base
      // name is then compared, lower-cased, with the filter.
      if (file.isFile() && file.getPath().endsWith(".map")) {
        int posDot = file.getName().lastIndexOf(".");
        // A name starting with a dot, such as ".map", leaves fileName empty, so the smdb file it
        // looks for is just ".smdb".
        if (posDot > 0) {
          fileName = file.getName().substring(0, posDot);
        }
        for (File smdbFile : files) {
          if (smdbFile.isFile() && smdbFile.getName().equals(fileName + ".smdb")) {
            //convert both to lower case for comparison
            if (fileName.toLowerCase().equals(place.extra)) {
              // The same Place instance is added for every matching map, so several matches put
              // repeated references in the list.
              result.add(place);
            }
          }
        }
      }
    }
    Collections.sort(result, new Comparator<Place>() {
      @Override
      public int compare(Place one, Place two) {
        return one.name.compareTo(two.name);
      }
    });
    return result;
  }

  /**
   * Degrees to radians, so 90 becomes π/2.
   */
  private static double toRadians(double val) { return val/180d * Math.PI; }

  /**
   * Haversine great-circle distance on a sphere of radius 6372.8 km, returned in metres. Example:
   * points one degree of latitude apart give c ≈ 0.0174533 and about 111,226 m.
   */
  public static double distanceMeters(double lat1, double lon1, double lat2, double lon2) {
    double dLat = toRadians(lat2 - lat1);
    double dLon = toRadians(lon2 - lon1);
    double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(toRadians(lat1)) * Math.cos(toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
    double c = 2 * Math.asin(Math.sqrt(a));
    return (6372.8 * 1000) * c;
  }

  /**
   * Sorts places by their extra text (nearest city or city part), then alphabetically by name
   * @param places An array list of Place objects
   */
  private static void sortPlaces(ArrayList<Place> places) {
    Collections.sort(places, new Comparator<Place>() {
      public int compare(Place one, Place two) {
        // Towns and cities keep an empty extra, which sorts before any non-empty text. They come
        // first, followed by villages grouped by their nearest city.
        int extraComparison = one.extra.compareTo(two.extra);
        if (extraComparison != 0) {
          return extraComparison;
        } else {
          return one.name.compareTo(two.name);
        }
      }
    });
  }

}
