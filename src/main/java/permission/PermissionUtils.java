/*
 * Static helpers over raw lists of IPermission objects for preparing a permission request:
 * addRequiredPermissions expands a list in place with entries from each item's z list,
 * getRequestIntents reduces the list to one intent list or the PermissionDefaults list, and the
 * other methods fold the list into a single flag or maximum. Items are compared with
 * PermissionVersion.getCurrentVersion() through their c value.
 */
package permission;

import android.app.Activity;
import android.content.Context;

import com.hjq.permissions.permission.PermissionChannel;
import com.hjq.permissions.permission.base.IPermission;
import com.hjq.permissions.tools.PermissionVersion;

import java.util.ArrayList;
import java.util.List;

public abstract class PermissionUtils {

    /**
     * Mutates the caller's list, which must allow add(index, ...); being static and synchronized,
     * calls serialize on the class even when they work on different lists.
     */
    public static synchronized void addRequiredPermissions(
            Context context,
            List permissionList) {
        int i = -1;
        while (true) {
            i++;
            if (i >= permissionList.size()) {
                return;
            }
            IPermission permission = (IPermission) permissionList.get(i);
            // Only items whose c value exceeds the current version are expanded; the rest are left
            // as they are.
            if (PermissionVersion.getCurrentVersion() >= permission.c(context)) {
                continue;
            }
            // Insert the missing substitute permissions right after the current one
            List<IPermission> requiredPermissions = permission.z(context);
            if (requiredPermissions != null && !requiredPermissions.isEmpty()) {
                for (IPermission requiredPermission : requiredPermissions) {
                    if (!PermissionListUtils.containsPermission(permissionList, requiredPermission)) {
                        // Advancing i past each insert keeps added items in order and stops the
                        // loop from expanding them in turn: [A] with z = [B, C] becomes [A, B, C],
                        // and the next pass ends at i = 3.
                        i++;
                        permissionList.add(i, requiredPermission);
                    }
                }
            }
        }
    }

    /**
     * True as soon as any item's h value is START_ACTIVITY_FOR_RESULT; null and empty lists give
     * false.
     */
    public static boolean needsSettingsResult(
            Context context,
            List permissionList) {
        if (permissionList != null) {
            if (!permissionList.isEmpty()) {
                for (IPermission permission : (List<IPermission>) permissionList) {
                    if (permission.h(context) == PermissionChannel.START_ACTIVITY_FOR_RESULT) {
                        return true;
                    }
                }
                return false;
            }
        }
        return false;
    }

    public static List getRequestIntents(
            Context context,
            List permissionList,
            boolean targetSdkHigherVersion) {
        if (permissionList != null) {
            if (!permissionList.isEmpty()) {
                // Works on a copy so the caller's list is untouched while entries are dropped.
                ArrayList<IPermission> deferredPermissions = new ArrayList(permissionList);
                for (IPermission permission : (List<IPermission>) permissionList) {
                    if (permission.c(context) > PermissionVersion.getCurrentVersion()) {
                        // Items with a c value above the current version contribute no intents.
                        deferredPermissions.remove(permission);
                    } else {
                        List<IPermission> children = permission.z(context);
                        if (children != null && !children.isEmpty()) {
                            boolean useSettingsFlow =
                                    permission.h(context)
                                            == PermissionChannel.START_ACTIVITY_FOR_RESULT
                                            || needsSettingsResult(context, children);
                            // When the parent or any child uses START_ACTIVITY_FOR_RESULT, the
                            // children are removed and the parent stays in the comparison.
                            if (useSettingsFlow) {
                                deferredPermissions.removeAll(children);
                            }
                        }
                    }
                }

                if (deferredPermissions.isEmpty()) {
                    return PermissionDefaults.getDefaultIntents(context);
                }

                if (deferredPermissions.size() == 1) {
                    return ((IPermission) deferredPermissions.get(0))
                            .y(context, targetSdkHigherVersion);
                }

                // Only use the permissions' own intents when all of them agree
                List currentIntents =
                        ((IPermission) deferredPermissions.get(0))
                                .y(context, targetSdkHigherVersion);
                // Compares each list with the previous one and returns the last list only if no
                // pair differs; three items with equal lists return the third item's list, while a
                // difference at the second item returns the defaults at once.
                int i = 1;
                while (i < deferredPermissions.size()) {
                    List nextIntents =
                            ((IPermission) deferredPermissions.get(i))
                                    .y(context, targetSdkHigherVersion);
                    if (!PermissionListUtils.isSameIntentList(nextIntents, currentIntents)) {
                        return PermissionDefaults.getDefaultIntents(context);
                    }
                    if (i == deferredPermissions.size() - 1) {
                        return nextIntents;
                    }
                    i++;
                    currentIntents = nextIntents;
                }
                return PermissionDefaults.getDefaultIntents(context);
            }
        }
        return PermissionDefaults.getDefaultIntents(context);
    }

    /**
     * Largest non-zero g value in the list, or 0 for a null or empty list or when every value is
     * 0; values 0, 23 and 30 give 30.
     */
    public static int getMaxCompatVersion(Context context, List permissionList) {
        if (permissionList == null) {
            return 0;
        }

        int maxVersion = 0;
        for (IPermission permission : (List<IPermission>) permissionList) {
            int g = permission.g(context);
            if (g != 0) {
                maxVersion = Math.max(maxVersion, g);
            }
        }

        return maxVersion;
    }

    public static int getMaxTargetVersion(Context context, List permissionList) {
        if (permissionList == null) {
            return 0;
        }

        int maxVersion = 0;
        for (IPermission permission : (List<IPermission>) permissionList) {
            int w = permission.w(context);
            if (w != 0) {
                maxVersion = Math.max(maxVersion, w);
            }
        }

        return maxVersion;
    }

    /**
     * Stops at the first item whose B call returns true; the list must not be null.
     */
    public static boolean hasPermanentlyDenied(Activity context, List permissionList) {
        for (IPermission permission : (List<IPermission>) permissionList) {
            if (permission.B(context)) {
                return true;
            }
        }

        return false;
    }

    public static boolean areAllGranted(Context context, List permissionList) {
        // An empty list yields false rather than true, so the result is true only when there is at
        // least one item and every u call returns true.
        if (!permissionList.isEmpty()) {
            for (IPermission permission : (List<IPermission>) permissionList) {
                if (!permission.u(context)) {
                    return false;
                }
            }

            return true;
        }

        return false;
    }

    public static boolean isHealthPermission(IPermission permission) {
        return permission.q().startsWith("android.permission.health.");
    }
}
