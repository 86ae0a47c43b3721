/*
 * Holds an activity and a list of runtime permission names, and reports whether the activity still
 * lacks any of them.
 */
package app.overlay.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.Arrays;
import java.util.List;

/**
 * The runtime permissions an activity needs, and whether any is still missing.
 */
public class PermissionChecker {

    public Activity activity;
    public List<String> permissions;

    public PermissionChecker(Activity activity, String... permissions) {
        this.activity = activity;
        // Arrays.asList wraps the varargs array as a fixed-size list; with no permissions given,
        // hasMissingPermissions returns false.
        this.permissions = Arrays.asList(permissions);
    }

    public boolean hasMissingPermissions() {
        for (String permission : permissions) {
            // Returns at the first permission that is not granted.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }
}
