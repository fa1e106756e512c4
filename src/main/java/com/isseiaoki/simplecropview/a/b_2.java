package com.isseiaoki.simplecropview.a;

/**
 * Hears an animator: a() when it starts, a(float) with the progress 0..1, b() when it finishes.
 */
public interface b_2 {
    void a();

    /**
     * The view stores it and redraws; 0 is the old frame.
     */
    void a(float progress);

    void b();
}
