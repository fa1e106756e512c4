package com.isseiaoki.simplecropview.a;

/**
 * An animator: a() cancels, a(long) starts for that many milliseconds, a(b_2) sets the listener.
 */
public interface a_2 {
    void a();

    /**
     * In milliseconds; the view passes 150 for each change.
     */
    void a(long duration);

    void a(b_2 listener);
}
