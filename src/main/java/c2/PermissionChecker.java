/*
 * Tests whether the read and write external storage permissions are granted, either by asking the
 * context directly or by reading the results of a permission request.
 */
package c2;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Checks the storage permissions that the app asks for.
 */
public class PermissionChecker {
    public static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static boolean hasPermissions(Context context) {
        for (String permission : PERMISSIONS) {
            // Stops at the first permission that is not granted.
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Looks only at grantResults, and an empty array gives allGranted true.
     */
    public static Result check(String[] permissions, int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return new Result(false);
            }
        }
        return new Result(true);
    }

    public static class Result {
        private final boolean allGranted;

        /**
         * Package-private, so code outside this package gets results only from check.
         */
        Result(boolean allGranted) {
            this.allGranted = allGranted;
        }

        public boolean allGranted() {
            return allGranted;
        }
    }
}
