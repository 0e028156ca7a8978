/*
 * Stretches or shrinks every scroll started through startScroll by a stored factor. The default
 * factor of 1 leaves durations unchanged.
 */
package caltavex.com.learnpunjabi;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scroller whose scroll durations are multiplied by a factor, to slow down page changes.
 */
public class FixedSpeedScroller extends Scroller {

    private double durationFactor = 1;

    public FixedSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setDurationFactor(double durationFactor) {
        this.durationFactor = durationFactor;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The product is truncated to an int: factor 5 turns 200 ms into 1000, and factor 1.5
        // turns 250 ms into 375.
        super.startScroll(startX, startY, dx, dy, (int) (duration * durationFactor));
    }
}
