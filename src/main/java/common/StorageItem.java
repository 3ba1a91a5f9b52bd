package common;

/**
 * A storage volume: its root, ending with a separator, and its free bytes.
 */
public class StorageItem {
    public String path;
    public long size;
}
