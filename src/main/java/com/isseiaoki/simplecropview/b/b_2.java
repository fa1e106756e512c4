package com.isseiaoki.simplecropview.b;

import android.graphics.Bitmap;

/**
 * Hears a crop: a(Bitmap) with the cropped image.
 */
public interface b_2 extends a_2 {
    /**
     * Comes before the save, so it arrives even if writing fails.
     */
    void a(Bitmap cropped);
}
