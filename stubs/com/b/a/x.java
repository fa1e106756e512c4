package com.b.a;

import android.widget.ImageView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.RequestCreator;

/**
 * Stands in for the image loader's request, the one t.a(String) returns; it hands on to
 * Picasso's RequestCreator.
 */
public class x {
    private final RequestCreator request;

    x(RequestCreator request) {
        this.request = request;
    }

    public x a() {
        request.fit();
        return this;
    }

    public x a(p policy) {
        request.memoryPolicy(MemoryPolicy.valueOf(policy.name()));
        return this;
    }

    public void a(ImageView target) {
        request.into(target);
    }
}
