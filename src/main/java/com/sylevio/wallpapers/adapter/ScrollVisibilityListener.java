/*
 * Turns scroll deltas into hide() and show() calls with hysteresis: scrolling down past 100 pixels
 * while shown hides, and scrolling up past 50 while hidden shows.
 */
package com.sylevio.wallpapers.adapter;

import android.support.v7.widget.RecyclerView;

public abstract class ScrollVisibilityListener extends RecyclerView.OnScrollListener {
    int scrollDistance = 0;
    private boolean shown = true;

    public abstract void show();

    public abstract void hide();

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        if (shown && scrollDistance > 100) {
            hide();
            shown = false;
            scrollDistance = 0;

        } else if (!shown && scrollDistance < -50) {
            show();
            shown = true;
            scrollDistance = 0;
        }

        // dy is added after the check, so the switch fires on the scroll event after the threshold
        // is crossed.
        if ((shown && dy > 0) || (!shown && dy < 0)) {
            scrollDistance += dy;
        }
    }
}
