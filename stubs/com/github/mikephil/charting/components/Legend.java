// Stand-in for MPAndroidChart's Legend: keeps its settings; the stand-in chart draws no legend.
package com.github.mikephil.charting.components;

/** Legend settings, stored and not drawn. */
public class Legend {

    public enum LegendPosition {
        RIGHT_OF_CHART_INSIDE
    }

    private LegendPosition position = LegendPosition.RIGHT_OF_CHART_INSIDE;
    private float xEntrySpace;
    private float yEntrySpace;
    private float yOffset;

    public void setPosition(LegendPosition position) {
        this.position = position;
    }

    public void setXEntrySpace(float space) {
        this.xEntrySpace = space;
    }

    public void setYEntrySpace(float space) {
        this.yEntrySpace = space;
    }

    public void setYOffset(float offset) {
        this.yOffset = offset;
    }
}
