package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ad service's start call: there is no service to start.
 */
public class h {
    public static void a(Context context, String appId) {
    }
}
