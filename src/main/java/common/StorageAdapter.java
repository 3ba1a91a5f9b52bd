/*
 * Builds one list row per external storage volume found for the app, showing the volume's root
 * path and its free space. In a sticky-header list, the first volume sits under a primary header
 * and the rest under a removable one. The volume that holds the directory in use is shown in bold.
 */
package common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import f2.FileSizes;

import org.prirerel.mapyourtown.TownMapApplication;

import java.io.File;

import resources.ResourceLookup;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * The device's storage volumes with their free space, the primary one under its own header.
 */
public class StorageAdapter extends ArrayAdapter<StorageItem> implements StickyListHeadersAdapter {
    private final String currentPath;

    public StorageAdapter(Context context, String currentPath) {
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1);
        this.currentPath = currentPath;
        // Each app-specific dir looks like <root>/Android/data/<package>/files, and cutting at
        // this marker leaves <root>/.
        String appDir = "Android" + File.separator + "data" + File.separator;
        for (File dir : TownMapApplication.findExternalDirs(context)) {
            // Null entries are skipped, and so are dirs without the marker.
            if (dir != null && dir.getPath().contains(appDir)) {
                StorageItem item = new StorageItem();
                item.path = dir.getPath().substring(0, dir.getPath().indexOf(appDir));
                // Free bytes on that volume, or -1 when StatFs rejects the path.
                item.size = FileSizes.size(dir);
                add(item);
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        StorageItem item = getItem(position);
        TextView name = (TextView) view.findViewById(android.R.id.text1);
        name.setText(item.path);
        // Bold marks the volume holding currentPath, found by a prefix match on the root.
        name.setTypeface(null, currentPath.startsWith(item.path) ? Typeface.BOLD : Typeface.NORMAL);
        ((TextView) view.findViewById(android.R.id.text2)).setText(Formatter.formatFileSize(getContext(), item.size));
        return view;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled header view when one is given.
        TextView header = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_1, parent, false));
        header.setBackgroundColor(Color.DKGRAY);
        header.setTextColor(Color.WHITE);
        // On a missing string name only a stack trace is printed, and the header keeps whatever
        // text it already had, possibly a recycled one's.
        try {
            header.setText(ResourceLookup.getStringId(getHeaderId(position) == 0 ? "storage_primary" : "storage_removable"));
        } catch (ResourceLookup.ResourceNotFoundException e) {
            e.printStackTrace();
        }
        return header;
    }

    @Override
    public long getHeaderId(int position) {
        // getExternalFilesDirs gives the primary volume first
        return position == 0 ? 0 : 1;
    }
}
