package f2;

import android.os.StatFs;

import java.io.File;

public class FileSizes {

    /**
     * The bytes free on the storage that holds the file, or -1 where that can't be read.
     */
    public static long size(File file) {
        try {
            return new StatFs(file.getPath()).getAvailableBytes();
        } catch (IllegalArgumentException e) {
            return -1;
        }
    }
}
