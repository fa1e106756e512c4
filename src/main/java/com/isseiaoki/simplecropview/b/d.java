package com.isseiaoki.simplecropview.b;

import android.net.Uri;

/**
 * Hears a save: a(Uri) once the crop is written there.
 */
public interface d extends a_2 {
    /**
     * Not heard after a failed write; a() comes instead.
     */
    void a(Uri outputUri);
}
