package com.isseiaoki.simplecropview.b;

/**
 * The callbacks' base: a() when the work fails.
 */
public interface a_2 {
    /**
     * The view calls it when there is nothing to crop or writing fails.
     */
    void a();
}
