/*
 * Restarts the crop after a permission request answers with code 0, but only when the API-level or
 * held-permission check passes and the grant results check passes; other codes do nothing.
 */
package com.sylevio.wallpapers.crop;

import android.Manifest;
import android.os.Build;

final class PermissionHelper {
    /**
     * Storage-write permission is the only entry, and it is passed to the held-permission check
     * below.
     */
    private static final String[] REQUIRED_PERMISSIONS = new String[] {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    static void handleResult(CropFragment cropFragment, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 0: {
                // Below API 23 the permission must already be held; then every result has to be granted
                if ((b.a.a_2.a(cropFragment.getActivity()) >= Build.VERSION_CODES.M
                        || b.a.a_2.a(cropFragment.getActivity(), REQUIRED_PERMISSIONS))
                        && b.a.a_2.a(grantResults)) {
                    cropFragment.applyCrop();
                }
            }
            break;
        }
    }
}
