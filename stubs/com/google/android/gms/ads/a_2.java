package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's listener: a() when an ad loaded, a(int) with the error code when
 * the load failed.
 */
public abstract class a_2 {
    public void a() {
    }

    public void a(int errorCode) {
    }
}
