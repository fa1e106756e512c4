package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the ad service's banner view: it never fills, so every load answers the listener's
 * a(3) (no fill), posted on the main thread so that a listener set after the load still hears it.
 */
public class AdView extends View {
    private a_2 listener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The library loads an ad from this request; this stub ignores it.
     */
    public void a(c request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.a(3);
                }
            }
        });
    }

    public void setAdListener(a_2 listener) {
        this.listener = listener;
    }
}
