/*
 * Looks up resource ids by name through reflection on the generated R class, turning any lookup
 * failure into a checked ResourceNotFoundException. Each public getter fixes the resource type and
 * delegates to getId.
 */
package resources;

import org.prirerel.mapyourtown.R;

/**
 * Finds the ids of the app's resources by their names.
 */
public class ResourceLookup {

    public static class ResourceNotFoundException extends Exception {
        public ResourceNotFoundException(String type, String name) {
            super("The app has no " + type + " named " + name);
        }
    }

    private static int getId(String type, String name) throws ResourceNotFoundException {
        try {
            // Reads the static field name of the nested class R$type. For example,
            // getStringId("history") reads R.string.history, and getInt(null) works because the
            // field is static.
            return Class.forName(R.class.getName() + "$" + type).getField(name).getInt(null);
        } catch (ReflectiveOperationException e) {
            throw new ResourceNotFoundException(type, name);
        }
    }

    public static int getStringId(String name) throws ResourceNotFoundException {
        return getId("string", name);
    }

    public static int getLayoutId(String name) throws ResourceNotFoundException {
        return getId("layout", name);
    }

    public static int getViewId(String name) throws ResourceNotFoundException {
        return getId("id", name);
    }

    public static int getDrawableId(String name) throws ResourceNotFoundException {
        return getId("drawable", name);
    }

    /**
     * Looks in drawable, the same as getDrawableId.
     */
    public static int getIconId(String name) throws ResourceNotFoundException {
        return getId("drawable", name);
    }

    public static int getColorId(String name) throws ResourceNotFoundException {
        return getId("color", name);
    }

    public static int getAttrId(String name) throws ResourceNotFoundException {
        return getId("attr", name);
    }

    public static int getXmlId(String name) throws ResourceNotFoundException {
        return getId("xml", name);
    }
}
