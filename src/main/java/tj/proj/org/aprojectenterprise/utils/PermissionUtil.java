/*
 * Checks runtime permissions against the application context.
 */
package tj.proj.org.aprojectenterprise.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

public class PermissionUtil {

    private final Context context;

    public PermissionUtil(Context context){
        // Only the application context is kept, so an Activity passed in is not retained.
        this.context = context.getApplicationContext();
    }

    /**
     * Returns true as soon as any listed permission is denied; an empty list returns false.
     */
    public boolean permissionSet(@NonNull String... permissions) {
        for (String permission : permissions) {
            if (isLackPermission(permission)) {
                return true;
            }
        }
        return false;
    }

    private boolean isLackPermission(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) ==
                PackageManager.PERMISSION_DENIED;
    }
}
