/*
 * Runs a timed animation: a(long) records the start time and duration, calls the listener's a(),
 * and schedules h every e milliseconds on a new single-thread executor. Each tick passes
 * interpolated progress to the listener's a(float) until elapsed time exceeds the duration. It
 * then clears c, calls b() and shuts the executor down, and a() cancels a run the same way.
 * Listener calls arrive on the executor thread.
 */
package com.isseiaoki.simplecropview.a;

import android.os.SystemClock;
import android.view.animation.Interpolator;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class d implements a_2 {

    // delay between frames in milliseconds (about 30 frames per second)
    private static final int e = Math.round(1000 / 30f);
    ScheduledExecutorService a;
    long b;
    long d_3;
    boolean c = false;
    private b_2 g = new b_2() {
        @Override public void a() {
        }

        @Override public void a(float progress) {
        }

        @Override public void b() {
        }
    };
    private final Runnable h = new Runnable() {
        @Override public void run() {
            long currentTime = SystemClock.uptimeMillis();
            long elapsedTime = (currentTime - b);
            if (elapsedTime > d_3) {
                c = false;
                g.b();
                a.shutdown();
                return;
            }
            // Example: with duration 150, at 75 ms the interpolator gets 0.5; min caps
            // overshooting output at 1.
            float progress = Math.min(f.getInterpolation((float) elapsedTime / d_3), 1f);
            g.a(progress);
        }
    };
    private Interpolator f;

    public d(Interpolator interpolator) {
        this.f = interpolator;
    }

    @Override public void a() {
        c = false;
        a.shutdown();
        g.b();
    }

    @Override public void a(long duration) {
        // Negative durations fall back to 150 ms; zero is kept as is.
        if (duration >= 0) {
            this.d_3 = duration;
        } else {
            this.d_3 = 150;
        }
        c = true;
        g.a();
        b = SystemClock.uptimeMillis();
        // Each start creates a new executor; the previous one stops, so only one frame task runs.
        if (a != null) {
            a.shutdown();
        }
        a = Executors.newSingleThreadScheduledExecutor();
        a.scheduleAtFixedRate(h, 0, e, TimeUnit.MILLISECONDS);
    }

    @Override public void a(b_2 listener) {
        if (listener != null) {
            this.g = listener;
        }
    }
}
