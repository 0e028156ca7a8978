// Stand-in for MPAndroidChart's Easing: only names the easing options; this stand-in does not animate.
package com.github.mikephil.charting.animation;

/** Holder of the easing option names. */
public class Easing {

    /**
     * MPAndroidChart's enum has many easing options; only this one exists here.
     */
    public enum EasingOption {
        EaseInOutQuad
    }
}
