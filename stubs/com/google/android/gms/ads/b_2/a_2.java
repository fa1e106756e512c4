package com.google.android.gms.ads.b_2;

import android.content.Context;

/**
 * Stand-in for the ad service's native ad loader builder; nothing is loaded through it.
 */
public class a_2 {
    public a_2(Context context, String adUnitId) {
    }
}
