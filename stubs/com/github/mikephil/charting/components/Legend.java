// Stand-in for MPAndroidChart's Legend: the stand-in chart draws no legend, so its settings are ignored.
package com.github.mikephil.charting.components;

/** Legend settings, not drawn. */
public class Legend {

    public enum LegendPosition {
        RIGHT_OF_CHART_INSIDE
    }

    /**
     * Ignored; in MPAndroidChart these settings place and space the drawn legend.
     */
    public void setPosition(LegendPosition position) {
    }

    public void setXEntrySpace(float space) {
    }

    public void setYEntrySpace(float space) {
    }

    public void setYOffset(float offset) {
    }
}
