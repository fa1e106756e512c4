package com.b.a;

import android.content.Context;

import com.squareup.picasso.Picasso;

/**
 * Stands in for the image loader's entry point under the name the code calls; it hands on to
 * Picasso 2.5.2.
 */
public class t {
    private final Picasso picasso;

    private t(Picasso picasso) {
        this.picasso = picasso;
    }

    public static t a(Context context) {
        return new t(Picasso.with(context));
    }

    public x a(String path) {
        return new x(picasso.load(path));
    }
}
