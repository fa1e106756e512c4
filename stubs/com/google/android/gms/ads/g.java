package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ad service's interstitial: it never loads, so a() stays false and b() shows
 * nothing.
 */
public class g {
    public g(Context context) {
    }

    public void a(String adUnitId) {
    }

    public void a(c request) {
    }

    public boolean a() {
        return false;
    }

    public void b() {
    }
}
