package com.b.a;

/**
 * Stands in for the image loader's memory policy; each value is Picasso's MemoryPolicy of the same
 * name.
 */
public enum p {
    NO_CACHE
}
