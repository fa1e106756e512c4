package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's request and its builder c.a_2; no ad is ever asked for.
 */
public class c {

    public static class a_2 {
        public a_2 b(String testDevice) {
            return this;
        }

        public c a() {
            return new c();
        }
    }
}
