// Stand-in for MPAndroidChart's ColorTemplate: palettes of this stand-in's own choosing, light enough for black text.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

/** Named colour palettes, five opaque colours each. */
public class ColorTemplate {

    public static final int[] VORDIPLOM_COLORS = {
            Color.rgb(240, 200, 200), Color.rgb(250, 230, 170), Color.rgb(200, 235, 190),
            Color.rgb(190, 220, 245), Color.rgb(225, 205, 240)
    };

    public static final int[] JOYFUL_COLORS = {
            Color.rgb(255, 140, 120), Color.rgb(255, 200, 90), Color.rgb(255, 240, 120),
            Color.rgb(130, 220, 140), Color.rgb(120, 200, 240)
    };

    public static final int[] COLORFUL_COLORS = {
            Color.rgb(235, 110, 110), Color.rgb(245, 175, 70), Color.rgb(150, 210, 90),
            Color.rgb(90, 190, 200), Color.rgb(185, 150, 230)
    };

    public static final int[] LIBERTY_COLORS = {
            Color.rgb(205, 235, 235), Color.rgb(165, 215, 215), Color.rgb(135, 195, 200),
            Color.rgb(180, 225, 210), Color.rgb(220, 240, 225)
    };

    public static final int[] PASTEL_COLORS = {
            Color.rgb(245, 190, 210), Color.rgb(200, 190, 240), Color.rgb(180, 230, 220),
            Color.rgb(250, 215, 180), Color.rgb(215, 235, 175)
    };

    private ColorTemplate() {
    }

    /** A medium blue. */
    public static int getHoloBlue() {
        // MPAndroidChart's getHoloBlue returns Color.rgb(51, 181, 229); this gives a different
        // blue.
        return Color.rgb(40, 150, 220);
    }
}
